/*
 * Splits optionString at the first '|' into an option class name and a URL, builds that class by
 * reflection with only the class name as its optionString, and serves name lookups and the URL.
 */
package wfc.service.smas.util.options;

import javax.servlet.http.HttpServletRequest;

import wfc.service.log.Log;
import wfc.service.util.StringHelper;

//URL方式实现的用户自定义选择项获取类
public class SMASUrlOptions  {
 	
 	private SMASBaseOptions options = null;
 	private String url=null;
 	
 	public SMASUrlOptions(String optionString,HttpServletRequest request) {
		try{
			// Example: "a.b.MyOptions|/list.jsp" gives class a.b.MyOptions and URL "/list.jsp".
			// With no '|', substring throws, the error is logged, and both fields stay null; url
			// is only set once the class is built.
			int pos = optionString.indexOf("|");
			String className=optionString.substring(0,pos);
			Class[] clazz={String.class,HttpServletRequest.class};
			Object[] obj={className,request};
			options=(SMASBaseOptions)Class.forName(className).getConstructor(clazz).newInstance(obj);
			url=optionString.substring(pos+1);
		}catch(Exception e){
			Log.error(e);
		}
	}

 	public String getName(String value) {
 		String name = options.getName(value);
 		return name == null ? "" : name; // options.getName 已转义
 	}
 	
 	public String getUrl(){
 		return url;
 	}

 }
