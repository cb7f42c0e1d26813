/*
 * Server stand-in: the class courses (https://app2.picbook.example/ec/*.do and
 * store/courseBookDownload.do, used by ecloud/network/EcCloudApi). Two classes, each with one
 * course of lessons, an invite code for parents and one for teachers; which accounts are in which
 * class (and as what), the lesson marks and each class's current lesson are kept in memory. Marking
 * a lesson done moves the class on to its first lesson not done, which unlocks it. Each lesson's
 * book is an .orf made by OrfWriter and served from ec/courseBook.do. Answers hold only the
 * elements and attributes the app's parsers have names for: the ones hidden as "" there (a
 * lesson's code and sequence, the course id, the group id and its posts) cannot be sent.
 */
package standin;

import static standin.Reply.el;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.Store.Account;

final class EcloudEndpoints {
	static final String HOST = "https://app2.picbook.example";
	/** The result that sends a user in no class to the invite screen (ECloudGradeDetailAct). */
	static final int NO_CLASS = 11008;
	/** Two encyclopedia entries of the catalogue: a lesson's plan and its parenting entry. */
	static final String PLAN = "4f7d1c2e9a3b4c5d8e6f7a8b9c0d1e2f", PARENTING = "0043988625434646a42de321ce947406";

	static final class Lesson {
		final String code, title;
		final int pages;

		Lesson(String code, String title, int pages) {
			this.code = code;
			this.title = title;
			this.pages = pages;
		}
	}

	static final class Course {
		final String id, title, goal, plan;
		final List<Lesson> lessons = new ArrayList<Lesson>();

		Course(String id, String title, String goal, String plan) {
			this.id = id;
			this.title = title;
			this.goal = goal;
			this.plan = plan;
		}
	}

	static final class Grade {
		final String id, name, teacher, parentCode, teacherCode;
		final Course course;
		/** Members by uid: 1 teacher, 0 parent. */
		final Map<Long, Integer> members = new LinkedHashMap<Long, Integer>();
		/** Indexes of the lessons marked done. */
		final Set<Integer> done = new LinkedHashSet<Integer>();
		int current;

		Grade(String id, String name, String teacher, String parentCode, String teacherCode, Course course) {
			this.id = id;
			this.name = name;
			this.teacher = teacher;
			this.parentCode = parentCode;
			this.teacherCode = teacherCode;
			this.course = course;
		}
	}

	private final Store store;
	private final Map<String, Grade> grades = new LinkedHashMap<String, Grade>();
	/** The class each account saw last (asked for without a class id, the page shows it). */
	private final Map<Long, String> last = new LinkedHashMap<Long, String>();

	private EcloudEndpoints(StandInServer s) {
		store = s.store;
		Course spring = new Course("c1", "春天里的小树", "和小树一起过春天", "每周一课，读一本小书，做一件小事");
		spring.lessons.add(new Lesson("e1a0c4f2b6d84e19a7c3b5d9f1e2a301", "认识小树", 3));
		spring.lessons.add(new Lesson("e1a0c4f2b6d84e19a7c3b5d9f1e2a302", "给小树浇水", 3));
		spring.lessons.add(new Lesson("e1a0c4f2b6d84e19a7c3b5d9f1e2a303", "小树开花了", 4));
		spring.lessons.add(new Lesson("e1a0c4f2b6d84e19a7c3b5d9f1e2a304", "小树结果了", 4));
		Course forest = new Course("c2", "森林里的朋友", "认识森林里的小动物", "听故事，学说话，交朋友");
		forest.lessons.add(new Lesson("e2b1d5a3c7e94f2a8b4c6e0a2f3b4c01", "小兔找家", 3));
		forest.lessons.add(new Lesson("e2b1d5a3c7e94f2a8b4c6e0a2f3b4c02", "松鼠的松果", 3));
		forest.lessons.add(new Lesson("e2b1d5a3c7e94f2a8b4c6e0a2f3b4c03", "刺猬过河", 4));
		Grade one = new Grade("g2001", "小树一班", "李老师", "20261201", "20261211", spring);
		one.done.add(0);
		one.current = 1;
		grades.put(one.id, one);
		grades.put("g2002", new Grade("g2002", "小树二班", "王老师", "20261202", "20261212", forest));
	}

