/*
 * Server stand-in: the state shared by all areas. Accounts start as guests made at check-in, with
 * no membership and no star coins; only the app's own calls change them, and a test's own call
 * (grant) may set more. Sign-in binds a device's session to a registered account.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Store {
	public static final class Account {
		public final long uid;
		public String did, sid;
		public String uname = "", pwd = "", email = "", mdn = "", birthday = "", inviter = "", icon = "";
		public int gender;
		/** Star coins. */
		public int balance;
		/** Membership: empty for none, "2" for a member, until memberExpire (ms). */
		public String members = "";
		public long memberExpire;
		public boolean registered;
		/** Set by a test: the account was unbound from this device elsewhere. */
		public boolean unbound;
		/** Set by a test (or ./start's editor=): one of the service's editors, who moderate the encyclopedia's comments. */
		public boolean editor;
		/** Days in a row signed in, the day of the year of the last sign-in, and of each last gain. */
		public int signDays, signedOn = -1;
		/** The eight multiple-intelligence scores (0..1000; getSuberMutilIntel.do), all 0 for a new account. */
		public final int[] intel = new int[8];
		public final int[] gainedOn = { -1, -1, -1 };
		/** Favourites and likes: "type:id". */
		public final Set<String> collected = new LinkedHashSet<String>(), liked = new LinkedHashSet<String>();
		/** Bought books by id. */
		public final Set<String> bought = new LinkedHashSet<String>();
		public final List<String> readLog = new ArrayList<String>();

		Account(long uid, String did) {
			this.uid = uid;
			this.did = did;
			this.sid = UUID.randomUUID().toString().replace("-", "");
		}

		public boolean isMember() {
			return "2".equals(members) && memberExpire > System.currentTimeMillis();
		}
	}

	private long nextUid = 100001;
	private final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();

	/** The account a request speaks for (its sid, else its uid header), or null. */
	public synchronized Account of(Request r) {
		String sid = r.header("sid");
		if (sid != null && !sid.isEmpty())
			for (Account a : accounts.values())
				if (sid.equals(a.sid))
					return a;
		try {
			return accounts.get(Long.parseLong(r.header("uid").trim()));
		} catch (Exception e) {
			return null;
		}
	}

	/** The request's account, made as a guest of its device when it has none (check-in). */
	public synchronized Account ofOrGuest(Request r) {
		Account a = of(r);
		if (a == null) {
			String did = r.header("did");
			a = new Account(nextUid++, did == null || did.isEmpty() ? "d" + nextUid : did);
			accounts.put(a.uid, a);
		}
		return a;
	}

	/** The uids of the service's editors. */
	public synchronized String editors() {
		StringBuilder b = new StringBuilder();
		for (Account a : accounts.values())
			if (a.editor)
				b.append(b.length() == 0 ? "" : ",").append(a.uid);
		return b.toString();
	}

	public synchronized Account byUid(long uid) {
		return accounts.get(uid);
	}

	public synchronized Account byName(String uname) {
		for (Account a : accounts.values())
			if (a.registered && a.uname.equals(uname))
				return a;
		return null;
	}

	public synchronized Account byEmail(String email) {
		for (Account a : accounts.values())
			if (a.registered && !email.isEmpty() && a.email.equalsIgnoreCase(email))
				return a;
		return null;
	}

	/** Sign-out: a new guest takes over the account's device and session. */
	public synchronized Account guestFor(Account a) {
		Account g = new Account(nextUid++, a.did);
		g.sid = a.sid;
		a.sid = "";
		accounts.put(g.uid, g);
		return g;
	}

	/** A new guest for a device, keeping the device's session when it has one. */
	public synchronized Account guest(String did, String sid) {
		Account g = new Account(nextUid++, did == null ? "" : did);
		if (sid != null && !sid.isEmpty())
			g.sid = sid;
		accounts.put(g.uid, g);
		return g;
	}

	public synchronized Account register(String uname) {
		Account a = new Account(nextUid++, "");
		a.uname = uname;
		a.registered = true;
		accounts.put(a.uid, a);
		return a;
	}

	/** A test's own call: make an account a member until the given time, with the given coins. */
	public synchronized void grant(Account a, long memberUntil, int coins) {
		a.members = memberUntil > 0 ? "2" : "";
		a.memberExpire = memberUntil;
		a.balance = coins;
	}
}
