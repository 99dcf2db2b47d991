/*
 * Lists the one-byte message codes for data requests and their replies. Every request has an odd
 * code, and its reply has the next even code, so reply = request + 1. For example,
 * BATCHGETUSERINFOBYPHONECODE is 119 and its ack is 120. The values run from 1 to 88 and from 91
 * to 120 with no repeats, leaving 89 and 90 unassigned.
 */
package data.userdata.msg;

/**
 * This interface holds only constants. Each field is implicitly public static final even without
 * the modifiers, and a class that implements the interface can use the names unqualified.
 */
public interface DataCodeConst {
		/**
		 * Codes must fit a signed byte, so nothing can go above 127. With 120 taken, there is room
		 * for three more odd-even pairs above it, plus the free pair 89 and 90.
		 */
		public static final byte USERPROFILE            =  1;
		public static final byte USERPROFILEACK         =  2;
		public static final byte SERVICEPROFILE         =  3;
		public static final byte SERVICEPROFILEACK      =  4;
		public static final byte MODIFYPWD              =  5;
		public static final byte MODIFYPWDACK           =  6;
		public static final byte REFRESHIMAGES          =  7;
		public static final byte REFRESHIMAGESACK       =  8;
		public static final byte GETFRIEND              =  9;
		public static final byte GETFRIENDACK           =  10;
		public static final byte SETFRIEND              =  11;
		public static final byte SETFRIENDACK           =  12;
		public static final byte GETCONTACT             =  13;
		public static final byte GETCONTACTACK          =  14;
		public static final byte SETCONTACT             =  15;
		public static final byte SETCONTACTACK          =  16;
		public static final byte MODIFYUSERINFO         =  17;
		public static final byte MODIFYUSERINFOACK      =  18;
		public static final byte SETUSERGROUP           =  19;
		public static final byte SETUSERGROUPACK        =  20;
		public static final byte TRANSFERGROUP          =  21;
		public static final byte TRANSFERGROUPACK       =  22;
		public static final byte STAFFQUERY             =  23;
		public static final byte STAFFQUERYACK          =  24;
		public static final byte TEAMQUERY              =  25;
		public static final byte TEAMQUERYACK           =  26;
		public static final byte TEAMMEMBERQUERY        =  27;
		public static final byte TEAMMEMBERQUERYACK     =  28;
		public static final byte IMGROUPQUERY           =  29;
		public static final byte IMGROUPQUERYACK        =  30;
		public static final byte GETIMGROUPINFO         =  31;
		public static final byte GETIMGROUPINFOACK      =  32;
		public static final byte GETIMGROUPMEMBERS      =  33;
		public static final byte GETIMGROUPMEMBERSACK   =  34;
		public static final byte GETIMAGE               =  35;
		public static final byte GETIMAGEACK            =  36;
		public static final byte SETIMAGE               =  37;
		public static final byte SETIMAGEACK            =  38;
		public static final byte GETUSERINFO            =  39;
		public static final byte GETUSERINFOACK         =  40;
		public static final byte DEPTMEMQUERY           =  41;
		public static final byte DEPTMEMQUERYACK        =  42;
		public static final byte IMGROUPMEMQUERY        =  43;
		public static final byte IMGROUPMEMQUERYACK     =  44;
		public static final byte GETDIRTYWORD           =  45;
		public static final byte GETDIRTYWORDACK        =  46;
		public static final byte GETREGIONCTRL          =  47;
	    public static final byte GETREGIONCTRLACK       =  48;
		public static final byte DEPTQUERY              =  49;
		public static final byte DEPTQUERYACK           =  50;
		public static final byte MODIFYSOFTSWITCHADDRESS =  51;
		public static final byte MODIFYSOFTSWITCHADDRESSACK = 52;
		public static final byte SOFTCOAREA                 = 53;
		public static final byte SOFTCOAREAACK              = 54;
		public static final byte SETUSERGROUPINDEX          = 55;
		public static final byte SETUSERGROUPINDEXACK       = 56;
		public static final byte SETGROUPMSGPOLICY          = 57;
		public static final byte SETGROUPMSGPOLICYACK       = 58;
		public static final byte SETFRIENDNOTIFY            = 59;
		public static final byte SETFRIENDNOTIFYACK         = 60;
		public static final byte SETNOTIFYPOLICY            = 61;
		public static final byte SETNOTIFYPOLICYACK         = 62;
		public static final byte SETIPPHONE                 = 63;
		public static final byte SETIPPHONEACK              = 64;
		/**
		 * From here on, pairs are grouped by blank lines, but they keep the same rule: odd
		 * request, even ack.
		 */
		public static final byte SEARCHMEDIAXCONF      		= 65;
		public static final byte SEARCHMEDIAXCONFACK   	    = 66;	
	
