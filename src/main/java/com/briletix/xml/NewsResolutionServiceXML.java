/*
 * Downloads one page of news as XML over HTTP, turns each CtfInfomation element into a NewsInfo
 * and appends it to newsList. saveNewsFiles then writes that list to a private app file, first
 * downloading each item's small and big image into its own private file. The saved XML holds those
 * local file names in Smallpic/Bigpic instead of the image URLs. newsList is never cleared, so
 * ResolutionNewsXml must run before saveNewsFiles, and repeated page loads add up. The class
 * extends Activity to reach openFileOutput.
 */
package com.briletix.xml;

import android.app.Activity;

import com.briletix.entity.NewsInfo;
import com.briletix.http.CTFHttpService;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class NewsResolutionServiceXML extends Activity implements
		IXmlParseService {
	private String httpUrl = "http://203.0.113.10/ctf/ctf-ws/info_infomationList.action";
	/**
	 * Shared by parsing and saving; since nothing clears it, every parsed page adds to what
	 * earlier calls collected.
	 */
	private List<NewsInfo> newsList = new ArrayList<NewsInfo>();
	/**
	 * Holds the item being built; it is null between items, which lets stray field tags outside an
	 * item be skipped.
	 */
	private NewsInfo newsInfo;
	private final String ENCODING = "UTF-8";
	private String fileName = "ctf_news.xml";
	
	
	/**
	 * The page value is appended as the page query parameter exactly as given.
	 */
	public void ResolutionNewsXml(String page) throws Exception{
		InputStream inputStream = CTFHttpService.getHttpService().connectService(httpUrl+"?page="+page);
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, ENCODING);
		int type = parser.getEventType();
		String typename;
		// Each pass handles one pull event, and the parser moves to the next event at the bottom
		// of the loop.
		while(type != XmlPullParser.END_DOCUMENT){
			typename = parser.getName();
			switch (type) {
			case XmlPullParser.START_TAG:
				// The item element is matched ignoring case, while the field names below must
				// match case exactly.
				if("CtfInfomation".equalsIgnoreCase(typename)){
					newsInfo = new NewsInfo();
				}else if(newsInfo == null){
					// field outside of a CtfInfomation element
					break;
				}else if("Id".equals(typename)){
					// nextText reads the text and leaves the parser on the field's END_TAG, so the
					// next() at the loop bottom moves past it.
					newsInfo.setId(parser.nextText());
				}else if("Title".equals(typename)){
					newsInfo.setTitle(parser.nextText());
				}else if("Infocontent".equals(typename)){
					newsInfo.setContent(parser.nextText());
				}else if("Updatetime".equals(typename)){
					newsInfo.setUpdatetime(parser.nextText());
				}else if("Tag".equals(typename)){
					newsInfo.setTag(parser.nextText());
				}else if("Smallpic".equals(typename)){
					newsInfo.setImgSmall(parser.nextText());
				}else if("Bigpic".equals(typename)){
					newsInfo.setImgBig(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				// Closing an item stores it and clears newsInfo, so the next item's fields cannot
				// leak into it.
				if(parser.getName().equalsIgnoreCase("CtfInfomation")){
					if(newsInfo != null){
						newsList.add(newsInfo);
						newsInfo = null;
					}
				}
				break;

			default:
				break;
			}
			type = parser.next();
		}
		inputStream.close();
	}

	public void saveNewsFiles() throws FileNotFoundException, IOException, Exception{
		Element root = new Element("response");
		Document Doc = new Document(root);
		// With an empty list, the file still gets written, containing only an empty response root.
		if(newsList != null && newsList.size() != 0){
			Element elements;
			for (NewsInfo n : newsList) {
				elements = new Element("CtfInfomation");
				elements.addContent(new Element("Id").setText(String.valueOf(n.getId())));
				elements.addContent(new Element("Title").setText(n.getTitle()));
				elements.addContent(new Element("Infocontent").setText(n.getContent()));
				elements.addContent(new Element("Tag").setText(String.valueOf(n.getTag())));
				elements.addContent(new Element("Updatetime").setText(n.getUpdatetime()));
				
				// Images are saved as small_img_<id> and big_img_<id>, and those same names are
				// written into Smallpic and Bigpic below. A 100 ms pause follows each download.
				saveNewsImg(n.getImgSmall(), "small_img_"+n.getId());
				Thread.sleep(100);
				saveNewsImg(n.getImgBig(), "big_img_"+n.getId());
				Thread.sleep(100);
				elements.addContent(new Element("Smallpic").setText("small_img_"+n.getId()));
				elements.addContent(new Element("Bigpic").setText("big_img_"+n.getId()));
				root.addContent(elements);
			}
		}
		
		XMLOutputter XMLOut = new XMLOutputter();
		// MODE_PRIVATE replaces any earlier ctf_news.xml, so each save holds the whole current
		// list.
		FileOutputStream fout = this.openFileOutput(fileName, MODE_PRIVATE);
		XMLOut.output(Doc, fout);
		fout.flush();
		fout.close();
	}
	
	/**
	 * Copies the response body into a private file in 1024-byte chunks until read returns -1,
	 * overwriting any file of the same name.
	 */
	public void saveNewsImg(String httpUrl , String fielname) throws IOException{
		InputStream inputStream = CTFHttpService.getHttpService().connectService(httpUrl);
		FileOutputStream fout = this.openFileOutput(fielname, MODE_PRIVATE);
		byte[] bytes = new byte[1024];
		int len;
		while((len = inputStream.read(bytes)) != -1){
			fout.write(bytes, 0, len);
		}
		fout.flush();
		fout.close();
		inputStream.close();
	}

	@Override
	public List<Object> getPersonsByParseXml(InputStream is, String name)
			throws Exception {
		// This interface method is not used here and returns null.
		return null;
	}
}
