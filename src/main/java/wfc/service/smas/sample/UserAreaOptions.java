/*
 * Option source whose init returns null instead of a map of entries, and whose getName returns the
 * value it is given unchanged.
 */
package wfc.service.smas.sample;

import javax.servlet.http.HttpServletRequest;

import wfc.service.smas.util.options.SMASBaseOptions;
import wfc.service.util.OrderedHashMap;

public class UserAreaOptions extends SMASBaseOptions {

	public UserAreaOptions(String option, HttpServletRequest request) {
	}
	
	public OrderedHashMap init(String option, HttpServletRequest request) {
		return null;
	}
	
	
	public String getName(String value) {
		return value;
	}

}
