/*
 * Converts a StatData tree to and from a DOM document. toXml writes a stat-data root carrying the
 * total, one field element per stat field with its options, then nested item elements mirroring
 * the tree. fromXml reads the same shape back, rebuilding fields, options and items and linking
 * every item to its parent and to the new StatData. Row and column spans are not stored, so the
 * HTML extractors recompute them after loading.
 */
package wfc.facility.platform.stat;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import wfc.service.xml.XMLHelper;

public class StatExtractorXml
{
	public Document toXml(StatData statData)
	{
		Document doc = XMLHelper.newDoc();
		
		Element statDataElement = doc.createElement("stat-data");
		statDataElement.setAttribute("value", String.valueOf(statData.value)); 
		doc.appendChild(statDataElement);
		
		if(statData.statFields != null)
		{
			for(int i=0; i<statData.statFields.length; i++)
			{
				Element fieldElement = doc.createElement("field");
				fieldElement.setAttribute("name", statData.statFields[i].fieldName);
				fieldElement.setAttribute("desc", statData.statFields[i].fieldDesc);
				fieldElement.setAttribute("data-type", String.valueOf(statData.statFields[i].dataType));
				fieldElement.setAttribute("datetime-type", String.valueOf(statData.statFields[i].datetimeType));
				statDataElement.appendChild(fieldElement);
				
				if(statData.statFields[i].statOptions != null)
				{
					for(int j=0; j<statData.statFields[i].statOptions.size(); j++)
					{
						Element optionElement = doc.createElement("option");
						// Each option is fetched by index and only its value is written, not its
						// key.
						optionElement.setAttribute("value", statData.statFields[i].statOptions.get(j));
						fieldElement.appendChild(optionElement);
					}
				}
			}
		}
		
		for(int i=0; i<statData.statDataItemMap.size(); i++)
		{
			StatDataItem statDataItem = statData.statDataItemMap.getValue(i);
			Element itemElement = newItemElement(doc, statDataItem);
			statDataElement.appendChild(itemElement);
		}
		
		return doc;
	}
	
	private Element newItemElement(Document doc, StatDataItem statDataItem)
	{
		Element itemElement = doc.createElement("item");
		itemElement.setAttribute("name", statDataItem.name); 
		itemElement.setAttribute("value", String.valueOf(statDataItem.value));
		itemElement.setAttribute("layer", String.valueOf(statDataItem.layer)); 
		
		// Children are nested inside their parent's element, so the XML depth follows the tree
		// depth.
		for(int i=0; i<statDataItem.statDataItemMap.size(); i++)
		{
			Element subItemElement = newItemElement(doc, statDataItem.statDataItemMap.getValue(i));
			itemElement.appendChild(subItemElement);
		}
		
		return itemElement;
	}
	
	public StatData fromXml(Document doc)
	{
		StatData statData = new StatData();
		Element statDataElement = doc.getDocumentElement();
		// Numbers were written with String.valueOf, so parseDouble reads them back; a missing
		// attribute comes back from getAttribute as an empty string and makes the parse throw
		// NumberFormatException.
		statData.value = Double.parseDouble(statDataElement.getAttribute("value"));
		// getElementsByTagName matches descendants at any depth; toXml places every field directly
		// under the root.
		NodeList fieldNodeList = statDataElement.getElementsByTagName("field");
		statData.statFields = new StatField[fieldNodeList.getLength()];
		for(int i=0; i<fieldNodeList.getLength(); i++)
		{
			Element fieldElement = (Element)fieldNodeList.item(i);
			statData.statFields[i] = new StatField(fieldElement.getAttribute("name"), fieldElement.getAttribute("desc"));
			statData.statFields[i].dataType = Integer.parseInt(fieldElement.getAttribute("data-type"));
			statData.statFields[i].datetimeType = Integer.parseInt(fieldElement.getAttribute("datetime-type"));
			
			NodeList optionNodeList = fieldElement.getElementsByTagName("option");
			// The option value is used as both key and value, so a reloaded field maps each label
			// to itself. statOptions is assigned only inside the loop, so a field with no option
			// elements keeps it null and getFieldValue then returns raw values.
			StatOptions statOptions = new StatOptions();
			for(int j=0; j<optionNodeList.getLength(); j++)
			{
				Element optionElement = (Element)optionNodeList.item(j);
				String value = optionElement.getAttribute("value");
				statOptions.put(value, value);
				statData.statFields[i].statOptions = statOptions;
			}
		}
		
		NodeList itemNodeList = XMLHelper.selectNodeList(statDataElement, "item");
		for(int i=0; i<itemNodeList.getLength(); i++)
		{
			Element itemElement = (Element)itemNodeList.item(i);
			StatDataItem statDataItem = newStatDataItem(statData, itemElement);
			// Top-level items get no parent, and the tree renderer relies on that to skip their
			// share-of-parent cell.
			statDataItem.parentStatDataItem = null;
			statData.statDataItemMap.put(statDataItem.name, statDataItem);
		}
		
		return statData;
	}
	
	private StatDataItem newStatDataItem(StatData statData, Element itemElement)
	{
		StatDataItem statDataItem = new StatDataItem();
		statDataItem.name = itemElement.getAttribute("name");
		statDataItem.value = Double.parseDouble(itemElement.getAttribute("value"));
		statDataItem.layer = Integer.parseInt(itemElement.getAttribute("layer"));
		statDataItem.rootStatData = statData;
	
		// Each nested item is built recursively, linked back to this item and the shared StatData,
		// then keyed by name in this item's child map.
		NodeList subItemNodeList = XMLHelper.selectNodeList(itemElement, "item");
		for(int i=0; i<subItemNodeList.getLength(); i++)
		{
			Element subItemElement = (Element)subItemNodeList.item(i);
			StatDataItem subStatDataItem = newStatDataItem(statData, subItemElement);
			subStatDataItem.rootStatData = statData;
			subStatDataItem.parentStatDataItem = statDataItem;
			statDataItem.statDataItemMap.put(subStatDataItem.name, subStatDataItem);
		}
		
		return statDataItem;
	}
	
}
