/*
 * Turns an update reply into a RequestParams object: res creates it, the update element's
 * attributes fill an UpdateInfo stored as its resource and set mode, and the needUpdate value then
 * gates which later children are read. The object is set as the base response's extra when res
 * ends. Text is gathered by the superclass, as characters is not overridden.
 */
package com.dorvetra.park.remote;

import org.xml.sax.Attributes;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.data.RequestParams;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;
import com.dorvetra.util.UpdateInfo;

/**
 *<b>Title:</b>UpdateHandler<p>
 *处理更新应用时获取的升级信息*<br>
 */
class UpdateHandler extends XmlHandler {
	/**
	 * The needUpdate value of the update element: info is kept above 0, the package at 2, files
	 * and data at 1 (as in the check-in reply).
	 */
	int depth = 0;
	RequestParams update = null;

	UpdateHandler(ApiResponse data) {
		super(data);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if(localName.equals("info") && depth > 0) update.name = text.toString();
		else if(localName.equals("res")) header.setExtra(update);
		else if(localName.equals("message")) header.setMessage(text.toString());
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes att) {
		text.delete(0, text.length());
		// res must come before update, package, file and data, because those branches write to the
		// object created here.
		if(localName.equals("res")) {
			header.readHeader(att); 
			update = new RequestParams();
		} else if(localName.equals("update")) {
			UpdateInfo info = new UpdateInfo();
			info.setMajor(EmojiUtils.parseInt(att.getValue("versionId"),0));
			info.setName(att.getValue("versionName"));			
			info.setMinor(EmojiUtils.parseInt(att.getValue("versionCode"),0));
			info.setUpdateTime(EmojiUtils.parseLong(att.getValue("versionMini"),0L));
			update.resource = info;
			update.mode = EmojiUtils.parseInt(att.getValue("needUpdate"),0);
			depth = update.mode;
		} else if(localName.equals("package") && depth == 2) {
			// The first attribute is taken by position, not by name, so attribute order in the
			// reply matters.
			update.value = att.getValue(0);
		} else if(localName.equals("file") && depth == 1) {
			update.addHeader(att.getValue("src"), att.getValue("dst"));
		} else if(localName.equals("data") && depth == 1) {
			update.addParam(att.getValue("name"), att.getValue("value"));
		}
	}

}
