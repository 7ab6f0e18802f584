/*
 * Holds a user response: rslt, errorcode and errormsg strings plus two nested beans. LlAccountBean
 * holds mobile and accountId, and SignerInfoBean holds uniscid, signerId, unitName, name and
 * tpUsername. Every String getter, in the outer and nested classes, returns an empty string for
 * null. getLlAccount and getSignerInfo, however, return null when the nested object is absent.
 */
package com.beans;

public class User {

    /**
     * rslt : 1
     * errorcode :
     * errormsg :
     */

    private LlAccountBean llAccount;
    private String rslt;
    private String errorcode;
    private String errormsg;

    public SignerInfoBean getSignerInfo() {
        return signerInfo;
    }

    public void setSignerInfo(SignerInfoBean signerInfo) {
        this.signerInfo = signerInfo;
    }

    /**
     * This field is declared after its accessors. Like llAccount it may be null, so check it
     * before calling getSignerId and the other nested getters.
     */
    private SignerInfoBean signerInfo;

    public LlAccountBean getLlAccount() {
        return llAccount;
    }

    public void setLlAccount(LlAccountBean llAccount) {
        this.llAccount = llAccount;
    }

    /**
     * An unset rslt reads as "", so comparing it with a result code never meets null.
     */
    public String getRslt() {
        return rslt == null ? "" : rslt;
    }

    public void setRslt(String rslt) {
        this.rslt = rslt;
    }

    public String getErrorcode() {
        return errorcode == null ? "" : errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getErrormsg() {
        return errormsg == null ? "" : errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    /**
     * The nested beans are static, so they can be created without a User instance.
     */
    public static class LlAccountBean {
        private String mobile;
        private String accountId;

        public String getAccountId() {
            return accountId == null ? "" : accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getMobile() {
            return mobile == null ? "" : mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

    /**
     * Each getter maps null to "", so a missing signer field cannot be told apart from an empty
     * one.
     */
    public static class SignerInfoBean {
        private String uniscid;
        private String signerId;
        private String unitName;
        private String name;
        private String tpUsername;

        public String getUniscid() {
            return uniscid == null ? "" : uniscid;
        }

        public void setUniscid(String uniscid) {
            this.uniscid = uniscid;
        }

        public String getSignerId() {
            return signerId == null ? "" : signerId;
        }

        public void setSignerId(String signerId) {
            this.signerId = signerId;
        }

        public String getUnitName() {
            return unitName == null ? "" : unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTpUsername() {
            return tpUsername == null ? "" : tpUsername;
        }

        public void setTpUsername(String tpUsername) {
            this.tpUsername = tpUsername;
        }
    }
}
