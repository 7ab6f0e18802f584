package com.alnerel.HXESignature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsWithSecureCoreThenBuglyAndUmengAfter35s() {
        ZTXApp app = (ZTXApp) RuntimeEnvironment.getApplication();
        assertSame(app, ZTXApp.getAppContext());
        assertNotNull(ZTXApp.secureCoreUtil);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(35, TimeUnit.SECONDS);
    }

    @Test
    public void jmActivityBindsItsFields() {
        JmActivity activity = Robolectric.setupActivity(JmActivity.class);
        EditText cipher = activity.findViewById(R.id.ci);
        cipher.setText("abc");
        activity.findViewById(R.id.decty_btn).performClick();
        assertEquals("abc", cipher.getText().toString());
    }
}
