/*
 * Returns SQL strings for the chat tables through one shared instance; nothing is executed here.
 * Most methods return a fixed statement from SqlQueryConstants, while the paged message queries
 * and the generic select builders assemble their text from arguments. Callers run the returned
 * string against their own database.
 */
package com.telvanix.database;

import android.util.Log;

public class SqlQueryManager {

	public static final String TAG = "SqlQueryManager";
	
	/**
	 * Created eagerly when the class loads, and the private constructor below keeps getInstance
	 * returning this single object.
	 */
	private static final SqlQueryManager mSqlQueryManager = new SqlQueryManager();

	private SqlQueryManager()
	{
	}

	public static SqlQueryManager getInstance() 
	{
		return mSqlQueryManager;
	}

	public String getMessageInfoCreateTableQuery()
	{
		return SqlQueryConstants.CREATE_TABLE_FOR_MESSAGE_INFO;
	}

	public String getGroupMessageInfoCreateTableQuery()
	{
		return SqlQueryConstants.CREATE_TABLE_FOR_GROUP_MESSAGE_INFO;
	}
	/**
	 * Query to select message info table data
	 * @return
	 */
	public String getMessageInfoSelectQuery()
	{
		return SqlQueryConstants.SELECT_QUERY_FOR_MESSAGE_INFO_TABLE;
	}

	/**
	 * Query to create freind group info table
	 * @return
	 */
	public String getFriendGroupInfoCreateTableQuery()
	{
		return SqlQueryConstants.CREATE_TABLE_FOR_FRIEND_GROUP_INFO;
	}

	public String getFriendGroupInfoSelectQuery()
	{
		return SqlQueryConstants.SELECT_QUERY_FOR_FRIEND_GROUP_INFO;
	}

	public String getFriendInfoCreateTableQuery()
	{
		return SqlQueryConstants.CREATE_TABLE_FOR_FRIEND_INFO;
	}

	public String getGroupInfoCreateTableQuery()
	{
		return SqlQueryConstants.CREATE_TABLE_FOR_GROUP_INFO;
	}

	public String getGroupMemberInfoCreateTableQuery()
	{
		return SqlQueryConstants.CREATE_TABLE_FOR_GROUP_MEMBER_INFO;
	}

	public String getMessageInfoSelectQueryForUser(String senderId,String receiverId,int  pageIndex,int rowLimit)
	{
		// Ids are escaped before they are placed inside quotes, so an id such as O'Neil becomes
		// O''Neil and stays one literal.
		senderId = escapeLiteral(senderId);
		receiverId = escapeLiteral(receiverId);
		// AND binds tighter than OR, so this matches messages in both directions of the
		// conversation. The offset is (pageIndex - 1) * rowLimit, so with 20 rows page 1 gives
		// LIMIT 0, 20 and page 3 gives LIMIT 40, 20, highest numeric MessageId first.
		String query = "SELECT * FROM MessageInfo WHERE SenderId = '"+senderId+"' AND "+"ReceiverId = '"+receiverId+"'"+ " OR SenderId = '"+receiverId+"' AND "+"ReceiverId = '"+senderId+"' ORDER BY CAST(MessageId AS INTEGER) DESC "+" LIMIT "+(pageIndex-1)*rowLimit+", "+rowLimit;
		return query;

	}

	public String getGroupMessageInfoSelectQueryForUser(String groupId ,int  pageIndex,int rowLimit)
	{

		// Uses the same paging as the one-to-one query, restricted to the rows of one group and
		// sorted by highest numeric MessageId first.
		String query = "SELECT * FROM GroupMessageInfo WHERE GroupId = '"+escapeLiteral(groupId)+"' ORDER BY CAST(MessageId AS INTEGER) DESC "+" LIMIT "+(pageIndex-1)*rowLimit+", "+rowLimit;
		return query;

	}

	// Doubles single quotes so a value cannot end the SQL string literal it is placed in
	private String escapeLiteral(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	public String getSelectQuery(String tableName)
	{
		String selectQuery = "SELECT * FROM " + tableName;
		return selectQuery;
	}

	public String getSelectQuery(String tableName, String  columnNameArr[])
	{
		int numberOfColumns = 0;

		String selectQuery = null;
		numberOfColumns = columnNameArr.length;

		// A null table name is only logged, and the method then returns null. An empty column
		// array falls back to selecting every column.
		if(tableName == null)
		{
			Log.e(TAG, "Table Name is NULL!!!");
		}
		else if(numberOfColumns >0)
		{
			selectQuery = "select " + getColumnString(columnNameArr) + " from " + tableName ;
		}
		else
		{
			selectQuery = "select * from " + tableName;
		}

		return selectQuery;
	}

	private String getColumnString(String  columnNameArr[])
	{
		int numberOfColumns = 0;
		int index = 0;
		// Starts with a space, so {"MessageId","SenderId"} yields " MessageId,SenderId" and the
		// query reads select  MessageId,SenderId from T. The names are joined exactly as given,
		// without quoting.
		String columnStr = " ";
		numberOfColumns = columnNameArr.length;
		for(index = 0; index < numberOfColumns; index++)
		{
			if(index > 0)
			{
				columnStr += ",";
			}
			columnStr += columnNameArr[index];
		}

		return columnStr;
	}

	public String dropMesageInfoTable()
	{
		return SqlQueryConstants.DROP_MESSAGE_INFO_TABLE;
	}

	public String dropGroupMesageInfoTable()
	{
		return SqlQueryConstants.DROP_GROUP_MESSAGE_INFO_TABLE;
	}
	
	public String dropFriendGroupInfoTable()
	{
		return SqlQueryConstants.DROP_FRIEND_GROUP_INFO_TABLE;
	}

	public String dropFriendInfoTable()
	{
		return SqlQueryConstants.DROP_FRIEND_INFO_TABLE;
	}
	
	public String dropGroupInfoTable()
	{
		return SqlQueryConstants.DROP_GROUP_INFO_TABLE;
	}
	
	public String dropGroupMemberInfoTable()
	{
		return SqlQueryConstants.DROP_GROUP_MEMBER_INFO_TABLE;
	}
	
}
