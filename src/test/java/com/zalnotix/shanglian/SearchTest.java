/*
 * Robolectric tests of the search tab reached through MainActivity. After each action (a tap, a
 * keyword search or a drop-down pick) the test waits until shown() reports the list back and all
 * five drop-down adapters set. The helpers share the fields main and search, which must be set
 * first, by openSearch or by the test itself. Drop-down rows are read from Robolectric's latest
 * popup window, so each popup is dismissed before the next label is tapped.
 */
package com.zalnotix.shanglian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnotix.shanglian.activity.MainActivity;
import com.zalnotix.shanglian.activity.SearchActivity;
import com.zalnotix.shanglian.activity.ShopDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(Host.Runner.class)
public class SearchTest {
	/**
	 * Set anew by each test; rows, pick, dropDown, more and shown all read search, so none of them
	 * may run before it is assigned.
	 */
	private MainActivity main;
	private SearchActivity search;

	@Test
	public void nearbyMerchantsComeFiveAtATimeUntilNoMore() throws Exception {
		openSearch();
		// The first page holds five merchants, and more() appends the next page below them rather
		// than replacing them, so the list grows 5, 10, 13.
		assertEquals(Arrays.asList("福华百货", "粤味轩", "快捷洗车", "福中加油站", "莲花山酒店"), rows());
		assertEquals("点击加载更多", Host.text(search, R.id.soso_gengduo));
		more();
		assertEquals(10, rows().size());
		assertEquals("东门美食", rows().get(9));
		more();
		assertEquals(Arrays.asList("滨海加油站", "海岸超市", "海岸书城"), rows().subList(10, 13));
		// The third page brings only three merchants, fewer than five, and the footer then
		// switches to the no-more text.
		assertEquals("亲,没有更多的的商户了!", Host.text(search, R.id.soso_gengduo));
		// a new keyword counts its pages from 1 again
		Host.type(main, R.id.et_search, "福田");
		Host.click(main, R.id.iv_search);
		assertTrue(Host.waitFor(this::shown));
		assertEquals(5, rows().size());
		more();
		// Index 4 is the last row of the five-row first 福田 page, so the three rows after it show
		// that the second page was added.
		assertEquals(Arrays.asList("莲花山酒店", "彩田加油站", "星光影城", "华强数码"), rows().subList(4, 8));
	}

	@Test
	public void dropDownsNarrowTheListAndShowCounts() throws Exception {
		openSearch();
		// The all-categories count is the sum of the others: 2+2+1+1+1+1+4+1 = 13.
		assertEquals(Arrays.asList("*全部分类 ( 13 )", "百货商超 ( 2 )", "餐饮美食 ( 2 )", "娱乐休闲 ( 1 )", "生活服务 ( 1 )",
				"文体教育 ( 1 )", "酒店票务 ( 1 )", "汽车服务 ( 4 )", "数码家电 ( 1 )"), dropDown(R.id.soso_classify));
		pick(R.id.soso_classify, "汽车服务");
		assertEquals(Arrays.asList("快捷洗车", "福中加油站", "彩田加油站", "滨海加油站"), rows());
		// Area counts follow the chosen category: 3+0+1 = 4, the four car-service rows above.
		assertEquals(Arrays.asList("*全部区域 ( 4 )", "福田区 ( 3 )", "罗湖区 ( 0 )", "南山区 ( 1 )"), dropDown(R.id.soso_area));
		pick(R.id.soso_area, "南山区");
		assertEquals(Arrays.asList("滨海加油站"), rows());
		pick(R.id.soso_classify, "全部分类");
		assertEquals(Arrays.asList("滨海加油站", "海岸超市", "海岸书城"), rows());
		pick(R.id.soso_area, "全部区域");
		pick(R.id.soso_shanglian, "加油卡");
		assertEquals(Arrays.asList("快捷洗车", "福中加油站", "彩田加油站", "滨海加油站"), rows());
		pick(R.id.soso_shanglian, "全部类型");
		pick(R.id.ll_soso_circle, "海岸城");
		assertEquals(Arrays.asList("滨海加油站", "海岸超市", "海岸书城"), rows());
		pick(R.id.ll_soso_circle, "全部商圈");
		pick(R.id.soso_distance, "人气最高");
		assertEquals(Arrays.asList("粤味轩", "莲花山酒店", "福华百货"), rows().subList(0, 3));
	}

