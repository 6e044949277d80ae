/*
 * Source of a field's options: a value-to-name map and HTML option markup.
 */
package wfc.service.stat;

import wfc.service.util.OrderedHashMap;

public interface StatOptions
{
	OrderedHashMap toOrderedHashMap();

	String toOptions();
}
