/*
 * Holds an upload response's rslt, signerId, errorcode and errormsg strings. Every getter returns
 * an empty string in place of null, so an unset field reads as "". The errorcode and errormsg
 * fields are declared after the accessors that use them.
 */
package com.beans;

public class UpLoadBean {
    private String rslt;
    private String signerId;

    public String getSignerId() {
        return signerId == null ? "" : signerId ;
    }

    public void setSignerId(String signerId) {
        this.signerId = signerId;
    }

    public String getRslt() {
        return rslt == null ? "" : rslt ;
    }

    public void setRslt(String rslt) {
        this.rslt = rslt;
    }

    public String getErrorcode() {
        return errorcode == null ? "" : errorcode ;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getErrormsg() {
        return errormsg == null ? "" : errormsg ;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    private String errorcode;
    private String errormsg;

}
