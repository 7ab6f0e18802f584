/*
 * Runs the secure core's sign-key decryption off the main thread and hands the resulting string to
 * an ISecureCoreTask callback on the main thread.
 */
package com.alnerel.HXESignature.asyncTasks;

import android.os.AsyncTask;

import com.securecore.SecureCoreUtil;

/**
 * 解密签名密钥的异步任务
 */

public class DecryptBySecureCoreAsyncTask extends AsyncTask<String, Void,String> {

    private SecureCoreUtil secureCoreUtil;
    private ISecureCoreTask secureCoreTask;

    public DecryptBySecureCoreAsyncTask(SecureCoreUtil secureCoreUtil, ISecureCoreTask secureCoreTask) {
        this.secureCoreUtil = secureCoreUtil;
        this.secureCoreTask = secureCoreTask;
    }



    @Override
    protected String doInBackground(String... strings) {
        // Expects at least five arguments in the order alg, y, x, cipher, hash. Fewer throws
        // ArrayIndexOutOfBoundsException on the background thread.
        String alg=strings[0];
        String y=strings[1];
        String x=strings[2];
        String cipher=strings[3];
        String hash=strings[4];

        return  secureCoreUtil.decryptSignkey(alg,y,x,cipher,hash);
    }

    @Override
    protected void onPostExecute(String result) {



        secureCoreTask.taskCallback(result);

    }
}
