package com.telvanix.jsonparser;

import android.util.Log;

import com.telvanix.datamodels.FriendInfo;
import com.telvanix.datamodels.GroupFriendInfo;
import com.telvanix.datamodels.GroupMessageInfo;
import com.telvanix.datamodels.MessageInfo;
import com.telvanix.datamodels.OnlineUserInfo;
import com.telvanix.datamodels.STATUS;
import com.telvanix.datamodels.UserInfo;
import com.telvanix.network.InformationStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns raw server response text into results and updates on InformationStorage. Every method
 * treats the text "error", in any letter case, as a failed request. Every method catches all
 * exceptions itself, so callers get a fallback value rather than an exception. A null argument
 * also ends in the catch, because equalsIgnoreCase is called on it.
 */
public class JsonResponseParser {

	public static final String TAG = JsonResponseParser.class.getSimpleName();
	
	/**
	 * Returns the server's message when success is "1" or "0". Returns "" on "error", on any other
	 * success value, or when the text is not a JSON object with success and message fields. The
	 * profile, password, delete friend, logout, add friend request and add group member parsers
	 * follow the same contract.
	 */
	public String parseUserRegistrationResponse(String jsonString) {

		String result = "";
		try {

			if (jsonString.equalsIgnoreCase("error")) {
				Log.e(TAG, "Error Registration Received: " + jsonString);
				
			} else {
				
				Log.d(TAG, "Authentication Registration Result Str: " + jsonString);
				JSONObject jsonObj = new JSONObject(jsonString);

				if (jsonObj.getString("success").equalsIgnoreCase("1")) {
					
					result = jsonObj.getString("message");
					
				} else if (jsonObj.getString("success").equalsIgnoreCase("0")) {
					
					result = jsonObj.getString("message");
				}
			}
		
		} catch (JSONException ex) {

			Log.e(TAG, "MSG: " + ex.getMessage());
		
			ex.printStackTrace();
		
		} catch (Exception e) {

			Log.e(TAG, "Data: " + jsonString);
		
			Log.e(TAG, "Error Parsing Data: " + e.toString());
		}
		return result;
	}
	
	public String parseUpdateProfileResponse(String jsonString) {

		String result = "";
		try {

			if (jsonString.equalsIgnoreCase("error")) {

				Log.e(TAG, "Error String Received: " + jsonString);
			} else {

				Log.d(TAG, "Authentication Result Str: " + jsonString);
				JSONObject jsonObj = new JSONObject(jsonString);

				if (jsonObj.getString("success").equalsIgnoreCase("1")) {
					
					result = jsonObj.getString("message");
					
				} else if (jsonObj.getString("success").equalsIgnoreCase("0")) {
					
					result = jsonObj.getString("message");
				}
			}
		
		} catch (JSONException ex) {

			Log.e(TAG, "MSG: " + ex.getMessage());
			ex.printStackTrace();
		
		} catch (Exception e) {

			Log.e(TAG, "Data: " + jsonString);
			Log.e(TAG, "Error Parsing Data: " + e.toString());
		}
		return result;
	}
	
	public String parseChangePasswordResponse(String jsonString) {

		String result = "";
		try {

			if (jsonString.equalsIgnoreCase("error")) {

				Log.e(TAG, "Error String Received: " + jsonString);
			} else {

				Log.d(TAG, "Authentication Result Str: " + jsonString);
				JSONObject jsonObj = new JSONObject(jsonString);

				if (jsonObj.getString("success").equalsIgnoreCase("1")) {
					
					result = jsonObj.getString("message");
					
				} else if (jsonObj.getString("success").equalsIgnoreCase("0")) {
					
					result = jsonObj.getString("message");
				}
			}
		
		} catch (JSONException ex) {

			Log.e(TAG, "MSG: " + ex.getMessage());
			ex.printStackTrace();
		
		} catch (Exception e) {

			Log.e(TAG, "Data: " + jsonString);
			Log.e(TAG, "Error Parsing Data: " + e.toString());
		}
		return result;
	}
	public String parseDeleteFriendResponse(String jsonString) {

		String result = "";
		try {

			if (jsonString.equalsIgnoreCase("error")) {

				Log.e(TAG, "Error String Received: " + jsonString);
			} else {

				Log.d(TAG, "Authentication Result Str: " + jsonString);
				JSONObject jsonObj = new JSONObject(jsonString);

				if (jsonObj.getString("success").equalsIgnoreCase("1")) {
					
					result = jsonObj.getString("message");
					
				} else if (jsonObj.getString("success").equalsIgnoreCase("0")) {
					
					result = jsonObj.getString("message");
				}
			}
		
		} catch (JSONException ex) {

			Log.e(TAG, "MSG: " + ex.getMessage());
			ex.printStackTrace();
		
		} catch (Exception e) {

			Log.e(TAG, "Data: " + jsonString);
			Log.e(TAG, "Error Parsing Data: " + e.toString());
		}
		return result;
	}
	
