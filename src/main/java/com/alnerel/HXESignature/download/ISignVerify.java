/*
 * Outcome callback for PluginPresenter.signAndVerify; verifyFail carries the error text to show.
 */
package com.alnerel.HXESignature.download;

/**
 * 验证签名结果回调
 */
public interface ISignVerify {
    void verifySuccess();

    void verifyFail(String errMsg);
}
