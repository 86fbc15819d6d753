/*
 * Part of the stand-in for the shop web service (see ShopServer): one record of the data file or of
 * the state kept while the server runs, with its child records.
 */
package shopserver;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

@SuppressWarnings("serial")
class Rec extends LinkedHashMap<String, String> {

	final List<Rec> kids = new ArrayList<Rec>();
	final String tag;

	Rec(String tag) {
		this.tag = tag;
	}

	/** The value, or "" when it is missing. */
	String s(String key) {
		String v = get(key);
		return v == null ? "" : v;
	}

	double d(String key) {
		return s(key).equals("") ? 0 : Double.parseDouble(s(key));
	}

	Rec set(String key, Object value) {
		put(key, String.valueOf(value));
		return this;
	}

	/** The first child with this tag, or an empty record. */
	Rec one(String tag) {
		List<Rec> l = all(tag);
		return l.isEmpty() ? new Rec(tag) : l.get(0);
	}

	List<Rec> all(String tag) {
		List<Rec> l = new ArrayList<Rec>();
		for (Rec r : kids) {
			if (r.tag.equals(tag))
				l.add(r);
		}
		return l;
	}

	/** Reads an XML file: attributes become values, child elements kids, text the value "text". */
	static Rec load(File file) throws Exception {
		return of(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement());
	}

	private static Rec of(Element e) {
		Rec r = new Rec(e.getTagName());
		NamedNodeMap a = e.getAttributes();
		for (int i = 0; i < a.getLength(); i++)
			r.put(a.item(i).getNodeName(), a.item(i).getNodeValue());
		StringBuilder text = new StringBuilder();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				r.kids.add(of((Element) n));
			else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(n.getNodeValue());
		}
		if (text.toString().trim().length() > 0)
			r.put("text", text.toString().trim());
		return r;
	}
}
