/*
 * Stand-in for the app's back-end servers (account and e-seal services, the cert server, the signature
 * verify server, the QR-code service and the app-update service), which cannot be had here. One small
 * server on loopback that keeps in memory what is posted and answers each IService path with JSON built
 * from it; a missing field or an unknown account gives rslt "fail" with an errormsg. It sends no SMS:
 * getcheckcode answers with the code it made. Two stand-in paths take what the back office would make:
 * /stub/record (push, sign, payment and service-period records of an account) and /stub/qrcode (a QR
 * session whose text the web page would show). BouncyCastle issues and checks the SM2 certificates.
 *
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.BackendServer \
 *          -Dexec.args="PORT APP_VERSION APP_FILE"
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECNamedDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;

public class BackendServer {
    private static final ECNamedDomainParameters SM2 =
            new ECNamedDomainParameters(GMObjectIdentifiers.sm2p256v1, GMNamedCurves.getByName("sm2p256v1"));
    private static final X500Name CA = new X500Name("CN=Stand-in CA,O=Stand-in CA,C=CN");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final String appVersion;
    private final File appFile;
    private final AsymmetricCipherKeyPair caKey = newKeyPair();
    private final Map<String, JSONObject> accounts = new HashMap<>();
    private final Map<String, String> checkCodes = new HashMap<>();
    private final Map<String, Map<String, List<JSONObject>>> records = new HashMap<>();
    private final Map<String, JSONObject> signers = new HashMap<>();
    /** Issued signing certificate (Base64) to the public key of its encryption certificate. */
    private final Map<String, CipherParameters> encKeys = new HashMap<>();
    private final Map<String, JSONObject> qrSessions = new HashMap<>();
    private final Map<String, Function<JSONObject, JSONObject>> paths = new HashMap<>();

    public BackendServer(int port, String appVersion, File appFile) throws IOException {
        this.appVersion = appVersion;
        this.appFile = appFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        route("/api/user/register", this::register, "name", "sign", "idcardNo", "cardType", "photoId");
        route("/api/user/getcheckcode", this::checkCode, "accountId", "telno", "type");
        route("/api/user/login", this::login, "time", "accountId", "vernum");
        route("/api/user/changepwd", this::changePassword, "vernum", "vernum1", "accountId", "telno");
        route("/api/ztx/getUserinfo", this::auth, "accountId", "name", "idcardNo");
        route("/api/eseal/autocreatebycert", this::createSigner, "password", "aliasStr", "certInfo", "reason", "type",
                "certModel", "certType", "address");
        route("/api/eseal/uploadhandsign", r -> {
            JSONObject seal = new JSONObject(true);
            seal.put("sealId", UUID.randomUUID().toString());
            seal.put("imgpath", r.getString("imgpath"));
            list(r, "seal").add(seal);
            return success().fluentPut("sealId", seal.getString("sealId"));
        }, "accountId", "imgpath", "vernum");
        route("/api/eseal/getseallistbycert", r -> success().fluentPut("sealList", list(r, "seal")), "accountId", "photoType");
        route("/api/sign/getsignrecord", r -> success().fluentPut("signList", list(r, "sign")), "accountId", "pageNum", "pageSize");
        route("/api/ztx/getUserinfofyjl", r -> success().fluentPut("paymentList", list(r, "payment")), "accountId", "pageNum");
        route("/api/pushService/getPushRecords", r -> success().fluentPut("pushList", list(r, "push")), "accountId", "type",
                "pageNum", "pageSize");
        route("/api/pushService/deleteAll", r -> {
            list(r, "push").clear();
            return success();
        }, "accountId", "type");
        route("/api/ztx/getServeState", r -> {
            List<JSONObject> periods = list(r, "serveState");
            return periods.isEmpty() ? fail("没有服务期记录") : success().fluentPut("data", periods.get(periods.size() - 1));
        }, "accountId", "zhlx");
        route("/stub/record", r -> {
            list(r, r.getString("kind")).add(r.getJSONObject("record"));
            return success();
        }, "accountId", "kind");
        route("/V3/cloud/new/ZTXV3", this::issueCert, "mark", "uniqueIdType", "uniqueId", "name", "publicKey");
        // The cert server answers a refusal in the form of its certificate answer: success false, msg the reason.
        Function<JSONObject, JSONObject> certServer = paths.get("/V3/cloud/new/ZTXV3");
        paths.put("/V3/cloud/new/ZTXV3", r -> {
            JSONObject answer = certServer.apply(r);
            return answer.containsKey("rslt")
                    ? new JSONObject(true).fluentPut("success", false).fluentPut("msg", answer.getString("errormsg"))
                    : answer;
        });
        route("/api/cert/signatureverify", r -> verify(r.getString("signCert"), data(r.getString("oriData"),
                r.getString("oriDataType")), r.getString("signValue")) ? success() : fail("验签失败"),
                "signCert", "oriData", "signValue", "oriDataType");
        route("/stub/qrcode", this::newQrSession, "type");
        route("/api/qrcode/gettobedecryptdata", this::toBeDecrypted, "uuid", "signCert");
        route("/api/qrcode/uploadinfo", this::uploadInfo, "uuid", "signCert");
        route("/api/app/selectAppUpdate", r -> new JSONObject(true).fluentPut("success", "true")
                .fluentPut("version", appVersion).fluentPut("type", r.getString("type"))
                .fluentPut("url", url() + "/app/" + appFile.getName()).fluentPut("mustupdate", "no")
                .fluentPut("content", "新版本 " + appVersion), "type");
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(Integer.parseInt(args[0]), args[1], new File(args[2])).start();
        System.out.println("back-end stand-in at " + server.url() + " (set -Dbackend.url=" + server.url() + ")");
    }

    private void route(String path, Function<JSONObject, JSONObject> handler, String... required) {
        paths.put(path, request -> {
            for (String field : required) {
                if (request.get(field) == null || request.getString(field).isEmpty()) {
                    return fail("缺少参数：" + field);
                }
            }
            if (Arrays.asList(required).contains("accountId") && !accounts.containsKey(request.getString("accountId"))) {
                return fail("账户不存在");
            }
            return handler.apply(request);
        });
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer;
        if (path.equals("/app/" + appFile.getName())) {
            answer = Files.readAllBytes(appFile.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        } else if (paths.containsKey(path)) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
            answer = paths.get(path).apply(request).toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static JSONObject success() {
        return new JSONObject(true).fluentPut("rslt", "success");
    }

    private static JSONObject fail(String errormsg) {
        return new JSONObject(true).fluentPut("rslt", "fail").fluentPut("errorcode", "1").fluentPut("errormsg", errormsg);
    }

    private List<JSONObject> list(JSONObject request, String kind) {
        return records.computeIfAbsent(request.getString("accountId"), k -> new HashMap<>())
                .computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private JSONObject register(JSONObject r) {
        String accountId = String.valueOf(10001 + accounts.size());
        JSONObject account = new JSONObject(true);
        account.putAll(r);
        account.put("accountId", accountId);
        accounts.put(accountId, account);
        return success().fluentPut("accountId", accountId);
    }

    private JSONObject checkCode(JSONObject r) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        checkCodes.put(r.getString("accountId"), code);
        accounts.get(r.getString("accountId")).put("mobile", r.getString("telno"));
        return success().fluentPut("checkcode", code);
    }

    private JSONObject login(JSONObject r) {
        JSONObject account = accounts.get(r.getString("accountId"));
        if (!r.getString("vernum").equals(checkCodes.get(r.getString("accountId")))) {
            return fail("验证码错误");
        }
        JSONObject llAccount = new JSONObject(true).fluentPut("mobile", account.getString("mobile"))
                .fluentPut("accountId", account.getString("accountId"));
        return success().fluentPut("llAccount", llAccount).fluentPut("signerInfo", signerInfo(account));
    }

    private JSONObject changePassword(JSONObject r) {
        JSONObject account = accounts.get(r.getString("accountId"));
        if (!r.getString("vernum").equals(checkCodes.get(r.getString("accountId")))
                || !r.getString("telno").equals(account.getString("mobile"))) {
            return fail("验证码错误");
        }
        account.put("password", r.getString("vernum1"));
        return success();
    }

    private JSONObject auth(JSONObject r) {
        JSONObject account = accounts.get(r.getString("accountId"));
        if (!r.getString("name").equals(account.getString("name"))
                || !r.getString("idcardNo").equals(account.getString("idcardNo"))) {
            return fail("身份信息不一致");
        }
        return success().fluentPut("signerInfo", signerInfo(account));
    }

    private static JSONObject signerInfo(JSONObject account) {
        return new JSONObject(true).fluentPut("name", account.getString("name"))
                .fluentPut("signerId", account.getString("signerId")).fluentPut("tpUsername", account.getString("idcardNo"));
    }

    private JSONObject createSigner(JSONObject r) {
        String signerId = "S" + (signers.size() + 1);
        signers.put(signerId, r);
        return success().fluentPut("signerId", signerId).fluentPut("errorcode", "").fluentPut("errormsg", "");
    }

    /** A signing certificate for the posted key, an encryption key pair enveloped to it, and its certificate. */
    private JSONObject issueCert(JSONObject r) {
        try {
            X500Name subject = new X500Name("CN=" + r.getString("name") + ",OU=" + r.getString("uniqueIdType") + "-"
                    + r.getString("uniqueId") + ",O=" + r.getString("entName") + ",C=CN");
            byte[] signKeyInfo = Base64.getDecoder().decode(r.getString("publicKey"));
            String signCert = issue(subject, SubjectPublicKeyInfo.getInstance(signKeyInfo));
            AsymmetricCipherKeyPair encKey = newKeyPair();
            String encCert = issue(subject, SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(encKey.getPublic()));
            encKeys.put(signCert, encKey.getPublic());

            byte[] sm4Key = new byte[16];
            RANDOM.nextBytes(sm4Key);
            byte[] d = BigIntegers.asUnsignedByteArray(32, ((ECPrivateKeyParameters) encKey.getPrivate()).getD());
            SM4Engine sm4 = new SM4Engine();
            sm4.init(true, new KeyParameter(sm4Key));
            byte[] encryptedD = new byte[32];
            sm4.processBlock(d, 0, encryptedD, 0);
            sm4.processBlock(d, 16, encryptedD, 16);
            JSONObject envelope = new JSONObject(true);
            envelope.put("symAlgID", new JSONObject().fluentPut("symAlgID", "SGD_SM4_ECB"));
            envelope.put("symEncryptedKey", sm2Encrypt(PublicKeyFactory.createKey(signKeyInfo), sm4Key, "xCoordinate",
                    "yCoordinate", "hash", "cipherText"));
            envelope.put("sm2PublicKey", base64(SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(encKey.getPublic()).getEncoded()));
            envelope.put("sm2EncryptedPrivateKey", base64(encryptedD));
            return new JSONObject(true).fluentPut("success", true).fluentPut("msg", "证书下载成功")
                    .fluentPut("certId", serial(signCert))
                    .fluentPut("signCert", signCert).fluentPut("encCert", encCert).fluentPut("sm2EnvelopedKey", envelope);
        } catch (Exception e) {
            return new JSONObject().fluentPut("success", false).fluentPut("msg", "证书签发失败：" + e.getMessage());
        }
    }

    private String issue(X500Name subject, SubjectPublicKeyInfo key) throws IOException {
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(CA, new BigInteger(64, RANDOM).abs(),
                new Date(now - 60000L), new Date(now + 365L * 24 * 3600 * 1000), subject, key);
        return base64(builder.build(new ContentSigner() {
            private final SM2Signer signer = init(new SM2Signer());
            private final OutputStream out = new OutputStream() {
                @Override
                public void write(int b) {
                    signer.update((byte) b);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    signer.update(b, off, len);
                }
            };

            private SM2Signer init(SM2Signer signer) {
                signer.init(true, new ParametersWithRandom(caKey.getPrivate(), RANDOM));
                return signer;
            }

            @Override
            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3);
            }

            @Override
            public OutputStream getOutputStream() {
                return out;
            }

            @Override
            public byte[] getSignature() {
                try {
                    return signer.generateSignature();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }).getEncoded());
    }

    /** An SM3-with-SM2 signature (hex) of the data by the key of a certificate (Base64). */
    private static boolean verify(String cert, byte[] data, String signValue) {
        try {
            SM2Signer signer = new SM2Signer();
            signer.init(false, PublicKeyFactory.createKey(
                    new X509CertificateHolder(Base64.getDecoder().decode(cert)).getSubjectPublicKeyInfo()));
            signer.update(data, 0, data.length);
            return signer.verifySignature(Hex.decode(signValue));
        } catch (Exception e) {
            return false;
        }
    }

    private static String serial(String cert) {
        try {
            return new X509CertificateHolder(Base64.getDecoder().decode(cert)).getSerialNumber().toString(16).toUpperCase();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] data(String data, String type) {
        return "hex".equals(type) ? Hex.decode(data) : data.getBytes(StandardCharsets.UTF_8);
    }

    private JSONObject newQrSession(JSONObject r) {
        JSONObject qr = new JSONObject(true);
        qr.putAll(r);
        qr.put("uuid", UUID.randomUUID().toString().replace("-", ""));
        qrSessions.put(qr.getString("uuid"), qr);
        return success().fluentPut("qrcode", qr.toJSONString());
    }

    /** Two random items encrypted to the encryption key issued beside the posted certificate. */
    private JSONObject toBeDecrypted(JSONObject r) {
        JSONObject qr = qrSessions.get(r.getString("uuid"));
        CipherParameters encKey = encKeys.get(r.getString("signCert"));
        if (qr == null || encKey == null) {
            return fail(qr == null ? "二维码已失效" : "证书未登记");
        }
        JSONArray items = new JSONArray();
        JSONArray plain = new JSONArray();
        for (int i = 0; i < 2; i++) {
            byte[] secret = new byte[16];
            RANDOM.nextBytes(secret);
            plain.add(base64(secret));
            items.add(sm2Encrypt(encKey, secret, "x", "y", "hash", "cipher").fluentPut("certsn", serial(r.getString("signCert"))));
        }
        qr.put("plain", plain);
        return success().fluentPut("toBeDecryptData", items);
    }

    /** Checks what a QR operation posts: the certificate, its signatures, or the decrypted items. */
    private JSONObject uploadInfo(JSONObject r) {
        JSONObject qr = qrSessions.get(r.getString("uuid"));
        String signCert = r.getString("signCert");
        if (qr == null) {
            return fail("二维码已失效");
        }
        if (!encKeys.containsKey(signCert)) {
            return fail("证书未登记");
        }
        switch (qr.getString("type")) {
            case "sign":
                JSONObject reqData = JSON.parseObject(qr.getString("reqData"));
                if (!verify(signCert, Hex.decode(reqData.getString("hashData")), r.getString("hashSignData"))
                        || !verify(signCert, Hex.decode(reqData.getString("toBeSign")), r.getString("toBeSignData"))) {
                    return fail("签名验证失败");
                }
                return success().fluentPut("msg", "签名成功");
            case "mutildec":
                String decrypted = r.getString("decryptData");
                if (decrypted == null || !JSON.parseArray(decrypted).equals(qr.getJSONArray("plain"))) {
                    return fail("解密结果不正确");
                }
                return success().fluentPut("msg", "解密成功");
            default:
                return success().fluentPut("msg", "登录成功");
        }
    }

    private static JSONObject sm2Encrypt(CipherParameters key, byte[] data, String x, String y, String hash, String cipher) {
        try {
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(key, RANDOM));
            byte[] c = engine.processBlock(data, 0, data.length);
            return new JSONObject(true).fluentPut(x, base64(Arrays.copyOfRange(c, 1, 33)))
                    .fluentPut(y, base64(Arrays.copyOfRange(c, 33, 65))).fluentPut(hash, base64(Arrays.copyOfRange(c, 65, 97)))
                    .fluentPut(cipher, base64(Arrays.copyOfRange(c, 97, c.length)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static AsymmetricCipherKeyPair newKeyPair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(SM2, RANDOM));
        return generator.generateKeyPair();
    }

    private static String base64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
