// Stand-in for the app's backend: members, SMS codes, messages, feedback, prepaid cards, goods and orders.
package backend;

import static backend.BackendServer.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

class Accounts {

	// ---- 会员 ----

	/** BM0003 发短信验证码 */
	static Map<String, Object> sendCode(Map<String, String> q) {
		String phone = p(q, "memberName");
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号码格式错误");
		}
		Data.Member m = memberByName(phone);
		if ("1".equals(p(q, "bizType")) && m != null) {
			return fail("该手机号已注册");
		}
		if (!"1".equals(p(q, "bizType")) && m == null) {
			return fail("该手机号未注册");
		}
		if ("3".equals(p(q, "bizType")) && member(q) != m) {
			return fail("手机号与登录账号不符");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		sms.put(phone, code);
		verified.remove(phone);
		// The code only goes to standard output; no text message is sent.
		System.out.println("SMS " + phone + " " + code);
		return ok();
	}

	/** BM0004 验证验证码 */
	static Map<String, Object> checkCode(Map<String, String> q) {
		String phone = p(q, "memberName");
		if (sms.get(phone) == null) {
			return fail("请先获取验证码");
		}
		if (!sms.get(phone).equals(p(q, "code"))) {
			return fail("验证码错误");
		}
		verified.put(phone, true);
		Map<String, Object> r = ok();
		r.put("msg", "验证通过");
		return r;
	}

	/** BM0005 注册 */
	static Map<String, Object> register(Map<String, String> q) {
		String phone = p(q, "memberName"), pwd = p(q, "memberPwd");
		if (!verified.containsKey(phone)) {
			return fail("请先验证手机号");
		}
		if (memberByName(phone) != null) {
			return fail("该手机号已注册");
		}
		if (pwd.length() < 8 || pwd.length() > 25) {
			return fail("密码长度应为8到25位");
		}
		if (!pwd.equals(p(q, "confirmMemberPwd"))) {
			return fail("两次输入的密码不一致");
		}
		Data.Member m = new Data.Member();
		m.memberName = phone;
		m.password = pwd;
		m.nickName = phone;
		m.head = "head_" + phone;
		data.members.add(m);
		verified.remove(phone);
		return session(m);
	}

	/** BM0010 登录 */
	static Map<String, Object> login(Map<String, String> q) {
		Data.Member m = memberByName(p(q, "memberName"));
		if (m == null || !m.password.equals(p(q, "memberPwd"))) {
			return fail("用户名或密码错误");
		}
		return session(m);
	}

	/** BM0006 找回登录密码；BM0013 重设登录密码（bizType 1）或支付密码（bizType 2） */
	static Map<String, Object> resetPassword(Map<String, String> q) {
		String phone = p(q, "memberName"), pwd = p(q, "password");
		Data.Member m = memberByName(phone);
		if (m == null) {
			return fail("该手机号未注册");
		}
		if (!verified.containsKey(phone)) {
			return fail("请先验证手机号");
		}
		boolean pay = "2".equals(p(q, "bizType"));
		if (pwd.isEmpty() || pwd.length() > 25 || !pay && pwd.length() < 8) {
			return fail(pay ? "支付密码格式错误" : "密码长度应为8到25位");
		}
		if (!pwd.equals(p(q, "confirmPassword"))) {
			return fail("两次输入的密码不一致");
		}
		if (pay) {
			m.payPassword = pwd;
		} else {
			m.password = pwd;
		}
		verified.remove(phone);
		return ok();
	}

	/** BM0007 个人信息 */
	static Map<String, Object> profile(Map<String, String> q) {
		Data.Member m = loggedIn(q);
		long balance = 0;
		for (String no : m.cards) {
			balance += card(no).balance;
		}
		int unread = 0;
		for (Data.Message msg : m.messages) {
			unread += msg.read ? 0 : 1;
		}
		Map<String, Object> r = ok();
		r.put("balance", yuan(balance));
		r.put("perpaidCardCount", String.valueOf(m.cards.size()));
		r.put("memberName", m.nickName);
		r.put("memberMaskName", m.memberName.length() == 11
				? m.memberName.substring(0, 3) + "****" + m.memberName.substring(7) : m.memberName);
		r.put("headUrl", img(m.head));
		r.put("isNewMessage", String.valueOf(unread));
		return r;
	}

