/*
 * Turns an advertisement response into an AddListModel. The error code and failure detail are
 * normalised first, then each entry of the details array becomes an AddsModel. Result is null for
 * an empty object; otherwise the model always carries a non-null list.
 */
package com.zalnotix.shanglian.parser;

import com.zalnotix.shanglian.framework.BaseParser;
import com.zalnotix.shanglian.model.AddListModel;
import com.zalnotix.shanglian.model.AddsModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Description: 广告
 */
public class AddsParser extends BaseParser<AddListModel> {

	@Override
	public AddListModel parseJSON(String json) throws JSONException {

		// A malformed string makes the constructor throw JSONException, which propagates to the
		// caller.
		JSONObject jsonObject = new JSONObject(json);
		if (jsonObject == null || jsonObject.length() == 0) {
			return null;
		} else {
			AddListModel addListModel = new AddListModel();
			String error = "";
			// A missing key leaves the empty default, so the check below treats absent, empty and
			// the literal text "null" alike.
			if (jsonObject.has("errorCode")) {
				error = jsonObject.getString("errorCode");
			}
			// Only a real code goes through checkErrInfo; e.g. "null" becomes "" and never reaches
			// it.
			if (error != null && !"".equals(error) && !"null".equals(error)) {
				error = checkErrInfo(error);
			} else {
				error = "";
			}
			addListModel.setErrorCode(error);
			String detail = "";
			if (jsonObject.has("failureDetail")) {
				detail = jsonObject.getString("failureDetail");
			}

			if (detail == null || "".equals(detail) || "null".equals(detail)) {
				addListModel.setFailureDetail("");
			} else {
				addListModel.setFailureDetail(detail);
			}
			JSONArray jsonArray = null;
			if (jsonObject.has("details")) {
				jsonArray = jsonObject.getJSONArray("details");
			}
			// Created before the branch so both paths store a list; an absent details key yields
			// an empty list, never null.
			List<AddsModel> addslist = new ArrayList<AddsModel>();
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					AddsModel addsModel = new AddsModel();
					JSONObject jObject = jsonArray.getJSONObject(i);
					// All three keys are required; a missing one makes getString throw
					// JSONException and aborts the whole parse, discarding earlier entries.
					String title = jObject.getString("title");
					String link = jObject.getString("link");
					String pictureUrl = jObject.getString("pictureUrl");
					addsModel.setTitle(title);
					addsModel.setLink(link);
					addsModel.setPictureUrl(pictureUrl);
					addslist.add(addsModel);
				}
				addListModel.setAddlist(addslist);
			} else {
				addListModel.setAddlist(addslist);
			}
			return addListModel;
		}
	}
}
