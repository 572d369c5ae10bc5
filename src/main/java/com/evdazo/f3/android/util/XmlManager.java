/*
 * Reads DOM elements: finds a direct child element by tag name, and returns an element's text with
 * surrounding whitespace trimmed.
 */
package com.evdazo.f3.android.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML 结点读取工具
 */
public class XmlManager {

	/** 取得名为 name 的第一个子元素，没有时返回 null */
	public static Element getChildElement(Element parent, String name) {
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			// Only direct children are scanned, text and comment nodes fail the node-type check,
			// and the first match in document order wins.
			if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
				return (Element) node;
			}
		}
		return null;
	}

	/** 取得元素的文本 */
	public static String getText(Element element) {
		return element.getTextContent().trim();
	}
}
