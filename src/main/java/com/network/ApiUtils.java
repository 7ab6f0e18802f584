/*
 * Builds the JSON request bodies for the service calls. Each public method passes alternating key
 * and value strings to body. body puts them into an insertion-ordered fastjson object and wraps
 * its text as a UTF-8 application/json RequestBody. The key strings are the field names the server
 * receives, so changing a key changes the request format, while renaming a Java parameter does
 * not.
 */
package com.network;

import com.alibaba.fastjson.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 请求参数：每个请求体都是以参数名为键的 JSON
 */
public class ApiUtils {

    /**
     * keyValues must alternate key then value. An odd count makes the last read go past the end
     * and throw ArrayIndexOutOfBoundsException. A duplicate key keeps its later value.
     */
    private static RequestBody body(String... keyValues) {
        // The true flag keeps insertion order, so fields appear in the order each caller lists
        // them.
        JSONObject json = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            json.put(keyValues[i], keyValues[i + 1]);
        }
        // Trace: body("type", "1") produces {"type":"1"}. Null values are left out of the text
        // under fastjson's default serialisation settings.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString());
    }

    public static RequestBody signUp(String name, String sign, String idcardNo, String cardType, String photoId) {
        return body("name", name, "sign", sign, "idcardNo", idcardNo, "cardType", cardType, "photoId", photoId);
    }

    public static RequestBody login(String time, String accountId, String vernum) {
        return body("time", time, "accountId", accountId, "vernum", vernum);
    }

    public static RequestBody modifyPassword(String vernum, String vernum1, String accountId, String telno) {
        return body("vernum", vernum, "vernum1", vernum1, "accountId", accountId, "telno", telno);
    }

    public static RequestBody getMesAuthCode(String accountId, String telno, String type) {
        return body("accountId", accountId, "telno", telno, "type", type);
    }

    public static RequestBody getAuthInfo(String accountId, String name, String idcardNo) {
        return body("accountId", accountId, "name", name, "idcardNo", idcardNo);
    }

    public static RequestBody uploadAuthAndCertInfo(String password, String aliasStr, String certInfo, String reason,
                                                    String type, String certModel, String certType, String address) {
        return body("password", password, "aliasStr", aliasStr, "certInfo", certInfo, "reason", reason, "type", type,
                "certModel", certModel, "certType", certType, "address", address);
    }

    public static RequestBody saveSealImg(String accountId, String imgpath, String vernum) {
        return body("accountId", accountId, "imgpath", imgpath, "vernum", vernum);
    }

    /**
     * Paging values are sent as JSON strings, not numbers.
     */
    public static RequestBody getSignrecord(String accountId, String pageNum, String pageSize) {
        return body("accountId", accountId, "pageNum", pageNum, "pageSize", pageSize);
    }

    public static RequestBody getPaymentList(String accountId, String pageNum) {
        return body("accountId", accountId, "pageNum", pageNum);
    }

    public static RequestBody getServeState(String accountId, String zhlx) {
        return body("accountId", accountId, "zhlx", zhlx);
    }

    public static RequestBody getSignTemplate(String accountId, String photoType) {
        return body("accountId", accountId, "photoType", photoType);
    }

    public static RequestBody getPushRecords(String accountId, String type, String pageNum, String pageSize) {
        return body("accountId", accountId, "type", type, "pageNum", pageNum, "pageSize", pageSize);
    }

    public static RequestBody deleteAll(String accountId, String type) {
        return body("accountId", accountId, "type", type);
    }

    public static RequestBody checkUpdate(String type) {
        return body("type", type);
    }

    public static RequestBody signVerify(String signCert, String oriData, String signValue, String oriDataType) {
        return body("signCert", signCert, "oriData", oriData, "signValue", signValue, "oriDataType", oriDataType);
    }

    public static RequestBody getDecryData(String uuid, String signCert) {
        return body("uuid", uuid, "signCert", signCert);
    }

    /**
     * publicKey is the key that the secure core generated in DownloadCertPresenter just before
     * this request.
     */
    public static RequestBody getDwnCert(String mark, String uniqueIdType, String uniqueId, String name, String entName,
                                         String realName, String publicKey) {
        return body("mark", mark, "uniqueIdType", uniqueIdType, "uniqueId", uniqueId, "name", name, "entName", entName,
                "realName", realName, "publicKey", publicKey);
    }

    /**
     * Both scan flows use this method. Callers pass null for fields their scan type does not use:
     * a login sends only uuid, signCert and encCert.
     */
    public static RequestBody submitCodeResult(String uuid, String hashSignData, String toBeSignData, String signCert,
                                               String decryptData, String encCert) {
        return body("uuid", uuid, "hashSignData", hashSignData, "toBeSignData", toBeSignData, "signCert", signCert,
                "decryptData", decryptData, "encCert", encCert);
    }
}
