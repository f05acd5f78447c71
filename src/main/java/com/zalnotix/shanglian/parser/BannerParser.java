/*
 * Converts a banner response into a BannerModel: normalised errorCode and failureDetail, then one
 * BannerImgModel per element of details carrying title, link and bannerPath. An empty JSON object
 * returns null; otherwise the banner list is set whether or not details was present.
 */
package com.zalnotix.shanglian.parser;

import com.zalnotix.shanglian.framework.BaseParser;
import com.zalnotix.shanglian.model.BannerImgModel;
import com.zalnotix.shanglian.model.BannerModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Description: 广告
 */
public class BannerParser extends BaseParser<BannerModel> {

	@Override
	public BannerModel parseJSON(String json) throws JSONException {

		// Invalid JSON text throws JSONException here, before any model is built.
		JSONObject jsonObject = new JSONObject(json);
		if (jsonObject == null || jsonObject.length() == 0) {
			return null;
		} else {
			BannerModel bannerModel = new BannerModel();
			String error = "";
			if (jsonObject.has("errorCode")) {
				error = jsonObject.getString("errorCode");
			}
			// e.g. errorCode "" or "null" gives "", while a value such as "E01" is replaced by
			// checkErrInfo's result.
			if (error != null && !"".equals(error) && !"null".equals(error)) {
				error = checkErrInfo(error);
			} else {
				error = "";
			}
			bannerModel.setErrorCode(error);
			String detail = "";
			if (jsonObject.has("failureDetail")) {
				detail = jsonObject.getString("failureDetail");
			}

			// Normalised to "" so callers can test for an empty string instead of null or "null".
			if (detail == null || "".equals(detail) || "null".equals(detail)) {
				bannerModel.setFailureDetail("");
			} else {
				bannerModel.setFailureDetail(detail);
			}
			JSONArray jsonArray = null;
			// If details exists but is not an array, getJSONArray throws JSONException.
			if (jsonObject.has("details")) {
				jsonArray = jsonObject.getJSONArray("details");
			}
			List<BannerImgModel> bannerlist = new ArrayList<BannerImgModel>();
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					BannerImgModel bannerimgModel = new BannerImgModel();
					JSONObject jObject = jsonArray.getJSONObject(i);
					// title, link and bannerPath are mandatory per element; a missing key throws
					// and ends the parse.
					String title = jObject.getString("title");
					String link = jObject.getString("link");
					String bannerPath = jObject.getString("bannerPath");
					bannerimgModel.setTitle(title);
					bannerimgModel.setLink(link);
					bannerimgModel.setBannerPath(bannerPath);
					bannerlist.add(bannerimgModel);
				}
				bannerModel.setBannerList(bannerlist);
			} else {
				bannerModel.setBannerList(bannerlist);
			}
			return bannerModel;
		}
	}
}
