/*
 * Holds a statistic definition: a name, an SQL text, lists of condition and result field
 * descriptions, and an optional calculated field. The constructor reads these from an XML stream,
 * and toXML writes the same layout back as bytes. In that layout the stat root holds sql,
 * conditions/condition, results/result and calculate-field, and each condition or result has a
 * field and an optional options element.
 */
package wfc.service.stat;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import wfc.service.xml.XMLHelper;

/**
 * 统计描述
 * 
 */
public class StatDesc {
	public String name;
	public String sql;
	/**
	 * Holds FieldDesc entries in document order.
	 */
	public ArrayList conditionList = new ArrayList();
	public ArrayList resultList = new ArrayList();
	/**
	 * Stays null when there is no calculate-field element, and toXML then writes none.
	 */
	public String calculateField = null;

	/**
	 * A field description. type defaults to "string" and merge to "common". Only results read or
	 * write merge, and the two options fields stay null unless an options element is present.
	 */
	public static class FieldDesc {
		public String name = null;
		public String type = "string";
		public String merge = "common";
		public String desc = null;
		public String optionsType = null;
		public String optionsDesc = null;
	}

	// 从输入流中构造
	public StatDesc(InputStream is) {
		Document doc = XMLHelper.getDoc(is);
		Element rootElement = doc.getDocumentElement();
		this.name = rootElement.getAttribute("name");

		Element sqlElement = XMLHelper.getChildElementByTagName(rootElement, "sql");
		this.sql = XMLHelper.getOwnText(sqlElement);

		Element conditionsElement = XMLHelper.getChildElementByTagName(rootElement, "conditions");
		// Every element returned is treated as a condition, because its tag name is not checked.
		Element[] conditionElement = XMLHelper.getChildElements(conditionsElement);
		for (int i = 0; i < conditionElement.length; i++) {
			Element fieldElement = XMLHelper.getChildElementByTagName(conditionElement[i], "field");
			FieldDesc fieldDesc = new FieldDesc();
			fieldDesc.name = XMLHelper.getOwnText(fieldElement);
			// hasAttribute tells a missing type from an empty one, and only a missing one falls
			// back to "string".
			fieldDesc.type = fieldElement.hasAttribute("type") ? fieldElement.getAttribute("type") : "string";
			// A missing desc reads as an empty string, so desc is not null after parsing.
			fieldDesc.desc = fieldElement.getAttribute("desc");
			Element optionsElement = XMLHelper.getChildElementByTagName(conditionElement[i], "options");
			if (optionsElement != null) {
				fieldDesc.optionsType = optionsElement.getAttribute("type");
				fieldDesc.optionsDesc = XMLHelper.getOwnText(optionsElement);
			}
			conditionList.add(fieldDesc);
		}

		Element resultsElement = XMLHelper.getChildElementByTagName(rootElement, "results");
		Element[] resultElement = XMLHelper.getChildElements(resultsElement);
		for (int i = 0; i < resultElement.length; i++) {
			Element fieldElement = XMLHelper.getChildElementByTagName(resultElement[i], "field");
			FieldDesc fieldDesc = new FieldDesc();
			fieldDesc.name = XMLHelper.getOwnText(fieldElement);
			fieldDesc.type = fieldElement.hasAttribute("type") ? fieldElement.getAttribute("type") : "string";
			// Only result fields carry a merge attribute, and a missing one keeps "common".
			fieldDesc.merge = fieldElement.hasAttribute("merge") ? fieldElement.getAttribute("merge") : "common";
			fieldDesc.desc = fieldElement.getAttribute("desc");
			Element optionsElement = XMLHelper.getChildElementByTagName(resultElement[i], "options");
			if (optionsElement != null) {
				fieldDesc.optionsType = optionsElement.getAttribute("type");
				fieldDesc.optionsDesc = XMLHelper.getOwnText(optionsElement);
			}
			resultList.add(fieldDesc);
		}

		Element calculateFieldElement = XMLHelper.getChildElementByTagName(rootElement, "calculate-field");
		if (calculateFieldElement != null) {
			this.calculateField = XMLHelper.getOwnText(calculateFieldElement);
		}
	}

	/**
	 * Leaves name, sql and calculateField null and both lists empty.
	 */
	public StatDesc() { // 默认构造

	}

	// 转成XML字节
	public byte[] toXML() {
		Document doc = XMLHelper.newDoc();
		Element statElement = doc.createElement("stat"); // root
		statElement.setAttribute("name", this.name);
		doc.appendChild(statElement);

		Element sqlElement = doc.createElement("sql");
		// A CDATA section lets SQL with characters like < or & be written without escaping.
		XMLHelper.setOwnCDATASection(sqlElement, this.sql);
		statElement.appendChild(sqlElement);

		Element conditionsElement = doc.createElement("conditions");
		for (int i = 0; i < this.conditionList.size(); i++) {
			FieldDesc desc = (FieldDesc) this.conditionList.get(i);
			Element conditionElement = doc.createElement("condition");

			Element fieldElement = doc.createElement("field");
			fieldElement.setAttribute("desc", desc.desc);
			fieldElement.setAttribute("type", desc.type);
			XMLHelper.setOwnText(fieldElement, desc.name);
			conditionElement.appendChild(fieldElement);

			// An options element is written only when both its type and its text are set, as the
			// constructor would have read them.
			if (desc.optionsType != null && desc.optionsDesc != null) {
				Element optionsElement = doc.createElement("options");
				optionsElement.setAttribute("type", desc.optionsType);
				XMLHelper.setOwnText(optionsElement, desc.optionsDesc);
				conditionElement.appendChild(optionsElement);
			}
			conditionsElement.appendChild(conditionElement);
		}
		statElement.appendChild(conditionsElement);

		Element resultsElement = doc.createElement("results");
		for (int i = 0; i < this.resultList.size(); i++) {
			FieldDesc desc = (FieldDesc) this.resultList.get(i);
			Element resultElement = doc.createElement("result");

			Element fieldElement = doc.createElement("field");
			fieldElement.setAttribute("desc", desc.desc);
			fieldElement.setAttribute("type", desc.type);
			// Conditions get no merge attribute, matching the constructor, which reads merge for
			// results only.
			fieldElement.setAttribute("merge", desc.merge);
			XMLHelper.setOwnText(fieldElement, desc.name);
			resultElement.appendChild(fieldElement);

			if (desc.optionsType != null && desc.optionsDesc != null) {
				Element optionsElement = doc.createElement("options");
				optionsElement.setAttribute("type", desc.optionsType);
				XMLHelper.setOwnText(optionsElement, desc.optionsDesc);
				resultElement.appendChild(optionsElement);
			}
			resultsElement.appendChild(resultElement);
		}
		statElement.appendChild(resultsElement);

		if (this.calculateField != null) {
			Element calculateFieldElement = doc.createElement("calculate-field");
			XMLHelper.setOwnText(calculateFieldElement, this.calculateField);
			statElement.appendChild(calculateFieldElement);
		}
		return XMLHelper.genXML(doc, "UTF-8");
	}
	
}
