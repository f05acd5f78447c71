/*
 * Callback that delivers a list of CardModel entries through getCradList.
 */
package com.zalnotix.shanglian.listener;

import com.zalnotix.shanglian.model.CardModel;

import java.util.List;

public interface OnGetCardListListener {
	public  void  getCradList(List<CardModel> mCardModels);
}
