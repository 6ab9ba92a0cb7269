// Stand-in for the project's web site, ec.europa.eu/dalbera, which can't be had here: a small server that serves
// the news feed, the news articles, the event calendar and the event pages from a plain data file, read anew for
// every request, in the markup that the app reads. It listens on 127.0.0.1, ports 80 (HTTP) and 443 (HTTPS, with
// the key in the file named by -Dsite.keystore and -Dsite.password); -Djdk.net.hosts.file points ec.europa.eu here.
//
// The data file, one item a line, its fields split by '|', newest first; '#' starts a comment line:
//   news  | id | yyyy-MM-dd | title | description | paragraph | paragraph ...  (a *paragraph* is a heading)
//   event | id | title | venue | target group | date | description
package com.dalbera.site;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class SiteServer {

	private static final int EVENTS_PER_PAGE = 3;
	private static final String SITE = "http://ec.europa.eu/dalbera/";
	private static final DateTimeFormatter RFC822 = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);

	private final File data;
	private final HttpServer http;
	private final HttpsServer https;

	public SiteServer(File data) throws Exception {
		this.data = data;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		KeyStore key = KeyStore.getInstance("PKCS12");
		char[] password = System.getProperty("site.password").toCharArray();
		try (FileInputStream in = new FileInputStream(System.getProperty("site.keystore"))) {
			key.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keys.init(key, password);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(keys.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		http.createContext("/dalbera/", this::handle);
		https.createContext("/dalbera/", this::handle);
		http.start();
		https.start();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
		String body = null, type = "text/html; charset=UTF-8";
		if (path.equals("/dalbera/RSSFeed")) {
			body = feed();
			type = "application/rss+xml; charset=UTF-8";
		} else if (path.equals("/dalbera/news.jsp")) {
			body = article(item("news", parameter(query, "id")));
		} else if (path.equals("/dalbera/frames/event/eventCalendarPublicFrame.jsp")) {
			String id = parameter(query, "eventId");
			if (id != null) body = eventPage(item("event", id));
			else body = calendar(parameter(query, "pageNumber"));
		}
		byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String parameter(String query, String name) {
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
		}
		return null;
	}

	private List<String[]> items(String kind) throws IOException {
		List<String[]> items = new ArrayList<String[]>();
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			String[] fields = line.trim().split("\\s*\\|\\s*");
			if (fields[0].equals(kind)) items.add(fields);
		}
		return items;
	}

	private String[] item(String kind, String id) throws IOException {
		for (String[] fields : items(kind)) {
			if (fields[1].equals(id)) return fields;
		}
		return null;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String lines(List<String> lines) {
		return String.join("\r\n", lines) + "\r\n";
	}

	private String feed() throws IOException {
		List<String> out = new ArrayList<String>();
		out.add("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.add("<rss version=\"2.0\"><channel><title>DALBERA</title><link>" + SITE + "</link>");
		for (String[] news : items("news")) {
			out.add("<item><title>" + escape(news[3]) + "</title><link>" + escape(SITE + "news.jsp?lang=hu&id=" + news[1]) + "</link>"
					+ "<description>" + escape(news[4]) + "</description><pubDate>"
					+ LocalDate.parse(news[2]).atTime(9, 0).atZone(ZoneOffset.ofHours(1)).format(RFC822)
					+ "</pubDate></item>");
		}
		out.add("</channel></rss>");
		return lines(out);
	}

	private static String article(String[] news) {
		if (news == null) return null;
		List<String> out = new ArrayList<String>();
		out.add("<html><head><title>" + escape(news[3]) + "</title></head><body>");
		out.add("<div id=\"Main\">");
		for (int i = 5; i < news.length; i++) {
			String paragraph = news[i];
			if (paragraph.length() > 2 && paragraph.startsWith("*") && paragraph.endsWith("*")) {
				out.add("<div><strong>" + escape(paragraph.substring(1, paragraph.length() - 1)) + "</strong></div>");
			} else {
				out.add("<div>" + escape(paragraph) + "</div>");
			}
		}
		out.add("<div style=\"clear:left\"></div>");
		out.add("</div></body></html>");
		return lines(out);
	}

	// each event a block of 21 lines: its link and title, the venue 4 lines below, the target group 9 and the
	// description 16 lines below
	private String calendar(String pageNumber) throws IOException {
		int page = pageNumber == null || pageNumber.isEmpty() ? 1 : Integer.parseInt(pageNumber);
		List<String[]> events = items("event");
		List<String> out = new ArrayList<String>();
		out.add("<html><body><dl>");
		for (int e = (page - 1) * EVENTS_PER_PAGE; e < Math.min(page * EVENTS_PER_PAGE, events.size()); e++) {
			String[] event = events.get(e);
			String[] block = new String[21];
			Arrays.fill(block, "");
			block[0] = "<dd><a href=\"eventCalendarPublicFrame.jsp;jsessionid=" + UUID.randomUUID() + "?eventId="
					+ event[1] + "\">" + escape(event[2]) + "</a></dd>";
			block[3] = "<dt>Helyszín</dt>";
			block[4] = "<dd>" + escape(event[3]) + "</dd>";
			block[8] = "<dt>Célcsoport</dt>";
			block[9] = "<dd>" + escape(event[4]) + "</dd>";
			block[15] = "<dt>Leírás</dt>";
			block[16] = "<dd>" + escape(event[6]) + "</dd>";
			out.addAll(Arrays.asList(block));
		}
		out.add("</dl></body></html>");
		return lines(out);
	}

	private static String eventPage(String[] event) {
		if (event == null) return null;
		List<String> out = new ArrayList<String>();
		out.add("<html><body><dl>");
		out.add("<dt>Időpont</dt>");
		out.add("<dd>" + escape(event[5]) + "</dd>");
		out.add("<dt>Helyszín</dt>");
		out.add("<dd>" + escape(event[3]) + "</dd>");
		out.add("<dt>Célcsoport</dt>");
		out.add("<dd>" + escape(event[4]) + "</dd>");
		out.add("<dt>Leírás</dt>");
		out.add("<dd>" + escape(event[6]) + "</dd>");
		out.add("</dl></body></html>");
		return lines(out);
	}
}
