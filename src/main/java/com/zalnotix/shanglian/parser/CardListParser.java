/*
 * Converts a bound-card list response into a BindCardListModel. errorCode and failureDetail are
 * normalised the same way as in the other parsers, then each element of details becomes a
 * CardModel. Unlike the banner and ad parsers, every card key here is optional, so a partial
 * element still yields a card. An empty object returns null.
 */
package com.zalnotix.shanglian.parser;

import com.zalnotix.shanglian.framework.BaseParser;
import com.zalnotix.shanglian.model.BindCardListModel;
import com.zalnotix.shanglian.model.CardModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Description: 绑定卡列表
 */
public class CardListParser extends BaseParser<BindCardListModel> {

	@Override
	public BindCardListModel parseJSON(String json) throws JSONException {

		JSONObject jsonObject = new JSONObject(json);
		// An object with zero keys returns null, so callers must check for null before reading the
		// model.
		if (jsonObject == null || jsonObject.length() == 0) {
			return null;
		} else {
			BindCardListModel bindCardListModel = new BindCardListModel();
			String error = "";
			if (jsonObject.has("errorCode")) {
				error = jsonObject.getString("errorCode");
			}
			// Only a non-empty code other than the text "null" is passed to checkErrInfo;
			// everything else becomes "".
			if (error != null && !"".equals(error) && !"null".equals(error)) {
				error = checkErrInfo(error);
			} else {
				error = "";
			}
			bindCardListModel.setErrorCode(error);
			String detail = "";
			if (jsonObject.has("failureDetail")) {
				detail = jsonObject.getString("failureDetail");
			}

			if (detail == null || "".equals(detail) || "null".equals(detail)) {
				bindCardListModel.setFailureDetail("");
			} else {
				bindCardListModel.setFailureDetail(detail);
			}
			JSONArray jsonArray = null;
			// Declared outside the branch so an absent details key still stores an empty list.
			List<CardModel> cardlist = new ArrayList<CardModel>();
			if (jsonObject.has("details")) {
				jsonArray = jsonObject.getJSONArray("details");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObject = jsonArray.getJSONObject(i);
					CardModel cardModel = new CardModel();
					// Each key is checked first, so a missing one leaves that CardModel field at
					// its default instead of throwing.
					if (jObject.has("cardSessionKey")) {
						String cardSessionKey = jObject
								.getString("cardSessionKey");
						cardModel.setCardSessionKey(cardSessionKey);
					}
					if (jObject.has("cardType")) {
						String cardType = jObject.getString("cardType");
						cardModel.setCardType(cardType);
					}
					if (jObject.has("prepaidCardMask")) {
						String prepaidCardMask = jObject
								.getString("prepaidCardMask");
						cardModel.setPrepaidCardMask(prepaidCardMask);
					}
					// Added even when none of the three keys exist, so an element like {} still
					// produces one empty CardModel.
					cardlist.add(cardModel);
				}
				bindCardListModel.setCardModels(cardlist);
			} else {
				bindCardListModel.setCardModels(cardlist);
			}
			return bindCardListModel;
		}
	}
}
