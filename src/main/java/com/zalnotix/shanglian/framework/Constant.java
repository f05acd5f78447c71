/*
 * Holds app-wide constants: the server base URL, int codes (SUCCESS and NET_FAILED are the
 * Message.what values RequestSender sends), and cache directories that are picked once, when the
 * class is first loaded.
 */
package com.zalnotix.shanglian.framework;

import com.zalnotix.shanglian.BaseApplication;

public class Constant {

	public static final String HUIFU = "common/back.gif";

	public static final String PROTOCOL = "http://";
	public static final String HOST = "www.app.example";
	public static final String PORT = "80";
	public static final String APP = "/witlife";
	public static final String URL_CONTEXTPATH = PROTOCOL + HOST + APP;

	public static final int SUCCESS = 1;
	public static final int NET_FAILED = 2;
	public static final int TIME_OUT = 3;
	public static final int RESULT_CODE_CAMERA = 4;
	public static final int RESULT_CODE_PHOTO_CUT = 5;
	public static final int RESULT_CODE_PHOTO_PICKED = 6;
	/**
	 * Not final, so the static block below can set it. The CACHE_DIR_* fields after the block read
	 * it, and they see the chosen path because static initializers run in textual order.
	 */
	public static String CACHE_DIR = "";
		public static final String IMAGE_UNSPECIFIED = "image/*";
		static {

		// 图片缓存路径
		if (android.os.Environment.MEDIA_MOUNTED
				.equals(android.os.Environment.getExternalStorageState())) {
			// Uses external storage when it is mounted, otherwise the app cache dir; that fallback
			// needs BaseApplication.application set before Constant is first touched.
			CACHE_DIR = android.os.Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/WitLife";
		} else {
			// 存在手机里（应用自己的缓存目录）
			CACHE_DIR = BaseApplication.application.getCacheDir()
					.getAbsolutePath() + "/WitLife";
		}
	}
	/*图片目录*/
	public static final String CACHE_DIR_IMAGE2 = CACHE_DIR + "/cache_image";
	/*上传图片目录*/
	public static final String CACHE_DIR_UPLOADING_IMG = CACHE_DIR + "/uploading_img";
	/*图片目录*/
	public static final String CACHE_DIR_IMAGE = CACHE_DIR + "/cache_image";

	/* 自定义的消息通知服务action */
	public static final String MY_NOTICE = "myNoticeReader";

	/**
	 * 推送信息及配置文件
	 */
	public static final String SYSTEM_INIT_FILE_NAME = "sysini";

	private Constant() {
	}
}
