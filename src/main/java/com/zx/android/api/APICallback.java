/*
 * Empty default handlers that callers subclass, overriding only the results they care about. ZXApi
 * calls exactly one of these per finished command, with a code from ResultCode (0 on success), a
 * message and, for member queries, the returned MemberDetail.
 */
package com.zx.android.api;

import com.zx.android.api.data.MemberDetail;

public class APICallback {

	public void getMemberDetail_Callback(int code, String msg, MemberDetail memberDetail_out) {
	}
	public void getMemberDetailByIDCard_Callback(int code, String msg, MemberDetail memberDetail_out) {
	}
	public void getMemberDetailByMobileNo_Callback(int code, String msg, MemberDetail memberDetail_out) {
	}
	public void updateMobileNo_Callback(int code, String msg) {
	}
	public void unbind_Callback(int code, String msg) {
	}
    public void idcardVerification_Callback(int code, String errorMsg, MemberDetail memberDetail_in_out) {
    }
    public void bind_Callback(int code, String errorMsg, MemberDetail memberDetail_in_out) {
    }
    public void loginByFace_Callback(int code, String errorMsg, MemberDetail memberDetail_in_out) {
    }
}
