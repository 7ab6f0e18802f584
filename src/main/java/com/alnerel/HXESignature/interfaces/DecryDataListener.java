/*
 * Receives the array of items to decrypt fetched by PluginPresenter.getDecryData, or an error
 * message.
 */
package com.alnerel.HXESignature.interfaces;

import com.alibaba.fastjson.JSONArray;

/**
 * 获取待解密数据回调
 */
public interface DecryDataListener {
    void decryData(JSONArray toBeDecryptData);

    void error(String errMsg);
}
