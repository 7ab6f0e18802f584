/*
 * Hosts the Cordova web page, handles QR scan results and reports pauses to analytics. After a
 * delay it shows a privacy dialog when a stored flag is false. When a scan returns, its JSON text
 * is checked for a uuid and handed to the certificate-use screen.
 */
package com.alnerel.HXESignature;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alnerel.HXESignature.useCertBySecureCore.UseCertBySecureCoreActivity;
import com.google.zxing.activity.CaptureActivity;
import com.umeng.analytics.MobclickAgent;
import com.utils.ConstantUtil;
import com.utils.DialogUtils;
import com.utils.LogUtil;
import com.utils.PluginPresenter;
import com.utils.SharePreference;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {

    /**
     * 调用插件
     */
    private PluginPresenter mPluginPresenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d( "getPath: " + this.getFilesDir().getPath());
        mPluginPresenter=PluginPresenter.getPluginPresenter();
        // Loads the initial URL
        this.loadUrl(launchUrl);

        SharePreference sp=new SharePreference(MainActivity.this);
        final boolean isLogin=sp.getState();
        // Posted on the main looper, so the dialog opens 3800 ms after onCreate, and only when the
        // stored state is false and the activity is not destroyed by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLogin && !isDestroyed()){
                    DialogUtils.privacyDialog(MainActivity.this,sp);}
            }
        },3800);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    public void onDestroy(){
        super.onDestroy();

        if (mPluginPresenter != null) {
            mPluginPresenter = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with the scanner's own result code and request code 1 is handled here; any
        // other result goes only to the superclass.
        if (resultCode == CaptureActivity.RESULT_CODE_QR_SCAN) {
            if (requestCode == 1) {
                Bundle bundle = data.getExtras();
                String scanResult=bundle.getString("qr_scan_result");
                sendQrData(scanResult);
            }
        }
    }

    private void sendQrData(String qrscanResult){
        // The plugin presenter is asked for the secure tool before the text is parsed, so this
        // runs even for a scan that later fails.
        mPluginPresenter.useSecureTool(ConstantUtil.CONTAINERNAME);
        try {
            // Removes all whitespace, including whitespace inside JSON string values; for example
            // { "uuid" : "a b" } becomes {"uuid":"ab"}.
            String qrResult= qrscanResult.replaceAll("\\s*","");
            JSONObject  jsonObject = JSONObject.parseObject(qrResult);
            String uuid = jsonObject.getString("uuid");
            // A missing or empty uuid gives the retry toast. On success the next screen receives
            // the stripped text, not the raw scan.
            if (TextUtils.isEmpty(uuid)){
                Toast.makeText(getApplicationContext(),"二维码识别失败，请重新扫描！",Toast.LENGTH_LONG).show();
            } else {
                Intent intent=new Intent();
                intent.putExtra("scanResult",qrResult);
                intent.setClass(ZTXApp.getAppContext(), UseCertBySecureCoreActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception while parsing or launching ends here with a not-recognised toast, for
            // example when the text is not JSON.
            Toast.makeText(ZTXApp.getAppContext(),"二维码无法识别！",Toast.LENGTH_LONG).show();
        }
    }
}
