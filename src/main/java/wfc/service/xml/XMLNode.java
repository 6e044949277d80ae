/*
 * Holds an XML element as a mutable tree of a name, a text value, attribute pairs and child nodes.
 * The tree is built either empty (named "xml") or recursively from a DOM Element. The lookup and
 * setter methods search only the direct children by name, some also matching a "code" attribute,
 * and the setters append a new child when none matches. merge overlays another tree onto this one,
 * and toXml serializes the tree through a StAX writer to UTF-8 bytes. The attribute and child
 * lists are created lazily by their getters, so the methods read them through the getters rather
 * than the fields.
 */
package wfc.service.xml;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import wfc.service.log.Log;

public class XMLNode implements Serializable {
	private static final long serialVersionUID = -7665792634725423802L;

	/**
	 * 节点名称
	 */
	private String name;
	
	/**
	 * 节点文本值
	 */
	private String value;
	
	/**
	 * 节点属性列表
	 */
	private List<XMLAttr> attrList;
	
	/**
	 * 子节点列表
	 */
	private List<XMLNode> nodeList;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return the attrList
	 */
	public List<XMLAttr> getAttrList() {
		// Creating the list on first access means callers never receive null, even after
		// setAttrList(null).
		if(attrList == null)
			attrList = new ArrayList<XMLAttr>();
		return attrList;
	}

	/**
	 * @param attrList the attrList to set
	 */
	public void setAttrList(List<XMLAttr> attrList) {
		this.attrList = attrList;
	}

	/**
	 * @return the nodeList
	 */
	public List<XMLNode> getNodeList() {
		if(nodeList == null)
			nodeList = new ArrayList<XMLNode>();
		return nodeList;
	}

	/**
	 * @param nodeList the nodeList to set
	 */
	public void setNodeList(List<XMLNode> nodeList) {
		this.nodeList = nodeList;
	}

	/**
	 *构造函数 
	 */
	public XMLNode() {
		this.setName("xml");
	}
	
	/**
	 *构造函数 
	 */
	public XMLNode(Element rootElement) {
		// Copies the DOM element's name and attributes, then either its text or its child
		// elements, recursing once per child element.
		this.name = rootElement.getNodeName();

		List<XMLAttr> attrList = this.getAttrList();
		NamedNodeMap map = rootElement.getAttributes();
		for(int i = 0 ; i < map.getLength() ;i++) {
			Attr attr = (Attr)map.item(i);
			XMLAttr xAttr = new XMLAttr();
			xAttr.setName(attr.getName());
			xAttr.setValue(attr.getValue());
			attrList.add(xAttr);
		}
		
		List<XMLNode> nodeList = this.getNodeList();
		Element[] element = XMLHelper.getChildElements(rootElement);
		
		// Text is kept only for leaf elements, so <a>x<b/></a> gives node a a null value and one
		// child b; the "x" is dropped.
		if(element.length == 0){
			value = XMLHelper.getOwnText(rootElement);
		}else{
			for(int i = 0 ; i < element.length ; i++){
				nodeList.add(new XMLNode(element[i]));
			}
		}
	}
	
	/*==========================================================================
	 * Attr操作
	 *========================================================================*/
	public String getAttrValue(String attrName) {
		// Returns the value of the first attribute with that name, or null when none exists; a
		// null attrName throws NullPointerException.
		for(XMLAttr xmlAttr : this.getAttrList()) {
			if(attrName.equals(xmlAttr.getName())){
				return xmlAttr.getValue();
			}
		}
		return null;
	}
	
	/**
	 * An existing attribute is updated in place, keeping its position; only an unknown name is
	 * appended at the end.
	 */
	public void setAttrValue(String attrName ,String attrValue) {
		for(XMLAttr xmlAttr : this.getAttrList()) {
			if(attrName.equals(xmlAttr.getName())){
				xmlAttr.setValue(attrValue);
				return;
			}
		}
		XMLAttr xmlAttr = new XMLAttr();
		xmlAttr.setName(attrName);
		xmlAttr.setValue(attrValue);
		this.getAttrList().add(xmlAttr);
	}
	
	/*==========================================================================
	 * Node操作
	 *========================================================================*/
	public XMLNode getSubSingleNode(String nodeName){
		// Searches direct children only and returns the first match in list order.
		for(XMLNode xmlNode : this.getNodeList()) {
			if(nodeName.equals(xmlNode.getName())){
				return xmlNode;
			}
		}
		return null;
	}
	
	public XMLNode getSubSingleNode(String nodeName, String codeName){
		// Children without a "code" attribute never match, because codeName.equals(null) is false.
		for(XMLNode xmlNode : this.getNodeList()) {
			if(nodeName.equals(xmlNode.getName())
			&& codeName.equals(xmlNode.getAttrValue("code"))){
				return xmlNode;
			}
		}
		return null;
	}
	
	public List<XMLNode> getSubNodeList(String nodeName) {
		List<XMLNode> list = new ArrayList<XMLNode>();
		// The returned list is new, but it holds the live child nodes rather than copies.
		for(XMLNode xmlNode : this.getNodeList()) {
			if(nodeName.equals(xmlNode.getName())){
				list.add(xmlNode);
			}
		}
		return list;
	}

	public String getSubSingleNodeValue(String nodeName){
		for(XMLNode xmlNode : this.getNodeList()) {
			if(nodeName.equals(xmlNode.getName())){
				return xmlNode.getValue();
			}
		}
		return null;
	}
	
	public String getSubSingleNodeValue(String nodeName, String codeName){
		for(XMLNode xmlNode : this.getNodeList()) {
			if(nodeName.equals(xmlNode.getName())
			&& codeName.equals(xmlNode.getAttrValue("code"))){
				return xmlNode.getValue();
			}
		}
		return null;
	}
	
