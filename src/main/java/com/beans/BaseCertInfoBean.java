/*
 * Holds certificate details (type, validity dates, issuer, serial number, base64 signing
 * certificate, subject name parts) plus result fields in one process-wide instance. The
 * constructor is private, so the instance comes from getInstanceCertInfo, which creates it lazily
 * on the first call and returns the same object afterwards. Every caller reading or writing
 * through it therefore shares one state. Setters store values as given, and only getErrormsg
 * converts null, returning an empty string.
 */
package com.beans;

public class BaseCertInfoBean {

    /**
     * errormsg :
     * rslt : 0
     * certPwd :
     * certType : RSA2048
     * effectiveDate : 20160902144218
     * expiryDate : 20210216000000
     * hasCert : true
     * serverExpiryDate : 2023-10-31 23:37:37.0
     * success : 1
     * version : 0
     */

    private String errormsg;
    private String rslt;
    private String certName;
    private String certPwd;
    private String certType;
    private String effectiveDate;
    private String expiryDate;
    /**
     * hasCert is a primitive, so it defaults to false until set and getHasCert never returns null.
     */
    private boolean hasCert;
    private String issuerName;
    private String realName;
    private String serialNum;
    private String serverExpiryDate;
    private String signCertBase64;
    private SubjectNameBean subjectName;
    /**
     * success is an int here and defaults to 0, unlike the String result field rslt.
     */
    private int success;
    private String version;

    public String getSignerId() {
        return signerId;
    }

    public void setSignerId(String signerId) {
        this.signerId = signerId;
    }

    /**
     * This field is declared after its accessors, which has no effect on behavior. Like errormsg
     * and rslt, signerId is left out of toString.
     */
    private String signerId;

    private static BaseCertInfoBean instanceCertInfo;
    /**
     * The constructor is private, so from other classes getInstanceCertInfo is the only way to
     * obtain an instance.
     */
    private BaseCertInfoBean(){}

    /**
     * Creates the instance on the first call, when the field is null, and returns that same object
     * on every later call. Values set by one caller stay visible to all others until overwritten.
     */
    public static BaseCertInfoBean getInstanceCertInfo(){
        if (instanceCertInfo == null)
            instanceCertInfo = new BaseCertInfoBean();
        return instanceCertInfo;
    }

    /**
     * This is the only getter here that maps null to an empty string; the others return null when
     * unset.
     */
    public String getErrormsg() {
        return errormsg == null ? "" : errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public String getRslt() {
        return rslt;
    }

    public void setRslt(String rslt) {
        this.rslt = rslt;
    }

    public String getCertName() {
        return certName;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }

    public String getCertPwd() {
        return certPwd;
    }

    public void setCertPwd(String certPwd) {
        this.certPwd = certPwd;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public boolean getHasCert() {
        return hasCert;
    }

    public void setHasCert(boolean hasCert) {
        this.hasCert = hasCert;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getServerExpiryDate() {
        return serverExpiryDate;
    }

    public void setServerExpiryDate(String serverExpiryDate) {
        this.serverExpiryDate = serverExpiryDate;
    }

    public String getSignCertBase64() {
        return signCertBase64;
    }

    public void setSignCertBase64(String signCertBase64) {
        this.signCertBase64 = signCertBase64;
    }

    public SubjectNameBean getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(SubjectNameBean subjectName) {
        this.subjectName = subjectName;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Lists most fields in declaration order but omits errormsg, rslt and signerId. subjectName is
     * printed through SubjectNameBean.toString.
     */
    @Override
    public String toString() {
        return "BaseCertInfoBean{" +
                "certName='" + certName + '\'' +
                ", certPwd='" + certPwd + '\'' +
                ", certType='" + certType + '\'' +
                ", effectiveDate='" + effectiveDate + '\'' +
                ", expiryDate='" + expiryDate + '\'' +
                ", hasCert='" + hasCert + '\'' +
                ", issuerName='" + issuerName + '\'' +
                ", realName='" + realName + '\'' +
                ", serialNum='" + serialNum + '\'' +
                ", serverExpiryDate='" + serverExpiryDate + '\'' +
                ", signCertBase64='" + signCertBase64 + '\'' +
                ", subjectName=" + subjectName +
                ", success='" + success + '\'' +
                ", version='" + version + '\'' +
                '}';
    }

    /**
     * Holds the subject name components C, CN, O and OU as separate strings, with plain getters
     * and setters and no null mapping.
     */
    public static class SubjectNameBean {
        /**
         * C : CN
         */

        private String C;
        private String CN;
        private String O;
        private String OU;

        public String getCN() {
            return CN;
        }

        public void setCN(String CN) {
            this.CN = CN;
        }

        public String getO() {
            return O;
        }

        public void setO(String o) {
            O = o;
        }

        public String getOU() {
            return OU;
        }

        public void setOU(String OU) {
            this.OU = OU;
        }

        public String getC() {
            return C;
        }

        public void setC(String c) {
            C = c;
        }

        /**
         * Prints only C; CN, O and OU do not appear in the output.
         */
        @Override
        public String toString() {
            return "SubjectNameBean{" +
                    "C='" + C + '\'' +
                    '}';
        }

    }
}
