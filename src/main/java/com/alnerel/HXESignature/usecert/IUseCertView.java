package com.alnerel.HXESignature.usecert;

import com.alibaba.fastjson.JSONArray;

public interface IUseCertView {

    void login(String signCert);

    void hashSignSuccess(String signedValue);

    void toBeSignSuccess(String signedValue);

    void signFail(String errMsg);

    void decryptSuccess(String decryptedData);

    void decryptFail(String errMsg);

    void viewVisible(boolean viewGone);

    void getDecryDataSuccess(JSONArray jsonArray);

    void getDecryDataFail(String errMsg);

    void resultTip(String type);

    void textViewCon(String type);
}
