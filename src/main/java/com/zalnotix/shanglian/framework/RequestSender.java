/*
 * Runs network requests off the caller's thread and hands results back through a Handler. Each
 * public method checks connectivity and may show a shared loading dialog. It then pairs a
 * BaseHandler with a task Runnable, records the task in a list for its kind and queues it on
 * ThreadPoolManager. The task calls NetUtil or BaseApplication.netUtil and wraps the result in a
 * Message with Constant.SUCCESS or Constant.NET_FAILED, then drops itself from its list. The
 * handler closes the dialog and calls ReqDataCallback.processData; onDestroy clears the lists and
 * the dialog.
 */
package com.zalnotix.shanglian.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.util.NetWorkUtil;
import com.zalnotix.shanglian.util.UIUtil;

import java.util.List;
import java.util.Vector;

/**
 * @Description 异步请求数据提交类
 */
public class RequestSender {

	public static final int LOGIN_SUCCESS = 10000000;// 自定义登录请求成功代码

	public static final int NOT_LOGIN = 403;// 未登录代码

	public static final int IDENTITY = 404;// 身份未选择代码
	public static final int USER_INFO_SET = 405;// 未设置个人信息代码
	/**
	 * Tasks are added here on the caller's thread and remove themselves on pool threads; Vector
	 * synchronizes each call, so the two sides do not corrupt the list.
	 */
	private List<BaseTaskPost> recordPost = new Vector<BaseTaskPost>();
	private List<BaseTaskHttpsPost> httpsPost = new Vector<BaseTaskHttpsPost>();
	private List<BaseTaskGet> recordGet = new Vector<BaseTaskGet>();
	Context context;// 上下文
	private ThreadPoolManager threadPoolManager;// 线程池管理对象

	public RequestSender(Context cxt) {
		context = cxt;
		threadPoolManager = ThreadPoolManager.getInstance();
	}

