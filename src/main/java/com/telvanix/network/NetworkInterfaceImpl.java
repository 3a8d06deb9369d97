/*
 * Each public method follows one pattern. It writes its arguments into the InformationStorage
 * singleton, asks the NetworkHandler singleton to process the request named by a Constants request
 * type, and turns the OperationOutcome it gets back into a boolean. Arguments reach the request
 * only through that storage, so in every method the setter calls come before the request.
 * Seventeen methods resend on FAILURE or HTTPFAILURE up to two more times and tolerate a null
 * outcome. The other eight send once and read the outcome directly. Every retrying method resets
 * and advances the same retryCounter field of the shared instance.
 */
package com.telvanix.network;

import android.content.Context;
import android.util.Log;

import com.telvanix.datamodels.UserInfo;
import com.telvanix.utils.Constants;

import java.util.HashMap;

/**
 * Implements NetworkInterface by placing each call's inputs in InformationStorage and then asking
 * NetworkHandler to run a request that is picked by its request type from Constants. Every method
 * returns true only when the last outcome it holds is SUCCESS. Some methods resend a failed
 * request up to twice, while the others send it once. The field retryCounter belongs to the single
 * instance, and every retrying method shares it.
 */
public class NetworkInterfaceImpl implements NetworkInterface{
        /** The m network inteface impl obj. */
        public static NetworkInterfaceImpl mNetworkIntefaceImplObj = null;

       /** The Constant TAG. */
       private static final String TAG = NetworkInterfaceImpl.class.getSimpleName();
       
       /** The retry counter. */
       int retryCounter=1;

       /**
        * Gets the single instance of NetworkInterfaceImpl.
        * 
        * @param ctx
        *            the ctx
        * @return single instance of NetworkInterfaceImpl
        */

       public static NetworkInterfaceImpl getInstance(Context ctx) {
       // The first call creates the instance and every later call returns that same object. All
       // callers therefore share one instance and one retryCounter.
       if (mNetworkIntefaceImplObj == null) {
       mNetworkIntefaceImplObj = new NetworkInterfaceImpl();
       }

       return mNetworkIntefaceImplObj;
       }

       /* (non-Javadoc)
        * @see com.telvanix.network.NetworkInterface#userRegistration(com.telvanix.datamodels.UserInfo)
        */
       @Override
       public boolean userRegistration(UserInfo mUserInfo) {
    	      Log.i(TAG, "Inside userRegistration()");
              
    	      // Starts false and only becomes true on a SUCCESS outcome. A null first outcome, an
    	      // unrecognised outcome code and three failed sends all return false.
    	      boolean result = false;
              
    	      // processNetworkRequest receives only the request type, so the registration data
    	      // is put into InformationStorage before the request is issued. Keep this order.
    	      InformationStorage.getInstance().setmUserInfo(mUserInfo);
              
    	      // The retries below must pass the same request type.
    	      OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.USER_REGISTRATION);
              
