/*
 * Plain holder for parsed certificate fields, filled through setters and read through getters. No
 * validation happens here, so every field stays null until it is set. The dates are kept as
 * strings, and issuerCn can be set but has no getter in this class.
 */
package com.beans;

/**
 * 证书解析结果
 */
public class CertificateInfo {
    private String serialNumber;
    private String issuerDN;
    private String subjectDN;
    /**
     * startDate and finalDate are not parsed or compared here; their format is whatever the caller
     * supplies.
     */
    private String startDate;
    private String finalDate;
    private String issuerCn;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getIssuerDN() {
        return issuerDN;
    }

    public void setIssuerDN(String issuerDN) {
        this.issuerDN = issuerDN;
    }

    public String getSubjectDN() {
        return subjectDN;
    }

    public void setSubjectDN(String subjectDN) {
        this.subjectDN = subjectDN;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getFinalDate() {
        return finalDate;
    }

    public void setFinalDate(String finalDate) {
        this.finalDate = finalDate;
    }

    public void setIssuerCn(String issuerCn) {
        this.issuerCn = issuerCn;
    }
}
