/*
 * Server stand-in: the resource catalogue at api.service.example/r/*.do (park/remote/ParkRequests and
 * its *Task parsers), the downloads r/xz.do (Resource.buildDownloadUrl, buildInfoUrl) and the filter
 * rules filters.example/shaixuan.xml (park/cache/FilterManager). Items come from the catalogue
 * (stubs/data/catalogue.txt); favourites, likes, purchases and usage reports are kept per account.
 * Records are the app's backtick lines (Resource.parseFullRecord): code`title`image`time`count`level
 * `size`order`grade`price`source`brief`fileSize`countText.
 */
package standin;

import static standin.Reply.el;
import static standin.Reply.esc;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;

import standin.Store.Account;

final class CatalogueEndpoints {
	static final String XZ = "http://app2.storyhub.example/r/xz.do";
	/** slow=MS (./start): xz.do sends each file in a few pieces over about MS ms, so a download can be paused. */
	static long slow;
	/** Books made by OrfWriter, when stubs/data/files has none. */
	static final File MADE = new File(StandInServer.HOME.getAbsoluteFile().getParentFile(), "target/standin-files");
	/** Section titles by category; the today feed's sections in order. */
	private static final Map<Integer, String> LABELS = new HashMap<Integer, String>();
	private static final int[] TODAY = { 48, 64, 80, 112, 96, 240 };
	static {
		LABELS.put(48, "故事书");
		LABELS.put(64, "儿歌");
		LABELS.put(80, "听听");
		LABELS.put(96, "视频");
		LABELS.put(112, "绘本");
		LABELS.put(208, "百科");
		LABELS.put(240, "活动");
	}

	private CatalogueEndpoints() {}

