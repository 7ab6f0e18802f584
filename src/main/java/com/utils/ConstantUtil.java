/*
 * Shared constants. CONTAINERNAME is a mutable static, and key generation reads its current value.
 */
package com.utils;

public class ConstantUtil {
    /**
     * 安全核心容器名，createApp 可修改
     */
    public static String CONTAINERNAME = "ZTXAPP";
    /**
     * 友盟推送别名类型
     */
    public static final String ALIAS_TYPE = "accountId";
    /**
     * 同一证书在该时间内（分钟）再次使用时免输 PIN
     */
    public static final int PIN_FREE_TIME = 5;
}
