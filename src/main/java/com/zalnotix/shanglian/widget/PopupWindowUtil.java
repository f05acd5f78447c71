/*
 * Shows a full-screen, focusable popup below an anchor view holding two lists: a left list of
 * filter categories and a right list of the options for the chosen category. getInstance hands out
 * one shared instance. The static selectMap keeps, for each category index, the option last
 * picked, so choices last across popups. Each TypeAdapter built writes its category into
 * mPosition, and the right list's click handler uses that as the selectMap key, so the order in
 * which adapters are built matters. The picked row in each list is shown in red and the rest in
 * black.
 */
package com.zalnotix.shanglian.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnotix.shanglian.R;

public class PopupWindowUtil {
	// 默认初始化
	private static final PopupWindowUtil instance = new PopupWindowUtil();
	/** ListView */
	private ListView lv_soso_2;
	private TypeAdapter oneAdapter;
	private TypeAdapter twoAdapter;
	/**
	 * Key is a category index 0–3, value is the option row picked for it; being static, it lasts
	 * across popups for the life of the process.
	 */
	public static SparseArray<Integer> selectMap=new SparseArray<Integer>();

	// 数据
	private String[] typeList = { "卡类型", "距离", "折扣优惠","我可刷卡" };
	private String[] juliList = { "0.5km", "1km" };
	private String[] cardEnbable={"全部","可刷卡"};
	private String[] discount={"全部","优惠"};

	private PopupWindowUtil() {
	}

	public static PopupWindowUtil getInstance() {
		return instance;
	}
	/**
	 * 	点击标题事件
	 * @param view
	 * @param context
	 */
	public void showPopWindow(View view, Context context) {
		// 设置propupwindow 参数
		PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		// ARGB color with alpha 0x7D, 125 of 255, about half transparent over light grey; a
		// background is set so that outside touches can close the popup.
		ColorDrawable dw = new ColorDrawable(0x7DC0C0C0);
		popupWindow.setBackgroundDrawable(dw);// 设置背景
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// Replaces the anchor view given to the constructor as content, so the anchor serves only
		// to position the popup.
		popupWindow.setContentView(findLayout(context));// 设置要显示的布局
		popupWindow.showAsDropDown(view, 0, 0);// 显示
	}
	/**
	 * Category of the most recently built TypeAdapter; the right list's click handler uses it as
	 * the selectMap key.
	 */
	private int mPosition = 0;

	/**
	 * 设置浮动的布局
	 * 
	 * @param context
	 * @return 
	 */
	private View findLayout(final Context context) {
		View inflate = View.inflate(context, R.layout.layout_soso_lv, null);
		ListView lv_soso_1 = (ListView) inflate.findViewById(R.id.lv_soso_1);
		lv_soso_2 = (ListView) inflate.findViewById(R.id.lv_soso_2);
		// Position 5 falls to the default case, so the left list shows typeList. The right handler
		// only writes keys 0–3, so key 5 is never saved and the first row starts highlighted.
		oneAdapter = new TypeAdapter(context, 5);
		lv_soso_1.setAdapter(oneAdapter);
		// 左边的hlistview的监听
		lv_soso_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Building the adapter sets mPosition to this category. Example: clicking row 1
				// shows juliList, and a later pick of its second row stores selectMap[1] = 1.
				twoAdapter = new TypeAdapter(context, position);
				lv_soso_2.setAdapter(twoAdapter);
				oneAdapter.setSelectIndex(position);
				switch (position) {
				case 0:
					break;
				case 1:
					
					break;
				case 2:
					break;
				case 3:
	
					break;
				default:
					
					break;
				}
			}
		});
		//右边的默认数据
		twoAdapter=new TypeAdapter(context,0);
		lv_soso_2.setAdapter(twoAdapter);
		//右边的监听
		lv_soso_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				twoAdapter.setSelectIndex(position);
			
				// mPosition names the category whose adapter the right list currently shows.
				selectMap.put(mPosition, position);

	
			}
		});
		return inflate;
	}

	/**
	 * 自定义适配器
	 * 
	 */
	class TypeAdapter extends BaseAdapter {
		private Context context;
		private int selectIndex;
		private String[] dataList;

		TypeAdapter(Context context, int position) {
			this.context = context;
			mPosition = position;
			// Restores the earlier pick for this category; with no entry, selectIndex stays 0 and
			// the first row is highlighted.
			Integer integer = selectMap.get(position);
			if (integer != null) {
				selectIndex = integer;
			}
			switch (position) {
			case 0:
				dataList = typeList;
				break;
			case 1:
				dataList = juliList;
				break;
			case 2:
				dataList = discount;
				break;
			case 3:
				dataList = cardEnbable;
				break;
			default:
				dataList = typeList;
				break;
			}
		}

		@Override
		public int getCount() {
			return dataList.length;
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
			View view = View.inflate(context, R.layout.item_lv_text, null);
			TextView textView = (TextView) view.findViewById(R.id.soso_name);
			textView.setText(dataList[position]);
			if (selectIndex == position) {
				textView.setTextColor(context.getResources().getColor(R.color.bg_red));
			} else {
				textView.setTextColor(context.getResources().getColor(R.color.black));
			}
			return view;
		}

		public void setSelectIndex(int index) {
			selectIndex = index;
			// Redraws every row so the red highlight moves to the new index.
			notifyDataSetChanged();
		}
	}

}
