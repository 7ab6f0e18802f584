/*
 * One request's outcome: success receives the response text and fail receives an error message.
 */
package com.network.callback;

public interface IResCallBack {

    void success(String result);

    void fail(String error);
}
