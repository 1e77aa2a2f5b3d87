/*
 * Holds what a JSON response reports about one side of an identity card. parse fills the fields
 * only when "status" is "OK" and both the "validity" and "info" objects are present; otherwise it
 * returns null. isValid then checks the validity flags that belong to the side that was read.
 * isExpired reads the end date out of timelimit. Both helpers work only on fields already set, so
 * they are meaningful only after parse has filled them.
 */
package com.zx.android.api.data.internel;

import android.annotation.SuppressLint;

import com.zx.android.api.data.JSONUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * Silences the lint warning about the locale-less SimpleDateFormat built in isExpired.
 */
@SuppressLint("SimpleDateFormat")
public class IDCARD_DATA implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String _imgId;
	// 正反面
	public String imgUrl_front;
	public String imgUrl_back;
	// 是否是正面照片
	public boolean front;
	
	// 以下各项表示照片合法性验证状况，为true表示该项合法
	public boolean validity_authority,validity_birthday, validity_sex, validity_address, validity_timelimit, validity_name, validity_number;
	// 以下各项表示信息匹配状况
	public boolean validity_numberMatched, validity_nameMatched, validity_addressMatched, validity_timelimitMatched;
	
	// 性别
	public String sex;
	// 民族
	public String nation;
	// 居住地址
	public String address;
	// 名字
	public String name;
	// 证件号码
	public String number;
	// 有效期的开始日期和到期日期通过-分隔
	public String timelimit;
	// 签发机关
	public String authority;
	
	// 月
	public String month;
	// 年
	public String year;
	// 日
	public String day;
	
	/**
	 * Takes the text after the first '-' in timelimit as a yyyyMMdd end date. For example,
	 * "20100101-20200101" parses 20200101 at local midnight and returns true once the current time
	 * is past it.
	 */
	public boolean isExpired()
	{
		boolean bool = false;
		
		if(timelimit!=null && timelimit.length()>0){
			// Requires at least one character before the dash, so a null, empty, dashless or
			// dash-leading timelimit returns false.
			if(timelimit.indexOf("-")>0){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				
				try {
					// An end part that does not parse throws, and the empty catch leaves the
					// result false.
					long _time = sdf.parse(timelimit.substring(timelimit.indexOf("-")+1)).getTime();
					
					if(System.currentTimeMillis()>_time)
						bool = true;
					
				} catch (Exception e) {
						
				}
			}
		}
		
		return bool;
	}
	
	// T-合法，F-不合法
	public boolean isValid()
	{
		// On the front side, birthday, sex, address, name and number must all be true; on the back
		// side, authority and timelimit must be. The Matched flags and expiry play no part in this
		// check.
		boolean valid = true;
		
		// 如果是正面
		if(front){
			if(!validity_birthday)
				valid = false;
			else if(!validity_sex)
				valid = false;
			else if(!validity_address)
				valid = false;
			else if(!validity_name)
				valid = false;
			else if(!validity_number)
				valid = false;
			
		} else {
			if(!validity_authority)
				valid = false;
			else if(!validity_timelimit)
				valid = false;
		}
		
		return valid;
	}
	
	public static IDCARD_DATA parse(JSONObject jo) {
		// Stays null unless status, validity and info all pass, so a caller never gets a
		// half-filled record.
		IDCARD_DATA data = null;
		
        if(jo!=null){
        	if("OK".equals(JSONUtils.getString(jo, "status"))){
        		JSONObject jo_validity = JSONUtils.getJSONObject(jo, "validity");
        		
        		if(jo_validity!=null){
        			JSONObject jo_info = JSONUtils.getJSONObject(jo, "info");
        			
        			if(jo_info!=null){
        				data = new IDCARD_DATA();
        				data._imgId = JSONUtils.getString(jo, "_imgId");
        				// Calling equals on the literal means any value other than "front",
        				// including null, marks the record as the back side.
        				data.front = "front".equals(JSONUtils.getString(jo, "side"));
        				
        				data.validity_authority = JSONUtils.getBoolean(jo_validity, "authority");
        				data.validity_birthday = JSONUtils.getBoolean(jo_validity, "birthday");
        				data.validity_sex = JSONUtils.getBoolean(jo_validity, "sex");
        				data.validity_address = JSONUtils.getBoolean(jo_validity, "address");
        				data.validity_timelimit = JSONUtils.getBoolean(jo_validity, "timelimit");
        				data.validity_name = JSONUtils.getBoolean(jo_validity, "name");
        				data.validity_number = JSONUtils.getBoolean(jo_validity, "number");
        				data.validity_nameMatched = JSONUtils.getBoolean(jo_validity, "nameMatched");
        				data.validity_numberMatched = JSONUtils.getBoolean(jo_validity, "numberMatched");
        				data.validity_addressMatched = JSONUtils.getBoolean(jo_validity, "addressMatched");
        				data.validity_timelimitMatched = JSONUtils.getBoolean(jo_validity, "timelimitMatched");
        				
	        			data.sex = JSONUtils.getString(jo_info, "sex");
	        			data.address = JSONUtils.getString(jo_info, "address");
	        			data.name = JSONUtils.getString(jo_info, "name");
	        			data.number = JSONUtils.getString(jo_info, "number");
	        			data.month = JSONUtils.getString(jo_info, "month");
	        			data.year = JSONUtils.getString(jo_info, "year");
	        			data.day = JSONUtils.getString(jo_info, "day");
	        			data.nation = JSONUtils.getString(jo_info, "nation");
	        			data.timelimit = JSONUtils.getString(jo_info, "timelimit");
	        			data.authority = JSONUtils.getString(jo_info, "authority");
	        			
        			}
        		}
        	}
        }
        
		return data;
	}
}
