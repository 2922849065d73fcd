// Stand-in for the SData server's database: the data files loaded at start plus everything the run changes (records, sessions, connections, jobs, reports).
package com.zenvonor.swt.stubs.sdataserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class Store {

	/** One record set with its schema and operations: a file of data/resources. */
	static final class Resource {
		final String name;
		final String kind;
		final List<String> keyProps;
		final Element schema;
		/** Properties of the record kind: name to {xs type, "collection" or ""}. */
		final Map<String, String[]> props = new LinkedHashMap<>();
		final List<Element> records = new ArrayList<>();
		final Map<String, Element> operations = new HashMap<>();
		/** The property naming a portlet of portal.xml whose attributes fill the record's like-named properties, or "". */
		final String portletProp;
		private final Document doc;

		Resource(Document doc) {
			this.doc = doc;
			Element root = doc.getDocumentElement();
			name = root.getAttribute("name");
			kind = root.getAttribute("kind");
			keyProps = List.of(root.getAttribute("key").split(","));
			portletProp = root.getAttribute("portlet");
			schema = Xml.child(root, "xs:schema");
			for (Element e : Xml.children(root)) {
				if (e.getTagName().equals("operation")) {
					operations.put(e.getAttribute("name"), e);
				} else if (e.getTagName().equals(kind)) {
					records.add(e);
				}
			}
			Element complexType = null;
			for (Element e : schema == null ? List.<Element>of() : Xml.children(schema)) {
				if (e.getTagName().equals("xs:element") && e.getAttribute("name").equals(kind)) {
					String type = e.getAttribute("type");
					complexType = type.isEmpty() ? Xml.child(e, "xs:complexType") : complexType(type.substring(type.indexOf(':') + 1));
				}
			}
			Element all = complexType == null ? null : Xml.child(complexType, "xs:all");
			all = all != null ? all : complexType == null ? null : Xml.child(complexType, "xs:sequence");
			for (Element p : all == null ? List.<Element>of() : Xml.children(all)) {
				props.put(p.getAttribute("name"), new String[] { Xml.attr(p, "type", "xs:string"),
						"true".equals(p.getAttribute("sme:isCollection")) ? "collection" : "" });
			}
		}

		private Element complexType(String name) {
			for (Element e : Xml.children(schema)) {
				if (e.getTagName().equals("xs:complexType") && e.getAttribute("name").equals(name)) {
					return e;
				}
			}
			return null;
		}

		/** The key of a record: its key properties' values joined with ';'. */
		String key(Element record) {
			return keyProps.stream().map(p -> {
				String v = Xml.text(record, p);
				return v == null ? "" : v;
			}).collect(Collectors.joining(";"));
		}

		Element find(String key) {
			return records.stream().filter(r -> key(r).equals(key)).findFirst().orElse(null);
		}

		boolean isCollection(String prop) {
			String[] p = props.get(prop);
			return p != null && p[1].equals("collection");
		}

		boolean isString(String prop) {
			String[] p = props.get(prop);
			return p == null || !p[0].startsWith("xs:") || p[0].equals("xs:string");
		}

		/** A new record holding every plain property at its default (dates default to the session date) and its collections empty. */
		Element template(String sessionDate) {
			Element t = doc.createElement(kind);
			props.forEach((name, p) -> {
				Element c = doc.createElement(name);
				t.appendChild(c);
				if (!p[1].equals("collection")) {
					c.setTextContent(switch (p[0]) {
					case "xs:integer", "xs:short", "xs:decimal", "xs:double" -> "0";
					case "xs:boolean" -> "false";
					case "xs:date", "xs:dateTime" -> sessionDate;
					case "xs:time" -> "00:00:00";
					default -> "";
					});
				}
			});
			return t;
		}

		/** Copies the properties of a request payload element into a record; returns their names. */
		List<String> apply(Element record, Element payload) {
			List<String> changed = new ArrayList<>();
			for (Element p : payload == null ? List.<Element>of() : Xml.children(payload)) {
				Element old = Xml.child(record, p.getTagName());
				if (old != null) {
					record.removeChild(old);
				}
				if (!"true".equals(p.getAttribute("xsi:nil"))) {
					Element copy = (Element) doc.importNode(p, true);
					copy.removeAttribute("xsi:nil");
					record.appendChild(copy);
				}
				changed.add(p.getTagName());
			}
			return changed;
		}

		/** Adds a record; a single integer key left at 0 or blank gets the next free number. */
		String insert(Element record) {
			String keyProp = keyProps.get(0);
			if (keyProps.size() == 1 && props.containsKey(keyProp) && props.get(keyProp)[0].equals("xs:integer")
					&& (key(record).isEmpty() || key(record).equals("0"))) {
				int next = records.stream().mapToInt(r -> Integer.parseInt(key(r))).max().orElse(0) + 1;
				Element old = Xml.child(record, keyProp);
				if (old != null) {
					record.removeChild(old);
				}
				Element k = doc.createElement(keyProp);
				k.setTextContent(String.valueOf(next));
				record.appendChild(k);
			}
			String key = key(record);
			if (find(key) != null) {
				throw new Fail(409, "ApplicationDiagnosis", "A " + kind + " with the key '" + key + "' already exists.");
			}
			records.add(record);
			return key;
		}
	}

	/** An open sign-on session. */
	record Session(String user, String company, String sessionDate) {
	}

	/** A stateful (Dalrilia) connection: the server-side cursor and the working copy of the current record. */
	static final class Connection {
		final Resource resource;
		int nextSequenceNumber;
		String cursor;
		Element current;
		boolean inserting;

		Connection(Resource resource, int nextSequenceNumber) {
			this.resource = resource;
			this.nextSequenceNumber = nextSequenceNumber;
		}
	}

	/** An asynchronous service operation: its result is ready after a few polls. */
	static final class Job {
		final String result;
		final long started = System.currentTimeMillis();
		int polls;

		Job(String result) {
			this.result = result;
		}
	}

	record Report(String name, String title, Map<String, String> parameters) {
	}

	final Map<String, Resource> resources = new HashMap<>();
	/** The preference stores' file, and each signed-on user's own copy of them by user ID. */
	private byte[] preferenceStoreFile;
	private final Map<String, Resource> preferenceStores = new HashMap<>();
	final Map<String, Element> apps = new LinkedHashMap<>();
	final Map<String, Element> users = new HashMap<>();
	final Element portal;
	final Path uiDir;
	/** UI definitions and landing pages saved during the run, by their full key (a landing page's key after its user's ID). */
	final Map<String, String> savedUi = new HashMap<>();
	final Map<String, Session> sessions = new HashMap<>();
	final Map<String, Connection> connections = new HashMap<>();
	final Map<String, Job> jobs = new HashMap<>();
	final Map<String, Report> reports = new HashMap<>();

	Store(Path dataDir) throws IOException {
		try (Stream<Path> files = Files.list(dataDir.resolve("resources"))) {
			for (Path f : files.filter(f -> f.toString().endsWith(".xml")).sorted().toList()) {
				byte[] file = Files.readAllBytes(f);
				Resource r = new Resource(Xml.parse(file));
				resources.put(r.name, r);
				if (r.name.equals("PreferenceStore")) {
					preferenceStoreFile = file;
				}
			}
		}
		for (Element e : Xml.children(Xml.parse(Files.readAllBytes(dataDir.resolve("apps.xml"))).getDocumentElement())) {
			apps.put(e.getAttribute("name"), e);
		}
		for (Element e : Xml.children(Xml.parse(Files.readAllBytes(dataDir.resolve("users.xml"))).getDocumentElement())) {
			users.put(e.getAttribute("id").toUpperCase(), e);
		}
		portal = Xml.parse(Files.readAllBytes(dataDir.resolve("portal.xml"))).getDocumentElement();
		uiDir = dataDir.resolve("ui");
	}

	/** The portlet of portal.xml with this id, or null. */
	Element portlet(String id) {
		return Xml.children(Xml.child(portal, "portlets")).stream().filter(p -> p.getAttribute("id").equals(id)).findFirst().orElse(null);
	}

	Resource resource(String name) {
		Resource r = resources.get(name);
		if (r == null) {
			throw new Fail(404, "ResourceKindNotFound", "There is no resource '" + name + "'.");
		}
		return r;
	}

	/** The resource as the session's user sees it: the preference stores are the user's own, made from their file at first use. */
	Resource resource(String name, String sessionID) {
		Session session = sessionID == null ? null : sessions.get(sessionID);
		return !name.equals("PreferenceStore") || session == null ? resource(name)
				: preferenceStores.computeIfAbsent(session.user(), user -> new Resource(Xml.parse(preferenceStoreFile)));
	}

	/** A failed request: HTTP status plus one SData diagnosis. */
	static final class Fail extends RuntimeException {
		final int status;
		final String code;
		boolean sequenceNumberUsed;

		Fail(int status, String code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}
	}
}
