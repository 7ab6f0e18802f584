/*
 * Tests the update path. FacePlugin's checkUpdate asks the test back end for the latest version;
 * when the shared server reports "2.0", it opens AppUpdateActivity with an AppUpdateBean. That
 * screen's dialog starts AppUpdateService with the download URL, and the service fetches the apk
 * from /app/<name> over Wi-Fi and hands it to the installer, or only warns on mobile data.
 */
package com.lantelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.alnerel.HXESignature.AppTestBase;
import com.alnerel.HXESignature.MainActivity;
import com.alnerel.HXESignature.R;
import com.alnerel.HXESignature.ZTXApp;
import com.beans.AppUpdateBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.util.concurrent.Callable;

import backend.BackendServer;

public class AppUpdateTest extends AppTestBase {

    /**
     * Runs checkUpdate from a fresh MainActivity and returns the first activity intent it starts,
     * which later tests feed to AppUpdateActivity.
     */
    private Intent checkUpdate() throws Exception {
        final MainActivity main = startMain();
        plugin(main, "FacePlugin").execute("checkUpdate", "[\"\"]", new Result());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void checkUpdateOpensTheUpdateScreenForANewerVersionOnly() throws Exception {
        Intent intent = checkUpdate();
        assertEquals(AppUpdateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2.0", ((AppUpdateBean) intent.getParcelableExtra("obj")).version);

        // A second server reporting "1.0" must lead to no screen; with no event to wait for, the
        // test sleeps 500 ms and drains the main looper once.
        BackendServer sameVersion = new BackendServer(0, "1.0", appFile).start();
        System.setProperty("backend.url", sameVersion.url());
        MainActivity main = startMain();
        Result result = new Result();
        plugin(main, "FacePlugin").execute("checkUpdate", "[\"\"]", result);
        Thread.sleep(500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main).getNextStartedActivity());
        // Stopped to free its port; the next test's setup points backend.url back at the shared
        // server.
        sameVersion.stop();
    }

    @Test
    public void updateScreenShowsTheTextAndStartsTheServiceOnConfirm() throws Exception {
        AppUpdateActivity activity = Robolectric.buildActivity(AppUpdateActivity.class, checkUpdate()).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新版本 2.0", ((TextView) dialog.findViewById(R.id.update_msg)).getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
        Intent service = shadowOf(activity).getNextStartedService();
        // The URL given to the service is the shared server's URL, then "/app/", then the
        // temporary apk's file name.
        assertEquals(server.url() + "/app/" + appFile.getName(), service.getStringExtra("updateUrl"));
        assertTrue(activity.isFinishing());

        // Cancel must finish the screen without starting the service.
        AppUpdateActivity cancelled = Robolectric.buildActivity(AppUpdateActivity.class, checkUpdate()).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getNextStartedService());
    }

    private ServiceController<AppUpdateService> startService(boolean wifi) {
        ConnectivityManager manager = (ConnectivityManager) ZTXApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // For Wi-Fi, the mobile network info is removed and Wi-Fi is connected; otherwise mobile
        // is connected and Wi-Fi is disconnected.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, wifi ? null : ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        Intent intent = new Intent().putExtra("updateUrl", server.url() + "/app/" + appFile.getName());
        // Runs onCreate and then onStartCommand, with flags 0 and start id 1, directly on the test
        // thread.
        return Robolectric.buildService(AppUpdateService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void serviceDownloadsOnWifiThenOpensTheInstaller() throws Exception {
        AppUpdateService service = startService(true).get();
        final ShadowApplication app = shadowOf(ZTXApp.getAppContext());
        // Polls until the service starts an activity on the application, which is the installer.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.peekNextStartedActivity() != null;
            }
        });
        Intent installer = app.getNextStartedActivity();
        // The installer gets the apk MIME type and a readable content URI whose bytes must equal
        // appFile's 5000 zero bytes.
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content", installer.getData().getScheme());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(Files.readAllBytes(appFile.toPath()),
                ZTXApp.getAppContext().getContentResolver().openInputStream(installer.getData()).readAllBytes());
        assertEquals(100, (int) ReflectionHelpers.getField(service, "lastResult"));
    }

    @Test
    public void serviceOnMobileDataOnlyWarns() throws Exception {
        // On mobile data the service warns by toast during the start command, downloads nothing
        // (downLoadSize stays 0) and opens no installer.
        AppUpdateService service = startService(false).get();
        assertEquals("当前处于移动网络，请在WiFi环境下进行更新", ShadowToast.getTextOfLatestToast());
        assertEquals(0, (int) ReflectionHelpers.getField(service, "downLoadSize"));
        assertNull(shadowOf(ZTXApp.getAppContext()).getNextStartedActivity());
    }
}
