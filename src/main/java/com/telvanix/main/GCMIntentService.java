/*
 * Receives push messages through the GCM base service and turns each one into a chat display call,
 * a status bar notification, or a background refresh of the friend list. On registration, the
 * token is saved in the session and the shared information store, then handed to the server
 * registration helper. onMessage decides what to do from which extras keys the push carries,
 * tested in a fixed order, so a push carrying both "msg" and "newfrnd" is handled only as a chat
 * message. The static notification builders share one pattern (icon, ticker, tap intent, sound,
 * vibration, blinking light) and differ mainly in target activity and notification id, which
 * decides which earlier notification gets replaced. friendListfromServer fetches friends off the
 * main thread and posts its notification only after the fetch finishes.
 */
package com.telvanix.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.datamodels.FriendGroupMainListModel;
import com.telvanix.datamodels.FriendInfo;
import com.telvanix.datamodels.GroupFriendInfo;
import com.telvanix.gcm.CommonUtilities;
import com.telvanix.gcm.ServerUtilities;
import com.telvanix.gcm.WakeLocker;
import com.telvanix.network.InformationStorage;
import com.telvanix.network.NetworkInterface;
import com.telvanix.network.NetworkInterfaceImpl;
import com.telvanix.tools.FriendController;
import com.telvanix.tools.OnlineFriendController;
import com.telvanix.tools.SessionManager;
import com.telvanix.utils.ApplicationContext;
import com.vcareall.emojitextview.EmojiHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
	
	/**
	 * Fixed notification ids. Posting again with the same id replaces the visible notification
	 * instead of adding one, so all one-to-one chat messages share slot 104 and only the latest
	 * stays shown. removeFriendNotification and messageNoLoginNotification post with id 0, outside
	 * this set.
	 */
	public static final int generalNotificationId = 101;
	public static final int newFriendNotificationId = 102;
	public static final int messageGroupNotoficationId = 103;
	public static final int messageNotificationId = 104;

    public GCMIntentService() {
    	// The base class is given this sender id for the registration it performs on the app's
    	// behalf.
    	super(CommonUtilities.SENDER_ID);
    	Log.d(TAG, "GCMIntentService() Constructor");
    }
    
    /**
     * Method called on device registered
     **/
    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);
        // Only a non-empty id is saved, so a null or empty value leaves the previously stored GCM
        // id untouched; the server registration below still runs with whatever value arrived.
        if(registrationId!=null&&!registrationId.equals(""))
           {
        	SessionManager session=new SessionManager(context);
        	session.setGCMID(registrationId);
        	InformationStorage.getInstance().setmGCMDeviceRegisteredId(registrationId);
           }
        // A new SessionManager is built here because the one above exists only inside the if
        // block.
        ServerUtilities.register(context,new SessionManager(context), registrationId);
        
    }

    /**
     * Method called on device unregistred
     * */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
       
    }
    

    /**
     * Method called on Receiving a new message
     * */
    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");
        Log.d(TAG, "total response:"+intent.getExtras());
        
        // Puts the receiving context into the application-wide holder, making it available to
        // other code while this push is handled.
        ApplicationContext.getInstance().setApplicationContext(context);
        // Acquired before any branch runs, so the device stays awake while the payload is parsed
        // and notifications are built.
        WakeLocker.acquire(context);
        // Branch order matters: chat payloads ("msg" plus "isgroup") come first, then new friend
        // requests, group member removal ("message" plus "isgroup"), friend request responses,
        // friend deletion and group additions; a push matching none of these keys is ignored.
        if(intent.getExtras().containsKey("msg") && intent.getExtras().containsKey("isgroup"))
        {
        	Log.d(TAG, "total response:"+intent.getExtras());
        	Log.d(TAG, "Original Received Message : "+intent.getExtras().getString("msg").toString());
        	// The "msg" extra is a JSON string; it is passed through the emoji helper before
        	// parsing so emoji in the text fields survive.
        	String message_details =EmojiHandler.encodeToUTF8(intent.getExtras().getString("msg").toString());
        	Log.d(TAG, "After UTF-8 Converting Message : "+message_details);

        	// All four fields start as null. Parsing stops at the first missing key, so the fields
        	// read before it keep their values and the rest stay null; a payload without "img",
        	// for example, yields id and text but a null type and timestamp.
        	String message_id=null,message_text=null,message_type=null,message_time_stamp=null;
        	
        	FriendInfo friendinfo=new FriendInfo();
        	GroupFriendInfo groupFriendInfo =new GroupFriendInfo();
        	
			try
			{
				// A parse failure is only printed; handling continues with whatever fields were
				// read before it.
				JSONObject msg_details=new JSONObject(message_details);
				message_id=msg_details.getString("id");
				
				message_text=msg_details.getString("messagetext");
				
				message_type=msg_details.getString("img");
				message_time_stamp=msg_details.getString("timestamp");
				
			}
			
				 catch (JSONException e) {
					e.printStackTrace();
				}
			final String userid=intent.getExtras().getString("fid");
			final String username=intent.getExtras().getString("funame");
			final String fullname=intent.getExtras().getString("ffullname");
			final String isGroup=intent.getExtras().getString("isgroup");
			
			// "1", in any case, marks a group message; any other value goes to the one-to-one
			// branch.
			if(isGroup.equalsIgnoreCase("1"))
			{
				final String groupId=intent.getExtras().getString("group_id");
				final String groupName=intent.getExtras().getString("group_name");
				final String groupIcon=intent.getExtras().getString("group_icon");
				
				// The sender's id and full name go into the current-user fields of the group
				// model, next to the group's own id, name and icon path.
				groupFriendInfo.setCurrent_user_id(userid);
				groupFriendInfo.setCurrent_user_name(fullname);
				groupFriendInfo.setGroup_Icon_Path(groupIcon);
				groupFriendInfo.setGroup(true);
				groupFriendInfo.setGroup_ID(groupId);
				groupFriendInfo.setGroup_Name(groupName);
				
				Log.d(TAG, "UserId: "+groupFriendInfo.getCurrent_user_id());
				Log.d(TAG, "Username: "+groupFriendInfo.getCurrent_user_name());
				Log.d(TAG, "Group Icon: "+groupFriendInfo.getGroup_Icon_Path());
				Log.d(TAG, "Group Id: "+groupFriendInfo.getGroup_ID());
				Log.d(TAG, "Group Name: "+groupFriendInfo.getGroup_Name());
				Log.d(TAG, "Message Id: "+message_id);
				Log.d(TAG, "Message Text: "+message_text);
				Log.d(TAG, "Message Type: "+message_type);
				Log.d(TAG, "Message Time Stamp:"+message_time_stamp);

				// The message is dropped only when both text and type are null, such as when
				// "messagetext" was missing and parsing stopped before "img"; a missing timestamp
				// alone still lets it through.
				if(message_text==null&&message_type==null)
				{
				  Log.e(TAG, "Invalid Message Received"+message_type);
				}
				else
				{
					CommonUtilities.displayGroupTextMessage(context, message_id, message_text, message_type, message_time_stamp,groupFriendInfo);
				}
			}
			else
			{
				// The sender fields come from the push extras, not from the JSON payload, so they
				// are set even when parsing failed.
				friendinfo.setfUserId(userid);
				friendinfo.setfUserame(username);
				friendinfo.setfFullName(fullname);
				
				Log.d(TAG, "UserId: "+friendinfo.getfUserId());
				Log.d(TAG, "Username: "+friendinfo.getfUserame());
				Log.d(TAG, "Full Name: "+friendinfo.getfFullName());
				Log.d(TAG, "Message Id: "+message_id);
				Log.d(TAG, "Message Text: "+message_text);
				Log.d(TAG, "Message Type: "+message_type);
				Log.d(TAG, "Message Time Stamp:"+message_time_stamp);

				// Same drop rule as the group branch: both text and type must be null for the
				// message to be rejected.
				if(message_text==null&&message_type==null)
				{
				  Log.e(TAG, "Invalid Message Received"+message_type);
				}
				else
				{
					CommonUtilities.displayTextMessage(context, message_id, message_text, message_type, message_time_stamp,friendinfo);
				}
			}

        }
        else if(intent.getExtras().containsKey("newfrnd"))
        {
        	// The pushed value is used directly as the notification text.
        	String friend_request=intent.getExtras().getString("newfrnd"); 
        	
        	// Pending request handling runs first; the notification then shows the pushed text and
        	// opens the pending request screen when tapped.
        	CommonUtilities.displayPendingRequest(context);
        	newFriendNotification(context, friend_request);
        }
        else if(intent.getExtras().containsKey("message") && intent.getExtras().containsKey("isgroup"))
        {
        	Log.d(TAG, "total response:"+intent.getExtras());
        	Log.d(TAG, "Original Received Message : "+intent.getExtras().getString("message").toString());
        	// The whole "message" value, after emoji encoding, is passed on unparsed as the
        	// removal details.
        	String message_details =EmojiHandler.encodeToUTF8(intent.getExtras().getString("message").toString());
        	
			final String isGroup=intent.getExtras().getString("isgroup");
			
			// Only group payloads are acted on here; a non-group value in this branch does
			// nothing.
			if(isGroup.equalsIgnoreCase("1"))
			{
				// These keys differ from the chat branch: "groupId" and "groupName" rather than
				// "group_id" and "group_name".
				final String groupId=intent.getExtras().getString("groupId");
				final String groupName=intent.getExtras().getString("groupName");
				
				
				CommonUtilities.removeGroupMember(context, groupId, message_details, groupName,isGroup);

			}
        	
        }
        else if(intent.getExtras().containsKey("frndresponse"))
        {
        	String friend_request_respnse=intent.getExtras().getString("frndresponse"); 
        	
        	DataBaseInterfaceImpl db=DataBaseInterfaceImpl.getInstance(context);
			NetworkInterface api=NetworkInterfaceImpl.getInstance(context);
        	SessionManager session=new SessionManager(context);
        	
        	String message;
        	// Only this exact phrase, ignoring case, counts as acceptance; any other response text
        	// is treated as a rejection. Acceptance refreshes the friend list before notifying,
        	// rejection only notifies.
        	if(friend_request_respnse.equalsIgnoreCase("Accept your Friend Request"))
        	{
        		
         	   // Built as "<great> <FULLNAME> <accepted text>" with the sender's name upper-cased,
         	   // so a "fullname" of "ann lee" appears as "ANN LEE".
         	   message =context.getResources().getString(R.string.great)+" " + 
        			intent.getExtras().getString("fullname").toUpperCase() +" " +
        			context.getResources().getString(R.string.accept_frnd_request);
         	   
         	
         	   friendListfromServer(db, api, context, session, message);
        		
        		
        		
        	}
        	else
        	{
        		message = context.getResources().getString(R.string.great)+" " + 
            			intent.getExtras().getString("fullname").toUpperCase() +" " +
            			context.getResources().getString(R.string.reject_frnd_request);
        		
        		  generalNotification(context, message);

        		
        	}
        	

        	Log.d(TAG, "Friend Request Respose: "+friend_request_respnse);      	
        }
        else if(intent.getExtras().containsKey("frnddelete"))
        {
        	
        	DataBaseInterfaceImpl db=DataBaseInterfaceImpl.getInstance(context);
			NetworkInterface api=NetworkInterfaceImpl.getInstance(context);
        	SessionManager session=new SessionManager(context);
        	
        	String message ;
        	// Same layout as the response messages, with the deletion strings; the friend list is
        	// refreshed and the notification appears once the refresh is done.
        	message = context.getResources().getString(R.string.sucks)+" " + 
        			intent.getExtras().getString("fullname").toUpperCase() +" " +
        			context.getResources().getString(R.string.ended_friendship);
        	
        	friendListfromServer(db, api, context, session, message);

        	
        }
        else if(intent.getExtras().containsKey("grpfrndadd"))
        {
        	
        	DataBaseInterfaceImpl db=DataBaseInterfaceImpl.getInstance(context);
			NetworkInterface api=NetworkInterfaceImpl.getInstance(context);
        	SessionManager session=new SessionManager(context);
        	
        	String message;
        	// The count and text are joined with two spaces, so usercount "3" and grpname "Team"
        	// give "3  <people added text> Team".
        	message = intent.getExtras().getString("usercount")+"  " + 
        			context.getResources().getString(R.string.people_added_huddle)+" " +
        			intent.getExtras().getString("grpname");
        	friendListfromServer(db, api, context, session, message);

        }

    }

    /**
     * Method called on receiving system deleted messages from the server
     * */
    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
        getString(R.string.gcm_deleted, total);
    }


    /**
     * Method called on Error
     * */
    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        // The base class decides whether the error is retried.
        return super.onRecoverableError(context, errorId);
    }
    
    /**
     * Shows a one-to-one chat notification titled with the sender's full name. The friend is
     * recorded in FriendController for activation before the tap intent is built, and the
     * HTML-encoded text is decoded for both ticker and body.
     */
    public static void messageNotification(Context context,String message,FriendInfo friendinfo){
		 
		int icon = R.drawable.app_notification1;           
		long when = System.currentTimeMillis();     
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);     
		Notification notification = new Notification(icon, EmojiHandler.decodeHtml(message), when); 
		String title = friendinfo.getfFullName();  
		Intent notificationIntent = new Intent(context, FriendListActivity.class); 
		FriendController.setFriendForActivation(friendinfo);
		Log.d(TAG, "Notification User Id : "+friendinfo.getfUserId());

		                
		// The tap intent clears the activity's task when launched.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); 
		// FLAG_CANCEL_CURRENT cancels any earlier matching pending intent for request code 0 and
		// creates a new one.
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);      
		
		notification.setLatestEventInfo(context, title, EmojiHandler.decodeHtml(message), intent);             
		// Auto-cancel removes the notification on tap; sound and vibration use system defaults and
		// the light blinks 100 ms on, 100 ms off.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;                
		notification.defaults |= Notification.DEFAULT_SOUND;             
		notification.defaults |= Notification.DEFAULT_VIBRATE;             
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;             
		notification.ledOnMS = 100;             
		notification.ledOffMS = 100;     
		
		// Reusing the fixed chat id means a new message replaces the previous one-to-one
		// notification.
		notificationManager.notify(GCMIntentService.messageNotificationId, notification);
		
	}

    /**
     * Group version of the chat notification: the title is the group name and the group model is
     * recorded through OnlineFriendController instead of FriendController.
     */
    public static void messageGroupNotification(Context context,String message,GroupFriendInfo friendinfo){
		 
		int icon = R.drawable.app_notification1;           
		long when = System.currentTimeMillis();     
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);     
		Notification notification = new Notification(icon, EmojiHandler.decodeHtml(message), when); 
		String title = friendinfo.getGroup_Name();  
		Intent notificationIntent = new Intent(context, FriendListActivity.class); 
		OnlineFriendController.setFriendForActivation(friendinfo);
		Log.d(TAG, "Notification User Id : "+friendinfo.getCurrent_user_id());
		                
		// FLAG_ACTIVITY_NEW_TASK is used here, and flags 0 below means an existing matching
		// pending intent is reused rather than replaced.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);      
		
		notification.setLatestEventInfo(context, title, EmojiHandler.decodeHtml(message), intent);             
		notification.flags |= Notification.FLAG_AUTO_CANCEL;                
		notification.defaults |= Notification.DEFAULT_SOUND;             
		notification.defaults |= Notification.DEFAULT_VIBRATE;             
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;             
		notification.ledOnMS = 100;             
		notification.ledOffMS = 100;     
		
		// Group messages use their own id, so they replace each other but not one-to-one chat
		// notifications.
		notificationManager.notify(GCMIntentService.messageGroupNotoficationId, notification);
		
	}
    
