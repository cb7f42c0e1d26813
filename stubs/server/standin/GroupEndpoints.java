/*
 * Server stand-in: the parents' groups (app2.service.example/group/*.do and servlet/publishPost, used
 * by group/api/GroupApi for the group screens, park's group tab and baike's comments) and their
 * pictures. Groups and topics are seeded from stubs/data/group.txt (types 176 and 192); membership,
 * sign-ins and points, topics, replies, uploaded images, likes, collections and moderation are kept
 * in memory. A topic id the seed lacks that names a catalogue item (a baike entry) is that item's
 * comment thread, made on first use. Answers hold only the elements the app's parsers have names for.
 */
package standin;

import static standin.Reply.el;
import static standin.Reply.esc;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import standin.Store.Account;

final class GroupEndpoints {
	static final String HOST = "http://app2.service.example/", LOGIN = "您还没有登录！";
	/** Points needed for each level (level 1 from 0 points), and points earned per action. */
	static final int[] LEVELS = { 0, 10, 30, 60, 100, 150, 220, 300, 400, 520 };
	static final int SIGN_POINTS = 5, TOPIC_POINTS = 3, REPLY_POINTS = 1, IMAGE_SLOTS = 256;

	static final class Group {
		String id, name, brief, rule, catalog, catalogName, tags;
		int flags, limit, rank;
		long owner;
		/** The owner and the admins. */
		final Set<Long> staff = new LinkedHashSet<Long>();
		final Map<Long, Member> members = new HashMap<Long, Member>();
	}

	static final class Member {
		int points, signDay = -1;
		boolean joined;
	}

	static final class Topic {
		String id, title;
		Group group;
		long author, created, updated;
		int views, tag, limit, nextFloor = 1;
		boolean pinned, quality, recommend;
		/** The keys of the images of floor 1, comma-separated. */
		String images = "";
		final Set<Long> likes = new HashSet<Long>(), collects = new HashSet<Long>();
		final List<Post> floors = new ArrayList<Post>();
	}

	static final class Post {
		String id, content, target;
		Topic topic;
		int floor, flag;
		long uid, time;
	}

	private final StandInServer server;
	private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	private final Map<String, Topic> topics = new LinkedHashMap<String, Topic>();
	private final Map<String, Post> posts = new HashMap<String, Post>();
	/** Names of the seed's people and of accounts seen, by uid. */
	private final Map<Long, String> names = new HashMap<Long, String>();
	private final Map<Long, Account> known = new HashMap<Long, Account>();
	/** When each account last read the replies to it. */
	private final Map<Long, Long> seen = new HashMap<Long, Long>();
	private final List<String> banners = new ArrayList<String>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();

	private GroupEndpoints(StandInServer s) {
		server = s;
	}

	static void register(StandInServer s) {
		GroupEndpoints g = new GroupEndpoints(s);
		g.seed();
		g.routes();
	}

