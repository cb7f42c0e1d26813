/*
 * SAX callbacks that turn a gradeList response into a list of Grade objects: startElement clears
 * the text buffer and opens a list or a new Grade, and endElement copies the collected text into
 * the current Grade's fields. A closing grade appends it to the list, a closing gradeList hands
 * the list to callback as its extra, and any message element sets callback's message.
 */
package com.dorvetra.ecloud.network;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.ecloud.model.Grade;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class GradeListHandler extends XmlHandler{
	final EcCloudApi view;
	
	private final ApiResponse callback;
	
	ArrayList grades = null;
	Grade currentGrade = null;
	
	GradeListHandler(EcCloudApi view, ApiResponse response, ApiResponse callback) {
		super(response);
		this.callback=callback;
		this.view = view;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		super.characters(ch, start, length);
	}
	@Override
	public void endElement(String uri, String localName, String name) {
				if(localName.equals("message")){
					callback.setMessage(buffer.toString());
				}else if(localName.equals("id")){
					// Field elements are applied only inside a grade; outside one, currentGrade is
					// null and they are ignored.
					if(currentGrade!=null){
						currentGrade.setGradeId(buffer.toString());
					}
				}else if(localName.equals("name")){
					if(currentGrade!=null){
						currentGrade.setGradeName(buffer.toString());
					}
				}else if(localName.equals("num")){
					if(currentGrade!=null){
						currentGrade.setUserType(EmojiUtils.parseInt(buffer.toString(), 0));
					}
				}else if(localName.equals("banzhuren")){
					if(currentGrade!=null){
						currentGrade.setIconUrl(buffer.toString());
					}
				}else if(localName.equals("grade")){
					// A grade is kept only inside an opened gradeList; resetting currentGrade
					// stops later fields from overwriting it.
					if(currentGrade!=null&&grades!=null){
						grades.add(currentGrade);
					}
					currentGrade=null;
				}else if(localName.equals("gradeList")){
					callback.setExtra(grades);
				}
				
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		buffer.delete(0, buffer.length());
		if(localName.equals("res")){
			resHeader.parse(attributes);
		}else if(localName.equals("gradeList")){
			grades=new ArrayList();
		}else if(localName.equals("grade")){
			currentGrade=new Grade();
		}
		super.startElement(uri, localName, name, attributes);
	}

}
