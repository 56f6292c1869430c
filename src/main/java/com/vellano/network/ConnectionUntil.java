/*
 * Base of the request classes. GetJson starts one JsonAsnyTask per request, and Reflect fills a
 * new object from a JSON object by matching its keys to the class's declared field names.
 */
package com.vellano.network;

import android.content.Context;
import android.os.Handler;

import com.vellano.data.ReflectionClass;

import java.lang.reflect.Field;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精灵程网络请求基类
 * 
 * 
 */
public class ConnectionUntil {

	public final static String KEY = "sampleapp";

	/**
	 * @param pContext 上下文
	 * @param pTag 请求方法
	 * @param pCallBackCode 返回code
	 * @param pMap 请求参数
	 * @param pIsShowDialog
	 *            (true:显示loading false:不显示loading)
	 * @param pHandler 返回handle
	 */
	public static void GetJson(Context pContext, String pTag,
			int pCallBackCode, List<BasicNameValuePair> pMap,
			boolean pIsShowDialog, Handler pHandler) {
		// A fresh task is needed for every call, because an AsyncTask instance can be executed
		// only once.
		JsonAsnyTask jsonAsnyTask = new JsonAsnyTask();

		jsonAsnyTask.execute(pContext, pCallBackCode, pTag, pMap,
				pIsShowDialog, pHandler);
	}

	/**
	 * Creates className through its no-argument constructor. For every declared field whose name
	 * is a non-null key in pJsonObject, the value is passed to ReflectionClass.invokeSet; other
	 * fields keep their defaults. Returns null if the instance cannot be created.
	 */
	public static Object Reflect(JSONObject pJsonObject, Class<?> className) {
		Field[] field = className.getDeclaredFields();
		Object o = null;
		try {
			o = className.newInstance();
			for (int j = 0; j < field.length; j++) { // 遍历所有属性
				String name = field[j].getName(); // 获取属性的名字
				if (!pJsonObject.isNull(name))
					ReflectionClass.invokeSet(o, name, pJsonObject.get(name));
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

}
