// Stand-in for the SData server and the ERP sign-on service: answers every SData request of the client from the store.
package com.zenvonor.swt.stubs.sdataserver;

import com.sun.net.httpserver.HttpExchange;
import com.zenvonor.swt.common.filter.QueryExpression;
import com.zenvonor.swt.stubs.sdataserver.Store.Fail;
import com.zenvonor.swt.stubs.sdataserver.Store.Resource;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.w3c.dom.Element;

final class SDataHandler {

	static final String PREFIX = "/SDataServlet/sdata/";
	/** Polls an asynchronous run answers with progress before its result. */
	private static final int POLLS = 4;
	private static final List<String> CURSOR_MOVES = List.of("next", "prev", "current");

	/** One SData request: method after X-HTTP-Method-Override, {base} = /SDataServlet/sdata/{app}/{contract}/{dataset}. */
	record Req(String method, String base, String resource, String selector, List<String> rest, Map<String, String> query,
			Element payload, String session, String sessionDate, String url) {
	}

	record Resp(int status, String body, String location) {
	}

	/** A record or collection item with its key. */
	record Row(String key, Element element) {
	}

	private final Store store;

	SDataHandler(Store store) {
		this.store = store;
	}

	Resp handle(HttpExchange x) throws IOException {
		URI uri = x.getRequestURI();
		String[] raw = uri.getRawPath().substring(PREFIX.length()).split("/", -1);
		byte[] body = x.getRequestBody().readAllBytes();
		try {
			if (raw.length < 4) {
				throw new Fail(404, "BadUrlSyntax", "Expected " + PREFIX + "{application}/{contract}/{dataset}/{resource}.");
			}
			List<String> seg = Arrays.stream(raw).map(SDataHandler::decode).toList();
			String method = x.getRequestMethod();
			String override = x.getRequestHeaders().getFirst("X-HTTP-Method-Override");
			if (override != null && method.equals("POST")) {
				method = override.toUpperCase();
			}
			Element payload = null;
			if (new String(body, StandardCharsets.UTF_8).trim().startsWith("<")) {
				Element p = Xml.child(Xml.parse(body).getDocumentElement(), "sdata:payload");
				payload = p == null || Xml.children(p).isEmpty() ? null : Xml.children(p).get(0);
			}
			String session = x.getRequestHeaders().getFirst("X-SAGE-SDATA-DALRILIA-SESSION-ID");
			if (session != null && !session.isEmpty() && !store.sessions.containsKey(session)) {
				throw new Fail(401, "ApplicationDiagnosis", "The session '" + session + "' is closed or unknown. Sign on again.");
			}
			String date = x.getRequestHeaders().getFirst("SESSIONDATE");
			date = date != null && date.length() == 8 ? date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6)
					: LocalDate.now().toString();
			String res = seg.get(3);
			int paren = res.indexOf('(');
			Req r = new Req(method, PREFIX + raw[0] + "/" + raw[1] + "/" + raw[2], paren < 0 ? res : res.substring(0, paren),
					paren < 0 ? null : res.substring(paren + 1, res.lastIndexOf(')')), seg.subList(4, seg.size()),
					query(uri.getRawQuery()), payload, session, date, uri.getRawPath());
			return route(r);
		} catch (Fail f) {
			return new Resp(f.status, f.sequenceNumberUsed ? Xml.diagnoses(f.code, null, f.getMessage(), "ApplicationDiagnosis",
					"SDataStatefulConnectionSequenceNumberIncremented", "The sequence number moved on.")
					: Xml.diagnoses(f.code, null, f.getMessage()), null);
		} catch (IllegalArgumentException e) {
			return new Resp(400, Xml.diagnoses("BadQueryParameter", null, e.getMessage()), null);
		}
	}

	/** Checks the stateful connection parameters (if any), then dispatches. */
	private Resp route(Req r) throws IOException {
		String id = r.query.get("connectionID");
		if (id == null) {
			return dispatch(r, null);
		}
		int sequenceNumber = Integer.parseInt(r.query.getOrDefault("sequenceNumber", "0"));
		if (!r.rest.isEmpty() && r.rest.get(r.rest.size() - 1).equals("$connection")) {
			if (r.method.equals("DELETE")) {
				store.connections.remove(id);
			} else {
				store.connections.put(id, new Store.Connection(store.resource(r.resource), sequenceNumber + 1));
			}
			return new Resp(200, "", null);
		}
		Store.Connection c = store.connections.get(id);
		if (c == null) {
			throw new Fail(404, "ApplicationDiagnosis", "There is no stateful connection '" + id + "'. Open one with $connection.");
		}
		if (sequenceNumber != c.nextSequenceNumber) {
			throw new Fail(409, "BadQueryParameter", "Sequence number " + sequenceNumber + " is out of step; expected " + c.nextSequenceNumber + ".");
		}
		c.nextSequenceNumber++;
		try {
			return dispatch(r, c);
		} catch (Fail f) {
			f.sequenceNumberUsed = true;
			throw f;
		}
	}

	private Resp dispatch(Req r, Store.Connection c) throws IOException {
		switch (r.resource) {
		case "UIDefinition", "LandingPage":
			return uiDefinition(r);
		case "PortletsAndCategories":
			return portletsAndCategories(r);
		case "asSessions":
			return signOn(r);
		default:
			break;
		}
		Resource res = store.resource(r.resource, r.session);
		if (c != null && r.selector != null && CURSOR_MOVES.contains(r.selector)) {
			return cursor(r, res, c);
		}
		String first = r.rest.isEmpty() ? "" : r.rest.get(0);
		switch (first) {
		case "$schema":
			return schema(res);
		case "$template":
			return ok(entry(r, res, new Row("", res.template(r.sessionDate)), r.base + "/" + r.resource + "/$template", Set.of(),
					link(Xml.POST_REL, r.base + "/" + r.resource)));
		case "$service":
			return service(r, res, c);
		case "":
			break;
		default:
			Element record = record(res, r.selector);
			return children(r, record, first, self(r, res.key(record)));
		}
		switch (r.method) {
		case "GET":
			if (r.selector == null || !isKey(r.selector)) {
				List<Row> rows = res.records.stream().map(e -> new Row(res.key(e), e)).toList();
				return feed(r, res, rows, r.selector != null ? r.selector : r.query.get("where"), r.base + "/" + r.resource);
			}
			String[] language = unquote(r.selector).split(";", -1);
			// the UI content of a language without texts is its entry with none, as deu's, so the client falls back to eng
			if (r.resource.equals("UIContentsAllCategories") && language.length == 2 && res.find(unquote(r.selector)) == null) {
				Element none = res.template(r.sessionDate);
				Xml.child(none, "version").setTextContent(language[0]);
				Xml.child(none, "languageCode").setTextContent(language[1]);
				res.insert(none);
			}
			Element record = record(res, r.selector);
			if (c != null) {
				c.cursor = res.key(record);
				c.current = (Element) record.cloneNode(true);
				c.inserting = false;
			}
			return ok(entry(r, res, new Row(res.key(record), record), self(r, res.key(record)), list(r, "select"), ""));
		case "POST":
			Element created = res.template(r.sessionDate);
			res.apply(created, r.payload);
			String key = res.insert(created);
			return new Resp(201, entry(r, res, new Row(key, created), self(r, key), Set.of(), ""), null);
		case "PUT":
			Element updated = record(res, r.selector);
			res.apply(updated, r.payload);
			return ok(entry(r, res, new Row(res.key(updated), updated), self(r, res.key(updated)), Set.of(), ""));
		case "DELETE":
			res.records.remove(record(res, r.selector));
			return new Resp(200, "", null);
		default:
			throw new Fail(405, "BadUrlSyntax", r.method + " is not supported here.");
		}
	}

	/** The stateful selectors (next), (prev), (current) on a connection. */
	private Resp cursor(Req r, Resource res, Store.Connection c) {
		String first = r.rest.isEmpty() ? "" : r.rest.get(0);
		if (first.equals("$schema")) {
			return schema(res);
		}
		if (first.equals("$template")) {
			c.current = res.template(r.sessionDate);
			c.inserting = true;
			return current(r, res, c, Set.of(), 200);
		}
		if (!first.isEmpty()) {
			return children(r, current(c), first, r.base + "/" + r.resource + "(current)");
		}
		switch (r.method) {
		case "GET":
			if (!r.selector.equals("current")) {
				List<Element> sorted = new ArrayList<>(res.records);
				sorted.sort(Comparator.comparing(res::key, Where::compare));
				Element target = null;
				for (Element e : sorted) {
					int cmp = c.cursor == null ? 1 : Where.compare(res.key(e), c.cursor);
					if (r.selector.equals("next") && cmp > 0 && target == null || r.selector.equals("prev") && c.cursor != null && cmp < 0) {
						target = e;
					}
				}
				if (target == null) {
					throw new Fail(404, "ApplicationDiagnosis", "There is no " + (r.selector.equals("next") ? "next " : "previous ") + res.kind + ".");
				}
				c.cursor = res.key(target);
				c.current = (Element) target.cloneNode(true);
				c.inserting = false;
			}
			return current(r, res, c, Set.of(), 200);
		case "PUT":
			List<String> changed = res.apply(current(c), r.payload);
			if (!c.inserting && !"false".equals(r.query.get("commit"))) {
				res.records.set(res.records.indexOf(res.find(c.cursor)), (Element) c.current.cloneNode(true));
				c.cursor = res.key(c.current);
			}
			return current(r, res, c, "true".equals(r.query.get("returnDelta")) ? new HashSet<>(changed) : Set.of(), 200);
		case "POST":
			res.apply(current(c), r.payload);
			Element created = (Element) c.current.cloneNode(true);
			c.cursor = res.insert(created);
			c.current = (Element) created.cloneNode(true);
			c.inserting = false;
			return current(r, res, c, Set.of(), 201);
		case "DELETE":
			current(c);
			res.records.remove(res.find(c.cursor));
			c.current = null;
			return new Resp(200, "", null);
		default:
			throw new Fail(405, "BadUrlSyntax", r.method + " is not supported here.");
		}
	}

	private static Element current(Store.Connection c) {
		if (c.current == null) {
			throw new Fail(404, "ApplicationDiagnosis", "The connection has no current record. Move to one first.");
		}
		return c.current;
	}

	private Resp current(Req r, Resource res, Store.Connection c, Set<String> select, int status) {
		String key = c.inserting ? "" : res.key(current(c));
		return new Resp(status, entry(r, res, new Row(key, c.current), c.inserting ? r.base + "/" + r.resource + "(current)" : self(r, key),
				select, ""), null);
	}

	/** A feed with where, orderBy, startIndex or startKey/keyDirection, count and next/previous links. */
	private Resp feed(Req r, Resource res, List<Row> rows, String where, String entryBase) {
		if (where != null) {
			QueryExpression filter;
			try {
				filter = Where.parse(where);
			} catch (IllegalArgumentException e) {
				throw new Fail(400, "BadWhereSyntax", e.getMessage());
			}
			rows = rows.stream().filter(row -> Where.test(filter, p -> Xml.text(row.element(), p))).toList();
		}
		Comparator<Row> order = Comparator.comparing(Row::key, Where::compare);
		String orderBy = r.query.get("orderBy");
		if (orderBy != null) {
			order = Where.<Row>orderBy(orderBy, (row, p) -> Xml.text(row.element(), p)).thenComparing(order);
		}
		rows = new ArrayList<>(rows);
		rows.sort(order);
		int n = rows.size();
		int count = Math.max(0, Integer.parseInt(r.query.getOrDefault("count", String.valueOf(n))));
		int from;
		int to;
		String links = "";
		String startKey = r.query.get("startKey");
		if (startKey != null) {
			String key = unquote(startKey);
			int at = rows.stream().map(Row::key).toList().indexOf(key);
			int lower = at >= 0 ? at : (int) rows.stream().filter(row -> Where.compare(row.key(), key) < 0).count();
			int upper = at >= 0 ? at + 1 : lower;
			String direction = direction(r.query.getOrDefault("keyDirection", "gt"));
			if (direction.startsWith("g")) {
				from = direction.equals("gt") ? upper : lower;
				to = Math.min(n, from + count);
				if (to < n && to > from) {
					links = link("next", pageUrl(r, "startKey", quote(rows.get(to - 1).key()), "gt"));
				}
			} else {
				to = direction.equals("lt") ? lower : upper;
				from = Math.max(0, to - count);
				if (from > 0 && to > from) {
					links = link("previous", pageUrl(r, "startKey", quote(rows.get(from).key()), "lt"));
				}
			}
		} else {
			from = Math.min(n, Math.max(0, Integer.parseInt(r.query.getOrDefault("startIndex", "1")) - 1));
			to = Math.min(n, from + count);
			if (to < n) {
				links = link("next", pageUrl(r, "startIndex", String.valueOf(to + 1), null));
			}
		}
		StringBuilder sb = new StringBuilder(Xml.HEADER).append("<feed").append(Xml.NAMESPACES).append("><id>")
				.append(Xml.esc(entryBase)).append("</id><title>").append(Xml.esc(r.resource)).append("</title><updated>")
				.append(Xml.now()).append("</updated>").append(link("self", pageUrl(r, null, null, null))).append(links);
		for (Row row : rows.subList(from, to)) {
			sb.append(entry(r, res, row, entryBase + "('" + encode(row.key().replace("'", "''")) + "')", list(r, "select"), "", false));
		}
		return ok(sb.append("</feed>").toString());
	}

	/** The items of a record's collection property as a feed (keys are positions). */
	private Resp children(Req r, Element record, String property, String recordUrl) {
		Element collection = Xml.child(record, property);
		if (collection == null) {
			throw new Fail(404, "ResourceKindNotFound", "There is no property '" + property + "'.");
		}
		List<Row> rows = new ArrayList<>();
		for (Element item : Xml.children(collection)) {
			rows.add(new Row(String.valueOf(rows.size() + 1), item));
		}
		return feed(r, null, rows, r.query.get("where"), recordUrl + "/" + property);
	}

	private String entry(Req r, Resource res, Row row, String self, Set<String> select, String links) {
		return entry(r, res, row, self, select, links, true);
	}

	private String entry(Req r, Resource res, Row row, String self, Set<String> select, String links, boolean standalone) {
		StringBuilder sb = new StringBuilder(standalone ? Xml.HEADER : "").append("<entry").append(standalone ? Xml.NAMESPACES : "")
				.append("><id>").append(Xml.esc(self)).append("</id><title>").append(Xml.esc(row.key())).append("</title><updated>")
				.append(Xml.now()).append("</updated>").append(link("self", self)).append(links);
		if (res != null && res.schema != null && "true".equals(r.query.get("includeSchema"))) {
			sb.append("<sdata:schema>").append(Xml.toString(res.schema)).append("</sdata:schema>");
		}
		sb.append("<sdata:payload>");
		payload(sb, res, row.element(), row.key(), self, select, list(r, "include"));
		return sb.append("</sdata:payload><http:etag>").append(Integer.toHexString(Xml.toString(row.element()).hashCode()))
				.append("</http:etag></entry>").toString();
	}

	/**
	 * The resource element of a payload. select limits the properties ("details/id" reaches into a collection);
	 * collections are written only when include or select names them; missing or empty non-strings are xsi:nil. A resource
	 * with a portlet property takes the like-named attributes of that portlet of portal.xml.
	 */
	private void payload(StringBuilder sb, Resource res, Element e, String key, String url, Set<String> select, Set<String> include) {
		sb.append('<').append(e.getTagName()).append(" sdata:key=\"").append(Xml.esc(key)).append('"');
		if (url != null) {
			sb.append(" sdata:url=\"").append(Xml.esc(url)).append('"');
		}
		sb.append('>');
		Set<String> written = new HashSet<>();
		Element portlet = res == null || res.portletProp.isEmpty() ? null : store.portlet(Xml.text(e, res.portletProp));
		for (Element p : Xml.children(e)) {
			String name = p.getTagName();
			written.add(name);
			Set<String> inner = select.stream().filter(s -> s.startsWith(name + "/")).map(s -> s.substring(name.length() + 1))
					.collect(Collectors.toSet());
			if (!select.isEmpty() && !select.contains(name) && inner.isEmpty()) {
				continue;
			}
			if (res != null && res.isCollection(name)) {
				if (include.contains(name) || !select.isEmpty()) {
					sb.append('<').append(name).append('>');
					int position = 1;
					for (Element item : Xml.children(p)) {
						payload(sb, null, item, String.valueOf(position++), null, inner, Set.of());
					}
					sb.append("</").append(name).append('>');
				}
			} else if (!Xml.children(p).isEmpty()) {
				Xml.write(sb, p);
			} else {
				String text = portlet != null && portlet.hasAttribute(name) ? portlet.getAttribute(name) : Xml.text(e, name);
				sb.append(Xml.element(name, text != null && text.isEmpty() && res != null && !res.isString(name) ? null : text));
			}
		}
		if (res != null) {
			res.props.forEach((name, p) -> {
				if (!written.contains(name) && !res.isCollection(name) && (select.isEmpty() || select.contains(name))) {
					sb.append(Xml.element(name, portlet != null && portlet.hasAttribute(name) ? portlet.getAttribute(name) : null));
				}
			});
		}
		sb.append("</").append(e.getTagName()).append('>');
	}

	private Resp schema(Resource res) {
		if (res.schema == null) {
			throw new Fail(404, "ResourceKindNotFound", res.name + " has no schema.");
		}
		return ok(Xml.HEADER + Xml.toString(res.schema));
	}

	/** Raw UI definitions by key '{version};-;{category};-;{name}'; a PUT saves one for the run. */
	private Resp uiDefinition(Req r) throws IOException {
		if (r.selector == null || !isKey(r.selector)) {
			throw new Fail(404, "BadUrlSyntax", "A UI definition is read by its key: " + r.resource + "('{version};-;{category};-;{name}').");
		}
		String key = unquote(r.selector);
		String self = r.base + "/" + r.resource + "('" + key + "')";
		Store.Session session = r.session == null ? null : store.sessions.get(r.session);
		// a landing page is saved for the session's user
		String savedKey = r.resource.equals("LandingPage") && session != null ? session.user() + ";" + key : key;
		if (r.method.equals("PUT")) {
			String value = Xml.text(r.payload, "value");
			if (value == null) {
				throw new Fail(400, "BadQueryParameter", "The body holds no UI definition value.");
			}
			store.savedUi.put(savedKey, value);
			return ok(Xml.HEADER + "<entry" + Xml.NAMESPACES + "><id>" + Xml.esc(self) + "</id><title>" + Xml.esc(key) + "</title><updated>"
					+ Xml.now() + "</updated>" + link("self", self) + "<sdata:payload><UIDefinition sdata:key=\"" + Xml.esc(key) + "\">"
					+ Xml.element("value", value) + "</UIDefinition></sdata:payload></entry>");
		}
		String saved = store.savedUi.get(savedKey);
		if (saved != null) {
			return ok(saved);
		}
		Path file = store.uiDir.resolve(key.substring(key.lastIndexOf(';') + 1) + ".xml");
		if (!Files.exists(file)) {
			throw new Fail(404, "ApplicationDiagnosis", "There is no UI definition '" + key + "'.");
		}
		return ok(Files.readString(file));
	}

	/** One entry whose string property value holds the portal's categories and portlets. */
	private Resp portletsAndCategories(Req r) {
		String self = r.base + "/PortletsAndCategories";
		return ok(Xml.HEADER + "<feed" + Xml.NAMESPACES + "><id>" + Xml.esc(self) + "</id><title>PortletsAndCategories</title><updated>"
				+ Xml.now() + "</updated>" + link("self", self) + "<entry><id>" + Xml.esc(self) + "</id><title>PortletsAndCategories</title><updated>"
				+ Xml.now() + "</updated>" + link("self", self) + "<sdata:payload><PortletsAndCategories sdata:key=\"PortletsAndCategories\">"
				+ Xml.element("value", Xml.toString(store.portal)) + "</PortletsAndCategories></sdata:payload></entry></feed>");
	}

	/** Open session, close session, ping and change password: the sign-on service's operations on asSessions. */
	private Resp signOn(Req r) {
		String op = r.rest.size() == 2 && r.rest.get(0).equals("$service") ? r.rest.get(1) : "";
		Map<String, String> q = request(r.payload);
		String response = switch (op) {
		case "openSession" -> openSession(q.get("sessionID"), q.get("userID"), q.get("password"), q.get("dataset"), q.get("sessionDate"));
		case "closeSession" -> {
			if (store.sessions.remove(Objects.requireNonNullElse(q.get("sessionID"), "")) == null) {
				throw new Fail(404, "ApplicationDiagnosis", "There is no open session '" + q.get("sessionID") + "'.");
			}
			yield Xml.element("status", "Success");
		}
		case "ping" -> Xml.element("status", r.session == null ? "NoSession" : "Success");
		case "changePassword" -> changePassword(q, r.session);
		default -> throw new Fail(404, "ResourceKindNotFound", "asSessions has no operation '" + op + "'.");
		};
		return ok(operationEntry(r.base + "/asSessions/$service/" + op, "asSessions", response));
	}

	/** Opens a session for a user of data/users.xml on a company of the orgs resource; returns the response properties. */
	String openSession(String sessionID, String userID, String password, String company, String sessionDate) {
		Element user = userID == null ? null : store.users.get(userID.toUpperCase());
		if (user == null || !user.getAttribute("password").equals(password)) {
			return Xml.element("status", "IncorrectUserOrPassword");
		}
		Element org = store.resource("orgs").find(Objects.requireNonNullElse(company, ""));
		if (org == null || !Arrays.asList(user.getAttribute("companies").split("\\s+")).contains(company)) {
			throw new Fail(404, "DatasetNotFound", "User " + user.getAttribute("id") + " cannot sign on to company '" + company + "'.");
		}
		store.sessions.put(sessionID, new Store.Session(user.getAttribute("id"), company, sessionDate));
		return Xml.element("status", "Success") + Xml.element("userName", user.getAttribute("name"))
				+ Xml.element("language", Xml.attr(user, "language", "eng")) + Xml.element("datasetName", Xml.text(org, "name"))
				+ Xml.element("keepSessionAlive", "true");
	}

	private String changePassword(Map<String, String> q, String session) {
		String userID = q.get("userID") != null ? q.get("userID") : session != null ? store.sessions.get(session).user() : "";
		Element user = store.users.get(userID.toUpperCase());
		String oldPassword = q.get("oldPassword");
		String newPassword = Objects.requireNonNullElse(q.get("newPassword"), "");
		String status = user == null || !user.getAttribute("password").equals(oldPassword) ? "IncorrectUserOrPassword"
				: newPassword.isEmpty() ? "TooShort" : newPassword.equals(oldPassword) ? "AlreadyUsed" : "Success";
		if (status.equals("Success")) {
			user.setAttribute("password", newPassword);
		}
		return Xml.element("status", status);
	}

	/** Service operations declared in a resource file; async when the POST names a trackingID. */
	private Resp service(Req r, Resource res, Store.Connection c) {
		if (r.rest.size() < 2) {
			throw new Fail(404, "BadUrlSyntax", "Expected $service/{operation}.");
		}
		String segment = r.rest.get(1);
		int paren = segment.indexOf('(');
		String name = paren < 0 ? segment : segment.substring(0, paren);
		Element op = res.operations.get(name);
		if (op == null) {
			throw new Fail(404, "ResourceKindNotFound", res.name + " has no operation '" + name + "'.");
		}
		String url = r.base + "/" + r.resource + "/$service/" + name;
		String kind = op.getAttribute("kind");
		if (paren >= 0) {
			String id = unquote(segment.substring(paren + 1, segment.lastIndexOf(')')));
			Store.Job job = store.jobs.get(id);
			if (job == null) {
				throw new Fail(404, "ApplicationDiagnosis", "There is no run '" + id + "' of " + name + ".");
			}
			if (r.method.equals("DELETE")) {
				store.jobs.remove(id);
				return new Resp(200, "", null);
			}
			// Each GET on the tracking URL counts one poll, and the fourth returns the stored
			// result whatever time has passed. A real server answers with the result only once its
			// work has finished.
			return ++job.polls >= POLLS ? ok(job.result) : tracking(url, id, job);
		}
		if (r.rest.size() > 2 && r.rest.get(2).equals("$template")) {
			Element defaults = Xml.child(op, "request");
			return ok(Xml.HEADER + "<entry" + Xml.NAMESPACES + "><id>" + Xml.esc(url) + "/$template</id><title>" + Xml.esc(name)
					+ "</title><updated>" + Xml.now() + "</updated>" + link("self", url + "/$template") + "<sdata:payload><" + kind + ">"
					+ (defaults == null ? "" : Xml.toString(defaults)) + "</" + kind + "></sdata:payload></entry>");
		}
		Map<String, String> request = request(r.payload);
		// a request that names a record of this resource by all its key properties must name one that exists
		if (res.keyProps.stream().allMatch(p -> res.props.containsKey(p) && request.get(p) != null && !request.get(p).isEmpty())) {
			record(res, quote(res.keyProps.stream().map(request::get).collect(Collectors.joining(";"))));
		}
		Store.Session session = r.session == null ? null : store.sessions.get(r.session);
		// The response is computed here, before any polling, even when a trackingID asks for an
		// asynchronous run, so tracking only delays handing out a fixed result. A real
		// asynchronous SData operation does its work after the request returns.
		String result = operationEntry(url, kind, compute(op, request, c, session == null ? null : session.user()));
		String trackingID = r.query.get("trackingID");
		if (trackingID == null) {
			return ok(result);
		}
		Store.Job job = new Store.Job(result);
		store.jobs.put(trackingID, job);
		return tracking(url, trackingID, job);
	}

	/**
	 * The response properties of an operation, computed from its request and the store. A sum matches each property of
	 * match on the request's value, else the connection's current record's, else (for sessionUser) the signed-on user.
	 */
	private String compute(Element op, Map<String, String> request, Store.Connection c, String user) {
		switch (op.getAttribute("type")) {
		case "sum": {
			List<Element> all = store.resource(op.getAttribute("records")).records;
			List<Element> rows = new ArrayList<>(all);
			for (String property : op.getAttribute("match").split(",")) {
				String value = request.get(property);
				if ((value == null || value.isEmpty()) && c != null) {
					value = Xml.text(c.current, property);
				}
				if ((value == null || value.isEmpty()) && property.equals(op.getAttribute("sessionUser"))) {
					value = user;
				}
				if (value != null && !value.isEmpty()) {
					String wanted = value;
					rows.removeIf(e -> Where.compare(Xml.text(e, property), wanted) != 0);
				}
			}
			String column = op.getAttribute("value");
			BigDecimal total = rows.stream().map(e -> new BigDecimal(Objects.requireNonNullElse(Xml.text(e, column), "0")))
					.reduce(BigDecimal.ZERO, BigDecimal::add);
			// the total keeps the column's decimals, so an empty sum of amounts is 0.00
			int scale = all.stream().map(e -> Xml.text(e, column)).filter(Objects::nonNull).mapToInt(v -> new BigDecimal(v).scale()).max().orElse(0);
			return Xml.element("total", total.setScale(Math.max(scale, total.scale())).toPlainString())
					+ Xml.element("count", String.valueOf(rows.size()));
		}
		case "report": {
			String id = UUID.randomUUID().toString();
			Map<String, String> parameters = new LinkedHashMap<>(request);
			parameters.values().removeIf(Objects::isNull);
			store.reports.put(id, new Store.Report(op.getAttribute("report"), op.getAttribute("title"), parameters));
			return Xml.element("responseURL", "/reports/" + id);
		}
		default:
			throw new Fail(500, "ApplicationDiagnosis", "Operation type '" + op.getAttribute("type") + "' is unknown.");
		}
	}

	private Resp tracking(String url, String id, Store.Job job) {
		// The progress figures come from the poll count alone. The POST's answer shows Step 1 of
		// 4, 0 percent and 2 seconds left; after three polls it shows Step 4 of 4, 75 percent and
		// 0 seconds. pollingMillis is always 500.
		return new Resp(202, Xml.HEADER + "<sdata:tracking xmlns:sdata=\"" + Xml.SDATA_NS + "\"><sdata:phase>Running</sdata:phase>"
				+ "<sdata:phaseDetail>Step " + (job.polls + 1) + " of " + POLLS + "</sdata:phaseDetail><sdata:progress>"
				+ job.polls * 100 / POLLS + "</sdata:progress><sdata:elapsedSeconds>" + (System.currentTimeMillis() - job.started) / 1000
				+ "</sdata:elapsedSeconds><sdata:remainingSeconds>" + (POLLS - job.polls) / 2 + "</sdata:remainingSeconds>"
				+ "<sdata:pollingMillis>500</sdata:pollingMillis></sdata:tracking>", url + "('" + id + "')");
	}

	private static String operationEntry(String url, String kind, String response) {
		return Xml.HEADER + "<entry" + Xml.NAMESPACES + "><id>" + Xml.esc(url) + "</id><title>" + Xml.esc(kind) + "</title><updated>"
				+ Xml.now() + "</updated>" + link("self", url) + "<sdata:payload><" + kind + "><response>" + response + "</response></"
				+ kind + "></sdata:payload></entry>";
	}

	/** The request properties of an operation body: payload/{kind}/request/*. */
	private static Map<String, String> request(Element payload) {
		Map<String, String> result = new LinkedHashMap<>();
		Element request = payload == null ? null : Xml.child(payload, "request");
		for (Element p : request == null ? List.<Element>of() : Xml.children(request)) {
			result.put(p.getTagName(), Xml.text(request, p.getTagName()));
		}
		return result;
	}

	private Element record(Resource res, String selector) {
		if (selector == null || !isKey(selector)) {
			throw new Fail(400, "BadUrlSyntax", "Expected a key selector: " + res.name + "('{key}').");
		}
		Element record = res.find(unquote(selector));
		if (record == null) {
			throw new Fail(404, "ApplicationDiagnosis", "There is no " + res.kind + " with the key '" + unquote(selector) + "'.");
		}
		return record;
	}

	private static String self(Req r, String key) {
		return r.base + "/" + r.resource + "('" + encode(key.replace("'", "''")) + "')";
	}

	private static String link(String rel, String href) {
		return "<link rel=\"" + rel + "\" href=\"" + Xml.esc(href) + "\"/>";
	}

	/** The request URL with one paging parameter replaced (and keyDirection set when given). */
	private static String pageUrl(Req r, String name, String value, String keyDirection) {
		Map<String, String> q = new LinkedHashMap<>(r.query);
		if (name != null) {
			q.remove("startIndex");
			q.remove("startKey");
			q.remove("keyDirection");
			q.put(name, value);
			if (keyDirection != null) {
				q.put("keyDirection", keyDirection);
			}
		}
		return r.url + (q.isEmpty() ? "" : "?" + q.entrySet().stream().map(e -> e.getKey() + "=" + encode(e.getValue()))
				.collect(Collectors.joining("&")));
	}

	private Set<String> list(Req r, String parameter) {
		String value = r.query.get(parameter);
		return value == null || value.isEmpty() ? Set.of() : Set.of(value.split("\\s*,\\s*"));
	}

	/** gt, ge, lt, le in any spelling: GREATER_THAN, lessThanOrEqual, ... */
	static String direction(String keyDirection) {
		String d = keyDirection.toLowerCase().replace("_", "");
		return (d.startsWith("l") ? "l" : "g") + (d.equals("ge") || d.equals("le") || d.contains("equal") ? "e" : "t");
	}

	private static boolean isKey(String selector) {
		return selector.length() >= 2 && selector.startsWith("'") && selector.endsWith("'");
	}

	private static String unquote(String quoted) {
		return isKey(quoted) ? quoted.substring(1, quoted.length() - 1).replace("''", "'") : quoted;
	}

	private static String quote(String key) {
		return "'" + key.replace("'", "''") + "'";
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> result = new LinkedHashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				result.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return result;
	}

	static String decode(String s) {
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	private static Resp ok(String body) {
		return new Resp(200, body, null);
	}
}
