/*
 * Server stand-in: check-in, version check and accounts (app2.example, app2.storyland.example,
 * www.storyland.example). Star coins are earned only through gainGolds.do and spent on membership
 * (exchangeMember.do); the payment order (getOutTradeNo.php) is a billing service: it answers unpaid.
 */
package standin;

import static standin.Reply.el;
import static standin.Reply.esc;

import java.util.Calendar;

import standin.Store.Account;

final class AccountEndpoints {
	/** Star-coin prices of a month's and a year's membership. */
	static final int MONTH_PRICE = 300, YEAR_PRICE = 3000;
	/** Star coins earned per day for signing in (0), rating (1) and sharing (2). */
	static final int[] GAIN = { 10, 20, 20 };
	/** Set by a test: the update that check-in and checkVersion.do offer (0 none, 1 data, 2 new version). */
	static volatile int needUpdate;
	static volatile String newVersionName = "";

	private AccountEndpoints() {}

	static String accountFields(Account a) {
		return el("uname", a.uname) + "<email state=\"" + (a.email.isEmpty() ? 0 : 1) + "\">" + esc(a.email) + "</email>"
				+ "<mdn state=\"" + (a.mdn.isEmpty() ? 0 : 1) + "\">" + esc(a.mdn) + "</mdn>" + el("balance", a.balance)
				+ el("birthday", a.birthday.isEmpty() ? "0" : a.birthday) + el("gender", a.gender) + el("userState", a.registered ? 1 : 0)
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
			Account a = st.ofOrGuest(r);
			return Reply.xml(0, a, update() + el("mid", a.isMember() ? a.members : "0") + el("city", 0) + el("noticeId", 0)
					+ el("members", a.isMember() ? a.members : "") + el("unbind", a.unbound ? 1 : 0) + el("signInGolds", 0));
		});
		s.on("/checkVersion.do", r -> Reply.xml(0, st.of(r), update()));
		s.on("/store/account.do", r -> {
			Account a = st.of(r);
			return a == null ? Reply.error(2004, null, "") : Reply.xml(0, a, accountFields(a));
		});
		s.on("/store/register.do", r -> {
			String name = r.param("uname");
			if (name == null || name.trim().isEmpty() || r.param("pwd") == null || r.param("pwd").isEmpty())
				return Reply.error(1, null, "");
			if (st.byName(name) != null)
				return Reply.error(1001, null, "");
			Account a = st.register(name);
			a.pwd = r.param("pwd");
			a.email = nz(r.param("email"));
			a.mdn = nz(r.param("mdn"));
			a.birthday = nz(r.param("birthday"));
			a.gender = r.intParam("gender", 0);
			a.inviter = nz(r.param("inviter"));
			bindDevice(st, r, a);
			return Reply.xml(0, a, accountFields(a) + el("promptInfo", ""));
		});
		s.on("/store/bind.do", r -> {
			Account a = st.byName(nz(r.param("ukey")));
			if (a == null || !a.pwd.equalsIgnoreCase(nz(r.param("pwd"))))
				return Reply.error(1002, null, "");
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
					return Reply.error(1001, a, "");
				a.uname = r.param("uname");
			}
			if (r.param("pwd") != null) {
				String p = r.param("pwd");
				if (p.length() != 64 || !p.substring(0, 32).equalsIgnoreCase(a.pwd))
					return Reply.error(1002, a, "");
				a.pwd = p.substring(32);
			}
			if (r.param("inviter") != null)
				a.inviter = r.param("inviter");
			return Reply.xml(0, a, el("inviterName", ""));
		});
		s.on("/store/completeSNSAccount.do", r -> Reply.error(1003, st.of(r), ""));
		s.on("/findPwd.do", r -> {
			Account a = st.byName(nz(r.param("uname")));
			if (a == null || a.email.isEmpty() || !a.email.equalsIgnoreCase(nz(r.param("email"))))
				return Reply.error(1004, null, "");
			return Reply.xml(0, null, el("email", a.email));
		});
		s.on("/store/deleteDevice.do", r -> Reply.xml(0, st.of(r), ""));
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
					return Reply.error(2005, a, "");
				a.balance -= price;
				long from = Math.max(System.currentTimeMillis(), a.memberExpire);
				a.members = "2";
				a.memberExpire = from + days * 24L * 3600 * 1000;
			}
			return Reply.xml(0, a, el("golds", a.balance) + el("etime", a.memberExpire));
		});
		s.on("/getOutTradeNo.php", r -> Reply.error(3001, st.of(r), ""));
		s.on("/v2/hotKeys.do", r -> Reply.xml(0, st.of(r), el("keys", s.catalogue.hotKeys())));
		s.on("/v2/getSuberMutilIntel.do", r -> Reply.xml(0, st.of(r), el("score", "")));
		s.on("/v2/getAllLikes.do", r -> {
			Account a = st.of(r);
			return Reply.xml(0, a, el("allLikes", a == null ? "" : String.join(",", a.liked)));
		});
	}

	/** Sign-in: the device's session now speaks for the account. */
	private static void bindDevice(Store st, Request r, Account a) {
		Account device = st.of(r);
		synchronized (st) {
			if (device != null && device != a) {
				a.did = device.did;
				a.sid = device.sid;
				device.sid = "";
			}
			a.unbound = false;
		}
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
