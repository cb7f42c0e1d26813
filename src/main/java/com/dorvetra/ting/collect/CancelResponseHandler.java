package com.dorvetra.ting.collect;

import com.dorvetra.park.model.ApiResponse;
import com.dorvetra.park.model.XmlHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Same parsing rules as CollectResponseHandler, used for the cancel reply: "res" attributes and
 * "message" text.
 */
class CancelResponseHandler extends XmlHandler
{
  final CollectManager owner;
  private final ApiResponse result;

  /**
   * The first response feeds the base handler, which fills it from "res" attributes; the second
   * receives the message text. CollectManager passes the same object for both.
   */
  CancelResponseHandler(CollectManager paramCollectManager, ApiResponse paramApiResponse1, ApiResponse paramApiResponse2)
  {
    super(paramApiResponse1);
    this.owner = paramCollectManager;
    this.result = paramApiResponse2;
  }

  public void characters(char[] paramArrayOfChar, int paramInt1, int paramInt2)
  {
    super.characters(paramArrayOfChar, paramInt1, paramInt2);
  }

  public void endElement(String paramString1, String paramString2, String paramString3)
  {
    if (paramString2.equals("message"))
      this.result.setMessage(this.text.toString());
  }

  public void startElement(String paramString1, String paramString2, String paramString3, Attributes paramAttributes)
    throws SAXException
  {
    // Resets the text gathered so far, so the text read at a "message" end tag belongs to that
    // element alone.
    this.text.delete(0, this.text.length());
    if (paramString2.equals("res"))
      this.response.parseAttributes(paramAttributes);
    super.startElement(paramString1, paramString2, paramString3, paramAttributes);
  }
}
