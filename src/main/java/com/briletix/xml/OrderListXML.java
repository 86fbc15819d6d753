/*
 * Calls the shop web service over HTTP and turns each XML reply into a domain object, with one
 * static method per endpoint. Every method builds a query string, gets an InputStream from
 * CTFHttpService, and runs an XmlPullParser over it as UTF-8. It then walks parser events until
 * END_DOCUMENT, copying the text of known leaf tags into the result object. List replies open a
 * fresh object on each Item start tag and append it when an Item end tag arrives; replies with
 * several sections remember the last section tag seen, so that a shared tag name goes to the right
 * owner. Login and profile methods also write values into the static CTFConfig, so code that later
 * reads session data from there depends on those calls having run first.
 */
package com.briletix.xml;

import android.util.Log;
import android.util.Xml;

import com.briletix.common.CTFConfig;
import com.briletix.common.Constants;
import com.briletix.domain.AddAddressResultEntity;
import com.briletix.domain.Address;
import com.briletix.domain.AddressListResultEntity;
import com.briletix.domain.CartGood;
import com.briletix.domain.Collection;
import com.briletix.domain.CollectionListResultEntity;
import com.briletix.domain.CouponsEntity;
import com.briletix.domain.CouponsListResultEntity;
import com.briletix.domain.DelFavEntity;
import com.briletix.domain.Entity;
import com.briletix.domain.MakeOrderEnity;
import com.briletix.domain.OrderDetailResultEntity;
import com.briletix.domain.OrderListModel;
import com.briletix.domain.OrderListResultEntity;
import com.briletix.domain.PriThumbResultEntity;
import com.briletix.domain.SubEntity;
import com.briletix.domain.SubmitOrderEntity;
import com.briletix.domain.UseCouponsEntity;
import com.briletix.domain.YaoyaoEntity;
import com.briletix.entity.BannerEntity;
import com.briletix.entity.BannerListEntity;
import com.briletix.entity.CartlistResultEntity;
import com.briletix.entity.CouponEntity;
import com.briletix.entity.CouponListEntity;
import com.briletix.entity.DelCartResultEntity;
import com.briletix.entity.FendianCity;
import com.briletix.entity.FendianEntity;
import com.briletix.entity.FendianShop;
import com.briletix.entity.FindPwdResultEntity;
import com.briletix.entity.OrderGoodEntity;
import com.briletix.entity.OrderTrackEntity;
import com.briletix.entity.ProductEntity;
import com.briletix.entity.ProductListEntity;
import com.briletix.entity.UnionLoginResultEntity;
import com.briletix.entity.UpdateEntity;
import com.briletix.http.CTFHttpService;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class OrderListXML {
	/**
	 * Log tag used by the debug-only logging in getNewVersion and logoutApi.
	 */
	private static final String TAG = "OrderListXML";

	/**
	 * 获取商品缩略图
	 */
	public static PriThumbResultEntity getPriThumb(String wap) throws Exception {
		// Starts empty and is filled only from the SystemStatus, Status and Thumb tags. A tag
		// missing from the reply leaves its field untouched, and any other tag is ignored.
		PriThumbResultEntity entity  = new PriThumbResultEntity();
		String strUrl = "http://203.0.113.10/shop/shop-ws/pro_thumb.action";
		// The wap argument is appended as the fn query value, and it is the only input that shapes
		// the request.
		strUrl += "?fn="+wap;
		InputStream in = CTFHttpService.getHttpService().connectService(strUrl);
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();
		pullparser.setInput(in, "UTF-8");

		// Before the first next() call, getEventType reports START_DOCUMENT, so the first pass
		// lands on the no-op case and then advances. The same loop shape repeats in every method
		// below.
		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			// getName is null for text, document and other non-tag events, which is why every
			// comparison puts the literal first: "Status".equals(null) is simply false rather than
			// throwing.
			String typename = pullparser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("SystemStatus".equals(typename)) {
					// nextText returns the element's text and leaves the parser on that element's
					// END_TAG, and the next() at the bottom of the loop steps past it. As a
					// result, leaf end tags never reach the END_TAG case. Integer.valueOf throws
					// NumberFormatException on empty or non-numeric text, and that exception
					// leaves the method through its throws clause.
					entity.setSystemStatus(Integer.valueOf(pullparser.nextText()));
				} else if ("Status".equals(typename)) {
					entity.setStatus(Integer.valueOf(pullparser.nextText()));
				} else if ("Thumb".equals(typename)) {
					entity.Thumb =pullparser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = pullparser.next();
		}
		in.close();
		return entity;
	}
	
	/**
	 * 绑定第三方账号
	 */
	public static UnionLoginResultEntity unionBind(String unionguid,String username,String pwd,boolean register) throws Exception {
		// Same result type as unionLogin, and it is filled by the same tag handling.
		UnionLoginResultEntity entity = new UnionLoginResultEntity();
		String strUrl = "http://203.0.113.10/shop/shop-ws/user_usersBinding.action";
		// Username and password are URL-encoded as UTF-8, so "a b" is sent as a+b and each
		// non-ASCII character as its %XX bytes. unionguid is appended as given, uniontype is fixed
		// to weibo, and register becomes the literal text true or false.
		strUrl += "?uniontype=weibo&unionguid="+unionguid+"&username="+URLEncoder.encode(username, "utf-8")+"&password="+URLEncoder.encode(pwd, "utf-8")+"&register="+(register?"true":"false");

		InputStream in = CTFHttpService.getHttpService().connectService(strUrl);
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();
		pullparser.setInput(in, "UTF-8");

		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("SystemStatus".equals(typename)) {
					entity.setSystemStatus(Integer.valueOf(pullparser.nextText()));
				} else if ("SessionID".equals(typename)) {
					entity.SessionID = pullparser.nextText();
					CTFConfig.setSessionID(entity.SessionID);
				}else if ("Status".equals(typename)) {
					entity.setStatus(Integer.valueOf(pullparser.nextText()));
				}else if ("Username".equals(typename)) {
					entity.Username = pullparser.nextText();
					CTFConfig.setUsername(entity.Username);
				}
				else if ("Name".equals(typename)) {
					entity.Name = pullparser.nextText();
					CTFConfig.setName(entity.Name);
				}
				else if ("Point".equals(typename)) {
					entity.Point = pullparser.nextText();
					CTFConfig.setPoint(entity.Point);
				}
				else if ("Consumption".equals(typename)) {
					entity.Consumption = pullparser.nextText();
					CTFConfig.setConsumption(entity.Consumption);
				}
				else if ("LoginTimes".equals(typename)) {
					entity.LoginTimes = pullparser.nextText();
					CTFConfig.setLoginTimes(entity.LoginTimes);
				}
				else if ("IsVip".equals(typename)) {
					// IsVip is written only to CTFConfig.IsVip; the returned entity carries no
					// copy of it, so callers must read it from CTFConfig.
					CTFConfig.IsVip = pullparser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = pullparser.next();
		}
		in.close();
		return entity;
	}
	
	/**
	 * 获取绑定第三方登陆用户的信息
	 */
	public static UnionLoginResultEntity unionLogin(String unionguid) throws Exception {
		// Parses exactly the same tags as unionBind, with the same CTFConfig side effects. Only
		// the union id is sent, with uniontype fixed to weibo, and no username or password.
		UnionLoginResultEntity entity = new UnionLoginResultEntity();
		String strUrl = "http://203.0.113.10/shop/shop-ws/user_unionLogin.action";
		strUrl += "?uniontype=weibo&unionguid="+unionguid;

		InputStream in = CTFHttpService.getHttpService().connectService(strUrl);
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();
		pullparser.setInput(in, "UTF-8");

		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("SystemStatus".equals(typename)) {
					entity.setSystemStatus(Integer.valueOf(pullparser.nextText()));
				} else if ("SessionID".equals(typename)) {
					entity.SessionID = pullparser.nextText();
					CTFConfig.setSessionID(entity.SessionID);
				}else if ("Status".equals(typename)) {
					entity.setStatus(Integer.valueOf(pullparser.nextText()));
				}else if ("Username".equals(typename)) {
					entity.Username = pullparser.nextText();
					CTFConfig.setUsername(entity.Username);
				}
				else if ("Name".equals(typename)) {
					entity.Name = pullparser.nextText();
					CTFConfig.setName(entity.Name);
				}
				else if ("Point".equals(typename)) {
					entity.Point = pullparser.nextText();
					CTFConfig.setPoint(entity.Point);
				}
				else if ("Consumption".equals(typename)) {
					entity.Consumption = pullparser.nextText();
					CTFConfig.setConsumption(entity.Consumption);
				}
				else if ("LoginTimes".equals(typename)) {
					entity.LoginTimes = pullparser.nextText();
					CTFConfig.setLoginTimes(entity.LoginTimes);
				}
				else if ("IsVip".equals(typename)) {
					CTFConfig.IsVip = pullparser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = pullparser.next();
		}
		in.close();
		return entity;
	}
	
	/**
	 * 通过邮箱 找回密码
	 * 
	 * @param username 用户名
	 */
	public static FindPwdResultEntity getFindpwd(String username) throws Exception {
		// Only SystemStatus and Status are taken from the reply; any other tag is skipped.
		FindPwdResultEntity entity = new FindPwdResultEntity();
		String strUrl = "http://203.0.113.10/shop/shop-ws/user_findPassword.action";
		// The approach parameter is fixed to send_email. The username is URL-encoded as UTF-8, so
		// characters such as @ or + reach the service as %40 and %2B.
		strUrl += "?&approach=send_email&username="+URLEncoder.encode(username, "utf-8");

		InputStream in = CTFHttpService.getHttpService().connectService(strUrl);
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();
		pullparser.setInput(in, "UTF-8");

		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("SystemStatus".equals(typename)) {
					entity.setSystemStatus(Integer.valueOf(pullparser.nextText()));
				}else if ("Status".equals(typename)) {
					entity.setStatus(Integer.valueOf(pullparser.nextText()));
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = pullparser.next();
		}
		in.close();
		return entity;
	}
	
	/**
	 * 获取分店列表
	 */
	public static FendianEntity getFendianList() throws Exception {
		// Cities and shops arrive in one reply and are split into two lists on this entity.
		FendianEntity entity = new FendianEntity();
		String strUrl = "http://203.0.113.10/shop/shop-ws/pro_subBranch.action";

		InputStream in = CTFHttpService.getHttpService().connectService(strUrl);
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();
		pullparser.setInput(in, "UTF-8");
		int event = pullparser.getEventType();
		// These hold the Item currently being built. Each is set back to null when its Item
		// closes, so the next Item always starts from a fresh object.
		FendianCity fendianCity = null;
		FendianShop fendianShop = null;
		List<FendianCity> cityList= new ArrayList<FendianCity>();
		List<FendianShop> shopList= new ArrayList<FendianShop>();
		
		// Records which section, Citys or Shops, was opened last, because Item, CityID and Name
		// mean different things in each. It is never cleared on the section's end tag, so tags
		// that come after a section closes are still routed to that section.
		String  currantItem="";
		 while (event != XmlPullParser.END_DOCUMENT) {
	            String typename = pullparser.getName();
	            switch (event) {
	                case XmlPullParser.START_DOCUMENT:
	                    break;
	                case XmlPullParser.START_TAG:
	    	            	if ("SystemStatus".equals(typename)) {
	    	    				entity.setSystemStatus(Integer.valueOf(pullparser.nextText()));
	    	    			}else if("Citys".equals(typename)){
	    	    				currantItem="Citys";
	    	    			}else if("Shops".equals(typename)){
	    	    				currantItem="Shops";
	    	    			}else if("Item".equals(typename)){
	    	    				if(currantItem.equals("Citys")){
	    	    					fendianCity = new FendianCity();
	    	    				}else if(currantItem.equals("Shops")){
	    	    					fendianShop = new FendianShop();
	    	    				}
	    	    			}else if ("CityID".equals(typename)) {
	    	    				if(currantItem.equals("Citys")){
	    	    					fendianCity.CityID = Integer.valueOf(pullparser.nextText());
	    	    				}else if(currantItem.equals("Shops")){
	    	    					fendianShop.CityID = Integer.valueOf(pullparser.nextText());
	    	    				}
	    	    			}else if ("Name".equals(typename)) {
	    	    				if(currantItem.equals("Citys")){
	    	    					fendianCity.Name = pullparser.nextText();
	    	    				}else if(currantItem.equals("Shops")){
	    	    					fendianShop.Name = pullparser.nextText();
	    	    				}
	    	    			}else if ("ShopID".equals(typename)) {
	    	    				fendianShop.ShopID = Integer.valueOf(pullparser.nextText());
	    	    			}
	                    break;
	                case XmlPullParser.END_TAG:
	                	// Only an Item end tag completes an object. The null checks skip an Item
	                	// that was never opened in the current section, so nothing null is ever
	                	// added to either list.
	                	if ( pullparser.getName().equalsIgnoreCase("Item") ) {
	            			if(currantItem.equals("Citys")){
	            				if (fendianCity != null){
            						cityList.add(fendianCity);
            						fendianCity = null;
            					}
	                		}else if(currantItem.equals("Shops")){
	                			if (fendianShop != null){
	                				shopList.add(fendianShop);
	                				fendianShop = null;
            					}
	                		}
	            		}
	                    break;
	            }
	            event = pullparser.next();
        }
		// Both lists are assigned even when empty, so a reply with no items gives callers empty
		// lists rather than nulls.
		entity.cityList=cityList;
		entity.shopList=shopList;
		in.close();
		return entity;
	}
	
	/**
	 * 获取积分兑换的优惠券
	 */
	public static CouponListEntity getCouponList(int top) throws Exception {
		// Collects coupon Items into a list, which is attached to the entity after the loop.
		CouponListEntity entity = new CouponListEntity();
		String strUrl = "http://203.0.113.10/shop/shop-ws/pro_integral.action";
		// type=coupon selects coupons on this endpoint, and getProducts calls the same endpoint
		// with type=product. top is passed as the Top parameter unchanged.
		strUrl += "?type=coupon&Top="+top;

		InputStream in = CTFHttpService.getHttpService().connectService(strUrl);
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();
		pullparser.setInput(in, "UTF-8");

		int event = pullparser.getEventType();
		CouponEntity couponEntity = null;
		List<CouponEntity> couponList= new ArrayList<CouponEntity>();
		
		 while (event != XmlPullParser.END_DOCUMENT) {
	            String typename = pullparser.getName();
	            switch (event) {
	                case XmlPullParser.START_DOCUMENT:
	                    break;
	                case XmlPullParser.START_TAG:
	    	            	if ("SystemStatus".equals(typename)) {
	    	    				entity.setSystemStatus(Integer.valueOf(pullparser.nextText()));
	    	    			}else if("Item".equals(typename)){
	    	    				couponEntity =new CouponEntity();
	    	    			}else if ("Title".equals(typename)) {
	    	    				couponEntity.Title = pullparser.nextText();
	    	    			}else if ("Thumb".equals(typename)) {
	    	    				couponEntity.Thumb = pullparser.nextText();
	    	    			}else if ("AvailableQty".equals(typename)) {
	    	    				// AvailableQty and ExchangePrice are kept as strings, so no number
	    	    				// parsing happens for item fields and only SystemStatus can raise
	    	    				// NumberFormatException.
	    	    				couponEntity.AvailableQty = pullparser.nextText();
	    	    			}else if ("ExchangePrice".equals(typename)) {
	    	    				couponEntity.ExchangePrice = pullparser.nextText();
	    	    			}else if ("SN".equals(typename)) {
	    	    				couponEntity.SN = pullparser.nextText();
	    	    			}
	                        break;
	                    case XmlPullParser.END_TAG:
	                    	// Both operands of the single & are always evaluated, and getName is
	                    	// non-null on an END_TAG. The opening match is case-sensitive
	                    	// ("Item".equals) but the closing match ignores case, so only a coupon
	                    	// opened by exactly Item is ever appended.
	                    	if (couponEntity != null & pullparser.getName().equalsIgnoreCase("Item")) {
	                		couponList.add(couponEntity);
	                		couponEntity = null;
	            		}
	                        break;
	            }
	            event = pullparser.next();
        }
		// Assigned after the loop even when no Item was seen, so the entity gets an empty list
		// rather than null.
		entity.couponEntityList=couponList;
		in.close();
		return entity;
	}
	
	/**
	 * 获取积分兑换的商品列表
	 */
	public static ProductListEntity getProducts(int top) throws Exception {
		// Mirrors getCouponList over the same endpoint with type=product. The items collected are
		// ProductEntity objects, which also carry MouldNo and Barcode.
		ProductListEntity entity = new ProductListEntity();
		String strUrl = "http://203.0.113.10/shop/shop-ws/pro_integral.action";
		strUrl += "?type=product&Top="+top;

		InputStream in = CTFHttpService.getHttpService().connectService(strUrl);
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();
		pullparser.setInput(in, "UTF-8");

		int event = pullparser.getEventType();
		ProductEntity productEntity = null;
		List<ProductEntity> productList= new ArrayList<ProductEntity>();
		
		 while (event != XmlPullParser.END_DOCUMENT) {
	            String typename = pullparser.getName();
	            switch (event) {
	                case XmlPullParser.START_DOCUMENT:
	                    break;
	                case XmlPullParser.START_TAG:
	    	            	if ("SystemStatus".equals(typename)) {
	    	    				entity.setSystemStatus(Integer.valueOf(pullparser.nextText()));
	    	    			}else if("Item".equals(typename)){
	    	    				// A new product starts on each Item, and the child tags below
	    	    				// write into it, so they must follow an Item start tag.
	    	    				productEntity =new ProductEntity();
	    	    			}else if ("Title".equals(typename)) {
	    	    				productEntity.Title = pullparser.nextText();
	    	    			}else if ("Thumb".equals(typename)) {
	    	    				productEntity.Thumb = pullparser.nextText();
	    	    			}else if ("MouldNo".equals(typename)) {
	    	    				productEntity.MouldNo = pullparser.nextText();
	    	    			}else if ("AvailableQty".equals(typename)) {
	    	    				productEntity.AvailableQty = pullparser.nextText();
	    	    			}else if ("ExchangePrice".equals(typename)) {
	    	    				productEntity.ExchangePrice = pullparser.nextText();
	    	    			}else if ("Barcode".equals(typename)) {
	    	    				productEntity.Barcode = pullparser.nextText();
	    	    			}
	                        break;
	                    case XmlPullParser.END_TAG:
	                    	// Appends the open product only when an Item closes, then clears it so
	                    	// that a stray child tag after the close cannot modify an object
	                    	// already in the list.
	                    	if (productEntity != null & pullparser.getName().equalsIgnoreCase("Item")) {
	                		productList.add(productEntity);
	                		productEntity = null;
	            		}
	                        break;
	            }
	            event = pullparser.next();
        }
		entity.productList=productList;
		in.close();
		return entity;
	}
	
	/**
	 * 获取轮播图
	 */
	public static BannerListEntity getBanner() throws Exception {
		// Banner entries are collected one per Item, in reply order, which is the order the list
		// keeps.
		BannerListEntity entity = new BannerListEntity();
		String strUrl = "http://203.0.113.10/shop/shop-ws/pro_appBanner.action";
		// AdTag is a fixed value; no argument changes the request, so every call fetches the same
		// banner set.
		strUrl += "?AdTag=App_Banner_Series_Android";

		InputStream in = CTFHttpService.getHttpService().connectService(strUrl);
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();
		pullparser.setInput(in, "UTF-8");

		int event = pullparser.getEventType();
		BannerEntity bannerEntity = null;
		List<BannerEntity> bannerList= new ArrayList<BannerEntity>();
		
		 while (event != XmlPullParser.END_DOCUMENT) {
	            String typename = pullparser.getName();
	            switch (event) {
	                case XmlPullParser.START_DOCUMENT:
	                    break;
	                case XmlPullParser.START_TAG:
	    	            	if ("SystemStatus".equals(typename)) {
	    	    				entity.setSystemStatus(Integer.valueOf(pullparser.nextText()));
	    	    			}else if("Item".equals(typename)){
	    	    				bannerEntity =new BannerEntity();
	    	    			}else if ("ImageUrl".equals(typename)) {
	    	    				bannerEntity.ImageUrl = pullparser.nextText();
	    	    			}else if ("CatID".equals(typename)) {
	    	    				bannerEntity.CatID = pullparser.nextText();
	    	    			}else if ("Key".equals(typename)) {
	    	    				bannerEntity.Key = pullparser.nextText();
	    	    			}
	                        break;
	                    case XmlPullParser.END_TAG:
	                    	// Same Item-close rule as the other list parsers: the banner is added
	                    	// only if one is open, and the reference is then cleared.
	                    	if ( bannerEntity != null & pullparser.getName().equalsIgnoreCase("Item") ) {
	                		bannerList.add(bannerEntity);
	                		bannerEntity = null;
	            		}
	                        break;
	            }
	            event = pullparser.next();
        }
		entity.bannerList=bannerList;
		in.close();
		return entity;
	}
	
	/**
	 * 获取最新版本信息
	 */
	public static UpdateEntity getNewVersion(String channel) throws Exception {
		// The entity comes from UpdateEntity.getInstance() instead of a new object. Only the tags
		// present in this reply are assigned, so a field missing from the reply keeps whatever
		// value that instance already held.
		UpdateEntity entity = UpdateEntity.getInstance();
		String strUrl = "http://203.0.113.10/shop/shop-ws/pro_androidVersion.action";
		strUrl += "?channelid="+channel;
		// The request URL is logged only when Constants.debug is true; otherwise nothing is
		// logged.
		if(Constants.debug) Log.i(TAG, "升级url:"+strUrl);
		InputStream in = CTFHttpService.getHttpService().connectService(strUrl);
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();
		pullparser.setInput(in, "UTF-8");

		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("SystemStatus".equals(typename)) {
					entity.setSystemStatus(Integer.valueOf(pullparser.nextText()));
				} else if ("LatestVersion".equals(typename)) {
					// LatestVersion, VersionDescription, ChannelID and VersionUrl are all kept as
					// strings. Comparing versions is not done here.
					entity.LatestVersion = pullparser.nextText();
				}else if ("VersionDescription".equals(typename)) {
					entity.VersionDescription = pullparser.nextText();
				}else if ("ChannelID".equals(typename)) {
					entity.ChannelID = pullparser.nextText();
				}else if ("VersionUrl".equals(typename)) {
					entity.VersionUrl = pullparser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = pullparser.next();
		}
		in.close();
		return entity;
	}
	

	/**
	 * 获取订单列表
	 * 
	 * @param startIndex 起始位置
	 * @param top 每页显示的条数
	 */
	public static OrderListResultEntity getOrderListXml(String startIndex,String top,
			String sessionID) throws Exception {
		// Paging is done by the caller. startIndex and top arrive as strings and are sent
		// unchanged as StartIndex and Top, together with the session id.
		String strUrl = "http://203.0.113.10/shop/shop-ws/user_userOrder.action";
		strUrl+="?StartIndex="+startIndex+"&Top="+top+"&sessionID="+sessionID;
		InputStream in = CTFHttpService.getHttpService()
				.connectService(strUrl);
		OrderListResultEntity orderListResultEntity = new OrderListResultEntity();
		XmlPullParser pullparser = XmlPullParserFactory.newInstance()
				.newPullParser();
		List<OrderListModel> orderList = new ArrayList<OrderListModel>();
		OrderListModel orderListModel = null;
		pullparser.setInput(in, "UTF-8");
		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// 获取系统状态
				if ("SystemStatus"
						.equals(typename)) {
					orderListResultEntity.setSystemStatus(Integer
							.valueOf(pullparser.nextText()));
				}
				// 获取记录总数
				else if ("RecordCount"
						.equals(typename)) {
					// RecordCount is the total reported by the service, which is separate from how
					// many Items this page holds. For example, a page with Top=10 can report
					// RecordCount 37 while carrying 10 Items. parseInt and valueOf both throw on
					// empty text.
					orderListResultEntity.setRecordCount(Integer
							.parseInt(pullparser.nextText()));
				}
				// 若为item 创建一个OrderListModel 对象
				else if ("Item".equals(typename)) {
					// Each Item opens a new order model, and the child tags that follow write into
					// it.
					orderListModel = new OrderListModel();
				}
				// 查找orderNo节点
				else if ("OrderNo"
						.equals(typename)) {
					// Tag names map onto differently named setters: OrderNo to orderId, FirstName
					// to receiveUnit, ActualOrderAccount to orderAmount, Time to orderTime and
					// OrderStatus to orderState. All of them stay strings.
					orderListModel.setOrderId(pullparser.nextText());
				}
				// 查找收货人姓名
				else if ("FirstName"
						.equals(typename)) {
					orderListModel.setReceiveUnit(pullparser.nextText());
				}
				// 查找订单金额
				else if ("ActualOrderAccount"
						.equals(typename)) {
					orderListModel
							.setOrderAmount(pullparser.nextText());
				}
				// 查找下单时间
				else if ("Time".equals(typename)) {
					orderListModel.setOrderTime(pullparser.nextText());
				}
				// 查找订单状态
				else if ("OrderStatus"
						.equals(typename)) {
					orderListModel.setOrderState(pullparser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				// An order is appended to orderList only on an Item end tag, and the reference is
				// then cleared so the next Item starts fresh.
				if (orderListModel != null & pullparser.getName().equalsIgnoreCase("Item") ) {
					orderList.add(orderListModel);
					orderListModel = null;
				}
				break;
			}
			event = pullparser.next();
		}
		// The list is set after the loop and may be empty, which is the case on the last page.
		orderListResultEntity.setOrderList(orderList);
		in.close();
		return orderListResultEntity;
	}

	/**
	 * 获取用户信息
	 * 
	 * @return 系统状态
	 */
	public static int getUserInfoApi(String API) throws Exception {
		// API is a complete request URL supplied by the caller, unlike the other methods here,
		// which build their own query strings.
		InputStream in = CTFHttpService.getHttpService()
				.connectService(API);
		// Uses Android's Xml.newPullParser instead of XmlPullParserFactory. Both yield an
		// XmlPullParser that is driven the same way.
		XmlPullParser pullparser = Xml.newPullParser();
		pullparser.setInput(in, "UTF-8");
		int event = pullparser.getEventType();
		// Returned unchanged when the reply has no SystemStatus tag, which lets the caller tell a
		// missing status apart from a parsed one.
		int Status = 99;
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
			switch (event) {
			// The switch has only a START_TAG case; every other event falls through to next().
			case XmlPullParser.START_TAG:
				// Every profile field goes straight into CTFConfig as soon as its tag is read,
				// before SystemStatus is known. As a result, CTFConfig is updated even when the
				// returned status signals an error, and the int status is the method's only return
				// value.
				if ("SessionID"
						.equals(typename)) {
					CTFConfig.setSessionID(pullparser.nextText());
				}else if ("Username"
						.equals(typename)) {
					CTFConfig.setUsername(pullparser.nextText());
				}else if ("VIPCardNo"
						.equals(typename)) {
					CTFConfig.setvIPCardNo(pullparser.nextText());
				}
				else if ("Name"
						.equals(typename)) {
					CTFConfig.setName(pullparser.nextText());
				}else if ("Address"
						.equals(typename)) {
					CTFConfig.setAddress(pullparser.nextText());
				}else if ("Phone"
						.equals(typename)) {
					CTFConfig.setPhone(pullparser.nextText());
				}else if ("Sex"
						.equals(typename)) {
					CTFConfig.setSex(pullparser.nextText());
				}else if ("Birthday"
						.equals(typename)) {
					CTFConfig.setBirthday(pullparser.nextText());
				}else if ("Subscription"
						.equals(typename)) {
					CTFConfig.setSubcribtion(pullparser.nextText());
				}
				else if ("SystemStatus"
						.equals(typename)) {
					Status = Integer.valueOf(pullparser.nextText());
				}
				break;
			}
			event = pullparser.next();
		}
		in.close();
		return Status;
	}

	/**
	 * 获取收藏列表
	 * 
	 * @param startIndex 起始位置
	 * @param top 每页显示的条数
	 */
	public static CollectionListResultEntity getCollctionListXml(String startIndex,String top,
			String sessionID) throws Exception {
		// Same paging contract as getOrderListXml: StartIndex and Top are strings passed through
		// as given.
		String strUrl = "http://203.0.113.10/shop/shop-ws/user_collectionList.action";
		strUrl+="?StartIndex="+startIndex+"&Top="+top+"&sessionID="+sessionID;
		InputStream in = CTFHttpService.getHttpService()
				.connectService(strUrl);
		CollectionListResultEntity collectionListResultEntity = new CollectionListResultEntity();
		XmlPullParser pullparser = XmlPullParserFactory.newInstance()
				.newPullParser();
		List<Collection> collectionList = new ArrayList<Collection>();
		Collection collection = null;
		pullparser.setInput(in, "UTF-8");
		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// 获取系统状态
				if ("SystemStatus"
						.equals(typename)) {
					collectionListResultEntity.setSystemStatus(Integer
							.valueOf(pullparser.nextText()));
				}
				// 获取记录总数
				else if ("RecordCount"
						.equals(typename)) {
					collectionListResultEntity.setRecordCount(Integer
							.parseInt(pullparser.nextText()));
				}
				// 若为item 创建一个Collection 对象
				else if ("Item".equals(typename)) {
					// collection is replaced at each Item start. The child tags below write into
					// it, so they must appear inside an Item.
					collection = new Collection();
				}
				// 查找title节点
				else if ("Title"
						.equals(typename)) {
					// Every item field, including StockQty and all three prices, is stored as a
					// raw string. Only SystemStatus and RecordCount are parsed as numbers and can
					// throw.
					collection.setTitle(pullparser.nextText());
				}
				// 查找thumb
				else if ("Thumb"
						.equals(typename)) {
					collection.setThumb(pullparser.nextText());
				}
				// 获取mouldNo
				else if ("MouldNo"
						.equals(typename)) {
					collection
							.setMouldNo(pullparser.nextText());
				}
				// 查找stockQty
				else if ("StockQty"
						.equals(typename)) {
					collection.setStockQty(pullparser.nextText());
				}
				// 查找ShopPrice
				else if ("ShopPrice"
						.equals(typename)) {
					collection.setShopPrice(pullparser.nextText());
				}
				// 查找VipPrice
				else if ("VipPrice"
						.equals(typename)) {
					collection.setVipPrice(pullparser.nextText());
				}
				// 查找PromotionPrice
				else if ("PromotionPrice"
						.equals(typename)) {
					collection.setPromotionPrice(pullparser.nextText());
				}
				// 查找barcode节点
				else if ("Barcode"
						.equals(typename)) {
					collection.setBarcode(pullparser.nextText());
				}
				// 查找FavID
				else if ("FavID"
						.equals(typename)) {
					// FavID is stored per entry; delCollctionXml sends a value under the same
					// FavID parameter name to remove an entry.
					collection.setFavID(pullparser.nextText());
				}
				// 查找Time
				else if ("Time"
						.equals(typename)) {
					collection
							.setTime(pullparser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				// A collection entry joins the list only when its Item closes, and the reference
				// is then cleared.
				if (collection != null & pullparser.getName().equalsIgnoreCase("Item")) {
					collectionList.add(collection);
					collection = null;
				}
				break;
			}
			event = pullparser.next();
		}
		collectionListResultEntity.setCollectionList(collectionList);
		in.close();
		return collectionListResultEntity;
	}

	/**
	 * 删除收藏
	 * 
	 * @param favID 收藏ID
	 */
	public static DelFavEntity delCollctionXml(String favID,
			String sessionID) throws Exception {
		String strUrl = "http://203.0.113.10/shop/shop-ws/area_removeFav.action";
		// The favID and the session id are both appended as given.
		strUrl += "?FavID="+favID+"&sessionID="+sessionID;
		InputStream in = CTFHttpService.getHttpService()
				.connectService(strUrl);
		DelFavEntity delFavEntity = new DelFavEntity();
		XmlPullParser pullparser = XmlPullParserFactory.newInstance()
				.newPullParser();
		pullparser.setInput(in, "UTF-8");
		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// Only SystemStatus and Status are parsed, both to int; other tags are ignored.
				if ("SystemStatus".equals(typename)) {
					delFavEntity.setSystemStatus(Integer
							.valueOf(pullparser.nextText()));
				} else if ("Status"
						.equals(typename)) {
					delFavEntity.setStatus(Integer.valueOf(pullparser
							.nextText()));
				}	
				
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = pullparser.next();
		}
		in.close();
		return delFavEntity;
	}

	/**
	 * 获取购物车列表
	 */
	public static CartlistResultEntity checkCartListApi(String sessionID)
			throws Exception {
		// Cart items are added straight into this entity's goodList field, so this method builds
		// no list of its own and relies on goodList being non-null once the entity is constructed.
		CartlistResultEntity mCartlistResultEntity = new CartlistResultEntity();
		InputStream in = CTFHttpService.getHttpService()
				.connectService(
						"http://203.0.113.10/shop/shop-ws/cart_cartList.action" + "?sessionID=" + sessionID);
		XmlPullParser pullparser = XmlPullParserFactory.newInstance()
				.newPullParser();
		CartGood cartGood = null;
		// Set to Good on a Goods tag and to Result on a Result tag, and never cleared, so it
		// always names the last of those two sections opened.
		String currantItem = "";
		pullparser.setInput(in, "UTF-8");
		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("Status".equals(typename)) {
					// Status uses parseInt while SystemStatus further down uses valueOf; both
					// throw NumberFormatException on non-numeric text.
					int Status = Integer.parseInt(pullparser.nextText());
					mCartlistResultEntity.setStatus(Status);
				} else if ("GoodsSum".equals(typename)) {
					// Cart totals and limits (GoodsSum, ItemCount, MaxQty, MaxAmount) are kept as
					// strings here, whereas getAccountCartApi parses ItemCount and its MaxQTY to
					// int.
					mCartlistResultEntity.GoodsSum = pullparser.nextText();
				} else if ("ItemCount".equals(typename)) {
					mCartlistResultEntity.ItemCount = pullparser.nextText();
				} else if ("MaxQty".equals(typename)) {
					mCartlistResultEntity.MaxQty = pullparser.nextText();
				} else if ("MaxAmount".equals(typename)) {
					mCartlistResultEntity.MaxAmount = pullparser.nextText();
				}
				// 购物车对象
				else if ("Goods"
						.equals(typename)) {
					currantItem = "Good";
				}
				// 结果
				else if ("Result"
						.equals(typename)) {
					currantItem = "Result";
				} 
				// 积分：属于结果或商品
				else if ("Points"
						.equals(typename)) {
					if(currantItem.equals("Result")){
						mCartlistResultEntity.Points = pullparser.nextText();
					}else if(currantItem.equals("Good")){
						// In the Good section the value is written into cartGood, so a Points tag
						// there must sit inside an open Item.
						cartGood.Points=pullparser.nextText();
					}

				} 
				// 若为item 创建一个item 对象
				else if ("Item"
						.equals(typename)) {
					// A fresh CartGood is opened per Item; GoodsID through IsPointProduct below
					// write into it.
					cartGood = new CartGood();
				}
				// GoodsID节点
				else if ("GoodsID"
						.equals(typename)) {
					cartGood.setGoodsID(pullparser.nextText());
				}
				// Title节点
				else if ("Title"
						.equals(typename)) {
					cartGood.setTitle(pullparser.nextText());
				}
				// Barcode节点
				else if ("Barcode"
						.equals(typename)) {
					cartGood.setBarcode(pullparser.nextText());
				}
				// Thumb节点
				else if ("Thumb"
						.equals(typename)) {
					cartGood.setThumb(pullparser.nextText());
				}
				// ProductTypeID节点
				else if ("ProductTypeID"
						.equals(typename)) {
					cartGood.setProductTypeID(pullparser.nextText());
				}
				// ProductGroupID节点
				else if ("ProductGroupID"
						.equals(typename)) {
					cartGood.setProductGroupID(pullparser.nextText());
				}
				// Qty节点
				else if ("Qty"
						.equals(typename)) {
					cartGood.setQty(pullparser.nextText());
				}
				// Subtotal节点
				else if ("Subtotal"
						.equals(typename)) {
					cartGood.setSubtotal(pullparser.nextText());
				}
				// IsPointProduct
				else if ("IsPointProduct".equals(typename)) {
					cartGood.IsPointProduct = pullparser.nextText();
				}
				else if ("SystemStatus"
						.equals(typename)) {
					mCartlistResultEntity.setSystemStatus(Integer.valueOf(pullparser
							.nextText()));
				}
				break;
			case XmlPullParser.END_TAG:
				// The good is added to goodList only when its Item closes, and cartGood is then
				// cleared.
				if (cartGood != null & pullparser.getName().equalsIgnoreCase("Item")) {
					mCartlistResultEntity.goodList.add(cartGood);
					cartGood = null;
				}
				break;
			}
			event = pullparser.next();
		}
		in.close();
		return mCartlistResultEntity;
	}

	/**
	 * 根据id删除购物车某一项
	 */
	public static DelCartResultEntity delCartByIdApi(String sessionID,String id)
			throws Exception {
		// Fills only Status, Amount, ItemCount, Points and SystemStatus.
		DelCartResultEntity mDelCartResultEntity = new DelCartResultEntity();
		InputStream in = CTFHttpService.getHttpService()
				.connectService(
						"http://203.0.113.10/shop/shop-ws/cart_RemoveCart.action" + "?GoodsID=" + id
								+ "&sessionID=" + sessionID);
		XmlPullParser pullparser = XmlPullParserFactory.newInstance()
				.newPullParser();
		pullparser.setInput(in, "UTF-8");
		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("Status".equals(typename)) {
					int Status = Integer.parseInt(pullparser.nextText());
					mDelCartResultEntity.setStatus(Status);
				} else if ("Amount".equals(typename)) {
					mDelCartResultEntity.Amount = pullparser.nextText();
				} else if ("ItemCount".equals(typename)) {
					mDelCartResultEntity.ItemCount = pullparser.nextText();
				} else if ("Points".equals(typename)) {
					mDelCartResultEntity.Points = pullparser.nextText();
				} else if ("SystemStatus"
						.equals(typename)) {
					mDelCartResultEntity.setSystemStatus(Integer.valueOf(pullparser
							.nextText()));
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = pullparser.next();
		}
		in.close();
		return mDelCartResultEntity;
	}
	
	
	/**
	 * 地址列表
	 */
	public static AddressListResultEntity getAddressListApi(String sessionID)
			throws Exception {
		// Addresses are gathered here and set on the entity after the loop, even when there are
		// none.
		List<Address> addressList = new ArrayList<Address>();
		AddressListResultEntity entity = new AddressListResultEntity();
		InputStream in = CTFHttpService.getHttpService()
				.connectService(
						"http://203.0.113.10/shop/shop-ws/area_addressList.action" + "?sessionID=" + sessionID);
		XmlPullParser pullparser = XmlPullParserFactory.newInstance()
				.newPullParser();
		Address address = null;
		pullparser.setInput(in, "UTF-8");
		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// 获取系统状态
				if ("SystemStatus"
						.equals(typename)) {
					entity.setSystemStatus(Integer
							.valueOf(pullparser.nextText()));
				}
				// 获取记录总数
				else if ("RecordCount"
						.equals(typename)) {
					entity.setRecordCount(Integer
							.parseInt(pullparser.nextText()));
				}
				// 若为item 创建一个Address 对象
				else if ("Item".equals(typename)) {
					// Each Item opens a new Address, and all following address tags write into it
					// until the Item closes.
					address = new Address();
				}
				// 查找AddressID节点
				else if ("AddressID"
						.equals(typename)) {
					// Both the display text (CountryText, ProvinceText, ...) and the ids
					// (CountryID, ProvinceID, ...) are stored. The ids correspond to the
					// CountryId-style arguments that addAddressApi and resetAddressApi send.
					address.setAddressID(pullparser.nextText());
				}
				// 查找IsDefault
				else if ("IsDefault"
						.equals(typename)) {
					// IsDefault stays a string exactly as received and is not converted to a
					// boolean.
					address.setIsDefault(pullparser.nextText());
				}
				// 查找CountryText
				else if ("CountryText"
						.equals(typename)) {
					address.setCountryText(pullparser.nextText());
				}
				// 查找ProvinceText
				else if ("ProvinceText"
						.equals(typename)) {
					address.setProvinceText(pullparser.nextText());
				}
				// 查找CityText
				else if ("CityText"
						.equals(typename)) {
					address.setCityText(pullparser.nextText());
				}
				// 查找DistrictText
				else if ("DistrictText"
						.equals(typename)) {
					address.setDistrictText(pullparser.nextText());
				}
				// 查找CountryId
				else if ("CountryID"
						.equals(typename)) {
					address.setCountryId(pullparser.nextText());
				}
				// 查找ProvinceId
				else if ("ProvinceID"
						.equals(typename)) {
					address.setProvinceId(pullparser.nextText());
				}
				// 查找CityId
				else if ("CityID"
						.equals(typename)) {
					address.setCityId(pullparser.nextText());
				}
				// 查找DistrictId
				else if ("DistrictID"
						.equals(typename)) {
					address.setDistrictId(pullparser.nextText());
				}
				// 查找ConsigneeName
				else if ("ConsigneeName"
						.equals(typename)) {
					address.setConsigneeName(pullparser.nextText());
				}
				// 查找Street
				else if ("Street"
						.equals(typename)) {
					address.setStreet(pullparser.nextText());
				}
				// 查找Mobile
				else if ("Mobile"
						.equals(typename)) {
					address.setMobile(pullparser.nextText());
				}
				// 查找Phone
				else if ("Phone"
						.equals(typename)) {
					address.setPhone(pullparser.nextText());
				}
				// 查找ZipCode
				else if ("ZipCode"
						.equals(typename)) {
					address.setZipCode(pullparser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				// The address joins the list only when its Item closes, and the reference is then
				// cleared.
				if (address != null & pullparser.getName().equalsIgnoreCase("Item") ) {
					addressList.add(address);
					address = null;
				}
				break;
			}
			event = pullparser.next();
		}
		entity.setAddressList(addressList);
		in.close();
		return entity;
	}
	
	/**
	 * 提交购物车结算
	 */
	public static MakeOrderEnity getAccountCartApi(String sessionID, String Consignee,String CountryId,String ProvinceId,String CityId,
			String DistrictId,String Street,String Mobile,String Phone,String ZipCode,String DeliveryId,String NeedInvoice,String InvoiceType,
			String InvoiceTitle,String InvoiceConsignee,String InvoiceCountryId,String InvoiceProvinceId,String InvoiceCityId,String InvoiceDistrictId,
			String InvoiceStreet,String InvoiceMobile,String InvoicePhone,String InvoiceZipCode,String Email,String Remark,String SubbranchShopID,
			String SubbranchName,String SubbranchTelephone,String SubbranchCard)
			throws Exception {
		// Arguments are concatenated into the query string in a fixed order. Parameter names use
		// ID where the Java arguments use Id, for example CountryId is sent as CountryID. Source=2
		// is a constant added to every checkout request.
		String strUrl = "http://203.0.113.10/shop/shop-ws/cart_cartCheckout.action"+ "?sessionID=" + sessionID + "&Consignee=" + Consignee;
		strUrl += "&CountryID=" + CountryId + "&ProvinceID=" + ProvinceId + "&CityID=" + CityId + "&DistrictID=" + DistrictId + "&Street=" + Street + "&Mobile=" + Mobile;
		strUrl += "&Phone=" + Phone + "&ZipCode=" + ZipCode + "&DeliveryID=" + DeliveryId + "&NeedInvoice=" + NeedInvoice+ "&InvoiceType=" + InvoiceType;
		strUrl += "&InvoiceTitle=" + InvoiceTitle + "&InvoiceConsignee=" + InvoiceConsignee + "&InvoiceCountryID=" + InvoiceCountryId + "&InvoiceProvinceID=" + InvoiceProvinceId + "&InvoiceCityID=" + InvoiceCityId + "&InvoiceDistrictID=" + InvoiceDistrictId;
		strUrl += "&InvoiceStreet=" + InvoiceStreet+ "&InvoiceMobile=" + InvoiceMobile + "&InvoicePhone=" + InvoicePhone + "&InvoiceZipCode=" + InvoiceZipCode + "&Email=" + Email+"&Source=2&Remark="+Remark;
		strUrl +="&SubbranchShopID="+SubbranchShopID+"&SubbranchName="+SubbranchName+"&SubbranchTelephone="+SubbranchTelephone+"&SubbranchCard="+SubbranchCard;
		InputStream in = CTFHttpService.getHttpService().connectService(strUrl);
		
		// Collects totals, limits, delivery cost, discount, payable amount, points and the
		// checked-out goods.
		MakeOrderEnity moe= new MakeOrderEnity();
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();
		CartGood cartGood = null;
		// Plays the same role as in checkCartListApi: it holds Good or Result, whichever section
		// opened last, to route the shared Points tag.
		String currantItem = "";
		List<CartGood> cartGoods = new ArrayList<CartGood>();
		pullparser.setInput(in, "UTF-8");
		int event = pullparser.getEventType();
		
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
	        switch (event) {
	            case XmlPullParser.START_DOCUMENT:
	            	
	                break;
	            case XmlPullParser.START_TAG:
	                // 获取状态
	                if ("Status".equals(typename)) {
	                	// Status, ItemCount and MaxQTY are parsed to int; empty or non-numeric
	                	// text throws NumberFormatException.
	                	moe.setStatus(Integer.parseInt(pullparser.nextText()));
	                }
	                
	                // 获取商品总金额
	                else if ("GoodsSum".equals(typename)) {
	                	moe.setGoodsSum(pullparser.nextText());
	                }
	                
	                // 获取商品总数量
	                else if ("ItemCount".equals(typename)) {
	                	moe.setItemCount(Integer.parseInt(pullparser.nextText()));
	                }
	                
	                // 获取单笔最高商品数量
	                else if ("MaxQTY".equals(typename)) {
	                	moe.setMaxQty(Integer.parseInt(pullparser.nextText()));
	                }
	                
	                // 获取单笔最大金额
	                else if ("MaxAmount".equals(typename)) {
	                	// MaxAmount, DeliveryCost, TotalProm and Amount stay strings, so any
	                	// arithmetic on them is left to the caller.
	                	moe.setMaxAmount(pullparser.nextText());
	                }
	                // 获取配送费用
	                else if ("DeliveryCost".equals(typename)) {
	                	moe.setDeliveryCost(pullparser.nextText());
	                }
	                
	                // 获取总优惠
	                else if ("TotalProm".equals(typename)) {
	                	moe.setTotalProm(pullparser.nextText());
	                }
	                
	                // 获取应付金额
	                else if ("Amount".equals(typename)) {
	                	moe.setAmount(pullparser.nextText());
	                }
	                // 商品
	                else if ("Item".equals(typename)) {
	                	// Each Item opens a CartGood that the following child tags fill and that
	                	// the Item end tag appends to cartGoods.
	                	cartGood = new CartGood();
	                }
	                // 商品GoodsID
	                else if ("GoodsID".equals(typename)) {
	                	cartGood.setGoodsID(pullparser.nextText());
	                }
	                // 商品Title
	                else if ("Title".equals(typename)) {
	                	cartGood.setTitle(pullparser.nextText());
	                }
	                // 商品Barcode
	                else if ("Barcode".equals(typename)) {
	                	cartGood.setBarcode(pullparser.nextText());
	                }
	                // 商品Thumb
	                else if ("Thumb".equals(typename)) {
	                	cartGood.setThumb(pullparser.nextText());
	                }
	                // 商品ProductTypeID
	                else if ("ProductTypeID".equals(typename)) {
	                	cartGood.setProductTypeID(pullparser.nextText());
	                }
	                // 商品ProductGroupID
	                else if ("ProductGroupID".equals(typename)) {
	                	cartGood.setProductGroupID(pullparser.nextText());
	                }
	                // 商品Qty
	                else if ("Qty".equals(typename)) {
	                	cartGood.setQty(pullparser.nextText());
	                }
	                // 商品Subtotal
	                else if ("Subtotal".equals(typename)) {
	                	cartGood.setSubtotal(pullparser.nextText());
	                }
	                // IsPointProduct
	                else if ("IsPointProduct".equals(typename)) {
	                	cartGood.IsPointProduct= pullparser.nextText();
	                }
	                // 购物车对象
					else if ("Goods"
							.equals(typename)) {
						currantItem = "Good";
					}
					// 结果
					else if ("Result"
							.equals(typename)) {
						currantItem = "Result";
					} 
					// 积分：属于结果或商品
					else if ("Points"
							.equals(typename)) {
						if(currantItem.equals("Result")){
							moe.Points = pullparser.nextText();
						}else if(currantItem.equals("Good")){
							cartGood.Points=pullparser.nextText();
						}

					} 
	                // 获取系统状态
	                else if ("SystemStatus".equals(typename)) {
	                	// SystemStatus is stored through setSystemStatusCode, the setter
	                	// MakeOrderEnity has, rather than setSystemStatus as in the other methods.
	                	moe.setSystemStatusCode(Integer.valueOf(pullparser.nextText()));
	                }
	                
	                break;
	            case XmlPullParser.END_TAG:
	            	// Only a closing Item with an open CartGood adds it, and cartGood is then
	            	// cleared.
	            	if (cartGood != null & pullparser.getName().equalsIgnoreCase("Item")) {
						cartGoods.add(cartGood);
						cartGood = null;
					}
	                break;
	        }
	        // Runs on every loop pass with the same list object. moe therefore holds the list from
	        // the first event on, and later appends show through it; the final state is the same
	        // as setting the list once after the loop.
	        moe.setCartgGoods(cartGoods);
	        event = pullparser.next();
	    }
		
		in.close();
		return moe;
	}
	
	
	/**
	 * 提交订单
	 */
	public static SubmitOrderEntity submitOrderApi(String sessionID)
			throws Exception {
		
		InputStream in = CTFHttpService.getHttpService()
				.connectService(
						"http://203.0.113.10/shop/shop-ws/cart_cartOrder.action"+ "?sessionID=" + sessionID);
		
		SubmitOrderEntity item = new SubmitOrderEntity();
		
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();

		pullparser.setInput(in, "UTF-8");
		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// Status and SystemStatus are parsed to int. OrderNo and Amount are kept as
				// strings, and an OrderNo is what cancelOrderApi and detailOrderApi take as their
				// OrderNo argument.
				if ("SystemStatus".equals(typename)) {
					item.setSystemStatus(Integer.parseInt(pullparser
							.nextText()));
				} else if ("Status".equals(typename)) {
					item.setStatus(Integer.parseInt(pullparser
							.nextText()));
				} else if ("OrderNo".equals(typename)) {
					item.setOrderNo(pullparser.nextText());
				} else if ("Amount".equals(typename)) {
					item.setAmount(pullparser.nextText());
				}

				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = pullparser.next();
		}
		in.close();
		return item;
	}
	
	/**
	 * 取消订单
	 */
	public static SubEntity cancelOrderApi(String sessionID,String OrderNo)
			throws Exception {
		
		InputStream in = CTFHttpService.getHttpService()
				.connectService(
						"http://203.0.113.10/shop/shop-ws/user_cartCancel.action"+ "?sessionID=" + sessionID+"&OrderNo=" + OrderNo);
		
		SubEntity item = new SubEntity();
		
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();

		pullparser.setInput(in, "UTF-8");
		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("SystemStatus".equals(typename)) {
					item.setSystemStatus(Integer.parseInt(pullparser
							.nextText()));
				} else if ("Status".equals(typename)) {
					item.setStatus(Integer.parseInt(pullparser
							.nextText()));
				} else if ("Message".equals(typename)) {
					item.setMessage(pullparser.nextText());
				} 

				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = pullparser.next();
		}
		in.close();
		return item;
	}
	
	/**
	 * 订单详情
	 */
	public static OrderDetailResultEntity detailOrderApi(String sessionID,String OrderNo)
			throws Exception {
		
		InputStream in = CTFHttpService.getHttpService()
				.connectService(
						"http://203.0.113.10/shop/shop-ws/user_OrderFull.action" + "?sessionID=" + sessionID+"&OrderNo=" + OrderNo);
		
		OrderDetailResultEntity entity = new OrderDetailResultEntity();
		// Goods and tracking entries go into separate lists, which are assigned to the entity
		// after the loop.
		List<OrderGoodEntity> orderGoodList = new ArrayList<OrderGoodEntity>();
		List<OrderTrackEntity> orderTrackList = new ArrayList<OrderTrackEntity>();
		OrderGoodEntity orderGoodEntity = null;
		OrderTrackEntity orderTrackEntity = null;
		// Holds Goods or Trackings, the last of those sections opened. It decides which kind of
		// object an Item tag creates and which list the Item end tag feeds.
		String  currantItem="";
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();

		pullparser.setInput(in, "UTF-8");
		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("SystemStatus".equals(typename)) {
					entity.setSystemStatus(Integer.parseInt(pullparser
							.nextText()));
				} else if ("Status".equals(typename)) {
					entity.setStatus(Integer.parseInt(pullparser
							.nextText()));
				} else if ("OrderNo".equals(typename)) {
					entity.OrderNo = pullparser.nextText();
				} else if ("Time".equals(typename) && orderTrackEntity == null) {
					entity.Time = pullparser.nextText();
				}else if ("Locked".equals(typename)) {
					entity.Locked = pullparser.nextText();
				}else if ("OrderStatus".equals(typename)) {
					entity.OrderStatus = pullparser.nextText();
				}else if ("PaymentState".equals(typename)) {
					entity.PaymentState = pullparser.nextText();
				}else if ("DeliveryState".equals(typename)) {
					entity.DeliveryState = pullparser.nextText();
				}else if ("Payment".equals(typename)) {
					entity.Payment = pullparser.nextText();
				}else if ("ActualGoodsAccount".equals(typename)) {
					entity.ActualGoodsAccount = pullparser.nextText();
				}else if ("ActualDeliveryCost".equals(typename)) {
					entity.ActualDeliveryCost = pullparser.nextText();
				}else if ("ActualReturnPoint".equals(typename)) {
					entity.ActualReturnPoint = pullparser.nextText();
				}else if ("ActualOrderAccount".equals(typename)) {
					entity.ActualOrderAccount = pullparser.nextText();
				}else if ("Province".equals(typename)) {
					entity.Province = pullparser.nextText();
				}else if ("City".equals(typename)) {
					entity.City = pullparser.nextText();
				}else if ("District".equals(typename)) {
					entity.District = pullparser.nextText();
				}else if ("Street".equals(typename)) {
					entity.Street= pullparser.nextText();
				}else if ("ZipCode".equals(typename)) {
					entity.ZipCode = pullparser.nextText();
				}else if ("Phone".equals(typename)) {
					entity.Phone = pullparser.nextText();
				}else if ("MobilePhone".equals(typename)) {
					entity.MobilePhone = pullparser.nextText();
				}else if ("FirstName".equals(typename)) {
					entity.FirstName = pullparser.nextText();
				}else if ("UserRemark".equals(typename)) {
					entity.UserRemark = pullparser.nextText();
				}else if ("Invoice".equals(typename)) {
					entity.Invoice = pullparser.nextText();
				}else if ("InvoiceTitle".equals(typename)) {
					entity.InvoiceTitle = pullparser.nextText();
				}else if ("InvoiceProvince".equals(typename)) {
					entity.InvoiceProvince = pullparser.nextText();
				}else if ("InvoiceCity".equals(typename)) {
					entity.InvoiceCity = pullparser.nextText();
				}else if ("InvoiceDistrict".equals(typename)) {
					entity.InvoiceDistrict = pullparser.nextText();
				}else if ("InvoiceStreet".equals(typename)) {
					entity.InvoiceStreet = pullparser.nextText();
				}else if ("InvoiceZipCode".equals(typename)) {
					entity.InvoiceZipCode = pullparser.nextText();
				}else if ("InvoicePhone".equals(typename)) {
					entity.InvoicePhone = pullparser.nextText();
				}else if ("InvoiceMobilePhone".equals(typename)) {
					entity.InvoiceMobilePhone = pullparser.nextText();
				}else if ("InvoiceFirstName".equals(typename)) {
					entity.InvoiceFirstName = pullparser.nextText();
				}else if ("Goods".equals(typename)) {
					currantItem="Goods";
				}else if ("Trackings".equals(typename)) {
					currantItem="Trackings";
				}else if ("Item".equals(typename)) {
					// An Item seen before either section tag creates nothing.
					if(currantItem.equals("Goods")){
						orderGoodEntity = new OrderGoodEntity();
					}else if(currantItem.equals("Trackings")){
						orderTrackEntity = new OrderTrackEntity();
					}
				}else if ("Title".equals(typename)) {
					// Title through IsPointProduct always write into orderGoodEntity without a
					// section check, so these tags must appear inside an open goods Item.
					orderGoodEntity.Title = pullparser.nextText();
				}else if ("Barcode".equals(typename)) {
					orderGoodEntity.Barcode = pullparser.nextText();
				}else if ("Thumb".equals(typename)) {
					orderGoodEntity.Thumb = pullparser.nextText();
				}else if ("MouldNo".equals(typename)) {
					orderGoodEntity.MouldNo = pullparser.nextText();
				}else if ("Qty".equals(typename)) {
					orderGoodEntity.Qty = pullparser.nextText();
				}else if ("Price".equals(typename)) {
					orderGoodEntity.Price = pullparser.nextText();
				}else if ("IsPointProduct".equals(typename)) {
					orderGoodEntity.IsPointProduct = pullparser.nextText();
				}else if ("Time".equals(typename)) {
					// Reached only when a tracking Item is open, because the earlier Time branch
					// takes the tag while orderTrackEntity is null.
					orderTrackEntity.Time = pullparser.nextText();
				}else if ("AutoRemark".equals(typename)) {
					orderTrackEntity.AutoRemark = pullparser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				// On an Item end tag the open object of the current section is appended and
				// cleared, which keeps the Time routing above correct for the next tracking Item.
				if (pullparser.getName().equalsIgnoreCase("Item")) {
					if(currantItem.equals("Goods")){
						if (orderGoodEntity != null){
							orderGoodList.add(orderGoodEntity);
							orderGoodEntity = null;
						}
					}else if(currantItem.equals("Trackings")){
						if (orderTrackEntity != null){
							orderTrackList.add(orderTrackEntity);
							orderTrackEntity = null;
						}
					}
				}
				break;
			}
			event = pullparser.next();
		}
		// Both lists are assigned even if empty, so callers never see null lists from this method.
		entity.orderGoodList = orderGoodList;
		entity.orderTrackList = orderTrackList;
		in.close();
		return entity;
	}
	
	/**
	 * 购物车支付
	 */
	public static void cartPayApi(String sessionID)
			throws Exception {
		
		InputStream in = CTFHttpService.getHttpService()
				.connectService(
						"http://203.0.113.10/shop/shop-ws/cart_cartPay.action" + "?sessionID=" + sessionID);
		
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();

		pullparser.setInput(in, "UTF-8");
		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("SystemStatus".equals(typename)) {
				
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = pullparser.next();
		}
		in.close();
	}
	
	/**
	 * 添加地址
	 */
	public static AddAddressResultEntity addAddressApi(String sessionID, String IsDefault,String CountryId,String ProvinceId,String CityId,
			String DistrictId,String Street,String Consignee,String Mobile,String Phone,String ZipCode)
			throws Exception {
		// Only SystemStatus and Status are read from the reply; no new address id is returned.
		AddAddressResultEntity entity = new AddAddressResultEntity();
		
		// Address fields are appended in a fixed order exactly as given. IsDefault is passed
		// through as the caller supplies it.
		InputStream in = CTFHttpService.getHttpService().connectService("http://203.0.113.10/shop/shop-ws/area_addAddress.action"+"?sessionID=" + sessionID+"&IsDefault=" + IsDefault+"&CountryID=" + CountryId
				+"&ProvinceID=" + ProvinceId+"&CityID=" + CityId+"&DistrictID=" + DistrictId+"&Street=" + Street+"&Consignee=" + Consignee
				+"&Mobile=" + Mobile+"&Phone=" + Phone+"&ZipCode=" + ZipCode);
		
		
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();

		pullparser.setInput(in, "UTF-8");
		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("SystemStatus".equals(typename)) {
					entity.setSystemStatus(Integer.parseInt(pullparser
							.nextText()));
				}else if ("Status".equals(typename)) {
					entity.setStatus(Integer.parseInt(pullparser
							.nextText()));
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = pullparser.next();
		}
		in.close();
		return entity;
	}
	
	/**
	 * 修改地址
	 */  
	public static Entity resetAddressApi(String sessionID, String AddressID,String IsDefault,String CountryID,String ProvinceID,String CityID,
			String DistrictID,String Consignee,String Street,String Mobile,String Phone,String ZipCode)
			throws Exception {
		// Uses the base Entity, so only SystemStatus and Status are set.
		Entity entity = new Entity();
		
		// Sends the same fields as addAddressApi plus the AddressID of the entry being changed,
		// with Consignee placed before Street in this query.
		InputStream in = CTFHttpService.getHttpService().connectService("http://203.0.113.10/shop/shop-ws/area_updateAddress.action"+"?sessionID=" + sessionID+"&AddressID=" + AddressID+"&IsDefault=" + IsDefault+"&CountryID=" + CountryID
				+"&ProvinceID=" + ProvinceID+"&CityID=" + CityID+"&DistrictID=" + DistrictID+"&Consignee=" + Consignee+"&Street=" + Street+"&Mobile=" + Mobile
				+"&Phone=" + Phone+"&ZipCode=" + ZipCode);
		
		
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();

		pullparser.setInput(in, "UTF-8");
		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("SystemStatus".equals(typename)) {
					entity.setSystemStatus(Integer.parseInt(pullparser
							.nextText()));
				}else if ("Status".equals(typename)) {
					entity.setStatus(Integer.parseInt(pullparser
							.nextText()));
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = pullparser.next();
		}
		in.close();
		return entity;
	}
	
	/**
	 * 删除地址
	 */  
	public static Entity delAddressApi(String sessionID, String AddressID)
			throws Exception {
		Entity entity = new Entity();
		
		// The address is identified only by AddressID, together with the session id.
		InputStream in = CTFHttpService.getHttpService().connectService("http://203.0.113.10/shop/shop-ws/area_delAddress.action"+"?sessionID=" + sessionID+"&AddressID=" + AddressID);
		
		
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();

		pullparser.setInput(in, "UTF-8");
		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("SystemStatus".equals(typename)) {
					entity.setSystemStatus(Integer.parseInt(pullparser
							.nextText()));
				}else if ("Status".equals(typename)) {
					entity.setStatus(Integer.parseInt(pullparser
							.nextText()));
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = pullparser.next();
		}
		in.close();
		return entity;
	}
	
	/**
	 * 修改密码
	 */  
	public static Entity resetPwdApi(String sessionID, String OriginalPassword,String NewPassword)
			throws Exception {
		Entity entity = new Entity();
		
		// Both passwords are URL-encoded as UTF-8, so characters such as & or + in a password
		// reach the service as %26 and %2B instead of splitting or altering the query.
		InputStream in = CTFHttpService.getHttpService().connectService("http://203.0.113.10/shop/shop-ws/user_UserPassword.action"+"?sessionID=" + sessionID+"&OriginalPassword=" + URLEncoder.encode(OriginalPassword, "utf-8")+"&NewPassword=" + URLEncoder.encode(NewPassword, "utf-8"));
		
		
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();

		pullparser.setInput(in, "UTF-8");
		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("SystemStatus".equals(typename)) {
					entity.setSystemStatus(Integer.parseInt(pullparser
							.nextText()));
				}else if ("Status".equals(typename)) {
					entity.setStatus(Integer.parseInt(pullparser
							.nextText()));
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = pullparser.next();
		}
		in.close();
		return entity;
	}
	
	/**
	 * 修改用户信息
	 */  
	public static Entity resetInfoApi(String sessionID, String Name,String Address,String Phone,String Sex,String Birthday,String Subscription)
			throws Exception {
		Entity entity = new Entity();
		
		// These are the same fields getUserInfoApi copies into CTFConfig (Name, Address, Phone,
		// Sex, Birthday, Subscription). This method does not update CTFConfig itself, so a fresh
		// getUserInfoApi call is what refreshes those values.
		InputStream in = CTFHttpService.getHttpService().connectService("http://203.0.113.10/shop/shop-ws/user_updateUserInfo.action"+"?sessionID=" + sessionID+"&Name=" + Name
				+"&Address=" + Address+"&Phone=" + Phone+"&Sex=" + Sex+"&Birthday=" + Birthday+"&Subscription=" + Subscription);
		
		
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();

		pullparser.setInput(in, "UTF-8");
		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("SystemStatus".equals(typename)) {
					entity.setSystemStatus(Integer.parseInt(pullparser
							.nextText()));
				}else if ("Status".equals(typename)) {
					entity.setStatus(Integer.parseInt(pullparser
							.nextText()));
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = pullparser.next();
		}
		in.close();
		return entity;
	}
	
	/**
	 * 注销登录
	 */  
	public static Entity logoutApi(String sessionID)
			throws Exception {
		// Only the two status codes are read. This method does not clear anything in CTFConfig.
		Entity entity = new Entity();
		InputStream in = CTFHttpService.getHttpService().connectService("http://203.0.113.10/shop/shop-ws/user_UserQuit.action"+"?sessionID=" + sessionID);
		// Logging happens only when Constants.debug is set. It logs the stream object itself, not
		// its content, so the reply is still unread when parsing starts.
		if (Constants.debug) {
			Log.i(TAG, "注销用户结果："+in);
		}
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();

		pullparser.setInput(in, "UTF-8");
		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("SystemStatus".equals(typename)) {
					entity.setSystemStatus(Integer.parseInt(pullparser
							.nextText()));
				}else if ("Status".equals(typename)) {
					entity.setStatus(Integer.parseInt(pullparser
							.nextText()));
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = pullparser.next();
		}
		in.close();
		return entity;
	}
	
	/**
	 * 获取优惠券列表
	 * 
	 * @param startIndex 起始位置
	 * @param top 每页显示的条数
	 */
	public static CouponsListResultEntity getCouponsListXml(String startIndex,String top,
			String sessionID) throws Exception {
		// Besides the coupons, the reply carries SystemStatus, RecordCount and a list-level
		// Status.
		CouponsListResultEntity couponsListResultEntity = new CouponsListResultEntity();
		String strUrl = "http://203.0.113.10/shop/shop-ws/user_coupon.action";
		// Same paging contract as the other list calls: StartIndex and Top are passed through as
		// strings.
		strUrl+="?StartIndex="+startIndex+"&Top="+top+"&sessionID="+sessionID;
		InputStream in = CTFHttpService.getHttpService()
				.connectService(strUrl);
		XmlPullParser pullparser = XmlPullParserFactory.newInstance()
				.newPullParser();
		List<CouponsEntity> CouponsList = new ArrayList<CouponsEntity>();
		CouponsEntity couponsEntity = null;
		pullparser.setInput(in, "UTF-8");
		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// 获取系统状态
				if ("SystemStatus"
						.equals(typename)) {
					couponsListResultEntity.setSystemStatus(Integer
							.valueOf(pullparser.nextText()));
				}
				// 获取记录总数
				else if ("RecordCount"
						.equals(typename)) {
					couponsListResultEntity.setRecordCount(Integer
							.parseInt(pullparser.nextText()));
				}
				// 若为item 创建一个CouponsEntity 对象
				else if ("Item".equals(typename)) {
					// A fresh CouponsEntity is opened on each Item, and SN through IsEnd write
					// into it.
					couponsEntity = new CouponsEntity();
				}
				// 查找SN节点
				else if ("SN"
						.equals(typename)) {
					// SN, Denomination, Password, EndTime and IsEnd are all kept as strings
					// exactly as received.
					couponsEntity.setSN(pullparser.nextText());
				}
				// 查找Denomination
				else if ("Denomination"
						.equals(typename)) {
					couponsEntity.setDenomination(pullparser.nextText());
				}
				// 查找Password
				else if ("Password"
						.equals(typename)) {
					couponsEntity
							.setPassword(pullparser.nextText());
				}
				// 查找Endtime
				else if ("EndTime"
						.equals(typename)) {
					couponsEntity.setEndTime(pullparser.nextText());
				}
				// 查找IsEnd
				else if ("IsEnd"
						.equals(typename)) {
					couponsEntity.setIsEnd(pullparser.nextText());
				// 查找status
				}else if ("Status"
						.equals(typename)) {
					// A Status tag always sets the status of the whole list result, never the
					// current coupon's, even when it appears inside an Item.
					couponsListResultEntity.setStatus(Integer
							.parseInt(pullparser.nextText()));
				}
				
				break;
			case XmlPullParser.END_TAG:
				// A coupon joins the list only when its Item closes, and the reference is then
				// cleared.
				if (couponsEntity != null & pullparser.getName().equalsIgnoreCase("Item")) {
					CouponsList.add(couponsEntity);
					couponsEntity = null;
				}
				break;
			}
			event = pullparser.next();
		}
		couponsListResultEntity.setCouponsEntityList(CouponsList);
		in.close();
		return couponsListResultEntity;
	}
	
	/**
	 * 使用优惠券
	 */  
	public static UseCouponsEntity UseCoupinsApi(String sessionID, String Code)
			throws Exception {
		UseCouponsEntity entity = new UseCouponsEntity();
		
		// Code is appended as given. Source=2 is the same constant that getAccountCartApi sends.
		InputStream in = CTFHttpService.getHttpService().connectService("http://203.0.113.10/shop/shop-ws/user_use_coupon.action"+"?sessionID=" + sessionID+"&Code=" + Code+"&Source=2");
		
		
		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();

		pullparser.setInput(in, "UTF-8");
		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("SystemStatus".equals(typename)) {
					entity.setSystemStatus(Integer.parseInt(pullparser
							.nextText()));
				}else if ("Status".equals(typename)) {
					entity.setStatus(Integer.parseInt(pullparser
							.nextText()));
				}else if ("Type".equals(typename)) {
					// Type, Code, TotalProm and Message are stored as strings; TotalProm is the
					// same tag name getAccountCartApi reads into MakeOrderEnity.
					entity.setType(pullparser.nextText());
				}else if ("Code".equals(typename)) {
					entity.setCode(pullparser.nextText());
				}else if ("TotalProm".equals(typename)) {
					entity.setTotalProm(pullparser.nextText());
				}else if ("Message".equals(typename)) {
					entity.setMessage(pullparser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = pullparser.next();
		}
		in.close();
		return entity;
	}

	/**
	 * 摇一摇
	 */
	public static YaoyaoEntity YaoyaoApi(String sessionID)
			throws Exception {
		// Builds one flat entity. There is no Item handling, so if a reply repeated a tag, each
		// occurrence would overwrite the previous value and the last one would win.
		YaoyaoEntity entity = new YaoyaoEntity();

		InputStream in = CTFHttpService.getHttpService().connectService("http://203.0.113.10/shop/shop-ws/pro_rock.action"+"?sessionID=" + sessionID);


		XmlPullParser pullparser = XmlPullParserFactory.newInstance().newPullParser();

		pullparser.setInput(in, "UTF-8");
		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String typename = pullparser.getName();
			switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("SystemStatus".equals(typename)) {
						entity.setSystemStatus(Integer.parseInt(pullparser
								.nextText()));
					}else if ("Status".equals(typename)) {
						entity.setStatus(Integer.parseInt(pullparser
								.nextText()));
					}else if ("Message".equals(typename)) {
						entity.setMessage(pullparser.nextText());
					}else if ("EndTime".equals(typename)) {
						// The timing values EndTime, Interval, HourSpan and MinuteSpan are kept as
						// text; nothing here converts them to numbers or times.
						entity.setEndTime(pullparser.nextText());
					}else if ("Interval".equals(typename)) {
						entity.setInterval(pullparser.nextText());
					}else if ("HourSpan".equals(typename)) {
						entity.setHourSpan(pullparser.nextText());
					}else if ("MinuteSpan".equals(typename)) {
						entity.setMinuteSpan(pullparser.nextText());
					}else if ("Title".equals(typename)) {
						entity.setTitle(pullparser.nextText());
					}else if ("Thumb".equals(typename)) {
						entity.setThumb(pullparser.nextText());
					}else if ("MouldNo".equals(typename)) {
						entity.setMouldNo(pullparser.nextText());
					}else if ("AvailableQty".equals(typename)) {
						entity.setAvailableQty(pullparser.nextText());
					}else if ("RegularPrice".equals(typename)) {
						// All four prices (RegularPrice, VipPrice, PromotionPrice, AlbumPrice)
						// stay strings, so comparing or summing them requires the caller to parse
						// them.
						entity.setRegularPrice(pullparser.nextText());
					}else if ("VipPrice".equals(typename)) {
						entity.setVipPrice(pullparser.nextText());
					}else if ("PromotionPrice".equals(typename)) {
						entity.setPromotionPrice(pullparser.nextText());
					}else if ("AlbumPrice".equals(typename)) {
						entity.setAlbumPrice(pullparser.nextText());
					}else if ("Barcode".equals(typename)) {
						entity.setBarcode(pullparser.nextText());
					}else if ("GoodsId".equals(typename)) {
						entity.setGoodsId(pullparser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
			}
			event = pullparser.next();
		}
		in.close();
		return entity;
	}

}
