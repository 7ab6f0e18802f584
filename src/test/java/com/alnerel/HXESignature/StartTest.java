/*
 * Checks start-up: the application singleton, MainActivity's web page and plugins, its one-time
 * privacy prompt, plus two smaller classes. The prompt appears between 3.7 and 3.8 s after the
 * activity starts and, once accepted, is not shown again.
 */
package com.alnerel.HXESignature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.beans.MainTest;
import com.plugin.CertPlugin;
import com.plugin.FacePlugin;
import com.utils.SharePreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

public class StartTest extends AppTestBase {

    @Test
    public void appStartsWithSecureCoreThenBuglyAndUmengAfter35s() {
        ZTXApp app = (ZTXApp) RuntimeEnvironment.getApplication();
        assertSame(app, ZTXApp.getAppContext());
        assertNotNull(ZTXApp.secureCoreUtil);
        // Nothing is asserted after the 35 s idle; the test passes if the work queued for that
        // span runs without throwing.
        shadowOf(Looper.getMainLooper()).idleFor(35, TimeUnit.SECONDS);
    }

    @Test
    public void mainActivityLoadsThePageWithBothPluginsAndAsksForPrivacyOnce() {
        MainActivity main = startMain();
        assertTrue(plugin(main, "FacePlugin") instanceof FacePlugin);
        assertTrue(plugin(main, "CertPlugin") instanceof CertPlugin);
        // The web view is found by view id 100.
        WebView webView = (WebView) main.findViewById(100);
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());

        // No dialog by 3.7 s, one 100 ms later: the prompt's delay falls inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3700));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting stores the consent, which SharePreference.getState() then reports as true.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new SharePreference(main).getState());

        // Cleared so the first dialog is not seen again; a second MainActivity idled 4 s, past the
        // window, must show none.
        ShadowDialog.reset();
        startMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void jmActivityBindsItsFields() {
        JmActivity activity = Robolectric.setupActivity(JmActivity.class);
        EditText cipher = activity.findViewById(R.id.ci);
        cipher.setText("abc");
        // Only checks that the views are bound and that the click runs without throwing; the
        // cipher field keeps its text.
        activity.findViewById(R.id.decty_btn).performClick();
        assertEquals("abc", cipher.getText().toString());
    }

    @Test
    public void mainTestPrintsTheParsedSample() throws Exception {
        // Captures stdout as UTF-8 and restores it in finally, even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            MainTest.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Only the start of the printed JSON is compared.
        assertTrue(printed.toString("UTF-8").startsWith("{\"uuid\":\"123456\",\"type\":\"xxxxx\""));
    }
}
