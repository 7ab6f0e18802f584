package com.alnerel.HXESignature.usecert;

import com.alibaba.fastjson.JSONArray;

public interface ISecurecore {
    void loginOperation(String type);

    void signatureOperation(String toBeSign, String toBeSign2);

    void decryptData(JSONArray jsonArray, String serialNumber);
}
