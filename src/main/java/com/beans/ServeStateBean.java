/*
 * Holds a service-state response: a nested DataBean with state, start and end date strings and
 * zhlx, plus a result string rslt. It implements Parcelable, but writeToParcel and the Parcel
 * constructor carry only rslt. An instance rebuilt through CREATOR therefore has data set to null.
 */
package com.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ServeStateBean implements Parcelable {


    /**
     * data : {"state":"1","svrdateStart":"20200520","svrdateEnd":"20200521","zhlx":"D"}
     * rslt : 1
     */

    private DataBean data;
    private String rslt;

    /**
     * The only declared constructor takes a Parcel, so the class has no no-argument constructor.
     */
    protected ServeStateBean(Parcel in) {
        rslt = in.readString();
    }

    public static final Creator<ServeStateBean> CREATOR = new Creator<ServeStateBean>() {
        @Override
        public ServeStateBean createFromParcel(Parcel in) {
            return new ServeStateBean(in);
        }

        @Override
        public ServeStateBean[] newArray(int size) {
            return new ServeStateBean[size];
        }
    };

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getRslt() {
        return rslt;
    }

    public void setRslt(String rslt) {
        this.rslt = rslt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a single string. Adding a field here needs a matching read, in the same position, in
     * the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(rslt);
    }

    /**
     * A plain holder with no Parcelable support of its own. The dates are kept as strings such as
     * 20200520 and are not parsed.
     */
    public static class DataBean {
        /**
         * state : 1
         * svrdateStart : 20200520
         * svrdateEnd : 20200521
         * zhlx : D
         */

        private String state;
        private String svrdateStart;
        private String svrdateEnd;
        private String zhlx;

        public String getZhlx() {
            return zhlx;
        }

        public void setZhlx(String zhlx) {
            this.zhlx = zhlx;
        }

        public String getSvrdateStart() {
            return svrdateStart;
        }

        public void setSvrdateStart(String svrdateStart) {
            this.svrdateStart = svrdateStart;
        }

        public String getSvrdateEnd() {
            return svrdateEnd;
        }

        public void setSvrdateEnd(String svrdateEnd) {
            this.svrdateEnd = svrdateEnd;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
