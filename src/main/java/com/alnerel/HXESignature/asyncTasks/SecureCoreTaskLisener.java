/*
 * Listener receiving the single result string of a finished secure-core async task.
 */
package com.alnerel.HXESignature.asyncTasks;

public interface SecureCoreTaskLisener {
    void secureCoreRes(String result);
}
