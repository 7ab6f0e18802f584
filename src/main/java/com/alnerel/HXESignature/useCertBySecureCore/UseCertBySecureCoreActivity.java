/*
 * Screen that takes scanned QR data from its intent and passes it to a Persenter, which is created
 * with this screen as its UseCertView and calls back to show the PIN field or report results. A
 * correct PIN makes the presenter record the current time. The screen then hides the input, shows
 * a loading dialog and starts the operation. Every result callback closes any loading dialog and
 * finishes the screen three seconds later.
 */
package com.alnerel.HXESignature.useCertBySecureCore;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alnerel.HXESignature.R;
import com.alnerel.HXESignature.ZTXApp;
import com.utils.DialogUtils;

/**
 * 通过扫描二维码来使用证书的实现类
 */
public class UseCertBySecureCoreActivity extends AppCompatActivity implements UseCertView, View.OnClickListener {
    private EditText mEditPin;
    private TextView optionTypeTips;
    private Button clickCheckPin;
    private TextView resultTip;
    private Persenter useCertPresenter;
    private Dialog mLoadingDialog = null;
    /**
     * Read once from the app context when the activity object is built; the trimmed input must
     * equal it.
     */
    private final String PIN = ZTXApp.getAppContext().PIN;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_cert_pawssword);
        // The presenter must exist before initData hands it the scan data. initView runs first so
        // the views exist if the presenter calls back during initData.
        useCertPresenter = new Persenter(this);
        initView();
        initData();
    }

    private void initData() {
        // If the intent has no "scanResult" extra, null is passed on to the presenter.
        String scanData = getIntent().getStringExtra("scanResult");
        useCertPresenter.initData(scanData);
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        mEditPin = findViewById(R.id.check_cert_pwd);
        optionTypeTips = findViewById(R.id.tv_tipinfo);
        clickCheckPin = findViewById(R.id.checkpwd_btn);
        resultTip = findViewById(R.id.tv_error_tip);
        clickCheckPin.setOnClickListener(this);
    }


    /**
     * 隐藏密码输入并开始执行证书操作
     */
    @Override
    public void useSecureCoreByType() {
        mEditPin.setVisibility(View.GONE);
        clickCheckPin.setVisibility(View.GONE);
        // Kept in a field so finishCurrentActivity can close it. It is created before startOption
        // so it is visible while the operation runs.
        mLoadingDialog = DialogUtils.createLoadingDialog(UseCertBySecureCoreActivity.this, true);
        useCertPresenter.startOption();
    }

    /**
     * 证书密码验证
     */
    @Override
    public void showVerificationPin() {
        mEditPin.setVisibility(View.VISIBLE);
        clickCheckPin.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.checkpwd_btn:
                // Surrounding spaces are ignored, so " 1234 " matches a PIN of "1234".
                // TextUtils.equals also tolerates null.
                if (TextUtils.equals(mEditPin.getText().toString().trim(), PIN)) {//在此做签名证书密码校验
                    // The time is recorded before the operation starts, so it marks the moment the
                    // PIN was accepted.
                    useCertPresenter.recordCurrentTime();
                    useSecureCoreByType();
                } else {
                    DialogUtils.showDialog(UseCertBySecureCoreActivity.this, true, "证书密码错误！");
                }
                break;
        }

    }

    @Override
    public void resultTip(String tip) {
        // Three result paths differ only in where the message appears: a toast here, the operation
        // tip text, or the error-tip view.
        Toast.makeText(UseCertBySecureCoreActivity.this, tip, Toast.LENGTH_LONG).show();
        finishCurrentActivity();
    }

    @Override
    public void resultTip(int typeTipId) {
        optionTypeTips.setText(typeTipId);
        finishCurrentActivity();
    }

    @Override
    public void netWorkResponseRes(String tip) {
        resultTip.setText(tip);
        finishCurrentActivity();
    }

    private void finishCurrentActivity() {
        // The dialog is null when no operation was started, for example when a result arrives
        // before any PIN entry.
        if (mLoadingDialog != null) {
            DialogUtils.closeDialog(mLoadingDialog);
            mLoadingDialog.dismiss();
        }
        // The 3000 ms delay leaves the message on screen before the activity closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only drops the reference; the presenter is given no cleanup call here.
        if (useCertPresenter != null) {
            useCertPresenter = null;
        }
    }
}
