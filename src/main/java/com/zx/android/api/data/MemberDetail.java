/*
 * Combines the uid, member, idcard and recommend sections of one reply into a holder that is
 * read-only from outside. parse builds it with nulls and fills each section only when its key
 * holds a JSON object.
 */
package com.zx.android.api.data;

import java.io.Serializable;

import org.json.JSONObject;

/** 用户信息详情(包括用户数据,身份证信息,推荐) */
public class MemberDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	public MemberDetail(String uid, Member member, IDCard idcard, Recommend recommend) {
		this.uid = uid;
		this.member = member;
		this.idcard = idcard;
		this.recommend = recommend;
	}

	private String uid;
	private Member member;
	private IDCard idcard;
	private Recommend recommend;

	public String getUid() {
		return uid;
	}

	public Member getMember() {
		return member;
	}

	public IDCard getIdcard() {
		return idcard;
	}

	public Recommend getRecommend() {
		return recommend;
	}

	public static MemberDetail parse(String uid, JSONObject jo) {
		MemberDetail obj = null;
		if (jo == null)
			return obj;
		obj=new MemberDetail(uid,null,null,null);

		// A non-empty uid argument takes precedence over the reply's uid. Otherwise the reply
		// value is used, which is an empty string when the key is missing.
		if (uid == null || uid.length() == 0) {
			obj.uid = JSONUtils.getString(jo, "uid");
		}
		JSONObject jo_member = JSONUtils.getJSONObject(jo, "member");
		if (jo_member != null) {
			obj.member = Member.parse(jo_member);
			if (obj.member != null) {
				// Overwrites the uid read inside the member object so that it matches the detail's
				// uid.
				obj.member.uid = obj.uid;
			}
		}
		JSONObject jo_idcard = JSONUtils.getJSONObject(jo, "idcard");
		if (jo_idcard != null) {
			obj.idcard = IDCard.parse(jo_idcard);
		}
		JSONObject jo_recommend = JSONUtils.getJSONObject(jo, "recommend");
		if (jo_recommend != null) {
			obj.recommend = Recommend.parse(jo_recommend);
		}
		return obj;
	}
}
