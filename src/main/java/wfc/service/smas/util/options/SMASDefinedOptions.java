package wfc.service.smas.util.options;

import javax.servlet.http.HttpServletRequest;

import wfc.service.log.Log;
import wfc.service.stat.StatOptions;
import wfc.service.util.OrderedHashMap;
import wfc.service.util.StringHelper;

//用户自行定义的数据源选择类
public class SMASDefinedOptions implements SMASOptions,StatOptions {
 	
 	private SMASBaseOptions options = null;
 	
 	static	Class stringClass;
 	static	Class httpServletRequestClass;

 	public SMASDefinedOptions(String optionString,HttpServletRequest request) {
		try{
			// The subclass must have a (String, HttpServletRequest) constructor.
			Class[] clazz={stringClass==null?
					(stringClass=loadClass("java.lang.String")):stringClass,
					httpServletRequestClass==null?
					(httpServletRequestClass = loadClass("javax.servlet.http.HttpServletRequest")):
						httpServletRequestClass
			};
			Object[] obj={optionString,request};
			// The option string serves as the class name and is also passed to the constructor. On
			// failure the error is only logged and options stays null.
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

 	public OrderedHashMap toOrderedHashMap() {
 		return options.ohm;
 	}
		
 	static Class loadClass(String className){
 		try{
 			return Class.forName(className);
 		}catch(ClassNotFoundException  e){
 			// Turns the checked exception into an error.
 			throw new NoClassDefFoundError(e.getMessage());
 		}
 	}
 }
