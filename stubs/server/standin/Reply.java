/* Server stand-in: one answer. xml() wraps its content in the app's <res result uid did sid> envelope. */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
	public final int status;
	public final byte[] body;
	public final String contentType;
	public final Map<String, String> headers = new LinkedHashMap<String, String>();
	/** Over about how many ms the body goes out, in five flushed pieces (0: all at once). */
	public long spread;

	public Reply(int status, byte[] body, String contentType) {
		this.status = status;
		this.body = body;
		this.contentType = contentType;
	}

	public static Reply status(int status, String text) {
		return new Reply(status, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
	}

	public static Reply text(String text, String contentType) {
		return new Reply(200, text.getBytes(StandardCharsets.UTF_8), contentType);
	}

	/** An XML answer: result 0 is success; account, when known, fills uid, did and sid. */
	public static Reply xml(int result, Store.Account account, String content) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<res result=\"").append(result).append('"');
		if (account != null) {
			b.append(" uid=\"").append(account.uid).append('"');
			b.append(" did=\"").append(esc(account.did)).append('"');
			b.append(" sid=\"").append(esc(account.sid)).append('"');
		}
		b.append('>').append(content == null ? "" : content).append("</res>");
		return text(b.toString(), "text/xml; charset=utf-8");
	}

	/** A failure with the message the app shows. */
	public static Reply error(int result, Store.Account account, String message) {
		return xml(result, account, el("message", message));
	}

	/** One element with escaped text. */
	public static String el(String name, Object text) {
		return "<" + name + ">" + esc(String.valueOf(text)) + "</" + name + ">";
	}

	public static String esc(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