	private static Map<String, Object> session(Data.Member m) {
		String key = newKey("S");
		sessions.put(key, m.memberName);
		Map<String, Object> r = profile(java.util.Collections.singletonMap("memberSessionKey", key));
		r.put("memberSessionKey", key);
		return r;
	}

	/** BM0015 消息列表（取过即为已读） */
	static Map<String, Object> messages(Map<String, String> q) {
		Data.Member m = loggedIn(q);
		List<Data.Message> list = new ArrayList<Data.Message>(m.messages);
		list.sort(Comparator.comparing((Data.Message x) -> x.time).reversed());
		List<Object> details = new ArrayList<Object>();
		for (Data.Message msg : list) {
			msg.read = true;
			details.add(row("messageId", msg.messageId, "title", msg.title, "content", msg.content,
					"status", msg.status, "sendDate", msg.time));
		}
		Map<String, Object> r = ok();
		r.put("details", details);
		return r;
	}

	/** BM0016 删除消息 */
	static Map<String, Object> deleteMessage(Map<String, String> q) {
		Data.Member m = loggedIn(q);
		return m.messages.removeIf(msg -> msg.messageId.equals(p(q, "messageId"))) ? ok() : fail("消息不存在");
	}

	/** FAQ001 意见反馈 */
	static Map<String, Object> feedback(Map<String, String> q) {
		if (p(q, "suggestion").isEmpty()) {
			return fail("反馈内容不能为空");
		}
		feedback.add(p(q, "contactType") + " " + p(q, "suggestion"));
		System.out.println("FEEDBACK " + p(q, "contactType") + " " + p(q, "suggestion"));
		return ok();
	}

	// ---- 商连卡 ----

	/** BM0008 已绑定的卡 */
	static Map<String, Object> cardList(Map<String, String> q) {
		Data.Member m = loggedIn(q);
		List<Object> details = new ArrayList<Object>();
		for (String no : m.cards) {
			Data.Card c = card(no);
			details.add(row("cardSessionKey", c.key, "cardType", typeName(c.type), "prepaidCardMask", mask(no)));
		}
		Map<String, Object> r = ok();
		r.put("details", details);
		return r;
	}

	/** BM0009 绑卡（actionType 1）或解绑（actionType 2，卡号可为掩码） */
	static Map<String, Object> bindCard(Map<String, String> q) {
		Data.Member m = loggedIn(q);
		String no = p(q, "prepaidCardNo"), pwd = p(q, "prepaidCardPwd");
		if ("2".equals(p(q, "actionType"))) {
			for (String n : m.cards) {
				if (n.equals(no) || mask(n).equals(no)) {
					Data.Card c = card(n);
					if (!c.password.equals(pwd)) {
						return code("SLBANK__000009", "卡号密码输入错误");
					}
					m.cards.remove(n);
					c.key = null;
					return ok();
				}
			}
			return code("SLBANK__000011", "该卡未绑定");
		}
		Data.Card c = card(no);
		if (c == null || !c.password.equals(pwd)) {
			return code("SLBANK__000009", "卡号密码输入错误");
		}
		if (c.key != null) {
			return code("SLBANK__000010", m.cards.contains(no) ? "该卡已绑定" : "该卡已被其他用户绑定");
		}
		m.cards.add(no);
		c.key = newKey("CK");
		Map<String, Object> r = ok();
		r.put("cardSessionKey", c.key);
		r.put("cardType", typeName(c.type));
		r.put("prepaidCardMask", mask(no));
		return r;
	}

