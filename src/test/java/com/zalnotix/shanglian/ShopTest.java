/*
 * Robolectric tests of a shop's details screen, the favourites list and the limited-time offers,
 * run against a backend started before each test with the login cleared. shop() opens
 * ShopDetailsActivity directly and waits for its name. heart() reads which drawable resource the
 * favourite icon came from: detail_heart means not favoured and limited_heart means favoured.
 * collect() taps the icon and waits for the other drawable. Favourites and ratings change server
 * data that later tests see, so the favourites test undoes its additions in finally.
 */
package com.zalnotix.shanglian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.zalnotix.shanglian.activity.CollectShopActivity;
import com.zalnotix.shanglian.activity.LimitedTimeOfferActivity;
import com.zalnotix.shanglian.activity.LoginActivity;
import com.zalnotix.shanglian.activity.MainActivity;
import com.zalnotix.shanglian.activity.MyCouponActivity;
import com.zalnotix.shanglian.activity.ShopDetailsActivity;
import com.zalnotix.shanglian.activity.ShopMapActivity;
import com.zalnotix.shanglian.activity.ShopProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

@RunWith(Host.Runner.class)
public class ShopTest {

	@Before
	public void loggedOut() throws Exception {
		BackendServer.start();
		// BaseApplication's login state is static and outlives a test, so it is cleared before
		// each one.
		BaseApplication.loginStatus = 0;
		BaseApplication.userModel.setMemberSessionKey(null);
	}

	@Test
	public void detailsShowTheShopAndOpenDialerMapProfileCouponsAndNearbyShops() throws Exception {
		ShopDetailsActivity shop = shop("M0004");
		String texts = Host.visibleTexts(shop.getWindow().getDecorView(), new StringBuilder()).toString();
		// (?s) lets . span line breaks, while the feature, phone and address lines must follow
		// each other with exactly these newlines.
		assertTrue(texts, texts.matches("(?s).*华强数码城.*9.8折.*特色: 数码 家电\n电话:0755-83000004\n深圳市福田区华强北路18号.*"));
		// Four texts joined: ' (12)', ' (5)' and ' (3)' from the high, middle and low rating
		// views, then the favourite count 6.
		assertEquals(" (12) (5) (3)6", Host.text(shop, R.id.tv_high_commet) + Host.text(shop, R.id.tv_middle_commet) + Host.text(shop, R.id.tv_low_commet)
				+ Host.text(shop, R.id.tv_collect));
		assertEquals(R.drawable.detail_heart, heart(shop));
		// The icon counts as loaded once its bitmap is 320 pixels wide.
		assertTrue(Host.waitFor(() -> ((BitmapDrawable) ((ImageView) shop.findViewById(R.id.iv_icon)).getDrawable()).getBitmap().getWidth() == 320));

		Host.click(shop, R.id.tv_tel);
		Intent dial = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0755-83000004", dial.getDataString());

		Host.click(shop, R.id.ll_map);
		ShopMapActivity map = Host.next(shop, ShopMapActivity.class);
		MapView mapView = (MapView) map.findViewById(R.id.map_view);
		// The map view's centre pixel, projected back to a position, must equal the shop's
		// coordinates within 1e-4 degrees.
		LatLng centre = mapView.getMap().getProjection().fromScreenLocation(new Point(mapView.getWidth() / 2, mapView.getHeight() / 2));
		assertEquals(22.547, centre.latitude, 1e-4);
		assertEquals(114.088, centre.longitude, 1e-4);

		Host.click(shop, R.id.tv_shop_profile);
		ShopProfileActivity profile = Host.next(shop, ShopProfileActivity.class);
		assertEquals("手机、电脑、数码配件。持商连卡消费享9.8折地铁2号线华强北站09:30-21:30", Host.text(profile, R.id.tv_info)
				+ Host.text(profile, R.id.tv_merch_rule) + Host.text(profile, R.id.tv_bus_line) + Host.text(profile, R.id.tv_time));

		Host.click(shop, R.id.tv_get_ticket);
		Host.next(shop, MyCouponActivity.class);

		ListView nearby = (ListView) shop.findViewById(R.id.lv_ambitus);
		assertEquals(4, nearby.getAdapter().getCount());
		// The first of the four nearby shops opens its own details screen, here 星光影城.
		nearby.getChildAt(0).performClick();
		ShopDetailsActivity next = Host.next(shop, ShopDetailsActivity.class);
		assertTrue(Host.waitFor(() -> Host.text(next, R.id.tv_shop_name).equals("星光影城")));
	}

