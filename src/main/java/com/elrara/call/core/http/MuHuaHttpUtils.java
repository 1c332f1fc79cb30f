/*
 * Sends HTTP requests through xUtils HttpUtils with the results delivered to a RequestCallBack,
 * and turns JSON text into objects with one shared Gson. The Map-based send checks the parameters,
 * copies them into a UTF-8 RequestParams and sends them. The Map-based sendPost and sendGet only
 * fix the method for that send. Every request builds a fresh HttpUtils unless the caller passes
 * one in.
 */
package com.elrara.call.core.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class MuHuaHttpUtils
{

	private static MuHuaHttpUtils muHuaHttpUtils;
	/**
	 * Built once when the class loads and reused by every paresResult call.
	 */
	private static Gson gson = new GsonBuilder().create();
	
	private MuHuaHttpUtils()
	{
	} 
	
	/**
	 * The one shared instance; the check is not synchronized.
	 */
	public static MuHuaHttpUtils getInstanceHttpUtils()
	{
		if(muHuaHttpUtils==null)
			muHuaHttpUtils = new MuHuaHttpUtils();
		return muHuaHttpUtils;
	}

	public <T> HttpHandler<T> sendPost(String url, RequestParams params, RequestCallBack<T> callBack) throws Exception
	{
		// Passing null makes the overload below create its own HttpUtils.
		return sendPost(null, url, params , callBack);
	}
	
	public <T> HttpHandler<T> sendPost(HttpUtils http, String url, RequestParams params, RequestCallBack<T> callBack) throws Exception
	{
		if (http == null)
		{
			http = new HttpUtils();
		}
		// Returns the HttpHandler that HttpUtils.send gives back, so the caller holds a reference
		// to the request it started.
		return http.send(HttpMethod.POST, url, params, callBack);
	}
	
	public <T, K> void send(String url, RequestParams params , RequestCallBack<K> callBack) throws Exception
	{
		HttpUtils http = new HttpUtils();
	}
	
	/**
	 * Exceptions from building or sending the request reach the caller through onFailure.
	 */
	public static <T> void send(HttpMethod method, String url, RequestParams params , RequestCallBack<T> callBack) 
	{
		try
		{
			HttpUtils http = new HttpUtils();
			http.send(method, url, params , callBack);
		}
		catch(Exception e)
		{
			// The original exception becomes the cause of the HttpException, and its message,
			// which may be null, is passed as the second argument too.
			callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
		}
	}
	
	/**
	 * A null or empty map, or any null or empty key, throws IllegalArgumentException before
	 * anything is sent. Null values are copied as they are. Unlike the RequestParams overload,
	 * exceptions from sending reach the caller.
	 */
	public static <T> void send(HttpMethod method, String url, Map<String, String> params , RequestCallBack<T> callBack) throws Exception
	{
		if(params==null || params.isEmpty())
			throw new IllegalArgumentException("参数不能为空");
		// UTF-8 is the charset given to RequestParams for encoding the parameters.
		RequestParams requestParams = new RequestParams(HTTP.UTF_8);
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {  
			if(entry.getKey()==null || "".equals(entry.getKey()))
				throw new IllegalArgumentException("参数错误");
			listParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}  
		// A GET carries its parameters in the query string, other methods in the body.
		if (method == HttpMethod.GET)
			requestParams.addQueryStringParameter(listParams);
		else
			requestParams.addBodyParameter(listParams);
		HttpUtils http = new HttpUtils();
		http.send(method, url, requestParams , callBack);
	}
	
	/**
	 * The result is cast to K without a check, so type must describe K, for example a TypeToken
	 * type when K is a generic list.
	 */
	public static <K> K paresResult(String json, Type type) throws Exception
	{
		return gson.fromJson(json, type);
	}

	public static <T> void sendPost(String url, Map<String, String> params,
			RequestCallBack<T> callBack) throws Exception 
	{
		send(HttpMethod.POST, url, params, callBack);
	}
	
	public static <T> void sendGet(String url, Map<String, String> params,
			RequestCallBack<T> callBack) throws Exception 
	{
		send(HttpMethod.GET, url, params, callBack);
	}
	
}
