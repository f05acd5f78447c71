/*
 * Callback that delivers a single UserModel through getUserInfo.
 */
package com.zalnotix.shanglian.listener;

import com.zalnotix.shanglian.model.UserModel;

public interface UserModelListener {
	public void getUserInfo(UserModel userModel);
}
