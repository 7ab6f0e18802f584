/*
 * Stand-in for the camera QR scanner (no camera here): a screen where the text that the QR code
 * holds is entered, returned to the caller as a scan result (result code 161, extra qr_scan_result).
 */
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
    public static final int RESULT_CODE_QR_SCAN = 161;
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText qrText = new EditText(this);
        qrText.setHint("二维码内容");
        Button scan = new Button(this);
        scan.setText("确定");
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(INTENT_EXTRA_KEY_QR_SCAN, qrText.getText().toString());
                setResult(RESULT_CODE_QR_SCAN, data);
                finish();
            }
        });
        layout.addView(qrText);
        layout.addView(scan);
        setContentView(layout);
    }
}
