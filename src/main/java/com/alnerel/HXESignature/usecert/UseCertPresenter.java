/*
 * Presenter behind the certificate-use screen. It runs secure-core tasks for login, signing and
 * decryption, fetches the items to decrypt, decides whether a PIN is needed and posts results to
 * the server, reporting each step to IUseCertView. Every secure-core task it starts is recorded in
 * mTasks so that destory can cancel any still running when the screen goes away. Nothing here
 * submits on its own; the view calls sentQrScanData with the results it has collected.
 */
package com.alnerel.HXESignature.usecert;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alnerel.HXESignature.ZTXApp;
import com.alnerel.HXESignature.asyncTasks.EncryptOrDecryptAsyncTask;
import com.alnerel.HXESignature.asyncTasks.ExportCertAsyncTask;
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

import java.util.ArrayList;
import java.util.List;

/**
 * UseCertActivity 的证书操作：登录、签名、解密，验证身份后提交结果
 */
public class UseCertPresenter implements ISecurecore {
    private IUseCertView mView;
    private SharedPreferenceTool mSharedPreferenceTool;
    private SecureCoreUtil mSecureCore = SecureCoreUtil.getInstanceSecureCoreUtil();
    /**
     * Holds every task started here, finished or not. Only destory clears it, so it grows with
     * each operation until then.
     */
    private List<AsyncTask> mTasks = new ArrayList<>();

    public UseCertPresenter(IUseCertView view, SharedPreferenceTool sharedPreferenceTool) {
        mView = view;
        mSharedPreferenceTool = sharedPreferenceTool;
    }

    /**
     * Exports with the false flag, as Persenter does for login, then passes the certificate to
     * login, or the fail text to signFail.
     */
    @Override
    public void loginOperation(String type) {
        ExportCertAsyncTask task = new ExportCertAsyncTask(mSecureCore, false, new SecureCoreTaskLisener() {
            @Override
            public void secureCoreRes(String encCert) {
                if (encCert.contains("fail")) {
                    mView.signFail(encCert);
                } else {
                    mView.login(encCert);
                }
            }
        });
        // Added by hand because this task takes no parameters and does not go through run.
        mTasks.add(task);
        task.execute();
    }

    @Override
    public void signatureOperation(String hashData, final String toBeSign) {
        run(new SignBySecureCoreAsyncTask(mSecureCore, ZTXApp.getAppContext().PIN, new SecureCoreTaskLisener() {
            @Override
            public void secureCoreRes(String signedValue) {
                if (signedValue.contains("fail")) {
                    mView.signFail(signedValue);
                } else if (TextUtils.isEmpty(toBeSign)) {
                    mView.hashSignSuccess(signedValue.split("&&")[0]);
                } else {
                    mView.toBeSignSuccess(signedValue);
                }
            }
        }), hashData, toBeSign);
    }

    /**
     * Fetches the items to decrypt for this uuid and certificate; both outcomes go straight to the
     * view.
     */
    public void getDecryData(String uuid, String signCert) {
        PluginPresenter.getPluginPresenter().getDecryData(uuid, signCert, new DecryDataListener() {
            @Override
            public void decryData(JSONArray toBeDecryptData) {
                mView.getDecryDataSuccess(toBeDecryptData);
            }

            @Override
            public void error(String errMsg) {
                mView.getDecryDataFail(errMsg);
            }
        });
    }

    /**
     * 解密该证书的每一条数据，全部完成后回调结果（JSON 数组）
     */
    @Override
    public void decryptData(JSONArray jsonArray, String serialNumber) {
        // Only items whose certsn matches serialNumber, ignoring case, are decrypted, so serial
        // "0a1b" matches certsn "0A1B". An item with no certsn never matches.
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            if (serialNumber.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("certsn"))) {
                items.add(jsonArray.getJSONObject(i));
            }
        }
        decrypt(items, new JSONArray());
    }

    private void decrypt(final List<JSONObject> items, final JSONArray decrypted) {
        // The size of the result array doubles as the next index, so the recursion ends once every
        // item has a result. If no item matches, "[]" is returned at once.
        if (decrypted.size() == items.size()) {
            mView.decryptSuccess(decrypted.toJSONString());
            return;
        }
        JSONObject item = items.get(decrypted.size());
        // Each step is a new task started through run, so destory can cancel whichever item is in
        // progress. A failure reports decryptFail and stops the chain.
        run(new EncryptOrDecryptAsyncTask(mSecureCore, "decrypt", new SecureCoreTaskLisener() {
            @Override
            public void secureCoreRes(String result) {
                if (result.contains("fail")) {
                    mView.decryptFail(result);
                } else {
                    decrypted.add(result);
                    decrypt(items, decrypted);
                }
            }
        }), Algorithm.SGD_SM2_3.toString(), item.getString("y"), item.getString("x"), item.getString("cipher"),
                item.getString("hash"));
    }

    /**
     * 同一证书在 ConstantUtil.PIN_FREE_TIME 内使用过则直接提交，否则要求输入 PIN
     */
    public void verifyIdentity(String serialNumber) {
        // Worked case: the same serial used 2 minutes ago gives viewVisible(false), while a new
        // serial gives true whatever the time.
        boolean sameCert = serialNumber.equals(mSharedPreferenceTool.getString("serialNumber"));
        mView.viewVisible(!sameCert || TimeUtils.isOvertime(ConstantUtil.PIN_FREE_TIME, mSharedPreferenceTool.getLong("lastTime")));
    }

    public void sentQrScanData(String uuid, String hashSigndata, String toBeSigndata, String signCert,
                               String decryptResult, String encCert) {
        // Fields that do not apply to the scan type may be passed as null. The reply goes to
        // resultTip: msg on success and errormsg otherwise.
        PluginPresenter.sentParams(Network.getServiceApi().submitCodeResult(ApiUtils.submitCodeResult(uuid, hashSigndata,
                toBeSigndata, signCert, decryptResult, encCert)), new IResCallBack() {
            @Override
            public void success(String result) {
                JSONObject json = JSONObject.parseObject(result);
                mView.resultTip("success".equals(json.getString("rslt")) ? json.getString("msg") : json.getString("errormsg"));
            }

            @Override
            public void fail(String error) {
                mView.resultTip(error);
            }
        });
    }

    /**
     * 页面销毁时取消未完成的安全核心任务
     */
    public void destory() {
        // cancel(true) may interrupt a task while it runs; tasks that have already finished are
        // not affected.
        for (AsyncTask task : mTasks) {
            task.cancel(true);
        }
        mTasks.clear();
    }

    /**
     * Records the task before starting it, so a cancel from destory can reach it even while it is
     * still queued.
     */
    private void run(AsyncTask<String, Void, String> task, String... params) {
        mTasks.add(task);
        task.execute(params);
    }
}
