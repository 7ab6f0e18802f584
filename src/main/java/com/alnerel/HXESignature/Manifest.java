/*
 * Declares the app's custom permission name for receiving push messages as a string constant.
 */
package com.alnerel.HXESignature;

public final class Manifest
{
    public static final class permission
    {
        /**
         * 用于小米推送的权限.
         */
        public static final String MIPUSH_RECEIVE = "com.alnerel.HXESignature.permission.MIPUSH_RECEIVE";
    }



}
