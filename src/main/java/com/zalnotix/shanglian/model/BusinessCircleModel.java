/*
 * Holds a list of CircleModel entries. CircleModel is a non-static inner class, so each instance
 * needs an enclosing BusinessCircleModel.
 */
package com.zalnotix.shanglian.model;

import java.util.ArrayList;

public class BusinessCircleModel extends SimapleModel {
	public ArrayList<CircleModel> details;
	public class CircleModel{
		// 商圈ID
		public String circleId;
		// 商圈名称
		public String circleName;
		// 商圈logo
		public String circleLogo;
	}

	
}
