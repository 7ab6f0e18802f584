package com.alnerel.HXESignature;

import static org.junit.Assert.fail;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.securecore.SecureCoreUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Starts the app as Android does, with the back-end stand-in on loopback, and calls plugins as the bridge does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer server;
    protected static File appFile;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            appFile = File.createTempFile("HXESignature", ".apk");
            Files.write(appFile.toPath(), new byte[5000]);
            server = new BackendServer(0, "2.0", appFile).start();
        }
        System.setProperty("backend.url", server.url());
    }

    protected MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The result a plugin sends back to the page. */
    public static class Result extends CallbackContext {
        public PluginResult result;

        public Result() {
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            result = pluginResult;
        }

        public boolean ok() {
            return result.getStatus() == PluginResult.Status.OK.ordinal();
        }

        public String text() {
            return result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? result.getStrMessage() : result.getMessage();
        }

        public JSONObject json() {
            return JSON.parseObject(text());
        }
    }

    /** A plugin as the bridge reaches it: from the plugin manager of MainActivity's web view. */
    protected CordovaPlugin plugin(MainActivity activity, String service) {
        CordovaWebView webView = ReflectionHelpers.getField(activity, "appView");
        return webView.getPluginManager().getPlugin(service);
    }

    /** Calls a plugin action through MainActivity's plugin manager and waits for its answer. */
    protected Result exec(MainActivity activity, String service, String action, Object... args) throws Exception {
        final Result result = new Result();
        plugin(activity, service).execute(action, new JSONArray(args).toString(), result);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.result != null;
            }
        });
        return result;
    }

    /** Runs the main looper until the condition holds, while other threads do their part. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Downloads a certificate into the secure core through CertPlugin; the page's answer. */
    protected Result downloadCert(MainActivity activity) throws Exception {
        SecureCoreUtil.getInstanceSecureCoreUtil().initSecureCoreDevice(activity);
        return exec(activity, "CertPlugin", "downloaCert", "mark", "110101199001011234", "1", "张三", "pwd", "测试公司",
                "张三", "20271231");
    }

    /** Posts JSON to the back-end stand-in, as the back office or another client would. */
    protected static JSONObject post(String path, Object... keyValues) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A registered account with a check code sent to its phone: {accountId, checkcode}. */
    protected static JSONObject account() throws Exception {
        String accountId = post("/api/user/register", "name", "张三", "sign", "s", "idcardNo", "110101199001011234",
                "cardType", "1", "photoId", "p1").getString("accountId");
        return post("/api/user/getcheckcode", "accountId", accountId, "telno", "13800000000", "type", "login")
                .fluentPut("accountId", accountId);
    }
}
