/*
 * Turns a JSON detection response into a record for a single face. parse accepts the object only
 * when its "status" is "OK" and its "faces" array holds exactly one entry. It then copies the
 * image ids and that face's id, eye distance, bounding rectangle and attribute scores into public
 * fields, and returns null for any other input.
 */
package com.zx.android.api.data.internel;

import com.zx.android.api.data.JSONUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FACE_DETECTION_DATA implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String _imgId;
	// 图片的ID
	public String image_id;
	// 人脸信息
	public String face_id;
	/**
	 * These stay 0 when the face has no "rect" object.
	 */
	public int rect_top, rect_left, rect_right, rect_bottom;
	
	public int eye_dist;
	/**
	 * These stay 0 when the face has no "attributes" object.
	 */
	public int attributes_age, attributes_attractive, attributes_eyeglass, attributes_gender, attributes_smile, attributes_sunglass;
	
	public static FACE_DETECTION_DATA parse(JSONObject jo) {
		FACE_DETECTION_DATA data = null;
		
        if(jo!=null){
        	if("OK".equals(JSONUtils.getString(jo, "status"))){
        		// 只接受一个脸
        		JSONArray faces_ja = JSONUtils.getJSONArray(jo, "faces");
        		// Zero faces and two or more faces both give null, so a caller cannot tell an
        		// empty result from a crowded one.
        		if(faces_ja!=null && faces_ja.length()==1){
        			data = new FACE_DETECTION_DATA();
        			data._imgId = JSONUtils.getString(jo, "_imgId");
        			data.image_id = JSONUtils.getString(jo, "image_id");
        			
        			try 
        			{
        				// getJSONObject can throw JSONException here, which sends control to the
        				// catch below.
        				JSONObject face0_jo = faces_ja.getJSONObject(0);
        				data.face_id = JSONUtils.getString(face0_jo, "face_id");
        				data.eye_dist = JSONUtils.getInt(face0_jo, "eye_dist");
        				
        				JSONObject rect_jo = JSONUtils.getJSONObject(face0_jo, "rect");
        				if(rect_jo!=null){
        					data.rect_top = JSONUtils.getInt(rect_jo, "top");
        					data.rect_left = JSONUtils.getInt(rect_jo, "left");
        					data.rect_right = JSONUtils.getInt(rect_jo, "right");
        					data.rect_bottom = JSONUtils.getInt(rect_jo, "bottom");
        				}
        				
        				JSONObject attributes_jo = JSONUtils.getJSONObject(face0_jo, "attributes");
        				if(attributes_jo!=null){
        					data.attributes_age = JSONUtils.getInt(attributes_jo, "age");
        					data.attributes_attractive = JSONUtils.getInt(attributes_jo, "attractive");
        					data.attributes_eyeglass = JSONUtils.getInt(attributes_jo, "eyeglass");
        					data.attributes_gender = JSONUtils.getInt(attributes_jo, "gender");
        					data.attributes_smile = JSONUtils.getInt(attributes_jo, "smile");
        					data.attributes_sunglass = JSONUtils.getInt(attributes_jo, "sunglass");
        				}
					} 
        			catch (JSONException ex) 
        			{
						ex.printStackTrace();
						// Resetting data makes a failed read return null instead of an object
						// whose ids are set but whose face fields are missing.
						data = null;
					}
        		}
        	}
        }
        
        return data;
	}
}
