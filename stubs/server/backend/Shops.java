// Stand-in for the app's backend: merchants (search, details, favourites, ratings, filter lists),
// business circles, banners and offer pictures, coupons, the merchant's login and trades.
package backend;

import static backend.Accounts.row;
import static backend.BackendServer.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

class Shops {
	/** 没有坐标时的中心：深圳市民中心 */
	static final double[] CITY = { 114.0579, 22.5431 };

	/** BQM002 附近商户：过滤、关键字、服务、范围内、排序、分页 */
	static Map<String, Object> search(Map<String, String> q) {
		double[] at = center(q);
		if (at == null) {
			Map<String, Object> r = fail("坐标参数错误");
			r.put("totalCount", "0");
			r.put("detail", new ArrayList<Object>());
			return r;
		}
		double scope = num(q, "scope", 5000) / 1000.0;
		String kw = p(q, "keyword").toLowerCase(), service = p(q, "merchantService");
		String industry = p(q, "industryType"), district = p(q, "district"), circle = p(q, "circleId");
		String cardType = Accounts.typeName(p(q, "cardType")).isEmpty() ? "" : p(q, "cardType");
		List<Data.Merchant> list = new ArrayList<Data.Merchant>();
		for (Data.Merchant m : data.merchants) {
			String text = (m.merchantName + m.merchantAbb + m.keyword + m.address + m.district
					+ circleName(m.circleId) + categoryName(m.industryType)).toLowerCase();
			if (km(at, m) <= scope && (service.isEmpty() || m.services.contains(service))
					&& text.contains(kw)
					&& (industry.isEmpty() || "0".equals(industry) || industry.equals(m.industryType))
					&& (district.isEmpty() || "全部区域".equals(district) || district.equals(m.district))
					&& (circle.isEmpty() || "0".equals(circle) || circle.equals(m.circleId))
					&& (cardType.isEmpty() || m.cardTypes.contains(cardType))) {
				list.add(m);
			}
		}
		// 排序：1 我常去的，3 人气最高，其余按距离
		String sort = p(q, "distance");
		Comparator<Data.Merchant> byKm = Comparator.comparingDouble(m -> km(at, m));
		Data.Member me = member(q);
		if ("1".equals(sort) && me != null) {
			list.sort(Comparator.comparingInt((Data.Merchant m) -> -visits(me, m.merchantNo)).thenComparing(byKm));
		} else if ("3".equals(sort)) {
			list.sort(Comparator.comparingInt((Data.Merchant m) -> -(m.good + collectNum(m))).thenComparing(byKm));
		} else {
			list.sort(byKm);
		}
		List<Object> detail = new ArrayList<Object>();
		for (Data.Merchant m : page(list, q, 5)) {
			detail.add(shopRow(m, at));
		}
		Map<String, Object> r = ok();
		r.put("totalCount", String.valueOf(list.size()));
		r.put("detail", detail);
		return r;
	}

	/** BQM004 商户详情 */
	static Map<String, Object> details(Map<String, String> q) {
		Data.Merchant m = merchant(p(q, "merchantNo"));
		if (m == null) {
			return fail("商户不存在");
		}
		Data.Member me = member(q);
		Map<String, Object> d = shopRow(m, new double[] { m.lng, m.lat });
		d.remove("rangKM");
		d.put("merchantPicUrl", img("shop_" + m.merchantNo));
		d.put("area", m.district);
		d.put("merchantFeature", m.feature);
		d.put("merchRule", m.merchRule);
		d.put("serviceTime", m.serviceTime);
		d.put("collectNum", String.valueOf(collectNum(m)));
		d.put("collecStatus", me != null && me.favourites.contains(m.merchantNo) ? "1" : "0");
		d.put("goodCommNum", String.valueOf(m.good));
		d.put("normalCommNum", String.valueOf(m.normal));
		d.put("badCommNum", String.valueOf(m.bad));
		List<Object> offers = new ArrayList<Object>();
		for (Data.Offer o : m.offers) {
			offers.add(row("startTime", o.startTime, "endTime", o.endTime, "preferentialIntro", o.intro));
		}
		d.put("preferentials", offers);
		// 周边商户：3 公里内最近的 4 家
		List<Data.Merchant> near = new ArrayList<Data.Merchant>();
		for (Data.Merchant x : data.merchants) {
			if (x != m && km(new double[] { m.lng, m.lat }, x) <= 3) {
				near.add(x);
			}
		}
		near.sort(Comparator.comparingDouble(x -> km(new double[] { m.lng, m.lat }, x)));
		List<Object> ambitus = new ArrayList<Object>();
		for (Data.Merchant x : near.subList(0, Math.min(4, near.size()))) {
			ambitus.add(row("shortName", x.merchantAbb, "merchantNo", x.merchantNo, "discount", x.discount,
					"platformFlag", "1"));
		}
		d.put("ambitus", ambitus);
		List<Object> detail = new ArrayList<Object>();
		detail.add(d);
		Map<String, Object> r = ok();
		r.put("detail", detail);
		return r;
	}

