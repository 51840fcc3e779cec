/*
 * Codes shared by the managers and their listeners: the what values that name each action, the two
 * result values placed in arg1, and the callback UIHanlder invokes for each message.
 */
package com.zenrolio.mobile.bussiness;

import android.os.Message;

public interface UIAction {

	
	int PUBLISH_DYNAMIC = 0x1;
	
	int CREATE_TEAM = 0x2;
	
	int GET_MY_TEAM = 0x3;
	
	int GET_ALL_TEAMS = 0x4;
	
	int GET_TEAM_DYNAMIC = 0x5;
	
	int GET_GYMR_DYNAMIC = 0x6;
	
	int GET_MESSAGE = 0x7;
	
	int DO_SIGN = 0x8;
	
	int DO_REPORT = 0x9;
	
	int GET_PRECISION = 0xA;
	
	int DO_FEEDBACK = 0xB;
	
	int DO_LIKE = 0xC;
	
	int GET_TEAM_TYPE = 0xD;
	
	int UPLOAD_FILE = 0xE;
	
	int SUCCESS_CODE = Integer.MAX_VALUE;
	
	int FAIL_CODE = Integer.MIN_VALUE;
	
	void doAction(Message msg);
}
