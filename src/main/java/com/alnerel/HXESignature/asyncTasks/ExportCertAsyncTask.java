/*
 * Exports a certificate from the secure core on a background thread and passes the returned string
 * to a SecureCoreTaskLisener on the main thread.
 */
package com.alnerel.HXESignature.asyncTasks;

import android.os.AsyncTask;

import com.securecore.SecureCoreUtil;

/**
 * 获取证书异步任务
 */
public class ExportCertAsyncTask extends AsyncTask<Void, Void,String> {

    private SecureCoreUtil secureCoreUtil;
    /**
     * Passed unchanged to exportCert, since execute takes no arguments for this task.
     */
    private boolean signFlag;
    private SecureCoreTaskLisener taskLisener;


    public ExportCertAsyncTask(SecureCoreUtil secureCoreUtil, boolean signFlag, SecureCoreTaskLisener taskLisener) {
        this.secureCoreUtil = secureCoreUtil;
        this.signFlag = signFlag;
        this.taskLisener = taskLisener;
    }



    @Override
    protected String doInBackground(Void... voids) {
        return secureCoreUtil.exportCert(signFlag);
    }

    @Override
    protected void onPostExecute(String result) {
        taskLisener.secureCoreRes(result);

    }
}
