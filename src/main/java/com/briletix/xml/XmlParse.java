/*
 * Turns an XML response byte array into a HashMap, with an integer type code choosing how. Codes 3
 * and 4 hand the bytes as text to Utils.parseMapVersion, and 5 yields an empty map. Every other
 * code is parsed into a DOM and then dispatched: 0 reads version data, 1 passes the raw bytes to
 * Utils.parseXml, and 6 reads gold prices. Failures are logged, and whatever the map holds at that
 * point is returned, so a map comes back on every path.
 */
package com.briletix.xml;

import com.briletix.common.MyLogger;
import com.briletix.common.Utils;
import com.briletix.entity.CtfInfomation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParse {
	private final static MyLogger logger = MyLogger.getLogger();

	/**
	 * Null input returns an empty map without logging.
	 */
	public static HashMap<String, Object> parseXML(byte[] dataXML, int type) {
		if (dataXML == null) {
			return new HashMap<String, Object>();
		}
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		ByteArrayInputStream bin = null;
		try {
			if (type == 3 || type == 4) {
				// new String uses the platform default charset to decode the bytes.
				Utils.parseMapVersion(new String(dataXML), dataMap);
			} else if (type != 5) {
				DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
						.newInstance();
				try {
					// These features switch off external entity loading. If the factory rejects
					// them, parsing goes on with its defaults.
					docBuilderFactory.setFeature(
							"http://xml.org/sax/features/external-general-entities", false);
					docBuilderFactory.setFeature(
							"http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException e) {
					// parser does not support these features
				}
				DocumentBuilder docBuilder = docBuilderFactory
						.newDocumentBuilder();
				bin = new ByteArrayInputStream(dataXML);
				Document doc = docBuilder.parse(bin);
				Element root = doc.getDocumentElement();
				if(root == null){
					return dataMap;
				}
				switch (type) {
				case 0:
					parseInfoVersion(root, dataMap);
					break;
				case 1:
					// The DOM parse above still runs first, so malformed bytes fail there, and the
					// empty map is returned before Utils sees them.
					Utils.parseXml(dataXML, dataMap);
					break;
				case 6:
					parseGoldPrice(root, dataMap);
					break;
				// Other codes, such as 2 or 7, are parsed but add nothing to the map.
				default:
					break;
				}
			}
		} catch (Exception e) {
			logger.e("------------>>>>>parser xml is error" + e);
			e.printStackTrace();
			return dataMap;
		} finally {
			// The finally block runs on every return inside try, so the stream is closed on early
			// exits too.
			if (bin != null) {
				try {
					bin.close();
				} catch (IOException e) {
					logger.e(e);
				}
			}
		}
		// Successful results are logged at error level with the whole map.
		logger.e("------------>>>>>parser xml content " + dataMap);
		return dataMap;
	}

	/**
	 * Reads the type, version and state children of each Version element under root, storing state
	 * under the key "status". Only the first child's node value is used, and empty elements are
	 * skipped. For example, <r><Version><type>1</type><state>ok</state></Version></r> gives
	 * {type=1, status=ok}. A later Version overwrites an earlier one.
	 */
	private static void parseInfoVersion(Element root,
			Map<String, Object> dataMap) {
		NodeList list = root.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node resultNode = list.item(i);
			// If the first child is an element rather than text, getNodeValue gives null, and that
			// null is what gets stored.
			if (resultNode.getNodeType() == Node.ELEMENT_NODE
					&& resultNode.getFirstChild() != null) {
				if ("Version".equals(resultNode.getNodeName())) {
					NodeList itemList = resultNode.getChildNodes();
					for (int j = 0; j < itemList.getLength(); j++) {
						Node itemNode = itemList.item(j);
						if (itemNode.getNodeType() == Node.ELEMENT_NODE
								&& itemNode.getFirstChild() != null) {
							if ("type".equals(itemNode.getNodeName())) {
								dataMap.put("type", itemNode.getFirstChild()
										.getNodeValue());
							} else if ("version".equals(itemNode.getNodeName())) {
								dataMap.put("version", itemNode.getFirstChild()
										.getNodeValue());
							}else if ("state".equals(itemNode.getNodeName())) {
								dataMap.put("status", itemNode.getFirstChild()
										.getNodeValue());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same walk as parseInfoVersion, but over Result children. Keys are stored in lower case
	 * except GoldPriceTz, which keeps its element name.
	 */
	private static void parseGoldPrice(Element root,
			Map<String, Object> dataMap) {
		NodeList list = root.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node resultNode = list.item(i);
			if (resultNode.getNodeType() == Node.ELEMENT_NODE
					&& resultNode.getFirstChild() != null) {
				if ("Result".equals(resultNode.getNodeName())) {
					NodeList itemList = resultNode.getChildNodes();
					for (int j = 0; j < itemList.getLength(); j++) {
						Node itemNode = itemList.item(j);
						if (itemNode.getNodeType() == Node.ELEMENT_NODE
								&& itemNode.getFirstChild() != null) {
							if ("GoldPrice".equals(itemNode.getNodeName())) {
								dataMap.put("goldprice", itemNode
										.getFirstChild().getNodeValue());
							} else if ("GoldBarPrice".equals(itemNode
									.getNodeName())) {
								dataMap.put("goldbarprice", itemNode
										.getFirstChild().getNodeValue());
							} else if ("GoldPriceTz".equals(itemNode
									.getNodeName())) {
								dataMap.put("GoldPriceTz", itemNode
										.getFirstChild().getNodeValue());
							} else if ("PublicDate".equals(itemNode
									.getNodeName())) {
								dataMap.put("publicdate", itemNode
										.getFirstChild().getNodeValue());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Collects status, page and every CtfInfomation child of root. Each item becomes a
	 * CtfInfomation whose fields come from the first text node of its Id, Title, Infocontent, Tag,
	 * Updatetime, Smallpic and Bigpic children.
	 */
	private static void parseInfoList(Element root,
			Map<String, Object> dataMap) {
		
		NodeList list = root.getChildNodes();
		List<CtfInfomation> ctfInfomationList = new ArrayList<CtfInfomation>();
		CtfInfomation ctfInfomation;
		for (int i = 0; i < list.getLength(); i++) {
			Node resultNode = list.item(i);
			if (resultNode.getNodeType() == Node.ELEMENT_NODE
					&& resultNode.getFirstChild() != null) {
				if ("status".equals(resultNode.getNodeName())) {
					dataMap.put("status", resultNode.getFirstChild()
							.getNodeValue());
				} else if ("page".equals(resultNode.getNodeName())) {
					dataMap.put("page", resultNode.getFirstChild()
							.getNodeValue());
				} else if ("CtfInfomation".equals(resultNode.getNodeName())) {
					ctfInfomation = new CtfInfomation();
					NodeList itemList = resultNode.getChildNodes();
					for (int j = 0; j < itemList.getLength(); j++) {
						Node itemNode = itemList.item(j);
						if (itemNode.getNodeType() == Node.ELEMENT_NODE
								&& itemNode.getFirstChild() != null) {
							if ("Id".equals(itemNode.getNodeName())) {
								ctfInfomation.id = itemNode
										.getFirstChild().getNodeValue();
							} else if ("Title".equals(itemNode
									.getNodeName())) {
								ctfInfomation.title = itemNode
										.getFirstChild().getNodeValue();
							} else if ("Infocontent".equals(itemNode
									.getNodeName())) {
								StringBuffer sb = new StringBuffer();
								NodeList nodeList = itemNode.getChildNodes();
								for (int k = 0; k < nodeList.getLength(); k++) {
									nodeList.item(j);
									sb.append(itemNode
											.getFirstChild().getNodeValue());
								}
								ctfInfomation.infocontent  = sb.toString();
							} else if ("Tag".equals(itemNode
									.getNodeName())) {
								ctfInfomation.tag = itemNode
										.getFirstChild().getNodeValue();
							} else if ("Updatetime".equals(itemNode
									.getNodeName())) {
								ctfInfomation.updatetime = itemNode
										.getFirstChild().getNodeValue();
							} else if ("Smallpic".equals(itemNode
									.getNodeName())) {
								ctfInfomation.smallpic = itemNode
										.getFirstChild().getNodeValue();
							}else if ("Bigpic".equals(itemNode
									.getNodeName())) {
								ctfInfomation.bigpic = itemNode.getFirstChild().getNodeValue();
							}
						}
					}
					// An item is added even when none of its child elements matched a known name.
					ctfInfomationList.add(ctfInfomation);
				}
				// Checked inside the loop, so the same list object is put again after each element
				// once it is non-empty; info_list is absent if no item was found.
				if (ctfInfomationList.size() != 0) {
					dataMap.put("info_list", ctfInfomationList);
				}
			}
		}
	}
}
