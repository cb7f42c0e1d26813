/*
 * Builds a CourseList from a course detail reply as SAX events arrive, and stores it as the
 * response extra when the course element closes. startElement clears the shared text buffer and
 * opens objects: the list, its item list, and one item at a time. endElement copies the collected
 * text into whichever object is open, adds a closed content to the list, and hands the finished
 * list to the course. Elements read while no matching object is open are ignored through the null
 * checks.
 */
package com.dorvetra.ecloud.network;

import cn.a.a.util.EmojiUtils;

import com.dorvetra.ecloud.model.CourseItem;
import com.dorvetra.ecloud.model.CourseList;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class CourseDetailParser extends XmlHandler {
	final EcCloudApi api;
	private final String courseId;
	private final ApiResponse result;

	CourseList courseList = null;
	ArrayList contents = null;
	CourseItem content = null;

	/**
	 * Constructor
	 */
	CourseDetailParser(EcCloudApi api, ApiResponse response, String id,
			ApiResponse r) {
		super(response);
		this.api = api;
		courseId = id;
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
		} else if (localName.equals("cur")) {
			if (courseList != null) {
				// The cur value becomes the selected index. It may arrive before contentList
				// closes; setItems then applies the same index to the items once they are
				// attached.
				courseList.setState(EmojiUtils
						.parseInt(text.toString(), 0));
			}
		} else if (localName.equals("goal")) {
			if (courseList != null) {
				courseList.setOwnerName(text.toString());
			}
		} else if (localName.equals("plan")) {
			if (courseList != null) {
				courseList.setCourseName(text.toString());
			}
		} else if (localName.equals("summary")) {
			if (courseList != null) {
				courseList.setCourseId(text.toString());
			}
		} else if (localName.equals("")) {
			if (content != null) {
				String src = text.toString();
				content.setImageUrl(src);
				content.getInfo().setCode(src);
			}
		} else if (localName.equals("title")) {
			if (content != null) {
				
				// getInfo is never null here because every content item is built with
				// CourseItem(true).
				content.getInfo().setAltCode(text.toString());
			}
		} else if (localName.equals("brief")) {
			if (content != null) {
				content.getInfo().setThumbUrl(text.toString());
			}
		} else if (localName.equals("")) {
			if (content != null) {
				content.setSequence(EmojiUtils.parseInt(text
						.toString(), 0));
			}
		} else if (localName.equals("state")) {
			if (content != null) {
				content.setState(EmojiUtils
						.parseInt(text.toString(), 0));
			}
		} else if (localName.equals("mark")) {
			if (content != null) {
				// Only a parsed value of exactly 1 marks the item; any other number, or the 0
				// passed as the default, leaves it unmarked.
				content.setMarked(EmojiUtils
						.parseInt(text.toString(), 0) == 1);
			}
		} else if (localName.equals("allow")) {
			if (content != null) {
				content.setAllowed(EmojiUtils
						.parseInt(text.toString(), 0) == 1);
			}
		} else if (localName.equals("yuer")) {
			if (content != null) {
				content.setTitle(text.toString());
			}
		} else if (localName.equals("lesson")) {
			if (content != null) {
				content.setName(text.toString());
			}
		} else if (localName.equals("img")) {
			if (content != null) {
				content.setPlan(text.toString());
			}
		} else if (localName.equals("content")) {
			if (content != null && contents != null) {
				// A content read outside an open contentList is dropped, and content is reset in
				// both cases so stray fields after the close are ignored.
				contents.add(content);
			}
			content = null;
		} else if (localName.equals("contentList")) {
			if (contents != null && courseList != null) {
				courseList.setItems(contents);
			}
			contents = null;
		} else if (localName.equals("course")) {
			result.setExtra(courseList);
		}

	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes)
			throws SAXException {
		// Clearing here means endElement sees only the text read since the most recent start tag.
		text.delete(0, text.length());
		if (localName.equals("res")) {
			resHeader.parse(attributes);
		} else if (localName.equals("course")) {
			courseList = new CourseList();
			courseList.setTitle(courseId);
		} else if (localName.equals("contentList")) {
			contents = new ArrayList();
		} else if (localName.equals("content")) {
			// Items are created only inside an open contentList, and each carries the requested
			// course id as its icon.
			if (contents != null) {
				content = new CourseItem(true);
				content.setIcon(courseId);
			}
		}
		super.startElement(uri, localName, name, attributes);
	}
}