	/**
	 * Returns the server message, or "" on failure. On success "1" the user object is required.
	 * Each field inside it is read with optString, so a missing field becomes "" and does not
	 * abort the login.
	 */
	public String parseUserLoginResponse(String jsonString) {

		UserInfo userInfo = null;
		// The temp-login flag is reset to "0" when success is "0" and set from istemp on success.
		// On "error" or a parse failure it keeps its previous value.
		String LoginistempActivation ="0";
		String result = "";
		try {

			if (jsonString.equalsIgnoreCase("error")) {

				Log.e(TAG, "Error String Received: " + jsonString);
			
			} else {

				// The login response carries the user's password, so it is not logged
				Log.d(TAG, "Authentication Result Str received");
				JSONObject jsonObj = new JSONObject(jsonString);

				if (jsonObj.getString("success").equalsIgnoreCase("1")) {

					JSONObject user_info = new JSONObject();
					userInfo = new UserInfo();
					user_info = jsonObj.getJSONObject("user");
					userInfo.setUserId(user_info.optString("id"));
					userInfo.setUsername(user_info.optString("username"));
					userInfo.setFullname(user_info.optString("fullname"));
					userInfo.setPassword(user_info.optString("password"));
					userInfo.setMobileNumber(user_info.optString("mobile"));
					userInfo.setEmailId(user_info.optString("emailid"));
					userInfo.setLanguage(user_info.optString("language"));
					userInfo.setLanguageKey(user_info.optString("language_key"));
					userInfo.setRegId(user_info.optString("gcm_reg_id"));
					userInfo.setLoginStatus(user_info.optString("status"));
					userInfo.setImagePath(user_info.optString("user_image"));
					
					// The stored user is replaced only when success is "1". Any other outcome
					// leaves the previous user in place.
					InformationStorage.getInstance().setLoginUserResult(userInfo);

					result = jsonObj.optString("message");
					if(jsonString.contains("istemp"))
					{
						LoginistempActivation= jsonObj.optString("istemp");
					}
					
					InformationStorage.getInstance().setIsTempLogin(LoginistempActivation);
				} else if (jsonObj.getString("success").equalsIgnoreCase("0")) {
					Log.e(TAG, jsonObj.getString("message"));
					result = jsonObj.getString("message");
					InformationStorage.getInstance().setIsTempLogin(LoginistempActivation);
				}

			}
		} catch (JSONException ex) {

			Log.e(TAG, "MSG: " + ex.getMessage());
			ex.printStackTrace();
		} catch (Exception e) {

			Log.e(TAG, "Error Parsing Login Data");
			Log.e(TAG, "Error Parsing Data: " + e.toString());
		}
		
		System.out.println(""+result);
		
		return result;
	}
	
	public String parseAddFriendRequestResponse(String jsonString) {

		String result = "";
		try {

			if (jsonString.equalsIgnoreCase("error")) {

				Log.e(TAG, "Error String Received: " + jsonString);
			} else {

				Log.d(TAG, "Authentication Result Str: " + jsonString);
				JSONObject jsonObj = new JSONObject(jsonString);

				if (jsonObj.getString("success").equalsIgnoreCase("1")) {
					
					Log.i(TAG, jsonObj.getString("message"));
					result = jsonObj.getString("message");
				} else if (jsonObj.getString("success").equalsIgnoreCase("0")) {
					
					Log.e(TAG, jsonObj.getString("message"));
					result = jsonObj.getString("message");
				}
			}
		
		} catch (JSONException ex) {

			Log.e(TAG, "MSG: " + ex.getMessage());
			ex.printStackTrace();
		
		} catch (Exception e) {

			Log.e(TAG, "Data: " + jsonString);
			Log.e(TAG, "Error Parsing Data: " + e.toString());
		}
		return result;
	}
	
	/**
	 * On success "1", returns the message only when it equals "Approval Successfully" or "Deny
	 * Successfully", ignoring case. Any other message, and success "0", give "".
	 */
	public String parseFriendRequestResponse(String jsonString) {

		String result = "";
		try {

			if (jsonString.equalsIgnoreCase("error")) {

				Log.e(TAG, "Error String Received: " + jsonString);
			} else {

				Log.d(TAG, "Authentication Result Str: " + jsonString);
				JSONObject jsonObj = new JSONObject(jsonString);

				if (jsonObj.getString("success").equalsIgnoreCase("1")) {
					
					Log.i(TAG, jsonObj.getString("message"));
					if(jsonObj.getString("message").equalsIgnoreCase("Approval Successfully"))
					{	
						result = jsonObj.getString("message");
					}
					if(jsonObj.getString("message").equalsIgnoreCase("Deny Successfully"))
					{
						result = jsonObj.getString("message");
					}
				}
			}
		
		} catch (JSONException ex) {

			Log.e(TAG, "MSG: " + ex.getMessage());
			ex.printStackTrace();
		
		} catch (Exception e) {

			Log.e(TAG, "Data: " + jsonString);
			Log.e(TAG, "Error Parsing Data: " + e.toString());
		}
		return result;
	}
	
