/*
 * Stores and reads a single login flag in the private preferences file "ezt.sp".
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreference {

    private Context context;

    public SharePreference(Context context) {
        this.context = context;
    }

    //存值
    public void setState() {
        SharedPreferences sp = context.getSharedPreferences("ezt.sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Only ever writes true, since nothing here clears the flag; commit writes synchronously.
        editor.putBoolean("isLogin", true);
        editor.commit();
    }

    //取值
    public boolean getState() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ezt.sp", Context.MODE_PRIVATE);
        // Defaults to false when the flag was never set.
        return sharedPreferences.getBoolean("isLogin", false);
    }
}
