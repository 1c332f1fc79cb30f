package com.elrara.call.core.callback;

/**
 * @ClassName: AsyncCallable
 * @Description: 异步的回调
 */
public interface AsyncCallable<T>
{
    /**
     * Success and failure are delivered through separate callbacks, so the result type T never has
     * to carry an error.
     */
    void call(Callback<T> callback, Callback<Exception> errorCallback);

}
