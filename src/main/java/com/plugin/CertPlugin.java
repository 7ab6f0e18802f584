/*
 * Cordova plugin for certificate actions, chosen in execute by the action name. createApp stores
 * the container name and checks four runtime permissions. If any permission is missing it asks for
 * them, and the secure core is initialised on the app thread pool only when all are granted,
 * either right away or in onRequestPermissionResult. downloaCert hands the eight JS arguments to a
 * new DownloadCertPresenter on the UI thread. deleteCert calls deleteCon on the thread pool and
 * posts a text result back on the UI thread. modifyCertPwd re-keys the app-wide PIN.
 */
package com.plugin;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.alnerel.HXESignature.ZTXApp;
import com.alnerel.HXESignature.download.DownloadCertPresenter;
import com.utils.ConstantUtil;
import com.utils.LogUtil;
import com.utils.PluginPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.camera.PermissionHelper;
import org.json.JSONException;

public class CertPlugin extends CordovaPlugin {

    /**
     * All four are checked before init, and when any is missing the whole array is requested
     * again, not only the missing ones.
     */
    private String[] perms = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Rebuilt on each checkPermission call; only its size decides whether a request is needed.
     */
    private List<String> mPermissionList = new ArrayList<>();
    /**
     * Reassigned on every execute from the shared PluginPresenter instance, and the background
     * runnables read this field.
     */
    private PluginPresenter mPluginPresenter;

    /**
     * Lets onRequestPermissionResult act only on the request made by checkPermission.
     */
    private final int PERMISSIONREQUESTCODE = 12306;

    @Override
    public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        mPluginPresenter = PluginPresenter.getPluginPresenter();
        if ("createApp".equals(action)) {
            String containerName = args.getString(0);
            // A null or empty name falls back to ZTXAPP. The value goes into a static that
            // FacePlugin's uploadAuthAndCertInfo also writes, so the later call wins.
            ConstantUtil.CONTAINERNAME = TextUtils.isEmpty(containerName) ? "ZTXAPP" : containerName;
            checkPermission();
            return true;
        } else if ("exportSignPub".equals(action)) {
            return true;
        } else if ("getToBeSgin".equals(action)) {
            return true;
        } else if ("getSignData".equals(action)) {
            return true;
        } else if ("downloaCert".equals(action)) {
            // Eight positional arguments. The presenter takes uniqueIdType before uniqueId and
            // certPassword before name, so keep that mapping when adding arguments.
            final String mark = args.getString(0);
            final String uniqueId = args.getString(1);
            final String uniqueIdType = args.getString(2);
            final String name = args.getString(3);
            final String certPassword = args.getString(4);
            final String entName = args.getString(5);
            final String realName = args.getString(6);
            final String svrdateEnd = args.getString(7);
            final DownloadCertPresenter downloadCertPresenter = new DownloadCertPresenter();
            final WeakReference<DownloadCertPresenter> weakReference = new WeakReference<>(downloadCertPresenter);
            // This branch doesn't answer the JS callback itself; it passes callbackContext to the
            // presenter.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadCertPresenter.startDownloadCert(callbackContext, mark, uniqueIdType, uniqueId, certPassword, name, entName
                            , realName, svrdateEnd);
                }
            });
            return true;
        } else if ("getCertInfo".equals(action)) {
            return true;
        } else if ("deleteCert".equals(action)) {
            // deleteCon runs off the UI thread, and the reply is then posted back to the UI thread
            // to reach the callback.
            ZTXApp.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    final String deleteConStatus = mPluginPresenter.deleteCon();
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String tipStr = "";
                            // A result of success gives the success text, anything starting with
                            // fail gives the failure text, any other non-empty value gives an
                            // empty string, and null or empty gives the unknown-error text. Every
                            // case goes through success(), so JS must inspect the text to tell
                            // them apart.
                            if (!TextUtils.isEmpty(deleteConStatus)) {
                                if (deleteConStatus.equals("success")) {
                                    tipStr = "证书删除成功";
                                } else if (deleteConStatus.startsWith("fail")) {
                                    tipStr = "证书删除失败";
                                } else {
                                    tipStr = "";
                                }
                            } else {
                                tipStr = "未知错误";
                            }
                            callbackContext.success(tipStr);
                        }
                    });
                }
            });
            return true;
        } else if ("modifyCertPwd".equals(action)) {
            String certPwd = args.getString(0);
            // When the new PIN differs, changePin is called with the new PIN first and the current
            // PIN second before the stored PIN is replaced. An equal PIN only stores the value.
            if (!ZTXApp.getAppContext().PIN.equals(certPwd)) {
                mPluginPresenter.changePin(certPwd, ZTXApp.getAppContext().PIN);
                ZTXApp.getAppContext().PIN = certPwd;
            }
            ZTXApp.getAppContext().PIN = certPwd;
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermission() {
        mPermissionList.clear();
        for (int i = 0; i < perms.length; i++) {
            // Any permission not yet granted is collected; an empty list means initialisation can
            // proceed at once.
            if (ContextCompat.checkSelfPermission(cordova.getActivity(), perms[i]) != PackageManager.PERMISSION_GRANTED) {// 未授予的权限为true
                mPermissionList.add(perms[i]);
            }
        }
        if (mPermissionList.size() > 0) {
            // The outcome arrives asynchronously in onRequestPermissionResult with
            // PERMISSIONREQUESTCODE.
            PermissionHelper.requestPermissions(this, PERMISSIONREQUESTCODE, perms);
        } else {//说明权限已经都通过了，直接初始化
            initPHSDK();
        }
    }

    /**
     * Runs intSecureCore with the activity on the app thread pool, keeping that work off the
     * calling thread.
     */
    private void initPHSDK() {
        ZTXApp.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                mPluginPresenter.intSecureCore(cordova.getActivity());
            }
        });

    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        if (PERMISSIONREQUESTCODE == requestCode) {
            boolean flag = false;//为true表示有权限未被授予
            // A single denied entry is enough to block initialisation.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    flag = true;
                }
            }

            // On denial the user sees a toast and the app's system settings page. Initialisation
            // doesn't run, so createApp must be called again once the permissions are granted.
            if (flag) {//如果没全部授权，弹出提示
                Toast.makeText(cordova.getActivity(), "请开启相关权限，否则将无法使用！", Toast.LENGTH_LONG).show();
                //开启权限页面
                Uri uri = Uri.parse("package:" + cordova.getActivity().getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                cordova.getActivity().startActivity(intent);
            } else if (!flag) {
                LogUtil.d("onRequestPermissionResult: ");
                initPHSDK();
            }

        }
    }
}
