package com.telvanix.utils;

/**
 * Shared constants: request keys, endpoint URLs, request type codes and the server's response
 * text. Most values are keys or text the server uses, so changing one changes what is sent or
 * matched.
 */
public class Constants {
	
	// Maximum attempts for a web request to the server
	public final static int MAX_NETWORK_ATTEMPT = 3;
	
	// chat limit in chat view
	public static final int mChatLimit = 100;
	
	
	
	// Local Directory name for document save
	public static final String LOCAL_DIRECTORY = "Polyglot Chat";
	
	// Document Directory name for document save
	public static final String DOCUMENT_DIRECTORY = "Polyglot Chat Documents";
	// Image Directory name for image save
	public static final String IMAGE_DIRECTORY = "Polyglot Chat Images";
	// Video Directory name for video save
	public static final String VIDEO_DIRECTORY = "Polyglot Chat Video";
	// Downloaded media directory name
	public static final String DOWNLOADED_MEDIA = "Polyglot Chat Downloads";
	// Profile image directory name for file save
	public static final String PROFIEL_IMAGE_DIRECTORY = "Polyglot Chat ProfileImage";
	// Default Version Key
	public static final String VERSION_KEY  = "version";

	// Default function return RESULT value 0 = failed
	public static final String RESULT_FAILED = "0";
	// Default function return RESULT value 1 = success
	public static final String RESULT_SUCCESS = "1";
	// Default function return Result key
	public static final String RESULT = "success";
	
	// Default function return MESSAGE key
	public static final String RESULT_MESSAGE = "message";
	
	// Default function return USER_INFO key
	public static final String RESULT_USER_INFO = "user";
	
	// Default function return GROUP_LIST key
	public static final String RESULT_GROUPLIST = "grouplist";
	
	// Default function return IS_GROUP key
	public static final String RESULT_ISGROUP = "isgroup";
	
	// Media type: text
	public static final int TEXT_TYPE = 0;
	// Media type: image
	public static final int IMAGE_TYPE = 1;
	// Media type: video
	public static final int VIDEO_TYPE = 2;
	// Media type: document
	public static final int DOC_FILE_TYPE = 3;
	
	//User Login 
	public static final String LOGIN_USERNAME_KEY = "username";
	public static final String LOGIN_PASSWORD_KEY = "password";
	
	//Default Search User Keyword
	public static final String SEARCH_KEYWORD_KEY = "keyword";
	
	//File Search and Selected file directory
	public static final String SELECTED_FIEL_PATH_KEY = "selected_path";
	
	//User Change Pass key
	public static final String NEW_PASSWORD_KEY = "new_password";
	// User Old Password
	public static final String OLD_PASSWORD_KEY = "oldpassword";
	
	// Request parameter keys
	public static final String REQUEST_USER_ID_KEY = "userId";
	/**
	 * "msg" is also the value of NOTIFICATION_MSG_KEY. They are separate constants, so changing
	 * one leaves the other as it is.
	 */
	public static final String REQUEST_MESSAGE_TEXT_KEY = "msg";
	public static final String REQUEST_TIMESTAMP_KEY = "timestamp";
	public static final String REQUEST_MESSAGE_ID = "msgid";
	/**
	 * "type" is also the value of GROUP_TYPE; the two change independently.
	 */
	public static final String REQUEST_MEDIA_TYPE_KEY = "type";
	public static final String REQUEST_GROUP_ID_KEY = "groupId";
	public static final String REQUEST_PAGE_ID_KEY = "page";
	public static final String REQUEST_FRIEND_ID_KEY = "frnduserid";
	public static final String REQUEST_ACCEPT_OR_REJECT_KEY = "approve_or_deny";
	/**
	 * The trailing space is part of the value, so it goes out as part of the field name; trimming
	 * it gives a different key.
	 */
	public static final String REQUEST_IMAGE_FILE_KEY = "uploaded_file ";
	
	// Default Message Status
	public static final String MESSAGE_RECEIVED_TRUE_STATUS = "true";
	/**
	 * Status travels as the text "true" or "false", not as a boolean, so it has to be compared as
	 * a string.
	 */
	public static final String MESSAGE_RECEIVED_FALSE_STATUS = "false";
	
	// Message Information Key
	public static final String MESSAGE_INFO_KEY = "message_info";
	
