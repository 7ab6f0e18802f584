/*
 * Screen that carries out a scanned QR request with the signing certificate held by the secure
 * core. It reads a uuid and type from the JSON, exports the certificate asynchronously, then by
 * type asks UseCertPresenter to log in, sign, or fetch and decrypt data. Each success callback
 * stores its result in a field and asks the presenter to verify identity by serial number.
 * viewVisible then either sends all stored results at once or shows a PIN field; a correct PIN
 * saves the serial number and time before sending. onDestroy releases both the presenter and the
 * secure core.
 */
package com.alnerel.HXESignature.usecert;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.api.SharedPreferenceTool;
import com.alnerel.HXESignature.R;
import com.alnerel.HXESignature.ZTXApp;
import com.alnerel.HXESignature.asyncTasks.ExportCertAsyncTask;
import com.alnerel.HXESignature.asyncTasks.SecureCoreTaskLisener;
import com.securecore.SecureCoreUtil;
import com.utils.DialogUtils;
import com.utils.LogUtil;
import com.utils.TimeUtils;
import com.utils.certutil.ParseCertificateUtils;

/**
 * 通过扫描二维码来使用证书的实现类
 */
public class UseCertActivity extends AppCompatActivity implements View.OnClickListener, IUseCertView {
    private EditText mEditText;
    private TextView mTextView;
    private Button mButton;
    private SecureCoreUtil mInstanceSecureCoreUtil;
    /**
     * Base64 certificate from the export task; it stays null until the task calls back.
     */
    private String signCert = null;
    private UseCertPresenter useCertPresenter;
    /**
     * The result fields below stay null unless their operation ran, and all of them are sent
     * together by sentQrScanData.
     */
    private String hashSigndata = null;
    private String toBeSigndata = null;
    private String decryptResult = null;
    private String pin = null;
    /**
     * Parsed from signCert in useByType, before any callback needs it for verifyIdentity.
     */
    private String serialNumber = null;
    /**
     * Prefs file "time_sp" is shared with the presenter and holds the serial number and last PIN
     * time.
     */
    private SharedPreferenceTool sharedPreferenceTool;
    private String encCert = null;
    private String uuid;
    private TextView resultTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_cert_pawssword);
        sharedPreferenceTool = new SharedPreferenceTool(this, "time_sp");
        mInstanceSecureCoreUtil = SecureCoreUtil.getInstanceSecureCoreUtil();
        // initView runs before initData because the export callback writes into the tip view.
        useCertPresenter = new UseCertPresenter(this,sharedPreferenceTool);
        initView();
        initData();
        initStatusAction();
    }
    /**
     * 沉浸式顶部状态栏
     */
    private void initStatusAction() {
        Window window = getWindow();
        // Translucent status bar
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M){
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            //白底黑字,状态栏字体变黑色的属性 全屏显示时状态栏字体显示白色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        mEditText = findViewById(R.id.check_cert_pwd);
        // PIN input and button stay hidden until viewVisible(true).
        mEditText.setVisibility(View.GONE);
        mTextView = findViewById(R.id.tv_tipinfo);
        mButton = findViewById(R.id.checkpwd_btn);
        resultTip = findViewById(R.id.tv_error_tip);
        mButton.setVisibility(View.GONE);
        mButton.setOnClickListener(this);
    }

    private void initData() {
        final String scanData = getIntent().getStringExtra("scanResult");
        try {
            // Expected keys are "uuid", "type" and, for signing, "reqData". Any parse failure
            // lands in the catch below.
            final JSONObject jsonObj = JSONObject.parseObject(scanData);
            uuid = jsonObj.getString("uuid");
            pin = ZTXApp.getAppContext().PIN;
            // An empty or missing uuid stops here with a toast, and no certificate is exported.
            if (TextUtils.isEmpty(uuid)) {
                Toast.makeText(getApplicationContext(), "二维码识别失败，请重新扫描！", Toast.LENGTH_LONG).show();
            } else {
                if (signCert == null) {
                    new ExportCertAsyncTask(mInstanceSecureCoreUtil, true, new SecureCoreTaskLisener() {
                        @Override
                        public void secureCoreRes(String certRes) {
                            // signCert is set before useByType because useByType parses it for the
                            // serial number.
                            signCert = certRes;
                            useByType(jsonObj);
                        }
                    }).execute();
                }
            }
        } catch (Exception e) {
            // Malformed or missing scan data shows a toast and closes the screen.
            LogUtil.d("Exception: " + e.toString());
            Toast.makeText(ZTXApp.getAppContext(), "二维码数据无法解析，请重试！" + scanData + "  Exception  ：" + e.toString(), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void useByType(JSONObject jsonObj) {
        serialNumber = ParseCertificateUtils.certParseByBase64Str(signCert).getSerialNumber();
        String type = jsonObj.getString("type");
        // "getcert" and "login" share the login path and pass their type on. "mutildec" fetches
        // encrypted data by uuid and certificate. Unknown types do nothing.
        switch (type) {
            case "getcert":
            case "login":
                mTextView.setText(R.string.getcert);
                useCertPresenter.loginOperation(type);
                break;
            case "sign":
                mTextView.setText(R.string.sign);
                // reqData is itself a JSON string and is parsed a second time, e.g.
                // "{\"hashData\":\"h\",\"toBeSign\":\"t\"}" yields hashData "h" and toBeSign "t".
                JSONObject reqJson = JSONObject.parseObject(jsonObj.getString("reqData"));
                String hashData = reqJson.getString("hashData");
                String toBeSign = reqJson.getString("toBeSign");
                useCertPresenter.signatureOperation(hashData, toBeSign);
                break;
            case "mutildec":
                mTextView.setText(R.string.mutildec);
                useCertPresenter.getDecryData(uuid, signCert);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.checkpwd_btn:
                // The PIN is read from the app context again on each click.
                if (TextUtils.equals(mEditText.getText().toString().trim(),  ZTXApp.getAppContext().PIN)) {
                    // The serial number and the acceptance time are stored before sending, so the
                    // presenter's prefs reflect this PIN entry.
                    SharedPreferenceTool.ContentValue contentValueSN = new SharedPreferenceTool.ContentValue("serialNumber", serialNumber);
                    sharedPreferenceTool.putValues(contentValueSN);
                    long lastTime = TimeUtils.getCurrentTimeMillis();
                    SharedPreferenceTool.ContentValue contentValue = new SharedPreferenceTool.ContentValue("lastTime", lastTime);
                    sharedPreferenceTool.putValues(contentValue);
                    // All result fields are passed; those not produced by this request are null.
                    useCertPresenter.sentQrScanData(uuid, hashSigndata, toBeSigndata, signCert, decryptResult, encCert);
                } else {
                    DialogUtils.showDialog(UseCertActivity.this, true, "证书使用密码错误！");
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void login(String encCert) {
        // Kept so sentQrScanData can send the encryption certificate with the other results.
        this.encCert = encCert;
        useCertPresenter.verifyIdentity(serialNumber);
    }

    @Override
    public void hashSignSuccess(String signedValue) {
        this.hashSigndata = signedValue;
        useCertPresenter.verifyIdentity(serialNumber);
    }

    @Override
    public void toBeSignSuccess(String signedValue) {
        // The value must hold "&&" between the two signatures: "AAA&&BBB" gives hashSigndata "AAA"
        // and toBeSigndata "BBB".
        String[] signedValues = signedValue.split("&&");
        hashSigndata = signedValues[0];
        toBeSigndata = signedValues[1];
        useCertPresenter.verifyIdentity(serialNumber);
    }

    @Override
    public void signFail(String errMsg) {
        // Failure only shows a toast; the screen stays open.
        Toast.makeText(UseCertActivity.this, errMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void decryptSuccess(String decryptedData) {
        this.decryptResult = decryptedData;
        useCertPresenter.verifyIdentity(serialNumber);
    }

    @Override
    public void decryptFail(String errMsg) {
        Toast.makeText(UseCertActivity.this, errMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void viewVisible(boolean visible) {
        // true means a PIN is required before sending. false hides the input and sends the stored
        // results immediately.
        if (visible){
            mButton.setVisibility(View.VISIBLE);
            mEditText.setVisibility(View.VISIBLE);
        }else {
            mButton.setVisibility(View.GONE);
            mEditText.setVisibility(View.GONE);
            useCertPresenter.sentQrScanData(uuid, hashSigndata, toBeSigndata, signCert, decryptResult, encCert);
        }

    }

    @Override
    public void getDecryDataSuccess(JSONArray jsonArray) {
        // The fetched array is decrypted with this certificate's serial number, and the outcome
        // comes back through decryptSuccess or decryptFail.
        useCertPresenter.decryptData(jsonArray, serialNumber);
    }

    @Override
    public void getDecryDataFail(String errMsg) {
        Toast.makeText(UseCertActivity.this, errMsg, Toast.LENGTH_LONG).show();
        // Closes the screen 3000 ms after the toast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);
    }

    @Override
    public void resultTip(String tip) {
        resultTip.setText(tip);
        // The result stays visible for 5000 ms before the screen closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 5000);
    }

    @Override
    public void textViewCon(String text) {
        mTextView.setText(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (useCertPresenter != null) {
            // The presenter is told to clean up before its reference is dropped.
            useCertPresenter.destory();
            useCertPresenter = null;
        }
        if (mInstanceSecureCoreUtil != null) {
            // The application is closed before the device is disconnected.
            mInstanceSecureCoreUtil.closeApplication();
            mInstanceSecureCoreUtil.disconnectDev();
            mInstanceSecureCoreUtil = null;
        }
    }
}
