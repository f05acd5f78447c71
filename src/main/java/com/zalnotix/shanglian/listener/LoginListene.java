/*
 * Callback that receives a login result as an integer state and a message.
 */
package com.zalnotix.shanglian.listener;

public interface LoginListene {
	public void onLogin(int state,String message);
}