	/**
	 * Returns a status code, not the message. It is "1" when success is "1" and "0" for any other
	 * success value. It is "" on "error" or a parse failure.
	 */
	public String parseDeleteUserResponse(String jsonString) {

		String result = "";
		try {

			if (jsonString.equalsIgnoreCase("error")) {

				Log.e(TAG, "Error String Received: " + jsonString);
			} else {
                
				Log.d(TAG, "Delete Result Str: " + jsonString);
				JSONObject jsonObj = new JSONObject(jsonString);
			
				
				result = jsonObj.getString("success");
				
				if (result.equalsIgnoreCase("1")) {
					
					result = "1";
				} else 
				{
					
					result = "0";
				}
			}
		
		} catch (JSONException ex) {

			Log.e(TAG, "MSG: " + ex.getMessage());
			ex.printStackTrace();
		
		} catch (Exception e) {

			Log.e(TAG, "Data: " + jsonString);
			Log.e(TAG, "Error Parsing Data: " + e.toString());
		}
		return result;
	}
	
	/**
	 * Returns the parsed users, an empty list on "error" or a parse failure, and null when success
	 * is "0". If one entry fails, the entries before it are still returned, since the list is
	 * already filled when the exception leaves the loop. The search, pending and sent request
	 * parsers share this contract.
	 */
	public List<FriendInfo> parseAddFriendUserList(String jsonString) {

		Log.d(TAG, "inside parseAddFriendUserList()");
		
		List<FriendInfo> userList = new ArrayList<FriendInfo>();
		
		try {

			if (jsonString.equalsIgnoreCase("error")) {

				Log.e(TAG, "Error String Received: " + jsonString);
			} else {

				Log.d(TAG, "No Friend User List Str: " + jsonString);
				JSONObject jsonObj = new JSONObject(jsonString);

				if (jsonObj.getString("success").equalsIgnoreCase("1")) {
					
					JSONArray nofriend = new JSONArray();
					
					nofriend = jsonObj.getJSONArray("friend");
					for (int i=0; i < nofriend.length(); i++) {

						JSONObject user_info = (JSONObject) nofriend.get(i);
						
						// Only an empty name, exactly four spaces, or a name containing "???" is
						// skipped. Other blank names, such as a single space, are kept.
						String fullName = user_info.getString("fullname");
						
						// Skip entries without a usable full name
						if (fullName.equalsIgnoreCase("") || fullName.equalsIgnoreCase("    ") || fullName.contains("???")) 
						{
							continue;
						} 
						else 
						{
							FriendInfo user = new FriendInfo();
							
							user.setfUserId(user_info.getString("id"));
							user.setfFullName(fullName);
							user.setfUserame(user_info.getString("username"));
							user.setfImage(user_info.getString("image"));
							
							userList.add(user);		
						}
					}
					
				} else if (jsonObj.getString("success").equalsIgnoreCase("0")) {
					
					Log.e(TAG, jsonObj.getString("message"));
					userList = null;
				}
			}
		
		} catch (JSONException ex) {

			Log.e(TAG, "MSG: " + ex.getMessage());
			ex.printStackTrace();
		
		} catch (Exception e) {

			Log.e(TAG, "Data: " + jsonString);
			Log.e(TAG, "Error Parsing Data: " + e.toString());
		}
		return userList;
	} 
	
	public List<FriendInfo> parseSearchAddFriendUserList(String jsonString) {

		Log.d(TAG, "inside parseSearchAddFriendUserList()");
		
		List<FriendInfo> userList = new ArrayList<FriendInfo>();
		
		try {

			if (jsonString.equalsIgnoreCase("error")) {

				Log.e(TAG, "Error String Received: " + jsonString);
				
			} else {

				Log.d(TAG, "No Friend User List Str: " + jsonString);
				JSONObject jsonObj = new JSONObject(jsonString);

				if (jsonObj.getString("success").equalsIgnoreCase("1")) {
					
					JSONArray nofriend = new JSONArray();
					
					nofriend = jsonObj.getJSONArray("friend");
					
					// Sorted by full name
					Map<String, FriendInfo> accending = new TreeMap<String, FriendInfo>();
					for (int i=0; i < nofriend.length(); i++) {

						JSONObject user_info = (JSONObject) nofriend.get(i);
						
						
						String fullName = user_info.getString("fullname");
						FriendInfo user = new FriendInfo();
						
						user.setfUserId(user_info.getString("id"));
						user.setfFullName(fullName);
						user.setfImage(user_info.getString("image"));
						user.setfUserame(user_info.getString("username"));
						
						// Keyed by full name and then id, so users of the same full name are all
						// kept. Ordering is case-sensitive String order, so "Zoe" comes before
						// "adam".
						accending.put(fullName + "\u0000" + user.getfUserId(), user);
					}
					// Reading the values in key order keeps the sorted order in the returned list.
					Iterator<String> itr = accending.keySet().iterator();
					while (itr.hasNext()) {
						userList.add(accending.get(itr.next()));
						
					}
					
				} else if (jsonObj.getString("success").equalsIgnoreCase("0")) {
					
					Log.e(TAG, jsonObj.getString("message"));
					userList = null;
				}
			}
		
		} catch (JSONException ex) {

			Log.e(TAG, "MSG: " + ex.getMessage());
			ex.printStackTrace();
		
		} catch (Exception e) {

			Log.e(TAG, "Data: " + jsonString);
			Log.e(TAG, "Error Parsing Data: " + e.toString());
		}
		return userList;
	} 
	
