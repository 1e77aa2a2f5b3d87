/*
 * Turns the identity-card part of a server JSON reply into three Serializable holders (front face,
 * back face and verification result), each built by its own static parse and combined by
 * IDCard.parse. Values are read through JSONUtils, so absent keys yield empty strings, false or
 * NaN instead of exceptions. The front and back also build image links on the shared
 * ServerInfo.server base, which must be assigned before those methods are called. toString output
 * marks each field whose validity flag is false.
 */
package com.zx.android.api.data;

import java.io.Serializable;

import org.json.JSONObject;

/**身份证数据(包括正面/背面/验证结果)*/
public class IDCard implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Suffix used by toString: empty when the matching validity flag is true, the doubt marker
	 * when it is false. A flag missing from the reply is parsed as false, so that field shows as
	 * doubtful.
	 */
	private static String trueText(boolean b){
		return b ? "" : "(有疑问)";
	}
	public IDCard.FRONT front;
	public IDCard.BACK back;
	public IDCard.Cert cert;
	
	/**身份证正面数据*/
	public static class FRONT implements Serializable{
		private static final long serialVersionUID = 1L;
		/**
		 * Codes for the type argument of getFaceImgURL, sent unchanged as its type query
		 * parameter.
		 */
		public static final int FIT_USER=1;
		public static final int FIT_OFFICIAL=2;
		
		public String imgId;
		public String faceImgId;
		
		public String name;
		public String sex;
		public String year,month,day;
		public String address;
		public String number;
		
		public boolean validity_name;
		public boolean validity_sex;
		public boolean validity_birthday;
		public boolean validity_address;
		public boolean validity_number;
		
		/**
		 * Values are concatenated into the query exactly as given. The current time in
		 * milliseconds is appended, so two calls give different URLs.
		 */
		public String getImageURL(String appId,String appSecret){
			return ServerInfo.server+"/zxsdk/member/img?appId="+appId+"&appSecret="+appSecret+"&imgId="+imgId+"&time="+System.currentTimeMillis();
		}
		/**获取身份证上提取出来的人脸图
		 * @param type {@link #FIT_USER} 或 {@link #FIT_OFFICIAL}*/
		public String getFaceImgURL(String appId,String appSecret,int type){
			// Same scheme as getImageURL, but on the face endpoint and with faceImgId and the type
			// code added; for example, type 2 gives ...&type=2&time=<millis>.
			return ServerInfo.server+"/zxsdk/idcard/face?appId="+appId+"&appSecret="+appSecret+"&faceImgId="+faceImgId+"&type="+type+"&time="+System.currentTimeMillis();
		}
		@Override
		public String toString() {
			return "正面数据:{姓名:"+name+trueText(validity_name)
					+",性别:"+sex+trueText(validity_sex)
					+",生日:"+year+"/"+month+"/"+day+trueText(validity_birthday)
					+",地址:"+address+trueText(validity_address)
					+",号码:"+number+trueText(validity_number)+",图片Id:"+imgId+"}";
		}
		/**
		 * Returns null only for a null input. Missing keys inside "info" become empty strings, and
		 * missing flags inside "validity" become false, which toString shows as doubtful. A missing
		 * "info" or "validity" object counts as an empty one.
		 */
		public static FRONT parse(JSONObject jo_front){
			FRONT data= null;
			if(jo_front==null)
				return data;
			data=new FRONT();
			data.imgId=JSONUtils.getString(jo_front, "imgId");
			data.faceImgId=JSONUtils.getString(jo_front, "faceImgId");
			
			JSONObject jo_info=JSONUtils.getJSONObject(jo_front, "info");
			// The empty object means JSONUtils is never handed null, which its opt calls would
			// dereference.
			if(jo_info==null)
				jo_info=new JSONObject();
			data.name=JSONUtils.getString(jo_info, "name");
			data.sex=JSONUtils.getString(jo_info, "sex");
			data.year=JSONUtils.getString(jo_info, "year");
			data.month=JSONUtils.getString(jo_info, "month");
			data.day=JSONUtils.getString(jo_info, "day");
			data.address=JSONUtils.getString(jo_info, "address");
			data.number=JSONUtils.getString(jo_info, "number");
			
			JSONObject jo_validity=JSONUtils.getJSONObject(jo_front, "validity");
			if(jo_validity==null)
				jo_validity=new JSONObject();
			data.validity_name=JSONUtils.getBoolean(jo_validity, "name");
			data.validity_sex=JSONUtils.getBoolean(jo_validity, "sex");
			data.validity_birthday=JSONUtils.getBoolean(jo_validity, "birthday");
			data.validity_address=JSONUtils.getBoolean(jo_validity, "address");
			data.validity_number=JSONUtils.getBoolean(jo_validity, "number");
			return data;
		}
	}
	
	/**身份证背面数据*/
	public static class BACK implements Serializable{
		private static final long serialVersionUID = 1L;
		public String imgId;
		
		public String authority;
		public String timelimit;
		
		public boolean validity_authority;
		public boolean validity_timelimit;
		
		public String getImageURL(String appId,String appSecret){
			return ServerInfo.server+"/zxsdk/member/img?appId="+appId+"&appSecret="+appSecret+"&imgId="+imgId+"&time="+System.currentTimeMillis();
		}
		@Override 
		public String toString() {
			return "背面数据 ："+"{有效期限:"+timelimit+trueText(validity_timelimit)+",发证机关:"+authority+trueText(validity_authority)+",图片Id:"+imgId+"}";
		}
		/**
		 * Same defaults as FRONT.parse: it returns null only for a null input, missing info keys
		 * become empty strings, and missing validity flags become false.
		 */
		public static BACK parse(JSONObject jo_back){
			BACK data = null;
			if(jo_back==null)
				return data;
			data= new BACK();
			data.imgId=JSONUtils.getString(jo_back, "imgId");
			
			JSONObject jo_info=JSONUtils.getJSONObject(jo_back, "info");
			if(jo_info==null)
				jo_info=new JSONObject();
			data.authority=JSONUtils.getString(jo_info, "authority");
			data.timelimit=JSONUtils.getString(jo_info, "timelimit");
			
			JSONObject jo_validity=JSONUtils.getJSONObject(jo_back, "validity");
			if(jo_validity==null)
				jo_validity=new JSONObject();
			data.validity_authority=JSONUtils.getBoolean(jo_validity, "authority");
			data.validity_timelimit=JSONUtils.getBoolean(jo_validity, "timelimit");
			return data;
		}
	}
	
	/**身份证验证(含公安核查和脸证核对结果)*/
	public static class Cert implements Serializable{
		private static final long serialVersionUID = 1L;

		public String certResult;
		public String certRtnmsg;
		public String faceCertResult;
		public float faceCertConfidence;
		@Override
		public String toString() {
			// Result codes become labels through Member's static helpers, and faceCertResult uses
			// the ID-photo comparison labels. A confidence missing from the reply prints as NaN.
			StringBuffer sb=new StringBuffer();
			sb.append("认证结果数据:{\n");
			sb.append("   身份证认证结果（身份证是否有效）:"+Member.getIdcardCertResult_label(certResult)).append("\n");
			sb.append("   身份证头像与公安部身份证头像比对结果:").append(Member.getIdcardFaceCertResult_label(faceCertResult)).append("\n");
			sb.append("   身份证头像与公安部身份证头像比对结果(匹配度):").append(faceCertConfidence).append("\n");
			sb.append("   身份证认证返回消息:"+certRtnmsg).append("\n}");
			return sb.toString();
		}
		/**
		 * Returns null only for a null input. Missing string keys become empty strings, which the
		 * Member label helpers show as '未知'. A missing faceCertConfidence becomes NaN because
		 * getFloat reads it through optDouble.
		 */
		public static Cert parse(JSONObject jo){
			Cert cert= null;
			if(jo==null)
				return cert;
			
			cert=new Cert();
			cert.certResult=JSONUtils.getString(jo, "certResult");
			cert.certRtnmsg=JSONUtils.getString(jo, "certRtnmsg");
			cert.faceCertResult=JSONUtils.getString(jo, "faceCertResult");
			cert.faceCertConfidence=JSONUtils.getFloat(jo, "faceCertConfidence");
			return cert;
		}
	}
	
	
	@Override
	public String toString() {
		// Null parts are skipped and each present part is followed by a newline, so an IDCard with
		// no parts prints just the braces.
		StringBuffer sb=new StringBuffer();
		sb.append("身份证信息:{");
		if(front!=null)
			sb.append(front.toString()).append("\n");
		if(back!=null)
			sb.append(back.toString()).append("\n");
		if(cert!=null)
			sb.append(cert.toString()).append("\n");
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * Returns null for a null input, when neither front nor back is a JSON object, or when any
	 * step throws. cert is read only after that check, so a reply holding just cert gives null.
	 */
	public static IDCard parse(JSONObject jo){
		try{
			IDCard idcard=null;
			if(jo==null)
				return idcard;
			
			idcard=new IDCard();
			// getJSONObject yields null for a missing or non-object key, which makes the part
			// parser return null.
			idcard.front=FRONT.parse(JSONUtils.getJSONObject(jo, "front"));
			idcard.back=BACK.parse(JSONUtils.getJSONObject(jo, "back"));
			if(idcard.front==null && idcard.back==null)
				return  null;
			
			idcard.cert=Cert.parse(JSONUtils.getJSONObject(jo, "cert"));
			return idcard;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
}
