/*
 * Rebuilds the secure core's application and container on a background thread, then generates and
 * exports a server key. The steps run strictly in order: delete application, create application,
 * open it, create container, open it, generate the server key, export the sign public key. Each
 * step's string is checked for the substring fail, and the first failing step's text becomes the
 * result, so later steps never run. The final string goes to a SecureCoreTaskLisener on the main
 * thread.
 */
package com.alnerel.HXESignature.asyncTasks;

import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.securecore.SecureCoreUtil;

/**
 * 获取服务器密钥的异步任务
 */
@RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
public class ServerKeyBySecureCoreAsyncTask extends AsyncTask<Void, Void,String> {

    private SecureCoreUtil secureCore;
    private String containerName;
    private SecureCoreTaskLisener taskLisener;


    public ServerKeyBySecureCoreAsyncTask(SecureCoreUtil secureCore, String containerName, SecureCoreTaskLisener taskLisener) {
        this.secureCore = secureCore;
        this.containerName = containerName;
        this.taskLisener = taskLisener;
    }



    @Override
    protected String doInBackground(Void... voids) {
        // Every branch below overwrites this empty default, so the listener never receives the
        // empty string.
        String result="";
        //若删除不成功，则不能执行后面的操作
        String deleteResult = secureCore.deleteApplication();//删除Application
        if (deleteResult.contains("fail")){
            result=deleteResult;

        }else {//删除成功后，创建Application
            String creatResult = secureCore.creatApplication();
            // For example, if creatApplication returns text containing fail, that text is returned
            // and the open, container and key steps are skipped.
            if (creatResult.contains("fail")){
                result=creatResult;
            }else {//Application创建成功后，打开Application
                String openResult = secureCore.openApplication();
                if (openResult.contains("fail")) {
                   result=openResult;
                } else {//打开application成功后开始容器创建
                    String creatContainResult = secureCore.creatContain();
                    if (creatContainResult.contains("fail")){
                        result= creatContainResult;
                    }else {
                        String openContainResult = secureCore.openContain();
                        if (openContainResult.contains("fail")) {
                            result= openContainResult;
                        } else {//容器打开成功后，生成服务器密钥
                            String genSSKeyResult=secureCore.genServerKey();
                            if (genSSKeyResult.contains("fail")) {
                                result=genSSKeyResult;
                            } else {
                                String exportHCSignPubKeyResult= secureCore.exportHCSignPubKey();
                                // The exported key text is returned whether or not it contains
                                // fail. A failure here therefore reaches the listener the same way
                                // as success text and is told apart only by its content.
                                if (exportHCSignPubKeyResult.contains("fail")){
                                    result=exportHCSignPubKeyResult;
                                }else {
                                    result=exportHCSignPubKeyResult;
                                }
                            }
                        }
                    }
                }
            }
        }


        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        taskLisener.secureCoreRes(result);

    }
}
