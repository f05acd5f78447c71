/*
 * GridView that measures to the full height of its content, so every row shows inside a scrolling
 * parent.
 */
package com.zalnotix.shanglian.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部行的GridView，用在ScrollView中
 */
public class SelfGridView extends GridView {

	public SelfGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Integer.MAX_VALUE >> 2 fits in the 30 size bits of a MeasureSpec, whose top two bits hold
	 * the mode, and AT_MOST lets the grid take as much height as all of its rows need.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限，量出所有行的高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