	private void seed() {
		long now = System.currentTimeMillis();
		for (Map<String, String> i : server.catalogue.where("type", "176")) {
			Group g = new Group();
			g.id = i.get("code");
			g.name = i.get("title");
			g.brief = nz(i.get("brief"));
			g.rule = nz(i.get("rule"));
			String[] c = i.get("catalog").split(":", 2);
			g.catalog = c[0];
			g.catalogName = c[1];
			g.tags = i.get("tags");
			g.flags = num(i.get("flags"));
			g.limit = num(i.get("limit"));
			g.rank = groups.size() + 1;
			g.owner = person(i.get("owner"));
			g.staff.add(g.owner);
			for (String p : nz(i.get("admins")).split(";"))
				if (!p.isEmpty())
					g.staff.add(person(p));
			groups.put(g.id, g);
			if (i.containsKey("banner")) {
				banners.add("<turn>" + el("info", i.get("banner") + "," + g.id) + el("title", g.name) + "</turn>");
				image("/sto/group/turn/" + i.get("banner") + ".jpg", png(0xffb74d));
			}
			image("/sto/group/icon/" + g.id + ".jpg", png(0x8fa1c7));
		}
		for (Map<String, String> i : server.catalogue.where("type", "192")) {
			Topic t = newTopic(i.get("code"), groups.get(i.get("parent")), i.get("title"), person(i.get("author")),
					now - num(i.get("hours")) * 3600000L);
			t.tag = num(i.get("tag"));
			t.pinned = "1".equals(i.get("pinned"));
			t.quality = "1".equals(i.get("quality"));
			t.recommend = "1".equals(i.get("recommend"));
			t.limit = t.group.limit;
			addPost(t, t.author, nz(i.get("brief")), null, t.created);
		}
		for (int n = 1; n <= IMAGE_SLOTS; n++) {
			final String key = "u" + n + ".jpg";
			server.on("/sto/group/format/" + key, r -> {
				byte[] b;
				synchronized (this) {
					b = images.get(key);
				}
				return b == null ? Reply.status(404, "no such image") : new Reply(200, b, "image/jpeg");
			});
		}
	}

