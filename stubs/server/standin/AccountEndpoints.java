/*
 * Server stand-in: check-in, version check, accounts and their avatars (app2.example, app2.storyland.example,
 * www.storyland.example). Star coins are earned only through gainGolds.do and spent on membership
 * (exchangeMember.do); the payment order (getOutTradeNo.php) is a billing service: it answers unpaid.
 */
package standin;

import static standin.Reply.el;
import static standin.Reply.esc;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.Store.Account;

public final class AccountEndpoints {
	/** Star-coin prices of a month's and a year's membership (VIPAct enables its exchange buttons at these). */
	static final int MONTH_PRICE = 1000, YEAR_PRICE = 10000;
	/** Star coins earned per day for signing in (0), rating (1) and sharing (2), as XingbiAct shows them. */
	static final int[] GAIN = { 10, 100, 20 };
	/** Set by a test: the update that check-in and checkVersion.do offer (0 none, 1 data, 2 new version). */
	public static volatile int needUpdate;
	public static volatile String newVersionName = "";
	/** Set by a test: how long check-in keeps the app waiting for its answer (ms). */
	public static volatile long checkinDelay;
	/** Devices one account may be signed in on at once. */
	static final int MAX_DEVICES = 3;
	/** The devices each account is signed in on (uid to did to device name), the name each device gave at check-in, and the account a device last tried to sign in to. */
	private static final Map<Long, Map<String, String>> devices = new HashMap<Long, Map<String, String>>();
	private static final Map<String, String> deviceNames = new HashMap<String, String>();
	private static final Map<String, Long> triedAccount = new HashMap<String, Long>();
	/** Uploaded avatars ("uid-true" for the child's, "uid-false" for the parent's), as JPEG. */
	private static final Map<String, byte[]> avatars = new HashMap<String, byte[]>();

	private AccountEndpoints() {}

	/** The account's fields; gender holds the parent role above the low two bits (account.do sends it so, the sign-in answers the child's gender only). */
	static String accountFields(Account a) {
		return accountFields(a, false);
	}

	static String accountFields(Account a, boolean packedGender) {
		return el("uname", a.uname) + "<email state=\"" + (a.email.isEmpty() ? 0 : 1) + "\">" + esc(a.email) + "</email>"
				+ "<mdn state=\"" + (a.mdn.isEmpty() ? 0 : 1) + "\">" + esc(a.mdn) + "</mdn>" + el("balance", a.balance)
				+ el("birthday", a.birthday.isEmpty() ? "0" : a.birthday) + el("gender", packedGender ? a.gender : a.gender & 3) + el("userState", a.registered ? 1 : 0)
				+ el("point", 0) + el("grade", 0) + el("bookNum", a.bought.size()) + el("members", a.isMember() ? a.members : "")
				+ el("memberOver", a.isMember() ? a.memberExpire : 0) + el("inviter", a.inviter) + el("icon", a.icon);
	}

	private static String update() {
		int need = needUpdate;
		return "<update versionId=\"1\" versionName=\"" + esc(newVersionName) + "\" versionCode=\"" + (need == 2 ? 2 : 1)
				+ "\" versionMini=\"1\" needUpdate=\"" + need + "\"/>"
				+ (need == 2 ? "<package url=\"http://app2.vendor.example/store/apkdown.do\"/>" : "") + (need > 0 ? el("info", newVersionName) : "");
	}