	// IS_TEMP_LOGIN key value
	public static final String IS_TEMP_LOGING  = "istemp";
		
	
	
	//*****************||--> Registration prefs <--||***********************//
	public static final String REGISTERPREF = "REGISTERPREF";

	public final static String REGISTER_STATUS = "REGISTER_STATUS";

	

	
	// Default Company name
	public static final String COMPANY_NAME  = "Polyglot Chat, Inc";
	
	// Default App URL
	public static final String GOOGLE_PLAY_STORE_URL = "http://app-site.example/";

	public static final String PRIVACY_POLICY_URL =	 "http://www.chat-server.example/privacy-policy-cookie-restriction-mode";
	
	// Minimum version supporting PDF file sharing
	public static final int PDF_FILE_SHARE_SUPPORT_VERSION  = 47;
	
	// Maximum document size in bytes
	public static final long DOC_SIZE_IN_BYTE  = 10485760;
	
	// Maximum image size in bytes
	public static final long IMAGE_SIZE_IN_BYTE  = 2097152;
	
	// Maximum video size in bytes
	public static final long VIDEO_SIZE_IN_BYTE  = 20971520;
	
	// Initial request page
	public static int mInitlalPage = 1;
	
	
	//*********************|| server urls ||************************//
	
	
	public static final String DOMAIN_NAME = "https://chat-server.example/";
	public static final String SERVER_DIRECTRY_NAME = "chatapp/";

	/**
	 * Profile pictures use the app directory itself as their base, while DOWNLOAD_MEDIA_URL adds
	 * "uploads/" beneath it.
	 */
	public static final String DOWNLOAD_PROFILE_PIC_URL = DOMAIN_NAME+SERVER_DIRECTRY_NAME;
	public static final String DOWNLOAD_MEDIA_URL = DOMAIN_NAME+SERVER_DIRECTRY_NAME+"uploads/";
	
	public static final String USER_REGISTRATION_URL = DOMAIN_NAME+ SERVER_DIRECTRY_NAME + "api.php/chat/signUpUserWithImage";
	
	/**
	 * This URL and NEW_GROUP_CREATE_URL point to standalone scripts in the app directory; the
	 * other endpoints are routes under "api.php/chat/".
	 */
	public static final String SEND_IMAGE_UPLOAD_URL = DOMAIN_NAME+ SERVER_DIRECTRY_NAME + "UploadToServer.php";
	public static final String USER_LOGIN_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME +"api.php/chat/login";
	public static final String USER_LOGOUT_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME +"api.php/chat/logout";
	/**
	 * The "_v" routes further down are separate endpoints, not aliases: sendMessage_v backs
	 * SEND_GROUP_MESSAGE_URL and chatMessage_v backs GROUP_CHAT_HISTORY_URL.
	 */
	public static final String SEND_MESSAGE_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME +"api.php/chat/sendMessage";
	
	public static final String SEND_IMAGE_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME +"api.php/chat/chatpic";
	
	public static final String ADD_NEW_FRIEND_REQUEST_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME +"api.php/chat/addNewFriend";
	public static final String GET_PENDING_FRIEND_REQUEST_LIST_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME +"api.php/chat/pendingfrndrequest";
	public static final String FRIEND_REQUEST_RESPONSE_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME +"api.php/chat/responseOfFriendReqs";
	public static final String GET_ADD_FRIEND_USER_LIST_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME +"api.php/chat/notfriendListUser";
	public static final String GET_ALL_SENT_FRINEND_REQUEST_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME +"api.php/chat/pendinguserrequest";
	/**
	 * Route segments are kept exactly as the server spells them; correcting a spelling here
	 * changes the URL requested.
	 */
	public static final String GET_FRIEND_LIST_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME +"api.php/chat/freindlist";
	public static final String GET_FRIEND_LIST_V_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME +"api.php/chat/freindlist_v";
	public static final String SEARCH_USER_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME +"api.php/chat/searchuser";
	public static final String CHANGE_PASSWORD_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME + "api.php/chat/changepassword";
	public static final String DELETE_FRINED_URL = DOMAIN_NAME +SERVER_DIRECTRY_NAME + "api.php/chat/deleteFriend";
	public static final String CHAT_HISTORY_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME + "api.php/chat/chatMessage";
	public static final String UPDATE_PROFILE_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME + "api.php/chat/updateUserProfile";
	public static final String NEW_GROUP_CREATE_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME + "create_group.php";
	public static final String SEND_GROUP_MESSAGE_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME + "api.php/chat/sendMessage_v";
	public static final String GROUP_CHAT_HISTORY_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME + "api.php/chat/chatMessage_v";
	public static final String ADD_GROUP_MEMBER_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME + "api.php/chat/AddgroupUser";
	public static final String REMOVE_FRIEND_IN_GROUP_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME + "api.php/chat/RemovegroupUser";
	public static final String EXIT_FRIEND_FROM_GROUP_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME + "api.php/chat/LeftgroupUser";
	public static final String UPDATE_GROUP_NAME_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME + "api.php/chat/groupNameUpdate";
	public static final String FORGOT_USER_PASSWORD_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME +"api.php/chat/forgotpassword";
	public static final String RESET_FORGOT_PASSWORD_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME +"api.php/chat/resetpassword";
	/**
	 * Sends one text to several users in a single request; request type 25 goes with it.
	 */
	public static final String SEND_MULTIPLE_TEXT_MESSAGE_URL = DOMAIN_NAME + SERVER_DIRECTRY_NAME +"api.php/chat/sendMessagemultipleuser";
	
	
	// Type 1 = Registration
	public static final int USER_REGISTRATION = 1;
	
