/*
 * Server stand-in, the host's part: the app's HTTP client sends headers whose names the app hides
 * (empty names, a line ": value"). The app's servers took such a request; the JDK's server refuses
 * it (400, "Missing field separator"). This front listens where the app connects, renames each
 * empty-named header line to "X-Unnamed" and passes every other byte on to the stand-in's server.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

final class HeaderFront {
	private HeaderFront() {}

	/**
	 * The server the fronts pass on to, one per JVM: each Robolectric sandbox (class loader) of a test
	 * run has its own stand-in, and the one started (or started again) last gets the requests.
	 * Kept as a system property ("host:port"), the one thing the sandboxes share.
	 */
	static boolean target(InetSocketAddress server) {
		synchronized (System.class) {
			boolean first = System.getProperty("standin.front.target") == null;
			System.setProperty("standin.front.target", server.getHostString() + ":" + server.getPort());
			return first;
		}
	}

	private static InetSocketAddress target() {
		String t = System.getProperty("standin.front.target");
		return new InetSocketAddress(t.substring(0, t.lastIndexOf(':')), Integer.parseInt(t.substring(t.lastIndexOf(':') + 1)));
	}

	/** Accepts on front (plain or TLS) and forwards each connection to the server of the moment (target). */
	static void listen(final ServerSocket front) {
		daemon(() -> {
			while (true) {
				try {
					final Socket client = front.accept();
					daemon(() -> relay(client, target()));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "standin-front");
		t.setDaemon(true);
		t.start();
	}

	private static void relay(final Socket client, InetSocketAddress target) {
		try (Socket server = new Socket()) {
			server.connect(target);
			daemon(() -> {
				try {
					copy(server.getInputStream(), client.getOutputStream(), Long.MAX_VALUE);
				} catch (IOException e) {
					// either side closed
				}
				close(client);
			});
			InputStream in = new BufferedInputStream(client.getInputStream());
			OutputStream out = server.getOutputStream();
			while (forwardRequest(in, out))
				out.flush();
		} catch (IOException e) {
			// either side closed
		}
		close(client);
	}

	/** Forwards one request (head rewritten, body as framed); false at the end of the stream. */
	private static boolean forwardRequest(InputStream in, OutputStream out) throws IOException {
		StringBuilder head = new StringBuilder();
		long length = 0;
		boolean chunked = false;
		for (String line; (line = readLine(in)) != null;) {
			if (line.isEmpty()) {
				if (head.length() == 0)
					continue;
				write(out, head.append("\r\n").toString());
				if (chunked)
					forwardChunks(in, out);
				else
					copy(in, out, length);
				return true;
			}
			if (line.startsWith(":"))
				line = "X-Unnamed" + line;
			String l = line.toLowerCase();
			if (l.startsWith("content-length:"))
				length = Long.parseLong(line.substring(15).trim());
			else if (l.startsWith("transfer-encoding:") && l.contains("chunked"))
				chunked = true;
			head.append(line).append("\r\n");
		}
		return false;
	}

	private static void forwardChunks(InputStream in, OutputStream out) throws IOException {
		for (String line; (line = readLine(in)) != null;) {
			write(out, line + "\r\n");
			long n = Long.parseLong(line.split(";")[0].trim(), 16);
			if (n == 0) {
				do {
					line = readLine(in);
					write(out, (line == null ? "" : line) + "\r\n");
				} while (line != null && !line.isEmpty());
				return;
			}
			copy(in, out, n);
			write(out, readLine(in) + "\r\n");
		}
	}

	/** One line without its CR LF, or null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n')
			if (c != '\r')
				b.write(c);
		if (c < 0 && b.size() == 0)
			return null;
		return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes(StandardCharsets.ISO_8859_1));
	}

	private static void copy(InputStream in, OutputStream out, long n) throws IOException {
		byte[] b = new byte[8192];
		for (int r; n > 0 && (r = in.read(b, 0, (int) Math.min(b.length, n))) > 0; n -= r) {
			out.write(b, 0, r);
			if (in.available() == 0)
				out.flush();
		}
		out.flush();
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
