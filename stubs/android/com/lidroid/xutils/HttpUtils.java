/**
 * Stand-in for xUtils 2's HttpUtils: send posts the params with HttpURLConnection on a
 * background thread (form-urlencoded UTF-8, or multipart/form-data when a file was added) and
 * answers on the main thread; download GETs a url into a file and reports its progress.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = open(url);
					conn.setRequestMethod(method.name());
					if (params.getFileParams().isEmpty()) {
						writeForm(conn, params);
					} else {
						writeMultipart(conn, params);
					}
					checkStatus(conn);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					copy(conn.getInputStream(), out, -1, null, null);
					conn.disconnect();
					final String text = out.toString("UTF-8");
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(text));
						}
					});
				} catch (final Exception e) {
					postFailure(handler, callBack, e);
				}
			}
		});
	}

	/**
	 * 下载文件. The app deletes the target before downloading, so there is nothing to resume;
	 * the file keeps the given name.
	 */
	public void download(final String url, final String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = open(url);
					checkStatus(conn);
					final File file = new File(target);
					OutputStream out = new FileOutputStream(file);
					try {
						copy(conn.getInputStream(), out, conn.getContentLengthLong(), handler, callBack);
					} finally {
						out.close();
						conn.disconnect();
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final Exception e) {
					postFailure(handler, callBack, e);
				}
			}
		});
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/** 非2xx的状态码按失败处理 */
	private static void checkStatus(HttpURLConnection conn) throws IOException, HttpException {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			// The status shows only in the message, as in "404 Not Found"; unlike the xUtils
			// exception, there is no separate code to read back.
			throw new HttpException(code + " " + conn.getResponseMessage());
		}
	}

	private static void writeForm(HttpURLConnection conn, RequestParams params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] pair : params.getBodyParams()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair[0], "UTF-8"));
			// 值为null时只发送字段名
			if (pair[1] != null) {
				sb.append('=').append(URLEncoder.encode(pair[1], "UTF-8"));
			}
		}
		if (sb.length() == 0) {
			return;
		}
		byte[] body = sb.toString().getBytes("UTF-8");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
	}

	private static void writeMultipart(HttpURLConnection conn, RequestParams params) throws IOException {
		String boundary = UUID.randomUUID().toString().replace("-", "");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setChunkedStreamingMode(8192);
		OutputStream out = conn.getOutputStream();
		for (String[] pair : params.getBodyParams()) {
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + pair[0] + "\"\r\n"
					+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
					+ (pair[1] == null ? "" : pair[1]) + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
			File file = entry.getValue();
			out.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
					+ file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// File parts stream without progress; xUtils reports upload progress to onLoading with
			// isUploading true, which this stub never does.
			copy(new FileInputStream(file), out, -1, null, null);
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	/**
	 * Copies in to out and closes in; with a callback, each chunk's progress is posted to the main
	 * thread.
	 */
	private static void copy(InputStream in, OutputStream out, final long total, Handler handler,
			final RequestCallBack<?> callBack) throws IOException {
		byte[] buffer = new byte[8192];
		long current = 0;
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				current += len;
				if (callBack != null) {
					final long loaded = current;
					// Posts after every chunk read, up to 8192 bytes, with no rate limit such as
					// xUtils puts between progress calls.
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onLoading(total, loaded, false);
						}
					});
				}
			}
		} finally {
			in.close();
		}
	}

	private static void postFailure(Handler handler, final RequestCallBack<?> callBack, Exception e) {
		final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}
}
