/*
 * Shows a grid of 14 service tiles and routes taps on them. The tiles are built from parallel
 * arrays in AppFinal. A tapped tile's name is turned into a case number by
 * AppUtil.getShangLianIndex, which decides whether to open the fuel, transit-card or mobile
 * recharge screen or just show a coming-soon toast. Merchant accounts are turned away from some
 * screens. The payment header button opens the scanner, and pressing back twice within 2000 ms
 * ends the app.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.adapter.ShangLianBaoAdapter;
import com.zalnotix.shanglian.common.AppFinal;
import com.zalnotix.shanglian.model.ShanglianBaoModel;
import com.zalnotix.shanglian.qrcode.MipcaActivityCapture;
import com.zalnotix.shanglian.util.AppUtil;
import com.zalnotix.shanglian.util.NetWorkUtil;
import com.zalnotix.shanglian.util.SharedPreferencesUtil;
import com.zalnotix.shanglian.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class ShanglianbaoActivity extends Activity {
	private Context context;
	private GridView gridview;
	private RelativeLayout shangliangbao_payment, shangliangbao_RichScan;
	private ShangLianBaoAdapter adapter;
	/**
	 * Filled once by setGridView and shared with the adapter, so a grid position is also an index
	 * into this list.
	 */
	private List<ShanglianBaoModel> shanglianApps = new ArrayList<>();
	@SuppressWarnings("unused")
	private long clickTime = 0;
private Resources resources;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shanglianbao);
		BaseApplication.getInstance().addActivity(this);
		this.context = this;
		 resources =context.getResources();
		// The list must be filled before findViews hands it to the adapter, so the grid shows all
		// tiles on first layout.
		setGridView();
		findViews();
		// Listeners are attached only after findViews, because both layout fields are null until
		// then.
		shangliangbao_RichScan.setOnClickListener(new RichScanListener());
		shangliangbao_payment.setOnClickListener(new PaymentListener());

	}

	private void findViews() {
		gridview = (GridView) findViewById(R.id.shanglianbao_grid);
		adapter = new ShangLianBaoAdapter(this.context, shanglianApps, 1);
		gridview.setAdapter(adapter);
		shangliangbao_RichScan = (RelativeLayout) findViewById(R.id.shangliangbao_RichScan);
		shangliangbao_payment = (RelativeLayout) findViewById(R.id.shangliangbao_payment);
		gridview.setOnItemClickListener(new MyItemOnClick());
	}

	protected void setGridView() {
		int index = 0;
		// Each of the three AppFinal arrays needs at least 14 elements, or this loop throws; index
		// always equals i.
		for (int i = 0; i < 14; i++) {
			ShanglianBaoModel shanglianbao = new ShanglianBaoModel();
			shanglianbao.setImage(AppFinal.shanglianAppImagIds[index]);
			shanglianbao.setGreyIamgID(AppFinal.shanglianAppGreyImagIds[index]);
			shanglianbao.setShanglianbaoName(AppFinal.shanglianAppStr[index]);
			index++;
			shanglianApps.add(shanglianbao);
		}

	}

	class MyItemOnClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			intentToServerActivity(position);

		}
	}

	/** 意图到具体的页面 **/
	private void intentToServerActivity(int pos) {
		ShanglianBaoModel shanglianBaoModel = shanglianApps
				.get(pos);
		//判断是否为商家账户
		boolean isBusinessLogin=SharedPreferencesUtil.getBusinessInfo(context);
		
		String shangName=shanglianBaoModel.getShanglianbaoName();
		// The switch uses the value returned for the tile's name, not the grid position; a value
		// outside 0 to 13 matches no case and the tap does nothing.
		int pos_temp=AppUtil.getShangLianIndex(1, "",shangName);
		switch (pos_temp) {
		case 0:
			// checkNet only shows a toast and does not stop the flow. The second
			// isNetworkAvailable check is what keeps an offline user from opening the screen,
			// while a merchant who is offline sees both toasts.
			checkNet();
			// This case judges merchant status by loginStatus 2, while cases 1 and 2 use the
			// stored business info.
			if(BaseApplication.loginStatus==2){
				UIUtil.toast(context, "您是商户，不能查看加油服务");
			}
			else{
				if (NetWorkUtil.isNetworkAvailable(context)) {
					// 加油
					Intent fuel = new Intent(context, OilListActivity.class);
					startActivity(fuel);
				}
			}
			break;

		case 1:
			checkNet();
			if(isBusinessLogin){
				UIUtil.toast(context, "您是商户用户，不能充值");
			}
			else{
				if(NetWorkUtil.isNetworkAvailable(context)){
					startActivity(new Intent(context,RechargeSZT.class));
				}
			}
			break;
		case 2:
			checkNet();
			// 手机充值
			if(isBusinessLogin){
				UIUtil.toast(context, "您是商户用户，不能充值");
			}
			else{
				if(NetWorkUtil.isNetworkAvailable(context)){
					startActivity(new Intent(this.context,RechargeMobileActivity.class));
				}
			}
			break;
		case 3:
			// Cases 3 through 13 only run the network check and then show the coming-soon toast.
			checkNet();
			UIUtil.toast(context, "敬请期待");
			break;
		case 4:
			checkNet();
			UIUtil.toast(context, "敬请期待");
			break;
		case 5:
			checkNet();
			UIUtil.toast(context, "敬请期待");
			break;
		case 6:
			checkNet();
			UIUtil.toast(context, "敬请期待");
			break;
		case 7:
			checkNet();
			UIUtil.toast(context, "敬请期待");
			break;
		case 8:
			checkNet();
			UIUtil.toast(context, "敬请期待");
			break;
		case 9:
			checkNet();
			UIUtil.toast(context, "敬请期待");
			break;
		case 10:
			checkNet();
			UIUtil.toast(context, "敬请期待");
			break;
		case 11:
			checkNet();
			UIUtil.toast(context, "敬请期待");
			break;
		case 12:
			checkNet();
			UIUtil.toast(context, "敬请期待");
			break;
		case 13:
			checkNet();
			UIUtil.toast(context, "敬请期待");
			break;
		
		}
		

	}

	/**
	 * Starts at 0, so the first back press always shows the hint.
	 */
	private long mExitTime;

	/**
	 * 监听手机按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 2000毫秒内再按一次返回键退出
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For example, a press at t followed by one at t+1500 gives 1500, which is not over
			// 2000, so the app terminates. A second press at t+2500 shows the hint again and
			// resets the timer.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				UIUtil.toast(context, "再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				BaseApplication.getInstance().onTerminate();
			}
			// Consuming back here keeps the default handling from finishing the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class RichScanListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			UIUtil.toast(ShanglianbaoActivity.this, "敬请期待");
		}

	}

	class PaymentListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Unless loginStatus is 2, this button opens the QR capture screen.
			if(BaseApplication.loginStatus==2){
				UIUtil.toast(context, "您是商户，不能扫一扫");
			}
			else{
				Intent intent=new Intent(ShanglianbaoActivity.this,MipcaActivityCapture.class);
				startActivity(intent);
			}
			
			
		}

	}

	/** 判断是否联网 **/
	private void checkNet() {
		// Only warns; each caller decides separately whether to proceed.
		if (!NetWorkUtil.isNetworkAvailable(this.context)) {
			Toast.makeText(this.context, "网络不可用,请检查网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	
}
