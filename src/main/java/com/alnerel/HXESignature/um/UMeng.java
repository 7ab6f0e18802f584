/*
 * Starts the Umeng SDK for a phone device with the app key and message secret, and registers the
 * device for push. Registration is asynchronous, and its result, either the device token or the
 * failure reason, is only written to the log.
 */
package com.alnerel.HXESignature.um;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.utils.LogUtil;

/**
 * 友盟统计与推送初始化
 */
public class UMeng {

    public static void initUMeng(Context context) {
        UMConfigure.init(context, "YOUR_UMENG_APPKEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
    }

    public static void initUPush(Context context) {
        // The device token is logged but not stored or returned, so nothing else in this class can
        // read it.
        PushAgent.getInstance(context).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtil.i("deviceToken: " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtil.i("register failed: " + s + " " + s1);
            }
        });
    }
}
