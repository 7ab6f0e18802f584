/*
 * Cordova plugin that maps JS actions to server calls and local helpers. Most actions build a body
 * with ApiUtils, take the matching Call from Network.getServiceApi() and pass it to
 * PluginPresenter.sentParams; success goes to ResponseDataApi.resultData and failure to
 * callbackContext.error. Some actions also act on the response: checkUpdate opens an update
 * screen, signIn registers the account alias, uploadAuthAndCertInfo fills the shared
 * BaseCertInfoBean, and getServeState records the service end date. Each execute call overwrites
 * the presenter and callbackContext fields, so those fields always refer to the latest call.
 */
package com.plugin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.api.ResponseDataApi;
import com.lantelix.AppUpdateActivity;
import com.beans.AppUpdateBean;
import com.beans.BaseCertInfoBean;
import com.beans.UpLoadBean;
import com.google.zxing.activity.CaptureActivity;
import com.alnerel.HXESignature.ZTXApp;
import com.network.ApiUtils;
import com.network.Network;
import com.network.callback.IResCallBack;
import com.utils.ConstantUtil;
import com.utils.PluginPresenter;

import java.util.concurrent.ExecutorService;

import okhttp3.RequestBody;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

import retrofit2.Call;

public class FacePlugin extends CordovaPlugin {

