package wfc.service.xml;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import wfc.service.exception.InnerException;
import wfc.service.log.Log;

/**
 * <p>Title: XML工具类</p>
 * Documents are parsed and created namespace-aware. Failures are rethrown as unchecked
 * InnerException, except in genXML to a file, which logs and returns false.
 */
public class XMLHelper {

	/**
	 * 新建空文档
	 */
	public static Document newDoc(){
		return newBuilder().newDocument();
	}

	/**
	 * 从输入流读取文档. The stream is not closed here, so the caller still owns it.
	 */
	public static Document getDoc(InputStream is){
		try{
			return newBuilder().parse(is);
		}catch(SAXException ex){
			throw new InnerException(ex);
		}catch(IOException ex){
			throw new InnerException(ex);
		}
	}

	private static DocumentBuilder newBuilder(){
		try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder();
		}catch(ParserConfigurationException ex){
			throw new InnerException(ex);
		}
	}

	/**
	 * 将文档转成指定编码的字节, with an XML declaration naming that encoding.
	 */
	public static byte[] genXML(Document doc, String encoding){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		transform(doc, new StreamResult(baos), encoding, false);
		return baos.toByteArray();
	}

	/**
	 * 将文档以指定编码写入文件. The file is created, or truncated if it already exists; the
	 * directory must exist. Returns false after logging when writing fails.
	 */
	public static boolean genXML(Document doc, String path, String encoding){
		try(FileOutputStream out = new FileOutputStream(path)){
			transform(doc, new StreamResult(out), encoding, false);
			return true;
		}catch(IOException ex){
			Log.error(ex);
		}catch(InnerException ex){
			Log.error(ex);
		}
		return false;
	}

	/**
	 * 将节点转成字符串用于显示, without an XML declaration.
	 */
	public static String show(Node node){
		StringWriter sw = new StringWriter();
		transform(node, new StreamResult(sw), null, true);
		return sw.toString();
	}

	private static void transform(Node node, StreamResult result, String encoding, boolean omitDeclaration){
		try{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			if(encoding != null)
				transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
			if(omitDeclaration)
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			// The JDK serializer indents by adding whitespace inside mixed content and on top of
			// whitespace already in the tree, which would change text (an XSLT template, a docx
			// document.xml) or add blank lines on every save. So only trees without any text beside
			// markup, typically built in memory, are indented; others are written as they are.
			if(isIndentable(node))
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(node), result);
		}catch(TransformerException ex){
			throw new InnerException(ex);
		}catch(TransformerFactoryConfigurationError ex){
			throw new InnerException(ex);
		}
	}

	/**
	 * 判断节点之下是否没有文本与元素混排
	 */
	private static boolean isIndentable(Node node){
		boolean hasMarkup = false;
		boolean hasText = false;
		for(Node child = node.getFirstChild(); child != null; child = child.getNextSibling()){
			switch(child.getNodeType()){
			case Node.ELEMENT_NODE:
				if(!isIndentable(child))
					return false;
				hasMarkup = true;
				break;
			case Node.COMMENT_NODE:
			case Node.PROCESSING_INSTRUCTION_NODE:
				hasMarkup = true;
				break;
			case Node.TEXT_NODE:
			case Node.CDATA_SECTION_NODE:
			case Node.ENTITY_REFERENCE_NODE:
				hasText = true;
				break;
			}
		}
		return !(hasMarkup && hasText);
	}

	/**
	 * 按XPath取第一个节点, or null. Prefixes are those the document declares.
	 */
	public static Node selectSingleNode(Node node, String xpath){
		return (Node)evaluate(node, xpath, XPathConstants.NODE);
	}

	/**
	 * 按XPath取节点列表. Prefixes are those the document declares.
	 */
	public static NodeList selectNodeList(Node node, String xpath){
		return (NodeList)evaluate(node, xpath, XPathConstants.NODESET);
	}

	private static Object evaluate(Node node, String expression, QName returnType){
		try{
			XPath xpath = XPathFactory.newInstance().newXPath();
			xpath.setNamespaceContext(new DocumentNamespaceContext(node));
			return xpath.evaluate(expression, node, returnType);
		}catch(XPathExpressionException ex){
			throw new InnerException(ex);
		}
	}

	/**
	 * Resolves an XPath prefix first through the declarations in scope at the context node, then
	 * through the first declaration of that prefix anywhere in the document.
	 */
	private static class DocumentNamespaceContext implements NamespaceContext {
		private Node node;

		DocumentNamespaceContext(Node node){
			this.node = node;
		}

		public String getNamespaceURI(String prefix){
			if(XMLConstants.XML_NS_PREFIX.equals(prefix))
				return XMLConstants.XML_NS_URI;
			if(XMLConstants.XMLNS_ATTRIBUTE.equals(prefix))
				return XMLConstants.XMLNS_ATTRIBUTE_NS_URI;
			String uri = node.lookupNamespaceURI(prefix);
			if(uri != null)
				return uri;
			Document doc = node.getNodeType() == Node.DOCUMENT_NODE ? (Document)node : node.getOwnerDocument();
			NodeList list = doc.getElementsByTagName("*");
			for(int i = 0 ; i < list.getLength() ; i++){
				Element element = (Element)list.item(i);
				Attr attr = element.getAttributeNode(XMLConstants.XMLNS_ATTRIBUTE + ":" + prefix);
				if(attr != null)
					return attr.getValue();
				if(prefix.equals(element.getPrefix()) && element.getNamespaceURI() != null)
					return element.getNamespaceURI();
			}
			return XMLConstants.NULL_NS_URI;
		}

		public String getPrefix(String namespaceURI){
			return null;
		}

		public Iterator<String> getPrefixes(String namespaceURI){
			return Collections.<String>emptyList().iterator();
		}
	}

	/**
	 * 取直接子元素, in document order.
	 */
	public static Element[] getChildElements(Element element){
		List<Element> list = new ArrayList<Element>();
		for(Node child = element.getFirstChild(); child != null; child = child.getNextSibling()){
			if(child.getNodeType() == Node.ELEMENT_NODE)
				list.add((Element)child);
		}
		return list.toArray(new Element[list.size()]);
	}

	/**
	 * 取第一个指定名称的直接子元素, or null.
	 */
	public static Element getChildElementByTagName(Element element, String tagName){
		for(Node child = element.getFirstChild(); child != null; child = child.getNextSibling()){
			if(child.getNodeType() == Node.ELEMENT_NODE && tagName.equals(child.getNodeName()))
				return (Element)child;
		}
		return null;
	}

	/**
	 * 取第一个指定名称且属性等于指定值的直接子元素, or null. An element without the attribute
	 * never matches.
	 */
	public static Element getElementByAttributeValue(Element parent, String tagName, String attrName, String attrValue){
		Element[] element = getChildElements(parent);
		for(int i = 0 ; i < element.length ; i++){
			Attr attr = element[i].getAttributeNode(attrName);
			if(tagName.equals(element[i].getNodeName()) && attr != null && attr.getValue().equals(attrValue))
				return element[i];
		}
		return null;
	}

	/**
	 * 取元素自身的文本: its direct text and CDATA children joined, "" when there are none.
	 */
	public static String getOwnText(Element element){
		StringBuffer sb = new StringBuffer("");
		for(Node child = element.getFirstChild(); child != null; child = child.getNextSibling()){
			if(isText(child))
				sb.append(child.getNodeValue());
		}
		return sb.toString();
	}

	/**
	 * 设置元素自身的文本, replacing its direct text and CDATA children. Null leaves no text.
	 */
	public static void setOwnText(Element element, String text){
		replaceOwnText(element, text == null ? null : element.getOwnerDocument().createTextNode(text));
	}

	/**
	 * 以CDATA段设置元素自身的文本, replacing its direct text and CDATA children. Null leaves no
	 * text.
	 */
	public static void setOwnCDATASection(Element element, String text){
		replaceOwnText(element, text == null ? null : element.getOwnerDocument().createCDATASection(text));
	}

	/**
	 * The new node takes the place of the first own text node; the other own text nodes are
	 * removed. Without own text, it is appended.
	 */
	private static void replaceOwnText(Element element, Node newNode){
		Node first = null;
		Node child = element.getFirstChild();
		while(child != null){
			Node next = child.getNextSibling();
			if(isText(child)){
				if(first == null)
					first = child;
				else
					element.removeChild(child);
			}
			child = next;
		}
		if(first == null){
			if(newNode != null)
				element.appendChild(newNode);
		}else if(newNode == null){
			element.removeChild(first);
		}else{
			element.replaceChild(newNode, first);
		}
	}

	private static boolean isText(Node node){
		return node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE;
	}
}
