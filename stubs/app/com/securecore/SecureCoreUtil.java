/*
 * Stand-in for the secure-core device SDK (a device this machine does not have). It keeps in memory
 * one application with one container, the PIN, the SM2 signing key pair that genServerKey makes, the
 * imported encryption key pair and both certificates. BouncyCastle does the cryptography: SM2 (C1C3C2,
 * the parts x, y, hash and cipher in Base64), SM3-with-SM2 signatures (DER, in hex) and SM4-ECB for the
 * enveloped private key. Every failure is a string containing "fail".
 */
package com.securecore;

import android.app.Activity;
import android.util.Base64;

import com.beans.Algorithm;
import com.beans.CertDwnResult;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECNamedDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Hex;

public class SecureCoreUtil {
    public static final ECNamedDomainParameters SM2 =
            new ECNamedDomainParameters(GMObjectIdentifiers.sm2p256v1, GMNamedCurves.getByName("sm2p256v1"));
    private static SecureCoreUtil instance;

    private boolean application;
    private boolean container;
    private String pin = "123456";
    private AsymmetricCipherKeyPair signKey;
    private ECPrivateKeyParameters encPrivateKey;
    private ECPublicKeyParameters encPublicKey;
    private byte[] signCert;
    private byte[] encCert;

    public static synchronized SecureCoreUtil getInstanceSecureCoreUtil() {
        if (instance == null) {
            instance = new SecureCoreUtil();
        }
        return instance;
    }

    /** Connects the device; its application is there from then on. */
    public synchronized boolean initSecureCoreDevice(Activity activity) {
        application = true;
        return true;
    }

    public synchronized String deleteApplication() {
        if (!application) {
            return "fail: no application";
        }
        application = container = false;
        signKey = null;
        encPrivateKey = null;
        encPublicKey = null;
        signCert = encCert = null;
        return "success";
    }

    public synchronized String creatApplication() {
        if (application) {
            return "fail: application exists";
        }
        application = true;
        return "success";
    }

    public synchronized String openApplication() {
        return application ? "success" : "fail: no application";
    }

    public synchronized String closeApplication() {
        return "success";
    }

    public synchronized String disconnectDev() {
        return "success";
    }

    public synchronized String creatContain() {
        if (!application || container) {
            return "fail: cannot create container";
        }
        container = true;
        return "success";
    }

    public synchronized String openContain() {
        return container ? "success" : "fail: no container";
    }

    public synchronized String genServerKey() {
        if (!container) {
            return "fail: no container";
        }
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(SM2, new SecureRandom()));
        signKey = generator.generateKeyPair();
        return "success";
    }

    /** The signing public key as a Base64 SubjectPublicKeyInfo. */
    public synchronized String exportHCSignPubKey() {
        if (signKey == null) {
            return "fail: no sign key";
        }
        try {
            return base64(SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(signKey.getPublic()).getEncoded());
        } catch (Exception e) {
            return "fail: " + e.getMessage();
        }
    }

    /**
     * Opens the envelope: the SM4 key is SM2-encrypted to the signing key, the encryption private key
     * is SM4-ECB encrypted with it.
     */
    public synchronized String importECCKeyPair(String pin, CertDwnResult.Sm2EnvelopedKeyBean envelope) {
        if (!this.pin.equals(pin)) {
            return "fail: wrong PIN";
        }
        if (signKey == null || envelope == null) {
            return "fail: no key to open the envelope";
        }
        try {
            if (Algorithm.valueOf(envelope.getSymAlgID().getSymAlgID()) != Algorithm.SGD_SM4_ECB) {
                return "fail: unsupported algorithm";
            }
            CertDwnResult.Sm2EnvelopedKeyBean.SymEncryptedKeyBean key = envelope.getSymEncryptedKey();
            byte[] sm4Key = sm2Decrypt((ECPrivateKeyParameters) signKey.getPrivate(), key.getXCoordinate(),
                    key.getYCoordinate(), key.getHash(), key.getCipherText());
            byte[] encrypted = Base64.decode(envelope.getSm2EncryptedPrivateKey(), Base64.DEFAULT);
            SM4Engine sm4 = new SM4Engine();
            sm4.init(false, new KeyParameter(sm4Key));
            byte[] d = new byte[encrypted.length];
            for (int i = 0; i < encrypted.length; i += sm4.getBlockSize()) {
                sm4.processBlock(encrypted, i, d, i);
            }
            encPrivateKey = new ECPrivateKeyParameters(new BigInteger(1, d), SM2);
            encPublicKey = (ECPublicKeyParameters) PublicKeyFactory.createKey(
                    Base64.decode(envelope.getSm2PublicKey(), Base64.DEFAULT));
            return "success";
        } catch (Exception e) {
            return "fail: " + e;
        }
    }

    public synchronized String importCert(boolean signFlag, byte[] cert) {
        if (!container) {
            return "fail: no container";
        }
        if (signFlag) {
            signCert = cert;
        } else {
            encCert = cert;
        }
        return "success";
    }

    /** The signing (true) or encryption (false) certificate in Base64. */
    public synchronized String exportCert(boolean signFlag) {
        byte[] cert = signFlag ? signCert : encCert;
        return cert == null ? "fail: no certificate" : base64(cert);
    }

    /** SM3-with-SM2 signature of the data, DER in hex. */
    public synchronized String hashAndSignData(byte[] data, String pin) {
        if (!this.pin.equals(pin)) {
            return "fail: wrong PIN";
        }
        if (signKey == null) {
            return "fail: no sign key";
        }
        try {
            SM2Signer signer = new SM2Signer();
            signer.init(true, new ParametersWithRandom(signKey.getPrivate(), new SecureRandom()));
            signer.update(data, 0, data.length);
            return Hex.toHexString(signer.generateSignature());
        } catch (Exception e) {
            return "fail: " + e;
        }
    }

    /** SM2 decryption with the encryption key; the plain data in Base64. */
    public synchronized String decryptSignkey(String alg, String y, String x, String cipher, String hash) {
        if (encPrivateKey == null) {
            return "fail: no encryption key";
        }
        try {
            if (Algorithm.get(Integer.decode(alg)) != Algorithm.SGD_SM2_3) {
                return "fail: unsupported algorithm " + alg;
            }
            return base64(sm2Decrypt(encPrivateKey, x, y, hash, cipher));
        } catch (Exception e) {
            return "fail: " + e;
        }
    }

    /** SM2 encryption of the Base64 key with the encryption public key; the C1C3C2 cipher in Base64. */
    public synchronized String encryptPubKey(String kek) {
        if (encPublicKey == null) {
            return "fail: no encryption key";
        }
        try {
            byte[] data = Base64.decode(kek, Base64.DEFAULT);
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(encPublicKey, new SecureRandom()));
            return base64(engine.processBlock(data, 0, data.length));
        } catch (Exception e) {
            return "fail: " + e;
        }
    }

    public synchronized String changePIN(String oldPin, String newPin) {
        if (!pin.equals(oldPin)) {
            return "fail: wrong PIN";
        }
        pin = newPin;
        return "success";
    }

    private static byte[] sm2Decrypt(ECPrivateKeyParameters key, String x, String y, String hash, String cipher)
            throws Exception {
        byte[] c1c3c2 = Arrays.concatenate(new byte[]{4}, Base64.decode(x, Base64.DEFAULT),
                Base64.decode(y, Base64.DEFAULT), Arrays.concatenate(Base64.decode(hash, Base64.DEFAULT),
                        Base64.decode(cipher, Base64.DEFAULT)));
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, key);
        return engine.processBlock(c1c3c2, 0, c1c3c2.length);
    }

    private static String base64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
