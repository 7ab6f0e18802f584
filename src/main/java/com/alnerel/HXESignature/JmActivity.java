/*
 * Inflates a form with four text inputs, a text view and a button, keeps a reference to each view,
 * and registers the activity itself as the button's click listener.
 */
package com.alnerel.HXESignature;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class JmActivity extends Activity implements View.OnClickListener{
    private Button btn;
    private EditText cipher;
    private EditText hash;
    private EditText y;
    private EditText x;
    private TextView mTextView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jm);
        mTextView=findViewById(R.id.content);
        cipher=findViewById(R.id.ci);
        hash=findViewById(R.id.ha);
        y=findViewById(R.id.yy);
        x=findViewById(R.id.xx);
        btn=findViewById(R.id.decty_btn);
        // Passing this routes taps on the button to the onClick method below.
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }
}
