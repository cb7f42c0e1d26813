/*
 * Builds a single GradeGroup from a grade and course summary reply, and stores it as the response
 * extra when res closes. A utype start tag creates the GradeGroup, and every other element is
 * ignored until one exists. The course, cur, next and group start tags open a BaseCourse,
 * CourseItems and a GroupInfo, held in fields. endElement routes element text to the innermost
 * open object. When an object's element closes, it is handed to the grade group and its field is
 * cleared, so later text with the same name falls through to the next candidate.
 */
package com.dorvetra.ecloud.network;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.ecloud.model.BaseCourse;
import com.dorvetra.ecloud.model.CourseItem;
import com.dorvetra.ecloud.model.GradeGroup;
import com.dorvetra.group.model.GroupInfo;
import com.dorvetra.group.model.GroupMember;
import com.dorvetra.group.model.Post;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class GradeListParser extends XmlHandler {
	final EcCloudApi api;

	private final ApiResponse result;

	/**
	 * A non-null field means its element is open and still collecting child text.
	 */
	GradeGroup gradeInfo = null;
	BaseCourse courseInfo = null;
	CourseItem currentItem = null;
	CourseItem nextItem = null;
	CourseItem prevItem = null;
	GroupInfo group = null;
	Post member = null;

	/**
	 * Constructor
	 */
	GradeListParser(EcCloudApi api, ApiResponse response, ApiResponse r) {
		super(response);
		this.api = api;
		result = r;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name) {
		if (localName.equals("message")) {
			result.setMessage(text.toString());
		} else if (localName.equals("utype")) {
			if (gradeInfo != null) {
				// The utype text becomes the status, so isEnabled is true only when it parses to
				// 1.
				gradeInfo.setStatus(EmojiUtils.parseInt(text.toString(), 0));
			}
		} else if (localName.equals("gradeId")) {
			if (gradeInfo != null) {
				gradeInfo.setGradeId(text.toString());
			}
		} else if (localName.equals("gradeName")) {
			if (gradeInfo != null) {
				gradeInfo.setGradeName(text.toString());
			}
		} else if (localName.equals("icon")) { // grade
			if (gradeInfo != null) {
				gradeInfo.setBrief(text.toString());
			}
		} else if (localName.equals("")) {
			if (gradeInfo != null) {
				if (group != null)
					group.orid = text.toString();
				else if (courseInfo != null)
					courseInfo.setTitle(text.toString());
			}
		} else if (localName.equals("title")) {
			// Shared names go to the open item in the order next, previous, current, and then to
			// the course. Since each item field is cleared when its element closes, text lands in
			// the item being read. For a course title A followed by a cur with title B, the course
			// summary is A and the current item's alt code is B.
			if (gradeInfo != null) {
				if (nextItem != null)
					nextItem.getInfo().setAltCode(text.toString());
				else if (prevItem != null)
					prevItem.getInfo().setAltCode(text.toString());
				else if (currentItem != null)
					currentItem.getInfo().setAltCode(text.toString());
				else if (courseInfo != null)
					courseInfo.setSummary(text.toString());
			}
		} else if (localName.equals("num")) {
			// num applies only while a course is open; 0 is passed as the parse default.
			if (gradeInfo != null && courseInfo != null) {
				courseInfo.setNumber(EmojiUtils.parseInt(text.toString(), 0));
			}
		} else if (localName.equals("brief")) {
			if (gradeInfo != null) {
				if (nextItem != null)
					nextItem.getInfo().setThumbUrl(text.toString());
				else if (prevItem != null)
					prevItem.getInfo().setThumbUrl(text.toString());
				else if (currentItem != null)
					currentItem.getInfo().setThumbUrl(text.toString());
			}
		} else if (localName.equals("img")) {
			// For next and previous items, img fills the plan, but for the current item it fills
			// the goal.
			if (gradeInfo != null) {
				if (nextItem != null)
					nextItem.setPlan(text.toString());
				else if (prevItem != null)
					prevItem.setPlan(text.toString());
				else if (currentItem != null)
					currentItem.setGoal(text.toString());
			}
		} else if (localName.equals("lesson")) {
			if (gradeInfo != null) {
				if (nextItem != null)
					nextItem.setName(text.toString());
				else if (prevItem != null)
					prevItem.setName(text.toString());
				else if (currentItem != null)
					currentItem.setName(text.toString());
			}
		} else if (localName.equals("yuer")) {
			if (gradeInfo != null) {
				if (nextItem != null)
					nextItem.setTitle(text.toString());
				else if (prevItem != null)
					prevItem.setTitle(text.toString());
				else if (currentItem != null)
					currentItem.setTitle(text.toString());
			}
		} else if (localName.equals("state")) {
			if (gradeInfo != null) {
				// A parsed 1 makes the item report isActive, and isAvailable(true) is then false.
				if (nextItem != null)
					nextItem.setState(EmojiUtils
							.parseInt(text.toString(), 0));
				else if (prevItem != null)
					prevItem.setState(EmojiUtils
							.parseInt(text.toString(), 0));
				else if (currentItem != null)
					currentItem.setState(EmojiUtils
							.parseInt(text.toString(), 0));
			}
		} else if (localName.equals("mark")) {
			if (gradeInfo != null) {
				// Only a parsed value of exactly 1 sets the flag; any other number leaves it
				// false.
				if (nextItem != null)
					nextItem.setMarked(EmojiUtils
							.parseInt(text.toString(), 0) == 1);
				else if (prevItem != null)
					prevItem.setMarked(EmojiUtils
							.parseInt(text.toString(), 0) == 1);
				else if (currentItem != null)
					currentItem.setMarked(EmojiUtils
							.parseInt(text.toString(), 0) == 1);
			}
		} else if (localName.equals("allow")) {
			if (gradeInfo != null) {
				// allow feeds isAllowed, which isAvailable(false) negates.
				if (nextItem != null)
					nextItem.setAllowed(EmojiUtils
							.parseInt(text.toString(), 0) == 1);
				else if (prevItem != null)
					prevItem.setAllowed(EmojiUtils
							.parseInt(text.toString(), 0) == 1);
				else if (currentItem != null)
					currentItem.setAllowed(EmojiUtils
							.parseInt(text.toString(), 0) == 1);
			}
		} else if (localName.equals("cur")) {
			if (gradeInfo != null) {
				// If cur opened while no course was open, currentItem is null and the grade group
				// receives a null current item.
				gradeInfo.setCurrent(currentItem);
				currentItem = null;
			}
		} else if (localName.equals("")) {
			if (gradeInfo != null) {
				gradeInfo.setPrevious(prevItem);
				prevItem = null;
			}
		} else if (localName.equals("next")) {
			if (gradeInfo != null) {
				gradeInfo.setNext(nextItem);
				nextItem = null;
			}
		} else if (localName.equals("course")) {
			// After the course closes, title text outside an item reaches no object, and later cur
			// or next tags create no items.
			if (gradeInfo != null && courseInfo != null) {
				gradeInfo.setCourse(courseInfo);
				courseInfo = null;
			}
		} else if (localName.equals("owner")) {
			if (group != null) {
				// The owner id is parsed as a long and linked as a GroupMember bound to the
				// group's orid.
				GroupMember owner = new GroupMember(group.orid);
				owner.setId(EmojiUtils.parseLong(text.toString(), 0L));
				group.setLink(owner);
			}
		} else if (localName.equals("manager")) {
			if (group != null) {
				// The manager text is a comma-separated id list: "12,34" adds two linked members
				// with ids 12 and 34, and empty text adds none.
				String ids = text.toString();
				if (ids.length() > 0) {
					String[] items = ids.split(",");
					if (items.length > 0) {

						for (String item : items) {
							GroupMember gm = new GroupMember(group.orid);
							gm.setId(EmojiUtils.parseLong(item, 0L));
							group.addLink(gm);
						}
					}
				}
			}
		} else if (localName.equals("filters")) {
			group.extra = text.toString();
		}
		// post
		else if (localName.equals("")) {
			if (member != null)
				member.setId(text.toString());
		} else if (localName.equals("")) {
			if (member != null)
				member.body = text.toString();
		} else if (localName.equals("")) {
			if (member != null && member.author2 != null)
				member.author2.setName(text.toString());
		} else if (localName.equals("")) {
			if (member != null)
				member.setTags(text.toString());
		} else if (localName.equals("")) {
			if (group != null && member != null) {
				group.addReply(member);
			}
			member = null;
		} else if (localName.equals("group")) {
			// A group needs an open grade group, and clearing the field stops later owner or
			// manager text from attaching to it.
			if (gradeInfo != null && group != null) {
				gradeInfo.setGroup(group);
				group = null;
			}
		} else if (localName.equals("res")) {
			// The extra is null when the reply had no utype element.
			result.setExtra(gradeInfo);
		}

	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes)
			throws SAXException {
		// Clearing here means endElement sees only the text read since the most recent start tag.
		text.delete(0, text.length());
		if (localName.equals("res")) {
			resHeader.parse(attributes);
		} else if (localName.equals("utype")) {
			// A later utype starts a fresh GradeGroup, so only the last one read is returned.
			gradeInfo = new GradeGroup();
		} else if (localName.equals("course")) {
			if (gradeInfo != null) {
				courseInfo = new BaseCourse();
			}
		}
		else if (localName.equals("cur")) {
			// Items are created only inside an open grade and course. The image URL and code come
			// from the tag's attributes, and the icon copies the course title as read so far.
			if (gradeInfo != null && courseInfo != null) {
				currentItem = new CourseItem(true);
				currentItem.setImageUrl(attributes.getValue(""));
				currentItem.getInfo().setCode(attributes.getValue(""));
				currentItem.setIcon(courseInfo.getTitle());
			}
		}
		else if (localName.equals("")) {
			if (gradeInfo != null && courseInfo != null) {
				prevItem = new CourseItem(true);
				prevItem.setImageUrl(attributes.getValue(""));
				prevItem.getInfo().setCode(attributes.getValue(""));
				prevItem.setIcon(courseInfo.getTitle());
			}
		} else if (localName.equals("next")) {
			if (gradeInfo != null && courseInfo != null) {
				nextItem = new CourseItem(true);
				nextItem.setImageUrl(attributes.getValue(""));
				nextItem.getInfo().setCode(attributes.getValue(""));
				nextItem.setIcon(courseInfo.getTitle());
			}
		} else if (localName.equals("group")) {
			// Groups are read only once a grade group exists.
			if (gradeInfo != null) {
				group = new GroupInfo();
			}
		} else if (localName.equals("")) { // member
			if (group != null) {
				member = new Post();
			}
		} else if (localName.equals("") && member != null) { // member
			if (group != null)
				member.author2 = new GroupMember(group.orid);
			else
				member.author2 = new GroupMember();
			member.author2.setId(EmojiUtils.parseLong(attributes
					.getValue(""), 0L));
		}
		super.startElement(uri, localName, name, attributes);
	}
}