	static void register(StandInServer s) {
		final Store st = s.store;
		final Catalogue c = s.catalogue;
		// What each account reported played or read (sy.do), "type:id", latest last.
		final Map<Account, List<String>> usage = new HashMap<Account, List<String>>();
		// The buyers whose download links gm.do gave out, by uid.
		final Map<String, Account> buyers = new HashMap<String, Account>();

		s.on("/r/xq.do", r -> {
			Map<String, String> it = c.get(nz(r.param("i")));
			return it == null ? Reply.error(1, st.of(r), "") : Reply.xml(0, st.of(r), head(c, it));
		});
		s.on("/r/xl.do", r -> {
			Map<String, String> it = c.get(nz(r.param("i")));
			if (it == null || !album(type(it)) || !album(r.intParam("t", 0)))
				return Reply.error(1, st.of(r), "");
			List<Map<String, String>> parts = c.where("parent", it.get("code"));
			int t = parts.isEmpty() ? type(it) & 0xfff : type(parts.get(0));
			return Reply.xml(0, st.of(r), head(c, it) + group(t, it.get("title"), 2, "") + items(c, parts) + "</b>");
		});
		s.on("/r/ss.do", r -> {
			int t = r.intParam("t", 0), from = Math.max(0, r.intParam("s", 0)), n = Math.max(1, r.intParam("n", 24));
			String key = nz(r.param("key"));
			if (t == 0) { // SearchAct's "all" tab: per category a summary group "hits,shown" and its first three hits
				StringBuilder all = new StringBuilder();
				for (int cat : new int[] { 48, 112, 80, 64, 96, 192, 208 }) {
					List<Map<String, String>> l = new ArrayList<Map<String, String>>();
					for (Map<String, String> it : c.all())
						if (from == 0 && fits(cat, it) && (nz(it.get("title")).contains(key) || nz(it.get("keys")).contains(key)) && filtered(r, it))
							l.add(it);
					if (!l.isEmpty())
						all.append(group(cat, label(cat), 2, l.size() + "," + Math.min(3, l.size()))).append(items(c, l.subList(0, Math.min(3, l.size())))).append("</b>");
				}
				return Reply.xml(0, st.of(r), all.toString());
			}
			List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
			for (Map<String, String> it : c.all())
				if (fits(t, it) && (nz(it.get("title")).contains(key) || nz(it.get("keys")).contains(key)) && filtered(r, it))
					hits.add(it);
			List<Map<String, String>> page = hits.subList(Math.min(from, hits.size()), Math.min(from + n, hits.size()));
			return Reply.xml(0, st.of(r), group(t, label(t), 2, hits.size() + "," + (from + page.size())) + items(c, page) + "</b>");
		});
		s.on("/r/ph.do", r -> {
			int t = r.intParam("t", 0);
			List<Map<String, String>> l = family(c, t);
			l.sort(Comparator.comparingLong((Map<String, String> it) -> -num(it, "count")));
			String hot = group(t, "最热", 2, "") + items(c, l) + "</b>";
			l.sort(Comparator.comparingLong((Map<String, String> it) -> -date(it)));
			return Reply.xml(0, st.of(r), hot + group(t, "最新", 2, "") + items(c, l) + "</b>");
		});
		s.on("/r/jx.do", r -> {
			int t = r.intParam("t", 0);
			return Reply.xml(0, st.of(r), group(t, label(t), 2, "") + items(c, family(c, t)) + "</b>");
		});
		s.on("/r/wd.do", r -> {
			Account a = st.of(r);
			if (a == null)
				return Reply.error(2004, null, "");
			int cat = r.intParam("t", 0) & 0xff0;
			List<String> played = new ArrayList<String>();
			synchronized (st) {
				List<String> l = usage.containsKey(a) ? new ArrayList<String>(usage.get(a)) : new ArrayList<String>();
				for (int i = l.size() - 1; i >= 0; i--)
					played.add(l.get(i));
				return Reply.xml(0, a, mine(c, cat, "我的收藏", a.collected) + mine(c, cat, "已购图书", a.bought) + mine(c, cat, "播放记录", played));
			}
		});
		s.on("/r/jr.do", r -> {
			TreeSet<Integer> days = new TreeSet<Integer>();
			for (Map<String, String> it : c.all())
				if (it.containsKey("day"))
					days.add((int) num(it, "day"));
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			StringBuilder b = new StringBuilder("<todayList total=\"" + days.size() + "\">");
			int shown = 0;
			for (int d : days.tailSet(r.intParam("offset", 0))) {
				if (shown++ == 2)
					break;
				long time = today.getTimeInMillis() - d * 24L * 3600 * 1000;
				b.append("<today p=\"").append(esc(d + "`" + time + "`" + new SimpleDateFormat("M月d日", Locale.CHINA).format(time) + "`")).append("\"/>");
				for (int index : TODAY) {
					List<Map<String, String>> l = new ArrayList<Map<String, String>>();
					for (Map<String, String> it : c.where("day", String.valueOf(d)))
						if ((type(it) & 0xff0) == index && !album(type(it)))
							l.add(it);
					if (!l.isEmpty())
						b.append("<b p=\"").append(esc(index + "`" + LABELS.get(index) + "``0```0")).append("\">").append(items(c, l)).append("</b>");
				}
			}
			return Reply.xml(0, st.of(r), b.append("</todayList>").toString());
		});
		s.on("/r/mc.do", r -> {
			Account a = st.of(r);
			Map<String, StringBuilder> byType = new LinkedHashMap<String, StringBuilder>();
			synchronized (st) {
				for (String key : a == null ? new LinkedHashSet<String>() : a.collected) {
					String[] tc = key.split(":", 2);
					StringBuilder ids = byType.computeIfAbsent(tc[0], k -> new StringBuilder());
					ids.append(ids.length() == 0 ? "" : ",").append(tc[1]);
				}
			}
			StringBuilder b = new StringBuilder();
			for (Map.Entry<String, StringBuilder> e : byType.entrySet())
				b.append(e.getKey()).append(':').append(e.getValue()).append(';');
			return Reply.xml(0, a, el("ids", b));
		});
		s.on("/r/sc.do", r -> mark(st, r, true));
		s.on("/r/dz.do", r -> mark(st, r, false));
		s.on("/r/sy.do", r -> {
			Account a = st.of(r);
			if (a != null)
				synchronized (st) {
					usage.computeIfAbsent(a, k -> new ArrayList<String>()).add(r.intParam("t", 0) + ":" + nz(r.param("i")));
				}
			return Reply.xml(0, a, "");
		});
		s.on("/r/gm.do", r -> {
			Account a = st.of(r);
			if (a == null)
				return Reply.error(2004, null, "");
			Map<String, String> it = c.get(nz(r.param("orfId")));
			if (it == null || (type(it) & 0xff0) != 48 || album(type(it)))
				return Reply.error(1, a, "");
			String code = it.get("code");
			String url = el("url", XZ + "?fs=0&t=" + type(it) + "&i=" + code + "&u=" + a.uid);
			synchronized (st) {
				buyers.put(String.valueOf(a.uid), a);
				if (a.bought.contains(code))
					return Reply.xml(4006, a, url);
				// Members take books without spending star coins (dorvetra DetailStoryListener).
				if (!a.isMember()) {
					if (a.balance < num(it, "price"))
						return Reply.error(2030, a, "");
					a.balance -= num(it, "price");
				}
				a.bought.add(code);
			}
			return Reply.xml(0, a, url + el("balance", a.balance));
		});
		s.on("/r/xz.do", r -> {
			Map<String, String> it = c.get(nz(r.param("i")));
			if (it == null)
				return Reply.status(404, "");
			int type = type(it);
			String code = it.get("code");
			if (r.intParam("fs", 0) == 1 && (type & 0xff0) == 96)
				return Reply.text("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(it.get("title"))
						+ "</title></head><body style=\"margin:0;background:#000\"><video src=\"" + XZ + "?fs=0&amp;t=" + type + "&amp;i=" + code
						+ "\" controls autoplay style=\"width:100%;height:100%\"></video></body></html>", "text/html; charset=utf-8");
			if (num(it, "price") > 0) {
				Account buyer;
				synchronized (st) {
					buyer = buyers.get(nz(r.param("u")));
					if (buyer == null || !buyer.bought.contains(code))
						return Reply.status(403, "");
				}
			}
			File f = served(c, it, true);
			Reply file = f == null ? Reply.status(404, "") : ranged(r, f);
			file.spread = slow;
			return file;
		});
		s.on("/shaixuan.xml", r -> ranged(r, new File(c.dir, "shaixuan.xml")));
	}

