/*
 * Downloads an APK from the URL in the "updateUrl" extra, shows progress in a custom notification,
 * and then opens the package installer on the file. onStartCommand accepts a request only on Wi-Fi
 * with no mobile connection, and only while no download is running. The download loop runs on
 * ZTXApp's thread pool and reports to handler with message 1 (finished), 2 (progress) or 3
 * (failed). The handler updates or cancels the notification and clears isUpdating. fileSize and
 * downLoadSize are written by the worker and read by the handler.
 */
package com.lantelix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.alnerel.HXESignature.R;
import com.alnerel.HXESignature.ZTXApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

public class AppUpdateService extends Service {


    int fileSize=0;
    int lastResult=0;
    /**
     * Directory for the APK; onCreate replaces it with the cache directory on Android 7.0 and
     * later.
     */
    String appFilePath= "/sdcard/";
    String fileName="HXESignature.apk";
    String appUrl="";
    /**
     * One fixed id, so every progress update replaces the same notification.
     */
    short notificationId=111;
    boolean isUpdating;

    ConnectivityManager manager;
    Notification notification;
    NotificationCompat.Builder builder;
    NotificationManager notificationManager;


    @Override
    public void onCreate() {
        super.onCreate();
        //7.0 起安装包放在应用私有目录，经 FileProvider 交给安装器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            appFilePath = getCacheDir().getPath() + "/";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent yields a null URL and so starts nothing.
        appUrl=intent==null?null:intent.getStringExtra("updateUrl");
        // isUpdating rejects a second request while a download runs. The counters are reset so
        // that progress starts from zero.
        if(checkIsWifi()&&appUrl!=null&&!"".equals(appUrl)&&!isUpdating) {
            isUpdating=true;
            downLoadSize=0;
            lastResult=0;
            createNotification(downLoadSize);
            ZTXApp.getThreadPool().execute(runnable);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    int downLoadSize;

    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            downLoadAppUpdateFile(appUrl);
        }
    };
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            System.out.println("handleMessage "+fileSize+"downLoadSize "+downLoadSize+"msg "+msg.what);
            switch (msg.what) {
                case 1:
                    isUpdating=false;
                    updateApp();
                    break;
                case 2:
                    // Percent uses long math so downLoadSize * 100 cannot overflow int. For
                    // example, 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
                    int result = (int) (downLoadSize * 100L / fileSize);

                    // The notification is refreshed only when the percent has risen more than 5
                    // points since the last refresh, or at completion. With lastResult 10,
                    // percents 11 to 15 are skipped and 16 updates.
                    if (result - lastResult > 5 || downLoadSize == fileSize) {
                        lastResult = (int) (downLoadSize * 100L / fileSize);
                        updateNotificationProcess(downLoadSize, result);
                    }
                    break;
                case 3:
                    isUpdating=false;
                    notificationManager.cancel(notificationId);
                    break;
            }
        }
    };

    private void downLoadAppUpdateFile(String url) {
        try {
            URL apkUrl = new URL(url);
            URLConnection conn = apkUrl.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            fileSize = conn.getContentLength();
            // An unknown length (getContentLength returns -1) or a zero length is treated as
            // failure. The percent math divides by fileSize.
            if(fileSize>0&&is!=null) {
                FileOutputStream fost = new FileOutputStream(appFilePath + fileName);
                byte[] buf = new byte[1024];
                int readSize=0;
                while (readSize!=-1) {
                    readSize = is.read(buf);
                    System.out.println("readSize "+readSize);
                    // End of stream, or a byte count already equal to the announced length, posts
                    // message 1 to start the install.
                    if (readSize == -1||downLoadSize==fileSize) {
                        handler.sendEmptyMessage(1);
                        break;
                    }
                    fost.write(buf, 0, readSize);
                    downLoadSize += readSize;
                    // Each chunk of up to 1024 bytes posts a progress message; the handler
                    // throttles what reaches the notification.
                    handler.sendEmptyMessage(2);
                }
                fost.flush();
                fost.close();
                is.close();

            } else {
                // Message 3 removes the notification and clears isUpdating, so a later request can
                // start again.
                handler.sendEmptyMessage(3);
            }
        } catch(MalformedURLException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(3);
        } catch(IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(3);
        }
    }

    private void updateApp() {
        notificationManager.cancel(notificationId);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required to start an activity from a service. The read grant lets the
        // installer open the provider URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File file = new File(appFilePath,fileName);
        // On 7.0 and later, file URIs may not be passed to other apps. The cached file is shared
        // through the provider at packageName + ".fileprovider", and older versions use a plain
        // file URI.
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Mobile data takes precedence: if it is connected or connecting, the method toasts and
     * returns false even when Wi-Fi is up. Otherwise Wi-Fi must be connected or connecting.
     */
    private boolean checkIsWifi(){
        if(manager==null)
            manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobileState = mobileInfo == null ? null : mobileInfo.getState();
        NetworkInfo.State wifiState = wifiInfo == null ? null : wifiInfo.getState();
        if(mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING){
            Toast.makeText(this, "当前处于移动网络，请在WiFi环境下进行更新", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING){
            return true;
        }
        return false;
    }
    /**
     * 创建通知
     */
    private void createNotification(int process) {
        // The progress bar max is the current fileSize, which the download sets only after it
        // reads the content length.
        notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.icon);
        notification=builder.build();
        notification.contentView = new RemoteViews(getPackageName(), R.layout.notification_app_update_process);
        notification.when= new Date().getTime();
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        notification.flags|=Notification.FLAG_AUTO_CANCEL;
        notification.contentView.setTextColor(R.id.appUpdateText,Color.BLACK);
        notification.contentView.setTextViewTextSize(R.id.appUpdateText,TypedValue.COMPLEX_UNIT_SP,16);
        notification.contentView.setProgressBar(R.id.appUpdateProcess,fileSize,process,false);
        notificationManager.notify(notificationId,notification);
    }
    /**
     * 更新进度数据
     * @param process
     */
    private void updateNotificationProcess(int process,int result){
        // process is the byte count for the bar, whose max is fileSize; result is the whole
        // percent shown in the text.
        notification.contentView.setTextViewText(R.id.appUpdateText,"招天下APP正在更新:"+result+"%");
        notification.contentView.setProgressBar(R.id.appUpdateProcess,fileSize,process,false);
        notificationManager.notify(notificationId,notification);
    }
}