	public List<FriendInfo> parsePendingFriendRequestList(String jsonString) {

		Log.d(TAG, "inside parseAddFriendUserList()");
		
		List<FriendInfo> userList = new ArrayList<FriendInfo>();
		
		try {

			if (jsonString.equalsIgnoreCase("error")) {

				Log.e(TAG, "Error String Received: " + jsonString);
			} else {

				Log.d(TAG, "No Friend User List Str: " + jsonString);
				JSONObject jsonObj = new JSONObject(jsonString);

				if (jsonObj.getString("success").equalsIgnoreCase("1")) {
					
					JSONArray nofriend = new JSONArray();
					
					nofriend = jsonObj.getJSONArray("friend");
					for (int i=0; i < nofriend.length(); i++) {

						JSONObject user_info = (JSONObject) nofriend.get(i);
						
							FriendInfo user = new FriendInfo();
							
							user.setfUserId(user_info.getString("id"));
							user.setfFullName(user_info.getString("fullname"));
							user.setfImage(user_info.getString("image"));
							user.setfUserame(user_info.getString("username"));
							
							userList.add(user);
					}
					
				} else if (jsonObj.getString("success").equalsIgnoreCase("0")) {
					
					Log.e(TAG, jsonObj.getString("message"));
					userList = null;
				}
			}
		
		} catch (JSONException ex) {

			Log.e(TAG, "MSG: " + ex.getMessage());
			ex.printStackTrace();
		
		} catch (Exception e) {

			Log.e(TAG, "Data: " + jsonString);
			Log.e(TAG, "Error Parsing Data: " + e.toString());
		}
		return userList;
	} 

	
	public List<FriendInfo> parseAllSentFriendRequestList(String jsonString) {

		Log.d(TAG, "inside parseAllSentFriendRequestList()");
		
		List<FriendInfo> userList = new ArrayList<FriendInfo>();
		
		try {

			if (jsonString.equalsIgnoreCase("error")) {

				Log.e(TAG, "Error String Received: " + jsonString);
			} else {

				Log.d(TAG, "No Friend User List Str: " + jsonString);
				JSONObject jsonObj = new JSONObject(jsonString);

				if (jsonObj.getString("success").equalsIgnoreCase("1")) {
					
					JSONArray nofriend = new JSONArray();
					
					nofriend = jsonObj.getJSONArray("friend");
					for (int i=0; i < nofriend.length(); i++) {

						JSONObject user_info = (JSONObject) nofriend.get(i);
						
							FriendInfo user = new FriendInfo();
							
							user.setfUserId(user_info.getString("id"));
							user.setfFullName(user_info.getString("fullname"));
							user.setfImage(user_info.getString("image"));
							user.setfUserame(user_info.getString("username"));
							
							userList.add(user);
					}
				} else if (jsonObj.getString("success").equalsIgnoreCase("0")) {
					
					Log.e(TAG, jsonObj.getString("message"));
					userList = null;
				}
			}
		
		} catch (JSONException ex) {

			Log.e(TAG, "MSG: " + ex.getMessage());
			ex.printStackTrace();
		
		} catch (Exception e) {

			Log.e(TAG, "Data: " + jsonString);
			Log.e(TAG, "Error Parsing Data: " + e.toString());
		}
		return userList;
	} 
	

