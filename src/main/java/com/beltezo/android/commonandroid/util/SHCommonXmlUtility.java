/*
 * Parses XML text or a stream into a DOM Document, with external general and parameter entities
 * switched off where the parser supports it, and reads values out of that tree. Lookups take a
 * slash-separated path of element names and walk it one direct child at a time from the root
 * element. The element found is turned into the joined text of all text nodes beneath it. Parse
 * and lookup failures are printed and returned as null, which the value helpers turn into an empty
 * string.
 */
package com.beltezo.android.commonandroid.util;

import java.io.InputStream;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

public class SHCommonXmlUtility {

	/*
	 * @Description: 解析返回xml
	 */
	public static Document parstXml(String xml) {
		// Stays null when parsing throws, so callers get null for malformed input rather than an
		// exception.
		Document doc = null;
		try {
			// The text is already decoded, so it is read as characters and the encoding that the
			// XML declaration names is not applied a second time.
			InputSource inputSource = new InputSource(new StringReader(xml));
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// Runs before newDocumentBuilder because the factory applies its features to the
			// builders it creates afterwards.
			disableExternalEntities(factory);
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(inputSource);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return doc;
	}

	/*
	 * @Description: 解析返回xml
	 */
	public static Document parstXml(InputStream inputStream) {
		Document doc = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			disableExternalEntities(factory);
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return doc;
	}

	/* 关闭外部实体解析，解析器不支持时忽略 */
	private static void disableExternalEntities(DocumentBuilderFactory factory) {
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 解析器不支持这些特性
		}
	}

	/* 转换xml成为String字串 */
	public static String xmlToString(Document doc) {
		return xmlToString(doc.getDocumentElement());
	}

	/*
	 * @Description: 该方法是采用广度优先得到的string节点
	 */
	public static String xmlToString(Node root) {
		// Walks breadth-first, using the Vector as a queue that grows while it is read: each
		// node's children are appended behind it, and the loop ends once every descendant has been
		// visited. Only Text nodes add output, so the result is in level order, not document
		// order; for <a>x<b>y</b>z</a> it is "xzy".
		if (root != null) {
			StringBuffer sBuffer = new StringBuffer();
			Vector<Node> nodeTA = new Vector<Node>();
			Node node;
			nodeTA.add(root);
			for (int i = 0; i < nodeTA.size(); i++) {
				node = nodeTA.elementAt(i);
				appendToStringBuffer(sBuffer, node);
				for (int j = 0; j < node.getChildNodes().getLength(); j++) {
					nodeTA.add(node.getChildNodes().item(j));
				}
			}
			return sBuffer.toString();
		} else {
			return "";
		}
	}

	/**
	 * A null string is skipped, so the text "null" is never appended.
	 */
	static void appendToStringBuffer(StringBuffer buf, String tag) {
		if (tag != null)
			buf.append(tag);
	}

	static void appendToStringBuffer(StringBuffer buf, Node node) {
		// CDATASection extends Text, so CDATA content counts as well; elements and comments add
		// nothing of their own.
		if (node instanceof Text)
			appendToStringBuffer(buf, ((Text) node).getData());
	}

	/**
	 * Appends nothing. Overloads are chosen by static type, so the Node-typed call in xmlToString
	 * goes to the Node overload even when the node is a Document.
	 */
	static void appendToStringBuffer(StringBuffer buf, Document node) {
	}

	public static String xmlToString(String localResponse) {
		/* 这里判断是否为正确的xml串 */
		Document doc = parstXml(localResponse);
		// "<a>hi</a>" gives "hi"; "plain" fails to parse, so doc is null, strTem is "", and
		// "plain" is returned unchanged. Well-formed XML with no text also returns the input
		// unchanged.
		String strTem = doc == null ? "" : xmlToString(doc);
		return strTem.length() > 0 ? strTem : localResponse;
	}

	public static Element getXmlNode(Document doc, String keyString) {
		Element el = null;
		if (doc == null) {
			return el;
		}
		el = doc.getDocumentElement();
		return getXmlNode(el, keyString);
	}

	public static Element getXmlNode(Element doc, String keyString) {
		String[] nodeName = null;
		/* 对访问路经进行检查 */
		try {
			/* 计算xml中要取值的项 */
			nodeName = keyString.split("/");
			// "/" splits into zero parts and takes this path, so the method returns null.
			if (nodeName.length < 1)
				throw new Exception("访问路径不对头，请检查");
			boolean hasRootTag = false;
			// The root name at the start of the path is optional: with root element "resp", both
			// "resp/code" and "code" look up the child "code".
			if (doc.getNodeName().equals(nodeName[0])) {// 表示我们输入的路径有这个根节点
				hasRootTag = true;
			}
			Element node = doc;
			// A missing step makes getElementWithTag return null, and a later step on that null
			// throws into the catch, so either way the result is null.
			for (int i = hasRootTag ? 1 : 0; i < nodeName.length; i++) {
				node = getElementWithTag(node, nodeName[i]);
			}

			return node;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Element getElementWithTag(Element node, String tag) {
		NodeList nodeList = node.getChildNodes();
		// Only direct children are checked, and the first element with a matching name wins, so
		// later siblings with the same name are never reached.
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node temnode = nodeList.item(i);
			if (temnode instanceof Element
					&& temnode.getNodeName().equals(tag)) {
				return (Element) temnode;
			}
		}
		return null;
	}

	public static String getXmlValue(Document doc, String keyString) {
		Element temElement = getXmlNode(doc, keyString);
		return getXmlNodeValue(temElement);
	}

	public static String getXmlValue(Element node, String keyString) {
		Element temElement = getXmlNode(node, keyString);
		return getXmlNodeValue(temElement);
	}

	public static String getXmlNodeValue(Node node) {
		// A missing node yields "", so callers cannot tell it apart from an element that has no
		// text.
		return node == null ? "" : xmlToString(node);
	}
}
