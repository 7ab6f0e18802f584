/*
 * Holds the result of a certificate download: a certificate ID, a signing certificate, certificate
 * content, an encrypted private key, an encryption certificate and an SM2 enveloped key, plus msg,
 * certInfo, rslt, signerId and a boolean success flag. Every String getter on the outer class
 * returns an empty string instead of null, so callers can test with isEmpty without null checks.
 * The nested beans, by contrast, return null for unset fields. Sm2EnvelopedKeyBean nests
 * SymAlgIDBean for the symmetric algorithm name and SymEncryptedKeyBean for the SM2 cipher parts,
 * matching the JSON shape in the class comment.
 */
package com.beans;

public class CertDwnResult {

    /**
     * certId : 8040291
     * msg:"2123"
     * signCert : MIIFNTCCAx2gAwIBAgIEAUP0dDANBgkqhkiG9w0BAQsFADBUMQswCQYDVQQGEwJDTjEwMC4GA1UECgwnWmhlamlhbmcgRGlnaXRhbC
     * 压缩证书
     * certContent : enc
     * encryptedPrivateKey : enc
     * 解压证书
     * encCert : enc
     * sm2EnvelopedKey : {"symAlgID":{"symAlgID":"SGD_SM4_ECB","encoded":""},"symEncryptedKey":
     * {"xCoordinate":"","yCoordinate":"","hash":"","cipherText":"","encoded":""},
     * "sm2PublicKey":"","sm2EncryptedPrivateKey":"","encoded":""}
     * "success": true
     */

    private String certId;
    private String signCert;
    private String msg;
    private String certContent;
    private String encryptedPrivateKey;
    private String encCert;
    /**
     * Unlike the String fields, getSm2EnvelopedKey returns null when the key was not present, so
     * check it before reading nested fields.
     */
    private Sm2EnvelopedKeyBean sm2EnvelopedKey;

    /**
     * This is a primitive boolean, so it reads false when unset.
     */
    private boolean success;

