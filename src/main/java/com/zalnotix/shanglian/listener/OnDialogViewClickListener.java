/*
 * Callback that reports a clicked View from a dialog together with a string state.
 */
package com.zalnotix.shanglian.listener;

import android.view.View;

public interface OnDialogViewClickListener {
	public void onViewClick(View view,String state);
}
