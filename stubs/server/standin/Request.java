/* Server stand-in: one request, with its query and form parameters and the app's headers. */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {
	public final String method, host, path, query;
	public final byte[] body;
	private final HttpExchange exchange;
	/** Query and form parameters in order; a name may repeat, and may be empty. */
	public final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();

	Request(HttpExchange ex) throws IOException {
		exchange = ex;
		method = ex.getRequestMethod();
		String h = ex.getRequestHeaders().getFirst("Host");
		host = h == null ? "" : h.replaceAll(":\\d+$", "");
		path = ex.getRequestURI().getRawPath();
		query = ex.getRequestURI().getRawQuery();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;)
				buf.write(b, 0, n);
		}
		body = buf.toByteArray();
		parse(query, false);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded"))
			parse(new String(body, StandardCharsets.UTF_8), true);
	}

	private void parse(String text, boolean encoded) {
		if (text == null)
			return;
		for (String pair : text.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			name = decode(name);
			value = decode(value);
			params.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s; // the app leaves some GET values unencoded
		}
	}

	/** The first value of a parameter, or null. */
	public String param(String name) {
		List<String> v = params.get(name);
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	public int intParam(String name, int fallback) {
		try {
			return Integer.parseInt(param(name).trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	public long longParam(String name, long fallback) {
		try {
			return Long.parseLong(param(name).trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	public String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}
}
