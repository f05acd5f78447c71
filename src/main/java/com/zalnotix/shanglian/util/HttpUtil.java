/*
 * Lazily created singleton that hands an https form POST straight to NetUtil.post and returns its
 * result untouched.
 */
package com.zalnotix.shanglian.util;

import com.zalnotix.shanglian.framework.NetUtil;
import com.zalnotix.shanglian.framework.RequestVo;

/**
 * @Description https请求工具类
 */
public class HttpUtil {

	private static HttpUtil instance;

	private HttpUtil() {
	}

	/**
	 * synchronized so two first calls at the same time cannot each create an instance.
	 */
	public static synchronized HttpUtil getInstance() {
		if (instance == null) {
			instance = new HttpUtil();
		}
		return instance;
	}

	/**
	 * 以表单方式(UTF-8)把requestDataMap POST到https地址，返回reqVo.jsonParser解析的结果，失败返回null。
	 * 发送代码与NetUtil共用：https地址由HttpsURLConnection连接，使用系统自带的证书与主机名校验。
	 */
	public Object doHttpsPost(RequestVo reqVo) {
		return NetUtil.post(reqVo);
	}
}