	// Type 2 = Login
	public static final int USER_LOGIN = 2;
	
	// Type 14 = Delete Friend
	public static final int DELETE_FRINED = 14;
	
	
	// Type 3 = Get Add Friend List 
	public static final int GET_ADD_FRIEND_USER_LIST  = 3;
	
	// Type 4 = Add New Friend Request
	public static final int ADD_NEW_FRIEND_REQUEST = 4;
	
	// Type 5 =  Get Pending Friend Request List
	public static final int GET_PENDING_FRIEND_REQUEST_LIST = 5;
	
	// Type 6 =  Friend Request Response
	public static final int FRIEND_REQUEST_RESPONSE = 6;
	
	// Type 7 =  Get All Sent Friend Request List
	public static final int GET_ALL_SENT_FRINEND_REQUEST = 7;
	
	// Type 8 =  Get User Friend  List
	public static final int GET_FRIEND_LIST = 8;
		
	// Type 9  =  Send Message
	public static final int SEND_MESSAGE = 9;
		
	// Type 10  =  Logout
	public static final int USER_LOGOUT = 10;
	
	// Type 11  =  Update Profile
	public static final int UPDATE_PROFILE = 11;

	// Type 12  =  Search User
	public static final int SEARCH_USER = 12;
	
	// Type 13  =  Change Password
	public static final int CHANGE_PASSWORD = 13;
	
	// Type 15  =  Chat History
	public static final int CHAT_HISTORY = 15;
	
	// Type 16  =  Create New Group
	public static final int NEW_GROUP_CREATE = 16;
	
	// Type 17  =  Group Chat History
	public static final int GROUP_CHAT_HISTORY = 17;
	
	// Type 18  =  Send Group Message
	public static final int SEND_GROUP_MESSAGE = 18;
	
	// Type 19  =  Add Group Member
	public static final int ADD_GROUP_MEMBER = 19;
	
	// Type 20  =  Remove Friend In Group
	public static final int REMOVE_FRIEND_IN_GROUP = 20;

	// Type 21  =  Exit From The HUDDLES
	public static final int EXIT_FRIEND_FROM_GROUP = 21;
	
	// Type 22  =  To Update Group Name
	public static final int UPDATE_GROUP_NAME = 22;
	
	// Type 23  =  To get Forgot Password Link
	public static final int FORGOT_USER_PASSWORD = 23;

	// Type 24  =  To get Reset Password Link
	public static final int RESET_FORGOT_PASSWORD = 24;
	
	// Type 25  =  To send multiple message 
	public static final int SEND_MULTIPLE_TEXT_MESSAGE = 25;
	

	
	

	// Default Notification Message KEY
	public static final String NOTIFICATION_MSG_KEY = "msg";
	
	// Default Notification Message KEY for new friend
	public static final String NOTIFICATION_NEW_FRIEND_KEY = "newfrnd";
	
	// Default Notification Message KEY for deleted friend
	public static final String NOTIFICATION_DELETE_FRIEND_KEY = "frnddelete";
	
