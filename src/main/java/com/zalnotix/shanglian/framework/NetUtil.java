/*
 * Runs blocking HTTP requests described by a RequestVo. get and post both URL-encode
 * requestDataMap as UTF-8 form pairs, choose the address with getUrl, and hand off to send. send
 * writes a body only for POST, reads the whole reply as UTF-8 text and passes it to
 * reqVo.jsonParser. Any non-200 status or exception is logged and returned as null, so callers
 * must treat null as failure. Each call can block up to both timeouts, so it must run off the main
 * thread.
 */
package com.zalnotix.shanglian.framework;

import android.content.Context;

import com.zalnotix.shanglian.common.NetFinal;
import com.zalnotix.shanglian.util.NetWorkUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * @Description 网络请求工具类：以表单方式(UTF-8)发送requestDataMap，返回jsonParser解析的结果，失败时返回null
 */
public class NetUtil {

	/**
	 * In milliseconds, applied separately to connecting and to reading, so 30 seconds each.
	 */
	private static final int TIMEOUT = 30 * 1000;

	public static boolean hasNetwork(Context context) {
		return NetWorkUtil.isNetworkAvailable(context);
	}

	/**
	 * @Description get请求，参数拼在地址后面
	 */
	public static Object get(RequestVo reqVo) {
		String url = getUrl(reqVo);
		String params = encodeParams(reqVo.requestDataMap);
		if (params.length() > 0) {
			// Uses & when the address already has a query. For example, base?x=1 plus a=b gives
			// base?x=1&a=b.
			url = url + (url.contains("?") ? "&" : "?") + params;
		}
		return send(url, null, reqVo);
	}

	/**
	 * @Description post请求，参数放在请求体中
	 */
	public static Object post(RequestVo reqVo) {
		return send(getUrl(reqVo), encodeParams(reqVo.requestDataMap), reqVo);
	}

	private static String getUrl(RequestVo reqVo) {
		return reqVo.useFullUrl ? reqVo.fullUrl : NetFinal.url;
	}

	/**
	 * Joins key=value pairs with &, both sides URL-encoded. Pair order follows HashMap iteration,
	 * so it is not fixed. A null map gives an empty string, which get leaves off and post sends as
	 * an empty body.
	 */
	private static String encodeParams(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		if (map != null) {
			try {
				for (Map.Entry<String, String> entry : map.entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
					sb.append('=');
					// null值按空串发送
					String value = entry.getValue() == null ? "" : entry.getValue();
					sb.append(URLEncoder.encode(value, "UTF-8"));
				}
			} catch (java.io.UnsupportedEncodingException e) {
				// Java guarantees UTF-8 support, so this only wraps a checked exception.
				throw new RuntimeException(e);
			}
		}
		return sb.toString();
	}

	/**
	 * body为null时发送get请求，否则post。https地址得到的是HttpsURLConnection，
	 * 使用系统自带的证书与主机名校验。
	 */
	private static Object send(String url, String body, RequestVo reqVo) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Only exactly 200 is accepted; other 2xx codes also return null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.e("request failed:" + conn.getResponseCode() + " " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			String content = bos.toString("UTF-8");
			// A parser exception is caught below and also yields null.
			return reqVo.jsonParser.parseJSON(content);
		} catch (Exception e) {
			Logger.e("request error:" + e + " " + url);
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early null returns.
				conn.disconnect();
			}
		}
	}
}
