/*
 * Tests the QR-code path: FacePlugin's scanner launch, how MainActivity turns a scan result into a
 * screen, and the two screens that log in, sign and decrypt with the secure-core certificate.
 * Screen tests download a certificate, get QR text from the test back end, and run use(). use()
 * opens a screen with that text as its "scanResult" extra, types a given PIN unless the screen has
 * already answered, and waits past the screen's own close.
 */
package com.alnerel.HXESignature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnerel.HXESignature.useCertBySecureCore.UseCertBySecureCoreActivity;
import com.alnerel.HXESignature.usecert.UseCertActivity;
import com.google.zxing.activity.CaptureActivity;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

public class QrCodeTest extends AppTestBase {

    /**
     * Builds the request data from the hex-encoded digest and to-be-signed text, has the test back
     * end wrap it with the given type, and returns the "qrcode" string a scanner would read.
     */
    private static String qr(String type) throws Exception {
        String reqData = "{\"hashData\":\"" + Hex.toHexString("摘要".getBytes()) + "\",\"toBeSign\":\""
                + Hex.toHexString("合同原文".getBytes()) + "\"}";
        return post("/stub/qrcode", "type", type, "reqData", reqData).getString("qrcode");
    }

    /** The answer a QR screen shows: its text, or else its latest toast. */
    private static String shown(TextView answer) {
        // A null result means nothing has been shown yet, since use() resets the toasts before
        // opening each screen.
        return answer.length() > 0 ? answer.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /**
     * Opens a QR screen, enters the PIN when it asks for one, and returns the answer it shows, once the screen
     * has closed itself after it.
     */
    private static String use(Class<? extends Activity> screen, String qrText, String pin) throws Exception {
        // Without this, the previous screen's toast would be taken as this screen's answer.
        ShadowToast.reset();
        Intent intent = new Intent(ZTXApp.getAppContext(), screen).putExtra("scanResult", qrText);
        final Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        final EditText pinText = activity.findViewById(R.id.check_cert_pwd);
        final TextView answer = activity.findViewById(R.id.tv_error_tip);
        // The screen either asks for a PIN or answers first, for example with an error toast;
        // either ends the wait.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pinText.getVisibility() == View.VISIBLE || shown(answer) != null;
            }
        });
        // The PIN is typed only when the screen has not already answered.
        if (pin != null && shown(answer) == null) {
            pinText.setText(pin);
            activity.findViewById(R.id.checkpwd_btn).performClick();
        }
        // Only a PIN equal to the app's stored PIN goes on to an answer and a close; any other PIN
        // returns null at once so the caller can check the refusal itself.
        if (pin != null && !pin.equals(ZTXApp.getAppContext().PIN)) {
            return null;
        }
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(answer) != null;
            }
        });
        // Moves the clock 5.1 s for UseCertActivity and 3.1 s for the other screen, long enough
        // for each to finish itself, as the next line asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(screen == UseCertActivity.class ? 5100 : 3100));
        assertTrue(activity.isFinishing());
        return shown(answer);
    }

    @Test
    public void navToScanViewOpensTheScannerAndItsResultTheCertScreen() throws Exception {
        final MainActivity main = startMain();
        plugin(main, "FacePlugin").execute("navToScanView", "[\"112233\"]", new Result());
        assertEquals("112233", ZTXApp.getAppContext().PIN);
        final ShadowActivity shadow = shadowOf(main);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        // Hands MainActivity a scan result with code 161 and the QR text in "qr_scan_result"; it
        // then opens UseCertBySecureCoreActivity.
        shadow.receiveResult(scan.intent, 161, new Intent().putExtra("qr_scan_result", "{\"uuid\": \"u1\", \"type\": \"login\"}"));
        Intent started = shadow.getNextStartedActivity();
        assertEquals(UseCertBySecureCoreActivity.class.getName(), started.getComponent().getClassName());
        // The extra holds the JSON re-serialised without the scanned text's spaces, so the text is
        // parsed, not passed through.
        assertEquals("{\"uuid\":\"u1\",\"type\":\"login\"}", started.getStringExtra("scanResult"));
    }

    @Test
    public void unreadableOrUuidLessCodesGiveTheirToasts() throws Exception {
        MainActivity main = startMain();
        // Text that is not JSON, and JSON lacking a uuid, each give their own toast.
        main.onActivityResult(1, 161, new Intent().putExtra("qr_scan_result", "not a QR"));
        assertEquals("二维码无法识别！", ShadowToast.getTextOfLatestToast());
        main.onActivityResult(1, 161, new Intent().putExtra("qr_scan_result", "{\"type\":\"login\"}"));
        assertEquals("二维码识别失败，请重新扫描！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secureCoreScreenLogsInSignsAndDecryptsWithThePin() throws Exception {
        downloadCert(startMain());
        // Only the login screen gets PIN "123456"; the sign and decrypt screens after it get none
        // and must still reach an answer.
        assertEquals("登录成功", use(UseCertBySecureCoreActivity.class, qr("login"), "123456"));
        assertEquals("签名成功", use(UseCertBySecureCoreActivity.class, qr("sign"), null));
        assertEquals("解密成功", use(UseCertBySecureCoreActivity.class, qr("mutildec"), null));
    }

    @Test
    public void secureCoreScreenRefusesAWrongPin() throws Exception {
        downloadCert(startMain());
        // The return value is ignored; a wrong PIN makes use() return early, and the refusal is
        // read from the latest dialog.
        use(UseCertBySecureCoreActivity.class, qr("sign"), "000000");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("证书密码错误！", shadowOf(dialog).getMessage());
    }

    @Test
    public void secureCoreScreenToastsAndClosesWhenTheServerIsUnreachable() throws Exception {
        downloadCert(startMain());
        String login = qr("login");
        // Binding and then closing a loopback socket yields a free port; with backend.url pointed
        // there, the screen cannot connect and shows the network-error toast.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty("backend.url", "http://127.0.0.1:" + closed.getLocalPort());
        assertEquals("网络连接异常，请稍后重试！", use(UseCertBySecureCoreActivity.class, login, "123456"));
    }

    @Test
    public void useCertScreenLogsInSignsAndDecryptsThroughItsPresenter() throws Exception {
        downloadCert(startMain());
        // The same three actions through UseCertActivity, which use() waits on with the longer 5.1
        // s close delay.
        assertEquals("登录成功", use(UseCertActivity.class, qr("login"), "123456"));
        assertEquals("签名成功", use(UseCertActivity.class, qr("sign"), null));
        assertEquals("解密成功", use(UseCertActivity.class, qr("mutildec"), null));
    }
}
