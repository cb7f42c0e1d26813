/*
 * SAX handler for the reply to a cancel-collect request. Attributes of the res element are parsed
 * into the response object, and the text of a message element becomes the result's message.
 * CollectManager.cancelCollect passes the same ApiResponse as both arguments, so both end up on
 * one object.
 */
package com.dorvetra.ting.collect;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class CancelResponseHandler extends XmlHandler
{
  final CollectManager owner;
  private final ApiResponse result;

  CancelResponseHandler(CollectManager collectManager, ApiResponse response, ApiResponse messageResponse)
  {
    super(response);
    this.owner = collectManager;
    this.result = messageResponse;
  }

  public void characters(char[] ch, int start, int length)
  {
    super.characters(ch, start, length);
  }

  public void endElement(String uri, String localName, String qName)
  {
    if (localName.equals("message"))
      this.result.setMessage(this.text.toString());
  }

  public void startElement(String uri, String localName, String qName, Attributes attributes)
    throws SAXException
  {
    // The text buffer is cleared at every start tag, so when a message element ends it holds only
    // that element's own text.
    this.text.delete(0, this.text.length());
    if (localName.equals("res"))
      this.response.parseAttributes(attributes);
    super.startElement(uri, localName, qName, attributes);
  }
}
