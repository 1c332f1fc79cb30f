package com.elrara.call.core.callback;

/**
* @ClassName: ParesCallable 
* @param <T>
* @Description: 解析返回结果
 */
public interface ParesCallable<T>
{
	/**
	 * Returns the parsed result or throws when parsing fails.
	 */
	public T paresCallable() throws Exception;
}