	@Test
	public void gridKeywordAndNoResultThenARowOpensTheShop() throws Exception {
		openSearch();
		GridView grid = (GridView) search.findViewById(R.id.soso_grid);
		// Position 6 is the seventh grid cell, which the next assertion shows to be 汽车服务, the
		// seventh category after 全部分类 in the drop-down listed earlier.
		grid.performItemClick(grid.getChildAt(6), 6, 6);
		assertTrue(Host.waitFor(this::shown));
		assertEquals("汽车服务", Host.text(search, R.id.soso_classify));
		assertEquals(Arrays.asList("快捷洗车", "福中加油站", "彩田加油站", "滨海加油站"), rows());

		Host.type(main, R.id.et_search, "不存在的店");
		Host.click(main, R.id.iv_search);
		assertTrue(Host.waitFor(this::shown));
		assertEquals("没有找到您想要的商户!", Host.text(search, R.id.soso_gengduo));
		assertTrue(search.findViewById(R.id.iv_search_no).isShown());
		assertEquals("分类", Host.text(search, R.id.soso_classify));

		Host.type(main, R.id.et_search, "粤菜");
		Host.click(main, R.id.iv_search);
		assertTrue(Host.waitFor(this::shown));
		assertEquals(Arrays.asList("粤味轩"), rows());
		assertEquals("亲,没有更多的的商户了!", Host.text(search, R.id.soso_gengduo));
		ListView list = (ListView) search.findViewById(R.id.soso_listView);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity shop = Host.next(search, ShopDetailsActivity.class);
		assertTrue(Host.waitFor(() -> Host.text(shop, R.id.tv_shop_name).equals("粤味轩酒家")));
	}

	@Test
	public void aBusinessCircleChosenOnJingxuanFiltersTheSearchTab() throws Exception {
		main = Host.start();
		Activity home = Host.showTab(main);
		// The tap is made only once the banner has a click listener, because a tap made before the
		// home data arrives would meet no listener.
		assertTrue(Host.waitFor(() -> home.findViewById(R.id.img_limit_business_area3).hasOnClickListeners()));
		Host.click(home, R.id.img_limit_business_area3);
		search = (SearchActivity) Host.showTab(main);
		assertTrue(Host.waitFor(this::shown));
		assertEquals("海岸城", Host.text(search, R.id.tv_soso_circle));
		assertEquals(Arrays.asList("滨海加油站", "海岸超市", "海岸书城"), rows());
		// The asterisk marks the row drawn in the selection colour, so the circle chosen on the
		// home tab carries over to this drop-down.
		assertTrue(dropDown(R.id.ll_soso_circle).contains("*海岸城"));
	}

	@Test
	public void refreshAfterAFailedPageStartsAgainAtPageOneWithTheCardTypeKept() throws Exception {
		openSearch();
		pick(R.id.soso_shanglian, "商连卡");
		assertEquals(5, rows().size());
		ConnectivityManager net = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = net.getActiveNetworkInfo();
		// Clearing the active network info makes the device look offline to the app for the next
		// tap.
		shadowOf(net).setActiveNetworkInfo(null);
		Host.click(search, R.id.linear_gengduo);
		assertTrue(search.findViewById(R.id.btn_refresh).isShown());
		shadowOf(net).setActiveNetworkInfo(online);
		// The old adapter is kept so that the wait below can tell the drop-down lists were built
		// again.
		Object cardTypes = Host.field(search, "shanglianAdapter");
		Host.click(search, R.id.btn_refresh);
		assertTrue(Host.waitFor(() -> shown() && Host.field(search, "shanglianAdapter") != cardTypes));
		assertEquals(Arrays.asList("福华百货", "粤味轩", "快捷洗车", "福中加油站", "莲花山酒店"), rows());
		assertTrue(dropDown(R.id.soso_shanglian).contains("*商连卡"));
		more();
		assertEquals(Arrays.asList("彩田加油站", "星光影城", "华强数码", "家政生活", "东门美食"), rows().subList(5, 10));
	}

