/*
 * Popup date picker with three WheelView columns for year, month and day. The day column is
 * rebuilt whenever the year or month changes, so its length always matches that month.
 * showAtLocation sets the wheels to a given date before showing. Submit turns the wheel indexes
 * back into a Date for the listener, and either button dismisses the popup. Indexes are zero-based
 * offsets: year 0 is START_YEAR, month 0 is January, day 0 is the 1st.
 */
package com.zalnotix.shanglian.timePicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalnotix.shanglian.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择弹出框：年、月、日三个滚轮，点确定时把所选日期交给OnTimeSelectListener
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {

	public enum Type {
		YEAR_MONTH_DAY // 年月日
	}

	/**
	 * Inclusive range for the year wheel, giving 111 items with index 0 as 1990.
	 */
	private static final int START_YEAR = 1990, END_YEAR = 2100;

	private WheelView wvYear, wvMonth, wvDay;
	private OnTimeSelectListener timeSelectListener;

	/**
	 * 只有一种样式：年月日
	 */
	public TimePopupWindow(Context context, Type type) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.pw_time, null);
		view.findViewById(R.id.btnSubmit).setOnClickListener(this);
		view.findViewById(R.id.btnCancel).setOnClickListener(this);
		wvYear = (WheelView) view.findViewById(R.id.year);
		wvMonth = (WheelView) view.findViewById(R.id.month);
		wvDay = (WheelView) view.findViewById(R.id.day);
		wvYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, "年"));
		wvMonth.setAdapter(new NumericWheelAdapter(1, 12, "月"));
		// 年、月改变时更新当月天数
		OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wvYear.addChangingListener(dayUpdater);
		wvMonth.addChangingListener(dayUpdater);
		// Called directly because the listeners fire only on later changes. It sizes the day wheel
		// for year index 0 and month index 0, which gives 31 days.
		updateDays();
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void setCyclic(boolean cyclic) {
		wvYear.setCyclic(cyclic);
		wvMonth.setCyclic(cyclic);
		wvDay.setCyclic(cyclic);
	}

	/**
	 * 显示弹出框，滚轮停在date所在的年月日
	 */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		// Year goes first, then month, then day, so each change rebuilds the day wheel before the
		// day is chosen. For example, 2015-02-28 gives year index 25, month index 1, and day index
		// 27 within February's 28 items. A null date uses the current date. A year outside the
		// range is clamped by WheelView unless the wheel is cyclic.
		wvYear.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
		wvMonth.setCurrentItem(calendar.get(Calendar.MONTH));
		wvDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		super.showAtLocation(parent, gravity, x, y);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSubmit && timeSelectListener != null) {
			Calendar calendar = Calendar.getInstance();
			// clear zeroes the time fields, so the result is midnight of the chosen day in the
			// default time zone.
			calendar.clear();
			calendar.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(),
					wvDay.getCurrentItem() + 1);
			timeSelectListener.onTimeSelect(calendar.getTime());
		}
		// Runs for both buttons, including submit with no listener set.
		dismiss();
	}

	/**
	 * 按所选年月设置日滚轮的天数
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// For example, year index 30 (2020) with month index 1 yields a maximum of 29 for
		// February.
		calendar.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
		// A shorter adapter makes WheelView pull an out-of-range day back to the last one. For
		// example, the 31st becomes the 30th when April is chosen.
		wvDay.setAdapter(new NumericWheelAdapter(1,
				calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	/**
	 * min到max的数字项，带单位，如"2015年"
	 */
	private static class NumericWheelAdapter implements WheelAdapter {
		private int min, max;
		private String label;

		NumericWheelAdapter(int min, int max, String label) {
			this.min = min;
			this.max = max;
			this.label = label;
		}

		@Override
		public int getItemsCount() {
			// Inclusive count; for example, 1 to 12 gives 12 items.
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			if (index < 0 || index >= getItemsCount()) {
				return null;
			}
			return (min + index) + label;
		}

		@Override
		public int getMaximumLength() {
			// Width in characters used for measuring. For example, max 2100 with label "年" gives
			// 5.
			return String.valueOf(max).length() + label.length();
		}
	}
}
