/*
 * Stand-in for the shop web service that the app calls at fixed hosts (203.0.113.10, 203.0.113.1,
 * www.store.example, ...). It is a small HTTP server on this machine: the JVM proxy settings
 * http.proxyHost=127.0.0.1 / http.proxyPort=<port> send the app's requests here, and it answers
 * by path whatever the host, from its data file and the state it keeps while it runs. Image URLs
 * it hands out point back at it and answer with small solid-colour PNGs; web pages that the app
 * shows in a WebView (payment, service and promotion pages) answer with a plain page. The Sina and
 * Tencent Weibo APIs that the app's own code calls are answered too (Weibo.java).
 *
 * It speaks plain HTTP/1.1 over a ServerSocket (one request per connection) rather than through
 * com.sun.net.httpserver, which refuses the raw UTF-8 that the app leaves unencoded in some query
 * values (e.g. an invoice title).
 *
 * Files are read relative to the working directory, which must be the project root:
 * stubs/shop-server/shop-data.xml (the data) and src/main/assets/region.xml (region names).
 *
 * Standalone: javac -d target/shop-server $(find stubs/shop-server/src -name '*.java')
 *             java -cp target/shop-server shopserver.ShopServer 8090
 */
package shopserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

public class ShopServer {

	private final ServerSocket socket;
	private final ExecutorService pool;
	private final Catalog catalog;
	private final Members members;
	private final Orders orders;
	private final Weibo weibo;
	private final Map<String, byte[]> pngs = new HashMap<String, byte[]>();