	/**
	 * @Description d单线程get请求数据方法
	 */
	public void getDataByGet(RequestVo reqVo, ReqDataCallback<?> callBack) {

		// Checked before anything is queued. Offline, the callback gets (null, false) at once, so
		// callBack must not be null on this path, unlike in the dialog check below.
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络不可用,请检查网络", Toast.LENGTH_SHORT).show();
			callBack.processData(null, false);
		} else {
			// 开启等待进度框
			if (reqVo.jsonParser != null && callBack != null && reqVo.showDlg) {
				// Shown only when a parser, a callback and showDlg are all present; showDlg is a
				// Boolean that is unboxed here.
				showProgressDialog();
			}

			// Created on the calling thread, so its messages, the dialog close and the callback
			// run on that thread's Looper. Calling from a thread without a Looper makes this
			// constructor throw.
			BaseHandler handler = new BaseHandler(context, callBack, reqVo);
			BaseTaskGet taskThread = new BaseTaskGet(context, reqVo, callBack,
					handler);
			recordGet.add(taskThread);
			// onDestroy nulls threadPoolManager, so the singleton is fetched again when needed.
			if (threadPoolManager == null) {
				threadPoolManager = ThreadPoolManager.getInstance();
			}
			threadPoolManager.addTask(taskThread);
		}
	}

	/**
	 * @Description d单线程post请求数据方法
	 */
	public void getDataByPost(RequestVo reqVo, ReqDataCallback<?> callBack) {

		// Same flow as getDataByGet, except that BaseTaskPost gets only the handler; the callback
		// is reached through BaseHandler.
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络不可用,请检查网络", Toast.LENGTH_SHORT).show();
			callBack.processData(null, false);
		} else {
			// 开启等待进度框
			if (reqVo.jsonParser != null && callBack != null && reqVo.showDlg) {
				showProgressDialog();
			}

			BaseHandler handler = new BaseHandler(context, callBack, reqVo);
			BaseTaskPost taskThread = new BaseTaskPost(context, reqVo, handler);
			recordPost.add(taskThread);
			if (threadPoolManager == null) {
				threadPoolManager = ThreadPoolManager.getInstance();
			}
			threadPoolManager.addTask(taskThread);
		}
	}

	/**
	 * Same flow as getDataByPost, but BaseTaskHttpsPost sends the request through
	 * BaseApplication.netUtil.doHttpsPost.
	 */
	public void getUrlByHttpsPost(RequestVo reqVo, ReqDataCallback<?> callBack) {
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络不可用,请检查网络", Toast.LENGTH_SHORT).show();
			callBack.processData(null, false);
		} else {
			// 开启等待进度框
			if (reqVo.jsonParser != null && callBack != null && reqVo.showDlg) {
				showProgressDialog();
			}

			BaseHandler handler = new BaseHandler(context, callBack, reqVo);
			BaseTaskHttpsPost taskThread = new BaseTaskHttpsPost(context,
					reqVo, handler);
			httpsPost.add(taskThread);
			if (threadPoolManager == null) {
				threadPoolManager = ThreadPoolManager.getInstance();
			}
			threadPoolManager.addTask(taskThread);
		}
	}

	/**
	 * Like getUrlByHttpsPost, but it never opens the dialog. Its BaseHandler still calls
	 * closeProgressDialog on reply, which dismisses a dialog opened by another request on this
	 * sender.
	 */
	public void postUrlByHttpsPost(RequestVo reqVo, ReqDataCallback<?> callBack) {
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络不可用,请检查网络", Toast.LENGTH_SHORT).show();
			callBack.processData(null, false);
		} else {
			// 此请求不显示等待进度框
			if (reqVo.jsonParser != null && callBack != null) {
				reqVo.showDlg.booleanValue();
			}
			System.out.println("callBack");

			BaseHandler handler = new BaseHandler(context, callBack, reqVo);
			BaseTaskHttpsPost taskThread = new BaseTaskHttpsPost(context,
					reqVo, handler);
			httpsPost.add(taskThread);
			if (threadPoolManager == null) {
				threadPoolManager = ThreadPoolManager.getInstance();
			}
			threadPoolManager.addTask(taskThread);
		}
	}

	/**
	 * One dialog serves every request of this sender. It is created lazily and reused, and the
	 * first reply to reach any BaseHandler dismisses it, even while other requests are still
	 * running.
	 */
	protected MyProcessDialog progressDialog;

	protected void showProgressDialog() {
		if (progressDialog == null)
			progressDialog = new MyProcessDialog(context);

		progressDialog.show();
	}

	protected void closeProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * Running tasks keep their own reference to these lists and check it for null before removing
	 * themselves, so tasks still in flight can finish after this.
	 */
	public void onDestroy() {
		httpsPost.clear();
		httpsPost = null;
		recordPost.clear();
		recordPost = null;
		// Dropping this reference does not cancel queued tasks; their replies still reach their
		// handlers, and the dialog close then finds progressDialog null.
		threadPoolManager = null;
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * @Description 自定义请求数据线程
	 */
	class BaseTaskGet implements Runnable {
		private Context context; // 上下文
		private RequestVo reqVo; // 请求参数封装实体类
		private Handler handler; // 消息处理、传输接口
		private ReqDataCallback callBack;

		public BaseTaskGet(Context ctx, RequestVo reqVo,
				ReqDataCallback callBack, Handler handler) {
			this.context = ctx;
			this.reqVo = reqVo;
			this.handler = handler;
			this.callBack = callBack;
		}

		public void run() {

			Object obj = null;

			Message msg = Message.obtain();
			try {

				// Connectivity is checked again on the worker thread, since it may have dropped
				// after the caller's check; offline gives NET_FAILED with obj still null.
				if (NetUtil.hasNetwork(context)) {
					// A null result is still sent as SUCCESS; BaseHandler treats SUCCESS with a
					// null obj like NET_FAILED, giving (null, false) and a toast.
					obj = NetUtil.get(reqVo);

					msg.what = Constant.SUCCESS;
					msg.obj = obj;
					handler.sendMessage(msg);

					if (recordGet != null) {
						recordGet.remove(this);
					}

				} else {
					msg.what = Constant.NET_FAILED;
					msg.obj = obj;
					handler.sendMessage(msg);
					if (recordGet != null) {
						recordGet.remove(this);
					}
				}

			} catch (Exception ex) {
				System.out.println("----RequestSender get---Exception:" + ex);
				ex.printStackTrace();
				if (recordGet != null) {
					recordGet.remove(this);
				}
				// 异常按NET_FAILED回报，回调收到(null, false)，进度框关闭
				msg.what = Constant.NET_FAILED;
				msg.obj = obj;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * @Description post请求
	 */
	class BaseTaskPost implements Runnable {
		private Context context; // 上下文
		private RequestVo reqVo; // 请求参数封装实体类
		private Handler handler; // 消息处理、传输接口
		private ReqDataCallback callBack;

		public BaseTaskPost(Context ctx, RequestVo reqVo, Handler handler) {
			this.context = ctx;
			this.reqVo = reqVo;
			this.handler = handler;
		}

		public BaseTaskPost(Context ctx, RequestVo reqVo, ReqDataCallback callBack) {
			this.context = ctx;
			this.reqVo = reqVo;
			this.callBack = callBack;
		}

		public void run() {

			Object obj = null;
			// 先取列表引用，onDestroy在UI线程置空字段后也不会空指针
			List<BaseTaskPost> record = recordPost;

			Message msg = Message.obtain();

			try {

				if (NetUtil.hasNetwork(context)) {

					obj = NetUtil.post(reqVo);

					System.out.println("obj:" + obj);

					msg.what = Constant.SUCCESS;
					msg.obj = obj;
					if (handler != null) {
						handler.sendMessage(msg);
					}

					if (record != null) {
						record.remove(this);
					}

				} else {

					msg.what = Constant.NET_FAILED;
					msg.obj = obj;
					if (handler != null) {
						handler.sendMessage(msg);
					}

					if (record != null) {
						record.remove(this);
					}
				}

			} catch (Exception ex) {
				if (record != null) {
					record.remove(this);
				}
				// 异常按NET_FAILED回报，回调收到(null, false)，进度框关闭
				msg.what = Constant.NET_FAILED;
				msg.obj = obj;
				if (handler != null) {
					handler.sendMessage(msg);
				}
				System.out.println("----RequestSender post---Exception:" + ex);
				ex.printStackTrace();
			}

		}
	}

	/**
	 * https post 请求
	 */
	class BaseTaskHttpsPost implements Runnable {
		private Context context; // 上下文
		private RequestVo reqVo; // 请求参数封装实体类
		private Handler handler; // 消息处理、传输接口
		private ReqDataCallback callBack;

		public BaseTaskHttpsPost(Context ctx, RequestVo reqVo, Handler handler) {
			this.context = ctx;
			this.reqVo = reqVo;
			this.handler = handler;
		}

		public BaseTaskHttpsPost(Context ctx, RequestVo reqVo,
				ReqDataCallback callBack) {
			this.context = ctx;
			this.reqVo = reqVo;
			this.callBack = callBack;
		}

		public void run() {

			Object obj = null;
			// 先取列表引用，onDestroy在UI线程置空字段后也不会空指针
			List<BaseTaskHttpsPost> record = httpsPost;

			Message msg = Message.obtain();

			try {

				if (NetUtil.hasNetwork(context)) {
					System.out.println("====>reqVo" + reqVo);
					obj = BaseApplication.netUtil.doHttpsPost(reqVo);
					System.out.println("obj:" + obj);

					msg.what = Constant.SUCCESS;
					msg.obj = obj;
					if (handler != null) {
						handler.sendMessage(msg);
					}

					if (record != null) {
						record.remove(this);
					}

				} else {

					msg.what = Constant.NET_FAILED;
					msg.obj = obj;
					if (handler != null) {
						handler.sendMessage(msg);
					}

					if (record != null) {
						record.remove(this);
					}
				}

			} catch (Exception ex) {
				if (record != null) {
					record.remove(this);
				}
				msg.what = Constant.NET_FAILED;
				msg.obj = obj;
				if (handler != null) {
					handler.sendMessage(msg);
				}
				System.out
						.println("----RequestSender post---Exception:" + ex);
				ex.printStackTrace();
			}

		}
	}

	/**
	 * @Description 接收返回参数，并处理异步任务返回数据消息
	 */
	class BaseHandler extends Handler {
		private Context context;
		private ReqDataCallback callBack;

		public BaseHandler(Context context, ReqDataCallback callBack,
				RequestVo reqVo) {
			this.context = context;
			this.callBack = callBack;
		}

		public void handleMessage(Message msg) {
			// Done first for every message kind, so the shared dialog closes even if the callback
			// then throws.
			closeProgressDialog();
			System.out.println("收到消息：" + msg.what);
			// Cases: what=1 with data gives processData(data, true). what=1 with null, or what=2,
			// gives processData(null, false) plus a toast. Any other value, such as TIME_OUT=3,
			// only closes the dialog.
			if (msg.what == Constant.SUCCESS) {
				if (msg.obj == null) {
					// 数据error
					callBack.processData(null, false);
					UIUtil.toast(context, "请求数据超时，或网络连接失败！");

				} else {
					if (callBack != null) {
						callBack.processData(msg.obj, true);
					}

				}
			} else if (msg.what == Constant.NET_FAILED) { // 既网络请求失败
				// 数据error
				callBack.processData(null, false);
				UIUtil.toast(context, "请求数据超时，或网络连接失败！");
			}
		}
	}

}
