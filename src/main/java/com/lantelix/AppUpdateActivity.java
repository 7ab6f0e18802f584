/*
 * Shows a confirmation dialog for an app update described by the AppUpdateBean passed as the "obj"
 * extra. Confirm starts AppUpdateService with the download URL, and cancel only closes. onCreate
 * reads the bean and opens the dialog, and the confirm button carries the URL in its tag until
 * onClick reads it back. Both buttons dismiss the dialog and finish the activity.
 */
package com.lantelix;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.beans.AppUpdateBean;
import com.alnerel.HXESignature.R;

public class AppUpdateActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView content,confirm,cancel;

    private AlertDialog.Builder builderUpdate;
    private AlertDialog alertDialogUpdate;

    private AppUpdateBean appUpdateBean;
    private Intent serviceIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present: a null bean would throw a NullPointerException when url is
        // read on the next line.
        appUpdateBean = getIntent().getParcelableExtra("obj");
        showUpdateDialogWindow(appUpdateBean.url);
    }





    /***
     * 弹出是否更新窗口
     */
    private void showUpdateDialogWindow(final String url) {
        // Nothing is shown for a null or empty URL.
        if(!"".equals(url)&&url!=null) {
            // The dialog is built once and reused; later calls only refresh the URL tag and show
            // it again.
            if(alertDialogUpdate==null) {
                final View popView = LayoutInflater.from(this).inflate(R.layout.dialog_download_confirm, null);
                builderUpdate = new AlertDialog.Builder(this);
                alertDialogUpdate = builderUpdate.create();
                content = popView.findViewById(R.id.update_msg);
                content.setText(appUpdateBean.content);
                // Outside touches are ignored, so the dialog closes only through the confirm or
                // cancel buttons.
                alertDialogUpdate.setCanceledOnTouchOutside(false);//设置对话框外面不可点击
                alertDialogUpdate.show();
                // The custom layout replaces the window content after show(), once the dialog has
                // built its own views.
                alertDialogUpdate.getWindow().setContentView(popView);
                confirm = popView.findViewById(R.id.confirm);
                confirm.setOnClickListener(this);
                cancel = popView.findViewById(R.id.cancel);
                cancel.setOnClickListener(this);
                WindowManager.LayoutParams params = alertDialogUpdate.getWindow().getAttributes();
                // Width is screen width minus 60 dp, leaving about 30 dp either side once
                // centered.
                params.width = ViewUtils.getInstance(AppUpdateActivity.this).getSceenWidth() - ViewUtils.getInstance(AppUpdateActivity.this).dip2px(60);
                params.gravity = Gravity.CENTER;
                alertDialogUpdate.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.round_rect_health_history_bg));
                alertDialogUpdate.getWindow().setAttributes(params);
            }
            // Storing the URL on the button lets onClick read it back without keeping another
            // field.
            confirm.setTag(url);
            alertDialogUpdate.show();
        }
    }


    @Override
    public void onClick(View view) {
        // Buttons are matched by identity against the views found in the inflated layout.
        if(view == confirm) {
            serviceIntent=null;
            String url=(String)confirm.getTag();
            if(serviceIntent==null){
                serviceIntent=new Intent(AppUpdateActivity.this, AppUpdateService.class);
            }
            serviceIntent.putExtra("updateUrl",url);
            startService(serviceIntent);
            serviceIntent=null;//更新交给服务，界面关闭时不再停止它
            alertDialogUpdate.dismiss();
            finish();
            Toast.makeText(this, "更新中,通知栏可查看当前进度。", Toast.LENGTH_SHORT).show();
        }else if(view==cancel){
            alertDialogUpdate.dismiss();
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancel never sets serviceIntent, so cancelling stops no service here.
        if(serviceIntent!=null)
            stopService(serviceIntent);
        if(appUpdateBean!=null)
            appUpdateBean=null;
    }
}