	/**
	 * Returns friends followed by groups as OnlineUserInfo entries. Returns an empty list on
	 * "error" and null when success is "0". The friend list stored in InformationStorage is
	 * different: it holds only friends that pass the version check, is empty on "error" and null
	 * on success "0".
	 */
	public List<OnlineUserInfo> parseFriendListResponse(String jsonString) {

		Log.d(TAG, "inside parseFriendListResponse()");
		List<FriendInfo> friendList = new ArrayList<FriendInfo>();
		List<OnlineUserInfo> onlineFriendList = new ArrayList<OnlineUserInfo>();
		try {

			if (jsonString.equalsIgnoreCase("error")) {

				Log.e(TAG, "Error String Received: " + jsonString);
			} else {

				Log.d(TAG, "FriendList Result Str: " + jsonString);
				JSONObject jsonObj = new JSONObject(jsonString);

				if (jsonObj.getString("success").equalsIgnoreCase("1")) {
					
					JSONArray nofriend = new JSONArray();
					
					JSONArray noGroup = new JSONArray();
					
					Log.d(TAG, "Result Success " + jsonObj.getString("success"));
					nofriend = jsonObj.getJSONArray("friend");
						
					for (int i=0; i<nofriend.length();i++) {

						JSONObject user_info = (JSONObject) nofriend.get(i);
						OnlineUserInfo uInfo = new OnlineUserInfo();
						FriendInfo user = new FriendInfo();
						
						user.setfUserId(user_info.getString("id"));
						Log.d(TAG, "Friend User Id : " + user_info.getString("id"));
						
						user.setfImage(user_info.getString("image"));
						
						user.setfFullName(user_info.getString("fullname"));
						Log.d(TAG, "Friend Full Name: " + user_info.getString("fullname"));
						
						user.setfUserame(user_info.getString("username"));
						Log.d(TAG, "Friend User Name: " + user_info.getString("username"));

						user.setfEmailId(user_info.getString("email"));
						Log.d(TAG, "Friend Email: " + user_info.getString("email"));
						
						user.setfMobileNumber(user_info.getString("mobile"));
						Log.d(TAG, "Friend Mobile: " + user_info.getString("mobile"));
						
						user.setfLanguage(user_info.getString("language"));
						Log.d(TAG, "Friend Language: " + user_info.getString("language"));

						user.setFversion(user_info.getString("version"));
						Log.d(TAG, "Friend Version: " + user_info.getString("version"));
						
						user.setGroup(false);
						
						Log.d(TAG, "Friend Status [ online / offline ] " + user_info.getString("status"));
						if (user_info.getString("status").equalsIgnoreCase("online"))
						{
							user.setfStatus(STATUS.ONLINE);
						}
						else
						{
							user.setfStatus(STATUS.OFFLINE);
						}

						// Only friends on version 7 or later (or with no version) go into the friend list
						String ver = user.getFversion();
						if(ver.equalsIgnoreCase(""))
							ver = "7";
						// A version that is not an integer throws NumberFormatException here. The
						// outer catch handles it, so parsing stops at that friend. Example: "6" is
						// left out of friendList, while "7" and "" are kept.
						if (Integer.valueOf(ver) > 6)
						{	
							friendList.add(user);
						}
						
						// Every friend goes into the returned list whatever its version, and is
						// shown by username, not full name.
						uInfo.setfInfo(user);
						uInfo.setGroup(false);
						uInfo.setFullName(user.getfUserame());
						onlineFriendList.add(uInfo);
						
						
					}
					// isgroup must be present even when there are no groups. If it is missing, the
					// groups are skipped and the stored friend list is not updated.
					if (jsonObj.getString("isgroup").equalsIgnoreCase("1"))
					{
						noGroup = jsonObj.getJSONArray("grouplist");
						
						Log.d(TAG, "Group List: " + noGroup);
						for (int i = 0; i < noGroup.length(); i++)
						{
							
							JSONObject jsObject = noGroup.getJSONObject(i);
							JSONArray jsArray =  jsObject.getJSONArray("groupMember");
							List<FriendInfo> flists = new ArrayList<FriendInfo>();
							GroupFriendInfo gInfo = new GroupFriendInfo();	
							OnlineUserInfo onlineInfo = new OnlineUserInfo();
							gInfo.setGroup(true);
							gInfo.setGroup_Admin(jsObject.getString("admin_id"));
							gInfo.setGroup_Icon_Path(jsObject.getString("group_icon"));
							gInfo.setGroup_ID(jsObject.getString("group_id"));
							gInfo.setGroup_Name(jsObject.getString("group_name"));
							
							// Members read their email from "emailid", not "email" as friends do,
							// and get no status.
							for (int j = 0; j < jsArray.length(); j++) {
								JSONObject jObject = jsArray.getJSONObject(j);							
								FriendInfo frInfo = new FriendInfo();
								frInfo.setfUserId(jObject.getString("id"));
								frInfo.setfFullName(jObject.getString("fullname"));
								frInfo.setfEmailId(jObject.getString("emailid"));
								frInfo.setFversion(jObject.getString("version"));
								frInfo.setfUserame(jObject.getString("username"));
								frInfo.setfImage(jObject.getString("image"));
								frInfo.setfMobileNumber(jObject.getString("mobile"));
								flists.add(frInfo);
							}
							gInfo.setGroup_Member_Info(flists);
							
							onlineInfo.setGroup(true);
							// Groups are listed by group name, after all friends.
							onlineInfo.setFullName(gInfo.getGroup_Name());
							onlineInfo.setgInfo(gInfo);
							onlineFriendList.add(onlineInfo);
						}
									
					}					
				} 
				else if (jsonObj.getString("success").equalsIgnoreCase("0")) 
				{
											
					Log.e(TAG, jsonObj.getString("message"));
					
					friendList = null;
					
					onlineFriendList = null;
				}
			}
			// This is reached only when nothing threw. After any parse error the stored friend
			// list keeps its old value, while the caller still gets the entries built so far.
			InformationStorage.getInstance().setFriendList(friendList);
		
		} catch (JSONException ex) {

			Log.e(TAG, "MSG: " + ex.getMessage());
			ex.printStackTrace();
		
		} catch (Exception e) {

			Log.e(TAG, "Data: " + jsonString);
			Log.e(TAG, "Error Parsing Data: " + e.toString());
		}
		return onlineFriendList;
	}
	