	/** sc.do (favourites) and dz.do (likes): c=0 adds, c=1 removes "type:id". */
	private static Reply mark(Store st, Request r, boolean collect) {
		Account a = st.of(r);
		if (a == null)
			return Reply.error(2004, null, "");
		String key = r.intParam("t", 0) + ":" + nz(r.param("i"));
		synchronized (st) {
			if (r.intParam("c", 0) == 0)
				(collect ? a.collected : a.liked).add(key);
			else
				(collect ? a.collected : a.liked).remove(key);
		}
		return Reply.xml(0, a, "");
	}

	/** One "my" tab of wd.do: the listed items ("id" or "type:id") of the category, each once. */
	private static String mine(Catalogue c, int cat, String name, Iterable<String> keys) throws IOException {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (String key : keys) {
			Map<String, String> it = c.get(key.substring(key.indexOf(':') + 1));
			if (it != null && (type(it) & 0xff0) == cat && !l.contains(it))
				l.add(it);
		}
		return l.isEmpty() ? "" : group(cat, name, 2, "") + items(c, l) + "</b>";
	}

	/** The detail of xq.do and the head of xl.do: xi, then e, j, t, w and q (ResHeader, XlTask). */
	private static String head(Catalogue c, Map<String, String> it) throws IOException {
		// A topic's detail names its group where a list names the topic (InsetTopicsViewHandler: "“group”的精华帖" + title).
		Map<String, String> group = type(it) == 192 ? c.get(nz(it.get("parent"))) : null;
		StringBuilder b = new StringBuilder("<xi t=\"" + type(it) + "\">" + esc(record(c, it, group == null ? nz(it.get("title")) : nz(group.get("title")))) + "</xi>");
		b.append(el("e", String.join("`", nz(it.get("title")), "0", String.valueOf(num(it, "count")), nz(it.get("brief")), nz(it.get("author")),
				nz(it.get("source")), nz(it.get("brief")))));
		if (it.containsKey("j"))
			b.append(el("j", it.get("j")));
		if (it.containsKey("pages"))
			b.append(el("t", it.get("pages") + "`0`0`0"));
		if (it.containsKey("duration"))
			b.append(el("w", "0`0`" + it.get("duration") + "`0"));
		if (it.containsKey("q"))
			b.append(el("q", it.get("q")));
		if (it.containsKey("g")) { // a baike entry's recommendations, "type:code,code;type:code": g is "type:record@#record$:type:record" (BaikeInfo)
			List<String> g = new ArrayList<String>();
			for (String part : it.get("g").split(";")) {
				String[] tc = part.split(":", 2);
				List<String> recs = new ArrayList<String>();
				for (String code : tc[1].split(","))
					if (c.get(code) != null)
						recs.add(record(c, c.get(code)));
				g.add(tc[0] + ":" + String.join("@#", recs));
			}
			b.append(el("g", String.join("$:", g)));
		}
		return b.toString();
	}

