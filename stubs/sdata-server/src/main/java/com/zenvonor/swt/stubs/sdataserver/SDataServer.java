// Stand-in for the SData server, the ERP sign-on service, the app launcher and the report server: serves the compiled client and answers its requests from plain data files.
package com.zenvonor.swt.stubs.sdataserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Element;

/**
 * Settings (system properties): {@code port} (default 8080, or the first argument), {@code app.dir} (the compiled
 * client, default 002_com/target/www), {@code data.dir} (default stubs/sdata-server/data), {@code www.dir} (the
 * stand-in's own pages, default stubs/sdata-server/www).
 */
public final class SDataServer {

	// a blank 16x16 GIF for an image the client has none of
	private static final byte[] BLANK = Base64.getDecoder().decode("R0lGODlhEAAQAPAAAMDAwMDAwCwAAAAAEAAQAEAIHQABCBxIsKDBgwgTKlzIsKHDhxAjSpxIsaLFgQEBADs=");
	private static final Map<String, String> TYPES = Map.of("html", "text/html; charset=utf-8", "js", "text/javascript; charset=utf-8",
			"css", "text/css; charset=utf-8", "xml", "application/xml; charset=utf-8", "png", "image/png", "gif", "image/gif", "jpg",
			"image/jpeg", "json", "application/json", "txt", "text/plain; charset=utf-8");

	private final Store store;
	private final SDataHandler sdata;
	private final Path appDir;
	private final Path wwwDir;

	private SDataServer(Store store, Path appDir, Path wwwDir) {
		this.store = store;
		this.sdata = new SDataHandler(store);
		this.appDir = appDir;
		this.wwwDir = wwwDir;
	}