	/**
	 * On success "1" the message is taken first. It is therefore still returned when the group or
	 * user array is missing, but in that case the stored response list is not updated.
	 */
	public String parseSendMultipleMessageResponse(String jsonString) {

		String result = "";
		try {
	
			if (jsonString.equalsIgnoreCase("error")) 
			{
				Log.e(TAG, "Error String Received: " + jsonString);
				
			} 
			else 
			{
				
				Log.d(TAG, "SendMessage Result Str: " + jsonString);
				JSONObject jsonObj = new JSONObject(jsonString);

				
				if (jsonObj.getString("success").equalsIgnoreCase("1")) 
				{				
					result = jsonObj.getString("message");
					
					List<HashMap<String,Object>> listMessageResponse = new ArrayList<HashMap<String,Object>>();
					
					JSONArray groups = jsonObj.getJSONArray("group");
					for(int i=0;i< groups.length();i++)
					{
						JSONObject group = groups.getJSONObject(i);
						HashMap<String, Object> groupHashMap = new HashMap<String, Object>();
						// The raw JSON values are stored, so id and msgid may be a String or an
						// Integer depending on the response. Groups come before users in the list,
						// and isgroup tells them apart.
						groupHashMap.put("id",group.get("grpid"));
						groupHashMap.put("msgid",group.get("msgid"));
						groupHashMap.put("isgroup", true);
						
						listMessageResponse.add(groupHashMap);
						
					}
					
					JSONArray friends = jsonObj.getJSONArray("user");
					for(int i=0;i< friends.length();i++)
					{
						JSONObject friend = friends.getJSONObject(i);
						HashMap<String, Object> friendHashMap = new HashMap<String, Object>();
						friendHashMap.put("id",friend.get("frnduserid"));
						friendHashMap.put("msgid",friend.get("msgid"));
						friendHashMap.put("isgroup", false);
						
						listMessageResponse.add(friendHashMap);
						
					}
					
					
					InformationStorage.getInstance().setmMultipleMessageSentRessponse(listMessageResponse);
					
				} 
				else if (jsonObj.getString("success").equalsIgnoreCase("0")) 
				{					
					result = jsonObj.getString("message");
				}
			}
		
		} catch (JSONException ex) {

			Log.e(TAG, "MSG: " + ex.getMessage());
			ex.printStackTrace();
		
		} catch (Exception e) {

			Log.e(TAG, "Data: " + jsonString);
			Log.e(TAG, "Error Parsing Data: " + e.toString());
		}
		return result;
	}
	public String parseSendMessageResponse(String jsonString) {

		String result = "";
		try {
	
			if (jsonString.equalsIgnoreCase("error")) 
			{
				Log.e(TAG, "Error String Received: " + jsonString);
				
			} else {
				
				Log.d(TAG, "SendMessage Result Str: " + jsonString);
				JSONObject jsonObj = new JSONObject(jsonString);

				
				if (jsonObj.getString("success").equalsIgnoreCase("1")) 
				{				
					result = jsonObj.getString("message");
					// msgid is read after the message. A response without msgid still returns the
					// message but leaves the current message id unchanged.
					String msgId = jsonObj.getString("msgid");
					InformationStorage.getInstance().setCurrentMsgId(msgId);
				} else if (jsonObj.getString("success").equalsIgnoreCase("0")) {					
					
					result = jsonObj.getString("message");
				}
			}
		
		} catch (JSONException ex) {

			Log.e(TAG, "MSG: " + ex.getMessage());
			ex.printStackTrace();
		
		} catch (Exception e) {

			Log.e(TAG, "Data: " + jsonString);
			Log.e(TAG, "Error Parsing Data: " + e.toString());
		}
		return result;
	}
	
	public String parseUserLogoutResponse(String jsonString) {

		String result = "";
		try {

			if (jsonString.equalsIgnoreCase("error")) {

				Log.e(TAG, "Error String Received: " + jsonString);
			} else {

				Log.d(TAG, "SendMessage Result Str: " + jsonString);
				JSONObject jsonObj = new JSONObject(jsonString);

				
				if (jsonObj.getString("success").equalsIgnoreCase("1")) 
				{
				
					result = jsonObj.getString("message");
				} else if (jsonObj.getString("success").equalsIgnoreCase("0")) {
					
					result = jsonObj.getString("message");
				}
			}
		
		} catch (JSONException ex) {

			Log.e(TAG, "MSG: " + ex.getMessage());
			ex.printStackTrace();
		
		} catch (Exception e) {

			Log.e(TAG, "Data: " + jsonString);
			Log.e(TAG, "Error Parsing Data: " + e.toString());
		}
		return result;
	}
	
