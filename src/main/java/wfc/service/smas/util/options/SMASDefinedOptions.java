/*
 * Wraps an option class named by optionString: the class is loaded by reflection and built through
 * its (String, HttpServletRequest) constructor, getting the same optionString, and all calls are
 * passed to it.
 */
package wfc.service.smas.util.options;

import javax.servlet.http.HttpServletRequest;

import wfc.service.log.Log;
import wfc.service.stat.StatOptions;
import wfc.service.util.OrderedHashMap;
import wfc.service.util.StringHelper;

//用户自行定义的数据源选择类
public class SMASDefinedOptions implements SMASOptions,StatOptions {
 	
 	private SMASBaseOptions options = null;
 	
 	public SMASDefinedOptions(String optionString,HttpServletRequest request) {
		// The named class must extend SMASBaseOptions and have a public constructor taking
		// (String, HttpServletRequest); any error is logged and options is left null.
		try{
			Class[] clazz={String.class,HttpServletRequest.class};
			Object[] obj={optionString,request};
			options=(SMASBaseOptions)Class.forName(optionString).getConstructor(clazz).newInstance(obj);
		}catch(Exception e){
			Log.error(e);
		}
	}

 	public String getName(String value) {
 		String name = options.getName(value);
 		return name == null ? "" : name; // options.getName 已转义
 	}

 	public String toOptions() {
 		return options.toOptions();
 	}

 	/**
 	 * Reads the wrapped object's field directly, giving the same map its toOrderedHashMap would.
 	 */
 	public OrderedHashMap toOrderedHashMap() {
 		return options.ohm;
 	}
 }
