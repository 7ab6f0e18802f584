/*
 * Handles a scanned QR payload. initData parses the JSON and exports the signing certificate, then
 * uses its serial number and the last use time stored in "time_sp" to decide whether the PIN can
 * be skipped. startOption acts on the payload's type: login or getcert exports the other
 * certificate, sign signs reqData, and mutildec fetches the items and decrypts them one by one.
 * Each path ends in submit, which posts the outcome with the uuid to the server and shows the
 * reply on the view. initData must finish first, because startOption reads mScanJson and the
 * submit and decrypt paths use mSignCert.
 */
package com.alnerel.HXESignature.useCertBySecureCore;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alnerel.HXESignature.ZTXApp;
import com.alnerel.HXESignature.asyncTasks.DecryptBySecureCoreAsyncTask;
import com.alnerel.HXESignature.asyncTasks.ExportCertAsyncTask;
import com.alnerel.HXESignature.asyncTasks.ISecureCoreTask;
import com.alnerel.HXESignature.asyncTasks.SecureCoreTaskLisener;
import com.alnerel.HXESignature.asyncTasks.SignBySecureCoreAsyncTask;
import com.alnerel.HXESignature.interfaces.DecryDataListener;
import com.api.SharedPreferenceTool;
import com.beans.Algorithm;
import com.network.ApiUtils;
import com.network.Network;
import com.network.callback.IResCallBack;
import com.securecore.SecureCoreUtil;
import com.utils.ConstantUtil;
import com.utils.PluginPresenter;
import com.utils.TimeUtils;
import com.utils.certutil.ParseCertificateUtils;

/**
 * 扫码使用证书：按二维码的 type 登录、签名或解密，并把结果提交给服务器
 */
public class Persenter {
    private UseCertView mView;
    private SecureCoreUtil mSecureCore = SecureCoreUtil.getInstanceSecureCoreUtil();
    /**
     * Remembers the serial number and time of the last PIN entry, kept in SharedPreferences so it
     * carries over between scans.
     */
    private SharedPreferenceTool mTimeSp = new SharedPreferenceTool(ZTXApp.getAppContext(), "time_sp");
    /**
     * Parsed scan payload set by initData; it holds uuid and type, plus reqData for signing.
     */
    private JSONObject mScanJson;
    /**
     * Base64 signing certificate exported in initData; it is sent with every submit and with the
     * decryption fetch.
     */
    private String mSignCert;
    /**
     * Serial number of that certificate, used for the PIN-free check and saved by
     * recordCurrentTime.
     */
    private String mSerialNumber;

    public Persenter(UseCertView view) {
        mView = view;
    }

    public void initData(String scanData) {
        mScanJson = JSONObject.parseObject(scanData);
        // The true flag here and the false flag in startOption select different exports; only this
        // result is kept as mSignCert.
        new ExportCertAsyncTask(mSecureCore, true, new SecureCoreTaskLisener() {
            @Override
            public void secureCoreRes(String certRes) {
                if (certRes.contains("fail")) {
                    mView.resultTip(certRes);
                    return;
                }
                mSignCert = certRes;
                mSerialNumber = ParseCertificateUtils.certParseByBase64Str(certRes).getSerialNumber();
                // The PIN is skipped only for the same certificate used within
                // ConstantUtil.PIN_FREE_TIME minutes. With the 5-minute window, a rescan 3 minutes
                // later goes straight to useSecureCoreByType, while a different certificate, or a
                // 6-minute gap, asks for the PIN.
                if (mSerialNumber.equals(mTimeSp.getString("serialNumber"))
                        && !TimeUtils.isOvertime(ConstantUtil.PIN_FREE_TIME, mTimeSp.getLong("lastTime"))) {
                    mView.useSecureCoreByType();
                } else {
                    mView.showVerificationPin();
                }
            }
        }).execute();
    }

    /**
     * Call this after a successful PIN check so that scans within the window skip the PIN; the
     * stored time is the current time in milliseconds.
     */
    public void recordCurrentTime() {
        mTimeSp.putValues(new SharedPreferenceTool.ContentValue("serialNumber", mSerialNumber),
                new SharedPreferenceTool.ContentValue("lastTime", TimeUtils.getCurrentTimeMillis()));
    }

