/*
 * Callbacks through which a presenter drives the certificate screen and reports outcomes.
 */
package com.alnerel.HXESignature.useCertBySecureCore;

public interface UseCertView {
    void useSecureCoreByType();

    void showVerificationPin();

    void resultTip(String tip);

    void resultTip(int typeTipId);

    void netWorkResponseRes(String tip);
}
