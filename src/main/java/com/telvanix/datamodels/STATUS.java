/*
 * Enumerates eight states: presence values plus UNAPPROVED, FRIEND and GROUP.
 */
package com.telvanix.datamodels;

public enum STATUS
{
	ONLINE,OFFLINE,BUSY,INVISIBLE,AWAY,UNAPPROVED,FRIEND,GROUP
}