	@Test
	public void aMemberFavouritesRatesAndPullsToRefresh() throws Exception {
		Host.login("13800138000", "12345678", false);
		ShopDetailsActivity shop = shop("M0009");
		int count = Integer.parseInt(Host.text(shop, R.id.tv_collect));
		// \\D strips the space and the brackets, so ' (12)' gives 12.
		int rated = Integer.parseInt(Host.text(shop, R.id.tv_high_commet).replaceAll("\\D", ""));
		collect(shop, R.drawable.limited_heart);
		assertEquals(String.valueOf(count + 1), Host.text(shop, R.id.tv_collect));

		Host.click(shop, R.id.ll_high_commet);
		assertTrue(Host.waitFor(() -> "点评成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(" (" + (rated + 1) + ")", Host.text(shop, R.id.tv_high_commet));
		// Cleared so that the next wait needs a fresh toast and cannot be satisfied by the first
		// one.
		ShadowToast.reset();
		Host.click(shop, R.id.ll_high_commet);
		assertTrue(Host.waitFor(() -> "点评成功".equals(ShadowToast.getTextOfLatestToast())));
		// 界面只在载入的数上加 1；下拉刷新后显示服务器的数
		assertEquals(" (" + (rated + 1) + ")", Host.text(shop, R.id.tv_high_commet));
		Host.pull(shop.findViewById(R.id.refresh_scrollview));
		// After the pull the server's count shows both ratings, rated + 2.
		assertTrue(Host.waitFor(() -> Host.text(shop, R.id.tv_high_commet).equals(" (" + (rated + 2) + ")")));
		assertEquals(R.drawable.limited_heart, heart(shop));
		assertEquals(String.valueOf(count + 1), Host.text(shop, R.id.tv_collect));

		collect(shop, R.drawable.detail_heart);
		assertEquals(String.valueOf(count), Host.text(shop, R.id.tv_collect));
		// A newly opened details screen shows the same count, so the server holds it too.
		assertEquals(String.valueOf(count), Host.text(shop("M0009"), R.id.tv_collect));
	}

	@Test
	public void loggedOutGetsTheLoginDialogAndAMerchantIsRefused() throws Exception {
		ShopDetailsActivity shop = shop("M0009");
		String count = Host.text(shop, R.id.tv_collect);
		Host.click(shop, R.id.ll_collect);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有登录，请按确定登录", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the queued main-looper work so that the login screen has been started before it is
		// looked for.
		Host.idle();
		Host.next(shop, LoginActivity.class);

		Host.login("M0001", "88888888", true);
		shop = shop("M0009");
		Host.click(shop, R.id.ll_collect);
		assertEquals("该功能只适用于个人用户，请退出登陆", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		Host.click(shop, R.id.ll_low_commet);
		assertEquals("该功能只适用于个人用户，请退出登陆", ShadowToast.getTextOfLatestToast());
		// Neither refused tap changed the favourite count.
		assertEquals(count, Host.text(shop, R.id.tv_collect));
	}

	@Test
	public void favouritesArePagedAndUnfavouritingFromDetailsRemovesTheRow() throws Exception {
		MainActivity main = Host.start();
		Host.login("13800138000", "12345678", false);
		// 收藏到 11 家，两页；测试后取消本测试加的收藏
		List<String> added = new ArrayList<String>();
		try {
			int have = rows(favouriteScreen(main), R.id.lv_collect_shop).size();
			// Shops are tried in order, and only those not yet favoured are added, until 11 are
			// favoured. With 3 already there, 8 are added. Eleven is one more than the page of ten
			// checked below.
			for (String no : new String[] { "M0003", "M0004", "M0005", "M0006", "M0008", "M0009", "M0010", "M0011", "M0012", "M0013", "M0001" }) {
				if (have + added.size() == 11) break;
				ShopDetailsActivity shop = shop(no);
				if (heart(shop) == R.drawable.detail_heart) {
					collect(shop, R.drawable.limited_heart);
					added.add(no);
				}
			}
			CollectShopActivity collect = favouriteScreen(main);
			List<String> rows = rows(collect, R.id.lv_collect_shop);
			assertEquals(10, rows.size());
			ListView list = (ListView) collect.findViewById(R.id.lv_collect_shop);
			// Position 10 is the load-more footer, visible because an eleventh favourite waits on
			// the second page.
			View footer = list.getAdapter().getView(10, null, list);
			assertEquals(View.VISIBLE, footer.getVisibility());
			// a page that fails to come is asked for again on the next tap
			ConnectivityManager net = (ConnectivityManager) collect.getSystemService(Context.CONNECTIVITY_SERVICE);
			android.net.NetworkInfo online = net.getActiveNetworkInfo();
			shadowOf(net).setActiveNetworkInfo(null);
			// This request fails offline, and the next tap must ask for the same page again.
			footer.findViewById(R.id.linear_gengduo).performClick();
			shadowOf(net).setActiveNetworkInfo(online);
			CardTest.toasted("查询失败");
			footer.findViewById(R.id.linear_gengduo).performClick();
			assertTrue(Host.waitFor(() -> rows(collect, R.id.lv_collect_shop).size() == 11));
			// With every favourite loaded, the footer row is hidden.
			assertEquals(View.GONE, list.getAdapter().getView(11, null, list).getVisibility());
			String first = rows.get(0);
			list.performItemClick(list.getChildAt(0), 0, 0);
			// peek, unlike getNextStartedActivityForResult, leaves the intent queued; its
			// merchantNo tells which shop the first row was.
			Intent open = shadowOf(collect).peekNextStartedActivityForResult().intent;
			ShopDetailsActivity shop = Host.next(collect, ShopDetailsActivity.class);
			assertTrue(Host.waitFor(() -> heart(shop) == R.drawable.limited_heart));
			collect(shop, R.drawable.detail_heart);
			// Already unfavoured at this point, so the cleanup must not toggle it back on.
			added.remove(open.getStringExtra("merchantNo"));
			Host.click(shop, R.id.all_title_back_text);
			// Robolectric does not hand the result back between activities by itself, so it is
			// delivered here with the details screen's result code.
			shadowOf(collect).receiveResult(open, shadowOf(shop).getResultCode(), null);
			Host.idle();
			List<String> after = rows(collect, R.id.lv_collect_shop);
			assertEquals(10, after.size());
			// Eleven favourites less the removed one leave ten rows, and the first shop is no
			// longer among them.
			assertTrue(!after.contains(first));
		} finally {
			// collect() toggles, so each shop this test added is unfavoured again, even when an
			// assertion failed.
			for (String no : added)
				collect(shop(no), R.drawable.detail_heart);
		}
	}

	@Test
	public void limitedTimeOffersArePagedNearestFirst() throws Exception {
		MainActivity main = Host.start();
		Activity home = Host.showTab(main);
		Host.click(home, R.id.tv_more_discount);
		LimitedTimeOfferActivity offers = Host.next(home, LimitedTimeOfferActivity.class);
		assertTrue(Host.waitFor(() -> rows(offers, R.id.lv_limitedtimeoffer).size() > 0));
		assertEquals(Arrays.asList("福华百货", "粤味轩", "快捷洗车", "福中加油站", "莲花山酒店"), rows(offers, R.id.lv_limitedtimeoffer));
		// Pages hold five shops, and the footer sits at index 5, then 10, then 13 as pages are
		// appended.
		ListView list = (ListView) offers.findViewById(R.id.lv_limitedtimeoffer);
		// 加载更多 appends the next page below the shops shown
		list.getAdapter().getView(5, null, list).findViewById(R.id.linear_gengduo).performClick();
		assertTrue(Host.waitFor(() -> rows(offers, R.id.lv_limitedtimeoffer).size() == 10));
		assertEquals(Arrays.asList("福华百货", "粤味轩", "快捷洗车", "福中加油站", "莲花山酒店", "彩田加油站", "星光影城", "华强数码", "家政生活", "东门美食"),
				rows(offers, R.id.lv_limitedtimeoffer));
		list.getAdapter().getView(10, null, list).findViewById(R.id.linear_gengduo).performClick();
		assertTrue(Host.waitFor(() -> rows(offers, R.id.lv_limitedtimeoffer).size() == 13));
		assertEquals(Arrays.asList("滨海加油站", "海岸超市", "海岸书城"), rows(offers, R.id.lv_limitedtimeoffer).subList(10, 13));
		// past the last page: the shops and their 加载更多 row stay
		list.getAdapter().getView(13, null, list).findViewById(R.id.linear_gengduo).performClick();
		CardTest.loaded();
		// Unlike the favourites list, a request past the last page leaves the count at 13 and the
		// footer row still present.
		assertEquals(13, rows(offers, R.id.lv_limitedtimeoffer).size());
		assertTrue(list.getAdapter().getView(13, null, list).findViewById(R.id.linear_gengduo) != null);
	}

	/** The shop's details as its lists open them, once loaded. */
	private static ShopDetailsActivity shop(String merchantNo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailsActivity.class);
		intent.putExtra("merchantNo", merchantNo);
		intent.putExtra("platform", "1");
		ShopDetailsActivity shop = Robolectric.buildActivity(ShopDetailsActivity.class, intent).setup().get();
		assertTrue(Host.waitFor(() -> Host.text(shop, R.id.tv_shop_name).length() > 0));
		return shop;
	}

	private static CollectShopActivity favouriteScreen(MainActivity main) {
		Host.click(main, R.id.rb_myinfo);
		Activity mine = Host.showTab(main);
		Host.click(mine, R.id.tv_collect_shop);
		CollectShopActivity collect = Host.next(mine, CollectShopActivity.class);
		// The wait also ends on the 暂无更多数据 toast, which covers a user with no favourites.
		assertTrue(Host.waitFor(() -> ((ListView) collect.findViewById(R.id.lv_collect_shop)).getAdapter() != null
				|| "暂无更多数据".equals(ShadowToast.getTextOfLatestToast())));
		return collect;
	}

	/** Shop names of the list's rows, without the load-more row. */
	private static List<String> rows(Activity screen, int id) {
		ListView list = (ListView) screen.findViewById(id);
		List<String> rows = new ArrayList<String>();
		// getCount() - 1 leaves out the last row, which is taken to be the footer; without an
		// adapter the result is empty.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - 1; i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_shop_name)).getText().toString());
		return rows;
	}

	/** Taps the heart and waits for the answer to change it. */
	private static void collect(ShopDetailsActivity shop, int heartAfter) {
		Host.click(shop, R.id.ll_collect);
		assertTrue(Host.waitFor(() -> heart(shop) == heartAfter));
	}

	private static int heart(ShopDetailsActivity shop) {
		// Robolectric's drawable shadow tells which resource id the icon was loaded from.
		return shadowOf(((ImageView) shop.findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId();
	}

}
