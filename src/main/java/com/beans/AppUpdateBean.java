/*
 * Holds ten public string fields of an app update response and passes them between Android
 * components as a Parcelable. writeToParcel writes the fields in one fixed order, and the Parcel
 * constructor reads them back in that same order; CREATOR uses that constructor to rebuild
 * instances.
 */
package com.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class AppUpdateBean implements Parcelable {

    /**
     * content : 建议大家更新哟
     * id : 4
     * mustupdate : no
     * type : asd
     * uid : asd
     * updatetime : 2017-01-01 11:11:11
     * url : www.baidu.com
     * version : 2.345
     * success:1
     * msg:msg
     */

    public String content;
    public String id;
    public String mustupdate;
    public String type;
    public String uid;
    public String updatetime;
    public String url;
    public String version;

    public String success;
    public String msg;

    public AppUpdateBean() {
    }

    /**
     * The reads must mirror writeToParcel exactly. Adding, removing or reordering a field on one
     * side without the other shifts every later string into the wrong field.
     */
    protected AppUpdateBean(Parcel in) {
        content = in.readString();
        id = in.readString();
        mustupdate = in.readString();
        type = in.readString();
        uid = in.readString();
        updatetime = in.readString();
        url = in.readString();
        version = in.readString();
        success = in.readString();
        msg = in.readString();
    }

    public static final Creator<AppUpdateBean> CREATOR = new Creator<AppUpdateBean>() {
        @Override
        public AppUpdateBean createFromParcel(Parcel in) {
            return new AppUpdateBean(in);
        }

        @Override
        public AppUpdateBean[] newArray(int size) {
            return new AppUpdateBean[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(content);
        parcel.writeString(id);
        parcel.writeString(mustupdate);
        parcel.writeString(type);
        parcel.writeString(uid);
        parcel.writeString(updatetime);
        parcel.writeString(url);
        parcel.writeString(version);
        parcel.writeString(success);
        parcel.writeString(msg);
    }
}
