/*
 * Builds a list of lessons from a daily listing. todayList sets total, each today tag adds a
 * header lesson to the list at once, and each b tag opens a lesson that gathers the resources of
 * its i tags and is added when b closes. total, dayId and timestamp persist across tags, so a b
 * lesson takes them from the latest today tag before it.
 */
package com.dorvetra.park.remote;

import static cn.a.a.util.EmojiUtils.parseIntOrDefault;
import static cn.a.a.util.EmojiUtils.parseLongOrDefault;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import com.dorvetra.util.ResourceTypeHelper;
import com.dorvetra.data.Resource;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

class JrTask extends XmlHandler {

	private com.dorvetra.park.rule.Lesson lesson;
	private Resource item;
	private final ArrayList list;
	private final ApiResponse callback;
	private long timestamp = 0;
	private int dayId = 0;
	private int total = 0;

	JrTask(ApiResponse response, ArrayList list, ApiResponse callback) {
		super(response);
		this.list = list;
		this.callback = callback;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals("message")) {
			callback.setMessage(textBuffer.toString());
		} else if (localName.equals("b")) {
			if (lesson != null) {
				list.add(lesson);
				lesson = null;
			}
		} else if (localName.equals("i")) {
			if (lesson != null) {
				if (item == null) { // 没有类型时按课程的类型解析
					item = ResourceTypeHelper.createItem(lesson.getIndex(),
							true);
				}
				// Still null when the lesson's index yields no type either, and the i text is then
				// dropped.
				if (item != null) {
					item.parseFullRecord(textBuffer.toString());
					lesson.addItem(item);
					item = null;
				}
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		textBuffer.delete(0, textBuffer.length());
		if (localName.equals("res")) {
			header.parseHeader(attributes);
		} else if (localName.equals("todayList")) {
			total = parseIntOrDefault(attributes.getValue("total"), 0);
		} else if (localName.equals("today")) {
			String head = attributes.getValue("p");
			String name = null;
			String subt = null;
			if (head != null) {
				// Example: p "5`1000`Title`Sub" gives dayId 5, timestamp 1000, name Title and subt
				// Sub; "5`1000`Title" leaves subt null, because split drops trailing empty fields.
				String[] attrs = head.split("`");
				// With fewer than three fields the index error is caught. The fields read so far
				// are kept, and dayId or timestamp keep their earlier values for the rest.
				try {
					dayId = parseIntOrDefault(attrs[0], 0);
					timestamp = parseLongOrDefault(attrs[1], 0);
					name = attrs[2];
					subt = (attrs.length > 3) ? ("".equals(attrs[3]) ? null : attrs[3]) : null;
				} catch (Exception ex) {
				}
			}
			lesson = new com.dorvetra.park.rule.Lesson(total, timestamp, dayId, name, subt);
			list.add(lesson);
			lesson = null;
		} else if (localName.equals("b")) {
			lesson = new com.dorvetra.park.rule.Lesson(total, timestamp, dayId, null, null);
			lesson.parse(attributes.getValue("p"));
		} else if (localName.equals("i")) {
			String stype = attributes.getValue("t");
			if (stype != null) {
				int type = parseIntOrDefault(stype, -1);
				item = ResourceTypeHelper.createItem(type, true);
				if (item == null) {
					System.err.println("jr>>item资源类型t(" + type + ")获取ben异常");
				}
			}
		}
	}
}