	private void routes() {
		on("/group/myGroups.do", r -> {
			Account a = who(r);
			StringBuilder b = new StringBuilder(String.join("", banners));
			if (a != null)
				b.append(el("uid", a.uid)).append(el("icon", a.icon));
			return Reply.xml(0, a, b.toString());
		});
		on("/group/myJoinedGroups.do", r -> {
			Account a = who(r);
			List<String> ids = new ArrayList<String>();
			for (Group g : groups.values())
				if (a != null && member(g, a.uid) != null)
					ids.add(g.id);
			return Reply.xml(0, a, ids.isEmpty() ? "" : el("joinedGroupsi", String.join(",", ids)));
		});
		on("/group/list.do", r -> {
			Map<String, StringBuilder> cats = new LinkedHashMap<String, StringBuilder>();
			for (Group g : groups.values())
				cats.computeIfAbsent(g.catalog, k -> new StringBuilder("<c>" + el("n", g.catalogName)))
						.append("<g>" + el("n", g.name) + el("b", g.brief) + el("i", g.id) + "</g>");
			StringBuilder b = new StringBuilder();
			for (StringBuilder c : cats.values())
				b.append(c).append("</c>");
			return Reply.xml(0, who(r), b.toString());
		});
		on("/group/joinGroup.do", r -> {
			Account a = who(r);
			if (a == null || !a.registered)
				return Reply.error(2004, a, LOGIN);
			Group g = groups.get(r.param("id"));
			if (g == null)
				return Reply.error(1, a, "圈子不存在");
			Member m = g.members.get(a.uid);
			boolean again = m != null;
			if (m == null)
				g.members.put(a.uid, m = new Member());
			m.joined = r.intParam("type", 1) == 1;
			return Reply.xml(0, a, levelInfo(m) + ",0," + (again ? 1 : 0) + "</levelInfo>" + el("levelName", "LV" + level(m.points)));
		});
		on("/group/signIn.do", r -> {
			Account a = who(r);
			if (a == null || !a.registered)
				return Reply.error(2004, a, LOGIN);
			Group g = groups.get(r.param("id"));
			Member m = g == null ? null : member(g, a.uid);
			if (m == null)
				return Reply.error(1, a, "加入圈子后才能签到哦！");
			int today = (int) LocalDate.now().toEpochDay();
			if (m.signDay == today)
				return Reply.error(1, a, "今天已经签过了，记得明天再来哦！");
			int before = level(m.points);
			m.signDay = today;
			m.points += SIGN_POINTS;
			return Reply.xml(0, a, levelInfo(m) + "," + (level(m.points) > before ? 1 : 0) + "</levelInfo>" + el("levelName", "LV" + level(m.points)));
		});
		on("/group/rank.do", r -> {
			Account a = who(r);
			Group g = groups.get(r.param("id"));
			if (g == null)
				return Reply.error(1, a, "圈子不存在");
			Member m = a == null ? null : member(g, a.uid);
			String role = a == null ? null : role(g, a.uid);
			return Reply.xml(0, a, (m == null ? el("levelInfo", "0,0,0") : levelInfo(m) + "</levelInfo>" + el("levelName", "LV" + level(m.points)))
					+ (role == null ? "" : el("role", role)));
		});
		on("/group/detail.do", r -> {
			Account a = who(r);
			Group g = groups.get(r.param("id"));
			if (g == null)
				return Reply.error(1, a, "圈子不存在");
			long me = a == null ? -1 : a.uid;
			int count = 0, replies = 0, members = 0;
			long last = 0;
			StringBuilder pinned = new StringBuilder();
			for (Topic t : topics.values())
				if (t.group == g) {
					count++;
					replies += t.floors.size() - 1;
					last = Math.max(last, t.updated);
					if (t.pinned)
						pinned.append("<tp id=\"" + t.id + "\">" + el("te", t.title) + "</tp>");
				}
			for (Member m : g.members.values())
				members += m.joined ? 1 : 0;
			StringBuilder b = new StringBuilder(el("limit", g.limit));
			b.append(el("gi", g.catalog + "," + g.tags + "," + g.rank + "," + count + "," + replies + "," + last + "," + members + "," + g.flags + "," + g.limit));
			b.append(el("n", g.name)).append(el("c", members + "人")).append(el("b", g.brief)).append(el("s", g.rule)).append(el("l", g.catalogName));
			for (long p : g.staff)
				b.append(p == g.owner ? "<o" : "<m").append(" id=\"" + p + "\" icon=\"" + icon(p) + "\">").append(esc(name(p))).append(p == g.owner ? "</o>" : "</m>");
			b.append(pinned).append(topicList(g, r.intParam("type", 0), r.intParam("tag", 0), 0, 20));
			Member m = member(g, me);
			b.append(el("isSignIn", m != null && m.signDay == (int) LocalDate.now().toEpochDay() ? 1 : 0)).append(el("mt", System.currentTimeMillis()));
			return Reply.xml(0, a, b.toString());
		});
		on("/group/topicList.do", r -> {
			Account a = who(r);
			Group g = groups.get(r.param("id"));
			if (g == null)
				return Reply.error(1, a, "圈子不存在");
			return Reply.xml(0, a, topicList(g, r.intParam("type", 0), r.intParam("tag", 0), r.intParam("start", 0), r.intParam("size", 20)));
		});
		on("/group/topicDetail.do", r -> {
			Account a = who(r);
			Topic t = topic(r.param("id"));
			if (t == null)
				return Reply.error(1, a, "话题不存在");
			long me = a == null ? -1 : a.uid;
			t.views++;
			StringBuilder b = new StringBuilder(el("owner", t.author));
			b.append(el("manager", t.group == null ? server.store.editors() : t.group.staff.stream().map(String::valueOf).collect(Collectors.joining(",")))).append(el("limit", t.limit));
			b.append(el("ti", t.id + "," + t.created + "," + t.author + "," + (t.floors.size() - 1) + "," + bit(t.collects.contains(me)) + ","
					+ bit(t.likes.contains(me)) + "," + t.likes.size() + "," + bit(t.recommend) + "," + bit(t.quality) + "," + bit(hot(t))));
			b.append(el("te", t.title));
			if (t.group != null)
				b.append(el("type", t.group.catalog)).append("<g id=\"" + t.group.id + "\">" + esc(t.group.name) + "</g>");
			int size = r.intParam("type", 20);
			for (Post p : t.floors)
				if (size > 0 && visible(p, me)) {
					b.append(post(p));
					size--;
				}
			return Reply.xml(0, a, b.toString());
		});
		on("/group/postList.do", r -> {
			Account a = who(r);
			Topic t = topic(r.param("id"));
			if (t == null)
				return Reply.error(1, a, "话题不存在");
			long me = a == null ? -1 : a.uid;
			int type = r.intParam("type", 0), floor = r.intParam("floor", 0), size = r.intParam("size", 20);
			List<Post> l = new ArrayList<Post>();
			for (Post p : t.floors)
				if (visible(p, me) && (type != 1 || p.uid == t.author) && (type == 2 ? floor <= 0 || p.floor < floor : p.floor >= floor))
					l.add(type == 2 ? 0 : l.size(), p);
			StringBuilder b = new StringBuilder();
			for (Post p : l.subList(0, Math.min(size, l.size())))
				b.append(post(p));
			return Reply.xml(0, a, b.toString());
		});
		on("/group/likeTopic.do", r -> flag(r, true));
		on("/group/collectTopic.do", r -> flag(r, false));
		on("/group/delTopic.do", r -> moderate(r, "APPTOPIC", (t, p) -> {
			for (Post f : t.floors)
				posts.remove(f.id);
			topics.remove(t.id);
		}));
		on("/group/mTopicLimit.do", r -> moderate(r, "APPTOPIC", (t, p) -> t.limit = Math.max(0, Math.min(2, r.intParam("type", 0)))));
		on("/group/delPost.do", r -> moderate(r, "APPPOST", (t, p) -> {
			t.floors.remove(p);
			posts.remove(p.id);
		}));
		on("/group/hidePost.do", r -> moderate(r, "APPPOST", (t, p) -> p.flag = r.intParam("type", 0) == 0 ? 2 : 0));
		on("/group/myTopicsInfo.do", r -> {
			Account a = who(r);
			if (a == null)
				return Reply.error(2004, null, LOGIN);
			int mine = 0, replied = 0, toMe = 0, fresh = 0, collected = 0;
			long since = seen.getOrDefault(a.uid, 0L);
			for (Topic t : topics.values()) {
				mine += t.author == a.uid && t.group != null ? 1 : 0;
				collected += t.collects.contains(a.uid) ? 1 : 0;
				for (Post p : t.floors) {
					replied += p.floor > 1 && p.uid == a.uid ? 1 : 0;
					if (toMe(p, a.uid)) {
						toMe++;
						fresh += p.time > since ? 1 : 0;
					}
				}
			}
			return Reply.xml(0, a, el("topicNum", mine) + el("postNum", replied) + el("myReplyNum", toMe) + el("newReplyNum", fresh) + el("collectNum", collected));
		});
		// The parsers of these four lists have no names for their items (the text was hidden), so
		// only the paging mark of myPosts.do can be read; myReplys.do marks the replies as read.
		on("/group/myTopics.do", r -> mine(r));
		on("/group/collectList.do", r -> mine(r));
		on("/group/myPosts.do", r -> {
			Account a = who(r);
			if (a == null)
				return Reply.error(2004, null, LOGIN);
			long mark = r.longParam("markTime", 0);
			return Reply.xml(0, a, el("markTime", mark > 0 ? mark : System.currentTimeMillis()));
		});
		on("/group/myReplys.do", r -> {
			Account a = who(r);
			if (a == null)
				return Reply.error(2004, null, LOGIN);
			seen.put(a.uid, System.currentTimeMillis());
			return Reply.xml(0, a, "");
		});
		on("/servlet/publishPost", r -> Reply.text(publish(r.body), "text/plain; charset=utf-8"));
	}

