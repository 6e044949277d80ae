/*
 * Extracts the text of an XML document by walking its elements from the root and appending the
 * value of each text and CDATA node, with whitespace merged by StringHelper.mergeSpace. Attributes
 * and comments are not collected. Both entry points parse the input with XMLHelper and then call
 * the same recursive walk.
 */
package wfc.service.search;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import wfc.service.exception.InnerException;
import wfc.service.util.StringHelper;
import wfc.service.xml.XMLHelper;

/**
 * Xml Parser
 */

public class XmlParser extends IParser {

  public String parseFromContent(String content) {
    Document doc = XMLHelper
        .getDoc(new ByteArrayInputStream(content.getBytes()));
    return parse(doc);
  }

  public String parseFromFile(String filename) {
    try {
      Document doc = XMLHelper.getDoc(new FileInputStream(filename));
      return parse(doc);
    } catch (FileNotFoundException ex) {
      throw new InnerException(ex);
    }

  }

  private String parse(Document doc) {
    StringBuffer sb = new StringBuffer("");
    Element element = doc.getDocumentElement();
    parse(element, sb);
    return new String(sb);
  }

  private void parse(Element element, StringBuffer sb) {
    // An element with no children adds nothing.
    if (!element.hasChildNodes()) {
      return;
    }
    NodeList nl = element.getChildNodes();
    for (int i = 0; i < nl.getLength(); i++) {
      Node node = nl.item(i);
      // Child elements are processed before the loop moves on, so text keeps document order. No
      // separator is added between pieces taken from different nodes.
      if (node.getNodeType() == Node.ELEMENT_NODE) {
        Element elementChild = (Element) node;
        parse(elementChild, sb);
      }
      if (node.getNodeType() == Node.TEXT_NODE ||
          node.getNodeType() == Node.CDATA_SECTION_NODE) {
        sb.append(StringHelper.mergeSpace(node.getNodeValue()));
      }
    }
  }

}
