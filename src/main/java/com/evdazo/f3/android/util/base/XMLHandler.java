/*
 * Builds request XML from key/value pairs and reads fixed result fields from parsed response
 * documents. initPostXML wraps each ContentValues entry in a child of a Request root element,
 * while handlerDefaultNode calls handlerNodeByTagName to copy the first Result and ResultDesc
 * texts into a Response.
 */
package com.evdazo.f3.android.util.base;

import android.content.ContentValues;
import android.util.Xml;

import com.evdazo.f3.android.util.Response;

import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class XMLHandler {

	// respose 相关定义
	private static final String RESPONSE_RESULT = "Result";
	private static final String RESPONSE_NOTICE = "ResultDesc";

	
	/**
	 * 初始化post数据
	 * 
	 * @param values
	 * @return
	 */
	public static String initPostXML(ContentValues values) {
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			xmlSerializer.setOutput(writer);
			
			// The declaration is written with UTF-8 encoding and standalone set to true.
			xmlSerializer.startDocument("UTF-8", true);
			xmlSerializer.startTag("", "Request");
			// Each key becomes an element name and its value's toString becomes the text, so key
			// "id" with value 5 gives <id>5</id>.
			for(Map.Entry<String, Object> entry : values.valueSet()){
				xmlSerializer.startTag("", entry.getKey());
				xmlSerializer.text(entry.getValue().toString());
				xmlSerializer.endTag("", entry.getKey());
			}
			xmlSerializer.endTag("", "Request");
			xmlSerializer.endDocument();
		} catch (Exception e) {
			// Serializer errors are rethrown unchecked.
			throw new RuntimeException(e);
		}
		return writer.toString();
	}
	
	public static String initPostXML(List<?> dataList) {
		return null;
	}

	public static void handlerDefaultNode(Document doc, Response response) {
		String result = handlerNodeByTagName(doc, RESPONSE_RESULT);
		// Success is set only for "1" or "true" in any case after trimming; a missing Result gives
		// "" and so false.
		if (result.trim().equalsIgnoreCase("1") || result.trim().equalsIgnoreCase("true"))
			response.setResult(true);
		else
			response.setResult(false);
		response.setNotice(handlerNodeByTagName(doc, RESPONSE_NOTICE));
	}

	public static String handlerNodeByTagName(Document doc, String name) {
		NodeList nl = doc.getElementsByTagName(name);
		if (nl != null && nl.getLength() > 0) {
			// Only the first matching element's first child value is read; an element with no
			// children gives "".
			return nl.item(0).getChildNodes().item(0) != null ? nl.item(0)
					.getChildNodes().item(0).getNodeValue() : "";
		} else
			return "";
	}
}
