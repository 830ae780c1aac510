/*
 * Parses JSON into the given class using a new Gson for each call.
 */
package com.belrolix.belrolix.utils;

import com.google.gson.Gson;

/**
 * json解析
 */
public class GsonTools {

	public static <T> T changeGsonToBean(String json, Class<T> cls) {
		return new Gson().fromJson(json, cls);
	}
}
