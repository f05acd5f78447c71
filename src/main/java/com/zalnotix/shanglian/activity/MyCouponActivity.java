/*
 * Lists coupons in two tabs, left and right, with COUPON_STATUS recording which tab is selected.
 * loadCouponData posts a query with the member session key and keeps the returned details in
 * myCoupons. Based on the login state captured in currentLoginStatus, it puts the whole count on
 * one tab's label and shows the list only when that tab is the visible one. leftSelcted and
 * rightSelcted swap adapters between the fetched list and an empty one. onResume reloads only when
 * the login state has changed. CouponAdapter draws each coupon from the live login state and its
 * couponStatus.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.framework.ReqDataCallback;
import com.zalnotix.shanglian.framework.RequestSender;
import com.zalnotix.shanglian.framework.RequestVo;
import com.zalnotix.shanglian.model.CouponModel;
import com.zalnotix.shanglian.parser.CommonParser;
import com.zalnotix.shanglian.util.CustomDialog;
import com.zalnotix.shanglian.util.DateUtil;
import com.zalnotix.shanglian.util.UIUtil;
import com.zalnotix.shanglian.widget.DialogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的优惠券
 * 
 */
public class MyCouponActivity extends Activity implements View.OnClickListener {
	private TextView textViewTitle;
	private TextView textViewBack;
	private ImageView titleRight;

