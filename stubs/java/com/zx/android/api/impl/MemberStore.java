/*
 * Stand-in for the vendor recognition service's member records (an outside service that can't
 * be had here): an in-memory registry of bound members, kept as the JSON the data classes parse.
 * Images are not stored; the ids handed out only name the small images that the backend
 * replacement generates at ServerInfo.server (Constants.API_ROOT).
 */
package com.zx.android.api.impl;

import com.drariren.utils.Constants;
import com.zx.android.api.ResultCode;
import com.zx.android.api.data.JSONUtils;
import com.zx.android.api.data.MemberDetail;
import com.zx.android.api.data.ServerInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MemberStore {

    /** uid -> 绑定时的用户信息 */
    private static final Map<String, JSONObject> members = new HashMap<String, JSONObject>();

    /**
     * 绑定：身份证号已被其他用户绑定时返回 IDCARD_ALREADY_EXIST，用户ID已绑定时返回 USERID_ALREADY_EXIST
     */
    public static int bind(String uid, String mobileNo, String name, String number, String sex, String address) {
        if (members.containsKey(uid)) {
            return ResultCode.USERID_ALREADY_EXIST;
        }
        if (findUidBy("idcard", number) != null) {
            return ResultCode.IDCARD_ALREADY_EXIST;
        }
        String imgIdPrefix = "m" + uid + "_";

        JSONObject member = new JSONObject();
        JSONUtils.put(member, "uid", uid);
        JSONUtils.put(member, "memberName", name);
        JSONUtils.put(member, "idcard", number);
        JSONUtils.put(member, "sex", sex);
        JSONUtils.put(member, "mobileNo", mobileNo);
        // 没有人脸识别和公安核查，各项结果都是“未检测”
        JSONUtils.put(member, "mobileNoCertResult", "0");
        JSONUtils.put(member, "realPersonCertResult", "0");
        JSONUtils.put(member, "idcardCertResult", "0");
        JSONUtils.put(member, "faceCertResult", "0");
        JSONUtils.put(member, "faceCertConfidence", 0);
        JSONUtils.put(member, "idcardFaceCertResult", "0");
        JSONUtils.put(member, "idcardFaceCertConfidence", 0);
        JSONUtils.put(member, "hackCheckResult", "0");
        JSONArray imgIds = new JSONArray();
        imgIds.put(imgIdPrefix + "live");
        JSONUtils.put(member, "imgIds", imgIds);

        JSONObject frontInfo = new JSONObject();
        JSONUtils.put(frontInfo, "name", name);
        JSONUtils.put(frontInfo, "sex", sex);
        JSONUtils.put(frontInfo, "address", address);
        JSONUtils.put(frontInfo, "number", number);
        // 没有证件识别，validity 各项都是 false（未确认）
        JSONObject front = new JSONObject();
        JSONUtils.put(front, "imgId", imgIdPrefix + "front");
        JSONUtils.put(front, "faceImgId", imgIdPrefix + "face");
        JSONUtils.put(front, "info", frontInfo);
        JSONUtils.put(front, "validity", new JSONObject());
        JSONObject back = new JSONObject();
        JSONUtils.put(back, "imgId", imgIdPrefix + "back");
        JSONUtils.put(back, "info", new JSONObject());
        JSONUtils.put(back, "validity", new JSONObject());
        JSONObject idcard = new JSONObject();
        JSONUtils.put(idcard, "front", front);
        JSONUtils.put(idcard, "back", back);

        JSONObject detail = new JSONObject();
        JSONUtils.put(detail, "uid", uid);
        JSONUtils.put(detail, "member", member);
        JSONUtils.put(detail, "idcard", idcard);
        members.put(uid, detail);
        return ResultCode.SUCCESSED;
    }

    /**
     * 用户信息，未绑定时为 null
     */
    public static MemberDetail getMemberDetail(String uid) {
        JSONObject detail = uid == null ? null : members.get(uid);
        if (detail == null) {
            return null;
        }
        // 图片地址由 ServerInfo.server 拼出
        ServerInfo.server = Constants.API_ROOT;
        return MemberDetail.parse(uid, detail);
    }

    public static MemberDetail getMemberDetailByIDCard(String idcard) {
        return getMemberDetail(findUidBy("idcard", idcard));
    }

    public static MemberDetail getMemberDetailByMobileNo(String mobileNo) {
        return getMemberDetail(findUidBy("mobileNo", mobileNo));
    }

    /**
     * 更新手机号，未绑定时返回 false
     */
    public static boolean updateMobileNo(String uid, String newMobileNo) {
        JSONObject detail = members.get(uid);
        if (detail == null) {
            return false;
        }
        JSONUtils.put(JSONUtils.getJSONObject(detail, "member"), "mobileNo", newMobileNo);
        return true;
    }

    /**
     * 解绑，未绑定时返回 false
     */
    public static boolean unbind(String uid) {
        return members.remove(uid) != null;
    }

    private static String findUidBy(String key, String value) {
        for (Map.Entry<String, JSONObject> entry : members.entrySet()) {
            String stored = JSONUtils.getString(JSONUtils.getJSONObject(entry.getValue(), "member"), key);
            if (stored.equals(value)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