	private ShopServer(int port) throws Exception {
		Rec data = Rec.load(new File("stubs/shop-server/shop-data.xml"));
		catalog = new Catalog(data);
		members = new Members(data, catalog);
		orders = new Orders(data, catalog, members, Rec.load(new File("src/main/assets/region.xml")));
		weibo = new Weibo(data);
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "shop-server");
				t.setDaemon(true);
				return t;
			}
		});
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						final Socket c = socket.accept();
						pool.execute(new Runnable() {
							@Override
							public void run() {
								serve(c);
							}
						});
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
	}

	/** Starts the server on 127.0.0.1 at this port (0 = any free port). */
	public static ShopServer start(int port) throws Exception {
		return new ShopServer(port);
	}

	public int port() {
		return socket.getLocalPort();
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
		pool.shutdownNow();
	}

	/** Test hook: the version that pro_androidVersion reports as the latest. */
	public synchronized void setLatestVersion(String version) {
		catalog.data.one("AppVersion").put("LatestVersion", version);
	}

	public static void main(String[] args) throws Exception {
		ShopServer s = start(Integer.parseInt(args[0]));
		System.out.println("Shop web service stand-in on 127.0.0.1:" + s.port()
				+ " (use it as the HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port() + ")");
		Thread.sleep(Long.MAX_VALUE); // its threads are daemons: serve until killed
	}

	/** One request on a connection: request line, headers, a Content-Length body; then the answer. */
	private void serve(Socket c) {
		try {
			InputStream in = new BufferedInputStream(c.getInputStream());
			OutputStream out = c.getOutputStream();
			String line = readLine(in);
			Map<String, String> headers = new HashMap<String, String>();
			for (String h = readLine(in); h.length() > 0; h = readLine(in))
				headers.put(h.substring(0, h.indexOf(':')).trim().toLowerCase(), h.substring(h.indexOf(':') + 1).trim());
			if ("100-continue".equalsIgnoreCase(headers.get("expect")))
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes("ISO-8859-1"));
			// A body sent with Transfer-Encoding: chunked and no Content-Length is read as empty
			// here and its chunks are left unread, whereas HTTP/1.1 requires a server to accept
			// chunked request bodies.
			byte[] body = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
			new DataInputStream(in).readFully(body);
			// The target lies between the first and the last space; a proxy-form target carries
			// scheme and host, which are dropped: the answer goes by path whatever the host.
			String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
			target = target.replaceFirst("(?i)^https?://[^/?]*", "");
			int q = target.indexOf('?');
			handle(out, q < 0 ? target : target.substring(0, q), q < 0 ? null : target.substring(q + 1), new String(body, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				c.close();
			} catch (IOException e) {
				// gone
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int ch = in.read(); ch >= 0 && ch != '\n'; ch = in.read()) {
			if (ch != '\r')
				b.write(ch);
		}
		return new String(b.toByteArray(), "UTF-8");
	}

	private void handle(OutputStream os, String path, String query, String form) throws IOException {
		try {
			String name = path.substring(path.lastIndexOf('/') + 1);
			Req r = new Req("http://127.0.0.1:" + port());
			r.read(query);
			r.read(form);
			if (name.matches(".*\\.(png|jpg|jpeg|gif)")) {
				reply(os, 200, "image/png", png(name));
				return;
			}
			String out;
			synchronized (this) {
				r.session = members.session(r);
				out = weibo.answer(path, r);
				if (out == null)
					out = catalog.answer(name, r);
				if (out == null)
					out = members.answer(name, r);
				if (out == null)
					out = orders.answer(name, r);
			}
			if (out == null && name.endsWith(".action"))
				reply(os, 404, "text/plain; charset=utf-8", ("no such service: " + name).getBytes("UTF-8"));
			else if (out == null)
				reply(os, 200, "text/html; charset=utf-8", catalog.page(r).getBytes("UTF-8"));
			else if (out.startsWith("Location: "))
				os.write(("HTTP/1.1 302 Found\r\n" + out + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
			else
				reply(os, 200, (out.startsWith("{") ? "application/json" : out.startsWith("<html") ? "text/html" : "text/xml") + "; charset=utf-8",
						out.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			reply(os, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private static void reply(OutputStream out, int code, String type, byte[] body) throws IOException {
		out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
		out.write(body);
		out.flush();
	}

	/** A small PNG in one colour, taken from the image's name so that images are told apart. */
	private synchronized byte[] png(String name) throws IOException {
		byte[] b = pngs.get(name);
		if (b == null) {
			BufferedImage img = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f);
			for (int y = 0; y < 80; y++)
				for (int x = 0; x < 80; x++)
					img.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			b = out.toByteArray();
			pngs.put(name, b);
		}
		return b;
	}

	/** One request: its parameters (query string and form body), session and the server's base URL. */
	static class Req {
		final Map<String, String> p = new HashMap<String, String>();
		final String base;
		Members.Session session;

		Req(String base) {
			this.base = base;
		}

		void read(String form) {
			if (form == null)
				return;
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					p.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
			}
		}

		private static String decode(String v) {
			try {
				return URLDecoder.decode(v, "UTF-8");
			} catch (Exception e) {
				return v; // a raw value holding a lone '%'
			}
		}

		/** The parameter, or "" when it is missing; the app sends a null value as the text "null". */
		String get(String key) {
			String v = p.get(key);
			return v == null || v.equals("null") ? "" : v.trim();
		}

		int i(String key, int dflt) {
			try {
				return Integer.parseInt(get(key));
			} catch (NumberFormatException e) {
				return dflt;
			}
		}

		String img(String name) {
			return base + "/img/" + name + ".png";
		}
	}

	/** Writes an answer document: text-only elements, no attributes, no whitespace. */
	static class X {
		private final StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		private final String root;

		X(String root) {
			this.root = root;
			o(root);
		}

		/** A document whose root is Result and whose first element is the SystemStatus. */
		static X sys(int systemStatus) {
			return new X("Result").t("SystemStatus", systemStatus);
		}

		X o(String tag) {
			b.append('<').append(tag).append('>');
			return this;
		}

		X c(String tag) {
			b.append("</").append(tag).append('>');
			return this;
		}

		X t(String tag, Object value) {
			String v = String.valueOf(value);
			return o(tag).esc(v).c(tag);
		}

		/** One element per key, from the record. */
		X f(Rec r, String... keys) {
			for (String k : keys)
				t(k, r.s(k));
			return this;
		}

		private X esc(String v) {
			b.append(v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
			return this;
		}

		@Override
		public String toString() {
			return b + "</" + root + ">";
		}
	}
}