		public static final byte GETHOTLINELIST      		= 67;
		public static final byte GETHOTLINELISTACK   	    = 68;	
		
		public static final byte GETHOTLINEGROUPLIST      	= 69;
		public static final byte GETHOTLINEGROUPLISTACK   	= 70;	
		
		/**
		 * Names are tied to values only by convention. The compiler does not check that an ack
		 * equals its request plus one, so each new pair must be numbered by hand.
		 */
		public static final byte GETW3CONTROL   = 71;
		public static final byte GETW3CONTROLACK   = 72;

		/**
		 * This single-lookup pair, 73 and 74, is separate from the batch pair at 119 and 120.
		 */
		public static final byte GETUSERINFOBYPHONECODE = 73;
		public static final byte GETUSERINFOBYPHONECODEACK = 74;
		
		public static final byte SETBINDCHANGE = 75;
		public static final byte SETBINDCHANGEACK  = 76;
		
		public static final byte GETCHANGESTAFFNOINFO = 77;
		public static final byte GETCHANGESTAFFNOINFOACK = 78;
		
		/**
		 * This pair is 79 and 80. It shares the Webcc name with the menu-entry class, which does
		 * not refer to this code.
		 */
		public static final byte GETWEBCCINFO = 79;
		public static final byte GETWEBCCINFOACK = 80;
		
		public static final byte SETGROUPPOLICY    = 81;
		public static final byte SETGROUPPOLICYACK = 82;

		public static final byte GETHISTORYMSG    = 83;
		public static final byte GETHISTORYMSGACK = 84;

		public static final byte SETMSGREAD    = 85;
		public static final byte SETMSGREADACK = 86;		
		
		/**
		 * Shares its name with the DelRoamingMsg and DelRoamingMsgAck classes, though neither
		 * class refers to this constant.
		 */
		public static final byte DELROAMINGMSG    = 87;
		public static final byte DELROAMINGMSGACK    = 88;

		/**
		 * Numbering resumes at 91 after DELROAMINGMSGACK at 88. No constant here uses 89 or 90, so
		 * new codes there would not clash with any listed.
		 */
		public static final byte SETCIRCLEAUTH    			   = 91;
		public static final byte SETCIRCLEAUTHACK 		       = 92;
		public static final byte DELETECIRCLETOPIC			   = 93;
		public static final byte DELETECIRCLETOPICACK 		   = 94;
		public static final byte QUERYCIRCLETOPICLIST		   = 95;
		public static final byte QUERYCIRCLETOPICLISTACK	   = 96;
		public static final byte QUERYCIRCLETOPIC    		   = 97;
		public static final byte QUERYCIRCLETOPICACK    	   = 98;
		public static final byte GETCIRCLECOMMENTLIST		   = 99;
		public static final byte GETCIRCLECOMMENTLISTACK 	   = 100;
		public static final byte GETBIDIRECTIONALFRIENDLIST	   = 101;
		public static final byte GETBIDIRECTIONALFRIENDLISTACK = 102;
		public static final byte QUERYTOPICID			   	   = 103;
		public static final byte QUERYTOPICIDACK		   	   = 104;
		public static final byte QUERYCONFLIST			   	   = 105;
		public static final byte QUERYCONFLISTACK		   	   = 106;	
		
		/**
		 * The IM_ prefix breaks the naming pattern of the other constants, but the values still
		 * follow the rule: 107 for the request, 108 for the ack.
		 */
		public static final byte IM_GETGROUPPIC   			   = 107;
		public static final byte IM_GETGROUPPICACK   		   = 108;		
	
		public static final byte DELCIRCLECOMMENT 		  = 109;
		public static final byte DELCIRCLECOMMENTACK 		  = 110;	
		
		/**
		 * Follows the same name pattern as the DelRecentConversationMsg and
		 * DelRecentConversationMsgAck classes. Those classes carry no code themselves.
		 */
		public static final byte DELRECENTCONVERSATIONMSG  	   = 111;
		public static final byte DELRECENTCONVERSATIONMSGACK   = 112;
		public static final byte GETRECENTCONVERSATIONMSG      = 113;
		public static final byte GETRECENTCONVERSATIONMSGACK   = 114;
		public static final byte SETISIPPHONELINKAGE   = 115;
		public static final byte SETISIPPHONELINKAGEACK = 116;
		public static final byte GETISIPPHONELINKAGE   = 117;
		public static final byte GETISIPPHONELINKAGEACK = 118;
		
		/**
		 * This is the last pair. Its name matches the BatchGetUserInfoByPhoneCode request and its
		 * Ack reply, which likewise do not read this value.
		 */
		public static final byte BATCHGETUSERINFOBYPHONECODE   = 119;
		public static final byte BATCHGETUSERINFOBYPHONECODEACK = 120;
		
	}
