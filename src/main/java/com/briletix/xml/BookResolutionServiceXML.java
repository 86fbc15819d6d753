/*
 * Fetches XML responses from the store's web service through CTFHttpService and turns them into
 * domain objects with a pull parser. Every method follows the same loop: it walks parser events
 * until END_DOCUMENT and matches START_TAG names, reading each leaf value with nextText. Where
 * records repeat, a start tag opens a record, the leaf tags that follow fill it, and the matching
 * END_TAG appends it to a list. Several methods also write into static fields of GroupUtil and
 * CTFConfig instead of returning the value. loginApi stores the session ID that
 * ResolutionBookItemXml and logisticsApi later append to their requests, so a login must come
 * first for those requests to carry a session.
 */
package com.briletix.xml;

import android.util.Log;
import android.util.Xml;

import com.briletix.common.CTFConfig;
import com.briletix.common.Constants;
import com.briletix.common.GroupUtil;
import com.briletix.domain.Entity;
import com.briletix.domain.Good;
import com.briletix.domain.Image;
import com.briletix.domain.Item;
import com.briletix.domain.Logistics;
import com.briletix.domain.LogisticsListResultEntity;
import com.briletix.domain.MouldNoItem;
import com.briletix.domain.ProductDetailEntity;
import com.briletix.domain.Region;
import com.briletix.entity.AddCartResultEntity;
import com.briletix.entity.PointsAddMoneyEntity;
import com.briletix.entity.ProductInfoListResultEntity;
import com.briletix.http.CTFHttpService;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public  class BookResolutionServiceXML {

	/**
	 * Log tag, used only when Constants.debug is set.
	 */
	private static final String TAG = "BookResolutionServiceXML";
	/**
	 * Builds the product-list query from the filter and paging arguments, then parses each Item
	 * element into an Item and adds it to the result in document order. RecordCount and
	 * SystemStatus are read at any depth and stored on the returned entity, not on an item.
	 */
	public static ProductInfoListResultEntity ResolutionBookXml(String CateID,int StartIndex,int Top,String Order,String ProductGroupID,String Price,String Kwd,boolean isJifen) throws Exception{

		ProductInfoListResultEntity entity = new ProductInfoListResultEntity();
		List<Item> items = new ArrayList<Item>();
		String url = "";
		Item item = null;
		// Only the keyword is percent-encoded as UTF-8, and a null keyword is left as it is. The
		// other arguments go into the query exactly as passed, so callers must supply values that
		// are already valid in a query string.
		if(Kwd!=null)
			Kwd=URLEncoder.encode(Kwd,"utf-8");

		url = "http://203.0.113.10/ctf/ctf-ws/pro_Product.action?CateID="+CateID+"&StartIndex="+StartIndex+"&Top="+Top+"&Order="+Order+"&ProductGroupID="+ProductGroupID+"&Price="+Price+"&Kwd="+Kwd;
		// For points listings the whole URL is rebuilt with an extra SpecialtyGoods=PointsAddMoney
		// parameter in front. The paging and filter parameters stay the same.
		if (isJifen)
			url = "http://203.0.113.10/ctf/ctf-ws/pro_Product.action?SpecialtyGoods=PointsAddMoney&CateID="+CateID+"&StartIndex="+StartIndex+"&Top="+Top+"&Order="+Order+"&ProductGroupID="+ProductGroupID+"&Price="+Price+"&Kwd="+Kwd;
		InputStream inputStream= CTFHttpService.getHttpService().connectService(url);
		// Unlike the other methods, this one gets its parser from XmlPullParserFactory rather than
		// android.util.Xml. The loop below works the same way with either parser.
		XmlPullParser xmlPullParser  = XmlPullParserFactory.newInstance().newPullParser();
		xmlPullParser.setInput(inputStream, "UTF-8");
		int type = xmlPullParser.getEventType();
		while(type!=XmlPullParser.END_DOCUMENT)
		{
			// getName is read for every event and is null for text events, but it is only compared
			// inside the tag cases.
			String typename = xmlPullParser.getName();
			switch (type) {
			case XmlPullParser.START_TAG:
				// An Item start tag opens a new record. The leaf tags below write into whichever
				// record is open, so they are expected only between <Item> and </Item>.
				if ("Item".equals(typename)) {
					item = new Item();
				} else if ("Title".equals(typename)) {
					item.setTitle(xmlPullParser.nextText());
				} else if ("Thumb".equals(typename)) {
					item.setThumb(xmlPullParser.nextText());
				} else if ("MouldNo".equals(typename)) {
					item.setMouldNo(xmlPullParser.nextText());
				} else if ("AvailableQty".equals(typename)) {
					// Integer.valueOf throws NumberFormatException on empty or non-numeric text.
					// That exception leaves the method through its throws clause, and no partial
					// result is returned.
					item.setAvailableQty(Integer.valueOf(xmlPullParser.nextText()));
				}else if ("RegularPrice".equals(typename)) {
					item.setRegularPrice(xmlPullParser.nextText());
				}else if ("VipPrice".equals(typename)) {
					item.setVipPrice(xmlPullParser.nextText());
				} else if ("PromotionPrice".equals(typename)) {
					item.setPromotionPrice(xmlPullParser.nextText());
				}else if ("Barcode".equals(typename)) {
					item.setBarcode(xmlPullParser.nextText());
				}else if ("RecordCount".equals(typename)) {
					// RecordCount is stored as the raw text, with no parsing.
					entity.RecordCount=xmlPullParser.nextText();
				}else if ("SystemStatus".equals(typename)) {
					entity.setSystemStatus(Integer.valueOf(xmlPullParser.nextText()));
				}
				break;
			case XmlPullParser.END_TAG:
				// Closing an Item appends the finished record and sets item to null, so no record
				// stays open between items.
				if (item != null & xmlPullParser.getName().equalsIgnoreCase("Item")) {
					items.add(item);
					item = null;
				}
				break;
			}
			type = xmlPullParser.next();
		}
		inputStream.close();
		// The list is attached only after the whole document has been read. An empty response
		// gives an empty list, not null.
		entity.productList=items;
		return entity;
	}


	/**
	 * Reads the catalog into a list with one map per ProductTypes or ProductGroups block, each
	 * mapping an ID to its Title. For example,
	 * <ProductTypes><ID>3</ID><Title>A</Title><ID>5</ID><Title>B</Title></ProductTypes> becomes
	 * {3=A, 5=B}. The list keeps the order in which the blocks appear, and the status code goes to
	 * GroupUtil.resultBookCode.
	 */
	public static List<Map<Integer,String>>  ResolutionBookClassfyXml() throws Exception{
        List<Map<Integer,String>> item = new ArrayList<Map<Integer, String>>();
		String url = "";
		Map<Integer,String> map = null;
		url = "http://203.0.113.10/ctf/ctf-ws/pro_ProductCatalog.action";
		InputStream inputStream= CTFHttpService.getHttpService().connectService(url);
		// id holds the last ID read, and each Title is paired with it. This means ID must come
		// before its Title in every entry.
		Integer id = 0;
		XmlPullParser xmlPullParser  = Xml.newPullParser();
		xmlPullParser.setInput(inputStream, "UTF-8");
		int type = xmlPullParser.getEventType();
		while(type!=XmlPullParser.END_DOCUMENT)
		{
			String typename = xmlPullParser.getName();
			
			switch (type) {
			
			case XmlPullParser.START_TAG:
				if ("ProductTypes".equals(typename)) {
					map = new HashMap<Integer, String>();
				} else if ("ProductGroups".equals(typename)) {
					map = new HashMap<Integer, String>();
				}else if ("ID".equals(typename)) {
					id = Integer.valueOf(xmlPullParser.nextText());
				} else if ("Title".equals(typename)) {
					// HashMap keeps no order, and a repeated ID replaces the earlier title.
					map.put(id, xmlPullParser.nextText());
				}else if ("SystemStatus".equals(typename)) {
					GroupUtil.resultBookCode = Integer.valueOf(xmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				// Either block name closes the current map. The null check stops a stray end tag
				// from adding a null entry.
				if ((xmlPullParser.getName().equalsIgnoreCase("ProductTypes") ||
					xmlPullParser.getName().equalsIgnoreCase("ProductGroups")) && map!=null) {
					item.add(map);
					map = null;
				}
				break;
			}
			type = xmlPullParser.next();
		}
		inputStream.close();

		return item;
	}
	
	/**
	 * Fetches one product's details, queried by mould number when one is given and by barcode
	 * otherwise, with the stored session ID appended in both cases. Top-level tags fill the Good
	 * directly. The Images, MouldNoItems, ProductDetails and PointsAddMoney sections are collected
	 * into their own objects and attached when each section ends.
	 */
	public static Good ResolutionBookItemXml(String Barcode,String MouldNo) throws Exception{
		String url = "";
		url = "http://203.0.113.10/ctf/ctf-ws/pro_ProductDetails.action?Barcode="+Barcode+"&SessionID="+CTFConfig.getSessionID();
		if (MouldNo!=null) {
			url = "http://203.0.113.10/ctf/ctf-ws/pro_ProductDetails.action?MouldNo="+MouldNo+"&SessionID="+CTFConfig.getSessionID();
		}
		Good good = new Good();
		Image image = null;
		MouldNoItem mouldNoItem = null;
		List<Image> images = new ArrayList<Image>();
		List<MouldNoItem> mouldNoItems = new ArrayList<MouldNoItem>();
		ProductDetailEntity mProductDetailEntity = null;
		List<ProductDetailEntity> ProductDetailEntityList = new ArrayList<ProductDetailEntity>();
        PointsAddMoneyEntity mPointsAddMoneyEntity = null;

		
		InputStream inputStream= CTFHttpService.getHttpService().connectService(url);
		if (Constants.debug) {
			Log.i(TAG, "--url--->"+url);
		}
		XmlPullParser xmlPullParser  = Xml.newPullParser();
		xmlPullParser.setInput(inputStream, "UTF-8");
		int type = xmlPullParser.getEventType();
		// This holds the name of the section opened most recently. It is set when a section starts
		// and never cleared when the section ends, so the last opened section decides where a
		// shared tag such as Barcode or a price is written.
		String currantItem = "";
		while(type!=XmlPullParser.END_DOCUMENT)
		{
			String typename = xmlPullParser.getName();
			switch (type) {
			case XmlPullParser.START_TAG:
			
				if ("Title".equals(typename)) {
					good.setTitle(xmlPullParser.nextText());
				} else if ("StockQty".equals(typename)) {
					good.setStockQty(xmlPullParser.nextText());
				} else if ("Barcode".equals(typename)) {
					// Barcode and the three price tags appear both at the top level and inside
					// mould items. The current section decides whether they go to the current
					// MouldNoItem or to the Good.
					if (currantItem.equalsIgnoreCase("MouldNoItems")) {
						mouldNoItem.setBarcode(xmlPullParser.nextText());
					}else{
						good.setBarcode(xmlPullParser.nextText());
					}
				} else if ("RegularPrice".equals(typename)) {
					//如果期初设置还有一个mouldno item大类
					if (currantItem.equalsIgnoreCase("MouldNoItems")) {
						mouldNoItem.setRegularPrice(xmlPullParser.nextText());
					}else{
						good.setRegularPrice(xmlPullParser.nextText());
					}
				} else if ("PromotionPrice".equals(typename)) {
					//pro_ProductDetails.action?MouldNo=
					if (currantItem.equalsIgnoreCase("MouldNoItems")) {
						mouldNoItem.setPromotionPrice(xmlPullParser.nextText());
					}else{
						good.setPromotionPrice(xmlPullParser.nextText());
					}
				} else if ("VipPrice".equals(typename)) {
					//pro_ProductDetails.action?MouldNo=

					if (currantItem.equalsIgnoreCase("MouldNoItems")) {
						mouldNoItem.setVipPrice(xmlPullParser.nextText());
					}else{
						good.setVipPrice(xmlPullParser.nextText());
					}
				} else if ("AlbumPrice".equals(typename)) {
					good.setAlbumPrice(xmlPullParser.nextText());
				} else if ("RegularLabour".equals(typename)) {
					good.setRegularLabour(xmlPullParser.nextText());
				} else if ("PromotionLabour".equals(typename)) {
					good.setPromotionLabour(xmlPullParser.nextText());
				} else if ("VipLabour".equals(typename)) {
					good.setVipLabour(xmlPullParser.nextText());
				} else if ("MouldNo".equals(typename)) {
					good.setMouldNo(xmlPullParser.nextText());
				} else if ("ModelNo".equals(typename)) {
					good.setModelNo(xmlPullParser.nextText());
				} else if ("GoldWeight".equals(typename)) {
					good.setGoldWeight(xmlPullParser.nextText());
				} else if ("RingSize".equals(typename)) {
					good.setRingSize(xmlPullParser.nextText());
				} else if ("RingSize".equals(typename)) {
					good.setRingSize(xmlPullParser.nextText());
				} else if ("Length".equals(typename)) {
					good.Length=xmlPullParser.nextText();
				} else if ("Width".equals(typename)) {
					good.setWidth(xmlPullParser.nextText());
				} else if ("Height".equals(typename)) {
					good.setHeight(xmlPullParser.nextText());
				} else if ("TotalWeight".equals(typename)) {
					good.setTotalWeight(xmlPullParser.nextText());
				}else if ("ProductTypeID".equals(typename)) {
					good.setProductTypeID(xmlPullParser.nextText());
				}else if ("ProductGroupID".equals(typename)) {
					good.setProductGroupID(xmlPullParser.nextText());
				}else if ("ProductGold".equals(typename)) {
					good.setProductGold(xmlPullParser.nextText());
				}else if ("Series".equals(typename)) {
					good.setSeries(xmlPullParser.nextText());
				}else if ("ChargeType".equals(typename)) {
					good.setChargeType(xmlPullParser.nextText());
				}else if ("Engrave".equals(typename)) {
					good.Engrave=xmlPullParser.nextText();
				}else if ("Intro".equals(typename)) {
					good.Intro=xmlPullParser.nextText();
				}else if ("Content".equals(typename)) {
					good.Content=xmlPullParser.nextText();
				}else if ("ChainLength".equals(typename)) {
					good.ChainLength=xmlPullParser.nextText();
				}else if ("ARImageUrl".equals(typename)) {
					good.ARImageUrl=xmlPullParser.nextText();
				}else if ("IsPoint".equals(typename)) {
					good.IsPoint=xmlPullParser.nextText();
				}else if ("MouldNoItems".equals(typename)) {
					currantItem="MouldNoItems";
				}else if ("Images".equals(typename)) {
					currantItem="Images";
				}else if ("ProductDetails".equals(typename)) {
					currantItem="ProductDetails";
				}else if ("ProductDetail".equals(typename)) {
					// A ProductDetail tag starts a new detail record but leaves the marker at
					// ProductDetails. Its fields are accepted only while that marker is set.
					mProductDetailEntity = new ProductDetailEntity();
				}else if ("PointsAddMoney".equals(typename)) {
                    // The marker and a fresh entity are set together, so Money and Points are
                    // stored only inside this section. Outside it, their text is never consumed
                    // and the parser simply moves past it.
                    currantItem="PointsAddMoney";
                    mPointsAddMoneyEntity = new PointsAddMoneyEntity();
                }else if ("Money".equals(typename)) {
                    if (currantItem.equals("PointsAddMoney")) {
                        mPointsAddMoneyEntity.Money=xmlPullParser.nextText();
                    }
                }else if ("Points".equals(typename)) {
                    if (currantItem.equals("PointsAddMoney")) {
                        mPointsAddMoneyEntity.Points=xmlPullParser.nextText();
                    }
                }else if ("Type".equals(typename)) {
					if (currantItem.equals("ProductDetails")) {
								mProductDetailEntity.setType(xmlPullParser.nextText());
					}
				}else if ("Clarity".equals(typename)) {
					if (currantItem.equals("ProductDetails")) {
						mProductDetailEntity.setClarity(xmlPullParser.nextText());
					}
				}else if ("Colour".equals(typename)) {
					if (currantItem.equals("ProductDetails")) {
						mProductDetailEntity.setColour(xmlPullParser.nextText());
					}
				}else if ("Shape".equals(typename)) {
					if (currantItem.equals("ProductDetails")) {
						mProductDetailEntity.setShape(xmlPullParser.nextText());
					}
				}else if ("Size".equals(typename)) {
					if (currantItem.equals("ProductDetails")) {
						mProductDetailEntity.setSize(xmlPullParser.nextText());
					}
				}else if ("Weight".equals(typename)) {
					if (currantItem.equals("ProductDetails")) {
						mProductDetailEntity.setWeight(xmlPullParser.nextText());
					}
				}else if ("Qty".equals(typename)) {
					if (currantItem.equals("ProductDetails")) {
						mProductDetailEntity.setQty(xmlPullParser.nextText());
					}
				}else if ("Certificate".equals(typename)) {
					if (currantItem.equals("ProductDetails")) {
						mProductDetailEntity.setCertificate(xmlPullParser.nextText());
					}
				}else if ("Item".equals(typename)) {
					// The meaning of an Item tag depends on the section: it becomes an image under
					// Images and a mould item under MouldNoItems. In any other section it is
					// ignored.
					if (currantItem.equalsIgnoreCase("Images")) {
                        image =new Image();
                    }else if (currantItem.equalsIgnoreCase("MouldNoItems")) {
                        mouldNoItem =new MouldNoItem();
                    }
					
				} else if ("Thumb".equals(typename)) {
					// The image tags write to the current image whatever the marker says, so they
					// are expected only inside Images items.
					image.setThumb(xmlPullParser.nextText());
				} else if ("Thumb2".equals(typename)) {
					image.setThumb2(xmlPullParser.nextText());
				} else if ("Path".equals(typename)) {
					image.setPath(xmlPullParser.nextText());
				} else if ("GoodsID".equals(typename)) {
					good.setGoodsID(xmlPullParser.nextText());
				} else if ("SystemStatus".equals(typename)) {
					// The status code is written to the same static field that the catalog parser
					// uses, so it keeps whichever call finished last.
					GroupUtil.resultBookCode = Integer.valueOf(xmlPullParser.nextText());
				}
				break;
				
			case XmlPullParser.END_TAG:
				String endname = xmlPullParser.getName();
				// The finished Item goes to the list for the current section. Each list keeps
				// document order.
				if (endname.equalsIgnoreCase("Item")) {
					if (currantItem.equalsIgnoreCase("MouldNoItems")) {
						 mouldNoItems.add(mouldNoItem);
					}else if (currantItem.equalsIgnoreCase("Images")) {
						 images.add(image);
					}
					
				}
				else if (endname.equalsIgnoreCase("ProductDetail")) {
					ProductDetailEntityList.add(mProductDetailEntity);
				}
				else if (endname.equalsIgnoreCase("Images")) {
					// Lists are attached only when their section closes. If a section is missing
					// from the response, its setter is never called.
					good.setImages(images);
				}else if (endname.equalsIgnoreCase("MouldNoItems")) {
					good.setMouldNoItems(mouldNoItems);
				}else if (endname.equalsIgnoreCase("ProductDetails")) {
					good.setProductDetailList(ProductDetailEntityList);
				}else if (endname.equalsIgnoreCase("PointsAddMoney")) {
                    good.mPointsAddMoneyEntity = mPointsAddMoneyEntity;
                }
				break;
			}
			type = xmlPullParser.next();
		}
		inputStream.close();
		if (Constants.debug) {
			Log.i(TAG, "--end--->");
		}
		return good;
	}
	
	/**
	 * Calls any API URL and returns the integer in its Status tag, or 99 if the response has none.
	 * SystemStatus is written to GroupUtil.addFavCode instead of being returned, and end tags are
	 * not needed because there are no repeating records.
	 */
	public static int requreApi(String API) throws Exception{
		
		InputStream inputStream= CTFHttpService.getHttpService().connectService(API);
		XmlPullParser xmlPullParser  = Xml.newPullParser();
		xmlPullParser.setInput(inputStream, "UTF-8");
		int type = xmlPullParser.getEventType();
		int Status = 99;
		while(type!=XmlPullParser.END_DOCUMENT)
		{
			String typename = xmlPullParser.getName();
			switch (type) {
			case XmlPullParser.START_TAG:
				if ("Status".equals(typename)) {
					Status = Integer.valueOf(xmlPullParser.nextText());
				} else if ("SystemStatus".equals(typename)) {
					GroupUtil.addFavCode = Integer.valueOf(xmlPullParser.nextText());
				}
				break;
			}
			type = xmlPullParser.next();
		}
		inputStream.close();
		return Status;
	}
	
	/**
	 * Works like requreApi, but both Status and SystemStatus are stored on a new Entity. If the
	 * response lacks a tag, the matching setter is never called.
	 */
	public static Entity registApi(String API) throws Exception{
        InputStream inputStream= CTFHttpService.getHttpService().connectService(API);
        Entity entity = new Entity();
        XmlPullParser xmlPullParser  = Xml.newPullParser();
        xmlPullParser.setInput(inputStream, "UTF-8");
        int type = xmlPullParser.getEventType();
        while(type!=XmlPullParser.END_DOCUMENT)
        {
            String typename = xmlPullParser.getName();
            switch (type) {
            case XmlPullParser.START_TAG:
                if ("Status".equals(typename)) {
                    int Status = Integer.valueOf(xmlPullParser.nextText());
                    entity.setStatus(Status);
                } else if ("SystemStatus".equals(typename)) {
                    entity.setSystemStatus(Integer.valueOf(xmlPullParser.nextText()));
                }
                break;
            }
            type = xmlPullParser.next();
        }
        inputStream.close();
        return entity;
    }
	
	/**
	 * 加入购物车
	 * @param API
	 * @return 加入购物车的结果
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static AddCartResultEntity cartApi(String API) throws IOException, XmlPullParserException{
		AddCartResultEntity entity = new AddCartResultEntity();
		InputStream inputStream= CTFHttpService.getHttpService().connectService(API);
		XmlPullParser xmlPullParser  = Xml.newPullParser();
		xmlPullParser.setInput(inputStream, "UTF-8");
		int type = xmlPullParser.getEventType();
		while(type!=XmlPullParser.END_DOCUMENT)
		{
			String typename = xmlPullParser.getName();
			switch (type) {
			case XmlPullParser.START_TAG:
				// Status and SystemStatus are parsed as integers. ItemCount, Amount and Msg are
				// kept as raw text.
				if ("Status".equals(typename)) {
					entity.setStatus(Integer.valueOf(xmlPullParser.nextText()));
				} else if ("ItemCount".equals(typename)) {
					entity.ItemCount =xmlPullParser.nextText();
				} else if ("Amount".equals(typename)) {
					entity.Amount =xmlPullParser.nextText();
				} else if ("Msg".equals(typename)) {
					entity.Msg =xmlPullParser.nextText();
				} else if ("SystemStatus".equals(typename)) {
					entity.setSystemStatus(Integer.valueOf(xmlPullParser.nextText()));
				}
				break;
			}
			type = xmlPullParser.next();
		}
		inputStream.close();

		return entity;
	}
	
	/**
	 * Parses a login response and returns its Status, or 99 if there is none. As a side effect it
	 * copies the user's session and profile fields into CTFConfig, and SystemStatus into
	 * GroupUtil.loginCode.
	 */
	public static int loginApi(String API) throws Exception{
		
		InputStream inputStream= CTFHttpService.getHttpService().connectService(API);
		XmlPullParser xmlPullParser  = Xml.newPullParser();
		xmlPullParser.setInput(inputStream, "UTF-8");
		int type = xmlPullParser.getEventType();
		int Status = 99;
		while(type!=XmlPullParser.END_DOCUMENT)
		{
			String typename = xmlPullParser.getName();
			switch (type) {
			case XmlPullParser.START_TAG:
				if ("Status".equals(typename)) {
					Status = Integer.valueOf(xmlPullParser.nextText());
				} else if ("SessionID".equals(typename)) {
					// The session ID stored here is appended to the product-detail and logistics
					// requests that follow.
					CTFConfig.setSessionID(xmlPullParser.nextText());
				} else if ("Username".equals(typename)) {
					CTFConfig.setUsername(xmlPullParser.nextText());
				} else if ("Name".equals(typename)) {
					CTFConfig.setName(xmlPullParser.nextText());
				} else if ("Point".equals(typename)) {
					CTFConfig.setPoint(xmlPullParser.nextText());
				} else if ("Consumption".equals(typename)) {
					CTFConfig.setConsumption(xmlPullParser.nextText());
				} else if ("LoginTimes".equals(typename)) {
					CTFConfig.setLoginTimes(xmlPullParser.nextText());
				} else if ("IsVip".equals(typename)) {
					CTFConfig.IsVip = xmlPullParser.nextText();
				} else if ("SystemStatus".equals(typename)) {
					GroupUtil.loginCode =  Integer.valueOf(xmlPullParser.nextText());
				}
				break;
			}
			type = xmlPullParser.next();
		}
		inputStream.close();

		return Status;
	}
	

	/**
	 * Fetches the shipping options for the current session and parses each Item into a Logistics
	 * with ID, Title and Cost, all kept as text. The response's SystemStatus is stored on the
	 * returned entity.
	 */
	public static LogisticsListResultEntity logisticsApi() throws Exception{
		InputStream inputStream= CTFHttpService.getHttpService().connectService("http://203.0.113.10/ctf/ctf-ws/cart_misc.action?SessionID="+CTFConfig.getSessionID());
		LogisticsListResultEntity entity = new LogisticsListResultEntity();
		List<Logistics> logisticses = new ArrayList<Logistics>();
		Logistics logistics = null;
		XmlPullParser xmlPullParser  = Xml.newPullParser();
		xmlPullParser.setInput(inputStream, "UTF-8");
		int type = xmlPullParser.getEventType();
		while(type!=XmlPullParser.END_DOCUMENT)
		{
			String typename = xmlPullParser.getName();
			switch (type) {
			case XmlPullParser.START_TAG:
				if ("SystemStatus".equals(typename)) {
					entity.setSystemStatus(Integer.valueOf(xmlPullParser.nextText()));
				}else if ("Item".equals(typename)) {
					logistics = new Logistics();
				}else if ("ID".equals(typename)) {
					logistics.setID(xmlPullParser.nextText());
				}else if ("Title".equals(typename)) {
					logistics.setTitle(xmlPullParser.nextText());
				}else if ("Cost".equals(typename)) {
					logistics.setCost(xmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				// The reference is not cleared after it is added. The next Item start tag replaces
				// it with a new object.
				if (xmlPullParser.getName().equalsIgnoreCase("Item")) {
					logisticses.add(logistics);
				}
				break;
			}
			type = xmlPullParser.next();
		}
		entity.setLogisticsList(logisticses);
		inputStream.close();
		return entity;
	}

	
	/**
	 * Parses region records from a stream supplied by the caller and closes that stream at the
	 * end, so the caller must not reuse it. ID and PID are parsed as integers and throw on
	 * non-numeric text, while the remaining fields stay as text.
	 */
	public static List<Region> getRegion( InputStream inputStream) throws Exception{
		List<Region> regions = new ArrayList<Region>();
		Region region = null;
		XmlPullParser xmlPullParser  = Xml.newPullParser();
		xmlPullParser.setInput(inputStream, "UTF-8");
		int type = xmlPullParser.getEventType();
		while(type!=XmlPullParser.END_DOCUMENT)
		{
			String typename = xmlPullParser.getName();
			switch (type) {
			case XmlPullParser.START_TAG:
				if ("Item".equals(typename)) {
					region = new Region();
				}else if ("ID".equals(typename)) {
					region.setID(Integer.valueOf(xmlPullParser.nextText()));
				}else if ("PID".equals(typename)) {
					region.setPID(Integer.valueOf(xmlPullParser.nextText()));
				}else if ("Name".equals(typename)) {
					region.setName(xmlPullParser.nextText());
				}else if ("IsShipping".equals(typename)) {
					region.setIsShipping(xmlPullParser.nextText());
				}else if ("Desc".equals(typename)) {
					region.setDesc(xmlPullParser.nextText());
				}else if ("ZipCode".equals(typename)) {
					region.setZipCode(xmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if (xmlPullParser.getName().equalsIgnoreCase("Item")) {
					regions.add(region);
				}
				break;
			}
			type = xmlPullParser.next();
		}
		inputStream.close();
		return regions;
	}
	
}