	private static String record(Catalogue c, Map<String, String> it) throws IOException {
		return record(c, it, nz(it.get("title")));
	}

	/** The record with this name in its second field (the item's display name, Resource.getAltCode). */
	private static String record(Catalogue c, Map<String, String> it, String name) throws IOException {
		int type = type(it);
		String code = it.get("code");
		File f = served(c, it, false);
		String size = String.valueOf(f == null ? 0 : f.length()), ct = nz(it.get("ct"));
		if (album(type))
			ct = String.valueOf(c.where("parent", code).size());
		else if ((type & 0xff0) == 96) // quality (the line's, else 1): 0 streams this URL natively, 1 plays the fs=1 page in the web player (ResourceTypeHelper.playVideo)
			ct = it.getOrDefault("quality", "1") + "," + XZ + "?fs=0&t=" + type + "&i=" + code;
		return String.join("`", code, name, code, String.valueOf(date(it)), String.valueOf(num(it, "count")), "0", size,
				String.valueOf(num(it, "order")), String.valueOf(num(it, "grade")), String.valueOf(num(it, "price")), nz(it.get("source")),
				nz(it.get("brief")), size, ct);
	}

	private static String items(Catalogue c, List<Map<String, String>> l) throws IOException {
		StringBuilder b = new StringBuilder();
		for (Map<String, String> it : l)
			b.append("<i t=\"").append(type(it)).append("\">").append(esc(record(c, it))).append("</i>");
		return b.toString();
	}

	/** A section (rule/Group.parse): type`name`mode`linked`layout`enabled`path. */
	private static String group(int type, String name, int mode, String path) {
		return "<b p=\"" + esc(type + "`" + name + "`" + mode + "`0``1`" + path) + "\">";
	}

	/** The items a list of type t shows: its category, lists or single items as t says (all for MAX_VALUE). */
	private static boolean fits(int t, Map<String, String> it) {
		int type = type(it);
		if (t == Integer.MAX_VALUE)
			return true;
		if ((type & 0xff0) != (t & 0xff0))
			return false;
		// The video lists show series and films, not episodes (cinema CinemaCommonAdapter).
		if (t == 96)
			return !it.containsKey("parent");
		return album(type) == album(t);
	}