    /**
     * Holds the latest encrypt or decrypt output and is cleared in onDestroy.
     */
    private String decode;
    private PluginPresenter mPluginPresenter;
    private Call<RequestBody> mCall;
    private Dialog loadingDialog;
    private RequestBody requestBody;
    /**
     * Overwritten on every execute, so converter answers whichever call came last, not necessarily
     * the one whose result it is handling.
     */
    private CallbackContext callbackContext;
    private ExecutorService threadPool;
    /**
     * Installed versionName, set by checkUpdate before the request and read in its success
     * callback.
     */
    private String version;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean execute(final String action, CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        mPluginPresenter = PluginPresenter.getPluginPresenter();
        final Activity activity = cordova.getActivity();
        this.callbackContext = callbackContext;
        threadPool = cordova.getThreadPool();
        if ("checkUpdate".equals(action)) {
            args.getString(0);
            PackageManager manager = cordova.getActivity().getPackageManager();
            PackageInfo info = null;
            try {
                // Flags 0 request only the basic package info, which is enough for versionName.
                info = manager.getPackageInfo(cordova.getActivity().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            //获取应用版本号
            version = info.versionName;

            // The platform is sent as the fixed string Android.
            RequestBody requestBody = ApiUtils.checkUpdate("Android");
            // The result is shown only by opening an activity; neither path calls callbackContext.
            PluginPresenter.sentParams(Network.getServiceApi().checkUpdate(requestBody), new IResCallBack() {
                @Override
                public void success(String result) {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // fastjson getString turns a boolean true into the string true, so this
                    // matches whether the server sends a boolean or a string.
                    if ("true".equals(jsonObject.getString("success"))) {
                        AppUpdateBean appUpdateBean = JSONObject.parseObject(result, AppUpdateBean.class);
                        // Any difference, newer or older, opens the update screen. The bean
                        // travels as the extra obj, so it must be Serializable or Parcelable.
                        if (!appUpdateBean.version.equals(version)) {
                            Intent intent = new Intent();
                            intent.putExtra("obj", appUpdateBean);
                            intent.setClass(activity, AppUpdateActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                }

                @Override
                public void fail(String error) {

                }
            });
            return true;
        }
        if ("signUp".equals(action)) {
            String name = args.getString(0);
            String sign = args.getString(1);
            String idcardNo = args.getString(2);
            String cardType = args.getString(3);
            String photoId = args.getString(4);
            // ApiUtils.signUp takes the five JS arguments in the same order they arrive.
            RequestBody requestBody = ApiUtils.signUp(name, sign, idcardNo, cardType, photoId);
            requestServer(Network.getServiceApi().signUp(requestBody), callbackContext);
            return true;
        }
        if ("signIn".equals(action)) {
            final String accountId = args.getString(0);
            final String vernum = args.getString(1);
            final String time = args.getString(2);
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // ApiUtils.login takes time first, then accountId and vernum, which differs
                    // from the JS argument order.
                    RequestBody requestBody = ApiUtils.login(time, accountId, vernum);
                    PluginPresenter.sentParams(Network.getServiceApi().getLogin(requestBody), new IResCallBack() {
                        @Override
                        public void success(String result) {
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            String rslt = jsonObject.getString("rslt");
                            // Only when rslt is success is the accountId read from the nested
                            // llAccount object and registered through addAlia and then setAlia.
                            if ("success".equals(rslt)) {
                                JSONObject account = jsonObject.getJSONObject("llAccount");
                                String accountId = account.getString("accountId");
                                mPluginPresenter.addAlia(accountId);
                                mPluginPresenter.setAlia(accountId);
                            }
                            // The raw response is forwarded on both the success and non-success
                            // paths.
                            ResponseDataApi.resultData(result, callbackContext);
                        }

                        @Override
                        public void fail(String error) {
                            callbackContext.error(error);
                        }
                    });
                }
            });
            return true;
        }
        if ("modifyPassword".equals(action)) {
            String vernum = args.getString(0);
            String vernum1 = args.getString(1);
            String accountId = args.getString(2);
            String telno = args.getString(3);
            // The two vernum values, accountId and telno are passed to ApiUtils.modifyPassword in
            // the same order they arrive.
            RequestBody requestBody = ApiUtils.modifyPassword(vernum, vernum1, accountId, telno);
            requestServer(Network.getServiceApi().modifyPassword(requestBody), callbackContext);
            return true;
        }
        if ("getMesAuthCode".equals(action)) {
            RequestBody requestBody = ApiUtils.getMesAuthCode(args.getString(0), args.getString(1), args.getString(2));
            requestServer(Network.getServiceApi().getMesAuthCode(requestBody), callbackContext);
            return true;
        }
        if ("auth".equals(action)) {
            RequestBody requestBody = ApiUtils.getAuthInfo(args.getString(0), args.getString(1), args.getString(2));
            requestServer(Network.getServiceApi().getAuthInfo(requestBody), callbackContext);
            return true;
        }
        if ("uploadAuthAndCertInfo".equals(action)) {
            String password = args.getString(0);
            String aliasStr = args.getString(1);
            // The alias is written into the shared static container name before the request, so it
            // stays changed even if the upload fails.
            ConstantUtil.CONTAINERNAME = aliasStr;
            String certInfo = args.getString(2);
            String reason = args.getString(3);
            String type = args.getString(4);
            String certModel = args.getString(5);
            String certType = args.getString(6);
            String address = args.getString(7);
            RequestBody requestBody = ApiUtils.uploadAuthAndCertInfo(password, aliasStr, certInfo, reason, type, certModel, certType, address);
            PluginPresenter.sentParams(Network.getServiceApi().getUploadAuthAndCertInfo(requestBody), new IResCallBack() {
                @Override
                public void success(String result) {
                    // Only signerId, rslt and errormsg are copied into the singleton bean. JS
                    // receives the whole bean serialized, including any fields set on it by
                    // earlier calls, rather than the raw response.
                    UpLoadBean upLoadBean = JSONObject.parseObject(result, UpLoadBean.class);
                    BaseCertInfoBean certInfoBean = BaseCertInfoBean.getInstanceCertInfo();
                    certInfoBean.setSignerId(upLoadBean.getSignerId());
                    certInfoBean.setRslt(upLoadBean.getRslt());
                    certInfoBean.setErrormsg(upLoadBean.getErrormsg());
                    String certBeanString = JSONObject.toJSONString(certInfoBean);
                    ResponseDataApi.resultData(certBeanString, callbackContext);
                }

                @Override
                public void fail(String error) {
                    callbackContext.error(error);
                }
            });
            return true;
        }
        if ("navToScanView".equals(action)) {
            // The PIN is stored app-wide before scanning, so the scan flow can read it.
            ZTXApp.getAppContext().PIN = args.getString(0);
            // startScan is launched from the app thread pool, not from the UI thread.
            ZTXApp.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    startScan();
                }
            });
            return true;
        }
        if ("getCipherText".equals(action)) {
            // Returning false makes Cordova report the action as invalid.
            return false;

        }
        if ("getEncryptAndDecryptStr".equals(action)) {
            String flag = args.getString(0);
            String contents = args.getString(1);
            // Encryption or decryption runs on the calling thread. flag selects the direction
            // inside the presenter, and the output is kept in decode.
            decode = mPluginPresenter.getEncryptAndDecryptStr(flag, contents);
            callbackContext.success(decode);
            return false;
        }
        if ("saveSealImg".equals(action)) {
            String accountId = args.getString(0);
            String imgpath = args.getString(1);
            String vernum = args.getString(2);
            RequestBody requestBody = ApiUtils.saveSealImg(accountId, imgpath, vernum);
            requestServer(Network.getServiceApi().saveSealImg(requestBody), callbackContext);
            return true;
        }
        if ("getSignList".equals(action)) {
            RequestBody requestBody = ApiUtils.getSignrecord(args.getString(0), args.getString(1), args.getString(2));
            requestServer(Network.getServiceApi().getSignrecord(requestBody), callbackContext);
            return true;
        }
        if ("getPaymentList".equals(action)) {
            RequestBody requestBody = ApiUtils.getPaymentList(args.getString(0), args.getString(1));
            requestServer(Network.getServiceApi().getPaymentList(requestBody), callbackContext);
            return true;
        }
        if ("getServeState".equals(action)) {
            RequestBody requestBody = ApiUtils.getServeState(args.getString(0), args.getString(1));
            PluginPresenter.sentParams(Network.getServiceApi().getServeState(requestBody), new IResCallBack() {
                @Override
                public void success(String result) {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // A response without a data object would stop here before anything is
                    // forwarded. Otherwise svrdateEnd is stored and the full response is passed
                    // on.
                    JSONObject data = jsonObject.getJSONObject("data");
                    String svrdateEnd = data.getString("svrdateEnd");
                    mPluginPresenter.setSerDateEnd(svrdateEnd);
                    ResponseDataApi.resultData(result, callbackContext);
                }

                @Override
                public void fail(String error) {
                    callbackContext.error(error);
                }
            });
            return true;
        }
        if ("getSignTemplate".equals(action)) {
            String accountId = args.getString(0);
            String photoType = args.getString(1);
            RequestBody requestBody = ApiUtils.getSignTemplate(accountId, photoType);
            requestServer(Network.getServiceApi().getSignTemplate(requestBody), callbackContext);
            return true;
        }
        if ("cancellationAlias".equals(action)) {
            String accountid = args.getString(0);
            // deleteAlias is called and success is reported straight away, without waiting on any
            // result.
            mPluginPresenter.deleteAlias(accountid);
            callbackContext.success();
            return true;
        }
        if ("getPushRecords".equals(action)) {
            // All four positional arguments are passed to ApiUtils.getPushRecords unchanged.
            RequestBody requestBody = ApiUtils.getPushRecords(args.getString(0), args.getString(1), args.getString(2), args.getString(3));
            requestServer(Network.getServiceApi().getPushRecords(requestBody), callbackContext);
            return true;
        }
        if ("deleteAll".equals(action)) {
            RequestBody requestBody = ApiUtils.deleteAll(args.getString(0), args.getString(1));
            requestServer(Network.getServiceApi().deleteAll(requestBody), callbackContext);
            return true;
        }
        return false;
    }


    /**
     * Shared request path for actions that need no extra handling: the success text goes through
     * ResponseDataApi.resultData and the failure text to error().
     */
    private void requestServer(Call<String> call, final CallbackContext callbackContext) {
        PluginPresenter.sentParams(call, new IResCallBack() {
            @Override
            public void success(String result) {
                ResponseDataApi.resultData(result, callbackContext);
            }

            @Override
            public void fail(String error) {
                callbackContext.error(error);
            }
        });
    }

    /**
     * Sends the result to JS as a parsed org.json object; text that doesn't parse as a JSON object
     * is sent back unchanged as an error.
     */
    private void converter(String result) {
        try {
            callbackContext.success(new org.json.JSONObject(result));
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            callbackContext.error(result);
        }
    }

    /**
     * The intent is built from the application context, and going through cordova sends the result
     * back to this plugin with request code 1.
     */
    private void startScan() {
        Intent i = new Intent(cordova.getActivity().getApplicationContext(), CaptureActivity.class);
        cordova.startActivityForResult(FacePlugin.this, i, 1);
    }

    @Override
    public void onDestroy() {
        // Clears the cached output and the presenter reference; the next execute fetches the
        // presenter again.
        super.onDestroy();
        decode = null;
        if (mPluginPresenter != null) {
            mPluginPresenter = null;
        }
    }

}
