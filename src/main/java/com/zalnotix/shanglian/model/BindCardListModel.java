/*
 * Reply holder that adds the parsed list of bound cards to the fields inherited from SimapleModel.
 * The list is null until set.
 */
package com.zalnotix.shanglian.model;

import java.util.List;

/**
 * 绑定卡列表应答(BM0008)，由CardListParser填写
 */
public class BindCardListModel extends SimapleModel {
	private List<CardModel> cardModels;

	public List<CardModel> getCardModels() {
		return cardModels;
	}
	public void setCardModels(List<CardModel> cardModels) {
		this.cardModels = cardModels;
	}
}