	// Default Notification Message KEY for friend Request responses
	public static final String NOTIFICATION_FRIEND_REQUEST_RESPONSE_KEY = "frndresponse";
	
	// Default Notification Message KEY for group notification
	public static final String NOTIFICATION_GROUP_FRIEND_ADD_KEY = "grpfrndadd";
	
	//Default Group key for group name 
	public static final String GROUP_NAME =  "name";
	
	//Default Group key for group image 
	public static final String GROUP_IMAGE =  "image";
	
	// Default Notification Key defined notification send for friend or Group
	public static final String NOTIFICATION_OF_FRIEND = "0";
	/**
	 * Friend and group notifications are told apart by the strings "0" and "1". RESULT_FAILED and
	 * RESULT_SUCCESS share these values but are unrelated, so change each pair on its own.
	 */
	public static final String NOTIFICATION_OF_GROUP = "1";
	
	// Group type key
	public static final String GROUP_TYPE = "type";
	
	// Default wake lock time set to 10 sec.
	public static final int wakeLockTime = 10000;
	
	// Server response messages for friend requests
	public static final String RESULT_NEW_FRIEND_REQUEST_SENT_SUCCESSFULL = "Send Your Request Successfully Wail for Approval";
	/**
	 * The response strings in this block are the server's own text, spelling included; an equality
	 * check only matches while each stays character for character as the server sends it.
	 */
	public static final String RESULT_NEW_FRIEND_REQUEST_ALREADY_SENT = "Freind Request Sent Already";
	public static final String RESULT_NEW_FRIEND_REQUEST_USER_ID_AND_F_ID_SAME = "UserId and FreindId are same";
	public static final String RESULT_NEW_FRIEND_REQUEST_WRONG_FREIND_ID = "Wrong Friend ID";
	
	public static final String RESULT_ACCEPT_FRIEND_REQUEST = "Approval Successfully";
	public static final String RESULT_REJECT_FRIEND_REQUEST = "Deny Successfully";
	
	public static final String RESULT_LOGIN_SUCCESSFULL = "Successfully Login";
	public static final String LOGOUT_SUCCESSFULL_TEXT = "Successfully Logout";
	public static final String RESULT_WRONG_USERNAME_OR_PASSWORD = "Wrong User Name or Password";
	
	public static final String RESULT_CHAT_HISTORY_SUCCESS = "";
	public static final String RESULT_SEND_MESSAGE_SUCCESS = "Message sent successfully";
	
	public static final String RESULT_USER_REGISTRATION_SUCCESSFULL = "Registration Successfully";
	public static final String RESULT_USERNAME_ALREADY_EXIST = "Emailid and username Already Exist";
	public static final String RESULT_PROFILE_PIC_UPLOAD_SUCCESSFULL = "Image Upload Successfully";
	
	public static final String RESULT_UPDATE_PROFILE_SUCCESS = "Profile Update Successfully";
	
	public static final String RESULT_DELETE_FRIEND_SUCCESS = "UserId and FreindId are Now Not Freind";
	
	public static final String RESULT_HUDDLE_ICON_UPDATE_SUCCESSFULL = "Group Image Update";
	public static final String RESULT_HUDDLE_ICON_UPDATE_FAILURE = "Group already exits";
	
	public static final String RESULT_EXIT_HUDDLE_SUCCESS = "User Successfully Delete";
	public static final String RESULT_EXIT_HUDDLE_FAILURE = "User NOT Delete";
	
	public static final String RESULT_CHANGE_PASS_SUCCESS = "Successfully Change Password";
	
	public static final String RESULT_FORGOT_PASSWORD_SUCCESS = "Email send Successfully";
	/**
	 * The "\n" is part of the text, so a matching server message has to contain the same line
	 * break.
	 */
	public static final String RESULT_FORGOT_PASSWORD_FAILED = "Email does not Exist \n Please enter valid email";
	public static final String RESULT_RESET_PASS_SUCCESS = "Password Succesfully Changed";
	
	
	// Share texts
	public static final String SUBJECT_SHARE = "Join me";
	/**
	 * The newlines on both sides put "Hi" on its own line wherever this is joined to other share
	 * text.
	 */
	public static final String SLOGAN_LINE = "\nHi\n";
	public static final String SHARE_MESSAGE = "Share your world with the world using real-time language translation. Download Polyglot Chat\u00ae today.";

}
