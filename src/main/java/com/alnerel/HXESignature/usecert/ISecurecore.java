/*
 * Three secure-core operations: login by type, signing of hash and text data, and decryption of a
 * JSON array for a certificate serial number.
 */
package com.alnerel.HXESignature.usecert;

import com.alibaba.fastjson.JSONArray;

public interface ISecurecore {
    void loginOperation(String type);

    void signatureOperation(String hashData, String toBeSign);

    void decryptData(JSONArray jsonArray, String serialNumber);
}