	/** BQM005 我收藏的商户 */
	static Map<String, Object> favourites(Map<String, String> q) {
		Data.Member me = loggedIn(q);
		double[] at = center(q);
		List<Object> details = new ArrayList<Object>();
		for (String no : page(me.favourites, q, 10)) {
			details.add(shopRow(merchant(no), at == null ? CITY : at));
		}
		Map<String, Object> r = ok();
		r.put("totalCount", String.valueOf(me.favourites.size()));
		r.put("details", details);
		return r;
	}

	/** BQM006 最近消费过的商户（会员已绑定卡上的交易，每家取最近一次） */
	static Map<String, Object> lastSpending(Map<String, String> q) {
		Data.Member me = loggedIn(q);
		Map<String, String> last = new HashMap<String, String>();
		for (String no : me.cards) {
			for (Data.Tx tx : Accounts.card(no).transactions) {
				if (merchant(tx.merchantNo) != null && tx.time.compareTo(last.getOrDefault(tx.merchantNo, "")) > 0) {
					last.put(tx.merchantNo, tx.time);
				}
			}
		}
		List<String> nos = new ArrayList<String>(last.keySet());
		nos.sort(Comparator.comparing((String no) -> last.get(no)).reversed());
		List<Object> details = new ArrayList<Object>();
		for (String no : page(nos, q, 20)) {
			Data.Merchant m = merchant(no);
			details.add(row("merchantNo", no, "merchantName", m.merchantName, "merchantAbb", m.merchantAbb,
					"consumeTime", last.get(no), "logoUrl", img("logo_" + no), "consumeSite", m.address));
		}
		Map<String, Object> r = ok();
		r.put("details", details);
		return r;
	}

	/** BQM007 商圈 */
	static Map<String, Object> circles(Map<String, String> q) {
		List<Object> details = new ArrayList<Object>();
		for (Data.Circle c : data.circles) {
			details.add(row("circleId", c.circleId, "circleName", c.circleName, "circleLogo", img("circle_" + c.circleId)));
		}
		Map<String, Object> r = ok();
		r.put("details", details);
		return r;
	}

	/**
	 * BM0017 筛选列表：1 卡类型，3 排序，2 分类，4 区域。extensionInfo 里给了 industryType 时回该分类下各区域的数量，
	 * 给了 district 时回该区域内各分类的数量。
	 */
	static Map<String, Object> filters(Map<String, String> q) {
		Map<String, String> ext = new HashMap<String, String>();
		try {
			Map<?, ?> e = new Gson().fromJson(p(q, "extensionInfo"), Map.class);
			if (e != null) {
				for (Map.Entry<?, ?> x : e.entrySet()) {
					ext.put(String.valueOf(x.getKey()), x.getValue() == null ? "" : String.valueOf(x.getValue()));
				}
			}
		} catch (RuntimeException e) {
			return fail("请求参数格式错误");
		}
		String type = p(q, "dataType"), industry = ext.getOrDefault("industryType", ""),
				district = ext.getOrDefault("district", "");
		if ("0".equals(industry)) {
			industry = "";
		}
		List<Object> details = new ArrayList<Object>();
		if ("1".equals(type)) {
			for (Data.Item t : data.cardTypes) {
				int n = 0;
				for (Data.Merchant m : data.merchants) {
					n += m.cardTypes.contains(t.key) ? 1 : 0;
				}
				details.add(row("dataKey", t.key, "dataValue", t.name, "statisticsCount", String.valueOf(n)));
			}
		} else if ("3".equals(type)) {
			for (Data.Item t : data.sorts) {
				details.add(row("dataKey", t.key, "dataValue", t.name, "statisticsCount", ""));
			}
		} else if (("2".equals(type) || "4".equals(type)) && (!industry.isEmpty() || "4".equals(type) && district.isEmpty())) {
			for (Data.Item d : data.districts) {
				int n = 0;
				for (Data.Merchant m : data.merchants) {
					n += d.name.equals(m.district) && (industry.isEmpty() || industry.equals(m.industryType)) ? 1 : 0;
				}
				details.add(row("dataKey", d.key, "dataValue", d.name, "statisticsCount", String.valueOf(n)));
			}
		} else if ("2".equals(type) || "4".equals(type)) {
			if ("全部区域".equals(district)) {
				district = "";
			}
			for (Data.Item c : data.categories) {
				int n = 0;
				for (Data.Merchant m : data.merchants) {
					n += c.key.equals(m.industryType) && (district.isEmpty() || district.equals(m.district)) ? 1 : 0;
				}
				details.add(row("dataKey", c.key, "dataValue", c.name, "statisticsCount", String.valueOf(n)));
			}
		} else {
			return fail("数据类型不存在");
		}
		Map<String, Object> r = ok();
		r.put("details", details);
		return r;
	}

