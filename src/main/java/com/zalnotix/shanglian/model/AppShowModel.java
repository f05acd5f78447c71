/*
 * Holds a list of ShanglianAppModel entries beside the inherited error fields. The field is
 * package-private, so code in the same package can reach it without going through the accessors.
 */
package com.zalnotix.shanglian.model;

import com.zalnotix.shanglian.parser.ShanglianAppModel;

import java.util.List;

public class AppShowModel extends SimapleModel{
	List<ShanglianAppModel> shanglianAppModels;

	public List<ShanglianAppModel> getShanglianAppModels() {
		return shanglianAppModels;
	}

	public void setShanglianAppModels(List<ShanglianAppModel> shanglianAppModels) {
		this.shanglianAppModels = shanglianAppModels;
	}
	
}