	private interface Action {
		void apply(Topic t, Post p);
	}

	/** Every endpoint runs under this object's lock: the state is shared by all the server's threads. */
	private void on(String path, StandInServer.Endpoint e) {
		server.on(path, r -> {
			synchronized (this) {
				return e.handle(r);
			}
		});
	}

	private Account who(Request r) {
		Account a = server.store.of(r);
		if (a != null)
			known.put(a.uid, a);
		return a;
	}

	private String name(long uid) {
		Account a = known.get(uid);
		return a != null ? a.uname : nz(names.get(uid));
	}

	private String icon(long uid) {
		Account a = known.get(uid);
		return a != null && !a.icon.isEmpty() ? a.icon : String.valueOf(uid);
	}

	private long person(String spec) {
		String[] p = spec.split(":", 2);
		long uid = Long.parseLong(p[0]);
		names.put(uid, p[1]);
		return uid;
	}

	private static Member member(Group g, long uid) {
		Member m = g.members.get(uid);
		return m != null && m.joined ? m : null;
	}

	private static String role(Group g, long uid) {
		return uid == g.owner ? "圈主" : g.staff.contains(uid) ? "管理员" : null;
	}

	private static int level(int points) {
		int l = 0;
		while (l < LEVELS.length && points >= LEVELS[l])
			l++;
		return l;
	}

