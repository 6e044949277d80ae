/*
 * Builds options from a comma-separated list of name=value items, mapping each value to its name
 * in list order.
 */
package wfc.service.smas.util.options;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import wfc.service.util.OrderedHashMap;
import wfc.service.util.StringHelper;

//枚举数据源选择项
public class SMASEnumOptions extends SMASBaseOptions {
	public SMASEnumOptions(String optionString, HttpServletRequest request) {
		super(optionString, request);
	}

	public OrderedHashMap init(String optionString,	HttpServletRequest request) {
		OrderedHashMap ohm = new OrderedHashMap();
		ArrayList al = StringHelper.split(optionString, ',');
		for (int i = 0; i < al.size(); i++) {
			String temp = (String) al.get(i);
			// Splits at the first '=', so the value may contain '=' but the name cannot; an item
			// without '=' makes substring throw. Example: "Male = 1" gives key "1", name "Male".
			int pos = temp.indexOf("=");
			String name = temp.substring(0, pos).trim();
			String value = temp.substring(pos + 1, temp.length()).trim();
			ohm.put(value, name);
		}
		return ohm;
	}

}