	private TextView tv_left, tv_right;
	private ListView lvCoupon;
	/** 默认为未领取 **/
	private int COUPON_STATUS = 0;
	private Context context;
	/**
	 * A snapshot taken in onCreate and refreshed in onResume. The load callback and the tab
	 * methods test this snapshot rather than the live state.
	 */
	private boolean currentLoginStatus;// 用户登录的当前状态
	private CouponModel mCouponModel;
	private CouponAdapter mCouponAdapter;
	private ArrayList<CouponModel> couponList;
	/**
	 * Stays null until a response arrives with non-null details.
	 */
	private ArrayList<CouponModel.Coupon> myCoupons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_mycoupon);
		// Captured before the first load, so the callback knows which tab should hold the count.
		currentLoginStatus = BaseApplication.isUserLogin();
		context = this;
		BaseApplication.getInstance().addActivity(this);
		setTitiles();
		findViews();
		loadCouponData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Example: a user logs in from a coupon row's dialog and comes back. The snapshot goes
		// from false to true, so the data reloads and the right tab is selected. rightSelcted runs
		// before the response arrives, so any old myCoupons stays visible until the callback swaps
		// in the new list.
		if (currentLoginStatus != BaseApplication.isUserLogin()) {
			// 如果当前登录状态发生了变化
			currentLoginStatus = BaseApplication.isUserLogin();
			loadCouponData();
			rightSelcted();
		}
	}
	
	
	private void setTitiles() {
		textViewTitle = (TextView) this.findViewById(R.id.all_title_text);
		textViewTitle.setText("我的优惠券");
		titleRight = (ImageView) this.findViewById(R.id.all_title_right_btn);
		titleRight.setVisibility(View.GONE);
		textViewBack = (TextView) this.findViewById(R.id.all_title_back_text);

		textViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 设置控件数据
	 */
	private void findViews() {
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);

		lvCoupon = (ListView) findViewById(R.id.lv_coupon);
	}

	/**
	 * 加载优惠券数据
	 */
	private void loadCouponData() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("charset", "utf-8");
		paramsMap.put("serviceType", "BQM008");
		paramsMap.put("version", "V1.2.0");
		// BaseApplication.userModel must be set before this runs, even when no one is logged in.
		paramsMap.put("memberSessionKey", BaseApplication.userModel.getMemberSessionKey());
		final RequestVo requestVo = new RequestVo();
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://app.shop.example:1443/command";
		requestVo.requestDataMap = paramsMap;
		requestVo.jsonParser = new CommonParser<CouponModel>(CouponModel.class);
		RequestSender sender = new RequestSender(this);
		sender.getUrlByHttpsPost(requestVo, new ReqDataCallback<CouponModel>() {

			@Override
			public void processData(CouponModel couponModel, boolean paramBoolean) {
				if (couponModel == null) {
					UIUtil.toast(MyCouponActivity.this, "查询信息出错");
				} else {
					String errCode = couponModel.getErrorCode();

					// A non-empty errorCode is shown and takes priority over failureDetail.
					// TextUtils.isEmpty treats both null and "" as empty.
					if (!TextUtils.isEmpty(errCode)) {
						UIUtil.toast(context, errCode);
					} else {
						String failure = couponModel.getFailureDetail();
						if (!TextUtils.isEmpty(failure)) {
							UIUtil.toast(context, failure);
						} else {
							// When details is null, neither the labels nor the list change from
							// their previous state.
							if (couponModel.details != null) {
								myCoupons = couponModel.details;
								mCouponModel = couponModel;

								// Example with 3 coupons: if logged in, the left label shows 0 and
								// the right shows 3; if logged out, the left shows 3 and the right
								// shows 0.
								if (currentLoginStatus) {
									tv_left.setText("未领取(0)");
									tv_right.setText("我的优惠券(" + myCoupons.size() + ")");
								} else {
									tv_left.setText("未领取(" + myCoupons.size() + ")");
									tv_right.setText("我的优惠券(0)");
								}

								// Logged out, the list is shown whatever tab is selected. Logged
								// in, it is shown only while the right tab is selected; otherwise
								// whatever adapter the list already had stays.
								if (!currentLoginStatus) {
									mCouponAdapter = new CouponAdapter(myCoupons);
									lvCoupon.setAdapter(mCouponAdapter);
								}
								if (currentLoginStatus && COUPON_STATUS == 1) {
									mCouponAdapter = new CouponAdapter(myCoupons);
									lvCoupon.setAdapter(mCouponAdapter);
								}
							}
						}
					}
				}
			}
		});

	}

	/**
	 * 获取优惠券
	 */
	private void getCoupon() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("couponStatus", "0");
		paramsMap.put("charset", "utf-8");
		paramsMap.put("serviceType", "BQM008");
		paramsMap.put("version", "V1.2.0");
		final RequestVo requestVo = new RequestVo();
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://app.shop.example:1443/command";
		requestVo.requestDataMap = paramsMap;
		requestVo.jsonParser = new CommonParser<CouponModel>(CouponModel.class);
		RequestSender sender = new RequestSender(this);
		sender.getDataByPost(requestVo, new ReqDataCallback<CouponModel>() {

			@Override
			public void processData(CouponModel couponModel, boolean paramBoolean) {
				if (couponModel == null) {
					UIUtil.toast(MyCouponActivity.this, "查询信息出错");
				} else {
					String errCode = couponModel.getErrorCode();
					if (!TextUtils.isEmpty(errCode)) {
						UIUtil.toast(context, errCode);
					} else {
						String failure = couponModel.getFailureDetail();
						if (!TextUtils.isEmpty(failure)) {
							UIUtil.toast(context, failure);
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left:
			leftSelcted();
			break;
		case R.id.tv_right:
			rightSelcted();
			break;

		case R.id.btn_get_coupon:
			if (BaseApplication.isUserLogin()) {
				getCoupon();
			} else {
				DialogUtil.loginDialog(context);
			}
			break;
		}
	}

	private void leftSelcted() {
		// Does nothing when the left tab is already selected, so repeated taps do not rebuild the
		// adapter.
		if (COUPON_STATUS != 0) {
			COUPON_STATUS = 0;
			// The selected tab gets a translucent grey background (alpha 0x88), and the other tab
			// turns white.
			tv_left.setBackgroundColor(Color.parseColor("#88dddddd"));
			tv_right.setBackgroundColor(Color.parseColor("#ffffff"));

			// This matches the counts from loadCouponData: logged out, the fetched list belongs to
			// this tab; logged in, this tab gets an empty list.
			if (!currentLoginStatus) {

				// 还没登录
				if (myCoupons != null) {
					mCouponAdapter = new CouponAdapter(myCoupons);
					lvCoupon.setAdapter(mCouponAdapter);
				}
			} else {
				mCouponAdapter = new CouponAdapter(new ArrayList<CouponModel.Coupon>());
				lvCoupon.setAdapter(mCouponAdapter);
			}
		}
	}

	private void rightSelcted() {
		// The right tab reacts only while BaseApplication reports a logged-in user; otherwise the
		// tap is ignored.
		if (BaseApplication.isUserLogin()) {
			if (COUPON_STATUS != 1) {
				COUPON_STATUS = 1;
				tv_right.setBackgroundColor(Color.parseColor("#88dddddd"));
				tv_left.setBackgroundColor(Color.parseColor("#ffffff"));
				// This tests the snapshot, not the live state. If a login has happened but
				// onResume has not yet updated the snapshot, the tab shows an empty list.
				if (!currentLoginStatus) {
					mCouponAdapter = new CouponAdapter(new ArrayList<CouponModel.Coupon>());
					lvCoupon.setAdapter(mCouponAdapter);
				} else if (myCoupons != null) {
					mCouponAdapter = new CouponAdapter(myCoupons);
					lvCoupon.setAdapter(mCouponAdapter);
				}
			}
		}
	}

	/**
	 * Rows are backed directly by the list passed in. getView reads details by position, not
	 * through getItem.
	 */
	class CouponAdapter extends BaseAdapter {

		List<CouponModel.Coupon> details;

		CouponAdapter(List<CouponModel.Coupon> details) {
			this.details = details;
		}

		@Override
		public int getCount() {
			return details.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CouponHolder holder;
			// A new row inflates its views and caches them in a CouponHolder tag. A recycled row
			// reuses that holder, so every branch below must set each view it depends on.
			if (null == convertView) {
				convertView = View.inflate(MyCouponActivity.this, R.layout.item_lv_coupon, null);
				holder = new CouponHolder();
				holder.btn_get_coupon = (Button) convertView.findViewById(R.id.btn_get_coupon);// 领取
				holder.rl_use_detail = convertView.findViewById(R.id.rl_use_detail);
				holder.v_top_bg = convertView.findViewById(R.id.v_top_bg);
				holder.iv_drop = (ImageView) convertView.findViewById(R.id.iv_drop);
				holder.ivMoney = (ImageView) convertView.findViewById(R.id.iv_money);// 金额
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);// 有效期
				holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);// 描述
				holder.tv_coupon_status = (TextView) convertView.findViewById(R.id.tv_coupon_status);// 状态
				holder.tv_use_shop = (TextView) convertView.findViewById(R.id.tv_use_shop);// 可使用店铺
				holder.tv_use_time = (TextView) convertView.findViewById(R.id.tv_use_time);// 可使用时间
				holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);// 金额
				convertView.setTag(holder);
			} else {
				holder = (CouponHolder) convertView.getTag();
			}
			final CouponModel.Coupon coupon = details.get(position);

			// The listener is set again on every bind so that a recycled row does not keep an old
			// one. It offers to open LoginActivity and then dismisses the dialog.
			holder.btn_get_coupon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CustomDialog.showMessageDialog(context, "温馨提示", "您还没有登录，请按确定登录", "确定", "取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(context, LoginActivity.class));
							CustomDialog.dismissDialog();
						}
					});
				}
			});
			// This checks the live login state, so rows redraw correctly once the user logs in,
			// even before onResume updates the snapshot.
			if (!BaseApplication.isUserLogin()) {
				// 当前状态没有登录 --- 优惠券未领取
				holder.iv_drop.setVisibility(View.GONE);
				holder.rl_use_detail.setVisibility(View.GONE);
				holder.btn_get_coupon.setVisibility(View.VISIBLE);
				holder.tv_time.setVisibility(View.VISIBLE);
				holder.tv_coupon_status.setText("未领取");
				holder.v_top_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_coupon));

			} else {
				// 当前状态处于登录状态 ---- 优惠券已领取
				holder.btn_get_coupon.setVisibility(View.GONE);
				holder.rl_use_detail.setVisibility(View.VISIBLE);
				// Status "1" is drawn in full colour with no expand arrow. Status "2" is greyed
				// and gets the arrow, with its detail panel following coupon.isDrop. Any other
				// value is greyed with no details shown.
				if (coupon.couponStatus.equals("1")) {

					holder.iv_drop.setVisibility(View.GONE);
					holder.tv_coupon_status.setText("未使用");
					holder.tv_time.setVisibility(View.VISIBLE);
					holder.rl_use_detail.setVisibility(View.GONE);
					holder.ivMoney.setImageResource(R.drawable.coupon_rmb);
					holder.tv_money.setTextColor(getResources().getColor(R.color.bg_red));

					holder.v_top_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_coupon));
				} else if (coupon.couponStatus.equals("2")) {
					holder.iv_drop.setVisibility(View.VISIBLE);
					holder.tv_coupon_status.setText("已使用");
					// The expanded state is stored on the coupon itself, so it survives when the
					// row view is recycled for another position.
					if (coupon.isDrop) {
						holder.rl_use_detail.setVisibility(View.VISIBLE);
					} else {
						holder.rl_use_detail.setVisibility(View.GONE);
					}
					holder.ivMoney.setImageResource(R.drawable.coupon_rmb_gray);
					holder.tv_time.setVisibility(View.GONE);
					holder.tv_money.setTextColor(Color.parseColor("#cccccc"));
					holder.v_top_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_coupon_gray));

				} else {

					holder.iv_drop.setVisibility(View.GONE);
					holder.tv_coupon_status.setText("已失效");
					holder.rl_use_detail.setVisibility(View.GONE);
					holder.tv_time.setVisibility(View.VISIBLE);

					holder.ivMoney.setImageResource(R.drawable.coupon_rmb_gray);
					holder.tv_money.setTextColor(Color.parseColor("#cccccc"));
					holder.v_top_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_coupon_gray));
				}
			}

			// couponAmt is divided by 100 and shown with two decimals. For example, "1250" becomes
			// 12.5 and is shown as "12.50".
			DecimalFormat df = new DecimalFormat("0.00");
			Double m = Double.parseDouble(coupon.couponAmt);
			m = m / 100;
			String value = df.format(m);
			holder.tv_money.setText(value);
			holder.tv_desc.setText(coupon.descibe);
			// The start and end times are formatted by DateUtil and joined by "至".
			holder.tv_time.setText(DateUtil.format(coupon.startTime) + "至" + DateUtil.format(coupon.endTime));
			// A final copy of the holder, so the click listener can reach this row's detail panel.
			final CouponHolder holder1 = holder;
			holder.iv_drop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles isDrop and the panel's visibility together. The arrow is visible
					// only in the logged-in status "2" branch, so only those rows can be toggled.
					if (coupon.isDrop) {
						holder1.rl_use_detail.setVisibility(View.GONE);
						coupon.isDrop = false;
					} else {
						coupon.isDrop = true;
						holder1.rl_use_detail.setVisibility(View.VISIBLE);
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * Holds the looked-up views of one row, so that getView does not have to search for them again
	 * when a view is recycled.
	 */
	class CouponHolder {
		View v_top_bg;
		Button btn_get_coupon;// 领取
		View rl_use_detail;
		ImageView iv_drop;
		ImageView ivMoney;// 金额
		TextView tv_time;// 有效期
		TextView tv_desc;// 描述
		TextView tv_coupon_status;// 状态
		TextView tv_use_shop;// 可使用店铺
		TextView tv_use_time;// 可使用时间
		TextView tv_money;// 金额
	}

}
