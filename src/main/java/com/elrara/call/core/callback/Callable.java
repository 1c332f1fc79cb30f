package com.elrara.call.core.callback;

/**
 * @ClassName: Callable
 * @Description: 同步的回调
 */
public interface Callable<T>
{
    /**
     * Synchronous counterpart of AsyncCallable; any failure leaves as a thrown exception.
     */
    T call() throws Exception;
}