	/** The open levelInfo element with level, points and the points of the next level. */
	private static String levelInfo(Member m) {
		int l = level(m.points);
		return "<levelInfo>" + l + "," + m.points + "," + LEVELS[Math.min(l, LEVELS.length - 1)];
	}

	private Topic newTopic(String id, Group g, String title, long author, long time) {
		Topic t = new Topic();
		t.id = id;
		t.group = g;
		t.title = title;
		t.author = author;
		t.created = t.updated = time;
		topics.put(id, t);
		return t;
	}

	private Post addPost(Topic t, long uid, String content, String target, long time) {
		Post p = new Post();
		p.id = UUID.randomUUID().toString().replace("-", "");
		p.topic = t;
		p.floor = t.nextFloor++;
		p.uid = uid;
		p.content = content;
		p.target = target;
		p.time = time;
		t.floors.add(p);
		t.updated = time;
		posts.put(p.id, p);
		return p;
	}

	/** A seed or published topic, else the comment thread of the catalogue item of that id. */
	private Topic topic(String id) {
		Topic t = id == null ? null : topics.get(id);
		Map<String, String> item = t != null || id == null ? null : server.catalogue.get(id);
		if (item != null && !"176".equals(item.get("type")) && !"192".equals(item.get("type"))) {
			String title = nz(item.get("title"));
			t = newTopic(id, null, title, 0, System.currentTimeMillis());
			addPost(t, 0, title, null, t.created);
		}
		return t;
	}

	private static boolean hot(Topic t) {
		return t.floors.size() > 10;
	}

	/** Under limit 1 a reply is seen only by the topic's author, its own author and the group's staff. */
	private static boolean visible(Post p, long me) {
		Topic t = p.topic;
		return t.limit != 1 || p.floor == 1 || me == t.author || me == p.uid || t.group != null && t.group.staff.contains(me);
	}

	private boolean toMe(Post p, long uid) {
		Post target = p.target == null ? null : posts.get(p.target);
		return p.uid != uid && p.floor > 1 && (target != null ? target.uid == uid : p.topic.author == uid);
	}

	/** A page of a group's topics: type 0 by last reply, 1 newest first, 2 quality only; tag 0 (or one the group lacks) for all. */
	private String topicList(Group g, int type, int tag, int start, int size) {
		boolean tagged = false;
		for (String s : g.tags.split(";"))
			tagged |= s.startsWith(tag + ":");
		List<Topic> l = new ArrayList<Topic>();
		for (Topic t : topics.values())
			if (t.group == g && !t.pinned && (!tagged || t.tag == tag) && (type != 2 || t.quality))
				l.add(t);
		l.sort(Comparator.comparingLong((Topic t) -> type == 1 ? t.created : t.updated).reversed());
		StringBuilder b = new StringBuilder();
		int from = Math.min(Math.max(start, 0), l.size());
		for (Topic t : l.subList(from, Math.min(from + Math.max(size, 0), l.size()))) {
			long who = t.floors.get(t.floors.size() - 1).uid;
			b.append("<t id=\"" + t.id + "\">").append(el("i", t.id + "," + t.created + "," + (t.floors.size() - 1) + "," + t.updated + "," + bit(!t.images.isEmpty())
					+ "," + bit(t.recommend) + "," + bit(t.quality) + "," + t.tag + "," + t.likes.size() + "," + bit(hot(t)) + "," + t.views));
			b.append(el("te", t.title)).append("<p id=\"" + who + "\">" + esc(name(who)) + "</p>").append(el("ims", t.images)).append("</t>");
		}
		return b.toString();
	}