	/** BM0001 余额和交易：按卡会话（分页或起止日期 yyyyMMdd），或未登录时按卡号和卡密码 */
	static Map<String, Object> cardDetails(Map<String, String> q) {
		Data.Card c;
		if (p(q, "cardSessionKey").isEmpty()) {
			c = card(p(q, "custCardNo"));
			if (c == null || !c.password.equals(p(q, "password"))) {
				return fail("卡号或密码错误");
			}
		} else {
			c = cardByKey(p(q, "cardSessionKey"));
			if (c == null) {
				return code("SLBANK__000011", "该卡未绑定");
			}
		}
		String from = p(q, "startTime"), to = p(q, "endTime");
		List<Data.Tx> list = new ArrayList<Data.Tx>();
		for (Data.Tx tx : c.transactions) {
			String day = tx.time.substring(0, 10).replace("-", "");
			if ((from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
				list.add(tx);
			}
		}
		list.sort(Comparator.comparing((Data.Tx x) -> x.time).reversed());
		if (q.containsKey("pageCount")) {
			list = page(list, q, 4);
		}
		List<Object> trans = new ArrayList<Object>();
		for (Data.Tx tx : list) {
			trans.add(row("accountName", "", "consumeAmount", String.valueOf(tx.amount), "consumeTime", tx.time,
					"txType", tx.txType, "consumeSite", site(tx), "dcFlag", tx.dcFlag));
		}
		Map<String, Object> r = ok();
		r.put("balance", String.valueOf(c.balance));
		r.put("eBalance", String.valueOf(c.eBalance));
		r.put("cardTranList", trans);
		return r;
	}

	/** BM0021 小额免密金额（元） */
	static Map<String, Object> noPwd(Map<String, String> q) {
		Data.Member m = loggedIn(q);
		Data.Card c = cardByKey(p(q, "cardSessionKey"));
		if (c == null || !m.cards.contains(c.cardNo)) {
			return code("SLBANK__000011", "该卡未绑定");
		}
		if (!p(q, "amount").matches("\\d{1,6}(\\.\\d{1,2})?")) {
			return fail("请输入正确的免密金额");
		}
		c.noPwdAmount = Math.round(Double.parseDouble(p(q, "amount")) * 100);
		return ok();
	}

	/** BM0023 深圳通号码校验 */
	static Map<String, Object> sztCheck(Map<String, String> q) {
		String phone = p(q, "mobilePhoneNo");
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号码格式错误");
		}
		return data.sztNumbers.contains(phone) ? ok() : fail("该号码未开通手机深圳通");
	}

	// ---- 商品和订单 ----

	/** BQT002 某类商品（16 话费，14 深圳通） */
	static Map<String, Object> goods(Map<String, String> q) {
		List<Data.Goods> list = data.goods.get(p(q, "goodsCategory"));
		if (list == null) {
			return fail("商品类别不存在");
		}
		List<Object> details = new ArrayList<Object>();
		for (Data.Goods g : list) {
			details.add(row("goodsId", g.goodsId, "goodsAmount", String.valueOf(g.amount)));
		}
		Map<String, Object> r = ok();
		r.put("details", details);
		return r;
	}

