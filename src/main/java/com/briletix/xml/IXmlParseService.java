package com.briletix.xml;

import java.io.InputStream;
import java.util.List;

/**
 * 解析xml文件的接口
 */
public interface IXmlParseService {
	/**
	 * 解析文件的方法
	 */
	public abstract List<Object> getPersonsByParseXml(InputStream inputStream,
			String charset) throws Exception;
}
