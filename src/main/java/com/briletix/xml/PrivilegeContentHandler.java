/*
 * SAX handler that collects the areas of an HTML-style image map. Each area element's shape,
 * target, coords and href go into an Area, and the href of an a element is stored under key "a".
 * startDocument creates the map and list, so getAreas must be called after parsing, when it adds
 * the list under "areas". A later a element overwrites an earlier href.
 */
package com.briletix.xml;

import com.briletix.domain.Area;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PrivilegeContentHandler extends DefaultHandler {
	private List<Area> areas;
	private Area area;
	private Map<String, Object> result;
	
	public Map<String, Object> getAreas(){
		result.put("areas", areas);
		return result;
	}
	
	@Override
	public void startDocument() throws SAXException {
		result = new HashMap<String, Object>();
		areas = new ArrayList<Area>();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Matching uses localName, which SAX fills only when the parser is namespace-aware.
		if("a".equals(localName)){
			result.put("a", attributes.getValue("href"));
		}else if("area".equals(localName)){
			area = new Area();
			area.shape = attributes.getValue("shape");
			area.target = attributes.getValue("target");
			area.coords = attributes.getValue("coords");
			area.href = attributes.getValue("href");
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// An area is stored when its end tag arrives; attributes that are absent stay null in it.
		if("area".equals(localName) && area != null){
			areas.add(area);
			area = null;
		}
	}

}
