/*
 * Shared keys and command numbers for the intents exchanged between the host app and the plug-in.
 * The PARAM_ strings name intent extras. The CMD_ ints travel under PARAM_CMD and also end each
 * session ID. PARAM_CMDSESSIONID and PARAM_OUTPUT_result carry a response back. Both sides must
 * hold identical values, so changing one here breaks the exchange.
 */
package com.zx.android.api;

import java.io.Serializable;

public class APIParameter implements Serializable {
	private static final long serialVersionUID = 1L;

	///////////////////////PUBLIC/////////////////////////
	public static final String PARAM_Conf = "PARAM_Conf";

	/**
	 * Extra holding the broadcast action on which the plug-in activity reports a bind or
	 * face-login result.
	 */
	public static final String PARAM_INPUT_auth_result_action = "PARAM_INPUT_auth_result_action";
	public static final String PARAM_INPUT_clientAppId = "PARAM_INPUT_clientAppId";
	public static final String PARAM_INPUT_clientAppSecret = "PARAM_INPUT_clientAppSecret";
	public static final String PARAM_INPUT_clientUserId = "PARAM_INPUT_clientUserId";
	public static final String PARAM_INPUT_clientUserMobile = "PARAM_INPUT_clientUserMobile";
	public static final String PARAM_INPUT_clientUserNewMobile = "PARAM_INPUT_clientUserNewMobile";
	
	public static final String PARAM_CMD = "PARAM_CMD";
	
	/**
	 * Commands 0 and 1 start the plug-in activity. Commands 2, 4, 5, 6 and 8 go by broadcast to
	 * the plug-in service, and ZXApi dispatches their replies by this number.
	 */
	public static final int CMD_BIND = 0;
	public static final int CMD_LOGIN_BY_FACE = 1;
	public static final int CMD_GETMEMBERDETAIL = 2;
	public static final int CMD_TEST = 3;
	public static final int CMD_IDCARDVERIFICATION = 4;
	public static final int CMD_GETMEMBERDETAIL_BYIDCARD = 5;
	public static final int CMD_UPDATE_MOBILENO = 6;
	public static final int CMD_GETMEMBERDETAIL_BYMOBILENO = 7;
    public static final int CMD_UNBIND = 8;
    public static final int CMD_IDCARD_FRONTOCR  = 9;
    public static final int CMDX_SERVICE_STARTED = 999;
	
	/**
	 * The session ID is sent with each command and echoed in the response so the matching callback
	 * can be found.
	 */
	public static final String PARAM_CMDSESSIONID = "PARAM_CMDSESSIONID";
	/**
	 * Unlike the other keys its value is just "result". The response extra holds a serialized
	 * APIInternelResult.
	 */
	public static final String PARAM_OUTPUT_result = "result";

	/**
	 * These three extras tell the plug-in service which actions to receive commands on, answer on
	 * and announce its start with. ZXApi builds each one from the app package name.
	 */
	public static final String PARAM_INPUT_function_action_invoke = "PARAM_INPUT_function_action_invoke";
	public static final String PARAM_INPUT_function_action_response = "PARAM_INPUT_function_action_response";
	public static final String PARAM_INPUT_function_service_started_action = "PARAM_INPUT_function_service_started_action";
	public static final String PARAM_INPUT_clientUserIDCard = "PARAM_INPUT_clientUserIDCard";

}
