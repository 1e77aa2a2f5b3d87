/*
 * Holds one user's record from a server JSON reply: identity fields, phone and counts, plus
 * several verification outcomes kept as string codes "0", "1" and "2" ("3" as well for the phone)
 * with float confidences. The constructor is private, so instances come only from parse, which
 * fills every field with JSONUtils defaults where keys are absent. Label methods map each code to
 * display text, and IDCard.Cert reuses their static overloads. toString stitches those labels into
 * a multi-line summary.
 */
package com.zx.android.api.data;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**用户信息*/
@SuppressLint("SimpleDateFormat")
public class Member implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**---------手机号认证结果-------------*/
	public static final String MCR_NO="0";//未认证
	/**---------手机号认证结果-------------*/
	public static final String MCR_BYZX="1";//通过真信认证
	/**---------手机号认证结果-------------*/
	public static final String MCR_BYAPP="2";//通过本接入方认证
	/**---------手机号认证结果-------------*/
	public static final String MCR_BYOTHER="3";//通过其它接入方认证
	
	/**---------真人认证结果-------------*/
	public static final String RPCR_NO="0";// 未检测
	/**---------真人认证结果-------------*/
	public static final String RPCR_PASSED="1";// 认证通过
	/**---------真人认证结果-------------*/
	public static final String RPCR_NOPASS="2";// 认证未通过
	
	/**---------身份证验证结果-------------*/
	public static final String IFCR_NO="0";//未验证
	/**---------身份证验证结果-------------*/
	public static final String IFCR_PASSED="1";//验证通过
	/**---------身份证验证结果-------------*/
	public static final String IFCR_NOPASS="2";//验证未通过
	
	/**---------公安部身份证头像比对验证结果-------------*/
	public static final String ICR_NO="0";//未校验
	/**---------公安部身份证头像比对验证结果-------------*/
	public static final String ICR_PASSWD="1";//验证通过
	/**---------公安部身份证头像比对验证结果-------------*/
	public static final String ICR_NOPASS="2";//验证未通过
	
	/**---------用户自拍照片比对身份证头像结果-------------*/
	public static final String FCR_NO="0";//未认证
	/**---------用户自拍照片比对身份证头像结果-------------*/
	public static final String FCR_PASSED="1";//认证通过
	/**---------用户自拍照片比对身份证头像结果-------------*/
	public static final String FCR_NOPASS="2";//认证未通过

	/**
	 * Private, so the only source of instances is parse, which returns null for a null object or
	 * on any exception.
	 */
	private Member(){
		
	}
	public String uid;
	public String memberName;
	public String idcard;
	public String sex;
	public String birthday;
	public int certifiedNum;
	public String mobileNo;
	public String mobileNoCertResult;
	public String realPersonCertResult;
	public String idcardCertResult;
	public String idcardCertRtnmsg;
	public String faceCertResult;
	public float faceCertConfidence;
	public String idcardFaceCertResult;
	public float idcardFaceCertConfidence;
	public int idcardAge;
	public int faceDetectionAge;
	public String faceDetectionSex;
	public int faceDetectionAttractive;
	public String hackCheckResult;
	public float hackCheckScore;
	public String[] imgIds;
	
	/** 获取认证结果标签名 */
	public String getHackCheckResult_label(){
		return getHackCheckResult_label(hackCheckResult);
	}
	/** 获取认证结果标签名 */
	public static String getHackCheckResult_label(String hackCheckResult){
		// Compares against the "0", "1" and "2" constants from the phone and ID-photo groups.
		// Anything else, including null or the empty string from a missing key, falls to the last
		// branch with the raw value appended; for example, "5" yields 未知结果:5.
		return MCR_NO.equals(hackCheckResult)?"未检测" :
			(ICR_PASSWD.equals(hackCheckResult)?"检测通过":
				(ICR_NOPASS.equals(hackCheckResult)?"检测未通过（有hack嫌疑）" :
						"未知结果:"+hackCheckResult));
	}
	/**
	 * Used only by toString. Each equals is called on the constant, so a null code reaches '未知'
	 * without throwing.
	 */
	private String getMobileNoCertResult_label(){
		return MCR_NO.equals(mobileNoCertResult)?"'未验证'" : 
			(MCR_BYZX.equals(mobileNoCertResult)?"'真信验证'" : 
				(MCR_BYAPP.equals(mobileNoCertResult)?"'调用者验证'" : 
					(MCR_BYOTHER.equals(mobileNoCertResult)?"'其它调用者验证'" : "'未知'")));
	}
	
	/**获取真人认证结果标签名*/
	public String getRealPersonCertResult_label(){
		return RPCR_NO.equals(realPersonCertResult)?"'未验证'" : 
			(RPCR_PASSED.equals(realPersonCertResult)?"'通过'" : 
				(RPCR_NOPASS.equals(realPersonCertResult)?"'未通过'" : "'未知'"));
	}
	
	/**获取身份证验证结果名称 */
	public String getIdcardCertResult_label(){
		return getIdcardCertResult_label(idcardCertResult);
	}
	/**获取身份证验证结果名称 */
	public static String getIdcardCertResult_label(String idcardCertResult){
		// Shared with IDCard.Cert.toString. "0", "1" and "2" give the three labels, and any other
		// value, including the empty string from a missing key, gives '未知'.
		return IFCR_NO.equals(idcardCertResult)?"'未验证'" : 
			(IFCR_PASSED.equals(idcardCertResult)?"'认证通过'" : 
				(IFCR_NOPASS.equals(idcardCertResult)?"'认证未通过'" : "'未知'"));
	}
	/**获取比对结果名称 */
	public String getIdcardFaceCertResult_label(){
		return getIdcardFaceCertResult_label(idcardFaceCertResult);
	}
	/**获取比对结果名称 */
	public static String getIdcardFaceCertResult_label(String idcardFaceCertResult){
		// The 50% threshold appears only in the label text; nothing here reads the confidence
		// value.
		return ICR_NO.equals(idcardFaceCertResult)?"'未验证'" : 
			(ICR_PASSWD.equals(idcardFaceCertResult)?"'验证通过（是同一身份证，匹配度超过50%）'" : 
				(ICR_NOPASS.equals(idcardFaceCertResult)?"'验证未通过'" : "'未知'"));
	}
	
	/**获取比对结果名称 */
	public String getFaceCertResult_label(){
		return getFaceCertResult_label(faceCertResult);
	}
	
	/**获取比对结果名称 */
	public static String getFaceCertResult_label(String faceCertResult){
		return FCR_NO.equals(faceCertResult)?"'未验证'" : 
			(FCR_PASSED.equals(faceCertResult)?"'验证通过（是本人，与身份照照片匹配度超过50%）'" : 
				(FCR_NOPASS.equals(faceCertResult)?"'验证未通过'" : "'未知'"));
	}	
	
	/**
	 * Builds the link for whatever id is passed, on the ServerInfo.server base, with a millisecond
	 * timestamp so repeated calls differ.
	 */
	public String getImageURL(String appId,String appSecret, String imgId){
		return ServerInfo.server+"/zxsdk/member/img?appId="+appId+"&appSecret="+appSecret+"&imgId="+imgId+"&time="+System.currentTimeMillis();
	}

	
	@Override
	public String toString() {
		// Prints only some of the fields: ages, face-detection and hack-check data are left out,
		// and confidences print as NaN when the reply lacked them.
		StringBuffer sb=new StringBuffer();
		sb.append("用户信息:{").append("\n");
		sb.append("   用户ID:"+uid).append("\n");
		sb.append("   用户名称:"+memberName).append("\n");
		sb.append("   身份证号:"+idcard).append("\n");
		sb.append("   性别:"+sex).append("\n");
		sb.append("   生日:"+birthday).append("\n");
		sb.append("   被认证次数:"+certifiedNum).append("\n");
		
		sb.append("   手机号码:"+mobileNo).append("\n");
		sb.append("   手机认证结果:"+getMobileNoCertResult_label()).append("\n");
		sb.append("   真人认证结果:"+getRealPersonCertResult_label()).append("\n");
		
		sb.append("   身份证认证结果（身份证是否有效）:"+getIdcardCertResult_label()).append("\n");
		sb.append("   身份证头像与公安部身份证头像比对结果:").append(getIdcardFaceCertResult_label()).append("\n");
		sb.append("   身份证头像与公安部身份证头像比对结果(匹配度):").append(idcardFaceCertConfidence).append("\n");
		sb.append("   身份证认证返回消息:"+idcardCertRtnmsg).append("\n");
		
		sb.append("   人脸验证结果（是否本人）:"+getFaceCertResult_label()).append("\n");
		sb.append("   人脸与身份证照片匹配度:").append(faceCertConfidence).append("\n");

		sb.append("}");
		return sb.toString();
	}
	
	
	/**
	 * Returns null for a null object or if any read throws. Missing numeric keys give 0 for ints
	 * and NaN for floats. A missing or non-array imgIds leaves the array null rather than empty.
	 */
	public static Member parse(JSONObject jo){
		try{
			Member member=null;
			if(jo==null)
				return member;
			member=new Member();
			member.uid=JSONUtils.getString(jo, "uid");
			member.memberName=JSONUtils.getString(jo, "memberName");
			member.idcard=JSONUtils.getString(jo, "idcard");
			member.sex=JSONUtils.getString(jo, "sex");
			member.birthday=JSONUtils.getString(jo, "birthday");
			member.certifiedNum=JSONUtils.getInt(jo, "certifiedNum");
			member.mobileNo=JSONUtils.getString(jo, "mobileNo");
			member.mobileNoCertResult=JSONUtils.getString(jo, "mobileNoCertResult");
			member.realPersonCertResult=JSONUtils.getString(jo, "realPersonCertResult");
			member.idcardCertResult=JSONUtils.getString(jo, "idcardCertResult");
			member.idcardCertRtnmsg=JSONUtils.getString(jo, "idcardCertRtnmsg");
			member.faceCertResult=JSONUtils.getString(jo, "faceCertResult");
			member.faceCertConfidence=JSONUtils.getFloat(jo, "faceCertConfidence");
			member.idcardFaceCertResult=JSONUtils.getString(jo, "idcardFaceCertResult");
			member.idcardFaceCertConfidence=JSONUtils.getFloat(jo, "idcardFaceCertConfidence");
			member.idcardAge=JSONUtils.getInt(jo, "idcardAge");
			member.faceDetectionAge=JSONUtils.getInt(jo, "faceDetectionAge");
			member.faceDetectionSex=JSONUtils.getString(jo, "faceDetectionSex");
			member.faceDetectionAttractive=JSONUtils.getInt(jo, "faceDetectionAttractive");
			member.hackCheckResult=JSONUtils.getString(jo, "hackCheckResult");
			member.hackCheckScore=JSONUtils.getFloat(jo, "hackCheckScore");
			JSONArray ja_imgIds=JSONUtils.getJSONArray(jo, "imgIds");
			if(ja_imgIds !=null){
				member.imgIds=new String[ja_imgIds.length()];
				for(int i=0;i<member.imgIds.length;i++){
					try{
						// Pre-set so that a failing element read leaves an empty string in its
						// slot and the loop goes on to the remaining elements, instead of leaving
						// null or aborting the whole parse.
						member.imgIds[i]="";
						member.imgIds[i]=ja_imgIds.getString(i);
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
			}
			return member;	
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;	
	}
}
