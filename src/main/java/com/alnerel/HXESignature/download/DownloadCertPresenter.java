/*
 * Downloads and installs a certificate through a chain of asynchronous steps joined by callbacks.
 * The secure core generates a key pair in container ConstantUtil.CONTAINERNAME, and the public key
 * is sent with the identity fields to the certificate server. The SM2 enveloped key the server
 * returns is imported under the app PIN, then a test signature is made and checked through
 * PluginPresenter. The chain stops at the first stage that fails and reports that failure through
 * callbackContext.error. The parsed certificate info reaches callbackContext.success only after
 * the signature verifies.
 */
package com.alnerel.HXESignature.download;

import com.alibaba.fastjson.JSONObject;
import com.alnerel.HXESignature.ZTXApp;
import com.alnerel.HXESignature.asyncTasks.ISecureCoreTask;
import com.alnerel.HXESignature.asyncTasks.ImportEccKeyPairAsyncTask;
import com.alnerel.HXESignature.asyncTasks.SecureCoreTaskLisener;
import com.alnerel.HXESignature.asyncTasks.ServerKeyBySecureCoreAsyncTask;
import com.alnerel.HXESignature.asyncTasks.SignBySecureCoreAsyncTask;
import com.beans.CertDwnResult;
import com.network.ApiUtils;
import com.network.Network;
import com.network.callback.IResCallBack;
import com.securecore.SecureCoreUtil;
import com.utils.ConstantUtil;
import com.utils.PluginPresenter;

import org.apache.cordova.CallbackContext;
import org.bouncycastle.util.encoders.Hex;

/**
 * 下载证书：生成服务器密钥、向证书服务器申请证书、导入密钥对和证书、签名并验证签名
 */
public class DownloadCertPresenter {
    private SecureCoreUtil mSecureCore = SecureCoreUtil.getInstanceSecureCoreUtil();
    private PluginPresenter mPluginPresenter = PluginPresenter.getPluginPresenter();

    /**
     * Entry point. mark, name and realName go both into the download request and on to importCert,
     * while certPassword and svrdateEnd are only used after the certificate arrives.
     */
    public void startDownloadCert(final CallbackContext callbackContext, final String mark, final String uniqueIdType,
                                  final String uniqueId, final String certPassword, final String name, final String entName,
                                  final String realName, final String svrdateEnd) {
        new ServerKeyBySecureCoreAsyncTask(mSecureCore, ConstantUtil.CONTAINERNAME, new SecureCoreTaskLisener() {
            @Override
            public void secureCoreRes(String publicKey) {
                // The task reports failure in-band: a result containing "fail" is an error text,
                // not a key, and it ends the flow.
                if (publicKey.contains("fail")) {
                    callbackContext.error("生成密钥失败：" + publicKey);
                    return;
                }
                // The freshly generated public key is posted with the identity fields, and the
                // JSON reply is parsed into CertDwnResult.
                PluginPresenter.sentParams(Network.getServiceApi().getDwnCert(ApiUtils.getDwnCert(mark, uniqueIdType,
                        uniqueId, name, entName, realName, publicKey)), new IResCallBack() {
                    @Override
                    public void success(String result) {
                        CertDwnResult certDwnResult = JSONObject.parseObject(result, CertDwnResult.class);
                        // A reply that parses but has isSuccess false ends the flow with the
                        // server's msg.
                        if (!certDwnResult.isSuccess()) {
                            callbackContext.error("证书下载失败：" + certDwnResult.getMsg());
                            return;
                        }
                        importCert(callbackContext, certDwnResult, mark, certPassword, name, realName, svrdateEnd);
                    }

                    @Override
                    public void fail(String error) {
                        // Transport or server errors from sentParams are passed to the caller
                        // unchanged.
                        callbackContext.error(error);
                    }
                });
            }
        }).execute();
    }

    private void importCert(final CallbackContext callbackContext, final CertDwnResult certDwnResult, final String mark,
                            final String certPassword, final String name, final String realName, final String svrdateEnd) {
        // The enveloped key from the server is imported under the app PIN that is passed to
        // execute at the end of this method.
        new ImportEccKeyPairAsyncTask(mSecureCore, certDwnResult.getSm2EnvelopedKey(), new ISecureCoreTask() {
            @Override
            public void taskCallback(String importResult) {
                if (importResult.contains("fail")) {
                    callbackContext.error("导入密钥失败：" + importResult);
                    return;
                }
                // The service end date is stored before parsing and signing, so it is kept even if
                // the later signing or verification fails.
                mPluginPresenter.setSerDateEnd(svrdateEnd);
                // certInfo is computed here but returned to the caller only once the signature
                // verifies.
                final String certInfo = mPluginPresenter.parseCert(mark, certDwnResult, certPassword, name, realName);
                // 签名的数据即 signAndVerify 送去验证的原文
                new SignBySecureCoreAsyncTask(mSecureCore, ZTXApp.getAppContext().PIN, new SecureCoreTaskLisener() {
                    @Override
                    public void secureCoreRes(String signValue) {
                        if (signValue.contains("fail")) {
                            callbackContext.error("签名失败：" + signValue);
                            return;
                        }
                        // The signing result can hold several parts separated by "&&"; only the
                        // first part is sent for verification.
                        mPluginPresenter.signAndVerify(signValue.split("&&")[0], new ISignVerify() {
                            @Override
                            public void verifySuccess() {
                                callbackContext.success(certInfo);
                            }

                            @Override
                            public void verifyFail(String errMsg) {
                                callbackContext.error(errMsg);
                            }
                        });
                    }
                }).execute(Hex.toHexString("123456".getBytes()));
            }
        }).execute(ZTXApp.getAppContext().PIN);
    }
}