	/**
	 * Own messages are found by comparing fromuid with userID, ignoring case. Every message must
	 * carry both orgmessagetext and messagetext, because the log line reads both and a missing key
	 * throws. Returns an empty list on "error" or a parse failure and null when success is "0".
	 */
	public List<MessageInfo> parseChatHistiryResponse(String jsonString, String userID) {

		Log.d(TAG, "inside parseChatHistiryResponse()");
		List<MessageInfo> messageList = new ArrayList<MessageInfo>();
		
		try {

			if (jsonString.equalsIgnoreCase("error")) {

				Log.e(TAG, "Error String Received: " + jsonString);
			} else {

				Log.d(TAG, "FriendList Result Str: " + jsonString);
				JSONObject jsonObj = new JSONObject(jsonString);

				if (jsonObj.getString("success").equalsIgnoreCase("1")) {
					
					JSONArray messageArray = new JSONArray();
					
					Log.d(TAG, "Result Success " + jsonObj.getString("success"));
					
					messageArray = jsonObj.getJSONArray("message_info");
					for (int i=0; i < messageArray.length(); i++) {

						JSONObject msg_info = (JSONObject) messageArray.get(i);
						MessageInfo message = new MessageInfo();
						
						message.setmMessageID(msg_info.getString("id"));
						Log.d(TAG, "Message Id : " + msg_info.getString("id"));
						
						message.setmSenderID(msg_info.getString("fromuid"));
						Log.d(TAG, "From U Id : " + msg_info.getString("fromuid"));
						
						message.setmReceiverID(msg_info.getString("touid"));
						Log.d(TAG, "To U Id : " + msg_info.getString("touid"));
						
						message.setmSendDateTime(msg_info.getString("sentdt"));
						Log.d(TAG, "Send Date Time: " + msg_info.getString("sentdt"));
						
						message.setmReadDateTime(msg_info.getString("readdt"));
						Log.d(TAG, "Read Date Time: " + msg_info.getString("readdt"));
						
						message.setmMediaType(msg_info.getString("img"));
						
						Log.d(TAG, "Message Type: " + msg_info.getString("img"));
						
						// Own messages show the original text, others the translated text
						if(msg_info.getString("fromuid").equalsIgnoreCase(userID))
						{
							message.setmMessageText(msg_info.getString("orgmessagetext"));
						}
						else
						{
							message.setmMessageText(msg_info.getString("messagetext"));
						}
						
						Log.d(TAG, "Message Text: " + msg_info.getString("orgmessagetext") + " : " + msg_info.getString("messagetext"));
						
						message.setmTimeStamp(msg_info.getString("timestamp"));
						Log.d(TAG, "Time Stamp: " + msg_info.getString("timestamp"));
						
						// Every message loaded from history is marked as received.
						message.setmReceivedStatus("true");
						
						messageList.add(message);
					}
				} else if (jsonObj.getString("success").equalsIgnoreCase("0")) {
					
					Log.e(TAG, jsonObj.getString("message"));
					messageList = null;
				}
			}
		
		} catch (JSONException ex) {

			Log.e(TAG, "MSG: " + ex.getMessage());
			ex.printStackTrace();
		
		} catch (Exception e) {

			Log.e(TAG, "Data: " + jsonString);
			Log.e(TAG, "Error Parsing Data: " + e.toString());
		}
		return messageList;
	}

	/**
	 * Returns the message only when success is "1". Success "0" gives "", unlike the other message
	 * parsers.
	 */
	public String parseCreateGroupResponse(String jsonString) {

		String result = "";
		try {

			if (jsonString.equalsIgnoreCase("error")) 
			{
				Log.e(TAG, "Error String Received: " + jsonString);
				
			} 
			else
			{
				Log.d(TAG, "Authentication Result Str: " + jsonString);
				JSONObject jsonObj = new JSONObject(jsonString);

				if (jsonObj.getString("success").equalsIgnoreCase("1")) {
					
					Log.i(TAG, jsonObj.getString("message"));
					result = jsonObj.getString("message");
					
				} 
			}
		
		} catch (JSONException ex) {

			Log.e(TAG, "MSG: " + ex.getMessage());
			ex.printStackTrace();
		
		} catch (Exception e) {

			Log.e(TAG, "Data: " + jsonString);
			Log.e(TAG, "Error Parsing Data: " + e.toString());
		}
		return result;
	}
	
