/*
 * Builds ItemInfo objects from repeated m elements into the caller's list: starting m creates a
 * fresh item, the id, name, brief and etime elements fill its fields, and ending m appends it and
 * clears the pointer. When res closes the list itself becomes the response extra. Buffering is
 * left to the superclass characters method, while each startElement clears the text.
 */
package com.dorvetra.park.remote;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import cn.a.a.util.EmojiUtils;
import com.dorvetra.data.ItemInfo;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

/**
 *<b>Title:</b>ItemListHandler<p>
 *解析返回的商品列表信息*<br>
 */
class ItemListHandler extends XmlHandler {
	
	/** 要返回的商品列表 */
	private final ArrayList<ItemInfo> items;
	/** 要返回的服务器响应对象 */
	private final ApiResponse response;
	
	/** 当前正在处理的一个商品信息 */
	ItemInfo item = null;

	ItemListHandler(ApiResponse res, ArrayList<ItemInfo> list, ApiResponse aires) {
		super(res);
		items = list;
		response = aires;
	}
	

	@Override
	public void characters(char ch[], int s, int l) {		
		super.characters(ch, s, l);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Field elements must sit inside an m element, since they write to item, which is null
		// before the first m and after each m ends.
		if(localName.equals("id")) item.code = EmojiUtils.parseInt(text.toString(), 0);
		else if(localName.equals("name")) item.title = text.toString();
		else if(localName.equals("brief")) item.detail = text.toString();
		else if(localName.equals("etime")) item.size = EmojiUtils.parseLong(text.toString(), 0L);
		else if(localName.equals("m")) {
			if(item != null) {
				items.add(item);
				item = null;
			}
		} else if(localName.equals("res")) response.setExtra((Object)items);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		text.delete(0, text.length());
		if(localName.equals("res")) header.readHeader(attributes);
		else if(localName.equals("m")) item = new ItemInfo();
		super.startElement(uri, localName, qName, attributes);
	}

}