	@Test
	public void aCategoryTappedBeforeTheCategoryListCameStillFilters() throws Exception {
		main = Host.start();
		// 搜索 opened offline gets no drop-down lists; back online, a keyword search shows the grid
		ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = net.getActiveNetworkInfo();
		// Offline while the tab opens, so no drop-down adapter is created, as the null check
		// further down confirms.
		shadowOf(net).setActiveNetworkInfo(null);
		Host.click(main, R.id.rb_search);
		search = (SearchActivity) Host.showTab(main);
		shadowOf(net).setActiveNetworkInfo(online);
		Host.type(main, R.id.et_search, "加油");
		Host.click(main, R.id.iv_search);
		assertTrue(Host.waitFor(() -> search.findViewById(R.id.scrollView_content).isShown()));
		assertTrue(Host.field(search, "cassifyadapter") == null);
		Host.click(search, R.id.soso_classify);
		GridView grid = (GridView) search.findViewById(R.id.soso_grid);
		grid.performItemClick(grid.getChildAt(6), 6, 6);
		assertTrue(Host.waitFor(() -> rows().equals(Arrays.asList("快捷洗车", "福中加油站", "彩田加油站", "滨海加油站"))));
		assertEquals("汽车服务", Host.text(search, R.id.soso_classify));
	}

	/**
	 * Starts the app, switches to the search tab and waits for its first page and its drop-down
	 * lists.
	 */
	private void openSearch() throws Exception {
		main = Host.start();
		Host.click(main, R.id.rb_search);
		search = (SearchActivity) Host.showTab(main);
		assertTrue(Host.waitFor(this::shown));
	}

	/** The list is shown again after a request and all drop-downs hold their lists. */
	private boolean shown() {
		// These are SearchActivity field names read through Host.field, spelled as they are there;
		// renaming one of those fields breaks every wait in this class.
		for (String name : new String[] { "cassifyadapter", "areaAdapter", "shanglianAdapter", "distanceAdapter", "circleAdapter" })
			if (Host.field(search, name) == null) return false;
		return search.findViewById(R.id.scrollView_content).isShown() && search.findViewById(R.id.linear_gengduo).isShown();
	}

	/** The rows of the drop-down opened by the label, as shown: name, for some the count, * before the one in the selection colour. */
	private List<String> dropDown(int label) {
		Host.click(search, label);
		ListView list = popupList();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row, so its text and colour come
			// from the adapter's current state, not from a recycled view.
			View row = list.getAdapter().getView(i, null, list);
			boolean chosen = ((TextView) row.findViewById(R.id.text1)).getCurrentTextColor() == search.getResources().getColor(R.color.bg_red);
			// The newlines between the row's texts are removed, so a name and its count read as
			// one string, such as 百货商超 ( 2 ).
			rows.add((chosen ? "*" : "") + Host.visibleTexts(row, new StringBuilder()).toString().trim().replace("\n", ""));
		}
		// Dismissed so that the next label tap opens a new popup, which getLatestPopupWindow then
		// returns.
		popupWindow().dismiss();
		return rows;
	}


	/**
	 * Opens the drop-down under label, clicks the row whose text1 equals name exactly (the name
	 * without its count) and waits for the list to reload.
	 */
	private void pick(int label, String name) {
		// 分类 and 区域 reload each other's list with new counts
		String other = label == R.id.soso_classify ? "areaAdapter" : label == R.id.soso_area ? "cassifyadapter" : "distanceAdapter";
		Object before = Host.field(search, other);
		Host.click(search, label);
		ListView list = popupList();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.text1)).getText().toString().equals(name)) {
				list.performItemClick(row, i, i);
				assertTrue(Host.waitFor(() -> shown() && (Host.field(search, other) != before || other.equals("distanceAdapter"))));
				return;
			}
		}
		throw new AssertionError(name + " not in the drop-down");
	}

	private static android.widget.PopupWindow popupWindow() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static ListView popupList() {
		return (ListView) popupWindow().getContentView().findViewById(R.id.soso_drop_listview);
	}

	private void more() {
		Host.click(search, R.id.linear_gengduo);
		assertTrue(Host.waitFor(this::shown));
	}

	private List<String> rows() {
		ListView list = (ListView) search.findViewById(R.id.soso_listView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.distance_name)).getText().toString());
		return rows;
	}

}
