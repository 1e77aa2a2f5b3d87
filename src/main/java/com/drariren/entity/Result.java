/*
 * Envelope for every server reply. code and msg are plain strings, and the caller chooses the type
 * of data through fromJson.
 */
package com.drariren.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 服务器的回复 {"code","msg","data"}。code "0" 成功，"1" 出错，msg 是给用户看的说明。
 */
public class Result<T> {
    private String code;
    private String msg;
    private T data;

    /**
     * 把 data 解析成 clazz，回复为空时返回 null
     */
    public static Result fromJson(String json, Class clazz) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        // TypeToken.getParameterized builds Result<clazz>, so Gson fills data as clazz and not as
        // a generic map. A whitespace-only reply also returns null before Gson runs. Malformed
        // JSON makes Gson throw.
        return new Gson().fromJson(json, TypeToken.getParameterized(Result.class, clazz).getType());
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