	/** BM0019 收藏（actionType 1）或取消收藏（0） */
	static Map<String, Object> collect(Map<String, String> q) {
		Data.Member me = member(q);
		if (me == null) {
			return fail("请先登录");
		}
		String no = p(q, "merchNo");
		if (merchant(no) == null) {
			return fail("商户不存在");
		}
		if ("1".equals(p(q, "actionType"))) {
			if (!me.favourites.contains(no)) {
				me.favourites.add(0, no);
			}
		} else {
			me.favourites.remove(no);
		}
		return ok();
	}

	/** BM0020 点评：1 好评，2 中评，3 差评 */
	static Map<String, Object> rate(Map<String, String> q) {
		if (member(q) == null) {
			return fail("请先登录");
		}
		Data.Merchant m = merchant(p(q, "merchNo"));
		if (m == null) {
			return fail("商户不存在");
		}
		switch (p(q, "commResult")) {
		case "1": m.good++; break;
		case "2": m.normal++; break;
		case "3": m.bad++; break;
		default: return fail("点评参数错误");
		}
		return ok();
	}

	/** BM0011 轮播广告、BM0014 广告推荐 */
	static Map<String, Object> pictures(List<Data.Picture> list, String key, String marketingType) {
		List<Object> details = new ArrayList<Object>();
		for (Data.Picture pic : list) {
			if (marketingType == null || marketingType.isEmpty() || marketingType.equals(pic.marketingType)) {
				details.add(row("title", pic.title, "link", pic.link, key, img(pic.picture)));
			}
		}
		Map<String, Object> r = ok();
		r.put("details", details);
		return r;
	}

	/** BQM008 优惠券：登录会员的券（带状态），否则可领取的券（状态 0） */
	static Map<String, Object> coupons(Map<String, String> q) {
		Data.Member me = member(q);
		List<Object> details = new ArrayList<Object>();
		for (Data.Coupon c : data.coupons) {
			String status = "0";
			if (me != null) {
				for (Data.MyCoupon mc : me.coupons) {
					status = mc.batchId.equals(c.batchId) ? mc.status : status;
				}
			}
			if (me != null && !"0".equals(p(q, "couponStatus")) ? !"0".equals(status) : "0".equals(status)) {
				details.add(row("couponAmt", String.valueOf(c.amount), "descibe", c.describe, "startTime", c.startTime,
						"endTime", c.endTime, "couponStatus", status, "couponBatchID", c.batchId,
						"couponLogo", img("coupon_" + c.batchId)));
			}
		}
		Map<String, Object> r = ok();
		r.put("details", details);
		return r;
	}

	/** BM0024 商户登录 */
	static Map<String, Object> merchantLogin(Map<String, String> q) {
		for (Data.MerchantAccount a : data.merchantAccounts) {
			if (a.username.equals(p(q, "username")) && a.password.equals(p(q, "userPwd"))) {
				String key = newKey("MS");
				merchantSessions.put(key, a.merchantNo);
				Map<String, Object> r = ok();
				r.put("merchantSessionKey", key);
				return r;
			}
		}
		return fail("商户号或密码错误");
	}

