package com.elrara.call.core.callback;

import com.lidroid.xutils.http.callback.RequestCallBack;

/**
* @ClassName: ResourceParesCallable 
* @param <T> 数据类型
* @param <K> 返回的数据资源类型
* @Description: 外部数据资源的解析回调
 */
public interface ResourceParesCallable<T, K>
{
	/**
	 * Both handlers share the data type T, while the returned resource is of type K.
	 */
	public K getResouce(RequestCallBack<T> successCallBack, RequestCallBack<T> failureCallBack) throws Exception;
}
