/*
 * Reads the bundled region.xml asset with a pull parser and returns one Region per Item element,
 * filling ID, PID, Name, IsShipping, Desc and ZipCode from child elements. Field tags write into
 * the Region opened by the latest Item, so they must appear inside an Item. A Region is added to
 * the list when its Item closes.
 */
package com.briletix.xml;

import android.util.Xml;

import com.briletix.MyApplication;
import com.briletix.domain.Region;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ReadAddressXml {
	public static List<Region> getRegionData()throws Exception{
		
		List<Region> regions = new ArrayList<Region>();
		InputStream inputStream = MyApplication.getInstance().getAssets().open("region.xml");
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		
		int type = parser.getEventType();
		String typeName;
		Region region = null;
		while (type != XmlPullParser.END_DOCUMENT) {
			
			typeName = parser.getName();
			switch (type)
			{
				case XmlPullParser.START_TAG:
					
					if ("Item".equals(typeName)) {
                        region = new Region();
                    } else if (("ID".equals(typeName))) {
                    	// Integer.parseInt throws NumberFormatException on non-numeric text, and
                    	// that exception leaves getRegionData.
                    	region.setID(Integer.parseInt(parser.nextText()));
                    } else if ("PID".equals(typeName)) {
                    	region.setPID(Integer.parseInt(parser.nextText()));
                    } else if ("Name".equals(typeName)) {
                    	region.setName(parser.nextText());
                    } else if ("IsShipping".equals(typeName)) {
                    	region.setIsShipping(parser.nextText());
                    } else if ("Desc".equals(typeName)) {
                    	region.setDesc(parser.nextText());
                    } else if ("ZipCode".equals(typeName)) {
                    	region.setZipCode(parser.nextText());
                    } else if ("SystemStatus".equals(typeName)) {
                    	// Sets a static field shared by all Region objects to 0 no matter what the
                    	// element contains; its text is not read.
                    	Region.systemStatus = 0;
                    }
					break;
				case XmlPullParser.END_TAG:
					// Both operands are evaluated because this is & rather than &&. The region
					// check keeps an Item end tag with no open Region from adding null.
					if(region != null & parser.getName().equalsIgnoreCase("Item"))

                    {

                        regions.add(region);

                        region = null;

                    }
					break;
				default:
					break;
				
			}
			
			type = parser.next();
		}
		// Closed only after the loop reaches END_DOCUMENT.
		inputStream.close();
		return regions;
	}
}
