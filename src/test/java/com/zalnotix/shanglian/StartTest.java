/*
 * Starts the app, waits for the home section and checks that a set of expected texts, the tab
 * labels among them, appears somewhere in the window's visible text.
 */
package com.zalnotix.shanglian;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zalnotix.shanglian.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Host.Runner.class)
public class StartTest {

	@Test
	public void startShowsTheHomeScreen() throws Exception {
		MainActivity main = Host.start();
		View screen = main.getWindow().getDecorView();
		assertTrue(Host.waitFor(() -> Host.showTab(main).findViewById(R.id.linear_carefully).isShown()));
		String texts = Host.visibleTexts(screen, new StringBuilder()).toString();
		for (String text : new String[] { "深圳市", "加油服务", "商连卡", "限时优惠", "精选", "搜索", "商连", "我的" }) {
			assertTrue(text + " in " + texts, texts.contains(text));
		}
	}
}