	/** BQM009 商户的交易流水（各卡在该商户的消费），新的在前，金额为元 */
	static Map<String, Object> trades(Map<String, String> q) {
		String no = merchantSessions.get(p(q, "merchantSessionKey"));
		if (no == null) {
			return fail("商户会话已失效");
		}
		List<Object[]> list = new ArrayList<Object[]>();
		for (Data.Card c : data.cards) {
			for (Data.Tx tx : c.transactions) {
				if (no.equals(tx.merchantNo)) {
					list.add(new Object[] { c, tx });
				}
			}
		}
		list.sort(Comparator.comparing((Object[] x) -> ((Data.Tx) x[1]).time));
		List<Object> details = new ArrayList<Object>();
		for (int i = list.size() - 1; i >= 0; i--) {
			Data.Tx tx = (Data.Tx) list.get(i)[1];
			details.add(row("cardNo", mask(((Data.Card) list.get(i)[0]).cardNo), "tradeTime", tx.time,
					"terminalNo", "T" + no, "terminalSeqNo", String.format("%06d", i + 1),
					"tradeAmount", yuan(tx.amount), "tradeType", tx.txType));
		}
		Map<String, Object> r = ok();
		r.put("details", page(details, q, 10));
		return r;
	}

	// ---- 共用 ----

	static Data.Merchant merchant(String no) {
		for (Data.Merchant m : data.merchants) {
			if (m.merchantNo.equals(no)) {
				return m;
			}
		}
		return null;
	}

	/** 商户列表的一行 */
	private static Map<String, Object> shopRow(Data.Merchant m, double[] at) {
		StringBuilder types = new StringBuilder();
		for (String t : m.cardTypes) {
			types.append(types.length() == 0 ? "" : ",").append(Accounts.typeName(t));
		}
		return row("merchantNo", m.merchantNo, "merchantName", m.merchantName, "merchantAbb", m.merchantAbb,
				"platform", "1", "district", m.district, "logoUrl", img("logo_" + m.merchantNo),
				"rangKM", String.format("%.2f", km(at, m)), "businessCircle", circleName(m.circleId),
				"circleName", circleName(m.circleId), "preferentialType", m.preferentialType,
				"cardTypes", types.toString(), "preferentialIntro", m.preferentialIntro, "discount", m.discount,
				"mapCoordinates", String.format("%.6f|%.6f", m.lng, m.lat), "address", m.address,
				"merchantServiceInfo", m.serviceInfo, "city", "深圳", "keyword", m.keyword,
				"telephone", m.telephone, "websiteUrl", m.websiteUrl, "busLine", m.busLine, "info", m.info,
				"cardMeide", "1");
	}

	/** custMapCoordinates "经度,纬度"；没有时用市中心，格式不对时 null */
	private static double[] center(Map<String, String> q) {
		String s = p(q, "custMapCoordinates");
		if (s.isEmpty()) {
			return CITY;
		}
		try {
			String[] a = s.split(",");
			return new double[] { Double.parseDouble(a[0].trim()), Double.parseDouble(a[1].trim()) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** 球面距离（公里） */
	private static double km(double[] at, Data.Merchant m) {
		double la1 = Math.toRadians(at[1]), la2 = Math.toRadians(m.lat);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(m.lng - at[0]) / 2), 2);
		return 2 * 6371.0 * Math.asin(Math.sqrt(h));
	}

	private static int collectNum(Data.Merchant m) {
		int n = m.collectNum;
		for (Data.Member x : data.members) {
			n += x.favourites.contains(m.merchantNo) ? 1 : 0;
		}
		return n;
	}

	private static int visits(Data.Member me, String merchantNo) {
		int n = 0;
		for (String no : me.cards) {
			for (Data.Tx tx : Accounts.card(no).transactions) {
				n += merchantNo.equals(tx.merchantNo) ? 1 : 0;
			}
		}
		return n;
	}

	private static String circleName(String id) {
		for (Data.Circle c : data.circles) {
			if (c.circleId.equals(id)) {
				return c.circleName;
			}
		}
		return "";
	}

	private static String categoryName(String key) {
		for (Data.Item c : data.categories) {
			if (c.key.equals(key)) {
				return c.name;
			}
		}
		return "";
	}
}
