/*
 * Builds a BannerModel whose AddsModel list comes from the "details" array of a JSON response,
 * alongside a translated error code and a failure text reduced to "" when blank. Each entry copies
 * the link, picture URL and title only when their keys exist, and the picture URL is stored
 * through setImgurl. An empty object "{}" yields null.
 */
package com.zalnotix.shanglian.parser;

import com.zalnotix.shanglian.framework.BaseParser;
import com.zalnotix.shanglian.model.AddsModel;
import com.zalnotix.shanglian.model.BannerModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YingXiaoParser extends BaseParser<BannerModel> {
	@Override
	public BannerModel parseJSON(String content) throws JSONException {
		JSONObject jsonObject = new JSONObject(content);
		BannerModel addmodel = null;
		// Stays null unless "details" is present, which is why the loop condition checks it before
		// calling length().
		JSONArray array = null;
		if (jsonObject != null && jsonObject.length() != 0) {
			addmodel = new BannerModel();
			String errInfo = "";
			if (jsonObject.has("errorCode")) {
				String errorCode = jsonObject.getString("errorCode");
				// A blank or literal "null" code stores ""; any other code is replaced by what
				// checkErrInfo returns.
				if (errorCode == null || "".equals(errorCode)
						|| "null".equals(errorCode)) {
					errInfo = "";
				} else {
					errInfo = checkErrInfo(errorCode);
				}
			}
			addmodel.setErrorCode(errInfo);
			String failureDetail = "";
			if (jsonObject.has("failureDetail"))
				failureDetail = jsonObject.getString("failureDetail");
			if (failureDetail == null || "".equals(failureDetail)
					|| "null".equals(failureDetail)) {
				addmodel.setFailureDetail("");
			} else {
				addmodel.setFailureDetail(failureDetail);
			}
			if(jsonObject.has("details"))
				array = jsonObject.getJSONArray("details");
			List<AddsModel> list = new ArrayList<AddsModel>();
			// responses without "details" yield an empty list
			for (int i = 0; array != null && i < array.length(); i++) {
				AddsModel model = new AddsModel();
				JSONObject obj = array.getJSONObject(i);
				if(obj.has("link")){
					String link = obj.getString("link");
					model.setLink(link);
				}
				// The setters run only when the key exists, so an absent picture URL or title
				// leaves the model's own default rather than "".
				String pictureUrl = "";
				if(obj.has("pictureUrl")){
					pictureUrl = obj.getString("pictureUrl");
					model.setImgurl(pictureUrl);
				}
				String title = "";
				if(obj.has("title")){
					title = obj.getString("title");
					model.setTitle(title);
				}
				list.add(model);
			}
			addmodel.setAddModelList(list);
		}
		return addmodel;
	}
}
