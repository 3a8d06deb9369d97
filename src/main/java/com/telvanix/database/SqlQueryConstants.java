/*
 * Holds the SQL text and the table and column names used by the local chat store. It has create
 * and drop statements for six tables, name constants that callers pass as table or column
 * arguments, and two fixed select statements. SqlQueryManager returns the create, drop and select
 * strings, and FriendGroupMainListModel passes the table-name constants to the database object
 * when it clears tables. The names here must match the column names inside the create statements
 * exactly, because SQLite resolves them by their text.
 */
package com.telvanix.database;

public class SqlQueryConstants {

	/**
	 * MessageInfo has no primary key, so storing the same MessageId twice keeps both rows.
	 * MessageId is a text column, which is why the paged queries cast it to INTEGER before
	 * sorting.
	 */
	public static final String CREATE_TABLE_FOR_MESSAGE_INFO   = "CREATE TABLE MessageInfo (MessageId text, SenderId text, ReceiverId text, ReceivedStatus text, MessageText text, SenderDateTime text, ReceiverDateTime text,MediaType text)";
	public static final String CREATE_TABLE_FOR_GROUP_MESSAGE_INFO   = "CREATE TABLE GroupMessageInfo ( MessageId text, GroupId text, UserId text, MessageText text, SenderDateTime text, ReceiverDateTime text,ReceivedStatus text,UserName text,MediaType text)";
	/**
	 * The key pairs the id with the friend-or-group flag. A friend and a group that share one id
	 * therefore get two separate rows, while a second row with the same id and the same flag
	 * conflicts with the first.
	 */
	public static final String CREATE_TABLE_FOR_FRIEND_GROUP_INFO = "CREATE TABLE FriendGroupInfo (FGIsFriend text, FGFriendGroupId text, FGFullName text, FGUsername text, FGRecentMessage text,FGDateTime text,FGUnReadCounter Integer, FGStatus text, PRIMARY KEY (FGFriendGroupId,FGIsFriend))";
	public static final String CREATE_TABLE_FOR_FRIEND_INFO = "CREATE TABLE FriendInfo (userId text PRIMARY KEY, version text, f_full_name text, image text, f_username text, f_email_id text, f_mobile text,f_language text)";
	public static final String CREATE_TABLE_FOR_GROUP_INFO  = "CREATE TABLE GroupInfoTable (group_id text PRIMARY KEY, group_name text, group_icon text, admin_id text)";
	/**
	 * Member rows are keyed on group and user together, so one user can belong to many groups but
	 * appears only once in each group.
	 */
	public static final String CREATE_TABLE_FOR_GROUP_MEMBER_INFO  = "CREATE TABLE GroupMemberInfoTable (group_id text, userId text, version text, f_full_name text, image text, f_username text, f_email_id text, f_mobile text,f_language text, PRIMARY KEY (group_id,userId))";

	/**
	 * IF EXISTS lets these statements run on a fresh database where the table was never created.
	 */
	public static final String DROP_MESSAGE_INFO_TABLE  = "DROP TABLE IF EXISTS MessageInfo";
	public static final String DROP_GROUP_MESSAGE_INFO_TABLE  = "DROP TABLE IF EXISTS GroupMessageInfo";
	public static final String DROP_FRIEND_GROUP_INFO_TABLE  = "DROP TABLE IF EXISTS FriendGroupInfo";
	public static final String DROP_FRIEND_INFO_TABLE  = "DROP TABLE IF EXISTS FriendInfo";
	public static final String DROP_GROUP_INFO_TABLE  = "DROP TABLE IF EXISTS GroupInfoTable";
	public static final String DROP_GROUP_MEMBER_INFO_TABLE  = "DROP TABLE IF EXISTS GroupMemberInfoTable";

	//Message Information Column
	public static final String MessageInfoTable        = "MessageInfo";
	public static final String GroupMessageInfoTable = "GroupMessageInfo";
	public static final String GroupMemberInfoTable = "GroupMemberInfoTable";
	public static final String GroupInfoTable = "GroupInfoTable";
	public static final String FriendInfoTable = "FriendInfo";
	public static final String MessageId               = "MessageId";
	public static final String SenderId                = "SenderId";
	public static final String ReceiverId              = "ReceiverId";
	public static final String ReceivedStatus          = "ReceivedStatus";
	public static final String UserName          		  = "UserName";
	public static final String MessageText             = "MessageText";
	public static final String SenderDateTime          = "SenderDateTime";
	public static final String ReceiverDateTime 	   = "ReceiverDateTime";
	public static final String GroupId                  = "GroupId";
	public static final String UserId                  = "UserId";
	public static final String MediaType  = "MediaType";

	public static String SELECT_QUERY_FOR_MESSAGE_INFO_TABLE = "SELECT * FROM MessageInfo";
	
	public static final String Id = "Id";
	
	// FRIEND GROUP TABLE
	public static final String FriendGroupInfoTable     = "FriendGroupInfo";
	public static final String FGId 					= "FGId";
	public static final String FGIsFriend  				= "FGIsFriend";
	public static final String FGFriendGroupId 			= "FGFriendGroupId";
	public static final String FGFullName 				= "FGFullName";
	public static final String FGUsername 				= "FGUsername";
	public static final String FGRecentMessage 			= "FGRecentMessage";
	public static final String FGDateTime 				= "FGDateTime";
	public static final String FGUnReadCounter 			= "FGUnReadCounter";
	public static final String FGStatus 				= "FGStatus";
	public static final String FGRowId 					= "FGRowId";

	/**
	 * FGDateTime is a text column, so DESC sorts by string comparison. The list comes out newest
	 * first only while every stored timestamp uses the same fixed-width layout with the most
	 * significant part first.
	 */
	public static String SELECT_QUERY_FOR_FRIEND_GROUP_INFO = "SELECT * FROM " + FriendGroupInfoTable + " ORDER BY " + FGDateTime + " DESC";

}
