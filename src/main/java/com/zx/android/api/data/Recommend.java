/*
 * Holds a trust index and remark for an ID card. parse reads them, and getIndexLabel turns the
 * index into text.
 */
package com.zx.android.api.data;

import java.io.Serializable;

import org.json.JSONObject;

/** 身份证级别推荐 */
public class Recommend implements Serializable {
	private static final long serialVersionUID = 1L;

	public int index;
	public String remark;

	public Recommend() {

	}

	/**
	 * Known values run from -1 to 3; others get the unknown label with the number appended, for
	 * example 7 gives 未知的置信度值:7.
	 */
	public static String getIndexLabel(int index) {
		String label= null;
		switch (index) {
		case 3:
			label = "高度可信";
			break;
		case 2:
			label="基本可信";
			break;
		case 1:
			label = "部分可信，需要人工审核";
			break;
		case 0:
			label="未研判";
			break;
		case -1:
			label="不可信，建议拒绝";
			break;
		default:
			label = "未知的置信度值:"+index;
			break;
		}
		return label;
	}
	public static Recommend parse(JSONObject jo) {
		try {
			Recommend obj = null;
			if (jo == null)
				return obj;
			obj = new Recommend();
			// A missing index reads as 0, which is labelled 未研判.
			obj.index = JSONUtils.getInt(jo, "index");
			obj.remark = JSONUtils.getString(jo, "remark");
			return obj;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public String toString() {
		return "推荐指数:"+getIndexLabel(index)+",说明:"+remark;
	}
}
