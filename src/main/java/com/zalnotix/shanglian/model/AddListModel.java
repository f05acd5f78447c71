/*
 * Response holder that pairs the inherited error fields with one list of AddsModel entries.
 */
package com.zalnotix.shanglian.model;

import java.util.List;

public class AddListModel extends SimapleModel {
   private List<AddsModel> addlist;

public List<AddsModel> getAddlist() {
	return addlist;
}

public void setAddlist(List<AddsModel> addlist) {
	this.addlist = addlist;
}
   
}