/**
 * Posts a notification with the given title and HTML-decoded text; the tap intent names no target
 * activity.
 */
public static void removeFriendNotification(Context context,String message,String title){
	
	int icon = R.drawable.app_notification1;           
	long when = System.currentTimeMillis();     
	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
	Notification notification = new Notification(icon, EmojiHandler.decodeHtml(message), when);

	Intent notificationIntent = new Intent();
	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
	PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
	notification.setLatestEventInfo(context, title, EmojiHandler.decodeHtml(message), intent);   
	notification.flags |= Notification.FLAG_AUTO_CANCEL;                
	notification.defaults |= Notification.DEFAULT_SOUND;
	notification.defaults |= Notification.DEFAULT_VIBRATE;             
	notification.flags = Notification.FLAG_SHOW_LIGHTS;             
	notification.ledOnMS = 100;             
	notification.ledOffMS = 100;     
	// Posted with id 0, so it shares a slot with messageNoLoginNotification.
	notificationManager.notify(0, notification);

	
}
   
/**
 * Variant for a user who must log in first: tapping opens LoginActivity, the friend is recorded as
 * the active friend, and the message text is shown as is, without HTML decoding.
 */
public static void messageNoLoginNotification(Context context,String message,FriendInfo friendinfo){
	   
	int icon = R.drawable.app_notification1;           
	long when = System.currentTimeMillis();     
	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);     
	Notification notification = new Notification(icon, message, when); 
	String title = friendinfo.getfFullName();  
	Intent notificationIntent = new Intent(context, LoginActivity.class); 
	FriendController.setActiveFriend(friendinfo);
	
	                
	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);     
	PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);      
	
	notification.setLatestEventInfo(context, title, message, intent);   
	notification.flags |= Notification.FLAG_AUTO_CANCEL;                
	notification.defaults |= Notification.DEFAULT_SOUND;             
	notification.defaults |= Notification.DEFAULT_VIBRATE;             
	notification.flags = Notification.FLAG_SHOW_LIGHTS;             
	notification.ledOnMS = 100;             
	notification.ledOffMS = 100;     
	notificationManager.notify(0, notification);
	
}

