/*
 * Reaches the oil station list from the home grid, opens the map from a list row, and checks that
 * the map's markers, its card pager and its centre stay in step. NAMES[k] and AT[k] describe the
 * station behind card k, whose text starts with k + 1. The helpers read the shown card, the map
 * centre through the projection, and marker titles from the map's overlays via Host.field.
 */
package com.zalnotix.shanglian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.zalnotix.shanglian.activity.OilListActivity;
import com.zalnotix.shanglian.map.OilMapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(Host.Runner.class)
public class OilMapTest {
	/**
	 * ME is where the home arrow recentres the map, and it is one end of the route.
	 */
	private static final LatLng ME = new LatLng(22.5431, 114.0579);
	private static final String[] NAMES = { "福中加油站", "彩田加油站", "滨海加油站", "中石化福田中心加油站", "中石油益田路加油站", "中海油彩田加油站",
			"壳牌皇岗加油站", "中石化石厦加油站" };
	private static final LatLng[] AT = { new LatLng(22.535, 114.062), new LatLng(22.55, 114.07), new LatLng(22.52, 113.95),
			new LatLng(22.5462, 114.0621), new LatLng(22.5381, 114.0552), new LatLng(22.5527, 114.0668), new LatLng(22.5336, 114.0703),
			new LatLng(22.5268, 114.0481) };
	private OilMapActivity map;

	@Before
	public void notAMerchant() {
		// loginStatus is set to 0 before each test.
		BaseApplication.loginStatus = 0;
	}

	@Test
	public void aStationOfTheListOpensTheMapWithTheStationsAroundMe() throws Exception {
		Activity home = Host.showTab(Host.start());
		GridView grid = (GridView) home.findViewById(R.id.adds_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		OilListActivity list = Host.next(home, OilListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.lv_oil);
		assertTrue(Host.waitFor(() -> rows.getAdapter() != null));
		assertEquals(3, rows.getAdapter().getCount());
		// getView builds row 2 directly, since the third row may not be laid out.
		assertTrue(texts(rows.getAdapter().getView(2, null, rows)).startsWith("滨海加油站\n11.38KM\n"));
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		map = Host.next(list, OilMapActivity.class);
		ViewPager cards = (ViewPager) map.findViewById(R.id.view_page);
		assertTrue(Host.waitFor(() -> cards.getAdapter() != null));
		// 列表的三站在前（带商圈优惠），再是我附近搜到的五个加油站；每站一个有名字的标记
		assertEquals(Arrays.asList(NAMES), markers());
		// Card index 2 is numbered "3." on screen.
		assertTrue(texts(card()), texts(card()).startsWith("3.滨海加油站\n11.38千米\n") && texts(card()).contains("加入商圈活动"));
		assertAt(AT[2], centre());
		// The pager is walked up to 7 and back down to 0, so every move in both directions must
		// recentre the map.
		for (int k : new int[] { 3, 4, 5, 6, 7, 6, 5, 4, 3, 2, 1, 0 }) {
			cards.setCurrentItem(k);
			Host.idle();
			assertTrue(k + ": " + texts(card()), texts(card()).startsWith((k + 1) + "." + NAMES[k] + "\n"));
			assertAt(AT[k], centre());
		}

		// Tapping the last station's marker selects its card and opens an info window, which is
		// read through private fields.
		tap(AT[7]);
		assertEquals(7, cards.getCurrentItem());
		assertEquals("中石化石厦加油站\n", texts((View) Host.field(Host.field(Host.field(mapView().getMap(), "infoWindow"), "bitmap"), "view")));
		assertAt(AT[7], centre());

		// 到这去：路线的起终点加到地图上，地图移到两点之间；再点时旧路线移除
		for (int i = 0; i < 2; i++) {
			card().findViewById(R.id.daozhequ).performClick();
			Host.idle();
			// The 10 markers are the 8 stations plus the route's two ends, and the second click
			// still gives 10.
			assertEquals(10, markers().size());
			// The centre is the midpoint of ME and AT[7]: latitude (22.5431 + 22.5268) / 2 =
			// 22.53495, longitude (114.0579 + 114.0481) / 2 = 114.053.
			assertAt(new LatLng((ME.latitude + AT[7].latitude) / 2, (ME.longitude + AT[7].longitude) / 2), centre());
		}
		Host.click(map, R.id.imgbtn_home_arrow);
		assertAt(ME, centre());

		// Opened from the list's map button, the map shows only the five nearby stations, and card
		// 1 is the first of them.
		Host.click(list, R.id.btn_look_map);
		map = Host.next(list, OilMapActivity.class);
		assertTrue(Host.waitFor(() -> ((ViewPager) map.findViewById(R.id.view_page)).getAdapter() != null));
		assertEquals(Arrays.asList(NAMES).subList(3, 8), markers());
		assertTrue(texts(card()).startsWith("1.中石化福田中心加油站\n"));
	}

	/** The card shown. */
	private View card() {
		// The pager keeps neighbouring pages as children, so the shown card is the one whose text
		// starts with the current number; the result is null if none is laid out.
		ViewPager cards = (ViewPager) map.findViewById(R.id.view_page);
		for (int i = 0; i < cards.getChildCount(); i++)
			if (texts(cards.getChildAt(i)).startsWith((cards.getCurrentItem() + 1) + ".")) return cards.getChildAt(i);
		return null;
	}

	private static String texts(View view) {
		return view == null ? "" : Host.visibleTexts(view, new StringBuilder()).toString();
	}

	private MapView mapView() {
		return (MapView) map.findViewById(R.id.oilmap_view);
	}

	private LatLng centre() {
		MapView view = mapView();
		// The MapView's screen midpoint is projected back to a LatLng.
		return view.getMap().getProjection().fromScreenLocation(new Point(view.getWidth() / 2, view.getHeight() / 2));
	}

	private static void assertAt(LatLng expected, LatLng actual) {
		// Allows 1e-4 degrees of tolerance on each axis.
		assertEquals(expected.latitude, actual.latitude, 1e-4);
		assertEquals(expected.longitude, actual.longitude, 1e-4);
	}

	/** Taps the map where the point is shown. */
	private void tap(LatLng at) {
		// DOWN and UP 50 ms apart at one point form a tap, not a drag or a long press.
		Point p = mapView().getMap().getProjection().toScreenLocation(at);
		long t = SystemClock.uptimeMillis();
		mapView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		mapView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
		Host.idle();
	}

	/** The titles of the markers on the map. */
	@SuppressWarnings("unchecked")
	private List<String> markers() {
		// Titles come in overlay order, which the test compares against NAMES.
		List<String> all = new ArrayList<String>();
		for (Object o : (List<Object>) Host.field(mapView().getMap(), "overlays"))
			if (o instanceof Marker) all.add(((Marker) o).getTitle());
		return all;
	}

}
