/*
 * Single shared object that links push alias registration, the secure core and several
 * asynchronous server calls, which report back through listener interfaces. Each server reply is
 * turned into a success or error callback based on its HTTP status and its JSON "rslt" field.
 * Certificate import decodes the downloaded certificates, installs them in the secure core, fills
 * the certificate-info bean and returns that bean as JSON. setSerDateEnd should be called before
 * parseCert so that the server expiry date is filled in.
 */
package com.utils;

import android.app.Activity;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beans.BaseCertInfoBean;
import com.beans.CertDwnResult;
import com.beans.CertificateInfo;
import com.alnerel.HXESignature.ZTXApp;
import com.alnerel.HXESignature.asyncTasks.ISecureCoreTask;
import com.alnerel.HXESignature.asyncTasks.UseSecoreCore;
import com.alnerel.HXESignature.download.ISignVerify;
import com.alnerel.HXESignature.interfaces.DecryDataListener;
import com.network.ApiUtils;
import com.network.Network;
import com.network.callback.IResCallBack;
import com.securecore.SecureCoreUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.utils.certutil.MapUtils;
import com.utils.certutil.ParseCertificateUtils;

import java.util.Map;

import okhttp3.RequestBody;

import org.bouncycastle.util.encoders.Hex;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PluginPresenter {
    private Call<RequestBody> mCall;
    private boolean mCreatKeyPair;
    /**
     * Server-side expiry date set by setSerDateEnd and copied into the certificate info by
     * parseCert; it stays null until set.
     */
    private String mSvrdateEnd;
    private String mSerDateEnd;
    private PushAgent mPushAgent;
    /**
     * JSON error body handed to verifyFail when the verify request fails at the network level.
     */
    private final String errorFlag = "{\"msg\":\"网络连接超时！\"}";
    private static final String failFlag = "{\"msg\":\"系统出错啦！\"}";
    private static PluginPresenter instance = null;

    private static String ret;
    private CertDwnResult mCertDwnResult;
    /**
     * Secure core handle fetched in the constructor; useSecureTool fetches it again when null, and
     * deleteCon and intSecureCore always fetch it again.
     */
    private SecureCoreUtil mSecureCore;
    private Toast mToast;

    /**
     * 构造函数私有化
     */
    private PluginPresenter() {
        mPushAgent = PushAgent.getInstance(ZTXApp.getAppContext());
        mSecureCore = SecureCoreUtil.getInstanceSecureCoreUtil();

        //开启友盟推送
        mPushAgent.onAppStart();
    }

    //单例实现网络请求工具类
    public static PluginPresenter getPluginPresenter() {
        // Lazily creates the instance on the first call; later calls return the same object.
        if (instance == null) {
            instance = new PluginPresenter();
        }
        return instance;
    }

    /**
     * 推送相关代码
     */
    //添加别名
    public void addAlia(String alias) {
        // The callbacks in all three alias methods ignore the outcome, so alias failures are never
        // reported to callers.
        mPushAgent.addAlias(alias, ConstantUtil.ALIAS_TYPE, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
            }
        });
    }

    //绑定别名
    public void setAlia(String alias) {
        mPushAgent.setAlias(alias, ConstantUtil.ALIAS_TYPE, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
            }
        });
    }

    //删除别名
    public void deleteAlias(String alias) {
        mPushAgent.deleteAlias(alias, ConstantUtil.ALIAS_TYPE, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
            }
        });
    }

    //调用安全核心
    public void useSecureTool(final String contents) {
        // Recovers the handle if it was never obtained, before the task runs.
        if (mSecureCore == null) {
            mSecureCore = SecureCoreUtil.getInstanceSecureCoreUtil();
        }
        // taskCallback receives the task's result string but discards it, so callers get no
        // output.
        new UseSecoreCore(mSecureCore, contents, new ISecureCoreTask() {
            @Override
            public void taskCallback(String result) {
            }
        }).execute();
    }

    /**
     * 网络数据请求方法
     */
    public static synchronized void sentParams(Call<String> mCall, final IResCallBack callBack) {
        // Runs asynchronously, so synchronized guards only the enqueue call and not the callbacks
        // that arrive later. A 2xx response passes the body to success; any other status calls
        // fail with the code appended, so a 500 gives the message followed by " 500".
        mCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    callBack.success(response.body());
                } else {
                    callBack.fail("系统出错啦! " + response.code());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // Transport errors such as timeouts or a lost connection end here with a fixed
                // message.
                callBack.fail("网络连接异常，请稍后重试！");
            }
        });
    }

    //导入证书
    public String parseCert(String authCode, CertDwnResult result, String pwd, String username, String organName) {
        // Returns null when the download was not successful, without touching the secure core.
        if (result.isSuccess()) {
            //导入签名证书和加密证书
            String signCertBase64 = result.getSignCert();
            byte[] singnCert = Base64.decode(signCertBase64, Base64.DEFAULT);
            byte[] encCert = Base64.decode(result.getEncCert(), Base64.DEFAULT);
            // true imports the signing certificate and false the encryption certificate;
            // signAndVerify later exports with true.
            mSecureCore.importCert(true, singnCert);
            mSecureCore.importCert(false, encCert);
            // Only the signing certificate supplies the dates, the DNs and the serial number
            // stored below.
            CertificateInfo certInfos = ParseCertificateUtils.certParseByBase64Str(signCertBase64);
            String subjectDN = certInfos.getSubjectDN();
            BaseCertInfoBean instanceCertInfo = BaseCertInfoBean.getInstanceCertInfo();
            instanceCertInfo.setCertName(username);
            instanceCertInfo.setRealName(organName);
            instanceCertInfo.setCertPwd(pwd);
            instanceCertInfo.setCertType("X.509");
            instanceCertInfo.setEffectiveDate(certInfos.getStartDate());
            instanceCertInfo.setExpiryDate(certInfos.getFinalDate());
            // Takes the value from setSerDateEnd, so that call must come first or this stays null.
            instanceCertInfo.setServerExpiryDate(mSvrdateEnd);
            instanceCertInfo.setHasCert(true);
            // The issuer DN is split into pairs, so "CN=Root,O=Org" gives an O of "Org"; if O is
            // missing, the result is an empty string.
            Map<String, String> issuerDNMap = ParseCertificateUtils.toMap(certInfos.getIssuerDN(), ",", "=");
            String issuerO = MapUtils.getString(issuerDNMap, "O", "");
            instanceCertInfo.setIssuerName(issuerO);
            instanceCertInfo.setSerialNum(certInfos.getSerialNumber());
            instanceCertInfo.setSignCertBase64(signCertBase64);
            instanceCertInfo.setVersion("V3");
            instanceCertInfo.setSuccess(1);
            // Subject C, CN and OU default to empty strings when they are absent from the subject
            // DN.
            Map<String, String> subjectDNMap = ParseCertificateUtils.toMap(subjectDN, ",", "=");
            BaseCertInfoBean.SubjectNameBean subjectNameBean = new BaseCertInfoBean.SubjectNameBean();
            subjectNameBean.setO(issuerO);
            String c = MapUtils.getString(subjectDNMap, "C", "");
            subjectNameBean.setC(c);
            String cn = MapUtils.getString(subjectDNMap, "CN", "");
            subjectNameBean.setCN(cn);
            String ou = MapUtils.getString(subjectDNMap, "OU", "");
            subjectNameBean.setOU(ou);
            instanceCertInfo.setSubjectName(subjectNameBean);
            return JSONObject.toJSONString(instanceCertInfo);
        } else {
            return null;
        }
    }

    /**
     * 验证签名
     */
    public void signAndVerify(String signValue, final ISignVerify iSignVerify) {
        //验证签名证书
        final String signCert = mSecureCore.exportCert(true);
        // The PIN is sent as the hex encoding of the string's bytes.
        String pin = Hex.toHexString("123456".getBytes());
        RequestBody requestBody = ApiUtils.signVerify(signCert, pin, signValue, "hex");

        Call<String> call = Network.getServiceApi().signVerify(requestBody);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only HTTP 200 is handled as a reply, and its body must then carry "rslt". Any
                // value other than "success" fails, and the message holds that value and the
                // exported certificate.
                if (response.code() == 200) {
                    JSONObject signResult = JSONObject.parseObject(response.body());
                    String code = signResult.getString("rslt");
                    LogUtil.i(code);
                    if ("success".equals(code)) {
                        iSignVerify.verifySuccess();
                    } else {
                        iSignVerify.verifyFail("{\"msg\":\"" + code + "签名值：" + signCert + "\"}");

                    }
                } else {
                    iSignVerify.verifyFail("{\"msg\":\"验证签名系统错误！\"}");

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                iSignVerify.verifyFail(errorFlag);
            }
        });
    }

    /**
     * 加密解密
     */
    public String getEncryptAndDecryptStr(String flag, String contents) {
        // "0" decrypts, "1" encrypts and any other flag returns null; a null flag throws
        // NullPointerException.
        if (flag.equals("0")) {
            return decryRet(contents);
        }
        if (flag.equals("1")) {
            return encryRet(contents);
        }
        return null;

    }

    /**
     * 加密解密
     */
    public static String encryRet(String contents) {
        // Triple DES with a fixed key and fixed parameters; decryRet uses the same values, so the
        // two methods round-trip.
        return HxDesUtil.TripleDesEncrypt(contents, "REPLACE_WITH_3DES_KEY_24", "0", "ABCDEFGH");
    }

    public static String decryRet(String contents) {
        // Removes every double quote first, so a cipher text that arrives wrapped in JSON quotes
        // is decrypted without them.
        String unquoted = contents.replace("\"", "");
        return HxDesUtil.TripleDesDecrypt(unquoted, "REPLACE_WITH_3DES_KEY_24", "0", "ABCDEFGH");
    }

    /**
     * 应用程序销毁
     */
    public String deleteCon() {
        // Fetches the secure core again before deleting and passes the core's result string
        // through unchanged.
        mSecureCore = SecureCoreUtil.getInstanceSecureCoreUtil();
        return mSecureCore.deleteApplication();
    }

    /**
     * 获取解密数据
     */
    public void getDecryData(String userName, String numsStr, final DecryDataListener decryDataListener) {
        RequestBody decryData = ApiUtils.getDecryData(userName, numsStr);
        Call<String> call = Network.getServiceApi().getTobeDecryData(decryData);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    int code = response.code();
                    if (code == 200) {
                        JSONObject resultDecry = JSONObject.parseObject(response.body());
                        String rslt = resultDecry.getString("rslt");
                        // "fail" forwards the server's errormsg and "success" forwards the
                        // toBeDecryptData array. Any other rslt value, including a missing one,
                        // triggers no callback at all.
                        if ("fail".equals(rslt)) {
                            String errormsg = resultDecry.getString("errormsg");
                            decryDataListener.error(errormsg);
                        } else if ("success".equals(rslt)) {
                            JSONArray toBeDecryptData = resultDecry.getJSONArray("toBeDecryptData");
                            decryDataListener.decryData(toBeDecryptData);
                        }
                    } else {
                        decryDataListener.error("服务出错啦 错误码：" + code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    decryDataListener.error("系统出错啦！");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                decryDataListener.error("网络连接超时，请稍后再试！");
            }
        });
    }

    /*
    初始化安全核心
     */
    public void intSecureCore(final Activity activity) {
        //初始化安全核心
        mSecureCore = SecureCoreUtil.getInstanceSecureCoreUtil();
        // Device initialization runs on the calling thread; only the toast work is posted to the
        // UI thread.
        final boolean isInitSusess = mSecureCore.initSecureCoreDevice(activity);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                mToast = Toast.makeText(activity.getApplicationContext(), "", Toast.LENGTH_SHORT);
                // Success is only printed to standard output; the centered toast appears only on
                // failure.
                if (isInitSusess) {
                    System.out.println("SDK初始化成功");
                } else {
                    mToast.setText("安全核心初始化失败,请重试!");
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
            }
        });
    }

    public void setSerDateEnd(String svrdateEnd) {
        // Feeds mSvrdateEnd, which parseCert copies into the certificate info.
        mSvrdateEnd = svrdateEnd;
    }

    /**
     * 修改密码
     */
    public String changePin(String newPwd, String oldPwd) {
        // The parameters arrive as (new, old) but changePIN receives them as (old, new); the
        // core's result string is returned.
        return mSecureCore.changePIN(oldPwd, newPwd);
    }
}
