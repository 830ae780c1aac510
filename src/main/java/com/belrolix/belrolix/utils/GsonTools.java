package com.belrolix.belrolix.utils;

import com.google.gson.Gson;

/**
 * json解析
 */
public class GsonTools {

	public static <T> T changeGsonToBean(String gsonString, Class<T> cls) {
		Gson gson = new Gson();
		return gson.fromJson(gsonString, cls);
	}
}
