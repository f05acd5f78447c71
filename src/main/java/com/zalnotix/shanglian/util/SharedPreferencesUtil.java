/*
 * Reads and writes string values, a set of strings and login details in private SharedPreferences
 * files, committing every write synchronously with commit(). "userInfo" holds a user name, session
 * key, "phoneNumber" and the read-message set; "userInfoNum" and "userInfoCard" each hold one
 * value; "businessInfo" holds a second user name and session key. Every string getter returns ""
 * when the key is absent. getUserInfo and getBusinessInfo both copy a stored login into the same
 * static fields of BaseApplication, so whichever runs last decides merchantSessionKey,
 * businessUserName and loginStatus.
 */
package com.zalnotix.shanglian.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.zalnotix.shanglian.BaseApplication;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class SharedPreferencesUtil {

	public static void saveSharePreferens(Context mContext, String sharName,
			Map<String, String> map) {
		// Entries go to the file named by sharName. An empty map still commits, with no change.
		SharedPreferences spf = mContext.getSharedPreferences(sharName,
				Context.MODE_PRIVATE);
		Editor editor = spf.edit();
		Set<Entry<String, String>> set = map.entrySet();
		Iterator<Entry<String, String>> it = set.iterator();
		while (it.hasNext()) {
			Entry<String, String> en = it.next();
			editor.putString(en.getKey(), en.getValue());
		}

		// commit returns only after the file is written, so this call blocks the calling thread;
		// its boolean result is not checked.
		editor.commit();

	}
	//保存商家的电话号码
			public static void savePhoneNumber(Context mContext,String phoneNumber){
				// Stored in "userInfo" beside the login keys, so delSharePreferens(Context,
				// String) erases this number too.
				SharedPreferences spf = mContext.getSharedPreferences("userInfo",
						Context.MODE_PRIVATE);
				Editor editor = spf.edit();
				editor.putString("phoneNumber", phoneNumber);
				editor.commit();
			}
			/**
			 * Returns "" when nothing was saved, so a caller cannot tell an absent number from a
			 * saved empty one.
			 */
			public static String getPhoneNumber(Context context){
				
				SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String phoneNumber = sp.getString("phoneNumber", ""); // 获取保存的手机号码
				return phoneNumber;	
			
			}
			/**存入电话号码，跟上面手机号码分开保存*/
				public static void savePhoneNum(Context mContext,String phoneNumber){
					// Kept in its own file, so clearing "userInfo" leaves it and delPhoneNum
					// removes only this file.
					SharedPreferences spf = mContext.getSharedPreferences("userInfoNum",
							Context.MODE_PRIVATE);
					Editor editor = spf.edit();
					editor.putString("phoneNum", phoneNumber);
					editor.commit();
				}
				public static String getPhoneNum(Context context){
					
					SharedPreferences sp = context.getSharedPreferences("userInfoNum", Context.MODE_PRIVATE);
					String phoneNum = sp.getString("phoneNum", ""); // 获取保存的手机号码
					return phoneNum;	
				
				}
				/**
				 * Clears the whole "userInfoNum" file, whose only key written in this class is
				 * "phoneNum".
				 */
				public static void delPhoneNum(Context mContext,String sharName){
					SharedPreferences sp = mContext.getSharedPreferences("userInfoNum",
							Context.MODE_PRIVATE);
					Editor edit = sp.edit();
					edit.clear();
					edit.commit();
				}
			
//保存银行卡号

				public static void saveCradNum(Context mContext,String cardNum){
					// Own file "userInfoCard", cleared as a whole by delUserCard.
					SharedPreferences spf = mContext.getSharedPreferences("userInfoCard",
							Context.MODE_PRIVATE);
					Editor editor = spf.edit();
					editor.putString("cardNum", cardNum);
					editor.commit();
				}
				public static String getCradNum(Context context){
					
					SharedPreferences sp = context.getSharedPreferences("userInfoCard", Context.MODE_PRIVATE);
					String cardNum = sp.getString("cardNum", ""); // 获取保存的银行卡号
					return cardNum;	
				
				}
				public static void delUserCard(Context mContext){
					SharedPreferences sp = mContext.getSharedPreferences("userInfoCard",
							Context.MODE_PRIVATE);
					Editor edit = sp.edit();
					edit.clear();
					edit.commit();
				}
				
				
	/**
	 * An absent key and a stored "" both give ""; use hasValue to tell them apart.
	 */
	public static String getSharePreferens(Context mContext, String sharName,
			String key) {
		SharedPreferences sw = mContext.getSharedPreferences(sharName,
				Context.MODE_PRIVATE);
		String value = sw.getString(key, "");
		return value;
	}

	/***
	 * 清除保存在"userInfo"中的全部数据
	 */

	public static void delSharePreferens(Context mContext, String sharName) {
		// Clears every key in "userInfo": user name, session key, "phoneNumber", read messages and
		// anything saveSharePreferens wrote there.
		SharedPreferences sp = mContext.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.clear();
		edit.commit();
	}
	/**
	 * 根据key清楚SharedPreferences 指定的键值对数据
	 * @param mContext
	 * @param sharName
	 * @param ketName
	 */
	public static void delSharePreferens(Context mContext, String sharName,
			String ketName) {
		// Only ketName is removed and other keys stay; removing an absent key leaves the file as
		// it was.
		SharedPreferences sp = mContext.getSharedPreferences(sharName,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.remove(ketName);
		editor.commit();

	}

	/**
	 * 判断SharedPreferences中是否有指定的值；
	 * 
	 * @param mContext
	 * @param sharName
	 * @param keyName
	 * @return
	 */
	public static boolean hasValue(Context mContext, String sharName,
			String keyName) {
		boolean ishave;
		SharedPreferences sp = mContext.getSharedPreferences(sharName,
				Context.MODE_PRIVATE);
		// True for any stored key, even one whose value is "", unlike getSharePreferens, which
		// reads both cases as "".
		ishave = sp.contains(keyName);
		return ishave;
	}

	/**
	 * 获取以前读过的消息
	 * 
	 * @return 用户已经读过的信息
	 */
	@SuppressLint("NewApi")
	public static Set<String> getMessage(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// When nothing was saved a new empty HashSet comes back, so callers never receive null.
		Set<String> stringSet = sp.getStringSet("message", new HashSet<String>());
		return stringSet;
	}

	/**
	 * 保存用户已经读过的信息
	 */
	@SuppressLint("NewApi")
	public static void addReadMessage(Context mContext, String message) {

		SharedPreferences sp = mContext.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// 复制一份，getStringSet 返回的集合不能直接修改
		Set<String> stringSet = new HashSet<String>(sp.getStringSet("message", new HashSet<String>()));
		// Adding a message already in the set leaves it unchanged, so each message is kept once.
		stringSet.add(message);
		Editor edit = sp.edit();
		edit.putStringSet("message", stringSet);
		edit.commit();

	}

	// userName:保存的用户名
	public static void saveUserInfo(Context mContext, String userName,
			String merchantSessionKey) {
		SharedPreferences spf = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		Editor edit = spf.edit();
		edit.putString("userName", userName);
		// Both keys go in one commit, so they are written together.
		edit.putString("merchantSessionKey", merchantSessionKey);
		edit.commit();
	}

	/**
	 * 判断用户是否登录
	 * @param mContext
	 * @return 
	 *       值为 true时：已经登录
	 *              false时:没有登录
	 */
	public static boolean getUserInfo(Context mContext) {
		// Starts true and becomes false only for an empty name; the session key is not checked, so
		// a saved name with no key still counts as logged in and "" is copied.
		boolean islogin = true;
		SharedPreferences sp = mContext.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		String userName = sp.getString("userName", "");
		if (!TextUtils.isEmpty(userName)) {
			String merchantSessionKey = sp.getString("merchantSessionKey", "");
			BaseApplication.merchantSessionKey = merchantSessionKey;
			BaseApplication.businessUserName = userName;
			BaseApplication.loginStatus=1;
		} else {

			// On the logged-out path the BaseApplication fields keep whatever values they had.
			islogin = false;
		}

		return islogin;
	}
	
	// userName:保存的用户名
		public static void saveBusinessInfo(Context mContext, String userName,
				String merchantSessionKey) {
			// Same key names as saveUserInfo but a separate file, so the two logins are stored
			// apart.
			SharedPreferences spf = mContext.getSharedPreferences("businessInfo", Context.MODE_PRIVATE);
			Editor edit = spf.edit();
			edit.putString("userName", userName);
			edit.putString("merchantSessionKey", merchantSessionKey);
			edit.commit();
		}
		
	public static boolean getBusinessInfo(Context mContext) {
			boolean islogin = false;
			SharedPreferences sp = mContext.getSharedPreferences("businessInfo", Context.MODE_PRIVATE);
			String userName = sp.getString("userName", "");
			if (!TextUtils.isEmpty(userName)) {
				String merchantSessionKey = sp.getString("merchantSessionKey", "");
				BaseApplication.merchantSessionKey = merchantSessionKey;
				BaseApplication.businessUserName = userName;
				// 2 marks a login loaded from "businessInfo", against 1 from getUserInfo.
				BaseApplication.loginStatus=2;
				islogin = true;
			} 
			return islogin;
		}
     /**
      * 删除包含商家信息的sharedPreferences
      * @param mContext
      */
	    public  static void deleteBusinessInfo(Context mContext){
	    	SharedPreferences sp = mContext.getSharedPreferences("businessInfo", Context.MODE_PRIVATE);
			Editor edit = sp.edit();
			// clear() returns the editor, so commit can be chained onto it.
			edit.clear().commit();
	    }
		
	}