	/** One reply, with the reply it answers quoted. */
	private String post(Post p) {
		String role = p.topic.group == null ? null : role(p.topic.group, p.uid);
		StringBuilder b = new StringBuilder("<p><pb id=\"" + p.uid + "\" state=\"0\"" + (role == null ? "" : " role=\"" + role + "\"") + ">");
		b.append(esc(name(p.uid))).append("</pb>").append(el("i", p.id + "," + p.floor + "," + p.time + "," + p.flag + "," + icon(p.uid)));
		b.append(el("c", p.content));
		Post q = p.target == null ? null : posts.get(p.target);
		if (q != null)
			b.append("<t><pub id=\"" + q.uid + "\" state=\"0\">" + esc(name(q.uid)) + "</pub>").append(el("i", q.id + "," + q.floor + "," + q.time + "," + q.flag))
					.append(el("ct", q.content)).append("</t>");
		return b.append("</p>").toString();
	}

	/** likeTopic.do and collectTopic.do: type 1 sets the caller's mark, 0 clears it. */
	private Reply flag(Request r, boolean like) {
		Account a = who(r);
		if (a == null || !a.registered)
			return Reply.error(2004, a, LOGIN);
		Topic t = topic(r.param("id"));
		if (t == null)
			return Reply.error(1, a, "话题不存在");
		Set<Long> set = like ? t.likes : t.collects;
		if (r.intParam("type", 1) == 1)
			set.add(a.uid);
		else
			set.remove(a.uid);
		return Reply.xml(0, a, "");
	}

	/** The moderation calls: signed with checksum(prefix + uid + id + time); the topic's author or the group's staff (the editors, for an entry's comments), or a reply's own author. */
	private Reply moderate(Request r, String prefix, Action action) {
		Account a = who(r);
		if (a == null || !a.registered)
			return Reply.error(2004, a, LOGIN);
		String id = nz(r.param("id"));
		if (!md5(prefix + a.uid + id + nz(r.param("time"))).equalsIgnoreCase(nz(r.param("sign"))))
			return Reply.error(1, a, "签名错误");
		Post p = "APPPOST".equals(prefix) ? posts.get(id) : null;
		Topic t = p != null ? p.topic : "APPTOPIC".equals(prefix) ? topics.get(id) : null;
		if (t == null || p != null && p.floor == 1)
			return Reply.error(1, a, "APPPOST".equals(prefix) ? "回复不存在" : "话题不存在");
		boolean staff = t.group != null ? t.group.staff.contains(a.uid) : a.editor; // an encyclopedia entry's comments: the service's editors
		if (a.uid != t.author && !staff && !(p != null && p.uid == a.uid && r.path.endsWith("delPost.do")))
			return Reply.error(1, a, "没有权限");
		action.apply(t, p);
		return Reply.xml(0, a, "");
	}

	private Reply mine(Request r) {
		Account a = who(r);
		return a == null ? Reply.error(2004, null, LOGIN) : Reply.xml(0, a, "");
	}

