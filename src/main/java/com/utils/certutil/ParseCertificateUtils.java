/*
 * Decodes a Base64 X.509 certificate and reads its issuer, subject, validity dates and serial
 * number into a CertificateInfo. certParseByBase64Str drives the parse, and x509CertToCertInfos
 * uses toMap to split the issuer DN into pairs and pick its CN.
 */
package com.utils.certutil;

import android.util.Base64;

import com.beans.CertificateInfo;

import java.io.ByteArrayInputStream;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import org.apache.cxf.common.util.StringUtils;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 解析证书
 */
public class ParseCertificateUtils {
    public static CertificateInfo certParseByBase64Str(String base64Str) {
        byte[] byteCert = Base64.decode(base64Str, Base64.DEFAULT);
        // Runs on every call; Security.addProvider leaves the provider list unchanged if a
        // provider with that name is already installed.
        Security.addProvider(new BouncyCastleProvider());
        X509Certificate x509Cert = null;
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            x509Cert = (X509Certificate) certFactory.generateCertificate(new ASN1InputStream(new ByteArrayInputStream(byteCert)));
            return x509CertToCertInfos(x509Cert);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static CertificateInfo x509CertToCertInfos(final X509Certificate x509Cert) throws Exception {
        String issuerDN = x509Cert.getIssuerDN().getName();
        String subjectDN = x509Cert.getSubjectDN().getName();
        x509Cert.getSubjectUniqueID();
        String startDate = DateUtil.dateToString(x509Cert.getNotBefore(), "yyyy-MM-dd HH:mm:ss");
        String finalDate = DateUtil.dateToString(x509Cert.getNotAfter(), "yyyy-MM-dd HH:mm:ss");
        final Map<String, String> issuerDNMap = ParseCertificateUtils.toMap(issuerDN, ",", "=");
        // toMap returns null only for an empty DN; that case becomes an exception here and so a
        // null result above.
        if (issuerDNMap == null) {
            throw new Exception("issuer 解析失败！无法判断证书颁发者信息！");
        }
        String issuerCn = MapUtils.getString(issuerDNMap, "CN", "");
        CertificateInfo certificateInfo = new CertificateInfo();
        // The serial number is stored as upper-case hexadecimal, so 255 becomes FF.
        certificateInfo.setSerialNumber(x509Cert.getSerialNumber().toString(16).toUpperCase());
        certificateInfo.setIssuerDN(issuerDN);
        certificateInfo.setSubjectDN(subjectDN);
        certificateInfo.setStartDate(startDate);
        certificateInfo.setFinalDate(finalDate);
        certificateInfo.setIssuerCn(issuerCn);
        return certificateInfo;
    }

    public static Map<String, String> toMap(String readStr, String splitStr, String splitMapStr) {
        Map<String, String> result = new HashMap<String, String>();
        // Empty input gives null rather than an empty map; empty separators fall back to "," and
        // "=".
        if (StringUtils.isEmpty(readStr)) {
            return null;
        }
        if (StringUtils.isEmpty(splitStr)) {
            splitStr = ",";
        }
        if (StringUtils.isEmpty(splitMapStr)) {
            splitMapStr = "=";
        }
        String[] readStrs = StringUtils.split(readStr, splitStr);
        for (String temp : readStrs) {
            // String.split treats the second separator as a regular expression. Keys and values
            // are not trimmed, so a space after a comma stays part of the next key.
            String[] kv = temp.split(splitMapStr);
            // "CN=Test" gives CN mapped to Test and "OU=" gives OU mapped to null. A part with no
            // separator, or with more than one, is dropped.
            if (kv.length == 2) {
                result.put(kv[0], kv[1]);
            } else if (kv.length == 1 && temp.length() == temp.indexOf(splitMapStr) + 1 && temp.contains(splitMapStr)) {
                result.put(kv[0], null);
            }
        }
        return result;
    }
}
