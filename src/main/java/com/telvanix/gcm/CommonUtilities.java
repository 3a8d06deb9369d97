package com.telvanix.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telvanix.database.DataBaseInterfaceImpl;
import com.telvanix.datamodels.FriendInfo;
import com.telvanix.datamodels.GroupFriendInfo;
import com.telvanix.datamodels.GroupMessageInfo;
import com.telvanix.datamodels.MessageInfo;
import com.telvanix.datamodels.UserInfo;
import com.telvanix.main.GCMIntentService;
import com.telvanix.main.R;
import com.telvanix.network.NetworkInterface;
import com.telvanix.network.NetworkInterfaceImpl;
import com.telvanix.tools.FriendController;
import com.telvanix.tools.OnlineFriendController;
import com.telvanix.tools.SessionManager;
import com.telvanix.utils.Utility;

/**
 * Static helpers that turn an incoming push message into a stored message plus either a
 * notification or a broadcast to the open chat screen.
 */
public final class CommonUtilities
{
	/**
	 * Invoked when a new message to the user is received from server
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "com.lamgbridgeapp.main.DISPLAY_MESSAGE";

	/**
	 * Invoked when a new friend request to the user is received from server
	 */
	public static final String FRIEND_REQUEST_ACTION = "com.lamgbridgeapp.main.NEW_FRIEND_REQUEST";

	/**
	 * Invoked when a new group message to the user is received from server
	 */
	public static final String DISPLAY_GROUP_MESSAGE_ACTION = "com.lamgbridgeapp.main.DISPLAY_GROUP_MESSAGE";
	