	/** BTP002 下单 */
	static Map<String, Object> order(Map<String, String> q) {
		Data.Member m = loggedIn(q);
		String category = null;
		Data.Goods g = null;
		for (Map.Entry<String, List<Data.Goods>> e : data.goods.entrySet()) {
			for (Data.Goods x : e.getValue()) {
				if (x.goodsId.equals(p(q, "goodsId"))) {
					category = e.getKey();
					g = x;
				}
			}
		}
		if (g == null) {
			return fail("商品不存在");
		}
		String orderNo = p(q, "orderNo");
		if (orderNo.isEmpty() || orders.containsKey(orderNo)) {
			return fail(orderNo.isEmpty() ? "订单号不能为空" : "订单号重复");
		}
		String phone = "";
		try {
			Map<?, ?> ext = new Gson().fromJson(p(q, "extensionInfo"), Map.class);
			phone = ext == null || ext.get("mobilePhone") == null ? "" : ext.get("mobilePhone").toString();
		} catch (RuntimeException e) {
			// 扩展信息不是 JSON：当作没有号码
		}
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号码格式错误");
		}
		if ("14".equals(category) && !data.sztNumbers.contains(phone)) {
			return fail("该号码未开通手机深圳通");
		}
		Data.Order o = new Data.Order();
		o.orderNo = orderNo;
		o.goodsId = g.goodsId;
		o.category = category;
		o.member = m.memberName;
		o.phone = phone;
		o.goodsAmount = g.amount;
		o.feeAmount = g.fee;
		orders.put(orderNo, o);
		return amounts(ok(), o);
	}

	/** BTP003 用已绑定的卡支付订单：核对卡密码和余额，扣款并记交易 */
	static Map<String, Object> pay(Map<String, String> q) {
		Data.Order o = orders.get(p(q, "orderNo"));
		if (o == null || !o.goodsId.equals(p(q, "goodsId"))) {
			return fail("订单不存在");
		}
		if (!"1".equals(o.payStatus)) {
			return fail("订单已支付");
		}
		Data.Card c = cardByKey(p(q, "cardSessionKey"));
		if (c == null || !memberByName(o.member).cards.contains(c.cardNo)) {
			return fail("该卡未绑定");
		}
		if (!c.password.equals(p(q, "cardPwd"))) {
			return fail("卡密码错误");
		}
		long pay = o.goodsAmount + o.feeAmount;
		if (c.balance < pay) {
			return fail("预付卡扣款余额不足");
		}
		c.balance -= pay;
		Data.Tx tx = new Data.Tx();
		tx.time = now();
		tx.amount = pay;
		tx.txType = "消费";
		tx.site = ("14".equals(o.category) ? "深圳通充值" : "话费充值") + o.phone;
		tx.dcFlag = "d";
		c.transactions.add(tx);
		o.payStatus = "2";
		o.orderStatus = "1";
		Map<String, Object> r = ok();
		r.put("payStatus", o.payStatus);
		r.put("orderStatus", o.orderStatus);
		return amounts(r, o);
	}

	private static Map<String, Object> amounts(Map<String, Object> r, Data.Order o) {
		r.put("goodsAmount", String.valueOf(o.goodsAmount));
		r.put("feeAmount", String.valueOf(o.feeAmount));
		r.put("payAmount", String.valueOf(o.goodsAmount + o.feeAmount));
		return r;
	}

	// ---- 查找 ----

	static Data.Member memberByName(String name) {
		for (Data.Member m : data.members) {
			if (m.memberName.equals(name)) {
				return m;
			}
		}
		return null;
	}

	static Data.Card card(String no) {
		for (Data.Card c : data.cards) {
			if (c.cardNo.equals(no)) {
				return c;
			}
		}
		return null;
	}

	static Data.Card cardByKey(String key) {
		for (Data.Card c : data.cards) {
			if (key.equals(c.key)) {
				return c;
			}
		}
		return null;
	}

	static String typeName(String key) {
		for (Data.Item t : data.cardTypes) {
			if (t.key.equals(key)) {
				return t.name;
			}
		}
		return "";
	}

	/** 交易地点：商户名，或记下的地点 */
	static String site(Data.Tx tx) {
		Data.Merchant m = Shops.merchant(tx.merchantNo);
		return m != null ? m.merchantName : tx.site == null ? "" : tx.site;
	}

	static Map<String, Object> code(String errorCode, String detail) {
		Map<String, Object> r = fail(detail);
		r.put("errorCode", errorCode);
		return r;
	}

	/** 键值交替，组成一行 */
	static Map<String, Object> row(Object... kv) {
		Map<String, Object> r = new java.util.LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return r;
	}
}