	static void register(StandInServer s) {
		final Store st = s.store;
		s.on("/checkin.do", r -> {
			try {
				Thread.sleep(checkinDelay);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			Account a = st.ofOrGuest(r);
			synchronized (st) {
				deviceNames.put(nz(r.header("did")), nz(r.param("model")));
			}
			String sid = nz(r.header("sid"));
			boolean unbind;
			synchronized (st) {
				// Unbound: this device was logged out of the account from another device
				// (deleteDevice.do), or a test marked the account so. The device goes on as a new guest.
				unbind = a.unbound || (a.registered && !devicesOf(a).containsKey(nz(r.header("did"))));
				if (unbind) {
					a.unbound = false;
					if (sid.equals(a.sid))
						a.sid = "";
					a = st.guest(r.header("did"), sid);
				}
			}
			return Reply.xml(0, a, update() + el("mid", a.isMember() ? a.members : "0") + el("city", 0) + el("noticeId", 0)
					+ el("members", a.isMember() ? a.members : "") + el("unbind", unbind ? 1 : 0) + el("signInGolds", 0));
		});
		s.on("/checkVersion.do", r -> Reply.xml(0, st.of(r), update()));
		s.on("/store/account.do", r -> {
			Account a = st.of(r);
			return a == null ? Reply.error(2004, null, "") : Reply.xml(0, a, accountFields(a, true));
		});
		s.on("/store/register.do", r -> {
			String name = r.param("uname");
			if (name == null || name.trim().isEmpty() || r.param("pwd") == null || r.param("pwd").isEmpty())
				return Reply.error(1, null, "");
			if (st.byName(name) != null)
				return Reply.error(1001, st.of(r), "该账号已被注册");
			Account a = st.register(name);
			a.pwd = r.param("pwd");
			a.email = nz(r.param("email"));
			a.mdn = nz(r.param("mdn"));
			a.birthday = nz(r.param("birthday"));
			a.gender = r.intParam("gender", 0);
			a.inviter = nz(r.param("inviter"));
			bindDevice(st, r, a);
			return Reply.xml(0, a, accountFields(a) + el("promptInfo", "注册成功，欢迎加入！"));
		});
		s.on("/store/bind.do", r -> {
			Account a = st.byName(nz(r.param("ukey")));
			if (a == null || !a.pwd.equalsIgnoreCase(nz(r.param("pwd"))))
				return Reply.error(1002, st.of(r), "账号或密码错误");
			String did = nz(r.header("did"));
			synchronized (st) {
				Map<String, String> bound = devicesOf(a);
				if (!bound.containsKey(did) && bound.size() >= MAX_DEVICES) {
					triedAccount.put(did, a.uid);
					StringBuilder list = new StringBuilder("<deviceList>");
					for (Map.Entry<String, String> d : bound.entrySet())
						list.append("<device>").append(el("did", d.getKey())).append(el("dname", d.getValue())).append("</device>");
					return Reply.xml(2016, st.of(r), list.append("</deviceList>").toString());
				}
			}
			bindDevice(st, r, a);
			return Reply.xml(0, a, accountFields(a));
		});
		s.on("/store/SNSLogin.do", r -> Reply.error(1003, null, ""));
		s.on("/store/unBind.do", r -> {
			Account a = st.of(r);
			if (a == null)
				return Reply.error(2004, null, "");
			StringBuilder ids = new StringBuilder();
			for (String id : a.bought)
				ids.append(el("orfId", id));
			devicesOf(a).remove(nz(r.header("did")));
			Account guest = st.guestFor(a);
			return Reply.xml(0, guest, accountFields(guest) + ids);
		});
		s.on("/store/accountUpdate.do", r -> {
			Account a = st.of(r);
			if (a == null)
				return Reply.error(2004, null, "");
			if (r.param("birthday") != null)
				a.birthday = r.param("birthday");
			if (r.param("gender") != null)
				a.gender = r.intParam("gender", a.gender);
			if (r.param("email") != null)
				a.email = r.param("email");
			if (r.param("mdn") != null)
				a.mdn = r.param("mdn");
			if (r.param("uname") != null) {
				if (st.byName(r.param("uname")) != null)
					return Reply.error(1001, a, "该昵称已被使用");
				a.uname = r.param("uname");
			}
			if (r.param("pwd") != null) {
				String p = r.param("pwd");
				if (p.length() != 64 || !p.substring(0, 32).equalsIgnoreCase(a.pwd))
					return Reply.error(1002, a, "原密码错误");
				a.pwd = p.substring(32);
			}
			if (r.param("inviter") != null)
				a.inviter = r.param("inviter");
			return Reply.xml(0, a, el("inviterName", ""));
		});
		s.on("/store/completeSNSAccount.do", r -> Reply.error(1003, st.of(r), ""));
		s.on("/findPwd.do", r -> {
			// By the account, the e-mail or both; the reset mail goes to the account's e-mail.
			String name = nz(r.param("uname")), mail = nz(r.param("email"));
			Account a = name.isEmpty() ? st.byEmail(mail) : st.byName(name);
			if (a == null || a.email.isEmpty() || (!mail.isEmpty() && !a.email.equalsIgnoreCase(mail)))
				return Reply.error(1004, st.of(r), "账号与邮箱不匹配");
			return Reply.xml(0, st.of(r), el("email", a.email));
		});
		s.on("/store/deleteDevice.do", r -> {
			// From the device list of a refused sign-in (the account this device tried), else the
			// device's own account.
			Account me = st.of(r);
			synchronized (st) {
				Long tried = triedAccount.get(nz(r.header("did")));
				long uid = tried != null ? tried : me == null ? -1 : me.uid;
				Map<String, String> bound = devices.get(uid);
				if (bound == null || bound.remove(nz(r.param("did"))) == null)
					return Reply.error(1005, me, "没有这台设备");
			}
			return Reply.xml(0, me, "");
		});
		s.on("/store/submitReadLog.do", r -> {
			Account a = st.of(r);
			if (a == null)
				return Reply.error(2004, null, "");
			synchronized (a.readLog) {
				a.readLog.add(nz(r.param("data")));
			}
			return Reply.xml(0, a, "");
		});
		s.on("/store/getSuberMembers.do", r -> {
			Account a = st.of(r);
			return Reply.xml(0, a, a != null && a.isMember() ? "<m>" + el("id", 2) + el("name", "") + el("brief", "") + el("etime", a.memberExpire) + "</m>" : "");
		});
		s.on("/store/getMyAllBooksId.do", r -> {
			Account a = st.of(r);
			StringBuilder b = new StringBuilder();
			if (a != null)
				for (String id : a.bought)
					b.append(el("serial", id));
			return Reply.xml(0, a, b.toString());
		});
		s.on("/v2/suberGoldInfo.do", r -> {
			Account a = st.of(r);
			if (a == null)
				return Reply.error(2004, null, "");
			Calendar c = Calendar.getInstance();
			return Reply.xml(0, a, el("allGolds", a.balance) + el("continuousCount", a.signDays) + el("getToday", a.signedOn == c.get(Calendar.DAY_OF_YEAR) ? 1 : 0)
					+ el("todayGolds", GAIN[0]) + el("mMonth", MONTH_PRICE) + el("mYear", YEAR_PRICE));
		});
		s.on("/v2/gainGolds.do", r -> {
			Account a = st.of(r);
			if (a == null)
				return Reply.error(2004, null, "");
			int op = r.intParam("operate", -1);
			if (op < 0 || op >= GAIN.length)
				return Reply.error(1, a, "");
			int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			int got = 0;
			synchronized (st) {
				if (a.gainedOn[op] != today) {
					a.gainedOn[op] = today;
					got = GAIN[op];
					a.balance += got;
					if (op == 0) {
						a.signDays = a.signedOn == today - 1 ? a.signDays + 1 : 1;
						a.signedOn = today;
					}
				}
			}
			return Reply.xml(0, a, el("golds", got) + el("allGolds", a.balance));
		});
		s.on("/v2/exchangeMember.do", r -> {
			Account a = st.of(r);
			if (a == null || !a.registered)
				return Reply.error(2004, a, "");
			int price = r.intParam("etype", 0) == 1 ? YEAR_PRICE : MONTH_PRICE;
			long days = price == YEAR_PRICE ? 365 : 30;
			synchronized (st) {
				if (a.balance < price)
					return Reply.error(2005, a, "星币不足");
				a.balance -= price;
				long from = Math.max(System.currentTimeMillis(), a.memberExpire);
				a.members = "2";
				a.memberExpire = from + days * 24L * 3600 * 1000;
			}
			return Reply.xml(0, a, el("golds", a.balance) + el("etime", a.memberExpire));
		});
		s.on("/servlet/imageUpload", r -> {
			// AccountApi.uploadImage's body: uid (4 bytes), time (8), md5(uid + time + server root) ending in 0, 1 for
			// the child's avatar or 0 for the parent's, then the JPEG. The answer is JSON; data is the picture's URL.
			java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(r.body);
			long uid = b.getInt() & 0xffffffffL, time = b.getLong();
			int end = b.position();
			while (end < r.body.length && r.body[end] != 0)
				end++;
			String sign = new String(r.body, b.position(), end - b.position(), java.nio.charset.StandardCharsets.US_ASCII);
			Account a = st.byUid(uid);
			if (a == null || end + 2 > r.body.length || !sign.equalsIgnoreCase(md5(uid + "" + time + "http://app2.storyland.example/")))
				return Reply.text("{\"result\":1,\"message\":\"\"}", "application/json");
			boolean child = r.body[end + 1] == 1;
			String url = "http://app2.storyland.example/servlet/avatar?uid=" + uid + "&child=" + (child ? 1 : 0);
			synchronized (avatars) {
				avatars.put(uid + "-" + child, java.util.Arrays.copyOfRange(r.body, end + 2, r.body.length));
			}
			if (child)
				a.icon = url;
			return Reply.text("{\"result\":0,\"data\":\"" + url + "\"}", "application/json");
		});
		s.on("/servlet/avatar", r -> {
			byte[] jpeg;
			synchronized (avatars) {
				jpeg = avatars.get(r.longParam("uid", -1) + "-" + (r.intParam("child", 1) == 1));
			}
			return jpeg == null ? Reply.status(404, "no avatar") : new Reply(200, jpeg, "image/jpeg");
		});
		s.on("/getOutTradeNo.php", r -> { // an order number for the payment service (which answers unpaid)
			Account a = st.of(r);
			return a == null ? Reply.error(2004, null, "") : Reply.xml(0, a, el("outTrodeNo", "T" + System.nanoTime()));
		});
		s.on("/v2/hotKeys.do", r -> Reply.xml(0, st.of(r), el("keys", s.catalogue.hotKeys())));
		s.on("/v2/getSuberMutilIntel.do", r -> { // eight scores of three hex digits (MutilIntelActivity.refreshScores)
			Account a = st.of(r);
			if (a == null)
				return Reply.error(2004, null, "");
			StringBuilder b = new StringBuilder();
			for (int v : a.intel)
				b.append(String.format("%03X", v));
			return Reply.xml(0, a, el("score", b));
		});
		s.on("/v2/getAllLikes.do", r -> {
			Account a = st.of(r);
			return Reply.xml(0, a, el("allLikes", a == null ? "" : String.join(",", a.liked)));
		});
	}

	/** The devices an account is signed in on (did to device name); a test may add to them. */
	public static Map<String, String> devicesOf(Account a) {
		synchronized (devices) {
			return devices.computeIfAbsent(a.uid, k -> new LinkedHashMap<String, String>());
		}
	}

	/** Sign-in: the device's session now speaks for the account. */
	private static void bindDevice(Store st, Request r, Account a) {
		Account device = st.of(r);
		String did = nz(r.header("did"));
		synchronized (st) {
			triedAccount.remove(did);
			devicesOf(a).put(did, deviceNames.containsKey(did) ? deviceNames.get(did) : did);
			if (device != null && device != a) {
				a.did = device.did;
				a.sid = device.sid;
				device.sid = "";
			}
			a.unbound = false;
		}
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte x : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", x));
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
