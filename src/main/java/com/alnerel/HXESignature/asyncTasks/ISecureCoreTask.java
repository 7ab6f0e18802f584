/*
 * Callback receiving the single result string of a finished secure-core task.
 */
package com.alnerel.HXESignature.asyncTasks;

/**
 * 安全核心任务回调
 */

public interface ISecureCoreTask {
    void taskCallback(String str);
}