/**
 * Uses the friends icon and the app name as title; the tap opens the pending request screen with
 * an "isBack" extra set to true.
 */
public static void newFriendNotification(Context context,String message){
	   
	int icon = R.drawable.friends;           
	long when = System.currentTimeMillis();     
	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);     
	Notification notification = new Notification(icon, message, when); 
	String title = context.getString(R.string.app_name);  
	
	Bundle bundle = new Bundle();
	bundle.putBoolean("isBack", true);
	
	Intent notificationIntent = new Intent(context, PendingRequestActivity.class); 
	Log.d(TAG, "isBack:  "+bundle.getBoolean("isBack"));
	notificationIntent.putExtras(bundle);
	
	                
	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);     
	// FLAG_UPDATE_CURRENT keeps an existing matching pending intent but replaces its extras with
	// this bundle.
	PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);      
	
	notification.setLatestEventInfo(context, title, message, intent);   
	notification.flags |= Notification.FLAG_AUTO_CANCEL;                
	notification.defaults |= Notification.DEFAULT_SOUND; 
	notification.defaults |= Notification.DEFAULT_VIBRATE;             
	notification.flags |= Notification.FLAG_SHOW_LIGHTS;             
	notification.ledOnMS = 100;             
	notification.ledOffMS = 100;     
	notificationManager.notify(newFriendNotificationId, notification);

	
}

