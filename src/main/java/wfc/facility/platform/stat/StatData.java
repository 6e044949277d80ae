/*
 * Root of a layered statistics tree: value holds the grand total, statDataItemMap holds the
 * first-layer items by name, and statFields holds the layer definitions that tidy reads. tidy
 * fills the tree out after it is built, adding zero-valued items for missing enumerated options
 * and '-' fillers. merge folds a second tree into this one by matching item names layer by layer.
 */
package wfc.facility.platform.stat;

import java.io.Serializable;

import wfc.service.util.OrderedHashMap;

/**
 * 全部的分层统计数据的保存。<br>
 * 由于支持多层次统计，所以此类是嵌套的。<br>
 */
public class StatData implements Serializable {
	private static final long serialVersionUID = -5965673419523415283L;
	
	public double value = 0;
	public StatField[] statFields = null;
	/**
	 * Name of the filler items that tidy adds where a layer has no data.
	 */
	public String emptyStatDataItemName = "-";
	public OrderedHashMap<String, StatDataItem> statDataItemMap = new OrderedHashMap<String, StatDataItem>();
	
	public StatData() {
	}
	
	/**
	 * 规范化统计数据项。<br>
	 * 如果没有子统计项，加上一个子统计项。<br>
	 * 如果统计字段为列举型，按照枚举顺序重新排序、增添选择项中没有出现的统计项。<br>
	 */
	public void tidy() {
		tidy(null, 1);
	}
	
	/**
	 * On each call, map holds the children for layer, whose field is statFields[layer - 1]; the
	 * root call passes null and layer 1, and recursion stops once the last layer is handled.
	 */
	private void tidy(StatDataItem statDataItem, int layer) {
		OrderedHashMap<String, StatDataItem> map = 
			(statDataItem == null) ? statDataItemMap : statDataItem.statDataItemMap;
	
		// && binds tighter than ||, so a filler child is added under an item that has no children
		// and whose field has no options, or under any '-' item, so filler items carry on down the
		// deeper layers.
		if ( (statDataItem != null) &&
				(statFields[layer - 1].statOptions == null && map.size() == 0 || emptyStatDataItemName.equals(statDataItem.name)) ) {
			StatDataItem subStatDataItem = new StatDataItem();
			subStatDataItem.name = emptyStatDataItemName;
			subStatDataItem.value = 0;
			subStatDataItem.layer = layer;
			subStatDataItem.rootStatData = this;
			subStatDataItem.parentStatDataItem = statDataItem;
			map.put(subStatDataItem.name, subStatDataItem);
		
		} else if ( statFields[layer - 1].statOptions != null ) {
			// Children are rebuilt in option order: options a,b,c with data only for b give a(0),
			// b, c(0). Children whose names are not option values are not carried into the new
			// map.
			OrderedHashMap<String, StatDataItem> newMap = new OrderedHashMap<String, StatDataItem>();
			for (int i = 0; i < statFields[layer - 1].statOptions.size(); i++) {
				String value = statFields[layer - 1].statOptions.getValue(i);
				if ( map.containsKey(value) ) {
					newMap.put(value, map.get(value));
				} else {
					StatDataItem subStatDataItem = new StatDataItem();
					subStatDataItem.name = value;
					subStatDataItem.value = 0;
					subStatDataItem.layer = layer;
					subStatDataItem.rootStatData = this;
					subStatDataItem.parentStatDataItem = statDataItem;
					newMap.put(subStatDataItem.name, subStatDataItem);
				}
			}
			if ( statDataItem == null ) {
				statDataItemMap = newMap;
			} else {
				statDataItem.statDataItemMap = newMap;
			}
			map = newMap;
		}
		
		if ( layer == statFields.length ) return;
		for (int i = 0; i < map.size(); i++) {
			StatDataItem subStatDataItem = map.getValue(i);
			tidy(subStatDataItem, layer + 1);
		}
	}

	public void merge(StatData statData2) {
		value += statData2.value;
		for (int i = 0; i < statData2.statDataItemMap.size(); i++){
			StatDataItem statDataItem2 = statData2.statDataItemMap.getValue(i);
			if ( statDataItemMap.containsKey(statDataItem2.name) ) {
				StatDataItem statDataItem1 = statDataItemMap.get(statDataItem2.name);
				mergeStatDataItem(statDataItem1, statDataItem2);
				// A matched item's own value is added after its children are merged. An unmatched
				// item is inserted as it is, so its rootStatData still points to statData2.
				statDataItem1.value += statDataItem2.value; 
			} else {
				statDataItemMap.put(statDataItem2.name, statDataItem2);
			}
		}
	}
	
	private void mergeStatDataItem(StatDataItem statDataItem1, StatDataItem statDataItem2){
		for (int i = 0; i < statDataItem2.statDataItemMap.size(); i++) {
			StatDataItem subStatDataItem2 = statDataItem2.statDataItemMap.getValue(i);
			if ( statDataItem1.statDataItemMap.containsKey(subStatDataItem2.name) ) {
				StatDataItem subStatDataItem1 = statDataItem1.statDataItemMap.get(subStatDataItem2.name);
				mergeStatDataItem(subStatDataItem1, subStatDataItem2);
				subStatDataItem1.value += subStatDataItem2.value;
			} else {
				statDataItem1.statDataItemMap.put(subStatDataItem2.name, subStatDataItem2);
			}
		}
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("\n{");
		for (int i = 0; i < statDataItemMap.size(); i++){
			sb.append(statDataItemMap.getValue(i).toString());
		}
		sb.append("\n}");
		return new String(sb);
	}	
}
