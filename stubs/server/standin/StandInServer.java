/*
 * Server stand-in: the app's servers are gone, so this one small HTTP server answers every URL the
 * app calls, in the XML or JSON its parsers read, keeping real state (see Store). The hosts file
 * (stubs/hosts) maps every host name the app uses to 127.0.0.1; this listens there on port 80, and
 * on 443 with a self-signed certificate for the https URLs (both through HeaderFront). Tests and ./start start it in-process.
 * Each area's endpoints live in a class of their own that registers its paths here.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
	/** What answers one path. */
	public interface Endpoint {
		Reply handle(Request request) throws IOException;
	}

	private static StandInServer instance;

	/** The folder of the stand-in's files (stubs/), found from the working directory. */
	public static final File HOME = new File(System.getProperty("standin.home", "stubs"));

	/** The loopback address it listens on; the hosts file maps the app's host names to it. */
	public static final String IP = System.getProperty("standin.ip", "127.0.0.1");
	/** Where files it makes go (the build directory). */
	public static final File OUT = new File(System.getProperty("standin.out", "target"));

	public final Store store = new Store();
	public final Catalogue catalogue = new Catalogue(new File(HOME, "data"));
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	/** Every request served, in order: "METHOD host/path?query". */
	public final List<String> log = new ArrayList<String>();
	private HttpServer http;

	/** Starts the stand-in once per JVM and returns it; later calls return the running one. */
	public static synchronized StandInServer start() throws IOException {
		if (instance == null) {
			StandInServer s = new StandInServer();
			Areas.registerAll(s);
			s.listen();
			instance = s;
		}
		HeaderFront.target(instance.http.getAddress()); // (another sandbox's stand-in may have had the fronts)
		return instance;
	}

	/** Registers the endpoint of a path such as "/r/xq.do" (any host). */
	public void on(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	private void listen() throws IOException {
		// The server itself listens on a free port; HeaderFront listens where the app connects.
		http = HttpServer.create(new InetSocketAddress(IP, 0), 50);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
		if (!HeaderFront.target(http.getAddress())) // the fronts are open already, in this JVM
			return;
		HeaderFront.listen(new ServerSocket(Integer.getInteger("standin.port", 80), 50, InetAddress.getByName(IP)));
		File keys = new File(HOME, "standin.p12");
		if (keys.isFile()) {
			try (InputStream in = new FileInputStream(keys)) {
				KeyStore ks = KeyStore.getInstance("PKCS12");
				char[] pass = "standin".toCharArray();
				ks.load(in, pass);
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(ks, pass);
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
				HeaderFront.listen(ssl.getServerSocketFactory().createServerSocket(Integer.getInteger("standin.tlsport", 443), 50, InetAddress.getByName(IP)));
			} catch (Exception e) {
				throw new IOException("https stand-in: " + e, e);
			}
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Request request = new Request(ex);
			synchronized (log) {
				log.add(request.method + " " + request.host + request.path + (request.query == null ? "" : "?" + request.query));
			}
			Endpoint e = endpoints.get(request.path.replaceAll("/+", "/"));
			if (e != null)
				reply = e.handle(request);
			else if (request.path.matches("(?i).*\\.(jpg|jpeg|png|gif)"))
				reply = picture(request.path);
			else
				reply = Reply.status(404, "no such page: " + request.path);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = Reply.status(500, String.valueOf(e));
		}
		SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		date.setTimeZone(TimeZone.getTimeZone("GMT"));
		ex.getResponseHeaders().set("Date", date.format(new Date()));
		ex.getResponseHeaders().set("Content-Type", reply.contentType);
		for (Map.Entry<String, String> h : reply.headers.entrySet())
			ex.getResponseHeaders().set(h.getKey(), h.getValue());
		byte[] body = reply.body;
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(reply.status, head || body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				int pieces = reply.spread > 0 ? 5 : 1;
				for (int i = 0; i < pieces; i++) {
					if (i > 0)
						try {
							Thread.sleep(reply.spread / (pieces - 1));
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
					int from = body.length * i / pieces, to = body.length * (i + 1) / pieces;
					out.write(body, from, to - from);
					out.flush();
				}
			}
		}
		ex.close();
	}

	/** Pictures (covers, thumbs, avatars): a plain solid placeholder, its colour from its path. */
	private static Reply picture(String path) throws IOException {
		int h = path.hashCode();
		return new Reply(200, OrfWriter.png(120, 90, 0x404040 | (h & 0xbfbfbf)), "image/png");
	}

	/** The requests served whose path ends with the given text, e.g. "checkin.do". */
	public List<String> served(String pathEnd) {
		List<String> out = new ArrayList<String>();
		synchronized (log) {
			for (String line : log) {
				String p = line.split("\\?")[0];
				if (p.endsWith(pathEnd))
					out.add(line);
			}
		}
		return out;
	}
}