	static void register(StandInServer s) {
		EcloudEndpoints e = new EcloudEndpoints(s);
		s.on("/ec/myGrades.do", e::myGrades);
		s.on("/ec/myECCourses.do", e::myCourses);
		s.on("/ec/invite.do", e::invite);
		s.on("/ec/ecCourseDetail.do", e::courseDetail);
		s.on("/ec/modifyState.do", e::modifyState);
		s.on("/store/courseBookDownload.do", e::bookUrl);
		s.on("/ec/courseBook.do", e::book);
	}

	private synchronized Reply myGrades(Request r) {
		Account a = store.of(r);
		StringBuilder b = new StringBuilder("<gradeList>");
		for (Grade g : grades.values())
			if (a != null && g.members.containsKey(a.uid))
				b.append("<grade>").append(el("id", g.id)).append(el("name", g.name)).append(el("num", g.members.size()))
						.append(el("banzhuren", g.teacher)).append("</grade>");
		return Reply.xml(0, a, b.append("</gradeList>").toString());
	}

	private synchronized Reply myCourses(Request r) {
		Account a = store.of(r);
		String id = r.param("gradeId");
		if (id == null && a != null)
			id = last.get(a.uid);
		if (id == null && a != null)
			for (Grade g : grades.values())
				if (id == null && g.members.containsKey(a.uid))
					id = g.id;
		if (id == null)
			return Reply.error(NO_CLASS, a, "您还没有加入班级，请输入邀请码");
		Grade g = grades.get(id);
		if (g == null || !g.members.containsKey(a.uid))
			return Reply.error(1, a, "您不在这个班级里");
		last.put(a.uid, g.id);
		return Reply.xml(0, a, page(g, a));
	}

	private synchronized Reply invite(Request r) {
		String code = r.param("");
		Grade found = null;
		for (Grade g : grades.values())
			if (g.parentCode.equals(code) || g.teacherCode.equals(code))
				found = g;
		Account a = found == null ? store.of(r) : store.ofOrGuest(r);
		if (found == null)
			return Reply.error(1, a, "邀请码不正确，请与幼儿园联系");
		Integer was = found.members.get(a.uid);
		found.members.put(a.uid, found.teacherCode.equals(code) || was != null && was == 1 ? 1 : 0);
		last.put(a.uid, found.id);
		return Reply.xml(0, a, page(found, a));
	}

	/** The class page (GradeListParser): utype first, then the class, its course and lessons, its group. */
	private String page(Grade g, Account a) {
		int utype = g.members.get(a.uid);
		Course c = g.course;
		StringBuilder b = new StringBuilder(el("utype", utype)).append(el("gradeId", g.id)).append(el("gradeName", g.name))
				.append(el("icon", HOST + "/ec/img/grade" + g.id + ".jpg"));
		b.append("<course>").append(el("title", c.plan)).append(el("num", c.lessons.size()));
		b.append(lesson(g, g.current, "cur"));
		if (g.current + 1 < c.lessons.size())
			b.append(lesson(g, g.current + 1, "next"));
		b.append("</course>");
		StringBuilder teachers = new StringBuilder();
		for (Map.Entry<Long, Integer> m : g.members.entrySet())
			if (m.getValue() == 1)
				teachers.append(teachers.length() == 0 ? "" : ",").append(m.getKey());
		if (teachers.length() > 0)
			b.append("<group>").append(el("owner", teachers.toString().split(",")[0])).append(el("manager", teachers)).append("</group>");
		return b.toString();
	}

