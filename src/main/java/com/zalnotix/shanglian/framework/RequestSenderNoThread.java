package com.zalnotix.shanglian.framework;

import android.content.Context;
import android.os.Message;

/**
 * @Description 一步请求数据提交类
 */
public class RequestSenderNoThread {

	public static final int LOGIN_SUCCESS = 10000000;// 自定义登录请求成功代码

	public static final int NOT_LOGIN = 403;// 未登录代码

	Context context;// 上下文

	public RequestSenderNoThread(Context cxt) {

		context = cxt;
	}

	/**
	 * @Description d单线程get请求数据方法
	 */
	public Object getDataByGet(RequestVo reqVo, ReqDataCallback<?> callBack) {
		// run() is called directly, so the request blocks the calling thread until it finishes.
		BaseTaskGet taskThread = new BaseTaskGet(context, reqVo, callBack);
		return taskThread.run();

	}

	/**
	 * @Description d单线程post请求数据方法
	 */
	public Object getDataByPost(RequestVo reqVo, ReqDataCallback<?> callBack) {
		BaseTaskPost taskThread = new BaseTaskPost(context, reqVo, callBack);
		return taskThread.run();
	}

	/**
	 * @Description 自定义请求数据线程
	 */
	class BaseTaskGet {
		private Context context; // 上下文
		private RequestVo reqVo; // 请求参数封装实体类
		private ReqDataCallback callBack;

		public BaseTaskGet(Context ctx, RequestVo reqVo,ReqDataCallback callBack) {
			this.context = ctx;
			this.reqVo = reqVo;
			this.callBack = callBack;
		}

		/**
		 * callBack is called only with a fetched result and true. With no network it is not called
		 * and null is returned; when NetUtil or callBack throws, the exception reaches the caller.
		 */
		public Object run() {
			Object obj = null;
			Message.obtain();

			try {

				// callBack must be non-null whenever the network is available.
				if (NetUtil.hasNetwork(context)) {
					obj = NetUtil.get(reqVo);
					callBack.processData(obj,true);
				} 

			} catch (Exception ex) {
				// 请求或回调出错时抛给调用者，不当作正常结果返回
				throw new RuntimeException(ex);
			}
			return obj;
		}
	}

	/**
	 * @Description post请求
	 */
	class BaseTaskPost {
		private Context context; // 上下文
		private RequestVo reqVo; // 请求参数封装实体类
		private ReqDataCallback callBack;

		public BaseTaskPost(Context ctx, RequestVo reqVo,ReqDataCallback callBack) {
			this.context = ctx;
			this.reqVo = reqVo;
			this.callBack = callBack;
		}

		public Object run() {
			Message.obtain();
			try {

				if (NetUtil.hasNetwork(context)) {
					Object obj = NetUtil.post(reqVo);
					callBack.processData(obj,true);
					return obj;
				} else {

					return null;
				}

			} catch (Exception ex) {
				// 请求或回调出错时抛给调用者，不当作正常结果返回
				throw new RuntimeException(ex);
			}
		}
	}

	/**
	 * Inside this class, ReqDataCallback resolves to this nested interface. Callers must therefore
	 * pass RequestSenderNoThread.ReqDataCallback, not the package-level one.
	 */
	public interface ReqDataCallback<T> {
		public void processData(T paramObject, boolean status);
	}

}
