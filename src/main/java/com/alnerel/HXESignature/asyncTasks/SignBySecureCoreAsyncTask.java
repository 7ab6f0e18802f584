/*
 * Hashes and signs one or two hex-encoded inputs with the secure core in the background, under a
 * PIN given at construction. It joins the two results with && for a SecureCoreTaskLisener on the
 * main thread.
 */
package com.alnerel.HXESignature.asyncTasks;

import android.os.AsyncTask;

import org.bouncycastle.util.encoders.Hex;
import com.securecore.SecureCoreUtil;

import org.apache.cxf.common.util.StringUtils;

/**
 * 获取签名异步任务
 */

public class SignBySecureCoreAsyncTask extends AsyncTask<String, Void,String> {

    private SecureCoreUtil mSecureCore;
    private String  pin;
    private SecureCoreTaskLisener taskLisener;


    public SignBySecureCoreAsyncTask(SecureCoreUtil mSecureCore, String pin, SecureCoreTaskLisener taskLisener) {
        this.mSecureCore = mSecureCore;
        this.pin = pin;
        this.taskLisener = taskLisener;
    }



    @Override
    protected String doInBackground(String... strings) {
       String digestValue1=null;
       String digestValue2=null;
       String srcData1=null;
       String srcData2=null;
       // srcData2 is read when a second argument is passed. With one argument only the first is
       // signed.
       if (strings.length>1){
           srcData1 = strings[0];
           srcData2 = strings[1];
       }else {
           srcData1 = strings[0];
       }

        if (!StringUtils.isEmpty(srcData1)){//srcData1值不为空
            // Each argument is hex text decoded to raw bytes before signing; for example 0a1b
            // becomes the two bytes 0x0a and 0x1b.
            byte[] srcData1Byte = Hex.decode(srcData1);
            digestValue1 = mSecureCore.hashAndSignData(srcData1Byte,pin);
            // The first failure is returned at once, so the second input is not signed and no
            // joining happens.
            if (digestValue1.contains("fail")){
                return digestValue1;
            }
        }
        if (!StringUtils.isEmpty(srcData2)){//srcData2值不为空
            byte[] srcData2Byte = Hex.decode(srcData2);
            digestValue2 = mSecureCore.hashAndSignData(srcData2Byte,pin);
            if (digestValue2.contains("fail")){
                return digestValue2;
            }
        }
        // A skipped input leaves its value null, which string concatenation prints as null. With
        // one argument the result is the first value followed by &&null.
        return digestValue1+"&&"+digestValue2;
    }

    @Override
    protected void onPostExecute(String result) {
        taskLisener.secureCoreRes(result);

    }
}
