/*
 * Fills the caller's OrderInfo from an order reply: sign sets its signature and outTrodeNo sets
 * its trade number. The order becomes the response extra only when outTrodeNo ends, so a reply
 * without that element leaves the extra unset, while a sign after it still updates the already
 * attached order.
 */
package com.dorvetra.park.remote;

import org.xml.sax.Attributes;

import com.dorvetra.pay.OrderInfo;
import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

/**
 *<b>Title:</b>订单结果的解析
 */
class OutTrodeHandler extends XmlHandler {
	
	/** 要返回数据的响应对象 */
	private final ApiResponse response;
	/** 要返回数据的对象 */
	private final OrderInfo order;

	OutTrodeHandler(ApiResponse r, ApiResponse x, OrderInfo o) {
		super(r);
		response = x;
		order = o;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if(localName.equals("message")) response.setMessage(text.toString());
		else if(localName.equals("sign")) order.setSign(text.toString());
		else if(localName.equals("outTrodeNo")) {
			order.setOutTradeNo(text.toString());
			response.setExtra(order);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.delete(0, text.length());
		if(localName.equals("res")) header.readHeader(attributes);
	}

}