	public String parseAddGroupMemberResponse(String jsonString) {

		String result = "";
		try {

			if (jsonString.equalsIgnoreCase("error")) {

				Log.e(TAG, "Error String Received: " + jsonString);
			} else {

				Log.d(TAG, "Authentication Result Str: " + jsonString);
				JSONObject jsonObj = new JSONObject(jsonString);

				if (jsonObj.getString("success").equalsIgnoreCase("1")) {
					
					Log.i(TAG, jsonObj.getString("message"));
					result = jsonObj.getString("message");
					
				} else if (jsonObj.getString("success").equalsIgnoreCase("0")) {
					
					result = jsonObj.getString("message");
				}
			}
		
		} catch (JSONException ex) {

			Log.e(TAG, "MSG: " + ex.getMessage());
			ex.printStackTrace();
		
		} catch (Exception e) {

			Log.e(TAG, "Data: " + jsonString);
			Log.e(TAG, "Error Parsing Data: " + e.toString());
		}
		return result;
	}
	
	/**
	 * Has the same return contract as the one-to-one history. The text is always messagetext, with
	 * no choice of original text by sender.
	 */
	public List<GroupMessageInfo> parseGroupChatHistiryResponse(String jsonString) {

		Log.d(TAG, "inside parseGroupChatHistiryResponse()");
		List<GroupMessageInfo> messageList = new ArrayList<GroupMessageInfo>();
		
		try {

			if (jsonString.equalsIgnoreCase("error")) {

				Log.e(TAG, "Error String Received: " + jsonString);
			} else {

				Log.d(TAG, "FriendList Result Str: " + jsonString);
				JSONObject jsonObj = new JSONObject(jsonString);

				if (jsonObj.getString("success").equalsIgnoreCase("1")) {
					
					JSONArray messageArray = new JSONArray();
					
					Log.d(TAG, "Result Success " + jsonObj.getString("success"));
					
					messageArray = jsonObj.getJSONArray("message_info");
					for (int i=0; i < messageArray.length(); i++) {

						JSONObject msg_info = (JSONObject) messageArray.get(i);
						GroupMessageInfo message = new GroupMessageInfo();
						
						message.setmMessageID(msg_info.getString("id"));
						Log.d(TAG, "Message Id : " + msg_info.getString("id"));
						
						message.setmUserID(msg_info.getString("fromuid"));
						Log.d(TAG, "From U Id : " + msg_info.getString("fromuid"));
						
						message.setmUserName(msg_info.getString("name"));
						Log.d(TAG, "User Name : " + msg_info.getString("name"));
						
						message.setmGroupID(msg_info.getString("groupId"));
						Log.d(TAG, "Group Id : " + msg_info.getString("groupId"));
						
						message.setmSendDateTime(msg_info.getString("sentdt"));
						Log.d(TAG, "Send Date Time: " + msg_info.getString("sentdt"));
						
						message.setmMediaType(msg_info.getString("img"));
						
						Log.d(TAG, "Message Type: " + msg_info.getString("img"));
						
						message.setmMessageText(msg_info.getString("messagetext"));
						
						Log.d(TAG, "Message Text: " + msg_info.getString("messagetext"));
						
						message.setmTimeStamp(msg_info.getString("timestamp"));
						Log.d(TAG, "Time Stamp: " + msg_info.getString("timestamp"));
						
						message.setmReceivedStatus("true");
						
						messageList.add(message);
					}
				} else if (jsonObj.getString("success").equalsIgnoreCase("0")) {
					
					Log.e(TAG, jsonObj.getString("message"));
					messageList = null;
				}
			}
		
		} catch (JSONException ex) {

			Log.e(TAG, "MSG: " + ex.getMessage());
			ex.printStackTrace();
		
		} catch (Exception e) {

			Log.e(TAG, "Data: " + jsonString);
			Log.e(TAG, "Error Parsing Data: " + e.toString());
		}
		return messageList;
	}
	
	/**
	 * Returns fixed texts, not the server's message: one for success "1", another for "0", and ""
	 * otherwise.
	 */
	public String parseForgotPasswordResponse(String jsonString) {

		String result = "";
		try {

			if (jsonString.equalsIgnoreCase("error")) {
				Log.e(TAG, "Error Registration Received: " + jsonString);
				
			} else {
				
				Log.d(TAG, "Authentication Registration Result Str: " + jsonString);
				JSONObject jsonObj = new JSONObject(jsonString);
				
				if (jsonObj.getString("success").equalsIgnoreCase("1")) {
					
					result = "Email send Successfully";
					
				} else if (jsonObj.getString("success").equalsIgnoreCase("0")) {
					
					result = "Email does not Exist \n Please enter valid email";
				}
			}
		
		} catch (JSONException ex) {

			Log.e(TAG, "MSG: " + ex.getMessage());
			ex.printStackTrace();
		
		} catch (Exception e) {

			Log.e(TAG, "Data: " + jsonString);
			Log.e(TAG, "Error Parsing Data: " + e.toString());
		}
		return result;
	}
}
