/**
 * Stand-in for xUtils 2's RequestParams: the form fields of a POST, in the order they were
 * added (a repeated name is sent again), plus file parts, which make the body multipart.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RequestParams {

	private final List<String[]> bodyParams = new ArrayList<String[]>();
	private final LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	/** 表单字段 {name, value} */
	public List<String[]> getBodyParams() {
		return bodyParams;
	}

	/** 文件字段 */
	public LinkedHashMap<String, File> getFileParams() {
		return fileParams;
	}
}
