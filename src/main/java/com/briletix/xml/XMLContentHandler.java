/*
 * SAX handler that gathers every img element's src into imageUrls and the text of a elements into
 * data. startDocument resets the URL list. data is reset at each a start, so after parsing it
 * holds the text of the last a element only.
 */
package com.briletix.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLContentHandler extends DefaultHandler {
	private List<String> imageUrls;
	private String data;
	private String currentElement;

	public List<String> getImageUrl() {
		return imageUrls;
	}
	
	public String getData(){
		return data;
	}

	@Override
	public void startDocument() throws SAXException {
		imageUrls = new ArrayList<String>();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String valueString = new String(ch, start, length);
		// SAX may split text across several calls; the chunks inside <a> are joined.
		if("a".equals(currentElement)){
			data += valueString;
		}
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if("img".equals(localName)){
			// getValue returns null when src is absent, and that null is still added.
			imageUrls.add(attributes.getValue("src"));
		}
		// Only the innermost open element is tracked, and endElement clears it instead of
		// restoring the parent. So for <a>x<b>y</b>z</a>, data ends up as "x": y falls under b and
		// z comes after the clear.
		currentElement = localName;
		if("a".equals(localName)){
			data = "";
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		currentElement = null;
	}

}
