/*
 * Turns the raw text of a network reply into a Cordova callback. Empty input and known failure
 * markers become error calls carrying a JSON object with a user-facing msg. Text that parses as a
 * JSON object goes to success.
 */
package com.api;

import android.text.TextUtils;

import com.utils.LogUtil;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseDataApi {


    /**
     *
     * 处理网络请求返回的数据
     *
     */
    public static void resultData(String result, CallbackContext callback){
        // TextUtils.isEmpty also covers null and runs first, so contains is never called on null.
        // Any reply containing the error-page marker is reported as a generic system error.
        if(TextUtils.isEmpty(result) || result.contains("错误页面")) {
            LogUtil.i(result);
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("msg", "系统出错啦！");
                callback.error(jsonObject);
            }catch(JSONException e) {
                e.printStackTrace();
            }
        }
        else if("outTime".equals(result)){
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("msg", "网络连接超时！");
                callback.error(jsonObject);
            }catch(JSONException e) {
                e.printStackTrace();
            }
        }
        else if("contentError".equals(result)){
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("msg", "网络连接异常，请稍后重试！");
                callback.error(jsonObject);
            }catch(JSONException e) {
                e.printStackTrace();
            }
        }

        else {
            try {
                // Only a JSON object succeeds; a top-level array such as "[1]" or plain text
                // throws and falls to the catch.
                JSONObject jsonObject = new JSONObject(result);
                callback.success(jsonObject);
            } catch(JSONException e) {
                // The recursive call with an empty string always lands in the first branch, so the
                // recursion ends after one extra call.
                e.printStackTrace();
                //不是 JSON 的回答按系统出错处理
                resultData("", callback);
            }
        }
    }

}