	/** One lesson's fields, as both the class page and the course's list read them. */
	private String lessonFields(Grade g, int i) {
		Lesson l = g.course.lessons.get(i);
		return el("title", l.title) + el("brief", HOST + "/ec/img/" + l.code + "s.jpg") + el("img", HOST + "/ec/img/" + l.code + ".jpg")
				+ el("lesson", PLAN) + el("yuer", PARENTING) + el("state", i <= g.current ? 1 : 0) + el("mark", g.done.contains(i) ? 1 : 0)
				+ el("allow", i <= g.current ? 1 : 0);
	}

	private String lesson(Grade g, int i, String element) {
		return "<" + element + ">" + lessonFields(g, i) + "</" + element + ">";
	}

	/** A member's class and its course, or null. */
	private Grade memberCourse(Account a, String gradeId, String courseId) {
		Grade g = gradeId == null ? null : grades.get(gradeId);
		return g == null || a == null || !g.members.containsKey(a.uid) || !g.course.id.equals(courseId) ? null : g;
	}

	private synchronized Reply courseDetail(Request r) {
		Account a = store.of(r);
		Grade g = memberCourse(a, r.param("gradeId"), r.param("courseId"));
		if (g == null)
			return Reply.error(1, a, "没有找到这门课程");
		Course c = g.course;
		StringBuilder b = new StringBuilder("<course>").append(el("cur", g.current)).append(el("goal", c.goal)).append(el("plan", c.plan))
				.append(el("summary", c.title)).append("<contentList>");
		for (int i = 0; i < c.lessons.size(); i++)
			b.append("<content>").append(lessonFields(g, i)).append("</content>");
		return Reply.xml(0, a, b.append("</contentList></course>").toString());
	}

	private synchronized Reply modifyState(Request r) {
		Account a = store.of(r);
		Grade g = memberCourse(a, r.param("gradeId"), r.param("courseId"));
		if (g == null)
			return Reply.error(1, a, "没有找到这门课程");
		if (g.members.get(a.uid) != 1)
			return Reply.error(1, a, "只有老师可以标记课程进度");
		int i = r.intParam("", -1);
		if (i < 0 || i >= g.course.lessons.size())
			return Reply.error(1, a, "没有这一课");
		if (r.intParam("type", 1) == 1)
			g.done.add(i);
		else
			g.done.remove(i);
		g.current = 0;
		while (g.done.contains(g.current) && g.current + 1 < g.course.lessons.size())
			g.current++;
		return Reply.xml(0, a, el("message", "标记成功"));
	}

	/** The lesson of a code in one of the account's classes, open to it (up to its class's current lesson). */
	private Lesson open(Account a, String code) {
		for (Grade g : grades.values())
			if (a != null && g.members.containsKey(a.uid))
				for (int i = 0; i <= g.current && i < g.course.lessons.size(); i++)
					if (g.course.lessons.get(i).code.equals(code))
						return g.course.lessons.get(i);
		return null;
	}

	private synchronized Reply bookUrl(Request r) {
		Account a = store.of(r);
		Lesson l = open(a, r.param(""));
		if (l == null)
			return Reply.error(1, a, "没有找到这一课的内容");
		return Reply.xml(0, a, el("url", HOST + "/ec/courseBook.do?i=" + l.code));
	}

	private Reply book(Request r) throws IOException {
		Lesson l = null;
		synchronized (this) {
			for (Grade g : grades.values())
				for (Lesson x : g.course.lessons)
					if (x.code.equals(r.param("i")))
						l = x;
		}
		if (l == null)
			return Reply.status(404, "");
		File f = new File(CatalogueEndpoints.MADE, l.code + ".orf");
		synchronized (EcloudEndpoints.class) {
			if (!f.isFile()) {
				CatalogueEndpoints.MADE.mkdirs();
				OrfWriter.write(f, l.title, l.pages);
			}
		}
		return new Reply(200, Files.readAllBytes(f.toPath()), "application/octet-stream");
	}
}