	/**
	 * servlet/publishPost: GroupApi.publishPost's body (big-endian, strings UTF-8 ending in 0): new
	 * topic flag, checksum, uid, time, [topic id], group id or reply target, [title, tag], content,
	 * image count, per image (1, length, file name), the images' bytes, reply limit. The answer is
	 * the text the app cuts "result" and "message" from.
	 */
	private String publish(byte[] body) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
		boolean isTopic = in.readBoolean();
		String check = cstr(in);
		long uid = in.readInt();
		long time = in.readLong();
		String topicId = isTopic ? null : cstr(in), nick = cstr(in), title = isTopic ? cstr(in) : null;
		int tag = isTopic ? in.readUnsignedByte() : 0;
		String content = cstr(in);
		int n = in.readUnsignedByte();
		int[] lengths = new int[n];
		for (int i = 0; i < n; i++) {
			in.readUnsignedByte();
			lengths[i] = in.readInt();
			cstr(in);
		}
		byte[][] files = new byte[n][];
		for (int i = 0; i < n; i++)
			in.readFully(files[i] = new byte[lengths[i]]);
		int limit = in.readUnsignedByte();
		if (!md5((isTopic ? nick : topicId) + uid + time + HOST).equalsIgnoreCase(check))
			return answer(10009, "校验失败");
		Account a = known.get(uid);
		if (a == null || !a.registered)
			return answer(10009, LOGIN);
		Group g = isTopic ? groups.get(nick) : null;
		Topic t = isTopic ? null : topic(topicId);
		if (isTopic ? g == null : t == null)
			return answer(10009, isTopic ? "圈子不存在" : "话题不存在");
		if (g == null)
			g = t.group;
		if (g != null && member(g, uid) == null)
			return answer(10009, "加入圈子后才能发帖哦~");
		if (isTopic && (g.flags & 4) != 0 && !g.staff.contains(uid))
			return answer(10009, "您没有在本圈子发帖的权限！");
		if (isTopic && (title.trim().isEmpty() || !("," + g.tags.replace(';', ',')).contains("," + tag + ":")))
			return answer(10009, title.trim().isEmpty() ? "请输入标题！" : "请选择一个标签！");
		if (!isTopic && t.limit == 2 && uid != t.author && !(g != null && g.staff.contains(uid)))
			return answer(10009, "该话题禁止回复");
		if (images.size() + n > IMAGE_SLOTS)
			return answer(10009, "图片太多了");
		StringBuilder text = new StringBuilder(content);
		List<String> keys = new ArrayList<String>();
		for (byte[] f : files) {
			String key = "u" + (images.size() + 1) + ".jpg";
			images.put(key, f);
			keys.add(key);
			BufferedImage img = null;
			try {
				img = ImageIO.read(new ByteArrayInputStream(f));
			} catch (IOException e) {
				// not a picture the JDK reads: sent without its size
			}
			text.append("<xb type=0;id=" + key + ";img=" + key + ";w=" + (img == null ? 0 : img.getWidth()) + ";h=" + (img == null ? 0 : img.getHeight()) + "></xb>");
		}
		long now = System.currentTimeMillis();
		if (isTopic) {
			t = newTopic(UUID.randomUUID().toString().replace("-", ""), g, title, uid, now);
			t.tag = tag;
			t.limit = Math.min(limit, 2);
			t.images = String.join(",", keys);
		}
		Post target = nick.isEmpty() || isTopic ? null : posts.get(nick);
		addPost(t, uid, text.toString(), target != null && target.topic == t ? target.id : null, now);
		if (g != null)
			member(g, uid).points += isTopic ? TOPIC_POINTS : REPLY_POINTS;
		return answer(0, "");
	}

	private static String answer(int result, String message) throws IOException {
		String m = URLEncoder.encode(URLEncoder.encode(message, "UTF-8"), "UTF-8");
		return "{\"result\":" + result + ",\"message\":\"" + m + "\"}";
	}

	private static String cstr(DataInputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.readUnsignedByte()) != 0;)
			b.write(c);
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private void image(String path, byte[] b) {
		server.on(path, r -> new Reply(200, b, "image/png"));
	}

	/** A small plain picture of one colour (seed groups' icons and banners). */
	private static byte[] png(int rgb) {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static int bit(boolean b) {
		return b ? 1 : 0;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}
}
