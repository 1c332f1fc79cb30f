/*
 * Single-method listener that receives one value of type T.
 */
package com.elrara.call.core.callback;

public interface Callback<T>
{
    /**
     * 回调
     */
    void onCallback(T t);
    
}