    	      // Only FAILURE and HTTPFAILURE start the retry loop. A null outcome or any other
    	      // code skips the loop and goes straight to the final check below, which leaves
    	      // result false for anything but SUCCESS.
    	      if(output!=null && (output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE) || output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE))){
              Log.e(TAG, "REQUEST FAILURE!!!");
            	  
                  // Every retrying method reuses this instance field, so it is set back to 1 here.
                  // Otherwise the loop would start from whatever value the last retry loop left
                  // behind.
                  retryCounter=1;
            	  
            	  // Counters 1 and 2 pass the bound and 3 stops the loop, so there are at most two
            	  // resends and three sends in all. Trace: the first send gives FAILURE, the
            	  // resend at counter 1 gives HTTPFAILURE, and the resend at counter 2 gives
            	  // SUCCESS, which breaks with result true. Three failures leave the counter at 3
            	  // and result false.
            	  while(retryCounter<3){
            		  Log.d(TAG, "Retry Counter: "+ retryCounter);
            		  
            		  // Each pass overwrites output, so after the loop it holds only the outcome
            		  // of the last resend. That last outcome is what the final check inspects.
            		  output = NetworkHandler.getInstance().processNetworkRequest(Constants.USER_REGISTRATION);
            	   
	            	   // A null or non-SUCCESS resend does not end the loop early. The null test
	            	   // keeps a missing outcome from being dereferenced, and the loop moves on to
	            	   // the next attempt.
	            	   if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)){
	            		   result = true;
	            		   break;
	            	   }
            		 
            		   // The break skips this increment, so after a successful resend the counter
            		   // is left at the attempt that worked, 1 or 2.
            		   retryCounter++;
            	  }
             }
            
             // This check decides the result for a first-try success, where the loop never ran,
             // and confirms a success reached inside the loop. After a loop that ended without
             // success, output is null or non-SUCCESS, and result stays false.
             if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS) ){
               Log.i(TAG, "REQUEST SUCCESS!!");
               result = true;
             }
              
            Log.i(TAG, "Exitting authenticateMobileNo()");
            
            return result;
       }
 
       /* (non-Javadoc)
        * @see com.telvanix.network.NetworkInterface#addNewFriendReuest(java.util.HashMap)
        */
       @Override
       public boolean addNewFriendReuest(HashMap<String, String> mAddNewUserFriendHashMap) {
    	   
    	        Log.i(TAG, "Inside addNewFriend()");
	            // Stays false unless the single outcome is SUCCESS. With no resend, one failure is
	            // final for this call.
	            boolean result = false;

	            // The request is sent once with no retry. The outcome is read without a null test,
	            // so processNetworkRequest must return a non-null OperationOutcome here.
	            InformationStorage.getInstance().setAddNewFriendParameter(mAddNewUserFriendHashMap);

	            OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.ADD_NEW_FRIEND_REQUEST);

	            // The branches are tested in the order SUCCESS, FAILURE, HTTPFAILURE. The two
	            // failure branches differ only in their log line, since both assign the false
	            // value result already holds.
	            if (output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)) {
	            Log.i(TAG, "REQUEST SUCCESS!!");
	            result = true;
	            } else if(output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE)){
	            Log.e(TAG, "REQUEST FAILURE!!");
	            result = false;
	            } else if(output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE)){
	            Log.e(TAG, "HTTP FAILURE!!");
	            result = false;
	            } else {
	            // Any outcome code other than the three named ones ends here and is logged as no
	            // response. The method then returns its initial false.
	            Log.d(TAG,"No Response Received!!!");
	            }

	            Log.d(TAG, "Exitting addNewFriend()");

        return result;
	}

	
	/* (non-Javadoc)
	 * @see com.telvanix.network.NetworkInterface#getAddFriendUserList(java.lang.String)
	 */
	@Override
	public boolean getAddFriendUserList(String mUserId) {
		Log.i(TAG, "Inside getAddFriendUserList()");
	    boolean result = false;
    
        // setUserId is also called by getPendingFriendRequestList, getSentFriendRequestList,
        // getFriendList, userLogout, searchUser and the four group methods. Each of them writes
        // the id just before its own request rather than relying on an earlier call.
        InformationStorage.getInstance().setUserId(mUserId);
    
        // The request is retried up to twice on FAILURE or HTTPFAILURE, under the same rules
        // as userRegistration.
        OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.GET_ADD_FRIEND_USER_LIST);
    
        // The extra parentheses around the null test do not change the logic. As in
        // userRegistration, the outcome is read only when output is non-null.
        if((output!=null) && (output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE) || output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE)))
        {
              Log.e(TAG, "REQUEST FAILURE!!!");
              
              // The previous retrying call may have left the shared counter at 3. Without this
              // reset, this loop would then be skipped and no resend would happen.
              retryCounter=1;
          	  
          	  while(retryCounter<3){
          		  Log.d(TAG, "Retry Counter: "+ retryCounter);
          		  
          		  // The resend reuses the id stored above. This method writes nothing to
          		  // InformationStorage between attempts.
          		  output = NetworkHandler.getInstance().processNetworkRequest(Constants.GET_ADD_FRIEND_USER_LIST);
          		  
          		  if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)){
          			      result = true;
          			      break;
          		  }
             	  
             	  retryCounter++;
          	  }
        }
        // This is also reached with a null output when the last resend returned null. The null
        // test then keeps result false instead of dereferencing output.
        if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS))
        {
              Log.i(TAG, "REQUEST SUCCESS!!");
              result = true;
        }
    
        Log.i(TAG, "Exitting getAddFriendUserList()");

        return result;
	}


	/* (non-Javadoc)
	 * @see com.telvanix.network.NetworkInterface#getPendingFriendRequestList(java.lang.String)
	 */
	@Override
	public boolean getPendingFriendRequestList(String mUserId) {
		
		Log.i(TAG, "Inside getPendingFriendRequestList()");
	
	    // The default false covers a null first outcome, which skips both the retry loop and the
	    // success check.
	    boolean result = false;
	
	    // Only the user id is stored for this request; it is the one value this method receives.
	    InformationStorage.getInstance().setUserId(mUserId);
	
	    // The request uses the same retry rules as userRegistration.
	    OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.GET_PENDING_FRIEND_REQUEST_LIST);
	
	    // Both failure codes are handled the same way here: the same number of attempts and the
	    // same log line.
	    if(output!=null && (output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE) || output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE)))
	    {
	          Log.e(TAG, "REQUEST FAILURE!!!");
	
	          retryCounter=1;
       	  
       	      // Example: the first resend returns null and the second returns SUCCESS. The null is
       	      // passed over by the test below, the counter goes from 1 to 2, and the second resend
       	      // breaks with result true.
       	      while(retryCounter<3){
       		      Log.d(TAG, "Retry Counter: "+ retryCounter);
	       		  
	       		  output = NetworkHandler.getInstance().processNetworkRequest(Constants.GET_PENDING_FRIEND_REQUEST_LIST);
	       		  
	       		  if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)){
	       			      result = true;
	       			      break;
	       		  }
	          	  
	          	  retryCounter++;
       	      }
	    }
	    // Checks the outcome left by either the first send or the last resend, so it is the single
	    // place where a first-try success becomes true.
	    if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS))
	    {
	          Log.i(TAG, "REQUEST SUCCESS!!");
	          result = true;
	    }
	
	    Log.i(TAG, "Exitting getPendingFriendRequestList()");
	
	    return result;
	}


	/* (non-Javadoc)
	 * @see com.telvanix.network.NetworkInterface#userLogin(java.util.HashMap)
	 */
	@Override
	public boolean userLogin(HashMap<String, String> LoginCredential) {
		
		Log.i(TAG, "Inside userLogin()");
        boolean result = false;
        
        InformationStorage.getInstance().setmLoginCredential(LoginCredential);
        
        // The request is sent once with no retry. The outcome is read without a null test, so a
        // non-null OperationOutcome is required.
        OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.USER_LOGIN);
        
        if (output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)) {
            Log.i(TAG, "REQUEST SUCCESS!!");
            result = true;
        } else if(output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE)){
            Log.e(TAG, "REQUEST FAILURE!!");
            result = false;
        } else if(output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE)){
            Log.e(TAG, "HTTP FAILURE!!");
            result = false;
        } else {
            Log.d(TAG,"No Response Received!!!");
        }
        
        Log.i(TAG, "Exitting userLogin()");
        return result;
	}


 /* (non-Javadoc)
  * @see com.telvanix.network.NetworkInterface#friendRequestResponse(java.util.HashMap)
  */
 @Override
 public boolean friendRequestResponse(HashMap<String, String> mFriendRequestResponseParameter) {
 
	 Log.i(TAG, "Inside friendRequestResponse()");
     boolean result = false;

     InformationStorage.getInstance().setResponseFriendRequestParameter(mFriendRequestResponseParameter);

     // The request is sent once. A non-null outcome is required because it is read directly.
     OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.FRIEND_REQUEST_RESPONSE);

     if (output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)) 
     {
         Log.i(TAG, "REQUEST SUCCESS!!");
         result = true;
     } 
     else if(output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE))
     {
         Log.e(TAG, "REQUEST FAILURE!!");
         result = false;
     } 
     else if (output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE)) 
     {
         Log.e(TAG, "HTTP FAILURE!!");
         result = false;
     } 
     else 
     {
         Log.d(TAG,"No Response Received!!!");
     }

     Log.d(TAG, "Exitting friendRequestResponse()");

     return result;
 }


 
	 /* (non-Javadoc)
	 * @see com.telvanix.network.NetworkInterface#getSentFriendRequestList(java.lang.String)
	 */
	@Override
	public boolean getSentFriendRequestList(String mUserId) {
		
		Log.i(TAG, "Inside getSentFriendRequestList()");

        boolean result = false;

        // This stores the same single value as getAddFriendUserList and
        // getPendingFriendRequestList. Only the request type below differs between the three.
        InformationStorage.getInstance().setUserId(mUserId);

        // The request is retried up to twice on FAILURE or HTTPFAILURE.
        OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.GET_ALL_SENT_FRINEND_REQUEST);

        if(output!=null && (output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE) || output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE)))
        {
             Log.e(TAG, "REQUEST FAILURE!!!");
	         // Reset to 1 so that this method gets its two resends however earlier calls left the
	         // shared counter.
	         retryCounter=1;
	          
	         while(retryCounter<3){
	        	 Log.d(TAG, "Retry Counter: "+ retryCounter);
	
	      		 output = NetworkHandler.getInstance().processNetworkRequest(Constants.GET_ALL_SENT_FRINEND_REQUEST);
	        		  
	      		 // Only SUCCESS ends the loop early. FAILURE, HTTPFAILURE, null or any other code
	      		 // leads to another attempt while the counter stays below 3.
	      		 if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)){
	      			       result = true;
	      			       break;
	      		 }
	           	  
	           	 retryCounter++;
	         }
        }

        // If the loop ran out, output is the third send's outcome and fails this test. If the loop
        // broke on SUCCESS, the test passes again and result stays true.
        if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS))
        {
             Log.i(TAG, "REQUEST SUCCESS!!");
             result = true;
        }

        Log.i(TAG, "Exitting getSentFriendRequestList()");

        return result;
	}


	/* (non-Javadoc)
	 * @see com.telvanix.network.NetworkInterface#getFriendList(java.lang.String, int)
	 */
	@Override
	public boolean getFriendList(String mUserId, int mVersion) {

		     Log.i(TAG, "Inside getFriendList()");

		     boolean result = false;

		     // The user id is written first, then the version code. The request needs both, and
		     // neither setter depends on the other.
		     InformationStorage.getInstance().setUserId(mUserId);
		     
		     // This request also needs the version code, so both the user id and mVersion are
		     // stored before the request is issued.
		     InformationStorage.getInstance().setAppVersionCode(mVersion);
		
		     // The request is retried up to twice on FAILURE or HTTPFAILURE.
		     OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.GET_FRIEND_LIST);
		
		     // A null outcome from the first send gets no resend, unlike FAILURE or HTTPFAILURE.
		     if(output!=null && (output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE) || output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE)))
		     {
		           Log.e(TAG, "REQUEST FAILURE!!!");
		
		           retryCounter=1;
	           	  
	           	   // The id and version stored above are not written again inside the loop, so
	           	   // each resend runs with the same pair.
	           	   while(retryCounter<3){
	           		   Log.d(TAG, "Retry Counter: "+ retryCounter);
	       		  
	       		       output = NetworkHandler.getInstance().processNetworkRequest(Constants.GET_FRIEND_LIST);
	       		  
	       		       if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)){
	       			          result = true;
	       			          break;
	       		       }
	          	  
	          	       retryCounter++;
	           	   }
		     }
		
		     // Returns true if either the first send or a resend ended in SUCCESS, and false
		     // otherwise.
		     if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS))
		     {
		          Log.i(TAG, "REQUEST SUCCESS!!");
		          result = true;
		     }
		
		     Log.i(TAG, "Exitting getFriendList()");
		
		     return result;
	}


	/* (non-Javadoc)
	 * @see com.telvanix.network.NetworkInterface#sendMessage(java.util.HashMap)
	 */
	@Override
	public boolean sendMessage(HashMap<String, Object> SendMessageParameter) {
   
	      Log.i(TAG, "Inside sendMessage()");
	      // A single send with no null test on output, like the other message-sending methods in
	      // this class.
	      boolean result = false;

	      // This map takes Object values, unlike the String maps of the other request methods.
	      // sendGroupMessage and sendForwardShareMessage write through this same setter.
	      InformationStorage.getInstance().setSendMessageParameter(SendMessageParameter);

	      // The request is sent once. A non-null outcome is required because it is read directly.
	      OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.SEND_MESSAGE);

	      // Maps the outcome as addNewFriendReuest does: true only for SUCCESS, false for both
	      // failure codes and for any other code.
	      if (output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)) {
	          Log.i(TAG, "REQUEST SUCCESS!!");
	          result = true;
	      } else if(output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE)){
	          Log.e(TAG, "REQUEST FAILURE!!");
	          result = false;
	      } else if (output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE)){
	          Log.e(TAG, "HTTP FAILURE!!");
	          result = false;
	      } else {
	          // Reached for an outcome code that is none of the three checked. result keeps its
	          // initial false.
	          Log.d(TAG,"No Response Received!!!");
	      }

	      Log.d(TAG, "Exitting sendMessage()");

	      return result;
	}


	/* (non-Javadoc)
	 * @see com.telvanix.network.NetworkInterface#userLogout(java.lang.String)
	 */
	@Override
	public boolean userLogout(String mUserId) {
		 Log.i(TAG, "Inside userLogout()");
		
		  boolean result = false;
		
		  // Logout stores only the user id, through the same setter the list requests use, and is
		  // not resent on failure.
		  InformationStorage.getInstance().setUserId(mUserId);
		
		  // The request is sent once. A non-null outcome is required because it is read directly.
		  OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.USER_LOGOUT);
		
		  if (output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)) {
		      Log.i(TAG, "REQUEST SUCCESS!!");
		      result = true;
		  } else if(output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE)){
		      Log.e(TAG, "REQUEST FAILURE!!");
		      result = false;
		  } else if (output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE)){
		      Log.e(TAG, "HTTP FAILURE!!");
		      result = false;
		  } else {
		      // An unrecognised outcome code ends here without changing result, so logout then
		      // reports false just as a failure would.
		      Log.d(TAG,"No Response Received!!!");
		  }
		
		  Log.d(TAG, "Exitting userLogout()");
		
		  return result;
	}


	/* (non-Javadoc)
	 * @see com.telvanix.network.NetworkInterface#updateProfile(com.telvanix.datamodels.UserInfo)
	 */
	@Override
	public boolean updateProfile(UserInfo mUserInfo) {
	         
		     Log.i(TAG, "Inside updateProfile()");
		
		     boolean result = false;
		
		     // The profile goes into its own slot, separate from the UserInfo slot that
		     // userRegistration writes, although both take a UserInfo.
		     InformationStorage.getInstance().setProfileUpdateUser(mUserInfo);
		
		     // The request is retried up to twice on FAILURE or HTTPFAILURE.
		     OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.UPDATE_PROFILE);
		
		     // Same retry entry rule as the other retrying methods: only FAILURE or HTTPFAILURE
		     // from a non-null first outcome.
		     if(output!=null && (output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE) || output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE)))
		     {
		         Log.e(TAG, "REQUEST FAILURE!!!");
		
		         // Resetting the shared field here makes the number of resends independent of
		         // whichever retrying method ran before.
		         retryCounter=1;
		
		         while(retryCounter<3){
		        	  Log.d(TAG, "Retry Counter: "+ retryCounter);
		
		      		   output = NetworkHandler.getInstance().processNetworkRequest(Constants.UPDATE_PROFILE);
		        		  
		      		   if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)){
		      			     result = true;
		      			     break;
		      		    }
		           	  
		           	   retryCounter++;
		         }
		     }
		
		     // The final SUCCESS test gives the same answer whether success came on the first send
		     // or on a resend.
		     if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS))
		     {
		       Log.i(TAG, "REQUEST SUCCESS!!");
		       result = true;
		     }
		
		     Log.i(TAG, "Exitting updateProfile()");
		
		     return result;
	}

	/* (non-Javadoc)
	 * @see com.telvanix.network.NetworkInterface#searchUser(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean searchUser(String mUserId, String mKeyword) {
		     Log.i(TAG, "Inside searchUser()");
		
		     boolean result = false;
		
		     // The user id is written before the keyword, and both are in place before the request
		     // is issued. Neither is cleared afterwards by this method.
		     InformationStorage.getInstance().setUserId(mUserId);
		     
		     // The keyword is stored next to the user id, and both must be set before the request
		     // is issued.
		     InformationStorage.getInstance().setKeywordForUserSearch(mKeyword);
		
		     // The request is retried up to twice on FAILURE or HTTPFAILURE.
		     OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.SEARCH_USER);
		
		     // A failed search is resent with the id and keyword already stored. This method does
		     // not change the keyword between attempts.
		     if(output!=null && (output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE) || output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE)))
		     {
		          Log.e(TAG, "REQUEST FAILURE!!!");
		
		          retryCounter=1;
		
		          // At most two resends. Example: three HTTPFAILURE outcomes take the counter from
		          // 1 to 3 and return false.
		          while(retryCounter<3){
		        	    Log.d(TAG, "Retry Counter: "+ retryCounter);
		
		        		output = NetworkHandler.getInstance().processNetworkRequest(Constants.SEARCH_USER);
		          		  
		        		if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)){
		        			  result = true;
		        			  break;
		        		}
		             	  
		             	retryCounter++;
		          }
		     }
		     // A SUCCESS found here may come from a resend that has already set result, so setting
		     // it again changes nothing.
		     if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS))
		     {
		          Log.i(TAG, "REQUEST SUCCESS!!");
		          result = true;
		     }
		
		     Log.i(TAG, "Exitting searchUser()");
		
		     return result;
	}


	/* (non-Javadoc)
	 * @see com.telvanix.network.NetworkInterface#changePassword(java.util.HashMap)
	 */
	@Override
	public boolean changePassword(HashMap<String, String> ChangePassParameter) {
		     Log.i(TAG, "Inside changePassword()");
		
		     boolean result = false;
		
		     // resetPassword writes through this same setter. The change-password and
		     // reset-password requests share one parameter slot and differ only in request type.
		     InformationStorage.getInstance().setChangePasswordRequestParameter(ChangePassParameter);
		
		     // The request is retried up to twice on FAILURE or HTTPFAILURE.
		     OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.CHANGE_PASSWORD);
		
		     // A null first outcome returns false at once, with no resend.
		     if(output!=null && (output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE) || output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE)))
		     {
		          Log.e(TAG, "REQUEST FAILURE!!!");
		
		          retryCounter=1;
		
		          while(retryCounter<3){
		        	  Log.d(TAG, "Retry Counter: "+ retryCounter);
		
		       		  // Each attempt sends the same request type. This method does not touch the
		       		  // stored parameters between attempts.
		       		  output = NetworkHandler.getInstance().processNetworkRequest(Constants.CHANGE_PASSWORD);
		         		  
		       		  if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)){
		       			        result = true;
		       			        break;
		       		  }
		            	  
		              retryCounter++;
		          }
		     }
		
		     // After the loop, output is either the SUCCESS that broke it or the last resend's
		     // outcome, which fails this test.
		     if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS))
		     {
		            Log.i(TAG, "REQUEST SUCCESS!!");
		            result = true;
		     }
		
		     Log.i(TAG, "Exitting changePassword()");
		
		     return result;
	}


	/* (non-Javadoc)
	 * @see com.telvanix.network.NetworkInterface#deleteFriend(java.util.HashMap)
	 */
	@Override
	public boolean deleteFriend(HashMap<String, String> DeleteFriendParameter) {
		     Log.i(TAG, "Inside deleteFriend()");
		
		     boolean result = false;
		
		     // exitHuddle writes through this same setter, so this parameter slot serves both
		     // requests.
		     InformationStorage.getInstance().setDeleteFriendRequestParameter(DeleteFriendParameter);
		
		     // The request is retried up to twice on FAILURE or HTTPFAILURE.
		     OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.DELETE_FRINED);
		
		     if(output!=null && (output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE) || output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE)))
		     {
		            Log.e(TAG, "REQUEST FAILURE!!!");
		
		            // The reset keeps the two-resend bound for this call even if an earlier
		            // retrying call stopped mid-count on a break.
		            retryCounter=1;
		          
		            while(retryCounter<3){
		           	    Log.d(TAG, "Retry Counter: "+ retryCounter);
		         		
		         		output = NetworkHandler.getInstance().processNetworkRequest(Constants.DELETE_FRINED);
		           		  
		         		if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)){
		         			      result = true;
		         			      break;
		         		}
		              	  
		              	retryCounter++;
		            }
		     }
	
		     // The result depends only on whether the last outcome seen is SUCCESS. The failure
		     // kind seen earlier does not matter.
		     if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS))
			 {
		            Log.i(TAG, "REQUEST SUCCESS!!");
		            result = true;
		     }
		
		     Log.i(TAG, "Exitting deleteFriend()");
		
		     return result;
	}


	/* (non-Javadoc)
	 * @see com.telvanix.network.NetworkInterface#chatHistory(java.util.HashMap)
	 */
	@Override
	public boolean chatHistory(HashMap<String, String> ChatHistoryParameter) {
		     Log.i(TAG, "Inside chatHistory()");
		
		     boolean result = false;
		
		     // The parameter map is stored whole through a single setter before the request is
		     // issued.
		     InformationStorage.getInstance().setChatHistoryRequestParameter(ChatHistoryParameter);
		
		     // The request is retried up to twice on FAILURE or HTTPFAILURE.
		     OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.CHAT_HISTORY);
		
		     // Resent on either failure kind, like the other retrying methods. A null outcome from
		     // the first send gets no resend.
		     if(output!=null && (output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE) || output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE)))
		     {
		            Log.e(TAG, "REQUEST FAILURE!!!");
		
		            retryCounter=1;
		          
		            // The log line shows 1 for the first resend and 2 for the second. A third pass
		            // is never logged because 3 fails the bound.
		            while(retryCounter<3){
		           	    Log.d(TAG, "Retry Counter: "+ retryCounter);
		         		
		         		output = NetworkHandler.getInstance().processNetworkRequest(Constants.CHAT_HISTORY);
		           		  
		         		if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)){
		         			      result = true;
		         			      break;
		         		}
		              	  
		              	retryCounter++;
		            }
		     }
		     if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS))
		     {
		            Log.i(TAG, "REQUEST SUCCESS!!");
		            result = true;
		     }
		
		     Log.i(TAG, "Exitting chatHistory()");
		
		     return result;
	}


	/* (non-Javadoc)
	 * @see com.telvanix.network.NetworkInterface#createGroup(java.lang.String, java.util.HashMap)
	 */
	@Override
	public boolean createGroup(String mUserId, HashMap<String, String> grInfo) {
		
		         Log.i(TAG, "Inside createGroup()");
		
			     boolean result = false;
			
			     // Each group request stores two values, the acting user's id and the group info
			     // map, and both setters run before the request.
			     InformationStorage.getInstance().setUserId(mUserId);
			     
			     // addGroupMember, removeGroupMember and updateGroupName call the same two setters
			     // with the same argument types. The request type is all that separates these four
			     // group calls.
			     InformationStorage.getInstance().setGroupInfo(grInfo);
			
			     // The request is retried up to twice on FAILURE or HTTPFAILURE.
			     OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.NEW_GROUP_CREATE);
			
			     if(output!=null && (output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE) || output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE)))
			     {
			           Log.e(TAG, "REQUEST FAILURE!!!");
			
			           // The shared counter is reset so that this group request gets exactly the
			           // same resend allowance as the others.
			           retryCounter=1;
		         	  
		         	   while(retryCounter<3){
		         		   Log.d(TAG, "Retry Counter: "+ retryCounter);
		     		  
		     		       output = NetworkHandler.getInstance().processNetworkRequest(Constants.NEW_GROUP_CREATE);
		     		  
		     		       if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)){
		     			          result = true;
		     			          break;
		     		       }
		        	  
		        	       retryCounter++;
		         	   }
			     }
			
			     // true means the group request succeeded on one of at most three sends. false
			     // covers null, unrecognised codes and repeated failure.
			     if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS))
			     {
			          Log.i(TAG, "REQUEST SUCCESS!!");
			          result = true;
			     }
			
			     Log.i(TAG, "Exitting createGroup()");
			
			     return result;
	}

	/* (non-Javadoc)
	 * @see com.telvanix.network.NetworkInterface#groupChatHistory(java.util.HashMap)
	 */
	@Override
	public boolean groupChatHistory(HashMap<String, String> ChatHistoryParameter) {
		     Log.i(TAG, "Inside groupChatHistory()");
		
		     boolean result = false;
		
		     // This stores through the same setter as chatHistory, so only the request type
		     // tells the two requests apart.
		     InformationStorage.getInstance().setChatHistoryRequestParameter(ChatHistoryParameter);
		
		     // The request is retried up to twice on FAILURE or HTTPFAILURE.
		     OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.GROUP_CHAT_HISTORY);
		
		     // Resends only after a non-null FAILURE or HTTPFAILURE. Any other first outcome goes
		     // straight to the final check.
		     if(output!=null && (output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE) || output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE)))
		     {
		            Log.e(TAG, "REQUEST FAILURE!!!");
		
		            retryCounter=1;
		          
		            // Same bound as chatHistory: counters 1 and 2 resend, and 3 ends the loop.
		            while(retryCounter<3){
		           	    Log.d(TAG, "Retry Counter: "+ retryCounter);
		         		
		         		output = NetworkHandler.getInstance().processNetworkRequest(Constants.GROUP_CHAT_HISTORY);
		           		  
		         		if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)){
		         			      result = true;
		         			      break;
		         		}
		              	  
		              	retryCounter++;
		            }
		     }
		     if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS))
		     {
		            Log.i(TAG, "REQUEST SUCCESS!!");
		            result = true;
		     }
		
		     Log.i(TAG, "Exitting groupChatHistory()");
		
		     return result;
	}


	/* (non-Javadoc)
	 * @see com.telvanix.network.NetworkInterface#sendGroupMessage(java.util.HashMap)
	 */
	@Override
	public boolean sendGroupMessage(HashMap<String, Object> SendMessageParameter) {
		      Log.i(TAG, "Inside sendMessage()");
		      // result changes only on SUCCESS. Like sendMessage, there is no second attempt.
		      boolean result = false;

		      // This uses the same send-message slot as sendMessage, and only the request type
		      // differs.
		      InformationStorage.getInstance().setSendMessageParameter(SendMessageParameter);

		      // The request is sent once. A non-null outcome is required because it is read
		      // directly.
		      OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.SEND_GROUP_MESSAGE);

		      // Treats the outcome exactly as sendMessage does. The request type passed above is
		      // the only behavioural difference.
		      if (output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)) {
		          Log.i(TAG, "REQUEST SUCCESS!!");
		          result = true;
		      } else if(output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE)){
		          Log.e(TAG, "REQUEST FAILURE!!");
		          result = false;
		      } else if (output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE)){
		          Log.e(TAG, "HTTP FAILURE!!");
		          result = false;
		      } else {
		          // An unrecognised outcome code reaches this branch and the method returns false.
		          Log.d(TAG,"No Response Received!!!");
		      }

		      Log.d(TAG, "Exitting sendMessage()");

		      return result;
	}


	/* (non-Javadoc)
	 * @see com.telvanix.network.NetworkInterface#addGroupMember(java.lang.String, java.util.HashMap)
	 */
	@Override
	public boolean addGroupMember(String mUserId, HashMap<String, String> grInfo) {
		
		        Log.i(TAG, "Inside addGroupMember()");
		
			     boolean result = false;
			
			     // The user id and group info are written in the same order as in createGroup.
			     // Both must be in place before the request below.
			     InformationStorage.getInstance().setUserId(mUserId);
			     
			     InformationStorage.getInstance().setGroupInfo(grInfo);
			
			     // The request is retried up to twice on FAILURE or HTTPFAILURE.
			     OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.ADD_GROUP_MEMBER);
			
			     // The retry rule matches createGroup: resends happen only on a non-null FAILURE
			     // or HTTPFAILURE.
			     if(output!=null && (output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE) || output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE)))
			     {
			           Log.e(TAG, "REQUEST FAILURE!!!");
			
			           retryCounter=1;
		         	  
		         	   while(retryCounter<3){
		         		   Log.d(TAG, "Retry Counter: "+ retryCounter);
		     		  
		     		       // This method does not rewrite the group info between attempts, so each
		     		       // resend uses the same stored values.
		     		       output = NetworkHandler.getInstance().processNetworkRequest(Constants.ADD_GROUP_MEMBER);
		     		  
		     		       if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)){
		     			          result = true;
		     			          break;
		     		       }
		        	  
		        	       retryCounter++;
		         	   }
			     }
			
			     if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS))
			     {
			          Log.i(TAG, "REQUEST SUCCESS!!");
			          result = true;
			     }
			
			     Log.i(TAG, "Exitting addGroupMember()");
			
			     return result;
	}


	/* (non-Javadoc)
	 * @see com.telvanix.network.NetworkInterface#removeGroupMember(java.lang.String, java.util.HashMap)
	 */
	@Override
	public boolean removeGroupMember(String mUserId, HashMap<String, String> grInfo) {
		
		        Log.i(TAG, "Inside removeGroupMember()");
		
			     boolean result = false;
			
			     // Same two setters as the other group calls. The request type passed below
			     // decides what the stored group info is used for.
			     InformationStorage.getInstance().setUserId(mUserId);
			     
			     InformationStorage.getInstance().setGroupInfo(grInfo);
			
			     // The request is retried up to twice on FAILURE or HTTPFAILURE.
			     OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.REMOVE_FRIEND_IN_GROUP);
			
			     // A null first outcome skips the resends and returns false.
			     if(output!=null && (output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE) || output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE)))
			     {
			           Log.e(TAG, "REQUEST FAILURE!!!");
			
			           retryCounter=1;
		         	  
		         	   while(retryCounter<3){
		         		   Log.d(TAG, "Retry Counter: "+ retryCounter);
		     		  
		     		       // A resend that returns null counts as a failed attempt and the loop
		     		       // continues.
		     		       output = NetworkHandler.getInstance().processNetworkRequest(Constants.REMOVE_FRIEND_IN_GROUP);
		     		  
		     		       if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)){
		     			          result = true;
		     			          break;
		     		       }
		        	  
		        	       retryCounter++;
		         	   }
			     }
			
			     if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS))
			     {
			          Log.i(TAG, "REQUEST SUCCESS!!");
			          result = true;
			     }
			
			     Log.i(TAG, "Exitting removeGroupMember()");
			
			     return result;
	}


	/* (non-Javadoc)
	 * @see com.telvanix.network.NetworkInterface#updateGroupName(java.lang.String, java.util.HashMap)
	 */
	@Override
	public boolean updateGroupName(String mUserId, HashMap<String, String> grInfo) {
		
		        Log.i(TAG, "Inside updateGroupName()");
		
			     boolean result = false;
			
			     // The user id and group info must both be stored again here, because the other
			     // group methods write to the same setters.
			     InformationStorage.getInstance().setUserId(mUserId);
			     
			     InformationStorage.getInstance().setGroupInfo(grInfo);
			
			     // The retries below must repeat the same request type.
			     OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.UPDATE_GROUP_NAME);
			
			     // Enters the resend loop only for the two failure codes. Any other non-success
			     // code returns false after a single send.
			     if(output!=null && (output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE) || output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE)))
			     {
			           Log.e(TAG, "REQUEST FAILURE!!!");
			
			           retryCounter=1;
		         	  
		         	   while(retryCounter<3){
		         		   Log.d(TAG, "Retry Counter: "+ retryCounter);
		     		  
		     		       // The attempt at counter 2 is the last. If it is not SUCCESS, the
		     		       // counter becomes 3 and the loop ends.
		     		       output = NetworkHandler.getInstance().processNetworkRequest(Constants.UPDATE_GROUP_NAME);
		     		  
		     		       if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)){
		     			          result = true;
		     			          break;
		     		       }
		        	  
		        	       retryCounter++;
		         	   }
			     }
			
			     if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS))
			     {
			          Log.i(TAG, "REQUEST SUCCESS!!");
			          result = true;
			     }
			
			     Log.i(TAG, "Exitting updateGroupName()");
			
			     return result;
	}

	/* (non-Javadoc)
	 * @see com.telvanix.network.NetworkInterface#exitHuddle(java.util.HashMap)
	 */
	@Override
	public boolean exitHuddle(HashMap<String, String> exitHuddleParameter) {
	
		        Log.i(TAG, "Inside exitHuddle()");
			     
			     boolean result = false;
			
			     // The map is stored through the delete-friend setter, the same one deleteFriend
			     // uses. The request type below tells the two apart.
			     InformationStorage.getInstance().setDeleteFriendRequestParameter(exitHuddleParameter);
			
			     // The request is retried up to twice on FAILURE or HTTPFAILURE.
			     OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.EXIT_FRIEND_FROM_GROUP);
			
			     // As in deleteFriend, FAILURE or HTTPFAILURE from the first send starts up to two
			     // resends.
			     if(output!=null && (output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE) || output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE)))
			     {
			            Log.e(TAG, "REQUEST FAILURE!!!");
			
			            retryCounter=1;
			          
			            while(retryCounter<3){
			           	    Log.d(TAG, "Retry Counter: "+ retryCounter);
			         		
			         		output = NetworkHandler.getInstance().processNetworkRequest(Constants.EXIT_FRIEND_FROM_GROUP);
			           		  
			         		if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)){
			         			       result = true;
			         			       break;
			         		}
			              	  
			              	retryCounter++;
			            }
			     }
			
			     // true only if the first send or one of the resends returned SUCCESS.
			     if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS))
			     {
			            Log.i(TAG, "REQUEST SUCCESS!!");
			            result = true;
			     }
			
			     Log.i(TAG, "Exitting exitHuddle()");
			
			     return result;
	}


	/* (non-Javadoc)
	 * @see com.telvanix.network.NetworkInterface#resetForgotPassword(java.lang.String)
	 */
	@Override
	public boolean resetForgotPassword(String mEmailId) {
		
		        Log.i(TAG, "Inside resetForgotPassword()");

	            // Starts false and stays false on any outcome but SUCCESS, since this request is
	            // not resent.
	            boolean result = false;

	             // The email id goes into its own slot before the request is issued.
	             InformationStorage.getInstance().setForgotEmailId(mEmailId);

	             // The request is sent once. A non-null outcome is required because it is read
	             // directly.
	             OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.FORGOT_USER_PASSWORD);

	             // Each failure code gets its own log line, but the result is false for both.
	             if (output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)) {
	                  Log.i(TAG, "REQUEST SUCCESS!!");
	                  result = true;
	             } else if(output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE)){
	                   Log.e(TAG, "REQUEST FAILURE!!");
	                   result = false;
	             } else if (output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE)){
	                   Log.e(TAG, "HTTP FAILURE!!");
	                   result = false;
	             } else {
	                   // An outcome code outside the three checked leaves result false and only
	                   // logs a debug line.
	                   Log.d(TAG,"No Response Received!!!");
	             }

	             Log.d(TAG, "Exitting resetForgotPassword()");

	             return result;
	}

	/* (non-Javadoc)
	 * @see com.telvanix.network.NetworkInterface#resetPassword(java.util.HashMap)
	 */
	@Override
	public boolean resetPassword(HashMap<String, String> resetPassParameter) {
		     Log.i(TAG, "Inside resetPassword()");
		
		     boolean result = false;
		
		     // The reset parameters go through the change-password setter. The request type below,
		     // not the setter, separates a reset from a change of password.
		     InformationStorage.getInstance().setChangePasswordRequestParameter(resetPassParameter);
		
		     // The request is retried up to twice on FAILURE or HTTPFAILURE.
		     OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.RESET_FORGOT_PASSWORD);
		
		     // The retry rule matches changePassword: a non-null FAILURE or HTTPFAILURE starts the
		     // loop, and anything else skips it.
		     if(output!=null && (output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE) || output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE)))
		     {
		          Log.e(TAG, "REQUEST FAILURE!!!");
		
		          retryCounter=1;
		
		          while(retryCounter<3){
		        	  Log.d(TAG, "Retry Counter: "+ retryCounter);
		
		       		  // Each resend repeats the reset request with the parameters stored above and
		       		  // nothing rewritten in between.
		       		  output = NetworkHandler.getInstance().processNetworkRequest(Constants.RESET_FORGOT_PASSWORD);
		         		  
		       		  if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)){
		       			        result = true;
		       			        break;
		       		  }
		            	  
		              retryCounter++;
		          }
		     }
		
		     if(output!=null && output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS))
		     {
		            Log.i(TAG, "REQUEST SUCCESS!!");
		            result = true;
		     }
		
		     Log.i(TAG, "Exitting resetPassword()");
		
		     return result;
	}


	/* (non-Javadoc)
	 * @see com.telvanix.network.NetworkInterface#sendForwardShareMessage(java.util.HashMap)
	 */
	@Override
	public boolean sendForwardShareMessage(
			HashMap<String, Object> SendForwardShareMessageParameter) {
		
		     Log.i(TAG, "Inside sendForwardShareMessage()");
		     // Starts false, and a single send decides it. There is no retry loop and no shared
		     // counter use here.
		     boolean result = false;
		
		     // This uses the shared send-message slot, and the request type is what separates it from
		     // sendMessage and sendGroupMessage.
		     InformationStorage.getInstance().setSendMessageParameter(SendForwardShareMessageParameter);
		
		     // The request is sent once. A non-null outcome is required because it is read
		     // directly.
		     OperationOutcome output = NetworkHandler.getInstance().processNetworkRequest(Constants.SEND_MULTIPLE_TEXT_MESSAGE);
		
		     // true only for SUCCESS. Both failure codes and any other code give false.
		     if (output.getOutcome().equals(OperationOutcome.OutcomeCode.SUCCESS)) {
		            Log.i(TAG, "REQUEST SUCCESS!!");
		            result = true;
		     } else if(output.getOutcome().equals(OperationOutcome.OutcomeCode.FAILURE)){
		            Log.e(TAG, "REQUEST FAILURE!!");
		            result = false;
		     } else if (output.getOutcome().equals(OperationOutcome.OutcomeCode.HTTPFAILURE)){
		            Log.e(TAG, "HTTP FAILURE!!");
		            result = false;
		     } else {
		            // An unrecognised outcome code lands here, and the forwarded message is
		            // reported as not sent.
		            Log.d(TAG,"No Response Received!!!");
		     }
		
		     Log.d(TAG, "Exitting sendForwardShareMessage()");
		
		     return result;
	}


}
