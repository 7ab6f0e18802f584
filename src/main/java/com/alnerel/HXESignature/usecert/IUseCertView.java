/*
 * Callbacks reporting login, signing and decryption results, the fetched data to decrypt, whether
 * a PIN is needed, and messages to show.
 */
package com.alnerel.HXESignature.usecert;

import com.alibaba.fastjson.JSONArray;

public interface IUseCertView {

    void login(String encCert);

    void hashSignSuccess(String signedValue);

    void toBeSignSuccess(String signedValue);

    void signFail(String errMsg);

    void decryptSuccess(String decryptedData);

    void decryptFail(String errMsg);

    void viewVisible(boolean visible);

    void getDecryDataSuccess(JSONArray jsonArray);

    void getDecryDataFail(String errMsg);

    void resultTip(String tip);

    void textViewCon(String text);
}
