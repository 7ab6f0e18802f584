/*
 * Tests CertPlugin's secure-core actions: creating the secure-core application once permissions
 * are granted, downloading, deleting and exporting certificates, and changing the PIN, plus
 * PluginPresenter's sign-and-verify failure. Tests change shared state, namely the secure core's
 * application and the static ConstantUtil.CONTAINERNAME.
 */
package com.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.alnerel.HXESignature.AppTestBase;
import com.alnerel.HXESignature.MainActivity;
import com.alnerel.HXESignature.ZTXApp;
import com.alnerel.HXESignature.download.ISignVerify;
import com.beans.CertificateInfo;
import com.securecore.SecureCoreUtil;
import com.utils.ConstantUtil;
import com.utils.PluginPresenter;
import com.utils.certutil.ParseCertificateUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class CertPluginTest extends AppTestBase {
    /**
     * Obtained from the same factory call that downloadCert uses; tests read and change the core's
     * state through it.
     */
    private final SecureCoreUtil core = SecureCoreUtil.getInstanceSecureCoreUtil();

    @Test
    public void createAppInitialisesTheSecureCoreOnceAllowed() throws Exception {
        MainActivity activity = startMain();
        // Deleting the application and setting another container name lets the asserts show that
        // createApp restored both.
        core.deleteApplication();
        ConstantUtil.CONTAINERNAME = "OTHER";
        // Granting all four permissions up front lets createApp go on without a permission
        // request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(plugin(activity, "CertPlugin").execute("createApp", "[\"\"]", new Result()));
        assertEquals("ZTXAPP", ConstantUtil.CONTAINERNAME);
        // openApplication is polled until it answers "success", so the creation may finish after
        // execute returns.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return core.openApplication().equals("success");
            }
        });
    }

    @Test
    public void createAppRefusedOpensTheSettingsPage() throws Exception {
        MainActivity activity = startMain();
        // No permissions are granted here, so createApp asks for them; the answer denies the
        // second of the four.
        plugin(activity, "CertPlugin").execute("createApp", "[\"APP\"]", new Result());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                        PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("请开启相关权限，否则将无法使用！", ShadowToast.getTextOfLatestToast());
        // The denial leads to the toast and then to the app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void downloaCertReturnsTheIssuedCertificatesInfo() throws Exception {
        // downloadCert passes the name "张三" and the expiry "20271231"; the answer echoes both and
        // carries the serial number of the certificate the core now exports.
        Result result = downloadCert(startMain());
        assertTrue(result.text(), result.ok());
        JSONObject info = result.json();
        CertificateInfo cert = ParseCertificateUtils.certParseByBase64Str(core.exportCert(true));
        assertEquals(cert.getSerialNumber(), info.getString("serialNum"));
        assertEquals("张三", info.getJSONObject("subjectName").getString("cN"));
        assertEquals("20271231", info.getString("serverExpiryDate"));
        // Exporting with false must also give a certificate rather than a failure text.
        assertFalse(core.exportCert(false).contains("fail"));
    }

    @Test
    public void downloaCertWithoutTheSecureCoreApplicationFails() throws Exception {
        MainActivity activity = startMain();
        // With the application deleted, key generation fails, and the core's own message follows
        // the prefix in the error.
        core.deleteApplication();
        Result result = exec(activity, "CertPlugin", "downloaCert", "mark", "1", "1", "张三", "pwd", "公司", "张三", "20271231");
        assertFalse(result.ok());
        assertEquals("生成密钥失败：fail: no application", result.text());
    }

    @Test
    public void deleteCertOnceThenFails() throws Exception {
        MainActivity activity = startMain();
        downloadCert(activity);
        // The first delete removes the downloaded certificate; the second finds none and reports
        // failure.
        assertEquals("证书删除成功", exec(activity, "CertPlugin", "deleteCert").text());
        assertEquals("证书删除失败", exec(activity, "CertPlugin", "deleteCert").text());
    }

    @Test
    public void modifyCertPwdChangesTheSecureCorePin() throws Exception {
        MainActivity activity = startMain();
        // Besides the app's PIN field, the core must accept a changePIN call taking "654321" first
        // and "123456" second.
        assertTrue(plugin(activity, "CertPlugin").execute("modifyCertPwd", "[\"654321\"]", new Result()));
        assertEquals("654321", ZTXApp.getAppContext().PIN);
        assertEquals("success", core.changePIN("654321", "123456"));
    }

    @Test
    public void signAndVerifyFailsWhenTheVerifierIsUnreachable() throws Exception {
        downloadCert(startMain());
        // Port 9 on loopback is expected to refuse, and the presenter reports this to verifyFail
        // as JSON with a timeout message.
        System.setProperty("backend.url", "http://127.0.0.1:9");
        // A one-element array lets the anonymous callback pass the message back to the test
        // thread.
        final String[] failure = new String[1];
        PluginPresenter.getPluginPresenter().signAndVerify("00", new ISignVerify() {
            @Override
            public void verifySuccess() {
            }

            @Override
            public void verifyFail(String errMsg) {
                failure[0] = errMsg;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failure[0] != null;
            }
        });
        assertEquals("{\"msg\":\"网络连接超时！\"}", failure[0]);
    }
}
