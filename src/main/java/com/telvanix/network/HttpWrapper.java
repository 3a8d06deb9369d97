/*
 * Sends each request of a chat client to its server as an HTTPS POST and returns an
 * OperationOutcome holding a result code and, on success, the reply body. makeNetworkConection is
 * the entry point: it maps an api identifier to one request method and takes that method's inputs
 * from the InformationStorage singleton. When the outcome is SUCCESS, it hands the body to a
 * JsonResponseParser and writes the parsed value back into InformationStorage. Each request method
 * builds its own client with its own timeouts and encodes its fields as a form, a multipart body
 * or JSON. It runs the request on the calling thread, maps the status code to an OutcomeCode and
 * turns any Exception into FAILURE. Several request types share one result slot in
 * InformationStorage, so a caller must read its result before another request of the same family
 * overwrites it.
 */
package com.telvanix.network;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.datamodels.FriendInfo;
import com.telvanix.datamodels.GroupMessageInfo;
import com.telvanix.datamodels.MessageInfo;
import com.telvanix.datamodels.OnlineUserInfo;
import com.telvanix.datamodels.UserInfo;
import com.telvanix.jsonparser.JsonResponseParser;
import com.telvanix.network.OperationOutcome.OutcomeCode;
import com.telvanix.utils.ApplicationContext;
import com.telvanix.utils.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request methods keep nothing in fields between calls, because each one creates its own clients,
 * entity and outcome. Calls therefore interact only through the InformationStorage slots that
 * makeNetworkConection writes, and through the default hostname verifier for HttpsURLConnection,
 * which every request method except removeGroupMembers sets again on each call for the whole
 * process.
 */
public class HttpWrapper extends Observable {
	
	//Global TAG for logging
	public static final String TAG = HttpWrapper.class.getSimpleName();
	
	//Constants
	public static final int CONNECTION_TIME_OUT = 20 * 1000;	// 20 seconds
	/**
	 * The socket timeout, in milliseconds, limits the wait for the next data on an open
	 * connection, not the length of the whole request. With the 20000 ms connect limit above, a
	 * server that accepts no connection fails after about 20 s. One that connects but sends
	 * nothing fails after about 20 + 25 = 45 s at most. Either case reaches the catch blocks and
	 * becomes FAILURE.
	 */
	public static final int SOCKETTIME_OUT = 25 * 1000;  	// 25 seconds
	
	//Http Wrapper Variable
	private HttpClient mHttpClient = new DefaultHttpClient();
	
	/**
	 * The path is resolved once, when the instance is created, from the external storage root. It
	 * ends with a separator, so a folder name can be appended directly. With a root of
	 * /storage/emulated/0 the value is /storage/emulated/0/Lang BridgeApp/. Only registerUser
	 * reads it.
	 */
	private String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"Lang BridgeApp"+File.separator;
    
	
	//Setter/Getter method for HttpClient instance
	public HttpClient getHttpClient() {
		return mHttpClient;
	}
	/**
	 * Each request method builds and runs its own DefaultHttpClient, so a client set here is not
	 * the one that sends their requests.
	 */
	public void setHttpClient(HttpClient mHttpClient) {
		this.mHttpClient = mHttpClient;
	}

	/**
	 * Method Name: makeNetworkConection
	 * Method Parameter: integer : api Identifier
	 * 
	 * Function of this method to handle Serever call api and its response 
	 * This is main method which handles http call to the server and receives 
	 * response back from the server 
	 * 
	 * 
	 * @param apiIdentifier
	 * @return an object of OperationOutcome
	 */
	public OperationOutcome makeNetworkConection(int apiIdentifier){
		// The outcome starts fresh and is returned unchanged only by the default case. Every
		// listed case replaces it with the outcome of the request method it calls.
		OperationOutcome mOutcome = new OperationOutcome();
		DataBaseInterfaceImpl.getInstance(ApplicationContext.getInstance().getApplicationContext());
		
		// Every case reads its inputs from InformationStorage, so the caller must store them there
		// before calling. On any outcome other than SUCCESS, a case only logs. The matching
		// InformationStorage result from an earlier call then stays in place, so the caller must
		// check the returned code rather than the stored value.
		switch(apiIdentifier){
		
		case Constants.USER_REGISTRATION: // sign up
			
			//Calling api function to hit the server 
			mOutcome = registerUser(InformationStorage.getInstance().getmUserInfo());
			
			// Parsing runs only on SUCCESS. The request methods set SUCCESS only after a 200 reply
			// whose body they read to the end, so the parser never receives an error page or a
			// partial body.
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				// The parsed sign-up string is stored for the caller to read after this method
				// returns. On failure the string from any earlier sign-up stays stored.
				String resultStr = new JsonResponseParser().parseUserRegistrationResponse(mOutcome.getReturnData());
				InformationStorage.getInstance().setSignUpResultText(resultStr);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}

			break;
		// The username and password come from the stored credential map. userLogin reads the GCM
		// id and IMEI straight from InformationStorage, so all four values must be stored before
		// this case runs.
		case Constants.USER_LOGIN: // login
			//Calling api function to hit the server 
			mOutcome = userLogin(InformationStorage.getInstance().getmLoginCredential());
			
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				String resultStr = new JsonResponseParser().parseUserLoginResponse(mOutcome.getReturnData());
				InformationStorage.getInstance().setLoginResultText(resultStr);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}

