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
}
