/*
 * Converts a card balance response into a CardYuModel: normalised error fields, balance amounts
 * and a list of transaction details from cardTranList. Amounts arrive as strings in hundredths and
 * are divided by 100 before being stored as text. icyumoney is written twice when both balance
 * keys exist, and the later eBalance step wins. An empty object returns null.
 */
package com.zalnotix.shanglian.parser;

import com.zalnotix.shanglian.framework.BaseParser;
import com.zalnotix.shanglian.model.CardYuModel;
import com.zalnotix.shanglian.model.JiaoyiDetailsModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Description: 卡余额及交易明细
 */
public class CardYuParser extends BaseParser<CardYuModel> {

	@Override
	public CardYuModel parseJSON(String json) throws JSONException {

		JSONObject jsonObject = new JSONObject(json);
		if (jsonObject == null || jsonObject.length() == 0) {
			return null;
		} else {
			CardYuModel cardyu = new CardYuModel();
			String error = "";
			if (jsonObject.has("errorCode")) {
				error = jsonObject.getString("errorCode");
			}
			// Absent, empty or "null" codes become ""; any other code is replaced by
			// checkErrInfo's result.
			if (error != null && !"".equals(error) && !"null".equals(error)) {
				error = checkErrInfo(error);
			} else {
				error = "";
			}
			cardyu.setErrorCode(error);
			String detail = "";
			if (jsonObject.has("failureDetail")) {
				detail = jsonObject.getString("failureDetail");
			}

			if (detail == null || "".equals(detail) || "null".equals(detail)) {
				cardyu.setFailureDetail("");
			} else {
				cardyu.setFailureDetail(detail);
			}
			// e.g. "1234" parses to 1234.0 and is stored as "12.34"; non-numeric text throws
			// NumberFormatException, which is not caught here.
			if (jsonObject.has("balance")) {
				Double balancemoney = Double.parseDouble(jsonObject
						.getString("balance"));
				cardyu.setBalance(balancemoney / 100 + "");
				// Fills icyumoney from balance as a fallback for when eBalance is absent.
				cardyu.setIcyumoney(balancemoney / 100 + "");
			}

			// Runs after the balance step, so when present it overrides icyumoney; e.g. balance
			// "500" and eBalance "250" leave icyumoney "2.5".
			if (jsonObject.has("eBalance")) {
				Double eBalancemoney = Double.parseDouble(jsonObject
						.getString("eBalance"));
				// A zero amount is stored as the text "0.0".
				if (eBalancemoney == 0) {
					cardyu.setIcyumoney("0.0");
				} else {
					cardyu.setIcyumoney(eBalancemoney / 100 + "");
				}
			}

			JSONArray jsonArray = null;
			List<JiaoyiDetailsModel> jiaoyiDetailsList = new ArrayList<JiaoyiDetailsModel>();
			// Without cardTranList the model still receives an empty list rather than null.
			if (jsonObject.has("cardTranList")) {
				jsonArray = jsonObject.getJSONArray("cardTranList");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObject = jsonArray.getJSONObject(i);
					JiaoyiDetailsModel jiaoyi = new JiaoyiDetailsModel();
					if (jObject.has("accountName")) {
						String accountName = jObject.getString("accountName");
						jiaoyi.setAccountName(accountName);
					}
					if (jObject.has("consumeAmount")) {
						// Same scaling as the balance: "1599" becomes "15.99"; non-numeric text
						// throws NumberFormatException.
						Double money = Double.parseDouble(jObject
								.getString("consumeAmount"));
						jiaoyi.setTradMoney(money / 100 + "");
					}
					if (jObject.has("consumeTime")) {
						String consumeTime = jObject.getString("consumeTime");
						jiaoyi.setTradDate(consumeTime);
					}
					if (jObject.has("txType")) {
						String txType = jObject.getString("txType");
						jiaoyi.setTradType(txType);
					}
					if (jObject.has("consumeSite")) {
						String consumeSite = jObject.getString("consumeSite");
						// consumeSite is stored in the trade-result field; keys are copied across
						// under different names.
						jiaoyi.setTradResult(consumeSite);
					}
					if (jObject.has("dcFlag")) {
						String dcFlag = jObject.getString("dcFlag");
						jiaoyi.setDcFlag(dcFlag);
					}
					// Added even if no key was present, leaving an entry with default fields.
					jiaoyiDetailsList.add(jiaoyi);
				}
				cardyu.setJiaoyiDetailsList(jiaoyiDetailsList);
			} else {
				cardyu.setJiaoyiDetailsList(jiaoyiDetailsList);
			}
			return cardyu;
		}
	}
}