			break;
		// Only the current user id is sent. A successful reply replaces the stored add-friend list
		// with the parsed one, and a failed reply leaves the old list in place.
		case Constants.GET_ADD_FRIEND_USER_LIST: // users who can be added as friends
			//Calling api function to hit the server 
			mOutcome = getAddFriendUser(InformationStorage.getInstance().getUserId());
			
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				List<FriendInfo> resultList = new JsonResponseParser().parseAddFriendUserList(mOutcome.getReturnData());
				InformationStorage.getInstance().setAddFriendList(resultList);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}

			break;
		// The stored parameter map must hold userId and frnduserid, the two keys that
		// addNewFriendRequest reads.
		case Constants.ADD_NEW_FRIEND_REQUEST: // send friend request
			//Calling api function to hit the server 
			mOutcome = addNewFriendRequest(InformationStorage.getInstance().getAddNewFriendParameter());
			
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				String resultStr = new JsonResponseParser().parseAddFriendRequestResponse(mOutcome.getReturnData());
				InformationStorage.getInstance().setAddNewFriendResult(resultStr);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}

			break;
		// This pending list and the sent-request list two cases below live in separate slots,
		// although both requests send only the user id and differ only in route and parser.
		case Constants.GET_PENDING_FRIEND_REQUEST_LIST: // pending friend requests
			//Calling api function to hit the server 
			mOutcome = getPendingFriendRequests(InformationStorage.getInstance().getUserId());
			
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				 List<FriendInfo> resultList = new JsonResponseParser().parsePendingFriendRequestList(mOutcome.getReturnData());
				InformationStorage.getInstance().setPendingFriendRequestList(resultList);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}

			break;
			
			
			
		// The stored map carries userId, frnduserid and approve_or_deny. The parsed reply string
		// replaces the stored response result.
		case Constants.FRIEND_REQUEST_RESPONSE: // answer a friend request
			//Calling api function to hit the server 
			mOutcome = responsesFriendRequest(InformationStorage.getInstance().getResponseFriendRequestParameter());
			
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				String resultStr = new JsonResponseParser().parseFriendRequestResponse(mOutcome.getReturnData());
				InformationStorage.getInstance().setResponseFriendRequestResult(resultStr);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}

			break;
		// This case uses the same user id as the pending-list case but its own route, parser and
		// slot, so the two lists never overwrite each other.
		case Constants.GET_ALL_SENT_FRINEND_REQUEST: // sent friend requests
			//Calling api function to hit the server 
			mOutcome = getAllSentFriendRequests(InformationStorage.getInstance().getUserId());
			
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				 List<FriendInfo> resultList = new JsonResponseParser().parseAllSentFriendRequestList(mOutcome.getReturnData());
				InformationStorage.getInstance().setAllSentFriendRequestList(resultList);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}

			break;
		// The friend list parses into OnlineUserInfo objects rather than FriendInfo. getFriendList
		// also sends the app version code it reads from InformationStorage.
		case Constants.GET_FRIEND_LIST: // friend list
			//Calling api function to hit the server 
			mOutcome = getFriendList(InformationStorage.getInstance().getUserId());
			
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				List<OnlineUserInfo> resultList = new JsonResponseParser().parseFriendListResponse(mOutcome.getReturnData());
				
				InformationStorage.getInstance().setfList(resultList);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}

			break;
		// Every value in the map must be a String, because sendMessage casts each one. The result
		// slot written here is shared with SEND_GROUP_MESSAGE and SEND_MULTIPLE_TEXT_MESSAGE, so
		// the stored send result reflects whichever of the three finished last.
		case Constants.SEND_MESSAGE: // send message to a friend
			//Calling api function to hit the server 
			mOutcome = sendMessage(InformationStorage.getInstance().getSendMessageParameter());
			
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				String resultStr = new JsonResponseParser().parseSendMessageResponse(mOutcome.getReturnData());
				InformationStorage.getInstance().setSendMessageResult(resultStr);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}

			break;
			
		// Logout sends only the user id. On success this case writes only the logout response slot
		// and leaves every other stored value as it was.
		case Constants.USER_LOGOUT: // logout
			//Calling api function to hit the server 
			mOutcome = userLogout(InformationStorage.getInstance().getUserId());
			
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				String resultStr = new JsonResponseParser().parseUserLogoutResponse(mOutcome.getReturnData());
				InformationStorage.getInstance().setUserLogoutResponse(resultStr);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}

			break;
			
		// The UserInfo stored for profile updates is used here, not the one for registration. Its
		// userId must be set, because updateProfile sends it as the userId field.
		case Constants.UPDATE_PROFILE: // profile update
			//Calling api function to hit the server 
			mOutcome = updateProfile(InformationStorage.getInstance().getProfileUpdateUser());
			
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				String resultStr = new JsonResponseParser().parseUpdateProfileResponse(mOutcome.getReturnData());
				InformationStorage.getInstance().setProfileUpadteResult(resultStr);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}

			break;
			
		// Search takes two stored values, the user id and the keyword, and parses the reply with
		// the search variant of the add-friend list parser into a separate search slot.
		case Constants.SEARCH_USER: // user search
			//Calling api function to hit the server 
			mOutcome = searchUser(InformationStorage.getInstance().getUserId(),InformationStorage.getInstance().getKeywordForUserSearch());
			
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				List<FriendInfo> resultList = new JsonResponseParser().parseSearchAddFriendUserList(mOutcome.getReturnData());
				InformationStorage.getInstance().setSearchUserList(resultList);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}

			break;
			
		// This case shares both its parameter map and its result slot with RESET_FORGOT_PASSWORD
		// below, so whichever of the two ran last decides the stored result.
		case Constants.CHANGE_PASSWORD: // change password
			//Calling api function to hit the server 
			mOutcome = changePassword(InformationStorage.getInstance().getChangePasswordRequestParameter());
			
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				String resultStr = new JsonResponseParser().parseChangePasswordResponse(mOutcome.getReturnData());
				InformationStorage.getInstance().setChangePasswordResult(resultStr);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}

			break;
			
		// EXIT_FRIEND_FROM_GROUP uses the same parameter map and result slot. deleteFriend reads
		// userId and frnduserid from that map.
		case Constants.DELETE_FRINED: // delete friend
			//Calling api function to hit the server 
			mOutcome = deleteFriend(InformationStorage.getInstance().getDeleteFriendRequestParameter());
			
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				String resultStr = new JsonResponseParser().parseDeleteFriendResponse(mOutcome.getReturnData());
				InformationStorage.getInstance().setDeleteFriendResult(resultStr);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}

			break;
			
		// Chat history and group chat history read the same request map. This case needs userId,
		// frnduserid and page in it, and the group case needs userId, groupId and page.
		case Constants.CHAT_HISTORY: // chat history
			//Calling api function to hit the server 
			mOutcome = getChatHistory(InformationStorage.getInstance().getChatHistoryRequestParameter());
			
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				// The parser also receives the userId from the same parameter map, which is the
				// value the request sent in its userId field.
				List<MessageInfo> resultList = new JsonResponseParser().parseChatHistiryResponse(mOutcome.getReturnData(), InformationStorage.getInstance().getChatHistoryRequestParameter().get("userId"));
				InformationStorage.getInstance().setChatHistoryListResult(resultList);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}

			break;
		// Group create, add member, remove member and rename all store their reply in the
		// create-group response slot, so only the latest of them can be read back.
		case Constants.NEW_GROUP_CREATE: // create group
			//Calling api function to hit the server 
			mOutcome = createGroups(InformationStorage.getInstance().getUserId(),InformationStorage.getInstance().getGroupInfo());
			
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				String resultStr = new JsonResponseParser().parseCreateGroupResponse(mOutcome.getReturnData());
				InformationStorage.getInstance().setCreateGroupResponse(resultStr);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}

			break;
		// Unlike the one-to-one case, this parser gets only the reply body and no user id. Its
		// list goes into a slot of its own.
		case Constants.GROUP_CHAT_HISTORY: // group chat history
			//Calling api function to hit the server 
			mOutcome = getGroupChatHistory(InformationStorage.getInstance().getChatHistoryRequestParameter());
			
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				List<GroupMessageInfo> resultList = new JsonResponseParser().parseGroupChatHistiryResponse(mOutcome.getReturnData());
				InformationStorage.getInstance().setGroupChatHistoryListResult(resultList);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}

			break;
		// This case reuses the map and slot of SEND_MESSAGE. sendGroupMessage reads groupId in
		// place of frnduserid, and the reply goes through the same parseSendMessageResponse.
		case Constants.SEND_GROUP_MESSAGE: // send group message
			//Calling api function to hit the server 
			mOutcome = sendGroupMessage(InformationStorage.getInstance().getSendMessageParameter());
			
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				String resultStr = new JsonResponseParser().parseSendMessageResponse(mOutcome.getReturnData());
				InformationStorage.getInstance().setSendMessageResult(resultStr);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}

			break;
		// The stored group info must carry frnduserid and groupId. The reply is parsed by the
		// add-member parser, which the remove and rename cases also use.
		case Constants.ADD_GROUP_MEMBER: // add group members
			//Calling api function to hit the server 
			mOutcome = addGroupMembers(InformationStorage.getInstance().getUserId(),InformationStorage.getInstance().getGroupInfo());
			
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				String resultStr = new JsonResponseParser().parseAddGroupMemberResponse(mOutcome.getReturnData());
				InformationStorage.getInstance().setCreateGroupResponse(resultStr);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}
			
			break;
		// Removal sends the same three fields as adding, to a different route, and stores the
		// reply through the same add-member parser and create-group slot.
		case Constants.REMOVE_FRIEND_IN_GROUP: // remove group members
			//Calling api function to hit the server 
			mOutcome = removeGroupMembers(InformationStorage.getInstance().getUserId(),InformationStorage.getInstance().getGroupInfo());
			
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				String resultStr = new JsonResponseParser().parseAddGroupMemberResponse(mOutcome.getReturnData());
				InformationStorage.getInstance().setCreateGroupResponse(resultStr);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}
			
			break;
		// Leaving a group reuses the delete-friend map, which must then hold groupId as well as
		// userId, since exitHuddle reads those two keys. The reply goes through the delete-friend
		// parser into the delete-friend slot.
		case Constants.EXIT_FRIEND_FROM_GROUP: // leave group
			//Calling api function to hit the server 
			mOutcome = exitHuddle(InformationStorage.getInstance().getDeleteFriendRequestParameter());
			
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				String resultStr = new JsonResponseParser().parseDeleteFriendResponse(mOutcome.getReturnData());
				InformationStorage.getInstance().setDeleteFriendResult(resultStr);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}

			break;
		// Rename needs name and groupId in the stored group info. The reply is parsed and stored
		// in the same way as for adding members.
		case Constants.UPDATE_GROUP_NAME: // rename group
			//Calling api function to hit the server 
			mOutcome = updateGroupName(InformationStorage.getInstance().getUserId(),InformationStorage.getInstance().getGroupInfo());
			
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				String resultStr = new JsonResponseParser().parseAddGroupMemberResponse(mOutcome.getReturnData());
				InformationStorage.getInstance().setCreateGroupResponse(resultStr);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}
			
			break;
		// Only the e-mail address stored for the forgotten-password flow is sent, and the parsed
		// reply goes to its own slot.
		case Constants.FORGOT_USER_PASSWORD: // forgot password
			//Calling api function to hit the server 
			mOutcome = forgotPassword(InformationStorage.getInstance().getForgotEmailId());
			
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				String resultStr = new JsonResponseParser().parseForgotPasswordResponse(mOutcome.getReturnData());
				InformationStorage.getInstance().setForgotPasswordResponse(resultStr);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}

			break;
		// Reset reads the change-password map, which must then carry userId, username, emailid and
		// the new password. Its reply goes through the change-password parser into the
		// change-password slot.
		case Constants.RESET_FORGOT_PASSWORD: // reset password
			//Calling api function to hit the server 
			mOutcome = resetsPassword(InformationStorage.getInstance().getChangePasswordRequestParameter());
			
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				String resultStr = new JsonResponseParser().parseChangePasswordResponse(mOutcome.getReturnData());
				InformationStorage.getInstance().setChangePasswordResult(resultStr);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}

			break;
		// The map's frnduserid and groupId values, if present, must be String arrays, because
		// sendMultipleTextMessage casts them. Either may be absent and is then sent as an empty
		// array. The parsed reply replaces the shared send-message result.
		case Constants.SEND_MULTIPLE_TEXT_MESSAGE: // send one message to several receivers
			mOutcome = sendMultipleTextMessage(InformationStorage.getInstance().getSendMessageParameter());
			
			if(mOutcome.getOutcome() == (OutcomeCode.SUCCESS)){
				Log.d(TAG, "Outcome Success!!!");
				
				String resultStr = new JsonResponseParser().parseSendMultipleMessageResponse(mOutcome.getReturnData());
				InformationStorage.getInstance().setSendMessageResult(resultStr);
				
			}
			else{
				Log.e(TAG, "!! Outcome Failed !!");
			}
			
			break;

		// An identifier that matches no case sends nothing, changes no stored result and returns
		// the fresh outcome created at the top.
		default:
			break;
		}
		
		Log.d(TAG, "Result Outcome: " + mOutcome);
		return mOutcome;
		
	}
	
	/***
	 * 
	 * @param mUserInfo
	 * Description: Send new registered user information to the server to create user entry and response of the server should be recived.
	 */
	public OperationOutcome registerUser(UserInfo mUserInfo){
		
		Log.d(TAG, "Inside registerUser()");
		
		// Only the status switch or the catch block sets this outcome. An exception thrown
		// anywhere in the try therefore returns it marked FAILURE with no return data.
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			// All these getters run on mUserInfo, so a null argument throws NullPointerException
			// here. The outer catch turns it into FAILURE before any file or request is created.
			Log.i(TAG, "Full Name: "+mUserInfo.getFullname());
			Log.i(TAG, "Username: "+mUserInfo.getUsername());
			Log.i(TAG, "Mobile Number: "+mUserInfo.getMobileNumber());
			Log.i(TAG, "Email ID: "+mUserInfo.getEmailId());
			Log.i(TAG, "Language: "+mUserInfo.getLanguage());
			Log.i(TAG, "Language Key: "+mUserInfo.getLanguageKey());
			Log.i(TAG, "GCM RegID: "+mUserInfo.getRegId());
			Log.i(TAG, "Date Time: "+mUserInfo.getDateTime());
			Log.i(TAG, "IMEI No : "+mUserInfo.getImeiNo());
			Log.i(TAG, "User Profile: "+mUserInfo.getProfileImage());
			
			// This client only supplies the parameters for the client built below. No connect or
			// socket timeout is set on these parameters, so those waits follow the library
			// defaults.
			DefaultHttpClient mhttpClient = new DefaultHttpClient();
			mhttpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			
			// Registration posts to a standalone script, as createGroups does, instead of an
			// api.php/chat route. The reply body is parsed by parseUserRegistrationResponse in the
			// USER_REGISTRATION case.
			String URL = "https://messenger.example/app/signUpUserWithImage.php";
			HttpPost mhttpPost = new HttpPost(URL);

			
			
			
			// From here to the client below, the code sets up an https scheme on port 443 whose
			// socket factory checks server host names with the library's browser-compatible
			// verifier.
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			// The cast succeeds because the library's built-in verifiers implement both the javax
			// HostnameVerifier interface and the library's own X509HostnameVerifier.
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			// A single-connection manager is enough because the client built on it sends exactly
			// one request and is then no longer referenced.
			SingleClientConnManager mgr = new SingleClientConnManager(mhttpClient.getParams(), registry);
			// This httpClient executes the request below, so the scheme registry and verifier set
			// up above apply to it, together with the parameters of mhttpClient.
			DefaultHttpClient httpClient = new DefaultHttpClient(mgr, mhttpClient.getParams());

			// Set verifier 
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			// A multipart body is used because registration uploads the profile picture as a file
			// part alongside the text fields.
			MultipartEntityBuilder entity = MultipartEntityBuilder.create();
			// The builder charset governs part headers such as the image file name. Each text part
			// below also names UTF-8 in its own content type.
			entity.setCharset(MIME.UTF8_CHARSET);
			// Browser-compatible mode writes part headers in the reduced form that web browsers
			// send. createGroups leaves the builder in its default mode.
			entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			
			// The folder name is appended straight after the separator that the field ends with.
			// With the example root this gives /storage/emulated/0/Lang BridgeApp/Lang BridgeApp
			// ProfileImage.
			File folderfile = new File(ExternalStorageDirectoryPath +"Lang BridgeApp ProfileImage");
			// mkdirs creates any missing parent folders as well. If it fails, the file write below
			// throws, and the inner catch absorbs the exception.
			if(!folderfile.exists())
				folderfile.mkdirs();
			
			// The file name is the full name plus .jpg, so a later registration with the same full
			// name writes over the same file. For example, a full name of Ana Ruiz gives Ana
			// Ruiz.jpg.
			File file = new File(folderfile, mUserInfo.getFullname()+".jpg");
			FileOutputStream fOut;
			try{
				// The stream is opened before compressing. If opening fails, nothing is written
				// and control jumps straight to the inner catch.
				fOut = new FileOutputStream(file);
				// compress encodes the Bitmap as JPEG at quality 85 on its 0 to 100 scale. A null
				// profile image throws NullPointerException here, which the inner catch also
				// absorbs.
				mUserInfo.getProfileImage().compress(Bitmap.CompressFormat.JPEG, 85, fOut);
				fOut.flush();
				fOut.close(); 
				
			}
			catch (Exception e) {
				// A failed write is only logged and registration carries on. The image part below
				// then names a file that may be missing, or may be one left by an earlier
				// registration with the same full name.
				e.printStackTrace();
			}
			
			Log.d(TAG,"Profile pic path: "+file.getAbsolutePath());
			
			// This path resolves to the same file as the one written above. folderfile already
			// ends in the folder name, and here the separator and file name are joined to it
			// explicitly.
			File imagefile = new File(ExternalStorageDirectoryPath +"Lang BridgeApp ProfileImage"+ File.separator + mUserInfo.getFullname()+".jpg");
			Log.d(TAG,"Profile pic path: "+file.getAbsolutePath()+"\n"+imagefile.getPath());
			// The existence check is only logged, and the upload goes ahead whatever it shows.
			Log.e(TAG, "EXIST : " +imagefile.exists());
			
			
			// Every text part declares text/plain in UTF-8, so a name or e-mail in a non-Latin
			// script travels as UTF-8 bytes, matching the charset given to the builder.
			entity.addTextBody("emailid", mUserInfo.getEmailId(),ContentType.create("text/plain", MIME.UTF8_CHARSET));
			entity.addTextBody("fullname", mUserInfo.getFullname(),ContentType.create("text/plain", MIME.UTF8_CHARSET));
			entity.addTextBody("password", mUserInfo.getPassword(),ContentType.create("text/plain", MIME.UTF8_CHARSET));
			entity.addTextBody("username", mUserInfo.getUsername(),ContentType.create("text/plain", MIME.UTF8_CHARSET));
			entity.addTextBody("mobile", mUserInfo.getMobileNumber(),ContentType.create("text/plain", MIME.UTF8_CHARSET));
			entity.addTextBody("imei", mUserInfo.getImeiNo(),ContentType.create("text/plain", MIME.UTF8_CHARSET));
			entity.addTextBody("gcm_reg_id", mUserInfo.getRegId(),ContentType.create("text/plain", MIME.UTF8_CHARSET));
			
			// The authentication time is taken from the device clock at the moment the body is
			// built. It is a count of milliseconds since the Unix epoch, written as decimal
			// digits.
			entity.addTextBody("authentication_time", String.valueOf(System.currentTimeMillis()),ContentType.create("text/plain", MIME.UTF8_CHARSET));
			// The date is sent as whatever string UserInfo holds. This method neither formats nor
			// checks it.
			entity.addTextBody("date", mUserInfo.getDateTime(),ContentType.create("text/plain", MIME.UTF8_CHARSET));
			entity.addTextBody("language", mUserInfo.getLanguage(),ContentType.create("text/plain", MIME.UTF8_CHARSET));
			entity.addTextBody("language_key", mUserInfo.getLanguageKey(),ContentType.create("text/plain", MIME.UTF8_CHARSET));
			
			// The file part is read from disk only when the request body is written. A missing
			// image file therefore fails inside execute and reaches the outer catch as FAILURE.
			entity.addBinaryBody("image", imagefile, ContentType.MULTIPART_FORM_DATA, imagefile.getName());
			
			// build freezes the parts added so far into one entity, so any part added after this
			// line would not be sent.
			mhttpPost.setEntity(entity.build());
			Log.d(TAG, "httppost : "+mhttpPost);
			// execute blocks the calling thread until the reply headers arrive or an I/O error or
			// timeout is thrown. The body is read only in the 200 branch below.
			HttpResponse mHttpResponse = httpClient.execute(mhttpPost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			// Status codes map as follows. 200 yields SUCCESS with the body, 404 yields FAILURE,
			// and 408 or any other code yields HTTPFAILURE with no return data set. For example, a
			// 500 reply gives HTTPFAILURE and logs the server's reason phrase.
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				StringBuilder decodedResponse_content = new StringBuilder();
				InputStream is_content;
				// The content stream delivers the raw body bytes. The reader below decodes them as
				// UTF-8, whatever charset the response headers declare.
				is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader reader_content = new InputStreamReader(is_content, "UTF-8");
				int ch_content;
				// Decoded as UTF-8, as the chat history requests are, so a multi-byte character
				// arrives as one char rather than one char per byte.
				while ((ch_content = reader_content.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: "+ decodedResponse_content.toString());
				
				// The body is stored before SUCCESS is set, and makeNetworkConection reads it back
				// through getReturnData only when the code is SUCCESS.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			// A 404 maps to FAILURE, the same code the catch block sets, so a caller cannot tell a
			// missing route from a thrown exception by the code alone.
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			// A 408 reply and any status not listed share HTTPFAILURE.
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// Any Exception from the steps above ends here as FAILURE, including unknown host,
			// connect or read timeouts, TLS errors and the missing image file. Whatever the switch
			// had already set is overwritten.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}
	
	/***
	 * 
	 * @param mUserInfo
	 * Description: Send the updated user profile to the server and receive its response.
	 */
	public OperationOutcome updateProfile(UserInfo mUserInfo){
		
		// Sends the profile fields as a form with no image, form-encoded as UTF-8.
		Log.d(TAG, "Inside updateProfile()");
		
		// The outcome is set only by the status switch or the catch block. A null mUserInfo
		// therefore throws at the first getter below and returns FAILURE without any request being
		// sent.
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("fullname", mUserInfo.getFullname()));
			Log.i(TAG, "Full Name: "+mUserInfo.getFullname());
			// userId identifies whose profile the server should change. It is the one field here
			// that the registration request does not send.
			nameValuePairs.add(new BasicNameValuePair("userId", mUserInfo.getUserId()));
			Log.i(TAG, "User Id: "+mUserInfo.getUserId());
			nameValuePairs.add(new BasicNameValuePair("mobile", mUserInfo.getMobileNumber()));
			Log.i(TAG, "Mobile Number: "+mUserInfo.getMobileNumber());
			nameValuePairs.add(new BasicNameValuePair("emailid", mUserInfo.getEmailId()));
			Log.i(TAG, "Email ID: "+mUserInfo.getEmailId());
			nameValuePairs.add(new BasicNameValuePair("language", mUserInfo.getLanguage()));
			Log.i(TAG, "Language: "+mUserInfo.getLanguage());
			nameValuePairs.add(new BasicNameValuePair("language_key", mUserInfo.getLanguageKey()));
			Log.i(TAG, "Language Key: "+mUserInfo.getLanguageKey());
			
			final HttpParams httpParameters = new BasicHttpParams();
			// Every request method except registerUser uses these two timeouts.
			HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIME_OUT);
			HttpConnectionParams.setSoTimeout(httpParameters, SOCKETTIME_OUT);
			        
			// This client is built from the timeout parameters. The client that executes the
			// request is the one built over the scheme registry below, which takes these same
			// parameters and so the same timeouts.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// The reply body is parsed by parseUpdateProfileResponse in the UPDATE_PROFILE case.
			String URL = "https://messenger.example/app/api.php/chat/updateUserProfile";
			HttpPost httppost = new HttpPost(URL);
			Log.d(TAG, "httppost : "+httppost);
			
			
			
			
			
			// This sets up the same https scheme, port 443 and browser-compatible host-name check
			// as registerUser, on a fresh single-connection manager for this call.
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
			// This mhttpclient is the client that sends the request below.
			DefaultHttpClient mhttpclient = new DefaultHttpClient(mgr, httpclient.getParams());

			// Set verifier 
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			
			// The form is encoded as UTF-8, so a full name such as José goes out as
			// fullname=Jos%C3%A9 and arrives intact.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
			// The call blocks for up to the 20 s connect and 25 s read limits before a timeout
			// exception reaches the catch block.
			HttpResponse mHttpResponse = mhttpclient.execute(httppost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				// The body is collected one char at a time into a StringBuilder until read returns
				// -1 at the end of the stream.
				StringBuilder decodedResponse_content = new StringBuilder();
				InputStream is_content;
				is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader reader_content = new InputStreamReader(is_content, "UTF-8");
				int ch_content;
				while ((ch_content = reader_content.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: "+ decodedResponse_content.toString());
				
				// On a 200 reply this body becomes the return data that makeNetworkConection
				// passes to parseUpdateProfileResponse.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			// A 404 gives FAILURE with no body, so the stored profile-update result keeps its
			// previous value.
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// The catch turns any Exception, including timeouts and unknown host, into FAILURE,
			// replacing any code the switch had set.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}
	
	/***
	 * 
	 * @param LoginCredential
	 * Description: Send user name, Password, IMEI and GCM Id to the server for Login.
	 */
	public OperationOutcome userLogin(HashMap<String, String> LoginCredential){
		
		Log.d(TAG, "Inside userLogin()");
		
		// A fresh outcome is created for each call, so no code or body carries over from an
		// earlier login attempt.
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// Only username and password come from the credential map. The GCM id and IMEI below
			// are read from InformationStorage when the call runs.
			nameValuePairs.add(new BasicNameValuePair("username", LoginCredential.get("username")));
			Log.d(TAG, "username: "+LoginCredential.get("username"));
			nameValuePairs.add(new BasicNameValuePair("password", LoginCredential.get("password")));
			// The push registration id is sent under the form name gcm_register_id, while
			// registerUser sends its id as gcm_reg_id.
			nameValuePairs.add(new BasicNameValuePair("gcm_register_id", InformationStorage.getInstance().getmGCMDeviceRegisteredId()));
			Log.d(TAG, "gcm_register_id: "+InformationStorage.getInstance().getmGCMDeviceRegisteredId());
			nameValuePairs.add(new BasicNameValuePair("imei", InformationStorage.getInstance().getmImeiDeviceId()));
			Log.d(TAG, "imei: "+InformationStorage.getInstance().getmImeiDeviceId());
			
			final HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = CONNECTION_TIME_OUT;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			  // Set the default socket timeout (SO_TIMEOUT) 
			  // in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = SOCKETTIME_OUT;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			        
			// The login request runs on this client, which carries the two timeouts. The scheme
			// registry set up below is created but is not attached to it.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// Login posts to the chat/login route, and the USER_LOGIN case parses the reply with
			// parseUserLoginResponse.
			String URL = "https://messenger.example/app/api.php/chat/login";
			HttpPost httppost = new HttpPost(URL);
			Log.d(TAG, "httppost : "+httppost);
			
			
			
			
			
			
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
			new DefaultHttpClient(mgr, httpclient.getParams());

			// Set verifier 
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			
			
			// The form is encoded as UTF-8, so user names and passwords with non-ASCII characters
			// are percent-encoded byte by byte in UTF-8.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
			HttpResponse mHttpResponse = httpclient.execute(httppost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			// The same status mapping applies as in the other methods: only 200 stores a body and
			// sets SUCCESS.
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				StringBuilder decodedResponse_content = new StringBuilder();
				InputStream is_content;
				is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader reader_content = new InputStreamReader(is_content, "UTF-8");
				int ch_content;
				while ((ch_content = reader_content.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: "+ decodedResponse_content.toString());
				
				// This body becomes the input that makeNetworkConection hands to
				// parseUserLoginResponse.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// A failed login transport and a 404 both end as FAILURE here, and in neither case is
			// a body returned.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}
	
	/**
	 * The method posts the old and new password together with the user id, user name and e-mail.
	 * The CHANGE_PASSWORD case calls it with the stored change-password map.
	 */
	public OperationOutcome changePassword(HashMap<String, String> ChangePassParameter){
		
		Log.d(TAG, "Inside changePassword()");
		
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// The form field is named userid in lower case, while the map key is userId. A map
			// with userId 42 therefore sends userid=42.
			nameValuePairs.add(new BasicNameValuePair("userid", ChangePassParameter.get("userId")));
			Log.d(TAG, "userId: "+ChangePassParameter.get("userId"));
			// The old password and the new one are sent side by side. Of these fields, only the
			// user id, user name and e-mail are logged.
			nameValuePairs.add(new BasicNameValuePair("oldpassword", ChangePassParameter.get("oldpassword")));
			nameValuePairs.add(new BasicNameValuePair("password", ChangePassParameter.get("password")));
			nameValuePairs.add(new BasicNameValuePair("username", ChangePassParameter.get("username")));
			Log.d(TAG, "username: "+ChangePassParameter.get("username"));
			nameValuePairs.add(new BasicNameValuePair("emailid", ChangePassParameter.get("emailid")));
			Log.d(TAG, "emailid: "+ChangePassParameter.get("emailid"));
			
			final HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = CONNECTION_TIME_OUT;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			  // Set the default socket timeout (SO_TIMEOUT) 
			  // in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = SOCKETTIME_OUT;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			        
			// This client carries the timeouts, and the client built from its parameters below
			// executes the request.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// The reply body goes to parseChangePasswordResponse, the same parser that the
			// reset-password case uses.
			String URL = "https://messenger.example/app/api.php/chat/changepassword";
			HttpPost httppost = new HttpPost(URL);
			Log.d(TAG, "httppost : "+httppost);
			
			
			
			
			
			
			// This sets up the same https scheme and host-name check as the other methods, with a
			// fresh single-connection manager for this one request.
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
			DefaultHttpClient mhttpclient = new DefaultHttpClient(mgr, httpclient.getParams());

			// Set verifier 
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			
			
			// UTF-8 encoding keeps non-ASCII characters in the passwords, user name and e-mail
			// intact in the form body.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
			HttpResponse mHttpResponse = mhttpclient.execute(httppost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				StringBuilder decodedResponse_content = new StringBuilder();
				InputStream is_content;
				is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader reader_content = new InputStreamReader(is_content, "UTF-8");
				int ch_content;
				while ((ch_content = reader_content.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: "+ decodedResponse_content.toString());
				
				// On 200 this body is stored for parseChangePasswordResponse. Its parsed result
				// shares the change-password slot with the reset flow.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// Any Exception here becomes FAILURE, and the stored change-password result from any
			// earlier call stays in place.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}
	
	/***
	 * 
	 * @param DelteFriendParameter
	 * Description: Ask the server to remove a friend of the user.
	 */
	public OperationOutcome deleteFriend(HashMap<String, String> DelteFriendParameter){
		
		Log.d(TAG, "Inside deleteFriend()");
		
		// A new outcome per call means a failed delete never returns a body from an earlier
		// request.
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// The map must hold userId and frnduserid. EXIT_FRIEND_FROM_GROUP passes the same map
			// to exitHuddle instead, which reads groupId in place of frnduserid.
			nameValuePairs.add(new BasicNameValuePair("userId", DelteFriendParameter.get("userId")));
			Log.d(TAG, "userId: "+DelteFriendParameter.get("userId"));
			nameValuePairs.add(new BasicNameValuePair("frnduserid", DelteFriendParameter.get("frnduserid")));
			Log.d(TAG, "frnduserid: "+DelteFriendParameter.get("frnduserid"));
			
			final HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = CONNECTION_TIME_OUT;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			  // Set the default socket timeout (SO_TIMEOUT) 
			  // in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = SOCKETTIME_OUT;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			        
			// This client holds the timeouts, and the client built over the scheme registry below
			// executes with these same parameters.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// The reply is parsed by parseDeleteFriendResponse in the DELETE_FRINED case.
			String URL = "https://messenger.example/app/api.php/chat/deleteFriend";
			HttpPost httppost = new HttpPost(URL);
			Log.d(TAG, "httppost : "+httppost);
			
			
			
			
			
			// This is the same https scheme and host-name setup as in registerUser, rebuilt for
			// this call.
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
			DefaultHttpClient mhttpclient = new DefaultHttpClient(mgr, httpclient.getParams());

			// Set verifier 
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			
			
			// The one-argument form encodes the values in the library's default charset rather
			// than UTF-8. Both fields here are ids taken from the map.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse mHttpResponse = mhttpclient.execute(httppost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				StringBuilder decodedResponse_content = new StringBuilder();
				InputStream is_content;
				is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader reader_content = new InputStreamReader(is_content, "UTF-8");
				int ch_content;
				while ((ch_content = reader_content.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: "+ decodedResponse_content.toString());
				
				// On 200 this body is the input to parseDeleteFriendResponse, the parser that the
				// leave-group case also uses.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// Any Exception ends as FAILURE, and the stored delete result keeps its earlier value.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}
	
	/***
	 * 
	 * @param ChatHistoryParameter
	 * Description: Fetch one page of the chat history between the user and a friend.
	 */
	public OperationOutcome getChatHistory(HashMap<String, String> ChatHistoryParameter){
		
		Log.d(TAG, "Inside getChatHistory()");
		
		// The outcome starts unset and receives a body only on a 200 reply.
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// The map must hold userId, frnduserid and page. The CHAT_HISTORY case also hands the
			// same userId to the parser afterwards.
			nameValuePairs.add(new BasicNameValuePair("userId", ChatHistoryParameter.get("userId")));
			Log.d(TAG, "userId: "+ChatHistoryParameter.get("userId"));
			nameValuePairs.add(new BasicNameValuePair("frnduserid", ChatHistoryParameter.get("frnduserid")));
			Log.d(TAG, "frnduserid: "+ChatHistoryParameter.get("frnduserid"));
			// The page is passed through exactly as the map holds it, so the caller chooses which
			// page to fetch. This method supplies no default, so a missing key sends page with a
			// null value.
			nameValuePairs.add(new BasicNameValuePair("page", ChatHistoryParameter.get("page")));
			Log.d(TAG, "page: "+ChatHistoryParameter.get("page"));
			
			final HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = CONNECTION_TIME_OUT;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			  // Set the default socket timeout (SO_TIMEOUT) 
			  // in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = SOCKETTIME_OUT;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			        
			// This client carries the timeouts, and the execution below goes through the client
			// built on the scheme registry, which takes these parameters.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// History for one-to-one chats posts to chat/chatMessage, while group history uses
			// chat/chatMessage_v.
			String URL = "https://messenger.example/app/api.php/chat/chatMessage";
			HttpPost httppost = new HttpPost(URL);
			Log.d(TAG, "httppost : "+httppost);
			
			
			
			
			
			// This is the same https scheme and host-name setup as the other methods, rebuilt for
			// this request.
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
			DefaultHttpClient mhttpclient = new DefaultHttpClient(mgr, httpclient.getParams());

			// Set verifier 
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			
			
			// The one-argument form encodes in the library's default charset. The fields here are
			// two ids and a page number taken from the map.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse mHttpResponse = mhttpclient.execute(httppost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				// The body is decoded as UTF-8, so message text in any script reaches the parser
				// as proper chars.
				InputStream is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader inputStreamReader = new InputStreamReader(is_content, "UTF-8");
				// The BufferedReader pulls the decoded text in blocks, so the one-char reads below
				// are served from memory rather than one stream read each.
				BufferedReader br = new BufferedReader(inputStreamReader);
				
				StringBuilder decodedResponse_content = new StringBuilder();
				int ch_content;
				// A character outside the Basic Multilingual Plane arrives as two chars, a
				// surrogate pair, and both are appended in order, so the resulting String keeps it
				// whole.
				while ((ch_content = br.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: UTF-8"+ decodedResponse_content.toString());
				
				// On 200 this body goes to parseChatHistiryResponse together with the userId from
				// the request map.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// A timeout while reading a long history also lands here as FAILURE, and any partly
			// read body is discarded.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}

	/***
	 * 
	 * @param mUserId
	 * Description: Fetch the users who are not yet friends of the user.
	 */
	public OperationOutcome getAddFriendUser(String mUserId){
		
		Log.d(TAG, "Inside getRegisteredUser()");
		
		// The outcome is fresh for each call and carries a body only after a 200 reply.
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// Only the user id is sent, so the server alone decides which users the returned list
			// contains.
			nameValuePairs.add(new BasicNameValuePair("userId", mUserId));
			Log.d(TAG, "userId: "+mUserId);
			
			final HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = CONNECTION_TIME_OUT;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			  // Set the default socket timeout (SO_TIMEOUT) 
			  // in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = SOCKETTIME_OUT;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			        
			// This client carries the timeouts, and the execution goes through the client built on
			// the scheme registry below.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// The reply is parsed into a FriendInfo list by parseAddFriendUserList in the
			// GET_ADD_FRIEND_USER_LIST case.
			String URL = "https://messenger.example/app/api.php/chat/notfriendListUser";
			HttpPost httppost = new HttpPost(URL);
			Log.d(TAG, "httppost : "+httppost);
			
			
			
			
			
			// This is the same https scheme and host-name check as the other methods, with a fresh
			// manager for this request.
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
			DefaultHttpClient mhttpclient = new DefaultHttpClient(mgr, httpclient.getParams());

			// Set verifier 
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			
			
			// The one-argument form encodes in the library's default charset, and the only field
			// here is the user id.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse mHttpResponse = mhttpclient.execute(httppost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				StringBuilder decodedResponse_content = new StringBuilder();
				InputStream is_content;
				is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader reader_content = new InputStreamReader(is_content, "UTF-8");
				int ch_content;
				while ((ch_content = reader_content.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: "+ decodedResponse_content.toString());
				
				// On 200 this body is parsed into the list that replaces the stored add-friend
				// list.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// Any Exception becomes FAILURE, and the previously stored add-friend list stays
			// unchanged.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}
	
	/***
	 * 
	 * @param mUserId
	 * @param mKeyword
	 * Description: Search users by keyword.
	 */
	public OperationOutcome searchUser(String mUserId,String mKeyword){
		
		Log.d(TAG, "Inside searchUser()");
		
		// A new outcome per search means results never carry over between keywords.
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("userId", mUserId));
			Log.d(TAG, "userId: "+mUserId);
			// The keyword is sent as given, with no trimming or empty check here, so an empty
			// keyword is sent as an empty field.
			nameValuePairs.add(new BasicNameValuePair("keyword", mKeyword));
			Log.d(TAG, "keyword: "+mKeyword);
			
			final HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = CONNECTION_TIME_OUT;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			  // Set the default socket timeout (SO_TIMEOUT) 
			  // in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = SOCKETTIME_OUT;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			        
			// This client carries the timeouts, and the request runs on the client built from its
			// parameters below.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// The reply is parsed by parseSearchAddFriendUserList in the SEARCH_USER case.
			String URL = "https://messenger.example/app/api.php/chat/searchuser";
			HttpPost httppost = new HttpPost(URL);
			Log.d(TAG, "httppost : "+httppost);
			
			
			
			
			
			// This is the same https scheme and host-name setup as the other methods, rebuilt for
			// this search.
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
			DefaultHttpClient mhttpclient = new DefaultHttpClient(mgr, httpclient.getParams());

			// Set verifier 
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			// UTF-8 form encoding carries non-ASCII search text correctly. For example, the
			// keyword é is sent as keyword=%C3%A9.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
			HttpResponse mHttpResponse = mhttpclient.execute(httppost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				StringBuilder decodedResponse_content = new StringBuilder();
				InputStream is_content;
				is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader reader_content = new InputStreamReader(is_content, "UTF-8");
				int ch_content;
				while ((ch_content = reader_content.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: "+ decodedResponse_content.toString());
				
				// On 200 this body becomes the input to the search parser, whose list replaces the
				// stored search results.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// Any Exception becomes FAILURE, and the stored search list from the previous keyword
			// stays in place.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}
	
	/***
	 * 
	 * @param mUserId
	 * Description: Fetch the friend requests waiting for the user's answer.
	 */
	public OperationOutcome getPendingFriendRequests(String mUserId){
		
		Log.d(TAG, "Inside getPendingFriendRequests()");
		
		// The outcome is created fresh and holds a body only after a 200 reply.
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// Only the user id is sent. The route, not the fields, is what separates this request
			// from the sent-requests request below.
			nameValuePairs.add(new BasicNameValuePair("userId", mUserId));
			Log.d(TAG, "userId: "+mUserId);
			
			
			final HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = CONNECTION_TIME_OUT;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			  // Set the default socket timeout (SO_TIMEOUT) 
			  // in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = SOCKETTIME_OUT;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			        
			// This client carries the timeouts, and the request runs on the client built over the
			// scheme registry below.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// The reply is parsed by parsePendingFriendRequestList in the
			// GET_PENDING_FRIEND_REQUEST_LIST case.
			String URL = "https://messenger.example/app/api.php/chat/pendingfrndrequest";
			HttpPost httppost = new HttpPost(URL);
			Log.d(TAG, "httppost : "+httppost);

			
			
			
			
			// This is the same https scheme and host-name setup as the other methods, rebuilt for
			// this request.
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
			DefaultHttpClient mhttpclient = new DefaultHttpClient(mgr, httpclient.getParams());

			// Set verifier 
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			
			
			// The one-argument form encodes in the library's default charset, and the single field
			// here is the user id.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse mHttpResponse = mhttpclient.execute(httppost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				StringBuilder decodedResponse_content = new StringBuilder();
				InputStream is_content;
				is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader reader_content = new InputStreamReader(is_content, "UTF-8");
				int ch_content;
				while ((ch_content = reader_content.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: "+ decodedResponse_content.toString());
				
				// On 200 this body is parsed into the list stored as the pending friend requests.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// Any Exception becomes FAILURE, and the stored pending list keeps its earlier
			// contents.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}
	
	/***
	 * 
	 * @param mUserId
	 * Description: Fetch the friend requests the user has sent.
	 */
	public OperationOutcome getAllSentFriendRequests(String mUserId){
		
		Log.d(TAG, "Inside getPendingFriendRequests()");
		
		// The outcome is fresh per call, so a failed request returns no body at all.
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			// Add your data 
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// The fields are identical to those of getPendingFriendRequests. Only the route below
			// differs.
			nameValuePairs.add(new BasicNameValuePair("userId", mUserId));
			Log.d(TAG, "userId: "+mUserId);
			
			
			final HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = CONNECTION_TIME_OUT;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			  // Set the default socket timeout (SO_TIMEOUT) 
			  // in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = SOCKETTIME_OUT;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			        
			// This client carries the timeouts, and execution goes through the client built from
			// its parameters below.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// The reply is parsed by parseAllSentFriendRequestList in the
			// GET_ALL_SENT_FRINEND_REQUEST case.
			String URL = "https://messenger.example/app/api.php/chat/pendinguserrequest";
			HttpPost httppost = new HttpPost(URL);
			Log.d(TAG, "httppost : "+httppost);

			
			
			
			
			// This is the same https scheme and host-name setup as in the other methods.
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
			DefaultHttpClient mhttpclient = new DefaultHttpClient(mgr, httpclient.getParams());

			// Set verifier 
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			
			
			// The one-argument form encodes in the library's default charset, and the only field
			// is the user id.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse mHttpResponse = mhttpclient.execute(httppost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				StringBuilder decodedResponse_content = new StringBuilder();
				InputStream is_content;
				is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader reader_content = new InputStreamReader(is_content, "UTF-8");
				int ch_content;
				while ((ch_content = reader_content.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: "+ decodedResponse_content.toString());
				
				// On 200 this body is parsed into the stored list of sent friend requests.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// Any Exception becomes FAILURE, and the stored sent-request list stays as it was.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}
		
	/***
	 * 
	 * @param mAddNewFriendRequest
	 * Description: Send a friend request from the user to another user.
	 */
	public OperationOutcome addNewFriendRequest(HashMap<String, String> mAddNewFriendRequest){
		
		Log.d(TAG, "Inside addNewFriendRequest()");
		
		// The outcome starts unset for each request and is filled by the switch or the catch block
		// below.
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// The map must hold userId for the sender and frnduserid for the user who receives the
			// friend request.
			nameValuePairs.add(new BasicNameValuePair("userId", mAddNewFriendRequest.get("userId")));
			Log.d(TAG, "userId: "+mAddNewFriendRequest.get("userId"));
			nameValuePairs.add(new BasicNameValuePair("frnduserid", mAddNewFriendRequest.get("frnduserid")));
			Log.d(TAG, "frnduserid: "+mAddNewFriendRequest.get("frnduserid"));
			
			final HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = CONNECTION_TIME_OUT;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			  // Set the default socket timeout (SO_TIMEOUT) 
			  // in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = SOCKETTIME_OUT;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			        
			// This client carries the timeouts, and the request runs on the client built over the
			// scheme registry below.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// The reply is parsed by parseAddFriendRequestResponse in the ADD_NEW_FRIEND_REQUEST
			// case.
			String URL = "https://messenger.example/app/api.php/chat/addNewFriend";
			HttpPost httppost = new HttpPost(URL);
			Log.d(TAG, "httppost : "+httppost);

			
			
			
			
			
			// This is the same https scheme and host-name setup as the other methods, rebuilt for
			// this call.
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
			DefaultHttpClient mhttpclient = new DefaultHttpClient(mgr, httpclient.getParams());

			// Set verifier 
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			
			
			// The one-argument form encodes in the library's default charset, and both fields are
			// ids.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse mHttpResponse = mhttpclient.execute(httppost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				StringBuilder decodedResponse_content = new StringBuilder();
				InputStream is_content;
				is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader reader_content = new InputStreamReader(is_content, "UTF-8");
				int ch_content;
				while ((ch_content = reader_content.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: "+ decodedResponse_content.toString());
				
				// On 200 this body is parsed into the string stored as the add-friend result.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// Any Exception becomes FAILURE, and the stored add-friend result keeps its earlier
			// value.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}
	
	/***
	 * 
	 * @param mResponseFriendRequestParameter
	 * Description: Approve or deny a friend request.
	 */
	public OperationOutcome responsesFriendRequest(HashMap<String, String> mResponseFriendRequestParameter){
		
		Log.d(TAG, "Inside responsesFriendRequest()");
		
		// A fresh outcome means an answer that fails returns no body from an earlier call.
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("userId", mResponseFriendRequestParameter.get("userId")));
			Log.d(TAG, "userId: "+mResponseFriendRequestParameter.get("userId"));
			nameValuePairs.add(new BasicNameValuePair("frnduserid", mResponseFriendRequestParameter.get("frnduserid")));
			Log.d(TAG, "frnduserid: "+mResponseFriendRequestParameter.get("frnduserid"));
			// approve_or_deny is sent exactly as the map holds it. This method neither checks nor
			// converts the value, so the caller must supply the form the server expects.
			nameValuePairs.add(new BasicNameValuePair("approve_or_deny", mResponseFriendRequestParameter.get("approve_or_deny")));
			Log.d(TAG, "approve_or_deny: "+mResponseFriendRequestParameter.get("approve_or_deny"));
			
			final HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = CONNECTION_TIME_OUT;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			  // Set the default socket timeout (SO_TIMEOUT) 
			  // in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = SOCKETTIME_OUT;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			        
			// This client carries the timeouts, and the request runs on the client built from its
			// parameters below.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// The reply is parsed by parseFriendRequestResponse in the FRIEND_REQUEST_RESPONSE
			// case.
			String URL = "https://messenger.example/app/api.php/chat/responseOfFriendReqs";
			HttpPost httppost = new HttpPost(URL);
			Log.d(TAG, "httppost : "+httppost);

			
			
			
			
			
			// This is the same https scheme and host-name setup as the other methods.
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
			DefaultHttpClient mhttpclient = new DefaultHttpClient(mgr, httpclient.getParams());

			// Set verifier 
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			
			
			// The one-argument form encodes in the library's default charset, and all three values
			// come straight from the map.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse mHttpResponse = mhttpclient.execute(httppost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				StringBuilder decodedResponse_content = new StringBuilder();
				InputStream is_content;
				is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader reader_content = new InputStreamReader(is_content, "UTF-8");
				int ch_content;
				while ((ch_content = reader_content.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: "+ decodedResponse_content.toString());
				
				// On 200 this body is parsed into the stored friend-request response result.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// Any Exception becomes FAILURE, and the stored response result from any earlier
			// answer stays.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}
	
	/***
	 * 
	 * @param mUserId
	 * Description: Fetch the user's friend list, sending the app version along.
	 */
	public OperationOutcome getFriendList(String mUserId){
		
		Log.d(TAG, "Inside getFriendList()");
		
		// The outcome is fresh and carries a body only on a 200 reply.
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// The friend list is requested for this user id.
			nameValuePairs.add(new BasicNameValuePair("userId", mUserId));
			// The version code is turned into a String by concatenation with an empty string. For
			// example, a version code of 23 is sent as version=23.
			nameValuePairs.add(new BasicNameValuePair("version", ""+InformationStorage.getInstance().getAppVersionCode()));
			Log.d(TAG, "userId: "+mUserId);
			
			final HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = CONNECTION_TIME_OUT;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			  // Set the default socket timeout (SO_TIMEOUT) 
			  // in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = SOCKETTIME_OUT;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			        
			// This client carries the timeouts, and the request runs on the client built over the
			// scheme registry below.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			
			// The reply is parsed into OnlineUserInfo objects by parseFriendListResponse in the
			// GET_FRIEND_LIST case.
			String URL = "https://messenger.example/app/api.php/chat/freindlist_v";
			HttpPost httppost = new HttpPost(URL);
			Log.d(TAG, "httppost : "+httppost);
			
			
			
			
			
			
			// This is the same https scheme and host-name setup as in the other methods, rebuilt
			// here.
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
			DefaultHttpClient mhttpclient = new DefaultHttpClient(mgr, httpclient.getParams());

			// Set verifier 
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			
			
			// The one-argument form encodes in the library's default charset, and both fields are
			// an id and a number.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse mHttpResponse = mhttpclient.execute(httppost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				StringBuilder decodedResponse_content = new StringBuilder();
				InputStream is_content;
				is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader reader_content = new InputStreamReader(is_content, "UTF-8");
				int ch_content;
				while ((ch_content = reader_content.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: "+ decodedResponse_content.toString());
				
				// On 200 this body is what parseFriendListResponse turns into the list stored with
				// setfList.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// Any Exception becomes FAILURE, and the stored friend list keeps its previous
			// contents.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}
	
	/***
	 * 
	 * @param SendMessageParameter
	 * Description: Send a text message to a friend.
	 */
	public OperationOutcome sendMessage(HashMap<String, Object> SendMessageParameter){
		
		Log.d(TAG, "Inside sendMessage()");
		
		// The outcome starts unset for each message sent.
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// Each value is cast to String. A non-String value throws ClassCastException, which
			// the catch block turns into FAILURE before anything is sent. A missing key casts null
			// and sends the field with no value.
			nameValuePairs.add(new BasicNameValuePair("userId", (String) SendMessageParameter.get("userId")));
			Log.d(TAG, "userId: "+SendMessageParameter.get("userId"));
			nameValuePairs.add(new BasicNameValuePair("frnduserid", (String) SendMessageParameter.get("frnduserid")));
			Log.d(TAG, "frnduserid: "+SendMessageParameter.get("frnduserid"));
			// The message text is one form field. Its encoding is chosen where the entity is built
			// below.
			nameValuePairs.add(new BasicNameValuePair("msg", (String) SendMessageParameter.get("msg")));
			Log.d(TAG, "msg: "+SendMessageParameter.get("msg"));
			// The timestamp is sent as the String the caller put in the map. This method neither
			// creates nor checks it.
			nameValuePairs.add(new BasicNameValuePair("timestamp", (String) SendMessageParameter.get("timestamp")));
			Log.d(TAG, "timestamp: "+SendMessageParameter.get("timestamp"));
			
			final HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = CONNECTION_TIME_OUT;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			  // Set the default socket timeout (SO_TIMEOUT) 
			  // in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = SOCKETTIME_OUT;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			        
			// This client carries the timeouts, and the request runs on the client built from its
			// parameters below.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			
			
			// The reply is parsed by parseSendMessageResponse into the send-message slot, which is
			// shared with group and multi-recipient sends.
			String URL = "https://messenger.example/app/api.php/chat/sendMessage";
			HttpPost httppost = new HttpPost(URL);
			Log.d(TAG, "httppost : "+httppost);
			
			
			
			
			
			
			// This is the same https scheme and host-name setup as the other methods, rebuilt for
			// this send.
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
			DefaultHttpClient mhttpclient = new DefaultHttpClient(mgr, httpclient.getParams());

			// Set verifier 
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			
			
			// UTF-8 is given explicitly, as in every request that carries text a user typed. The
			// one-argument form encodes with ISO-8859-1, which cannot carry characters outside
			// Latin-1 in the message text.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
			// The send blocks until the reply headers arrive, for up to the connect and read
			// timeouts.
			HttpResponse mHttpResponse = mhttpclient.execute(httppost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				StringBuilder decodedResponse_content = new StringBuilder();
				InputStream is_content;
				is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader reader_content = new InputStreamReader(is_content, "UTF-8");
				int ch_content;
				while ((ch_content = reader_content.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: "+ decodedResponse_content.toString());
				
				// On 200 this body is parsed into the shared send-message result.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// Any Exception becomes FAILURE. The message is then not known to have reached the
			// server, and the stored send result keeps its earlier value.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}
	
	/***
	 * 
	 * @param SendMessageParameter
	 * Description: Send one text message to several friends and groups as a JSON body.
	 */
	public OperationOutcome sendMultipleTextMessage(HashMap<String, Object> SendMessageParameter){
		
		Log.d(TAG, "Inside sendMultipleTextMessage()");
		
		// The outcome starts unset and is filled by the switch or the catch block below.
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			// Unlike the other requests, this body is a JSON object rather than a form.
			JSONObject jsonnameValuePairs = new JSONObject();
			// userId is put into the object as it is, without a cast. Under org.json, putting a
			// null value removes the key, so a missing userId is simply absent from the body.
			jsonnameValuePairs.put("userId", SendMessageParameter.get("userId"));
			Log.d(TAG, "userId: "+SendMessageParameter.get("userId"));
			// Only msg is cast to String, so a non-String value here throws ClassCastException and
			// ends as FAILURE.
			jsonnameValuePairs.put("msg", (String) SendMessageParameter.get("msg"));
			Log.d(TAG, "msg: "+SendMessageParameter.get("msg"));
			
			// The array stays empty when no friend ids are given, so the frnduserid key is always
			// present in the body.
			JSONArray frIdArray = new JSONArray();
			if(SendMessageParameter.get("frnduserid")!=null){
				// The value must be a String array. Any other type throws ClassCastException,
				// which the catch block turns into FAILURE.
				for(String id:(String[]) SendMessageParameter.get("frnduserid")){
					frIdArray.put(id);
				}
			}
			// For frnduserid {"7","9"} and no groupId, the body holds frnduserid ["7","9"] and
			// groupId []. It also holds userId, msg and timestamp, in no guaranteed key order.
			jsonnameValuePairs.put("frnduserid", frIdArray);
			Log.d(TAG, "frnduserid: "+frIdArray.toString());
			
			// Group ids are gathered the same way as the friend ids and may likewise be left
			// empty.
			JSONArray groupIdArray = new JSONArray();
			if(SendMessageParameter.get("groupId")!=null){
				for(String id:(String[]) SendMessageParameter.get("groupId")){
					groupIdArray.put(id);
				}
			}
			jsonnameValuePairs.put("groupId", groupIdArray);
			Log.d(TAG, "groupId: "+groupIdArray.toString());
			
			// The timestamp is put uncast and is dropped from the body if the map has no value for
			// it.
			jsonnameValuePairs.put("timestamp", SendMessageParameter.get("timestamp"));
			Log.d(TAG, "timestamp: "+SendMessageParameter.get("timestamp"));
			
			final HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = CONNECTION_TIME_OUT;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			  // Set the default socket timeout (SO_TIMEOUT) 
			  // in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = SOCKETTIME_OUT;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			        
			// This client carries the timeouts, and the request runs on the client built from its
			// parameters below.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			
			
			// The reply is parsed by parseSendMultipleMessageResponse, and its result goes into
			// the shared send-message slot.
			String URL = "https://messenger.example/app/api.php/chat/sendMessagemultipleuser";
			HttpPost httppost = new HttpPost(URL);
			// These two headers declare a JSON body and ask for a JSON reply. The entity below
			// supplies only the bytes and their UTF-8 encoding.
			httppost.setHeader("Content-type", "application/json");
			httppost.setHeader("Accept", "application/json");
			Log.d(TAG, "httppost : "+httppost+", Paramters: "+jsonnameValuePairs.toString());
			
			
			
			
			
			// This is the same https scheme and host-name setup as the other methods.
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
			DefaultHttpClient mhttpclient = new DefaultHttpClient(mgr, httpclient.getParams());

			// Set verifier 
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			// The JSON text is encoded as UTF-8 bytes, so message text in any script survives the
			// trip.
			httppost.setEntity(new StringEntity(jsonnameValuePairs.toString(), "UTF-8"));
			HttpResponse mHttpResponse = mhttpclient.execute(httppost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				StringBuilder decodedResponse_content = new StringBuilder();
				InputStream is_content;
				is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader reader_content = new InputStreamReader(is_content, "UTF-8");
				int ch_content;
				while ((ch_content = reader_content.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: "+ decodedResponse_content.toString());
				
				// On 200 this body is the input to parseSendMultipleMessageResponse.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// Any Exception becomes FAILURE, including a ClassCastException from the array casts
			// above.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}
	
	/***
	 * 
	 * @param SendMessageParameter
	 * Description: Send a text message to a group.
	 */
	public OperationOutcome sendGroupMessage(HashMap<String, Object> SendMessageParameter){
		
		Log.d(TAG, "Inside sendGroupMessage()");
		
		// The outcome starts unset for each group message sent.
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// Every value is cast to String, as in sendMessage, so a non-String value ends as
			// FAILURE before sending.
			nameValuePairs.add(new BasicNameValuePair("userId", (String) SendMessageParameter.get("userId")));
			Log.d(TAG, "userId: "+SendMessageParameter.get("userId"));
			// The group id replaces the frnduserid of a one-to-one send. Otherwise the fields
			// match sendMessage.
			nameValuePairs.add(new BasicNameValuePair("groupId", (String) SendMessageParameter.get("groupId")));
			Log.d(TAG, "groupId: "+SendMessageParameter.get("groupId"));
			nameValuePairs.add(new BasicNameValuePair("msg", (String) SendMessageParameter.get("msg")));
			Log.d(TAG, "msg: "+SendMessageParameter.get("msg"));
			nameValuePairs.add(new BasicNameValuePair("timestamp", (String) SendMessageParameter.get("timestamp")));
			Log.d(TAG, "timestamp: "+SendMessageParameter.get("timestamp"));
			
			final HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = CONNECTION_TIME_OUT;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			  // Set the default socket timeout (SO_TIMEOUT) 
			  // in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = SOCKETTIME_OUT;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			        
			// This client carries the timeouts, and the request runs on the client built over the
			// scheme registry below.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			
			
			// Group messages post to chat/sendMessage_v, and the reply is parsed by
			// parseSendMessageResponse into the shared send-message slot.
			String URL = "https://messenger.example/app/api.php/chat/sendMessage_v";
			HttpPost httppost = new HttpPost(URL);
			Log.d(TAG, "httppost : "+httppost);
			
			
			
			
			
			
			
			// This is the same https scheme and host-name setup as the other methods, rebuilt for
			// this send.
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
			DefaultHttpClient mhttpclient = new DefaultHttpClient(mgr, httpclient.getParams());

			// Set verifier 
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			
			
			// UTF-8 form encoding keeps group message text in any script intact.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
			HttpResponse mHttpResponse = mhttpclient.execute(httppost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				StringBuilder decodedResponse_content = new StringBuilder();
				InputStream is_content;
				is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader reader_content = new InputStreamReader(is_content, "UTF-8");
				int ch_content;
				while ((ch_content = reader_content.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: "+ decodedResponse_content.toString());
				
				// On 200 this body is parsed into the send-message result shared with the other
				// two send cases.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// Any Exception becomes FAILURE, and the stored send result keeps its earlier value.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}
	
	/***
	 * 
	 * @param UserId
	 * Description: Log the user out on the server.
	 */
	public OperationOutcome userLogout(String UserId){
		
		Log.d(TAG, "Inside userLogout()");
		
		// The outcome is created fresh for the logout request.
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			// Add your data 
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// Only the user id is sent, and nothing local is cleared in this method.
			nameValuePairs.add(new BasicNameValuePair("userId", UserId));
			Log.d(TAG, "userId: "+UserId);
			
			final HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = CONNECTION_TIME_OUT;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			  // Set the default socket timeout (SO_TIMEOUT) 
			  // in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = SOCKETTIME_OUT;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			        
			// This client carries the timeouts, and the request runs on the client built from its
			// parameters below.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			
			// The reply is parsed by parseUserLogoutResponse in the USER_LOGOUT case.
			String URL = "https://messenger.example/app/api.php/chat/logout";
			HttpPost httppost = new HttpPost(URL);
			Log.d(TAG, "httppost : "+httppost);
			
			
			
			
			
			// This is the same https scheme and host-name setup as the other methods.
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
			DefaultHttpClient mhttpclient = new DefaultHttpClient(mgr, httpclient.getParams());

			// Set verifier 
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			
			
			// The one-argument form encodes in the library's default charset, and the only field
			// is the user id.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse mHttpResponse = mhttpclient.execute(httppost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				StringBuilder decodedResponse_content = new StringBuilder();
				InputStream is_content;
				is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader reader_content = new InputStreamReader(is_content, "UTF-8");
				int ch_content;
				while ((ch_content = reader_content.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: "+ decodedResponse_content.toString());
				
				// On 200 this body is parsed into the stored logout response.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// Any Exception becomes FAILURE, and the stored logout response stays as it was.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}
	
	
	
	
	/**
	 * 
	 * @param mUserId
	 * @param grInfo group name, member ids and image path
	 * @return the outcome of the request
	 */
	public OperationOutcome createGroups(String mUserId,HashMap<String, String> grInfo){
		
		Log.d(TAG, "Inside updateProfile()");
		
		// The outcome starts unset and receives a body only after a 200 reply.
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			// grInfo must hold an image path. A null path makes the File constructor throw
			// NullPointerException, which the catch block turns into FAILURE before anything is
			// sent.
			File tempFile = new File(grInfo.get("image"));
			
			// A multipart body is used because the group image is uploaded as a file part next to
			// the text fields.
			MultipartEntityBuilder entity = MultipartEntityBuilder.create();
			// The builder charset governs part headers such as the image file name. Each text part
			// below names UTF-8 itself, and the builder stays in its default mode.
			entity.setCharset(MIME.UTF8_CHARSET);
			
			// The creator's id is sent on its own here and is also appended to the member list
			// below.
			entity.addTextBody("userId", mUserId, ContentType.create("text/plain", MIME.UTF8_CHARSET));
			Log.i(TAG, "userId"+mUserId);

			// The creator is appended to the comma-separated member ids. For example, frnduserid
			// 4,7 with user id 12 sends 4,7,12. If the key is missing, string concatenation gives
			// null,12.
			entity.addTextBody("frnduserid", grInfo.get("frnduserid")+","+mUserId, ContentType.create("text/plain", MIME.UTF8_CHARSET));
			Log.i(TAG, "frnduserid"+grInfo.get("frnduserid"));
			
			// type is always create in this method.
			entity.addTextBody("type", "create", ContentType.create("text/plain", MIME.UTF8_CHARSET));
			Log.i(TAG, "type"+"create");
			
			// The group name is sent as UTF-8 text, so names in any script arrive intact.
			entity.addTextBody("name", grInfo.get("name"), ContentType.create("text/plain", MIME.UTF8_CHARSET));
			Log.i(TAG, "type"+"create");

			// The image file is read only when the body is written. A missing file therefore fails
			// inside execute and ends as FAILURE.
			entity.addBinaryBody("image", tempFile, ContentType.MULTIPART_FORM_DATA, tempFile.getName());
			Log.i(TAG, "image"+tempFile);
			
			final HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = CONNECTION_TIME_OUT;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			  // Set the default socket timeout (SO_TIMEOUT) 
			  // in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = SOCKETTIME_OUT;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			        
			// This client carries the timeouts, and the request runs on the client built from its
			// parameters below.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// Group creation posts to a standalone script, as registration does. The reply is
			// parsed by parseCreateGroupResponse.
			String URL = "https://messenger.example/app/create_group.php";
			HttpPost httppost = new HttpPost(URL);
			Log.d(TAG, "httppost : "+httppost);
			
			
			
			
			
			// This is the same https scheme and host-name setup as the other methods, rebuilt for
			// this upload.
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
			DefaultHttpClient mhttpclient = new DefaultHttpClient(mgr, httpclient.getParams());

			// Set verifier 
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			
			
			
			// build freezes the parts added above into the request body.
			httppost.setEntity(entity.build());
			HttpResponse mHttpResponse = mhttpclient.execute(httppost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				StringBuilder decodedResponse_content = new StringBuilder();
				InputStream is_content;
				is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader reader_content = new InputStreamReader(is_content, "UTF-8");
				int ch_content;
				while ((ch_content = reader_content.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: "+ decodedResponse_content.toString());
				
				// On 200 this body is parsed into the create-group slot, which the add, remove and
				// rename cases also write.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// Any Exception becomes FAILURE, including file errors from the image part.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}
	
	/**
	 * 
	 * @param mUserId
	 * @param grInfo group id and ids of the members to add
	 * @return the outcome of the request
	 */
	public OperationOutcome addGroupMembers(String mUserId,HashMap<String, String> grInfo){
		
		Log.d(TAG, "Inside addGroupMembers()");
		
		// The outcome starts unset for each add-member request.
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			
			// This list has no initial capacity and grows as the three pairs are added.
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("userId", mUserId));
			Log.i(TAG, "userId"+mUserId);
			// Member ids are passed as one string, exactly as stored in grInfo. Unlike
			// createGroups, the caller's own id is not appended here.
			nameValuePair.add(new BasicNameValuePair("frnduserid", grInfo.get("frnduserid")));
			Log.i(TAG, "frnduserid"+grInfo.get("frnduserid"));
			// groupId identifies the existing group that the members join.
			nameValuePair.add(new BasicNameValuePair("groupId", grInfo.get("groupId")));
			Log.i(TAG, "groupId"+grInfo.get("groupId"));
			
			final HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = CONNECTION_TIME_OUT;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			  // Set the default socket timeout (SO_TIMEOUT) 
			  // in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = SOCKETTIME_OUT;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			        
			// This client carries the timeouts, and the request runs on the client built over the
			// scheme registry below.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// The reply is parsed by parseAddGroupMemberResponse and stored in the create-group
			// slot.
			String URL = "https://messenger.example/app/api.php/chat/AddgroupUser";
			HttpPost httppost = new HttpPost(URL);
			Log.d(TAG, "httppost : "+httppost);
			
			
			
			
			
			// This is the same https scheme and host-name setup as the other methods.
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
			DefaultHttpClient mhttpclient = new DefaultHttpClient(mgr, httpclient.getParams());

			// Set verifier 
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			
			
			
			// The one-argument form encodes in the library's default charset, and all three fields
			// are ids.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			HttpResponse mHttpResponse = mhttpclient.execute(httppost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				StringBuilder decodedResponse_content = new StringBuilder();
				InputStream is_content;
				is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader reader_content = new InputStreamReader(is_content, "UTF-8");
				int ch_content;
				while ((ch_content = reader_content.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: "+ decodedResponse_content.toString());
				
				// On 200 this body is parsed into the create-group response slot.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// Any Exception becomes FAILURE, and the create-group slot keeps whatever group
			// request wrote it last.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}
	
	/**
	 * 
	 * @param mUserId
	 * @param grInfo group id and ids of the members to remove
	 * @return the outcome of the request
	 */
	public OperationOutcome removeGroupMembers(String mUserId,HashMap<String, String> grInfo){
		
		Log.d(TAG, "Inside removeGroupMembers()");
		
		// The outcome starts unset for each removal request.
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			
			// The same three fields as addGroupMembers are sent, to a different route.
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("userId", mUserId));
			Log.i(TAG, "userId"+mUserId);
			// Here frnduserid holds the ids to remove, sent as one string exactly as stored in
			// grInfo.
			nameValuePair.add(new BasicNameValuePair("frnduserid", grInfo.get("frnduserid")));
			Log.i(TAG, "frnduserid"+grInfo.get("frnduserid"));
			nameValuePair.add(new BasicNameValuePair("groupId", grInfo.get("groupId")));
			Log.i(TAG, "groupId"+grInfo.get("groupId"));
			
			final HttpParams httpParameters = new BasicHttpParams();

	        // The same connect and read limits as the other methods are applied to this request.
	        HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIME_OUT);

	        HttpConnectionParams.setSoTimeout(httpParameters, SOCKETTIME_OUT);

	        // No scheme registry or verifier is set up in this method. The https URL is served by
	        // this client's default scheme registry.
	        HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// The reply is parsed by parseAddGroupMemberResponse into the create-group slot.
			String URL = "https://messenger.example/app/api.php/chat/RemovegroupUser";
			HttpPost httppost = new HttpPost(URL);
			
			Log.d(TAG, "httppost : "+httppost);
			
			// The one-argument form encodes in the library's default charset, and all three fields
			// are ids.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			// This timeout client itself executes the request.
			HttpResponse mHttpResponse = httpclient.execute(httppost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				StringBuilder decodedResponse_content = new StringBuilder();
				InputStream is_content;
				is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader reader_content = new InputStreamReader(is_content, "UTF-8");
				int ch_content;
				while ((ch_content = reader_content.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: "+ decodedResponse_content.toString());
				
				// On 200 this body is parsed by the add-member parser into the create-group slot.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// Any Exception becomes FAILURE, and the create-group slot keeps its previous value.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}
	
	/**
	 * 
	 * @param mUserId
	 * @param grInfo group id and the new group name
	 * @return the outcome of the request
	 */
	public OperationOutcome updateGroupName(String mUserId,HashMap<String, String> grInfo){
		
		Log.d(TAG, "Inside updateGroupName()");
		
		// The outcome starts unset for each rename.
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			// This list grows as needed to hold the three pairs added below.
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("userId", mUserId));
			Log.i(TAG, "userId"+mUserId);
			// The new group name comes from grInfo under the key name, the same key that
			// createGroups reads.
			nameValuePair.add(new BasicNameValuePair("name", grInfo.get("name")));
			Log.i(TAG, "name"+grInfo.get("name"));
			// groupId selects the group that is renamed.
			nameValuePair.add(new BasicNameValuePair("groupId", grInfo.get("groupId")));
			Log.i(TAG, "groupId"+grInfo.get("groupId"));
			
			final HttpParams httpParameters = new BasicHttpParams();

	        HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIME_OUT);

	        HttpConnectionParams.setSoTimeout(httpParameters, SOCKETTIME_OUT);

	        // This client carries the timeouts, and the request runs on the client built from its
	        // parameters below.
	        HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// The reply is parsed by parseAddGroupMemberResponse into the create-group slot.
			String URL = "https://messenger.example/app/api.php/chat/groupNameUpdate";
			HttpPost httppost = new HttpPost(URL);
			
			Log.d(TAG, "httppost : "+httppost);
			
			
			
			// This is the same https scheme and host-name setup as most of the other methods.
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
			DefaultHttpClient mhttpclient = new DefaultHttpClient(mgr, httpclient.getParams());

			// Set verifier 
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			
			// UTF-8 form encoding keeps a group name in any script intact.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePair,"UTF-8"));
			HttpResponse mHttpResponse = mhttpclient.execute(httppost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				StringBuilder decodedResponse_content = new StringBuilder();
				InputStream is_content;
				is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader reader_content = new InputStreamReader(is_content, "UTF-8");
				int ch_content;
				while ((ch_content = reader_content.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: "+ decodedResponse_content.toString());
				
				// On 200 this body is parsed into the create-group response slot.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// Any Exception becomes FAILURE, and the create-group slot is left unchanged.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}
	
	/***
	 * 
	 * @param ChatHistoryParameter
	 * Description: Fetch one page of a group's chat history.
	 */
	public OperationOutcome getGroupChatHistory(HashMap<String, String> ChatHistoryParameter){
		
		Log.d(TAG, "Inside getChatHistory()");
		
		// The outcome starts unset and gets a body only on a 200 reply.
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// The map is the same one that getChatHistory reads, so it must hold userId, groupId
			// and page for this call.
			nameValuePairs.add(new BasicNameValuePair("userId", ChatHistoryParameter.get("userId")));
			Log.d(TAG, "userId: "+ChatHistoryParameter.get("userId"));
			// groupId takes the place of frnduserid in the one-to-one history request.
			nameValuePairs.add(new BasicNameValuePair("groupId", ChatHistoryParameter.get("groupId")));
			Log.d(TAG, "groupId: "+ChatHistoryParameter.get("groupId"));
			// The page is passed through as stored, and no default is supplied here.
			nameValuePairs.add(new BasicNameValuePair("page", ChatHistoryParameter.get("page")));
			Log.d(TAG, "page: "+ChatHistoryParameter.get("page"));
			
			final HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = CONNECTION_TIME_OUT;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			  // Set the default socket timeout (SO_TIMEOUT) 
			  // in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = SOCKETTIME_OUT;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			        
			// This client carries the timeouts, and the request runs on the client built over the
			// scheme registry below.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// The reply is parsed into a GroupMessageInfo list by parseGroupChatHistiryResponse.
			String URL = "https://messenger.example/app/api.php/chat/chatMessage_v";
			HttpPost httppost = new HttpPost(URL);
			Log.d(TAG, "httppost : "+httppost);
			
			
			
			
			
			// This is the same https scheme and host-name setup as the other methods.
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
			DefaultHttpClient mhttpclient = new DefaultHttpClient(mgr, httpclient.getParams());

			// Set verifier 
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			
			
			// The one-argument form encodes in the library's default charset, and the fields are
			// two ids and a page number.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse mHttpResponse = mhttpclient.execute(httppost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				// The body is decoded as UTF-8 through a buffered reader, as in getChatHistory, so
				// group message text in any script reaches the parser intact.
				InputStream is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader inputStreamReader = new InputStreamReader(is_content, "UTF-8");
				BufferedReader br = new BufferedReader(inputStreamReader);
				
				StringBuilder decodedResponse_content = new StringBuilder();
				int ch_content;
				while ((ch_content = br.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: UTF-8"+ decodedResponse_content.toString());
				
				// On 200 this body is parsed into the stored group chat history list.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// Any Exception becomes FAILURE, and the stored group history keeps its earlier
			// contents.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}
	
	/***
	 * 
	 * @param exitHuddleParameter
	 * Description: Let the user leave a group.
	 */
	public OperationOutcome exitHuddle(HashMap<String, String> exitHuddleParameter){
		
		Log.d(TAG, "Inside exitHuddle()");
		
		// The outcome starts unset for each leave-group request.
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// The map here is the delete-friend map from InformationStorage, so it must hold
			// userId for the member who leaves.
			nameValuePairs.add(new BasicNameValuePair("userId", exitHuddleParameter.get("userId")));
			Log.d(TAG, "userId: "+exitHuddleParameter.get("userId"));
			// The map must also hold groupId for this request. deleteFriend reads frnduserid from
			// the same map instead.
			nameValuePairs.add(new BasicNameValuePair("groupId", exitHuddleParameter.get("groupId")));
			Log.d(TAG, "groupId: "+exitHuddleParameter.get("groupId"));
			
			final HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = CONNECTION_TIME_OUT;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			  // Set the default socket timeout (SO_TIMEOUT) 
			  // in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = SOCKETTIME_OUT;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			        
			// This client carries the timeouts, and the request runs on the client built from its
			// parameters below.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// The reply is parsed by parseDeleteFriendResponse into the delete-friend slot.
			String URL = "https://messenger.example/app/api.php/chat/LeftgroupUser";
			HttpPost httppost = new HttpPost(URL);
			Log.d(TAG, "httppost : "+httppost);
			
			
			
			
			
			// This is the same https scheme and host-name setup as the other methods.
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
			DefaultHttpClient mhttpclient = new DefaultHttpClient(mgr, httpclient.getParams());

			// Set verifier 
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			
			
			// The one-argument form encodes in the library's default charset, and both fields are
			// ids.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse mHttpResponse = mhttpclient.execute(httppost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				StringBuilder decodedResponse_content = new StringBuilder();
				InputStream is_content;
				is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader reader_content = new InputStreamReader(is_content, "UTF-8");
				int ch_content;
				while ((ch_content = reader_content.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: "+ decodedResponse_content.toString());
				
				// On 200 this body is parsed into the slot that deleteFriend also writes.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// Any Exception becomes FAILURE, and the stored delete-friend result keeps its earlier
			// value.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}
	
	/***
	 * 
	 * @param mEmailId
	 * Description: Ask the server for a password reset of the account with the given e-mail address.
	 */
	public OperationOutcome forgotPassword(String mEmailId){
		
		Log.d(TAG, "Inside forgotPassword()");
		
		// The outcome starts unset for each reset request.
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The address is sent under the form name email, while the other requests use emailid.
			nameValuePairs.add(new BasicNameValuePair("email",mEmailId));
			
			Log.i(TAG, "Email: "+mEmailId );

			final HttpParams httpParameters = new BasicHttpParams();

	        HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIME_OUT);
	        // Set the default socket timeout (SO_TIMEOUT) 
	        // in milliseconds which is the timeout for waiting for data.
	        HttpConnectionParams.setSoTimeout(httpParameters, SOCKETTIME_OUT);

	        // This client carries the timeouts, and the request runs on the client built over the
	        // scheme registry below.
	        HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// The reply is parsed by parseForgotPasswordResponse in the FORGOT_USER_PASSWORD case.
			String URL = "https://messenger.example/app/api.php/chat/forgotpassword";
			HttpPost httppost = new HttpPost(URL);
			
			Log.d(TAG, "httppost : "+httppost);
			
			
			
			
			
			// This is the same https scheme and host-name setup as the other methods.
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
			DefaultHttpClient mhttpclient = new DefaultHttpClient(mgr, httpclient.getParams());

			// Set verifier 
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			
			
		
			// The one-argument form encodes the address in the library's default charset.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse mHttpResponse = mhttpclient.execute(httppost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				StringBuilder decodedResponse_content = new StringBuilder();
				InputStream is_content;
				is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader reader_content = new InputStreamReader(is_content, "UTF-8");
				int ch_content;
				while ((ch_content = reader_content.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: "+ decodedResponse_content.toString());
				
				// On 200 this body is parsed into the stored forgot-password response.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// Any Exception becomes FAILURE, and the stored forgot-password response stays as it
			// was.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}

	/**
	 * The method sets a new password without an old one. The RESET_FORGOT_PASSWORD case calls it
	 * with the stored change-password map.
	 */
	public OperationOutcome resetsPassword(HashMap<String, String> resetPassParameter){
		
		Log.d(TAG, "Inside resetsPassword()");
		
		OperationOutcome mOutcome = new OperationOutcome();
		try{
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// As in changePassword, the map key userId is sent under the form name userid.
			nameValuePairs.add(new BasicNameValuePair("userid", resetPassParameter.get("userId")));
			Log.d(TAG, "userId: "+resetPassParameter.get("userId"));
			// The user name and e-mail are sent together with the id and are taken from the same
			// map.
			nameValuePairs.add(new BasicNameValuePair("username", resetPassParameter.get("username")));
			Log.d(TAG, "username: "+resetPassParameter.get("username"));
			nameValuePairs.add(new BasicNameValuePair("emailid", resetPassParameter.get("emailid")));
			Log.d(TAG, "emailid: "+resetPassParameter.get("emailid"));
			// The new password is sent but not logged, and the map needs no oldpassword entry for
			// this request.
			nameValuePairs.add(new BasicNameValuePair("password", resetPassParameter.get("password")));
			
			final HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = CONNECTION_TIME_OUT;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			  // Set the default socket timeout (SO_TIMEOUT) 
			  // in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = SOCKETTIME_OUT;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			        
			// This client carries the timeouts, and the request runs on the client built from its
			// parameters below.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// The reply is parsed by parseChangePasswordResponse into the change-password slot.
			String URL = "https://messenger.example/app/api.php/chat/resetpassword";
			HttpPost httppost = new HttpPost(URL);
			Log.d(TAG, "httppost : "+httppost);
			
			
			
			
			
			// This is the same https scheme and host-name setup as the other methods.
			HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			SchemeRegistry registry = new SchemeRegistry();
			org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
			socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(httpclient.getParams(), registry);
			DefaultHttpClient mhttpclient = new DefaultHttpClient(mgr, httpclient.getParams());

			// Set verifier 
			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			
			
			// UTF-8 encoding keeps non-ASCII characters in the password and user name intact.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
			HttpResponse mHttpResponse = mhttpclient.execute(httppost);
			Log.d(TAG, "Response Code:" + mHttpResponse.getStatusLine().getStatusCode());
			switch (mHttpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				StringBuilder decodedResponse_content = new StringBuilder();
				InputStream is_content;
				is_content = mHttpResponse.getEntity().getContent();
				InputStreamReader reader_content = new InputStreamReader(is_content, "UTF-8");
				int ch_content;
				while ((ch_content = reader_content.read()) != -1) {
					decodedResponse_content.append((char) ch_content);
				}
				Log.d(TAG, "Reading Server Response Content: "+ decodedResponse_content.toString());
				
				// On 200 this body is parsed into the change-password slot, which is shared with
				// CHANGE_PASSWORD.
				mOutcome.setReturnData(decodedResponse_content.toString());
				mOutcome.setOutcome(OutcomeCode.SUCCESS);
				break;
				
			case HttpStatus.SC_NOT_FOUND:
				Log.d(TAG, "Server Not Found Response!!");
				mOutcome.setOutcome(OutcomeCode.FAILURE);
				break;
				
			case HttpStatus.SC_REQUEST_TIMEOUT:
				Log.d(TAG, "Server TimeOut Response!!");
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
				
			default:
				Log.e(TAG, "Failed Server Response!!");
				Log.e(TAG, "Response Data: " + mHttpResponse.getStatusLine().getReasonPhrase());
				mOutcome.setOutcome(OutcomeCode.HTTPFAILURE);
				break;
			}

		}catch(Exception e){
			// Any Exception becomes FAILURE, and the change-password slot keeps whatever either
			// password flow stored last.
			Log.e(TAG, "Network Error In Uploading: "+e.toString());
			e.printStackTrace();
			mOutcome.setOutcome(OutcomeCode.FAILURE);
				
		}
		return mOutcome;
		
	}
}
