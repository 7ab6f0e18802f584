/*
 * Runs either sign-key decryption or public-key encryption with the secure core in the background.
 * The type string given to the constructor chooses which, and the result string goes to a
 * SecureCoreTaskLisener on the main thread.
 */
package com.alnerel.HXESignature.asyncTasks;

import android.os.AsyncTask;

import com.securecore.SecureCoreUtil;

/**
 * 获取加解密密钥的异步任务
 */

public class EncryptOrDecryptAsyncTask extends AsyncTask<String, Void,String> {

    private SecureCoreUtil secureCore;
    private SecureCoreTaskLisener taskLisener;
    private String type;

    public EncryptOrDecryptAsyncTask(SecureCoreUtil secureCore,String type, SecureCoreTaskLisener taskLisener) {
        this.secureCore = secureCore;
        this.taskLisener = taskLisener;
        this.type=type;
    }



    @Override
    protected String doInBackground(String... strings) {

        /**
         * decrypt:解密
         * 其他:加密
         */
        if ("decrypt".equals(type)){
            // Only the exact, case-sensitive type decrypt reaches this branch, which reads five
            // arguments as alg, y, x, cipher, hash. Any other type, null included, takes the
            // encrypt branch.
            String alg=strings[0];
            String y=strings[1];
            String x=strings[2];
            String cipher=strings[3];
            String hash=strings[4];
            return  secureCore.decryptSignkey(alg,y,x,cipher,hash);
        }else {
            // The encrypt branch reads only the first argument, named kek.
            String kek=strings[0];
            return  secureCore.encryptPubKey(kek);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        taskLisener.secureCoreRes(result);

    }
}