	private static List<Map<String, String>> family(Catalogue c, int t) {
		List<Map<String, String>> l = new ArrayList<Map<String, String>>();
		for (Map<String, String> it : c.all())
			if (fits(t, it))
				l.add(it);
		return l;
	}

	/** ss.do's filter parameters (shaixuan.xml categories): code 0 is "all", others must equal the item's field. */
	private static boolean filtered(Request r, Map<String, String> it) {
		for (String name : r.params.keySet()) {
			if (name.isEmpty() || Arrays.asList("key", "t", "s", "n", "o").contains(name))
				continue;
			int code = r.intParam(name, 0);
			if (code != 0 && !String.valueOf(code).equals(it.get(name)))
				return false;
		}
		return true;
	}

	/** The file xz.do serves: the item's file under stubs/data/files; a book's <code>.orf there, else made by OrfWriter. */
	private static synchronized File served(Catalogue c, Map<String, String> it, boolean make) throws IOException {
		boolean book = (type(it) & 0xff0) == 48;
		String name = it.containsKey("file") ? it.get("file") : book ? it.get("code") + ".orf" : null;
		if (name == null)
			return null;
		File f = c.file(name);
		if (f.isFile() || !book)
			return f.isFile() ? f : null;
		f = new File(MADE, name);
		if (!f.isFile() && make) {
			MADE.mkdirs();
			if (it.containsKey("games")) // games=1: a book whose pages are games
				OrfWriter.writeGames(f, it.get("title"), 1);
			else if (num(it, "layout") == 6) // layout=6: a paint book
				OrfWriter.writePaints(f, it.get("title"), (int) Math.max(2, num(it, "pages")));
			else
				OrfWriter.write(f, it.get("title"), (int) Math.max(1, num(it, "pages")), (int) Math.max(1, num(it, "layout")));
		}
		return f.isFile() ? f : null;
	}

	/** A file, whole or from a "Range: bytes=a-[b]" (service/download/TaskRunnable resumes so). */
	private static Reply ranged(Request r, File f) throws IOException {
		if (!f.isFile())
			return Reply.status(404, "");
		byte[] all = Files.readAllBytes(f.toPath());
		int from = 0, to = all.length - 1;
		String range = r.header("Range");
		boolean part = range != null && range.trim().startsWith("bytes=");
		if (part) {
			String[] ab = range.trim().substring(6).split("-", -1);
			try {
				from = Integer.parseInt(ab[0].trim());
				if (ab.length > 1 && !ab[1].trim().isEmpty())
					to = Math.min(to, Integer.parseInt(ab[1].trim()));
			} catch (NumberFormatException e) {
				part = false;
				from = 0;
			}
		}
		if (part && (from > to || from >= all.length)) {
			Reply no = Reply.status(416, "");
			no.headers.put("Content-Range", "bytes */" + all.length);
			return no;
		}
		String name = f.getName();
		String type = name.endsWith(".xml") ? "text/xml; charset=utf-8" : name.endsWith(".m4a") ? "audio/mp4" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
		Reply reply = new Reply(part ? 206 : 200, Arrays.copyOfRange(all, from, to + 1), type);
		SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		date.setTimeZone(TimeZone.getTimeZone("GMT"));
		reply.headers.put("Last-Modified", date.format(f.lastModified()));
		reply.headers.put("Accept-Ranges", "bytes");
		if (part)
			reply.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
		return reply;
	}

	private static String label(int t) {
		return LABELS.containsKey(t & 0xff0) ? LABELS.get(t & 0xff0) : "全部";
	}

	private static boolean album(int type) {
		return (type & 0x8000) != 0;
	}

	static int type(Map<String, String> it) {
		return (int) num(it, "type");
	}

	private static long num(Map<String, String> it, String field) {
		try {
			return Long.parseLong(it.get(field).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The item's date (yyyy-MM-dd) in ms, or 0. */
	private static long date(Map<String, String> it) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(it.get("date")).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
