/*
 * Tests XMLNode merging, keyed updates of child items and serialization, and XSLTransformer
 * writing both to bytes and to a file in a chosen encoding. read parses UTF-8 text and wraps the
 * document's root element in an XMLNode.
 */
package wfc.service.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class XMLTest
{
	private static XMLNode read(String xml) throws Exception
	{
		return new XMLNode(XMLHelper.getDoc(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement());
	}

	@Test
	public void readMergeAndWrite() throws Exception
	{
		XMLNode base = read("<dic><item code=\"1\">一</item><item code=\"2\">二</item><item code=\"3\">三</item></dic>");
		// The change overrides item 2, marks item 3 for removal with remove=y, adds item 4 and
		// carries the attribute ver.
		XMLNode change = read("<dic ver=\"2\"><item code=\"2\">贰</item><item code=\"3\" remove=\"y\"/><item code=\"4\">四</item></dic>");
		base.merge(change);
		assertEquals("贰", base.getSubSingleNodeValue("item", "2"));
		// Items 1, 2 and 4 remain, so the count is 3.
		assertEquals(3, base.getSubNodeList("item").size());
		base.setSubNodeValue("item", "5", "五");
		// Setting the same key twice replaces the value instead of adding a second item, so the
		// count rises from 3 to 4 only once.
		base.setSubNodeValue("item", "5", "伍");
		assertEquals("伍", base.getSubSingleNodeValue("item", "5"));
		assertEquals(4, base.getSubNodeList("item").size());

		// Reparsing the bytes from toXml shows that the merged attribute and the added item are
		// both written out.
		XMLNode again = new XMLNode(XMLHelper.getDoc(new ByteArrayInputStream(base.toXml())).getDocumentElement());
		assertEquals("2", again.getAttrValue("ver"));
		assertEquals("四", again.getSubSingleNodeValue("item", "4"));
	}

	@Test
	public void transform() throws Exception
	{
		String xsl = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:output method=\"text\" encoding=\"UTF-8\"/><xsl:template match=\"/\">名:<xsl:value-of select=\"/a/@n\"/></xsl:template></xsl:stylesheet>";
		// The stylesheet outputs text, so the result is the literal 名: followed by the value of
		// attribute n.
		byte[] out = XSLTransformer.transform(new ByteArrayInputStream("<a n=\"x\"/>".getBytes("UTF-8")), new ByteArrayInputStream(xsl.getBytes("UTF-8")));
		assertEquals("名:x", new String(out, "UTF-8"));

		File file = File.createTempFile("wfc", ".txt");
		// The file variant writes in the given charset, so the file is read back as GBK.
		XSLTransformer.transform(new ByteArrayInputStream("<a n=\"y\"/>".getBytes("UTF-8")), new ByteArrayInputStream(xsl.getBytes("UTF-8")), file.getPath(), "GBK");
		assertTrue(new String(Files.readAllBytes(file.toPath()), "GBK").equals("名:y"));
		file.delete();
	}
}