	/**
	 * Invoked when the friend list has to be refreshed
	 */
	public static final String REFRESH_FRIEND_LIST_ACTION = "com.lamgbridgeapp.main.REFRESH_FRIEND_LIST";

	
	/*
	 * Media extent extra's
	 */
	public static final String EXTRA_MESSAGE = "message";
	/**
	 * Extra keys shared by DISPLAY_MESSAGE_ACTION and DISPLAY_GROUP_MESSAGE_ACTION. Receivers must
	 * read these same names.
	 */
	public static final String EXTRA_MESSAGE_ID = "message_id";		
	public static final String EXTRA_MESSAGE_TYPE = "message_type";
	
	
	/**
	 * Package-visible so ServerUtilities logs under the same tag.
	 */
	static final String TAG = "CommonUtites";
	/**
	 * Endpoint that ServerUtilities.register posts the registration id to.
	 */
	static final String SERVER_URL ="https://chatapp.example/api/api.php/chat/updateRegId";
	
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	/*
	 * This method display text message on chat activity
	 */
	public static void displayTextMessage(Context context, String messageid,String message, String type, String ts,FriendInfo friendInfo)
	{
		// Does nothing unless a session is logged in. Either way the message is stored. If the
		// sender is not the friend open in chat, it also notifies, raises the unread counter and
		// refreshes the friend list. Otherwise it only broadcasts to the open chat and leaves the
		// counter alone.
		Intent intent;
		SessionManager session = new SessionManager(context);
		// friendInfo and its user id must be non-null, because the id is dereferenced here and
		// below.
		Log.d(TAG, "UserId: "+friendInfo.getfUserId());
		Log.d(TAG, "Username: "+friendInfo.getfUserame());
		Log.d(TAG, "Full Name: "+friendInfo.getfFullName());
		Log.d(TAG, "MessageId: "+messageid);
		Log.d(TAG, "Message: "+message);
		Log.d(TAG, "Message Type: "+type);
		Log.d(TAG, "Message TimeStamp: "+ts);
		
		Log.d(TAG, "Is LoggedIn: "+session.isLoggedIn());
		Log.d(TAG, "Active Friend: "+FriendController.getActiveFriend());
		
		/*
		 *we are not showing notification if the app in foreground	
		 *Instead of we update the new chat on chat activity
		*/
		 
		if(session.isLoggedIn())
		{
			// The id is the receiver of equalsIgnoreCase, so a null current chatting id counts as
			// no match and the notification path runs.
			if(!friendInfo.getfUserId().equalsIgnoreCase(session.getCurrentChattingFriendId()))
			{
				/*
				 *Check message type: if text or media. If messege is TEXT
				 * The we show text in notification. If media we show that documents received
				*/
				//------------------------------------
				MessageInfo info = new MessageInfo();
				/**
				 * set message unique id
				 */
				info.setmMessageID(messageid);
				/**
				 * set message data
				 */
				info.setmMessageText(message);
				/**
				 * set sender id
				 */
				info.setmSenderID(friendInfo.getfUserId());
				/**
				 * set login user id
				 */
				info.setmReceiverID(session.getLoginUserId());	
				/*
				 *Media type id 
				 */
				info.setmMediaType(type);
				/*
				 *Server time stamp
				 */
				info.setmTimeStamp(ts);
				/*
				 * Received true implies this is Sender message
				 */
				info.setmReceivedStatus("true");
				
				/**
				 * now insert the message id or insert message in database
				 */
				DataBaseInterfaceImpl.getInstance(context).insertMessageInfo(info);
				
				/**
				 * show notification
				 */
				
				if(type.equalsIgnoreCase("0"))
					GCMIntentService.messageNotification(context,message,friendInfo);
				else
					GCMIntentService.messageNotification(context,context.getResources().getString(R.string.media_doc_received),friendInfo);
				
				// "0" selects the one-to-one counter and "1" the group one. This is a
				// read-then-write, for example 2 unread becomes 3.
				int counter=DataBaseInterfaceImpl.getInstance(context).getUnReadMessageCounter(friendInfo.getfUserId(), "0");
				DataBaseInterfaceImpl.getInstance(context).updateUnReadMessageCounter(counter+1,friendInfo.getfUserId(),"0");
				/*
				 * Update Recent text with date time
				 */
				
				DataBaseInterfaceImpl.getInstance(context).updateDateTimeRecentMessage(message,
					String.valueOf(Utility.fromTimeDateOffSet()),
				friendInfo.getfUserId(), "0");
				
				// The logged value is the count before this message was added.
				Log.d("REFRESH_FRIEND_LIST_ACTION", "Counter : "+counter);	
				// Sent only after the counter and recent text are written, so a receiver reading
				// the database sees the new values.
				intent = new Intent(REFRESH_FRIEND_LIST_ACTION);
				context.sendBroadcast(intent);
				
			}else
			{
				/**
				 * app is in foregorund, and we send this information to chat actvity
				 */
				intent = new Intent(DISPLAY_MESSAGE_ACTION);
				// Kept to this app, as the extras carry the message.
				intent.setPackage(context.getPackageName());
				// Extras are filled now, but the broadcast waits until after the insert and
				// recent-text update at the end of this branch.
				intent.putExtra(EXTRA_MESSAGE, message);	
				intent.putExtra(EXTRA_MESSAGE_ID, messageid);
				intent.putExtra(EXTRA_MESSAGE_TYPE, type);
				intent.putExtra(MessageInfo.TIME_STAMP, ts);
				//------------------------------------
				MessageInfo info = new MessageInfo();
				/**
				 * set message unique id
				 */
				info.setmMessageID(messageid);
				/**
				 * set message data
				 */
				info.setmMessageText(message);
				/**
				 * set sender id
				 */
				info.setmSenderID(friendInfo.getfUserId());
				/**
				 * set login user id
				 */
				info.setmReceiverID(session.getLoginUserId());	
				/*
				 *Media type id 
				 */
				info.setmMediaType(type);
				/*
				 *Server time stamp
				 */
				info.setmTimeStamp(ts);	
				/*
				 * Received true implies this is Sender message
				 */
				info.setmReceivedStatus("true");
				
				/**
				 * now insert the message id or insert message in database
				 */
				DataBaseInterfaceImpl.getInstance(context).insertMessageInfo(info);
				
				/*
				 * Update Recent text with date time
				 */
				
				DataBaseInterfaceImpl.getInstance(context).updateDateTimeRecentMessage(message,
					String.valueOf(Utility.fromTimeDateOffSet()),
				friendInfo.getfUserId(), "0");
				
				context.sendBroadcast(intent);
			}	
		}		
	}
	
	
	/*
	 * This method display text message on chat activity GROUP
	 */
	public static void displayGroupTextMessage(Context context, String messageid, 
			String message, String type, String ts,GroupFriendInfo friendInfo)
	{
		// Same flow as displayTextMessage, but for a group. "1" selects group counters, and the
		// recent text is prefixed with the sender's name.
		Intent intent;
		SessionManager session = new SessionManager(context);
		Log.d(TAG, "UserId: "+friendInfo.getCurrent_user_id());
		Log.d(TAG, "Username: "+friendInfo.getCurrent_user_name());			
		Log.d(TAG, "MessageId: "+messageid);
		Log.d(TAG, "Message: "+message);
		Log.d(TAG, "Message Type: "+type);
		Log.d(TAG, "Message TimeStamp: "+ts);
		
		Log.d(TAG, "Is LoggedIn: "+session.isLoggedIn());
		Log.d(TAG, "Active Friend: "+OnlineFriendController.getActiveFriend());
		
		/*
		 *we are not showing notification if the app in foreground	
		 *Instead of we update the new chat on chat activity
		*/
		if(session.isLoggedIn())
		{
			// getLoginUserId() is the receiver, so it must be non-null. A group message sent by
			// the logged-in user is dropped here and is neither stored nor notified.
			if(!session.getLoginUserId().equals(friendInfo.getCurrent_user_id()))
			{
				// The group id must be non-null. A null current chatting group id counts as no
				// match, so the notification path runs.
				if(!friendInfo.getGroup_ID().equalsIgnoreCase(session.getCurrentChattingGroupId()))
				{
					/*
					 *Check message type: if text or media. If messege is TEXT
					 * The we show text in notification. If media we show that documents received
					*/
					//------------------------------------
					GroupMessageInfo info = new GroupMessageInfo();
					/**
					 * set message unique id
					 */
					info.setmMessageID(messageid);
					/**
					 * set message data
					 */
					info.setmMessageText(message);
					/**
					 * set Group ID, a unique group id
					 */
					info.setmGroupID(friendInfo.getGroup_ID());
					
					/**
					 * User Id
					 */
					info.setmUserID(friendInfo.getCurrent_user_id());	
					/*
					 *Media type id 
					 */
					info.setmMediaType(type);
					/*
					 *Server time stamp
					 */
					info.setmTimeStamp(ts);	
					/***
					 * Set user name
					 */
					info.setmUserName(friendInfo.getCurrent_user_name());
					/*
					 * Received true implies this is Sender message
					 */
					info.setmReceivedStatus("true");
					
					/**
					 * now insert the message id or insert message in database
					 */
					DataBaseInterfaceImpl.getInstance(context).insertGroupMessageInfo(info);
					
					/**
					 * show notification
					 */
					
					if(type.equalsIgnoreCase("0"))
						GCMIntentService.messageGroupNotification(context,message,friendInfo);
					else
						GCMIntentService.messageGroupNotification(context,
								context.getResources().getString(R.string.media_doc_received),friendInfo);
					
					// Keyed by group id with type "1", for example 4 unread becomes 5. The recent
					// text that follows is the capitalized sender name, then ": ", then the raw
					// message text, also for media messages.
					int counter=DataBaseInterfaceImpl.getInstance(context).getUnReadMessageCounter(friendInfo.getGroup_ID(), "1");
					DataBaseInterfaceImpl.getInstance(context).updateUnReadMessageCounter(counter+1,friendInfo.getGroup_ID(),"1");
					/*
					 * Update Recent text with date time
					 */
					DataBaseInterfaceImpl.getInstance(context).updateDateTimeRecentMessage(Utility.capitalize(friendInfo.getCurrent_user_name())
					+": "+message,
						String.valueOf(Utility.fromTimeDateOffSet()),
						friendInfo.getGroup_ID(), "1");
					
					Log.d("REFRESH_FRIEND_LIST_ACTION", "Counter : "+counter);	
					intent = new Intent(REFRESH_FRIEND_LIST_ACTION);
					context.sendBroadcast(intent);
				}else
				{
					/**
					 * app is in foregorund, and we send this information to chat actvity
					 */
					intent = new Intent(DISPLAY_GROUP_MESSAGE_ACTION);
					intent.setPackage(context.getPackageName());
					intent.putExtra(EXTRA_MESSAGE, message);	
					intent.putExtra(EXTRA_MESSAGE_ID, messageid);
					intent.putExtra(EXTRA_MESSAGE_TYPE, type);
					// Group extras also carry the sender's name and id under UserInfo.FULL_NAME
					// and UserInfo.USER_ID.
					intent.putExtra(UserInfo.FULL_NAME, friendInfo.getCurrent_user_name());
					intent.putExtra(UserInfo.USER_ID, friendInfo.getCurrent_user_id());
					intent.putExtra(MessageInfo.TIME_STAMP, ts);
					//------------------------------------
					GroupMessageInfo info = new GroupMessageInfo();
					/**
					 * set message unique id
					 */
					info.setmMessageID(messageid);
					/**
					 * set message data
					 */
					info.setmMessageText(message);
					/**
					 * set GROUP ID UNIQUE
					 */
					info.setmGroupID(friendInfo.getGroup_ID());
					/**
					 * set sender id
					 */
					info.setmUserID(friendInfo.getCurrent_user_id());
					/*
					 *Media type id 
					 */
					info.setmMediaType(type);
					/*
					 *Server time stamp
					 */
					info.setmTimeStamp(ts);						
					/***
					 * Set user name
					 */
					info.setmUserName(friendInfo.getCurrent_user_name());
					/*
					 * Received true implies this is Sender message
					 */
					info.setmReceivedStatus("true");
					
					/**
					 * now insert the message id or insert message in database
					 */
					DataBaseInterfaceImpl.getInstance(context).insertGroupMessageInfo(info);
					
					/*
					 * Update Recent text with date time
					 */
					DataBaseInterfaceImpl.getInstance(context).updateDateTimeRecentMessage(Utility.capitalize(friendInfo.getCurrent_user_name())+": "+message,
							String.valueOf(Utility.fromTimeDateOffSet()),
							friendInfo.getGroup_ID(), "1");
					
					// Sent last, after the insert and the recent-text update.
					context.sendBroadcast(intent);
				}	
			}
		}
				
	}
	/**
	 * Notifies the user of removal from a group and reloads the friend list from the server.
	 */
	public static void removeGroupMember(Context context, String groupid, 
			String msg, String gname, String isgroup)
	{
		SessionManager session = new SessionManager(context);
		DataBaseInterfaceImpl database = DataBaseInterfaceImpl.getInstance(context);
		Log.d(TAG, "GroupId: "+groupid);
		Log.d(TAG, "message: "+msg);
		Log.d(TAG, "Group name: "+gname);
		Log.d(TAG, "is group "+isgroup);
		
		Log.d(TAG, "Is LoggedIn: "+session.isLoggedIn());
		Log.d(TAG, "Active Friend: "+OnlineFriendController.getActiveFriend());
		
		if(session.isLoggedIn())
		{
			// The notice is the resource string followed directly by gname, with no separator
			// added here.
			String message1 = context.getResources().getString(R.string.remove_from_huddle)+gname;
			
			// Runs only when logged in. Both the list reload and the notice go through
			// GCMIntentService.friendListfromServer.
			NetworkInterface api = NetworkInterfaceImpl.getInstance(context);
			GCMIntentService.friendListfromServer(database, api,
					context, session, message1);

		}				
	}

	/*
	 * Pending Requests
	 */
	public static void displayPendingRequest(Context context)
	{
		// Broadcast only: nothing is stored and login state is not checked.
		context.sendBroadcast(new Intent(FRIEND_REQUEST_ACTION));
		
	}
}
