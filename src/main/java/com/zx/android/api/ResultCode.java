/*
 * Integer result codes passed as the code argument of the APICallback methods, plus a lookup that
 * turns a code into its constant name for logging. Success is 0; all other codes are negative.
 */
package com.zx.android.api;

import java.io.Serializable;

public class ResultCode implements Serializable {
	private static final long serialVersionUID = 1L;
	
    public static final int SUCCESSED = 0;                      //successed
    public static final int MOBILENO_ALREADY_EXIST = -1;        //被绑定的手机号码在系统中已经存在
    public static final int USER_CANCELED = -2;                 //用户取消
    public static final int IDCARD_ALREADY_EXIST = -3;          //  id_card 在系统中已经存在
    public static final int INTERNEL_ERROR = -5;                //服务器错误，请联系管理员 embedded 调用错误
    public static final int INVALID_USERID = -6;                //无效userId
    public static final int INVALID_APP = -7;                   //非法APP
    public static final int USERID_ALREADY_EXIST = -8;            //提交的用户ID已经绑定
    public static final int HACK_OPERATION = -11;             //非法操作
    public static final int NETWORK_ERROR = -10;             //网络错误
    
    
    /**
     * Maps each known code to its constant name. Any other value, such as -4 or -9, which have no
     * constant, gives "Unkown code:" followed by the number, e.g. "Unkown code:-4". The result is
     * never null.
     */
    public static String getCodeText(int code) {
    	String text = null;
    	switch (code) {
		case SUCCESSED:
			text = "SUCCESSED";
			break;
		case MOBILENO_ALREADY_EXIST:
			text = "MOBILENO_ALREADY_EXIST";
			break;
		case USER_CANCELED:
			text = "USER_CANCELED";
			break;
			
		case IDCARD_ALREADY_EXIST:
			text = "IDCARD_ALREADY_EXIST";
			break;
		case INTERNEL_ERROR:

			text = "INTERNEL_ERROR";
			break;
		case INVALID_USERID:
			text = "INVALID_USERID";
			break;
		case INVALID_APP:
			text = "INVALID_APP";
			break;
		case USERID_ALREADY_EXIST:
			text = "USERID_ALREADY_EXIST";
			break;
		case HACK_OPERATION:
			text = "HACK_OPERATION";
			break;
		case NETWORK_ERROR:
			text = "NETWORK_ERROR";
			break;
		default:
			text = "Unkown code:" + code;
			break;
		}
    	return text;
    }
}
