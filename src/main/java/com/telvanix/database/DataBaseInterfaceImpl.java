/*
 * Stores one-to-one messages, group messages, friends, groups, group members and the combined
 * conversation list in a local SQLite database on Android, all through one SQLiteOpenHelper
 * reached with getInstance. Writers build ContentValues and call insert, update or delete with
 * bound arguments. Readers run rawQuery, look up column indexes by name once, walk the cursor and
 * copy each row into a data-model object. Table creation, drop statements and the paged or ordered
 * select queries come from SqlQueryManager. Message rows are matched for status updates and
 * deletes by their SenderDateTime text, so that value acts as the practical key between the
 * insert, update and pending-send methods.
 */
package com.telvanix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateUtils;
import android.util.Log;

import com.telvanix.datamodels.FriendGroupMainListModel;
import com.telvanix.datamodels.FriendInfo;
import com.telvanix.datamodels.GroupFriendInfo;
import com.telvanix.datamodels.GroupMessageInfo;
import com.telvanix.datamodels.MessageInfo;
import com.telvanix.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a single SQLiteOpenHelper over the TelvaNix database, with six tables: MessageInfo,
 * GroupMessageInfo, FriendGroupInfo, FriendInfo, GroupInfoTable and GroupMemberInfoTable. Most
 * methods catch every exception and log it. They report failure as false, an empty list or null
 * rather than throwing.
 */
public class DataBaseInterfaceImpl extends SQLiteOpenHelper{

	/**
	 * Log tag taken from the simple class name, so every Log call in this helper is grouped under
	 * one name.
	 */
	private static final String TAG = DataBaseInterfaceImpl.class.getSimpleName();

	/**
	 * Query builder fetched once in the constructor; onCreate and onUpgrade read their create and
	 * drop statements through it, while the read methods call SqlQueryManager.getInstance() again
	 * rather than using this field.
	 */
	private  SqlQueryManager sqlquerymanger;

	/**
	 * Database name handed to SQLiteOpenHelper; every table below lives in this one database.
	 */
	public static final String LANG_BRIDGEAPP_DB="TelvaNix";
	/**
	 * Schema version passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on
	 * the next open, which drops and recreates all six tables.
	 */
	public static final int MYDATABASE_VERSION=5;
	
	/**
	 * Shared helper built on the first getInstance call; it stays for the life of the process once
	 * set.
	 */
	public static DataBaseInterfaceImpl mDBInterfaceImplObj=null;


	/**
	 * Creates the helper on the first call and returns that same object afterwards, so the Context
	 * given on later calls is ignored; only the first caller's Context is passed to
	 * SQLiteOpenHelper.
	 */
	public static DataBaseInterfaceImpl getInstance(Context ctx) {

		// To ensure only one instance is created
		
		if (mDBInterfaceImplObj == null) {
			mDBInterfaceImplObj = new DataBaseInterfaceImpl(ctx);
		}
		return mDBInterfaceImplObj;
		
	}
	
	/**
	 * Passes the database name, a null CursorFactory (so the default cursor type is used) and the
	 * version to SQLiteOpenHelper; no database is opened here, because the framework opens it
	 * lazily on the first getReadableDatabase or getWritableDatabase call.
	 */
	public DataBaseInterfaceImpl( Context context) {
		super(context, LANG_BRIDGEAPP_DB, null, MYDATABASE_VERSION);
		sqlquerymanger=SqlQueryManager.getInstance();
	}

	/**
	 *  close the data base .
	 */

	public void closeDatabse() {
		// getReadableDatabase opens the database if it is not already open, and SQLiteOpenHelper
		// hands the same connection to every method here, so closing it affects all of them until
		// the next get call reopens it.
		SQLiteDatabase db = getReadableDatabase();
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * Function to insert Only Message Info.
	 * @param messageInfo
	 * @return
	 */
	
	public boolean insertMessageInfo(MessageInfo messageInfo){
		Log.d(TAG, "inside insertMessageInfo()");
		boolean success = false;
		
		try {
			// Column names here must match the MessageInfo create query; SenderDateTime receives
			// the message timestamp, which later identifies the row in updateReceivedMessageStatus
			// and deleteMessageRows.
			SQLiteDatabase db = getWritableDatabase();
			ContentValues contentvalues = new ContentValues();

			contentvalues.put("MessageId",messageInfo.getmMessageID());
			Log.d(TAG, "Message Id : " + messageInfo.getmMessageID());
			
			contentvalues.put("SenderId",messageInfo.getmSenderID());
			Log.d(TAG, "Sender Id : " + messageInfo.getmSenderID());
			
			contentvalues.put("ReceiverId",messageInfo.getmReceiverID());
			Log.d(TAG, "Recevier Id : " + messageInfo.getmReceiverID());
			
			contentvalues.put("ReceivedStatus",messageInfo.getmReceivedStatus());
			Log.d(TAG, "Recevied Status : " + messageInfo.getmReceivedStatus());
			
			contentvalues.put("MessageText",
					messageInfo.getmMessageText());
			Log.d(TAG, "Message Text: " + messageInfo.getmMessageText());
			
			contentvalues.put("SenderDateTime",
					messageInfo.getmTimeStamp());
			Log.d(TAG, "Sender Date: " + messageInfo.getmTimeStamp());

			contentvalues.put("ReceiverDateTime",
					messageInfo.getmReadDateTime());
			Log.d(TAG, "Receiver Date: " + messageInfo.getmReadDateTime());
			
			contentvalues.put("MediaType",
					messageInfo.getmMediaType());
			Log.d(TAG, "Media Type: " + messageInfo.getmMediaType());

			// SQLiteDatabase.insert returns -1 on a constraint failure instead of throwing, and
			// that return value is not read, so success becomes true whenever no exception
			// escapes.
			db.insert("MessageInfo", null, contentvalues);
			Log.d(TAG, "Exitting insertMessageInfo() ");
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception in insertMessageInfo()");
			success = false;
		}

		return success;
	}

	/**
	 * Function to get a page of Message Info From Database Table
	 * @param sender
	 * @param receiver
	 * @param page
	 * @param limit
	 * @return
	 */

	public List<MessageInfo> getMessageList(String sender, String receiver, int page, int limit) {
		Log.d(TAG, "Inside getMessageList() ");

		List<MessageInfo> messageList = new ArrayList<MessageInfo>();

		try {
			SQLiteDatabase db = getReadableDatabase();
			// The query text, including how page and limit become an offset and row count and the
			// order of rows, comes from SqlQueryManager; the selection is built there from sender
			// and receiver.
			Cursor cursor = db.rawQuery(SqlQueryManager.getInstance().getMessageInfoSelectQueryForUser(sender, receiver, page, limit), null);

			Log.d(TAG, "Message Cursor Count: " + cursor.getCount());

			if (cursor != null) {
				if (cursor.getCount() > 0) {

					// Indexes are looked up by column name once before the loop; a name missing
					// from the result gives -1, and the getString calls for it then throw inside
					// the per-row try.
					int midColoumn = cursor.getColumnIndex("MessageId");
					int mtextColoumn = cursor.getColumnIndex("MessageText");
					int msenderColoumn = cursor.getColumnIndex("SenderId");
					int mreceiverColoumn = cursor.getColumnIndex("ReceiverId");
					int mreceivedStatusColumn =  cursor.getColumnIndex("ReceivedStatus");
					int msenderDateColoumn = cursor.getColumnIndex("SenderDateTime");
					int mreceivetDateColoumn = cursor.getColumnIndex("ReceiverDateTime");
					int mmediaTypeColoumn = cursor.getColumnIndex("MediaType");

					cursor.moveToFirst();


					while (cursor.isAfterLast() == false) {

						// A failure while mapping one row is printed and that row skipped;
						// moveToNext still runs afterwards, so the rest of the page is still read.
						try {
							Log.d(TAG,
									" Message  : " + cursor.getString(midColoumn)
											+ ": " + cursor.getString(mtextColoumn)
											+ " FROM : " + cursor.getString(msenderColoumn)
											+ ", TO : " + cursor.getString(mreceiverColoumn)
											+ " : Status: " + cursor.getString(mreceivedStatusColumn)
											+ " : TimeStamp: " + cursor.getString(msenderDateColoumn));

							MessageInfo msg_info = new MessageInfo();

							msg_info.setmMessageID(cursor.getString(midColoumn));
							msg_info.setmMessageText(cursor.getString(mtextColoumn));
							msg_info.setmSenderID(cursor.getString(msenderColoumn));
							msg_info.setmReceiverID(cursor.getString(mreceiverColoumn));
							msg_info.setmTimeStamp(cursor.getString(msenderDateColoumn));
							msg_info.setmReadDateTime(cursor.getString(mreceivetDateColoumn));
							msg_info.setmMediaType(cursor.getString(mmediaTypeColoumn));
							msg_info.setmReceivedStatus(cursor.getString(mreceivedStatusColumn));

							// Each row is put at index 0, so the list comes out in the reverse of
							// cursor order: cursor rows A, B, C give the list C, B, A.
							messageList.add(0, msg_info);

						}catch (Exception e){
							e.printStackTrace();
						}
						cursor.moveToNext();

					}

				}

			}
			
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception: " + e.getMessage());
		}

		Log.d(TAG, "Exitting getMessageList() ");

		// Never null; an empty list is returned when there are no rows or when an exception was
		// caught before any row was read.
		return messageList;
	}
	
	
	/**
	 * function to Delete all rows from table
	 * @param tableName
	 */

	public void deleteRecords(String tableName) {
		Log.d(TAG, "Inside deleteRecords");

		try {
			SQLiteDatabase db = getWritableDatabase();

			// A null where clause deletes every row, and delete returns how many were removed.
			// tableName goes into the statement as given rather than as a bound argument, so it
			// has to be one of the table names created in onCreate.
			int row = db.delete(tableName, null, null);
			Log.d(TAG, row + " Row deleted from " + tableName);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "delete error : " + e.getMessage());
		}
	}