    public void startOption() {
        final String uuid = mScanJson.getString("uuid");
        // Types not listed below reach default and do nothing.
        switch (mScanJson.getString("type")) {
            case "getcert":
            case "login":
                new ExportCertAsyncTask(mSecureCore, false, new SecureCoreTaskLisener() {
                    @Override
                    public void secureCoreRes(String encCert) {
                        // The exported certificate is passed twice: as the status that submit
                        // checks for "fail", and as the encCert field sent to the server.
                        submit(encCert, uuid, null, null, null, encCert);
                    }
                }).execute();
                break;
            case "sign":
                // reqData is a JSON string nested in the payload; its hashData and toBeSign fields
                // are the two inputs given to the signing task.
                JSONObject reqJson = JSONObject.parseObject(mScanJson.getString("reqData"));
                new SignBySecureCoreAsyncTask(mSecureCore, ZTXApp.getAppContext().PIN, new SecureCoreTaskLisener() {
                    @Override
                    public void secureCoreRes(String signedValue) {
                        // The result is split on "&&". The first part goes as hashSignData and the
                        // second, when present, as toBeSignData: "A&&B" sends A and B, while "A"
                        // sends A and null.
                        String[] signed = signedValue.split("&&");
                        submit(signedValue, uuid, signed[0], signed.length > 1 ? signed[1] : null, null, null);
                    }
                }).execute(reqJson.getString("hashData"), reqJson.getString("toBeSign"));
                break;
            case "mutildec":
                // The signing certificate identifies the user to the server, which replies with
                // the items to decrypt.
                PluginPresenter.getPluginPresenter().getDecryData(uuid, mSignCert, new DecryDataListener() {
                    @Override
                    public void decryData(JSONArray toBeDecryptData) {
                        // Starts the recursive decryption with an empty result array.
                        decrypt(uuid, toBeDecryptData, new JSONArray());
                    }

                    @Override
                    public void error(String errMsg) {
                        mView.resultTip(errMsg);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 逐条解密，全部完成后提交
     */
    private void decrypt(final String uuid, final JSONArray items, final JSONArray decrypted) {
        // The result array grows by one per finished item, so its size is also the index of the
        // next item. An empty item list therefore submits "[]" at once.
        if (decrypted.size() == items.size()) {
            // The empty status string passes the "fail" check in submit; the data travels in
            // decryptData.
            submit("", uuid, null, null, decrypted.toJSONString(), null);
            return;
        }
        JSONObject item = items.getJSONObject(decrypted.size());
        // Each item starts only after the previous one succeeds, which keeps the results in item
        // order. A failure shows its message, drops the remaining items and submits nothing.
        new DecryptBySecureCoreAsyncTask(mSecureCore, new ISecureCoreTask() {
            @Override
            public void taskCallback(String result) {
                if (result.contains("fail")) {
                    mView.resultTip(result);
                    return;
                }
                decrypted.add(result);
                decrypt(uuid, items, decrypted);
            }
        }).execute(Algorithm.SGD_SM2_3.toString(), item.getString("y"), item.getString("x"),
                item.getString("cipher"), item.getString("hash"));
    }

    /**
     * 安全核心返回 fail 时提示错误，否则提交结果并显示服务器的应答
     */
    private void submit(String secureCoreRes, String uuid, String hashSignData, String toBeSignData, String decryptData,
                        String encCert) {
        // secureCoreRes is only checked here and never sent; the other parameters carry the data.
        if (secureCoreRes.contains("fail")) {
            mView.resultTip(secureCoreRes);
            return;
        }
        PluginPresenter.sentParams(Network.getServiceApi().submitCodeResult(ApiUtils.submitCodeResult(uuid, hashSignData,
                toBeSignData, mSignCert, decryptData, encCert)), new IResCallBack() {
            @Override
            public void success(String result) {
                JSONObject json = JSONObject.parseObject(result);
                // The server reports success in rslt; the view gets msg on success and errormsg
                // otherwise.
                mView.netWorkResponseRes("success".equals(json.getString("rslt"))
                        ? json.getString("msg") : json.getString("errormsg"));
            }

            @Override
            public void fail(String error) {
                mView.resultTip(error);
            }
        });
    }
}