/**
 * Same layout as newFriendNotification, but the tap opens FriendListActivity and the general id is
 * used, so each general message replaces the previous one.
 */
public static void generalNotification(Context context,String message){
	   
	int icon = R.drawable.app_notification1;           
	long when = System.currentTimeMillis();     
	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);     
	Notification notification = new Notification(icon, message, when); 
	String title = context.getString(R.string.app_name); 
	
	Bundle bundle = new Bundle();
	bundle.putBoolean("isBack", true);
	
	Intent notificationIntent = new Intent(context, FriendListActivity.class); 
	Log.d(TAG, "isBack:  "+bundle.getBoolean("isBack"));
	notificationIntent.putExtras(bundle);
	
	                
	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);     
	PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);      
	
	notification.setLatestEventInfo(context, title, message, intent);   
	notification.flags |= Notification.FLAG_AUTO_CANCEL;                
	notification.defaults |= Notification.DEFAULT_SOUND;
	notification.defaults |= Notification.DEFAULT_VIBRATE;             
	notification.flags |= Notification.FLAG_SHOW_LIGHTS;             
	notification.ledOnMS = 100;             
	notification.ledOffMS = 100;     
	notificationManager.notify(generalNotificationId , notification);
	
}

/**
 * Refreshes the friend list in an AsyncTask, then notifies the user with the given message. The
 * network call and database save run in the background; the notification and refresh broadcast run
 * afterwards in onPostExecute.
 */
public static void friendListfromServer(final DataBaseInterfaceImpl db,final NetworkInterface api,final Context context,final SessionManager session,final String message)
{
	class FriendListTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... arg0) {
			// The call reports success as a boolean; the fetched list is read back from
			// InformationStorage rather than returned.
			boolean reqResult=api.getFriendList(session.getLoginUserId(), session.getUserVersion());
			
			// Saving needs both a successful request and a non-null stored list; otherwise the
			// database is left as it was.
			if(reqResult&&InformationStorage.getInstance().getfList()!=null)
			{
				FriendGroupMainListModel.saveOnlieFrinedInfo(InformationStorage.getInstance().getfList(),db,session);	
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
		
			// The notification and broadcast are sent even when the fetch failed, so the user
			// still sees the message.
			generalNotification( context, message);
			// Receivers registered for this exact action string are told that the friend list
			// changed.
			final Intent friendFetchInetnet=new Intent("com.lamgbridgeapp.main.REFRESH_FRIEND_LIST");
			context.sendBroadcast(friendFetchInetnet);
		}
		
	}
	new FriendListTask().execute();
}

}