	public List<String> getSubNodeValueList(String nodeName) {
		List<String> list = new ArrayList<String>();
		for(XMLNode xmlNode : this.getNodeList()) {
			if(nodeName.equals(xmlNode.getName())){
				list.add(xmlNode.getValue());
			}
		}
		return list;
	}
	
	public void addSubNode(XMLNode xmlNode){
		this.getNodeList().add(xmlNode);		
	}
	
	public XMLNode setSubNodeValue(String nodeName ,String nodeValue) {
		// Updates the first child with this name, or appends a new one, and returns the affected
		// node either way.
		for(XMLNode xmlNode : this.getNodeList()) {
			if(nodeName.equals(xmlNode.getName())){
				xmlNode.setValue(nodeValue);
				return xmlNode;
			}
		}
		XMLNode xmlNode = new XMLNode();
		xmlNode.setName(nodeName);
		xmlNode.setValue(nodeValue);
		this.getNodeList().add(xmlNode);
		return xmlNode;
	}
	
	public XMLNode setSubNodeValue(String nodeName, String codeName, String nodeValue) {
		// A child created here carries the "code" attribute, so a later call with the same name
		// and code finds and updates it.
		for(XMLNode xmlNode : this.getNodeList()) {
			if(nodeName.equals(xmlNode.getName())
			&& codeName.equals(xmlNode.getAttrValue("code"))){
				xmlNode.setValue(nodeValue);
				return xmlNode;
			}
		}
		XMLNode xmlNode = new XMLNode();
		xmlNode.setName(nodeName);
		xmlNode.setAttrValue("code", codeName);
		xmlNode.setValue(nodeValue);
		this.getNodeList().add(xmlNode);
		return xmlNode;
	}
	
	/*==========================================================================
	 * 特殊操作
	 *========================================================================*/
	public void merge(XMLNode xmlNode) {
		// The value is always replaced, even when the incoming value is null.
		this.setValue(xmlNode.getValue());
		
		List<XMLAttr> attrList1 = this.getAttrList();
		List<XMLAttr> attrList2 = xmlNode.getAttrList();
		// Attributes match by name; unmatched incoming XMLAttr objects are added by reference, so
		// both trees then share them.
		for(XMLAttr a2 : attrList2) {
			boolean exist = false;
			for(XMLAttr a1 : attrList1) {
				if(a2.getName().equals(a1.getName())) {
					a1.setValue(a2.getValue());
					exist = true;
					break;
				}
			}
			if(exist == false)
				attrList1.add(a2);
		}
		
		List<XMLNode> nodeList1 = this.getNodeList();
		List<XMLNode> nodeList2 = xmlNode.getNodeList();
		// Children match when their names are equal and their codes are either both absent or
		// equal. An incoming child with a "remove" attribute deletes its match; otherwise the
		// match is merged recursively. Because unmatched children are appended while the loop
		// runs, two incoming code-less "item" children with no existing "item" give one appended
		// node, and the second merges into it.
		for(XMLNode n2 : nodeList2) {
			boolean exist = false;
			for(XMLNode n1 : nodeList1) {
				String code1 = n1.getAttrValue("code");
				String code2 = n2.getAttrValue("code");
				if(n2.getName().equals(n1.getName())
				&& ((code2 == null && code1 == null) || (code2 != null && code2.equals(code1)))) {
					if(n2.getAttrValue("remove") != null){
						// The break that follows ends iteration over nodeList1 right after this
						// removal, so the list is not iterated again after being modified.
						nodeList1.remove(n1);
					}else{
						n1.merge(n2);
					}
					exist = true;
					break;
				}
			}
			// An unmatched incoming child is appended as is, including any "remove" attribute it
			// carries.
			if(exist == false)
				nodeList1.add(n2);
		}
	}
	
	/**
	 * Writes the XML declaration, this node and its subtree, then returns the UTF-8 bytes. On a
	 * factory or stream error it logs and returns null, so callers must check for null.
	 */
	public byte[] toXml(){
		try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			XMLOutputFactory xmlof = XMLOutputFactory.newInstance();
			XMLStreamWriter xmlw = xmlof.createXMLStreamWriter(baos, "UTF-8");
			xmlw.writeStartDocument();
			
			toXml(xmlw);
			
			xmlw.writeEndDocument();
			xmlw.flush();
			xmlw.close();
			return baos.toByteArray();
		}catch(FactoryConfigurationError ex) {
			Log.error(ex);
		}catch(XMLStreamException ex){
			Log.error(ex);
		}
		return null;
	}
	
	private void toXml(XMLStreamWriter xmlw) throws XMLStreamException {
		// The order is attributes, then text, then children: StAX accepts attributes only directly
		// after the start element.
		xmlw.writeStartElement(name);
		
		for(XMLAttr xmlAttr : this.getAttrList()){
			xmlw.writeAttribute(xmlAttr.getName(), xmlAttr.getValue());
		}
		
		if(value != null)
			xmlw.writeCharacters(value);
		
		for(XMLNode xmlNode : this.getNodeList()){
			xmlNode.toXml(xmlw);
		}

		xmlw.writeEndElement();
	}
	
	@Override
	public String toString(){
		// Produces a debug dump: "[name, value]", then one "(attr, value)" line per attribute,
		// then the children depth-first without indentation, with CRLF line ends.
		StringBuffer sb = new StringBuffer("");
		sb.append("["+name+", "+value+"]\r\n");
		for(XMLAttr xmlAttr : this.getAttrList()){
			sb.append("("+xmlAttr.getName()+", "+xmlAttr.getValue()+")\r\n");
		}
		for(XMLNode xmlNode : this.getNodeList()){
			sb.append(xmlNode.toString());
		}
		return sb.toString();
	}
}
