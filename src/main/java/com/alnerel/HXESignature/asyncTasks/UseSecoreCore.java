/*
 * Opens the secure core's application and then its container on a background thread, and passes
 * the outcome to an ISecureCoreTask callback on the main thread.
 */
package com.alnerel.HXESignature.asyncTasks;

import android.os.AsyncTask;

import com.securecore.SecureCoreUtil;

/**
 * 打开应用及容器
 */

public class UseSecoreCore extends AsyncTask<Void, Void,String> {

    private SecureCoreUtil secureCoreUtil;
    private ISecureCoreTask secureCoreTask;
    private String conName;

    public UseSecoreCore(SecureCoreUtil secureCoreUtil, String conName, ISecureCoreTask secureCoreTask) {
        this.secureCoreUtil = secureCoreUtil;
        this.secureCoreTask = secureCoreTask;
        this.conName=conName;
    }



    @Override
    protected String doInBackground(Void... voids) {
        // Stays null when both opens succeed, so the callback receives null for success and the
        // failing step's text otherwise.
        String result=null;
        String openResult = secureCoreUtil.openApplication();
        if (openResult.contains("fail")) {
            result=openResult;
        } else {
            // The container is opened only after the application opened without a fail text.
            String openContainResult = secureCoreUtil.openContain();
            if (openContainResult.contains("fail")) {
                result= openContainResult;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        secureCoreTask.taskCallback(result);

    }
}
