// Stand-in for the app's backend: HTTPS on 127.0.0.1:1443, POST /command dispatched on serviceType,
// placeholder pictures under /img/, the billing page i-pay.htm. State in memory, seeded from the file
// named by the system property backend.data; TLS key from backend.keystore / backend.keystore.password.
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class BackendServer {
	static final String BASE = "https://app.paysvc.example:1443";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final SecureRandom RANDOM = new SecureRandom();

	static Data data;
	/** 会员会话 → 手机号；商户会话 → 商户号 */
	static final Map<String, String> sessions = new HashMap<String, String>();
	static final Map<String, String> merchantSessions = new HashMap<String, String>();
	/** 每个号码最后一条短信验证码；验证通过、尚未用掉的号码 */
	static final Map<String, String> sms = new HashMap<String, String>();
	static final Map<String, Boolean> verified = new HashMap<String, Boolean>();
	static final Map<String, Data.Order> orders = new HashMap<String, Data.Order>();
	static final List<String> feedback = new ArrayList<String>();
	private static final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private static HttpsServer server;

	/** 启动后台（只启动一次），端口 1443，守护线程 */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		try (Reader in = new InputStreamReader(new FileInputStream(System.getProperty("backend.data")),
				StandardCharsets.UTF_8)) {
			data = new Gson().fromJson(in, Data.class);
		}
		for (Data.Card card : data.cards) {
			for (Data.Tx tx : card.transactions) {
				tx.time = LocalDateTime.now().minusDays(tx.daysAgo).format(TIME).substring(0, 11) + tx.at;
			}
		}
		for (Data.Member m : data.members) {
			for (String no : m.cards) {
				Accounts.card(no).key = newKey("CK");
			}
			for (Data.Message msg : m.messages) {
				msg.time = LocalDateTime.now().minusDays(msg.daysAgo).format(TIME).substring(0, 11) + msg.at;
			}
		}
		char[] pwd = System.getProperty("backend.keystore.password").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
			ks.load(in, pwd);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pwd);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		final HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 1443), 0);
		s.setHttpsConfigurator(new HttpsConfigurator(ssl));
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		}));
		s.createContext("/command", BackendServer::command);
		s.createContext("/img/", BackendServer::image);
		s.createContext("/i-pay.htm", ex -> send(ex, 200, "text/html; charset=utf-8",
				"<html><head><meta charset=\"utf-8\"><title>商连支付</title></head><body><p>订单状态：未支付</p></body></html>"));
		// 线程继承创建者的守护属性：在守护线程里启动，服务的调度线程也是守护线程
		final CountDownLatch started = new CountDownLatch(1);
		Thread starter = new Thread(() -> {
			s.start();
			started.countDown();
		});
		starter.setDaemon(true);
		starter.start();
		started.await();
		server = s;
	}

	/** 手机收到的最后一条验证码（短信网关是设备，验证码写在日志里） */
	public static synchronized String lastSms(String phone) {
		return sms.get(phone);
	}

	private static void command(HttpExchange ex) throws java.io.IOException {
		Map<String, String> q = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), q);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("multipart/")) {
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
		}
		Map<String, Object> answer;
		synchronized (BackendServer.class) {
			try {
				answer = dispatch(p(q, "serviceType"), q);
			} catch (Refused e) {
				answer = fail(e.getMessage());
			} catch (RuntimeException e) {
				e.printStackTrace();
				answer = fail("系统繁忙，请稍后再试");
			}
		}
		System.out.println("BACKEND " + p(q, "serviceType") + " " + answer.get("failureDetail"));
		send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(answer));
	}

	private static Map<String, Object> dispatch(String serviceType, Map<String, String> q) {
		switch (serviceType) {
		case "BM0003": return Accounts.sendCode(q);
		case "BM0004": return Accounts.checkCode(q);
		case "BM0005": return Accounts.register(q);
		case "BM0006":
		case "BM0013": return Accounts.resetPassword(q);
		case "BM0007": return Accounts.profile(q);
		case "BM0010": return Accounts.login(q);
		case "BM0015": return Accounts.messages(q);
		case "BM0016": return Accounts.deleteMessage(q);
		case "FAQ001": return Accounts.feedback(q);
		case "BM0008": return Accounts.cardList(q);
		case "BM0009": return Accounts.bindCard(q);
		case "BM0001": return Accounts.cardDetails(q);
		case "BM0021": return Accounts.noPwd(q);
		case "BM0023": return Accounts.sztCheck(q);
		case "BQT002": return Accounts.goods(q);
		case "BTP002": return Accounts.order(q);
		case "BTP003": return Accounts.pay(q);
		case "BQM002": return Shops.search(q);
		case "BQM004": return Shops.details(q);
		case "BQM005": return Shops.favourites(q);
		case "BQM006": return Shops.lastSpending(q);
		case "BQM007": return Shops.circles(q);
		case "BM0017": return Shops.filters(q);
		case "BM0019": return Shops.collect(q);
		case "BM0020": return Shops.rate(q);
		case "BM0011": return Shops.pictures(data.banners, "bannerPath", null);
		case "BM0014": return Shops.pictures(data.offerPictures, "pictureUrl", p(q, "marketingType"));
		case "BQM008": return Shops.coupons(q);
		case "BM0024": return Shops.merchantLogin(q);
		case "BQM009": return Shops.trades(q);
		default:
			Map<String, Object> r = fail("请求服务类型不存在");
			r.put("errorCode", "EX_SLSY_APP_000002");
			return r;
		}
	}

	/** /img/<name>.png：按名字取一种颜色的占位图 */
	private static void image(HttpExchange ex) throws java.io.IOException {
		String name = ex.getRequestURI().getPath().substring(5);
		if (!name.matches("[A-Za-z0-9_-]+\\.png")) {
			send(ex, 404, "text/plain; charset=utf-8", "not found");
			return;
		}
		byte[] png;
		synchronized (images) {
			png = images.get(name);
			if (png == null) {
				BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics2D g = img.createGraphics();
				g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.5f, 0.85f));
				g.fillRect(0, 0, 320, 160);
				g.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				png = out.toByteArray();
				images.put(name, png);
			}
		}
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(200, png.length);
		ex.getResponseBody().write(png);
		ex.close();
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws java.io.IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getRequestBody().readAllBytes();
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	private static void parse(String s, Map<String, String> q) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	// ---- 各服务共用 ----

	/** 参数值，去空格；没有或 "null" 当作 "" */
	static String p(Map<String, String> q, String key) {
		String v = q.get(key);
		return v == null || "null".equals(v.trim()) ? "" : v.trim();
	}

	static int num(Map<String, String> q, String key, int def) {
		try {
			return Integer.parseInt(p(q, key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static Map<String, Object> ok() {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("errorCode", "");
		r.put("failureDetail", "");
		return r;
	}

	static Map<String, Object> fail(String detail) {
		Map<String, Object> r = ok();
		r.put("failureDetail", detail);
		return r;
	}

	/** 第 startPage 页（从 1 起），每页 pageCount 条 */
	static <T> List<T> page(List<T> all, Map<String, String> q, int defCount) {
		int count = Math.max(1, num(q, "pageCount", defCount));
		int from = (Math.max(1, num(q, "startPage", 1)) - 1) * count;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + count));
	}

	static String img(String name) {
		return BASE + "/img/" + name + ".png";
	}

	static String yuan(long fen) {
		return String.format("%d.%02d", fen / 100, Math.abs(fen % 100));
	}

	static String mask(String cardNo) {
		return cardNo.substring(0, 4) + "********" + cardNo.substring(cardNo.length() - 4);
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static String newKey(String prefix) {
		return prefix + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
	}

	/** 会话对应的会员，没有则 null */
	/** 会话对应的会员；会话无效时整个请求答"会话已失效" */
	static Data.Member loggedIn(Map<String, String> q) {
		Data.Member m = member(q);
		if (m == null) {
			throw new Refused("会话已失效，请重新登录");
		}
		return m;
	}

	static class Refused extends RuntimeException {
		Refused(String message) {
			super(message);
		}
	}

	static Data.Member member(Map<String, String> q) {
		String phone = sessions.get(p(q, "memberSessionKey"));
		return phone == null ? null : Accounts.memberByName(phone);
	}
}
