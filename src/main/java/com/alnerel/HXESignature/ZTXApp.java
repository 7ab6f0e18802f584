/*
 * Application class that stores itself in a static field for global access and sets the logging
 * flags by whether a debugger is attached. It also fetches the shared secure-core helper and
 * defers crash-report and analytics setup. It can build thread pools on request.
 */
package com.alnerel.HXESignature;

import android.app.Application;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;

import com.alnerel.HXESignature.um.UMeng;
import com.securecore.SecureCoreUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.utils.LogUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ZTXApp extends Application {
    private static ZTXApp mAppContext;
    public static SecureCoreUtil secureCoreUtil;
    public static final String UPDATE_STATUS_ACTION =
            "com.umeng.message.example.action.UPDATE_STATUS";
    /**
     * 授权码密码（原始密码）
     */
    public String PIN = "123456";
    public static ZTXApp getAppContext() {
        return mAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mAppContext=this;
        // The Handler is created on the main thread here, so these SDK initialisations run on it
        // 35000 ms after startup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                CrashReport.initCrashReport(getAppContext(), "YOUR_BUGLY_APP_ID", false);
                //友盟日志采集
                UMeng.initUMeng(ZTXApp.getAppContext());
                UMeng.initUPush(getApplicationContext());
            }
        },35000);

        //是否调试模式
        if (Debug.isDebuggerConnected()) {
            System.out.println("OPEN_LOG = true");
            LogUtil.OPEN_LOG = true;
            LogUtil.DEBUG = true;
        } else {
            System.out.println("OPEN_LOG = false");
            LogUtil.OPEN_LOG = false;
            LogUtil.DEBUG = false;
        }
        // Kept in a public static field, so the helper is reachable once onCreate has run.
        secureCoreUtil=SecureCoreUtil.getInstanceSecureCoreUtil();

    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
    /**
     * Each call builds a new pool. The first 5 tasks get core threads, the next 5 wait in the
     * queue, and up to 5 more threads start after that. So 15 tasks can be in flight, and a 16th
     * is rejected by the default abort policy. Non-core threads stop after 1 ms idle.
     */
    public static ThreadPoolExecutor getThreadPool(){
        return new ThreadPoolExecutor(
                5,
                10,
                1,
                TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(5)
        );
    }
}