	public static void main(String[] args) throws IOException, URISyntaxException {
		// target/sdata-server.jar or target/classes -> the module folder
		Path module = Path.of(SDataServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent().getParent();
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8080"));
		Path app = Path.of(System.getProperty("app.dir", module.resolve("../../002_com/target/www").toString())).normalize();
		Path www = Path.of(System.getProperty("www.dir", module.resolve("www").toString())).normalize();
		Store store = new Store(Path.of(System.getProperty("data.dir", module.resolve("data").toString())).normalize());
		SDataServer server = new SDataServer(store, app, www);
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/", server::handle);
		http.start();
		System.out.println("Stand-in SData server on http://localhost:" + port + "/ (client " + app + "); apps: " + store.apps.keySet());
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			if (path.startsWith(SDataHandler.PREFIX)) {
				SDataHandler.Resp r = sdata.handle(x);
				if (r.location() != null) {
					x.getResponseHeaders().set("Location", r.location());
				}
				send(x, r.status(), "application/xml; charset=utf-8", Xml.bytes(r.body()));
			} else if (path.startsWith("/help/eng/")) {
				String topic = Xml.esc(path.substring("/help/eng/".length()));
				send(x, 200, TYPES.get("html"), Xml.bytes("<!DOCTYPE html><html><head><title>Help: " + topic + "</title></head><body><h1>"
						+ topic + "</h1><p>Help topic " + topic + ".</p></body></html>"));
			} else if (path.startsWith("/images/")) {
				// the client's own image of that name (its module's public images/ folder), else a blank placeholder
				Path image = appDir.resolve("swt" + path).normalize();
				if (image.startsWith(appDir) && Files.isRegularFile(image)) {
					file(x, image);
				} else {
					send(x, 200, TYPES.get("gif"), BLANK);
				}
			} else if (path.startsWith("/reports/")) {
				report(x, path.substring("/reports/".length()));
			} else if (path.equals("/signon") || path.equals("/signon/")) {
				file(x, wwwDir.resolve("signon/index.html"));
			} else if (store.apps.containsKey(path.substring(1))) {
				launch(x, store.apps.get(path.substring(1)));
			} else {
				String name = path.equals("/") ? "index.html" : path.substring(1);
				Path inApp = appDir.resolve(name).normalize();
				file(x, inApp.startsWith(appDir) && Files.isRegularFile(inApp) ? inApp : wwwDir.resolve(name).normalize());
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(x, 500, TYPES.get("txt"), Xml.bytes(String.valueOf(e)));
		}
	}

	/** The app launcher: opens a session for the app's launch user, as a portal would, and redirects to the client. */
	private void launch(HttpExchange x, Element app) throws IOException {
		String sessionID = UUID.randomUUID().toString();
		// an app may fix its session date (yyyy-MM-dd), so its date ranges find the same records on any day
		LocalDate today = app.hasAttribute("sessionDate") ? LocalDate.parse(app.getAttribute("sessionDate")) : LocalDate.now();
		Element user = store.users.get(app.getAttribute("user").toUpperCase());
		String company = app.getAttribute("company");
		String status = sdata.openSession(sessionID, user.getAttribute("id"), user.getAttribute("password"), company, today.toString());
		if (!status.contains(">Success<")) {
			send(x, 500, TYPES.get("txt"), Xml.bytes("Sign-on for " + app.getAttribute("name") + " failed: " + status));
			return;
		}
		String date = today.format(DateTimeFormatter.BASIC_ISO_DATE);
		// the cookie the client's sign-on page keeps the signed-on user in
		x.getResponseHeaders().add("Set-Cookie", "USERID_COOKIE=" + SDataHandler.encode(user.getAttribute("id")) + "; Path=/");
		x.getResponseHeaders().set("Location", "/index.html?UIVERSION=" + SDataHandler.encode(app.getAttribute("uiVersion"))
				+ "&UICATEGORY=" + SDataHandler.encode(app.getAttribute("uiCategory")) + "&UINAME=" + SDataHandler.encode(app.getAttribute("uiName"))
				+ "&SESSIONID=" + sessionID + "&APPL=SAGEERP&SAGEERP_DATASET=" + SDataHandler.encode(company) + "&SAGEERP_SESSIONDATE=" + date
				+ "&SAGEERP_USERNAME=" + SDataHandler.encode(user.getAttribute("name"))
				+ "&SAGEERP_DATASETNAME=" + SDataHandler.encode(status.replaceAll(".*<datasetName>(.*)</datasetName>.*", "$1"))
				+ "&SAGEERP_KEEPSESSIONALIVE=true&APPL=SWTSERVICE&SWTSERVICE_DATASET=" + SDataHandler.encode(company));
		send(x, 302, null, new byte[0]);
	}

	/** The report server: a plain page naming the report run and its parameters. */
	private void report(HttpExchange x, String id) throws IOException {
		Store.Report report = store.reports.get(id);
		if (report == null) {
			send(x, 404, TYPES.get("txt"), Xml.bytes("There is no report run " + id));
			return;
		}
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><title>").append(Xml.esc(report.title()))
				.append("</title></head><body><h1>Report ").append(Xml.esc(report.name())).append("</h1><table id=\"parameters\">");
		report.parameters().forEach((name, value) -> sb.append("<tr><th>").append(Xml.esc(name)).append("</th><td>").append(Xml.esc(value))
				.append("</td></tr>"));
		send(x, 200, TYPES.get("html"), Xml.bytes(sb.append("</table></body></html>").toString()));
	}

	private void file(HttpExchange x, Path file) throws IOException {
		if (!file.startsWith(wwwDir) && !file.startsWith(appDir) || !Files.isRegularFile(file)) {
			send(x, 404, TYPES.get("txt"), Xml.bytes("Not found: " + x.getRequestURI().getPath()));
			return;
		}
		String name = file.getFileName().toString();
		send(x, 200, TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1), "application/octet-stream"), Files.readAllBytes(file));
	}

	private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
		if (type != null && body.length > 0) {
			x.getResponseHeaders().set("Content-Type", type);
		}
		x.getResponseHeaders().set("Cache-Control", "no-cache");
		x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		x.getResponseBody().write(body);
		x.close();
	}
}