	/**
	 * function to Delete the rows from table
	 * @param tableName
	 * @param userid
	 * @param friendid
	 */

	public void deleteRows(String tableName, String userid, String friendid) {
		Log.d(TAG, "Inside deleteRecords");

		try {
			SQLiteDatabase db = getWritableDatabase();

			String[] ids = { userid,friendid };
			Log.d(TAG, "UserID , FriendId : " + ids);

			// Only rows sent from userid to friendid are removed; rows in the opposite direction
			// stay, and the named table must have SenderId and ReceiverId columns.
			db.delete(tableName, "SenderId=? AND ReceiverId=?",
					ids);


		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "delete error : " + e.getMessage());
		}
	}
	
	/**
	 * Function to insert group Message Info To Database
	 * @param groupMessageInfo
	 * @return
	 */
	
	public boolean insertGroupMessageInfo(GroupMessageInfo groupMessageInfo) {
		Log.d(TAG, "inside insertGroupMessageInfo()");
		boolean success = false;

		try {
			// Nine columns are written; GroupId, UserId and UserName are what getGroupMessageList
			// and the pending-group query read back, and SenderDateTime is the match key for
			// updateReceivedGroupMessageStatus.
			SQLiteDatabase db = getWritableDatabase();
			ContentValues contentvalues = new ContentValues();

			contentvalues.put("MessageId",groupMessageInfo.getmMessageID());
			Log.d(TAG, "Message Id : " + groupMessageInfo.getmMessageID());
			
			contentvalues.put("GroupId",groupMessageInfo.getmGroupID());
			Log.d(TAG, "Group Id : " + groupMessageInfo.getmGroupID());
			
			contentvalues.put("UserId",groupMessageInfo.getmUserID());
			Log.d(TAG, "User Id : " + groupMessageInfo.getmUserID());
			
			contentvalues.put("ReceivedStatus",groupMessageInfo.getmReceivedStatus());
			Log.d(TAG, "Received Status : " + groupMessageInfo.getmReceivedStatus());
			
			contentvalues.put("MessageText",
					groupMessageInfo.getmMessageText());
			Log.d(TAG, "Message Text: " + groupMessageInfo.getmMessageText());
			
			contentvalues.put("SenderDateTime",
					groupMessageInfo.getmTimeStamp());
			Log.d(TAG, "Sender Date: " + groupMessageInfo.getmTimeStamp());

			contentvalues.put("ReceiverDateTime",
					groupMessageInfo.getmReadDateTime());
			Log.d(TAG, "Receiver Date: " + groupMessageInfo.getmReadDateTime());
			
			contentvalues.put("UserName",
					groupMessageInfo.getmUserName());
			Log.d(TAG, "User Name: " + groupMessageInfo.getmUserName());
			
			contentvalues.put("MediaType",
					groupMessageInfo.getmMediaType());
			Log.d(TAG, "Media Type: " + groupMessageInfo.getmMediaType());

			// As with insertMessageInfo, a rejected insert returns -1 without throwing, so success
			// still becomes true.
			db.insert("GroupMessageInfo", null, contentvalues);
			Log.d(TAG, "Exitting insertGroupMessageInfo() ");
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception in insertGroupMessageInfo()");
			success = false;
		}

		return success;
	}
	
	
	/**
	 * function to Get All Message List From Table
	 * @param groupId
	 * @return
	 */
	
	public List<GroupMessageInfo> getGroupMessageList(String groupId, int page, int limit) {
		Log.d(TAG, "Inside getGroupMessageList() ");
		
		List<GroupMessageInfo> messageList= new ArrayList<GroupMessageInfo>();

		try {
			SQLiteDatabase db = getReadableDatabase();
			// Query text for the group, page and limit comes from SqlQueryManager, which also
			// decides the row order reversed below.
			Cursor cursor = db.rawQuery(SqlQueryManager.getInstance().getGroupMessageInfoSelectQueryForUser(groupId, page, limit), null);
			
			Log.d(TAG, "Message Cursor Count: " + cursor.getCount());
			
			// There is no per-row try here, so an exception on any row jumps to the outer catch
			// and the method returns whatever rows were already added.
			if (cursor.getCount() > 0) {

					int midColoumn = cursor.getColumnIndex("MessageId");
					int mtextColoumn = cursor.getColumnIndex("MessageText");
					int mgroupIdColoumn = cursor.getColumnIndex("GroupId");
					int muserIdColoumn = cursor.getColumnIndex("UserId");
					int nreceivedStatusColoumn =  cursor.getColumnIndex("ReceivedStatus");
					int msenderDateColoumn = cursor.getColumnIndex("SenderDateTime");
					int mreceivetDateColoumn = cursor.getColumnIndex("ReceiverDateTime");
					int muserNameColoumn = cursor.getColumnIndex("UserName");
					int mmediaTypeColoumn = cursor.getColumnIndex("MediaType");
	
					cursor.moveToFirst();
					
					while (cursor.isAfterLast() == false) {
	
						Log.d(TAG, 
								" -: Message  : " + cursor.getString(midColoumn)
								+ ": " + cursor.getString(mtextColoumn)
								+ " FROM : " + cursor.getString(mgroupIdColoumn)
								+ ", TO : " + cursor.getString(muserIdColoumn)
								+"  "+ cursor.getString(muserNameColoumn)
								+ " Status : "+ cursor.getString(nreceivedStatusColoumn));
	
						GroupMessageInfo msg_info = new GroupMessageInfo();
						
						msg_info.setmMessageID(cursor.getString(midColoumn));
						msg_info.setmMessageText(cursor.getString(mtextColoumn));
						msg_info.setmGroupID(cursor.getString(mgroupIdColoumn));
						msg_info.setmUserID(cursor.getString(muserIdColoumn));
						msg_info.setmTimeStamp(cursor.getString(msenderDateColoumn));
						msg_info.setmReceivedStatus(cursor.getString(nreceivedStatusColoumn));
						msg_info.setmReadDateTime(cursor.getString(mreceivetDateColoumn));
						msg_info.setmUserName(cursor.getString(muserNameColoumn));
						msg_info.setmMediaType(cursor.getString(mmediaTypeColoumn));
						
						Log.d(TAG, "user name: -- " + " "+msg_info.getmUserName());
						
						// Inserted at the front, as in getMessageList, so the list order is the
						// reverse of the cursor order.
						messageList.add(0, msg_info);
						
						cursor.moveToNext();
	
					}
			}
			
			if(cursor!=null && !cursor.isClosed()){
				cursor.close();
			}
			

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception: " + e.getMessage());
		} 
		Log.d(TAG, "Exitting getGroupMessageList() ");
		return messageList;
	}
	
	
	/**
	 * Function to delete Rows from Table
	 * @param tableName
	 * @param groupId
	 */
	
	public void deleteGroupRows(String tableName,String groupId) {
		Log.d(TAG, "Inside deleteRecords");

		try {
			SQLiteDatabase db = getWritableDatabase();
			
			String[] ids = {groupId };
			Log.d("TAG", "UserID , FriendId : " + ids);

	       // Deletes every row of the named table whose GroupId equals groupId; the table must
	       // have a GroupId column, so it fits GroupMessageInfo but not GroupInfoTable or
	       // GroupMemberInfoTable, which use group_id.
	       db.delete(tableName,
					"GroupId=?",
					ids);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "delete error : " + e.getMessage());
		}
	}

	/**
	 * Function to delete Rows from Table
	 * @param tableName
	 * @param messageTimeStamp
	 */

	public void deleteMessageRows(String tableName,String messageTimeStamp) {
		Log.d(TAG, "Inside deleteMessageRows");

		try {
			SQLiteDatabase db = getWritableDatabase();

			String[] ids = {messageTimeStamp };
			Log.d(TAG, "Message Time , ReceiverDateTime : " + ids);

			// Matches on SenderDateTime alone, so every row in the table with exactly that
			// timestamp text is removed, whatever its sender, receiver or group.
			db.delete(tableName,
					"SenderDateTime=?",
					ids);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "delete error : " + e.getMessage());
		}
	}


	/**
	 * Function to insert friend or Group Info
	 * @param friendGroupMainListData
	 * @return
	 */
	
	public boolean insertFriendGroupInfo(FriendGroupMainListModel friendGroupMainListData){
		Log.d(TAG, "inside insertFriendGroupInfo()");
		boolean success = false;
		
		try {
			// FGIsFriend is stored as given and later forms, with FGFriendGroupId, the pair that
			// every update, read and delete of this table matches on.
			SQLiteDatabase db = getWritableDatabase();
			ContentValues contentvalues = new ContentValues();

			contentvalues.put("FGIsFriend",friendGroupMainListData.getFGIsFriend());
			Log.d(TAG, "Is Friend : " + friendGroupMainListData.getFGIsFriend());
			
			contentvalues.put("FGFriendGroupId",friendGroupMainListData.getFGFriendGroupId());
			Log.d(TAG, "Friend / Group Id : " + friendGroupMainListData.getFGFriendGroupId());
			
			contentvalues.put("FGFullName",friendGroupMainListData.getFGFullName());
			Log.d(TAG, "Full Name: " + friendGroupMainListData.getFGFullName());
			
			contentvalues.put("FGUsername",
					friendGroupMainListData.getFGUsername());
			Log.d(TAG, "Username: " + friendGroupMainListData.getFGUsername());
			
			contentvalues.put("FGRecentMessage",
					friendGroupMainListData.getFGRecentMessage());
			Log.d(TAG, "Recent Message: " + friendGroupMainListData.getFGRecentMessage());

			contentvalues.put("FGDateTime",
					friendGroupMainListData.getFGDateTime());
			Log.d(TAG, "Date Time: " + friendGroupMainListData.getFGDateTime());

			contentvalues.put("FGUnReadCounter",
					friendGroupMainListData.getFGUnReadCounter());
			Log.d(TAG, "UnRead Counter: " + friendGroupMainListData.getFGUnReadCounter());

			contentvalues.put("FGStatus",
					friendGroupMainListData.getFGStatus());
			Log.d(TAG, "Status: " + friendGroupMainListData.getFGStatus());

			// A plain insert: whether a second row with the same FGFriendGroupId and FGIsFriend is
			// refused depends on the constraints in SqlQueryManager's create query, and a refusal
			// returns -1 without making success false.
			db.insert("FriendGroupInfo", null, contentvalues);
			Log.d(TAG, "Exitting insertFriendGroupInfo() ");
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception in insertFriendGroupInfo()");
			success = false;
		}

		return success;
	}
	
	
	/**
	 * function to insert only Group Member Info
	 * @param memberInfo
	 * @param groupId
	 * @return
	 */
	
	public boolean insertGroupMemberInfo(FriendInfo memberInfo, String groupId){
		Log.d(TAG, "inside insertGroupMemberInfo()");
		boolean success = false;
		
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues contentvalues = new ContentValues();
		
			// The group id comes from the parameter, not from the FriendInfo, so the same member
			// object can be stored once per group.
			contentvalues.put("group_id",groupId);
			Log.d(TAG, "Group Id : " + groupId);
			
			contentvalues.put("version",memberInfo.getFversion());
			Log.d(TAG, "Version : " + memberInfo.getFversion());
			
			contentvalues.put("userId",memberInfo.getfUserId());
			Log.d(TAG, "User ID : " + memberInfo.getfUserId());
			
			contentvalues.put("f_full_name",
					memberInfo.getfFullName());
			Log.d(TAG, "Full Name: " + memberInfo.getfFullName());
			
			contentvalues.put("image",
					memberInfo.getfImage());
			Log.d(TAG, "Image File: " + memberInfo.getfImage());

			contentvalues.put("f_username",
					memberInfo.getfUserame());
			Log.d(TAG, "Username: " + memberInfo.getfUserame());

			contentvalues.put("f_email_id",
					memberInfo.getfEmailId());
			Log.d(TAG, "Email ID: " + memberInfo.getfEmailId());

			contentvalues.put("f_mobile",
					memberInfo.getfMobileNumber());
			Log.d(TAG, "Mobile Number: " + memberInfo.getfMobileNumber());

			contentvalues.put("f_language",
					memberInfo.getfLanguage());
			Log.d(TAG, "Language: " + memberInfo.getfLanguage());

			// With CONFLICT_REPLACE, a row that would break a unique or primary key is deleted and
			// this one inserted, so re-adding a member overwrites the stored fields instead of
			// failing; which columns count depends on the table's key.
			db.insertWithOnConflict(
					"GroupMemberInfoTable", null, contentvalues, SQLiteDatabase.CONFLICT_REPLACE);
			Log.d(TAG, "Exitting insertGroupMemberInfo() ");
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception in insertGroupMemberInfo()");
			success = false;
		}

		return success;
	}
	
	/**
	 * function to insert friend info
	 * @param friendInfo
	 * @return
	 */
	
	public boolean insertFriendInfo(FriendInfo friendInfo){
		Log.d(TAG, "inside insertFriendInfo()");
		boolean success = false;
		
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues contentvalues = new ContentValues();

			// The same eight FriendInfo fields as insertGroupMemberInfo are written, minus
			// group_id, so getFriendInfo and getFriendList read them back with identical column
			// names.
			contentvalues.put("userId",friendInfo.getfUserId());
			Log.d(TAG, "User Id : " + friendInfo.getfUserId());
			
			contentvalues.put("version",friendInfo.getFversion());
			Log.d(TAG, "Version : " + friendInfo.getFversion());
			
			contentvalues.put("f_full_name",friendInfo.getfFullName());
			Log.d(TAG, "Full Name: " + friendInfo.getfFullName());
			
			contentvalues.put("image",
					friendInfo.getfImage());
			Log.d(TAG, "Image File: " + friendInfo.getfImage());

			contentvalues.put("f_username",
					friendInfo.getfUserame());
			Log.d(TAG, "Username: " + friendInfo.getfUserame());

			contentvalues.put("f_email_id",
					friendInfo.getfEmailId());
			Log.d(TAG, "Email ID: " + friendInfo.getfEmailId());

			contentvalues.put("f_mobile",
					friendInfo.getfMobileNumber());
			Log.d(TAG, "Mobile Number: " + friendInfo.getfMobileNumber());

			contentvalues.put("f_language",
					friendInfo.getfLanguage());
			Log.d(TAG, "Language: " + friendInfo.getfLanguage());
	        
			// Unlike insertGroupMemberInfo this is a plain insert, so a key conflict returns -1
			// and leaves the old row, while success still becomes true.
			db.insert("FriendInfo", null, contentvalues);
			Log.d(TAG, "Exitting insertFriendInfo() ");
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception in insertFriendInfo()");
			success = false;
		}

		return success;
	}

	/**
	 * Function to insert Group info in Table
	 * @param groupInfo
	 * @return
	 */
	
	public boolean insertGroupInfo(GroupFriendInfo groupInfo){
		Log.d(TAG, "inside insertGroupInfo()");
		boolean success = false;
		
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues contentvalues = new ContentValues();

			// Only the four group fields are stored here; the member list is written row by row
			// with insertGroupMemberInfo and joined back by getGroupFriendInfo through group_id.
			contentvalues.put("group_id",groupInfo.getGroup_ID());
			Log.d(TAG, "Group Id : " + groupInfo.getGroup_ID());
			
			contentvalues.put("group_name",groupInfo.getGroup_Name());
			Log.d(TAG, "Name : " + groupInfo.getGroup_Name());
			
			contentvalues.put("group_icon",groupInfo.getGroup_Icon_Path());
			Log.d(TAG, "Icon Url: " + groupInfo.getGroup_Icon_Path());
			
			contentvalues.put("admin_id",groupInfo.getGroup_Admin());
			Log.d(TAG, "Admin Id: " + groupInfo.getGroup_Admin());

			db.insert("GroupInfoTable", null, contentvalues);
			Log.d(TAG, "Exitting insertGroupInfo() ");
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception in insertGroupInfo()");
			success = false;
		}

		return success;
	}
	
	/**
	 * function to delete the friend / group Info from Table
	 * @param friendGroupId
	 * @param isFriend
	 * @return
	 */
	
	public boolean deleteFriendGroupInfo(String friendGroupId, String isFriend) {
	    
		// Starts true and turns false only if an exception is caught, so a delete that matches no
		// row still reports true.
		boolean success = true;
		Log.d(TAG, "Inside deleteFriendGroupInfo");

		try {
			SQLiteDatabase db = getWritableDatabase();

			String[] ids = { friendGroupId,isFriend };
			Log.d(TAG, "UserID , FriendId : " + ids);

			// Both the id and the friend flag must match, so a friend row and a group row sharing
			// one id are removed independently.
			db.delete("FriendGroupInfo", "FGFriendGroupId=? AND FGIsFriend=?",
					ids);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "delete FriendGroupInfo error : " + e.getMessage());
			success = false;
		}
		
		return success;
	}

	/**
	 * Function to delete the Member from Group
	 * @param memberId
	 * @param groupId
	 * @return
	 */
	
	public boolean deleteGroupMemberInfo(String memberId, String groupId) {
		    
		// As with the other delete methods, true means no exception was caught, not that a row
		// existed.
		boolean success = true;
		Log.d(TAG, "Inside deleteGroupMemberInfo");

		try {
			SQLiteDatabase db = getWritableDatabase();

			String[] ids = { memberId,groupId };
			Log.d(TAG, "MemberId , GroudId : " + ids);

			// Removes the member from this one group only; rows for the same userId in other
			// groups stay.
			db.delete("GroupMemberInfoTable", "userId=? AND group_id=?",
					ids);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "delete deleteGroupMemberInfo error : " + e.getMessage());
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Function to delete the friend info from table
	 * @param friendId
	 * @return
	 */
	
	public boolean deleteFriendInfo(String friendId) {
	    
		boolean success = true;
		Log.d(TAG, "Inside deleteFriendInfo");

		try {
			SQLiteDatabase db = getWritableDatabase();

			String[] ids = { friendId };
			Log.d(TAG, "MemberId , GroudId : " + ids);

			// Touches FriendInfo alone; the user's GroupMemberInfoTable rows and FriendGroupInfo
			// entry are left for deleteGroupMemberInfo and deleteFriendGroupInfo.
			db.delete("FriendInfo", "userId=?",
					ids);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "delete deleteFriendInfo error : " + e.getMessage());
			success = false;
		}
		
		return success;
	}

	/**
	 * Function to delete the group info from table
	 * @param groupId
	 * @return
	 */

	public boolean deleteGroupInfo(String groupId) {
	    
		boolean success = true;
		Log.d(TAG, "Inside deleteGroupInfo");

		try {
			SQLiteDatabase db = getWritableDatabase();

			String[] ids = { groupId };
			Log.d(TAG, "Group Id : " + groupId);

			// Removes only the GroupInfoTable row; members stay until
			// deleteGroupMemberWithGroupInfo runs, and the conversation entry until
			// deleteFriendGroupInfo runs.
			db.delete("GroupInfoTable", "group_id=?",
					ids);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "delete deleteGroupInfo error : " + e.getMessage());
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Function to delete all members of a group from table
	 * @param groupId
	 * @return
	 */
	
	public boolean deleteGroupMemberWithGroupInfo(String groupId) {
		    
		boolean success = true;
		Log.d(TAG, "Inside deleteGroupMemberWithGroupInfo");

		try {
			SQLiteDatabase db = getWritableDatabase();

			String[] ids = { groupId };
			Log.d(TAG, "Group Id : " + groupId);

			// Deletes every member row of the group in one statement; the group row itself is
			// handled by deleteGroupInfo.
			db.delete("GroupMemberInfoTable", "group_id=?",
					ids);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "delete deleteGroupMemberWithGroupInfo error : " + e.getMessage());
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Function to get Friend Info from Table
	 * @param friendId
	 * @return
	 */

	public FriendInfo getFriendInfo(String friendId){
		Log.d(TAG, "Inside getFriendInfo()");
		FriendInfo friendInfo =null;

		try {
			// The object is created before the query, so when no row matches, or the query throws
			// after this line, an empty FriendInfo with no setter called is returned rather than
			// null.
			friendInfo=new FriendInfo();
			SQLiteDatabase db = getReadableDatabase();
			// String.valueOf on a null String argument resolves to the Object overload and yields
			// the text "null", so a null friendId searches for the literal id "null".
			Cursor cursor = db.rawQuery("SELECT * FROM FriendInfo WHERE userId =?",
					new String[]{ String.valueOf(friendId) });
			
			Log.d(TAG, "Cursor Count: " + cursor.getCount());
	
					int friend_id_column = cursor.getColumnIndex("userId");
					int version_column = cursor.getColumnIndex("version");
					int friend_name_column = cursor.getColumnIndex("f_full_name");
					int friend_username_column = cursor.getColumnIndex("f_username");
					int friend_email_column = cursor.getColumnIndex("f_email_id");
					int friend_mobile_column =  cursor.getColumnIndex("f_mobile");
					int friend_language_column = cursor.getColumnIndex("f_language");
					int friend_image_column = cursor.getColumnIndex("image");
	
					// Only the first matching row is copied; any further rows with the same userId
					// are ignored.
					if(cursor.moveToFirst()){
						friendInfo.setfUserId(cursor.getString(friend_id_column));
						friendInfo.setFversion(cursor.getString(version_column));
						friendInfo.setfFullName(cursor.getString(friend_name_column));
						friendInfo.setfUserame(cursor.getString(friend_username_column));
						friendInfo.setfEmailId(cursor.getString(friend_email_column));
						friendInfo.setfMobileNumber(cursor.getString(friend_mobile_column));
						friendInfo.setfLanguage(cursor.getString(friend_language_column));
						friendInfo.setfImage(cursor.getString(friend_image_column));
					}
				
				if(cursor!=null && !cursor.isClosed()){
					cursor.close();
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.d(TAG, "Exitting getFriendInfo()");
		return friendInfo;
	}
	
	/**
	 * Function to get Member List of Group
	 * @param groupId
	 * @return
	 */
	
	public List<FriendInfo> getGroupMembers(String groupId){
		Log.d(TAG, "Inside getGroupMembers() ");
		List<FriendInfo> groupMemberList = new ArrayList<FriendInfo>();

		try {
			SQLiteDatabase db = getReadableDatabase();
			// Same null-to-"null" conversion as getFriendInfo applies to groupId here.
			Cursor cursor = db.rawQuery("SELECT * FROM GroupMemberInfoTable WHERE group_id=?",
					new String[]{ String.valueOf(groupId) });
			
			Log.d(TAG, "Member Cursor Count: " + cursor.getCount());
			
			if (cursor.getCount() > 0) {
	
	
					int friend_id_column = cursor.getColumnIndex("userId");
					int version_column = cursor.getColumnIndex("version");
					int friend_name_column = cursor.getColumnIndex("f_full_name");
					int friend_username_column = cursor.getColumnIndex("f_username");
					int friend_email_column = cursor.getColumnIndex("f_email_id");
					int friend_mobile_column =  cursor.getColumnIndex("f_mobile");
					int friend_language_column = cursor.getColumnIndex("f_language");
					int friend_image_column = cursor.getColumnIndex("image");
	
					cursor.moveToFirst();
	
					while (cursor.isAfterLast() == false) {
	
						FriendInfo memberInfo =new FriendInfo();
						memberInfo.setfUserId(cursor.getString(friend_id_column));
						memberInfo.setFversion(cursor.getString(version_column));
						memberInfo.setfFullName(cursor.getString(friend_name_column));
						memberInfo.setfUserame(cursor.getString(friend_username_column));
						memberInfo.setfEmailId(cursor.getString(friend_email_column));
						memberInfo.setfMobileNumber(cursor.getString(friend_mobile_column));
						memberInfo.setfLanguage(cursor.getString(friend_language_column));
						memberInfo.setfImage(cursor.getString(friend_image_column));
						
						// Appended, so members keep cursor order, unlike the message lists, which
						// are reversed.
						groupMemberList.add(memberInfo);
						
						cursor.moveToNext();
	
					}
	
				}
				
				if(cursor!=null && !cursor.isClosed()){
					cursor.close();
				}
				

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception: " + e.getMessage());
		} 
		
		Log.d(TAG, "Exitting getGroupMembers() ");
		return groupMemberList;
	}
	

	/**
	 * function update time date of FriendGroup
	 * @param message
	 * @param datetime
	 * @param friendGroupId
	 * @param isFriend
	 * @return
	 */

	public boolean updateDateTimeRecentMessage(String message,String datetime,String friendGroupId, String isFriend) {

		Log.d(TAG, "Inside updateDateTimeRecentMessage() ");
		boolean success = false;

		try {

			// Any exception is swallowed without logging and reported as false.
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues updateDateTimeRecentMessage = new ContentValues();
			updateDateTimeRecentMessage.put("FGDateTime",datetime);
			updateDateTimeRecentMessage.put("FGRecentMessage",message);

			// Sets both columns on every row matching the id and flag pair; zero matching rows
			// still leaves success true, and the updated count is only logged.
			int result = db.update("FriendGroupInfo", updateDateTimeRecentMessage,
					"FGFriendGroupId= ? AND FGIsFriend= ?",
					new String[]{ String.valueOf(friendGroupId), String.valueOf(isFriend) });

			Log.d(TAG, "Update DB Result: "+ result);
			success = true;

		} catch (Exception e) {}

		return success;
	}

	/**
	 * function to update Counter of UnReadMessage
	 * @param counter
	 * @param friendGroupId
	 * @param isFriend
	 * @return
	 */

	public boolean updateUnReadMessageCounter(int counter,String friendGroupId, String isFriend) {

		Log.d(TAG, "Inside updateUnReadMessageCounter() ");
		boolean success = false;

		try {

			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues updateUnReadCounter = new ContentValues();
			// Overwrites the stored counter with the given value rather than adding to it, so
			// incrementing takes getUnReadMessageCounter followed by this call.
			updateUnReadCounter.put("FGUnReadCounter",counter);

			int result = db.update("FriendGroupInfo", updateUnReadCounter,
					"FGFriendGroupId= ? AND FGIsFriend= ?",
					new String[]{ String.valueOf(friendGroupId), String.valueOf(isFriend) });

			Log.d(TAG, "Update DB Result: "+ result);
			success = true;

		} catch (Exception e) {}

		return success;
	}
	
	/**
	 * No try block here, unlike the other readers, so a database or cursor exception reaches the
	 * caller instead of being logged.
	 */
	public int getUnReadMessageCounter(String friendGroupId, String isFriend){
		Log.d(TAG, "Inside getUnReadMessageCounter()");

		// Stays 0 when no row matches the id and flag pair.
		int counter = 0;

		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM FriendGroupInfo WHERE FGFriendGroupId =? AND FGIsFriend =?",
				new String[]{ String.valueOf(friendGroupId), String.valueOf(isFriend) });
		
		Log.d(TAG, "Cursor Count: " + cursor.getCount());
		
		int un_read_counter_column = cursor.getColumnIndex("FGUnReadCounter");
		
		if(cursor.moveToFirst()){
			// Only the first matching row's counter is read.
			counter=cursor.getInt(un_read_counter_column);
			int friend_group_name_column =  cursor.getColumnIndex("FGFullName");
			Log.d(TAG, "Name : " + cursor.getShort(friend_group_name_column)
					+ " Counter : " + counter);
		}
		
		Log.d(TAG, "Exitting getUnReadMessageCounter()");
		
		if(cursor!=null && !cursor.isClosed()){
			cursor.close();
		}
		
		return counter;
	}

	/**
	 * Function to get All Group Info From Table
	 * @param groupId
	 * @return
	 */

	public GroupFriendInfo getGroupFriendInfo(String groupId) {
		Log.d(TAG, "Inside getGroupFriendInfo() ");

		// Stays null when the group row does not exist or an exception is caught, so callers must
		// check for null.
		GroupFriendInfo groupFriendInfo=null;

		try {
			SQLiteDatabase db = getReadableDatabase();

			Cursor group_cursor = db.rawQuery("SELECT * FROM GroupInfoTable WHERE group_id=?",
					new String[]{ String.valueOf(groupId) });

			Log.d(TAG, "Group Cursor Count: " + group_cursor.getCount());

			if(group_cursor.getCount() > 0){
				
				groupFriendInfo=new GroupFriendInfo();

				int group_id_column = group_cursor.getColumnIndex("group_id");
				int gruop_name_column = group_cursor.getColumnIndex("group_name");
				int group_admin_id_column = group_cursor.getColumnIndex("admin_id");
				int group_icon_column =  group_cursor.getColumnIndex("group_icon");
				
				if(group_cursor.moveToFirst()){
					
					groupFriendInfo.setGroup_ID(group_cursor.getString(group_id_column));
					groupFriendInfo.setGroup_Name(group_cursor.getString(gruop_name_column));
					groupFriendInfo.setGroup_Admin(group_cursor.getString(group_admin_id_column));
					groupFriendInfo.setGroup_Icon_Path(group_cursor.getString(group_icon_column));
					
					// A second query fetches the members, keyed by the group_id read back from the
					// group row rather than the parameter.
					Cursor member_cursor = db.rawQuery("SELECT * FROM GroupMemberInfoTable WHERE group_id=?",
							new String[]{ String.valueOf(group_cursor.getString(group_id_column)) });

					Log.d(TAG, "Member Cursor Count: " + member_cursor.getCount());

					List<FriendInfo> groupMemberList = new ArrayList<FriendInfo>();

					if(member_cursor.getCount() >0){

						int friend_id_column = member_cursor.getColumnIndex("userId");
						int version_column = member_cursor.getColumnIndex("version");
						int friend_name_column = member_cursor.getColumnIndex("f_full_name");
						int friend_username_column = member_cursor.getColumnIndex("f_username");
						int friend_email_column = member_cursor.getColumnIndex("f_email_id");
						int friend_mobile_column =  member_cursor.getColumnIndex("f_mobile");
						int friend_language_column = member_cursor.getColumnIndex("f_language");
						int friend_image_column = member_cursor.getColumnIndex("image");

						member_cursor.moveToFirst();

						while (member_cursor.isAfterLast() == false) {

							FriendInfo memberInfo =new FriendInfo();
							memberInfo.setfUserId(member_cursor.getString(friend_id_column));
							memberInfo.setFversion(member_cursor.getString(version_column));
							memberInfo.setfFullName(member_cursor.getString(friend_name_column));
							memberInfo.setfUserame(member_cursor.getString(friend_username_column));
							memberInfo.setfEmailId(member_cursor.getString(friend_email_column));
							memberInfo.setfMobileNumber(member_cursor.getString(friend_mobile_column));
							memberInfo.setfLanguage(member_cursor.getString(friend_language_column));
							memberInfo.setfImage(member_cursor.getString(friend_image_column));

							groupMemberList.add(memberInfo);

							member_cursor.moveToNext();

						}

					}
					
					// The member cursor is closed inside the branch, before the group cursor below
					// is closed.
					if(member_cursor!=null && !member_cursor.isClosed()){
						member_cursor.close();
					}
					
					// Set even when the group has no members, so a found group always carries a
					// non-null, possibly empty, member list.
					groupFriendInfo.setGroup_Member_Info(groupMemberList);
					
				}

			}
			
			if(group_cursor!=null && !group_cursor.isClosed()){
				group_cursor.close();
			}


		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception: " + e.getMessage());
		} 
		Log.d(TAG, "Inside getGroupFriendInfo() ");
		return groupFriendInfo;
	}

	/**
	 * Function to get Friend /Group Info List From Table
	 * 
	 * 
	 */

	public List<FriendGroupMainListModel> getFriendGroupInfo() {
		Log.d(TAG, "Inside getFriendGroupInfo() ");

		// Unlike the other list readers this starts null and is only created when rows exist, so
		// an empty table or a caught exception returns null, not an empty list.
		List<FriendGroupMainListModel> groupFriendList=null;

		try {
			SQLiteDatabase db = getReadableDatabase();
			// The select text, and with it the row order of the returned list, comes from
			// SqlQueryManager.
			Cursor cursor = db.rawQuery(SqlQueryManager.getInstance().getFriendGroupInfoSelectQuery(), null);

			Log.d(TAG, "Group Friend Cursor Count: " + cursor.getCount());

			if(cursor.getCount() > 0){
				int is_friend_column = cursor.getColumnIndex("FGIsFriend");
				int friend_group_id_column = cursor.getColumnIndex("FGFriendGroupId");
				int fg_full_name_column = cursor.getColumnIndex("FGFullName");
				int fg_username_column = cursor.getColumnIndex("FGUsername");
				int fg_recent_message_column =  cursor.getColumnIndex("FGRecentMessage");
				int fg_date_time_column = cursor.getColumnIndex("FGDateTime");
				int fg_un_read_column = cursor.getColumnIndex("FGUnReadCounter");
				int fg_status_column = cursor.getColumnIndex("FGStatus");

				groupFriendList = new ArrayList<FriendGroupMainListModel>();

				cursor.moveToFirst();

				while (cursor.isAfterLast() == false) {

					FriendGroupMainListModel friendGroupInfo =new FriendGroupMainListModel();
					friendGroupInfo.setFGIsFriend(cursor.getString(is_friend_column));
					friendGroupInfo.setFGFriendGroupId(cursor.getString(friend_group_id_column));
					friendGroupInfo.setFGFullName(cursor.getString(fg_full_name_column));
					friendGroupInfo.setFGUsername(cursor.getString(fg_username_column));
					friendGroupInfo.setFGRecentMessage(cursor.getString(fg_recent_message_column));
					friendGroupInfo.setFGDateTime(cursor.getString(fg_date_time_column));
					// The unread counter is read as an int, matching the int written by
					// updateUnReadMessageCounter.
					friendGroupInfo.setFGUnReadCounter(cursor.getInt(fg_un_read_column));
					friendGroupInfo.setFGStatus(cursor.getString(fg_status_column));

					Log.d(TAG, "Name: "+friendGroupInfo.getFGFullName() + "\nId :" +friendGroupInfo.getFGFriendGroupId()
							+ "\nFriend or Group: "+friendGroupInfo.getFGIsFriend());

					groupFriendList.add(friendGroupInfo);

					cursor.moveToNext();

				}

			}

			if(cursor!=null && !cursor.isClosed()){
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception: " + e.getMessage());
		} 
		Log.d(TAG, "Exitting getFriendGroupInfo()");
		return groupFriendList;
		
	}
	/**
	 * Function to get count of Friend Group List from Table
	 * 
	 * 
	 */

	public int getFriendGroupInfoCount() {
		Log.d(TAG, "Inside getFriendGroupInfoCount() ");

		try {
			SQLiteDatabase db = getReadableDatabase();
			// Runs the same query text that getFriendGroupInfo uses; 0 is returned when an
			// exception is caught.
			Cursor cursor = db.rawQuery(SqlQueryManager.getInstance().getFriendGroupInfoSelectQuery(), null);

			Log.d(TAG, "Group Friend Cursor Count: " + cursor.getCount());

			

			if(cursor!=null && !cursor.isClosed()){
				cursor.close();
			}

			return cursor.getCount();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception: " + e.getMessage());
			Log.d(TAG, "Exitting getFriendGroupInfoCount()");
			
			return 0;
		} 
		
	}
	
	/**
	 * function to get FriendList
	 * @return
	 */

	
	public List<FriendInfo> getFriendList(){
		Log.d(TAG, "Inside getFriendList() ");
		List<FriendInfo> friendList = new ArrayList<FriendInfo>();

		try {
			SQLiteDatabase db = getReadableDatabase();
			// Reads every FriendInfo row with no filter, keeping cursor order.
			Cursor cursor = db.rawQuery("SELECT * FROM FriendInfo", null);
			
			Log.d(TAG, "Friend Cursor Count: " + cursor.getCount());
			
			if (cursor.getCount() > 0) {
	
	
					int friend_id_column = cursor.getColumnIndex("userId");
					int version_column = cursor.getColumnIndex("version");
					int friend_name_column = cursor.getColumnIndex("f_full_name");
					int friend_username_column = cursor.getColumnIndex("f_username");
					int friend_email_column = cursor.getColumnIndex("f_email_id");
					int friend_mobile_column =  cursor.getColumnIndex("f_mobile");
					int friend_language_column = cursor.getColumnIndex("f_language");
					int friend_image_column = cursor.getColumnIndex("image");
	
					cursor.moveToFirst();
	
					while (cursor.isAfterLast() == false) {
	
						FriendInfo friendInfo =new FriendInfo();
						friendInfo.setfUserId(cursor.getString(friend_id_column));
						friendInfo.setFversion(cursor.getString(version_column));
						friendInfo.setfFullName(cursor.getString(friend_name_column));
						friendInfo.setfUserame(cursor.getString(friend_username_column));
						friendInfo.setfEmailId(cursor.getString(friend_email_column));
						friendInfo.setfMobileNumber(cursor.getString(friend_mobile_column));
						friendInfo.setfLanguage(cursor.getString(friend_language_column));
						friendInfo.setfImage(cursor.getString(friend_image_column));
						
						friendList.add(friendInfo);
						
						cursor.moveToNext();
	
					}
	
				}
				
				if(cursor!=null && !cursor.isClosed()){
					cursor.close();
				}
				

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception: " + e.getMessage());
		} 
		
		Log.d(TAG, "Exitting getFriendList() ");
		return friendList;
	}

	/**
	 * function to get last message time stamp
	 * @param sender
	 * @param receiver
	 * @return
	 */

	public String getLastMessageTimeStamp(String sender, String receiver) {
	Log.d(TAG, "Inside getLastMessageTimeStamp() ");
		
		String dateTimeString = null;

		try {
			SQLiteDatabase db = getReadableDatabase();
			// AND binds tighter than OR, so this selects both directions of the conversation: with
			// sender a and receiver b, rows a to b and b to a are both returned.
			Cursor cursor = db.rawQuery("SELECT * FROM MessageInfo WHERE " +
					"SenderId = ? AND ReceiverId = ? OR " +
					"SenderId = ? AND ReceiverId = ?",
					new String[]{ String.valueOf(sender), String.valueOf(receiver),
							String.valueOf(receiver), String.valueOf(sender) });
			
			Log.d(TAG, "Message Cursor Count: " + cursor.getCount());
			
			// With no rows, the value falls back one week from Utility.fromTimeDateOffSet(), and
			// the result is returned as a decimal string. If an exception is thrown, null is
			// returned instead.
			if (cursor.getCount() > 0) {
	
					int midColoumn = cursor.getColumnIndex("MessageId");
					int mtextColoumn = cursor.getColumnIndex("MessageText");
					int msenderColoumn = cursor.getColumnIndex("SenderId");
					int mreceiverColoumn = cursor.getColumnIndex("ReceiverId");
					int msenderDateColoumn = cursor.getColumnIndex("SenderDateTime");
					int mreceivetDateColoumn = cursor.getColumnIndex("ReceiverDateTime");
					int mmediaTypeColoumn = cursor.getColumnIndex("MediaType");
					
					// There is no ORDER BY, so the last row is the last one in whatever order
					// SQLite returns the matching rows.
					if(cursor.moveToLast()){
	
							Log.d(TAG, " -: Message  : " + cursor.getString(midColoumn)
									+ ": " + cursor.getString(mtextColoumn)
									+ " FROM : " + cursor.getString(msenderColoumn)
									+ ", TO : "+ cursor.getString(mreceiverColoumn)
									);
	
							// A full MessageInfo is filled only so its timestamp can be read; the
							// other fields are dropped when the method returns.
							MessageInfo msg_info = new MessageInfo();
							
							msg_info.setmMessageID(cursor.getString(midColoumn));
							msg_info.setmMessageText(cursor.getString(mtextColoumn));
							msg_info.setmSenderID(cursor.getString(msenderColoumn));
							msg_info.setmReceiverID(cursor.getString(mreceiverColoumn));
							msg_info.setmTimeStamp(cursor.getString(msenderDateColoumn));
							msg_info.setmReadDateTime(cursor.getString(mreceivetDateColoumn));
							msg_info.setmMediaType(cursor.getString(mmediaTypeColoumn));
							
							// The stored SenderDateTime text is returned as it was inserted. In
							// the fallback branch, DateUtils.WEEK_IN_MILLIS is 604800000, so if
							// Utility.fromTimeDateOffSet() returned 1000000000000 the result would
							// be "999395200000".
							dateTimeString = msg_info.getmTimeStamp();
	
					}
	
			}
			else{
				// No stored messages yet: start one week back
				dateTimeString = String.valueOf(Utility.fromTimeDateOffSet() - DateUtils.WEEK_IN_MILLIS);
			}
			
			if(cursor!=null && !cursor.isClosed()){
				cursor.close();
			}
			

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception: " + e.getMessage());
		}
		
		Log.d(TAG, "Exitting getLastMessageTimeStamp() ");
		
		return dateTimeString;
	}

	/**
	 * Function to Last Group Message Time Stamp List From Table
	 * @param groupId
	 * @return
	 */

	public String getLastGroupMessageTimeStamp(String groupId) {
		Log.d(TAG, "Inside getLastGroupMessageTimeStamp() ");

		String timeStampString = null;

		try {
			SQLiteDatabase db = getReadableDatabase();
			// Every row of the group is fetched just to reach the final one; again no ORDER BY
			// decides which row is last.
			Cursor cursor = db.rawQuery("SELECT * FROM GroupMessageInfo WHERE GroupId = ?",
					new String[]{ String.valueOf(groupId) });

			Log.d(TAG, "Message Cursor Count: " + cursor.getCount());

			// Uses the same fallback as the one-to-one case when the group has no stored messages:
			// one week before Utility.fromTimeDateOffSet().
			if (cursor.getCount() > 0) {

				int midColoumn = cursor.getColumnIndex("MessageId");
				int mtextColoumn = cursor.getColumnIndex("MessageText");
				int mgroupIdColoumn = cursor.getColumnIndex("GroupId");
				int muserIdColoumn = cursor.getColumnIndex("UserId");
				int msenderDateColoumn = cursor.getColumnIndex("SenderDateTime");
				int mreceivetDateColoumn = cursor.getColumnIndex("ReceiverDateTime");
				int muserNameColoumn = cursor.getColumnIndex("UserName");
				int mmediaTypeColoumn = cursor.getColumnIndex("MediaType");

				if(cursor.moveToLast()){

					Log.d(TAG, " -: Message  : " + cursor.getString(midColoumn)
							+ ": " + cursor.getString(mtextColoumn)
							+ " FROM : " + cursor.getString(mgroupIdColoumn)
							+ ", TO : "+ cursor.getString(muserIdColoumn)+"  "+ cursor.getString(muserNameColoumn));

					GroupMessageInfo msg_info = new GroupMessageInfo();

					msg_info.setmMessageID(cursor.getString(midColoumn));
					msg_info.setmMessageText(cursor.getString(mtextColoumn));
					msg_info.setmGroupID(cursor.getString(mgroupIdColoumn));
					msg_info.setmUserID(cursor.getString(muserIdColoumn));
					msg_info.setmTimeStamp(cursor.getString(msenderDateColoumn));
					msg_info.setmReadDateTime(cursor.getString(mreceivetDateColoumn));
					msg_info.setmUserName(cursor.getString(muserNameColoumn));
					msg_info.setmMediaType(cursor.getString(mmediaTypeColoumn));

					Log.d(TAG, "user name: -- " + " " + msg_info.getmUserName());

					// Only the sender timestamp is kept, in the same text form that
					// insertGroupMessageInfo stored.
					timeStampString = msg_info.getmTimeStamp();

				}

			}
			else{
				// No stored messages yet: start one week back
				timeStampString = String.valueOf(Utility.fromTimeDateOffSet() - DateUtils.WEEK_IN_MILLIS);
			}

			if(cursor!=null && !cursor.isClosed()){
				cursor.close();
			}


		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception: " + e.getMessage());
		}

		Log.d(TAG, "Exitting getLastGroupMessageTimeStamp() ");

		return timeStampString;	
	}



	/**
	 * function to update receive Status of message
	 * @param timeStamp
	 * @param status
	 * @param messageId
     * @param receiveDateTime
	 * @param userId
	 * @return
	 */
	
	public boolean updateReceivedMessageStatus(String timeStamp, String status, String messageId, String receiveDateTime, String userId) {
       
          Log.d(TAG, "Inside updateReceivedMessageStatus() ");
		  
		  boolean success = false;
          
		  try {
			
			  SQLiteDatabase db = this.getWritableDatabase();
			
			  ContentValues updateMessageStatus = new ContentValues();
			  // MessageId is overwritten as well as the status and receive time, so the stored id
			  // is replaced by the one passed in.
			  updateMessageStatus.put("MessageId",messageId);
			  updateMessageStatus.put("ReceivedStatus",status);
              updateMessageStatus.put("ReceiverDateTime", receiveDateTime);
			
			  // The clause reads (SenderDateTime=t AND SenderId=u) OR (SenderDateTime=t AND
			  // ReceiverId=u): with t "1700" and u "42", every row stamped "1700" in which user 42
			  // is sender or receiver is updated.
			  int result = db.update("MessageInfo", updateMessageStatus, 
					"SenderDateTime= ? AND SenderId =? OR SenderDateTime= ? AND ReceiverId =?",
					new String[]{ String.valueOf(timeStamp), String.valueOf(userId),
							String.valueOf(timeStamp), String.valueOf(userId) });
			
			Log.d(TAG, "Update DB Result: "+ result);
			success = true;
			
		} catch (Exception e) {}
		
		return success;
	}

	/**
	 * function to get pending message list for send
	 * @param sender
	 * @param receiver
	 * @return
	 */
	
	public List<MessageInfo> getPendingMessageListForSend(String sender, String receiver) {
		Log.d(TAG, "Inside getPendingMessageListForSend() ");
		
		List<MessageInfo> messageList = new ArrayList<MessageInfo>();
		Cursor cursor = null;

		try {
			SQLiteDatabase db = getReadableDatabase();
			// The same two-direction selection as getLastMessageTimeStamp, so pending messages
			// from either party of the conversation are considered.
			cursor = db.rawQuery("SELECT * FROM MessageInfo WHERE "
					+ "SenderId = ? AND ReceiverId = ? OR "
					+ "SenderId = ? AND ReceiverId = ?",
					new String[]{ String.valueOf(sender), String.valueOf(receiver),
							String.valueOf(receiver), String.valueOf(sender) });
			
			Log.d(TAG, "Pending Message Cursor Count: " + cursor.getCount());
			
			if (cursor.getCount() > 0) {
	
					int midColoumn = cursor.getColumnIndex("MessageId");
					int mtextColoumn = cursor.getColumnIndex("MessageText");
					int msenderColoumn = cursor.getColumnIndex("SenderId");
					int mreceiverColoumn = cursor.getColumnIndex("ReceiverId");
					int mreceivedStatusColumn =  cursor.getColumnIndex("ReceivedStatus");
					int msenderDateColoumn = cursor.getColumnIndex("SenderDateTime");
					int mreceivetDateColoumn = cursor.getColumnIndex("ReceiverDateTime");
					int mmediaTypeColoumn = cursor.getColumnIndex("MediaType");
					
	
					cursor.moveToFirst();
	
					while (cursor.isAfterLast() == false) {
						
						Log.d(TAG, " -: Message  : " + cursor.getString(midColoumn)
								+ ": " + cursor.getString(mtextColoumn)
								+ " FROM : " + cursor.getString(msenderColoumn)
								+ ", TO : "+ cursor.getString(mreceiverColoumn)
								+" : Status: "+cursor.getString(mreceivedStatusColumn));
	
						// Keeps rows whose ReceivedStatus equals "false" ignoring case, so "FALSE"
						// matches but "0" does not.
						if(cursor.getString(mreceivedStatusColumn).equalsIgnoreCase("false")){
	
							MessageInfo msg_info = new MessageInfo();

							msg_info.setmMessageID(cursor.getString(midColoumn));

							msg_info.setmMessageText(cursor.getString(mtextColoumn));

							msg_info.setmSenderID(cursor.getString(msenderColoumn));

							msg_info.setmReceiverID(cursor.getString(mreceiverColoumn));

							msg_info.setmTimeStamp(cursor.getString(msenderDateColoumn));

							msg_info.setmReadDateTime(cursor.getString(mreceivetDateColoumn));

							msg_info.setmMediaType(cursor.getString(mmediaTypeColoumn));
					
							msg_info.setmReceivedStatus(cursor.getString(mreceivedStatusColumn));
							
							// Appended in cursor order, not reversed, so pending messages come out
							// in the order SQLite returns them.
							messageList.add(msg_info);
						}

	
						cursor.moveToNext();
	
					}
	
				}
				
			

			if(cursor!=null && !cursor.isClosed()){
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception: " + e.getMessage());
		} finally {
			// Also closed when a row throws, as one with a null status does.
			if(cursor!=null && !cursor.isClosed()){
				cursor.close();
			}
		}
		
		Log.d(TAG, "Exitting getPendingMessageListForSend() ");
		
		// On an exception the list holds the pending rows found before the failing one.
		return messageList;
	}


	/**
	 * function to update received group message time Stamp
	 * @param timeStamp
	 * @param status
	 * @param messageId
	 * @param receiveDateTime
	 * @param groupId
	 * @return
	 */
	
	public boolean updateReceivedGroupMessageStatus(String timeStamp, String status, String messageId, String receiveDateTime,String groupId) {
            
		  Log.d(TAG, "Inside updateReceivedMessageStatus() ");
		  
		  boolean success = false;
          
		  try {
			
			  SQLiteDatabase db = this.getWritableDatabase();
			
			  ContentValues updateMessageStatus = new ContentValues();
			  // As in the one-to-one update, MessageId is overwritten along with status and
			  // receive time.
			  updateMessageStatus.put("MessageId",messageId);
			  updateMessageStatus.put("ReceivedStatus",status);
              updateMessageStatus.put("ReceiverDateTime", receiveDateTime);
			
			  // Matches on timestamp and group only, so every row of that group carrying the same
			  // SenderDateTime text is updated, whichever member sent it.
			  int result = db.update("GroupMessageInfo", updateMessageStatus, 
					  "SenderDateTime= ? AND GroupId= ?",
					  new String[]{ String.valueOf(timeStamp), String.valueOf(groupId) });
			
			Log.d(TAG, "Update DB Result: "+ result);
			
			success = true;
			
		} catch (Exception e) {}
		return success;
	}
	
	/**
	 * Function to get Pending Group Message List from Table
	 * @param groupId
	 * @return
	 */
	
	public List<GroupMessageInfo> getPendingGroupMessageListForSend(String groupId) {
		Log.d(TAG, "Inside getPendingGroupMessageListForSend() ");
		
		List<GroupMessageInfo> messageList = new ArrayList<GroupMessageInfo>();

		try {
			SQLiteDatabase db = getReadableDatabase();
			// All rows of the group are scanned and filtered in Java instead of in the SQL clause.
			Cursor cursor = db.rawQuery("SELECT * FROM GroupMessageInfo WHERE GroupId = ?",
					new String[]{ String.valueOf(groupId) });
			
			Log.d(TAG, "Message Cursor Count: " + cursor.getCount());
			
			if (cursor.getCount() > 0) {

					int midColoumn = cursor.getColumnIndex("MessageId");
					int mtextColoumn = cursor.getColumnIndex("MessageText");
					int mgroupIdColoumn = cursor.getColumnIndex("GroupId");
					int muserIdColoumn = cursor.getColumnIndex("UserId");
					int nreceivedStatusColoumn =  cursor.getColumnIndex("ReceivedStatus");
					int msenderDateColoumn = cursor.getColumnIndex("SenderDateTime");
					int mreceivetDateColoumn = cursor.getColumnIndex("ReceiverDateTime");
					int muserNameColoumn = cursor.getColumnIndex("UserName");
					int mmediaTypeColoumn = cursor.getColumnIndex("MediaType");
					
	
					cursor.moveToFirst();
	
					while (cursor.isAfterLast() == false) {
	
						Log.d(TAG, " -: Message  : " + cursor.getString(midColoumn)
								+ ": " + cursor.getString(mtextColoumn)
								+ " FROM : " + cursor.getString(mgroupIdColoumn)
								+ ", TO : "+ cursor.getString(muserIdColoumn)
								+"  "+ cursor.getString(muserNameColoumn)
								+ " Status : "+ cursor.getString(nreceivedStatusColoumn));
	
						// Same "false" filter as the one-to-one version; a null status throws
						// here, which jumps to the outer catch and returns the rows collected so
						// far.
						if(cursor.getString(nreceivedStatusColoumn).equalsIgnoreCase("false")){	
							GroupMessageInfo msg_info = new GroupMessageInfo();
							
							msg_info.setmMessageID(cursor.getString(midColoumn));
							msg_info.setmMessageText(cursor.getString(mtextColoumn));
							msg_info.setmGroupID(cursor.getString(mgroupIdColoumn));
							msg_info.setmUserID(cursor.getString(muserIdColoumn));
							msg_info.setmTimeStamp(cursor.getString(msenderDateColoumn));
							msg_info.setmReceivedStatus(cursor.getString(nreceivedStatusColoumn));
							msg_info.setmReadDateTime(cursor.getString(mreceivetDateColoumn));
							msg_info.setmUserName(cursor.getString(muserNameColoumn));
							msg_info.setmMediaType(cursor.getString(mmediaTypeColoumn));
							
							Log.d(TAG, "user name: -- " + " "+msg_info.getmUserName());
							
							messageList.add(msg_info);
						}
						
						
						
						cursor.moveToNext();
	
					}
	
				}
			
	

			if(cursor!=null && !cursor.isClosed()){
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception: " + e.getMessage());
		}
		
		Log.d(TAG, "Exitting getPendingGroupMessageListForSend() ");
		
		// Never null; the list may be partial when an exception was caught.
		return messageList;
	}

	/**
	 * calling when the database is not created.
	 */
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "SQLLiteHelper - onCreate");
		// SQLiteOpenHelper calls this once, when the database file is first created, inside its
		// own transaction; the six statements build the tables every other method here reads and
		// writes.
		db.execSQL(sqlquerymanger.getMessageInfoCreateTableQuery());
		db.execSQL(sqlquerymanger.getGroupMessageInfoCreateTableQuery());
		db.execSQL(sqlquerymanger.getFriendGroupInfoCreateTableQuery());
		db.execSQL(sqlquerymanger.getFriendInfoCreateTableQuery());
		db.execSQL(sqlquerymanger.getGroupInfoCreateTableQuery());
		db.execSQL(sqlquerymanger.getGroupMemberInfoCreateTableQuery());
	}

	
	/**
	 * Calling when the database Needs to upgraded.
	 */

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "SQLLiteHelper - onUpgrade");
		// Every table is dropped and recreated by onCreate whatever the old and new versions are,
		// so all stored messages, friends and groups are lost on any version increase.
		db.execSQL(sqlquerymanger.dropMesageInfoTable());
		db.execSQL(sqlquerymanger.dropGroupMesageInfoTable());
		db.execSQL(sqlquerymanger.dropFriendGroupInfoTable());
		db.execSQL(sqlquerymanger.dropFriendInfoTable());
		db.execSQL(sqlquerymanger.dropGroupInfoTable());
		db.execSQL(sqlquerymanger.dropGroupMemberInfoTable());
		onCreate(db);
	}


}
