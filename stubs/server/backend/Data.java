// Stand-in for the app's backend: the state the server keeps, loaded with Gson from stubs/server/data.json.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 后台数据：种子文件的结构，运行时也在这里改动 */
class Data {
	List<Member> members;
	List<Card> cards;
	List<Merchant> merchants;
	List<Item> cardTypes, categories, districts, sorts;
	List<Circle> circles;
	List<Picture> banners, offerPictures;
	List<Coupon> coupons;
	Map<String, List<Goods>> goods;
	List<String> sztNumbers;
	List<MerchantAccount> merchantAccounts;

	static class Member {
		String memberName, password, payPassword, nickName, head;
		List<String> cards = new ArrayList<String>();
		List<String> favourites = new ArrayList<String>();
		List<Message> messages = new ArrayList<Message>();
		List<MyCoupon> coupons = new ArrayList<MyCoupon>();
	}

	static class Card {
		String cardNo, password, type;
		long balance, eBalance, noPwdAmount;
		List<Tx> transactions = new ArrayList<Tx>();
		transient String key;
	}

	/** 卡交易；种子里用 daysAgo + at，载入时换成 time */
	static class Tx {
		int daysAgo;
		String at, time, txType, merchantNo, site, dcFlag;
		long amount;
	}

	static class Merchant {
		String merchantNo, merchantName, merchantAbb, industryType, district, circleId, address, telephone,
				discount, preferentialIntro, preferentialType, info, merchRule, busLine, serviceTime, feature,
				keyword, serviceInfo, websiteUrl;
		double lng, lat;
		List<String> cardTypes = new ArrayList<String>(), services = new ArrayList<String>();
		int good, normal, bad, collectNum;
		List<Offer> offers = new ArrayList<Offer>();
	}

	static class Offer {
		String startTime, endTime, intro;
	}

	static class Item {
		String key, name;
	}

	static class Circle {
		String circleId, circleName;
	}

	static class Picture {
		String title, link, picture, marketingType;
	}

	static class Coupon {
		String batchId, describe, startTime, endTime;
		long amount;
	}

	static class MyCoupon {
		String batchId, status;
	}

	static class Message {
		String messageId, title, content, status, at, time;
		int daysAgo;
		transient boolean read;
	}

	static class Goods {
		String goodsId;
		long amount, fee;
	}

	static class MerchantAccount {
		String username, password, merchantNo;
	}

	/** 订单（BTP002 建立，BTP003 支付） */
	static class Order {
		String orderNo, goodsId, category, member, phone, payStatus = "1", orderStatus = "0";
		long goodsAmount, feeAmount;
	}
}
