package com.beltezo.android.commonandroid.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SHCommonXmlUtilityTest {

	private static final String RSS = "<rss><channel><title>Apps</title>"
			+ "<item><title>One</title><description>First app</description></item>"
			+ "<item><title>Two</title></item></channel></rss>";

	@Test
	public void aStringOrStreamIsParsedAndReadByPath() {
		Document doc = SHCommonXmlUtility.parstXml(RSS);
		assertEquals("Apps", SHCommonXmlUtility.getXmlValue(doc, "rss/channel/title"));

		Document fromStream = SHCommonXmlUtility.parstXml(new ByteArrayInputStream(RSS.getBytes()));
		Element item = SHCommonXmlUtility.getXmlNode(fromStream, "channel/item");
		assertEquals("One", SHCommonXmlUtility.getXmlValue(item, "title"));
		assertEquals("First app", SHCommonXmlUtility.getXmlValue(item, "item/description"));
	}

	@Test
	public void pathRules() {
		Document doc = SHCommonXmlUtility.parstXml(RSS);
		// the root's name may lead the path or be left out
		assertSame(SHCommonXmlUtility.getXmlNode(doc, "rss/channel"), SHCommonXmlUtility.getXmlNode(doc, "channel"));
		// the first child of that name is taken, and only children are searched
		assertEquals("One", SHCommonXmlUtility.getXmlValue(doc, "channel/item/title"));
		assertEquals("", SHCommonXmlUtility.getXmlValue(doc, "title"));
		// a missing step gives no node and an empty value
		assertNull(SHCommonXmlUtility.getXmlNode(doc, "channel/missing/title"));
		assertEquals("", SHCommonXmlUtility.getXmlValue(doc, "channel/missing/title"));
		assertNull(SHCommonXmlUtility.getXmlNode((Document) null, "rss"));
	}

	@Test
	public void aNodesTextIsFlattenedLevelByLevel() {
		Document doc = SHCommonXmlUtility.parstXml("<a>x<b>y<c>z</c></b>w</a>");
		assertEquals("xwyz", SHCommonXmlUtility.xmlToString(doc));
		assertEquals("xwyz", SHCommonXmlUtility.xmlToString("<a>x<b>y<c>z</c></b>w</a>"));
		// what does not parse comes back as it is
		assertNull(SHCommonXmlUtility.parstXml("not <xml"));
		assertEquals("not <xml", SHCommonXmlUtility.xmlToString("not <xml"));
	}
}