    /**
     * Null maps to an empty string, so an absent certificate ID and an empty one look the same to
     * callers.
     */
    public String getCertId() {
        return certId == null ? "" : certId;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    public String getSignCert() {
        return signCert == null ? "" : signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCertContent() {
        return certContent == null ? "" : certContent;
    }

    public void setCertContent(String certContent) {
        this.certContent = certContent;
    }

    public String getEncryptedPrivateKey() {
        return encryptedPrivateKey == null ? "" : encryptedPrivateKey;
    }

    public void setEncryptedPrivateKey(String encryptedPrivateKey) {
        this.encryptedPrivateKey = encryptedPrivateKey;
    }

    public String getEncCert() {
        return encCert == null ? "" : encCert;
    }

    public void setEncCert(String encCert) {
        this.encCert = encCert;
    }

    public Sm2EnvelopedKeyBean getSm2EnvelopedKey() {
        return sm2EnvelopedKey;
    }

    public void setSm2EnvelopedKey(Sm2EnvelopedKeyBean sm2EnvelopedKey) {
        this.sm2EnvelopedKey = sm2EnvelopedKey;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }


    /**
     * Groups the symmetric algorithm ID, the SM2-encrypted symmetric key, the SM2 public key, the
     * encrypted private key and an encoded string. All getters return fields as stored, null
     * included.
     */
    public static class Sm2EnvelopedKeyBean {
        /**
         * symAlgID : {"symAlgID":"SGD_SM4_ECB","encoded":""}
         * symEncryptedKey : {"xCoordinate":"","yCoordinate":"","hash":"","cipherText":"","encoded":""}
         * sm2PublicKey :
         * sm2EncryptedPrivateKey :
         * encoded :
         */

        private SymAlgIDBean symAlgID;
        private SymEncryptedKeyBean symEncryptedKey;
        private String sm2PublicKey;
        private String sm2EncryptedPrivateKey;
        private String encoded;

        public SymAlgIDBean getSymAlgID() {
            return symAlgID;
        }

        public void setSymAlgID(SymAlgIDBean symAlgID) {
            this.symAlgID = symAlgID;
        }

        public SymEncryptedKeyBean getSymEncryptedKey() {
            return symEncryptedKey;
        }

        public void setSymEncryptedKey(SymEncryptedKeyBean symEncryptedKey) {
            this.symEncryptedKey = symEncryptedKey;
        }

        public String getSm2PublicKey() {
            return sm2PublicKey;
        }

        public void setSm2PublicKey(String sm2PublicKey) {
            this.sm2PublicKey = sm2PublicKey;
        }

        public String getSm2EncryptedPrivateKey() {
            return sm2EncryptedPrivateKey;
        }

        public void setSm2EncryptedPrivateKey(String sm2EncryptedPrivateKey) {
            this.sm2EncryptedPrivateKey = sm2EncryptedPrivateKey;
        }

        public String getEncoded() {
            return encoded;
        }

        public void setEncoded(String encoded) {
            this.encoded = encoded;
        }

        /**
         * Nested beans are printed through the default Object.toString, because SymAlgIDBean and
         * SymEncryptedKeyBean do not override it. Those parts therefore show as a class name and
         * hash code.
         */
        @Override
        public String toString() {
            return "Sm2EnvelopedKeyBean{" +
                    "symAlgID=" + symAlgID +
                    ", symEncryptedKey=" + symEncryptedKey +
                    ", sm2PublicKey='" + sm2PublicKey + '\'' +
                    ", sm2EncryptedPrivateKey='" + sm2EncryptedPrivateKey + '\'' +
                    ", encoded='" + encoded + '\'' +
                    '}';
        }

        /**
         * symAlgID holds the algorithm as a name string, such as SGD_SM4_ECB in the sample.
         * Algorithm.get takes an int, so a name maps to a constant through Algorithm.valueOf
         * instead.
         */
        public static class SymAlgIDBean {
            /**
             * symAlgID : SGD_SM4_ECB
             * encoded :
             */

            private String symAlgID;
            private String encoded;

            public String getSymAlgID() {
                return symAlgID;
            }

            public void setSymAlgID(String symAlgID) {
                this.symAlgID = symAlgID;
            }

            public String getEncoded() {
                return encoded;
            }

            public void setEncoded(String encoded) {
                this.encoded = encoded;
            }
        }

        /**
         * Keeps each SM2 ciphertext part as its own string: the x and y coordinates, the hash and
         * the ciphertext, plus encoded.
         */
        public static class SymEncryptedKeyBean {
            /**
             * xCoordinate :
             * yCoordinate :
             * hash :
             * cipherText :
             * encoded :
             */

            private String xCoordinate;
            private String yCoordinate;
            private String hash;
            private String cipherText;
            private String encoded;

            public String getXCoordinate() {
                return xCoordinate;
            }

            public void setXCoordinate(String xCoordinate) {
                this.xCoordinate = xCoordinate;
            }

            public String getYCoordinate() {
                return yCoordinate;
            }

            public void setYCoordinate(String yCoordinate) {
                this.yCoordinate = yCoordinate;
            }

            public String getHash() {
                return hash;
            }

            public void setHash(String hash) {
                this.hash = hash;
            }

            public String getCipherText() {
                return cipherText;
            }

            public void setCipherText(String cipherText) {
                this.cipherText = cipherText;
            }

            public String getEncoded() {
                return encoded;
            }

            public void setEncoded(String encoded) {
                this.encoded = encoded;
            }
        }

    }

    /**
     * certInfo, signerId and rslt are declared after their accessors. Like the other outer String
     * fields, their getters return an empty string for null.
     */
    public String getCertInfo() {
        return certInfo == null ? "" : certInfo;
    }

    public void setCertInfo(String certInfo) {
        this.certInfo = certInfo;
    }

    private String certInfo;

    public String getSignerId() {
        return signerId == null ? "" : signerId;
    }

    public void setSignerId(String signerId) {
        this.signerId = signerId;
    }

    private String signerId;

    public String getRslt() {
        return rslt == null ? "" : rslt;
    }

    public void setRslt(String rslt) {
        this.rslt = rslt;
    }

    private String rslt;

}
