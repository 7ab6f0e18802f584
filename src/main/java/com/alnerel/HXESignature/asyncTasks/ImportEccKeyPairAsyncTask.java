/*
 * Imports an SM2 enveloped key pair into the secure core in the background, using a PIN passed to
 * execute. It reports a short outcome to an ISecureCoreTask callback on the main thread.
 */
package com.alnerel.HXESignature.asyncTasks;

import android.os.AsyncTask;

import com.beans.CertDwnResult;
import com.securecore.SecureCoreUtil;

/**
 * 导入ECC密钥
 */

public class ImportEccKeyPairAsyncTask extends AsyncTask<String, Void,String> {

    private SecureCoreUtil secureCoreUtil;
    private CertDwnResult.Sm2EnvelopedKeyBean sm2EnvelopedKey;
    private ISecureCoreTask secureCoreTask;


    public ImportEccKeyPairAsyncTask(SecureCoreUtil secureCoreUtil, CertDwnResult.Sm2EnvelopedKeyBean sm2EnvelopedKey,ISecureCoreTask secureCoreTask) {
        this.secureCoreUtil = secureCoreUtil;
        this.sm2EnvelopedKey = sm2EnvelopedKey;
        this.secureCoreTask=secureCoreTask;
    }

    @Override
    protected String doInBackground(String... strings) {
        String pin=strings[0];
        String result=secureCoreUtil.importECCKeyPair( pin, sm2EnvelopedKey);
        // A result containing fail is passed back as is. Any other result is reduced to the fixed
        // text success, and the rest of its content is dropped.
        if (result.contains("fail")){
            return result;
        }
        return "success";
    }

    @Override
    protected void onPostExecute(String result) {
        secureCoreTask.taskCallback(result);

    }
}
