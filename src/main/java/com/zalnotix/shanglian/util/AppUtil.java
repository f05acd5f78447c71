/*
 * Validates phone and password input, showing a toast for the first failed rule and returning
 * false, and finds a string's position in AppFinal arrays.
 */
package com.zalnotix.shanglian.util;

import android.content.Context;

import com.zalnotix.shanglian.common.AppFinal;
import com.zalnotix.shanglian.framework.Logger;

public class AppUtil{

	
	public static boolean checkPhone(Context context,String phoneNumber) {
		boolean usefulFlag=false;
		if (phoneNumber == null||"".equals(phoneNumber)) {
			UIUtil.toast(context, "手机号码不能为空");
		}else{
			if (!DataUtil.checkPhone(phoneNumber)) {
				UIUtil.toast(context, "请填写有效的手机号码");
			}else {
				usefulFlag=true;	
			}
		}
		return usefulFlag;
	}
	public static boolean checkPwd(Context context,String pwdStr) {
		boolean usefulFlag=false;
		if (pwdStr == null||"".equals(pwdStr)) {
			UIUtil.toast(context, "密码不能为空");
		}else{
			// Accepted lengths are 8 to 25 inclusive, so length 7 or 26 is rejected.
			if (pwdStr.length() <8) {
				UIUtil.toast(context, "密码长度不能小于8位");
			}else if(pwdStr.length() >25) {
				UIUtil.toast(context, "密码长度不能超过25位");
			} else{
				usefulFlag=true;
			}
		}
		return usefulFlag;
	}
	
	/**
	 * 获取商联类别对应的索引
	 * type(0:根据code);(1:根据name)
	 */
	public static int getShangLianIndex(int type,String shangLianCode,String shangLianName){
		// Stays 0 when nothing matches, so a miss and a match at position 0 look the same.
		int index = 0;
		String keyStr = null;
		String [] paramsList = null;
		 // Type 0 matches the code against shanglianAppImagStr; any other type matches the name
		 // against shanglianAppStr.
		 if (type == 0) {
			 keyStr = shangLianCode;
			 paramsList =  AppFinal.shanglianAppImagStr;
		}else{
			 keyStr = shangLianName;
			 paramsList = AppFinal.shanglianAppStr;
		}
		for (int i = 0; i < paramsList.length; i++) {
			String value = paramsList[i];
			Logger.e("value:"+value);
			if (value.equals(keyStr)) {
				index = i;
				break;
			}
		};
		
		if (type == 1) {
		}else{
			return index;
		}
		
		
		 // 按名称查找时索引为0，再在标题列表中查找
		 if(index ==0){
			 for (int i = 0; i < AppFinal.shanglianTitle.length; i++) {
					String value = AppFinal.shanglianTitle[i];
					Logger.e("value:"+value);
					if (value.equals(keyStr)) {
						index = i;
						break;
					}
				}
		 }
		return index;
	}
}
