/*
 * Builds multi-line text dumps of arrays, collections, maps, dictionaries, enumerations, exception
 * stack traces and public field values, and finds where a class's .class file sits on the
 * classpath. The container overloads of show return null for null input. They also start the text
 * with a newline, put each item on its own line and end with an extra newline, so every dump is
 * set off by blank lines. The where overloads load the class by name, then ask it for its own
 * class file as an absolute resource, reporting a missing class through Log.error and a missing
 * resource as a message string.
 */
package wfc.service.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

/**
 * <h3>debug tools</h3>
 * <p>提供调试信息的实用类</p>
 */

public class Debug {

/*	make source collection such as array and collection	*/	
	
	public static String show(Object[] obj){
		if(obj==null)return null;
		// Items are joined by string concatenation, so a null item prints as "null" and does not
		// throw; for example {"a", null} gives "\na\nnull\n\n".
		StringBuffer sb=new StringBuffer("\n");
		for(int i=0; i<obj.length; i++)
			sb.append(obj[i]+"\n");
		sb.append("\n");
		return new String(sb);
	}
	
	public static String show(AbstractCollection<?> c){
		if(c==null)return null;
		StringBuffer sb=new StringBuffer("\n");
		Iterator<?> iterator=c.iterator();
		while(iterator.hasNext())
			sb.append(iterator.next()+"\n");
		sb.append("\n");
		return new String(sb);
	}
	
	public static String show(AbstractMap<?, ?> m){
		if(m==null)return null;
		StringBuffer sb=new StringBuffer("\n");
		Iterator<?> iterator=m.entrySet().iterator();
		while(iterator.hasNext()){
			// The cast is needed because the iterator is declared with a wildcard element type.
			Map.Entry<?, ?> entry=(Map.Entry<?, ?>) iterator.next();
			String strName=entry.getKey()+"";
			String strValue=entry.getValue()+"";
			sb.append(strName+" = "+strValue+"\n");
		}
		sb.append("\n");
		return new String(sb);
	}
		
	public static String show(Dictionary<?, ?> d){
		if(d==null)return null;
		StringBuffer sb=new StringBuffer("\n");
		Enumeration<?> e=d.keys();
		while(e.hasMoreElements()){
			Object obj=e.nextElement();
			String strName=obj+"";
			// Each value is fetched again by its key, and its text comes from concatenation, so a
			// value printed as null reads "null".
			String strValue=d.get(obj)+"";
			sb.append(strName+" = "+strValue+"\n");
		}
		sb.append("\n");
		return new String(sb);
	}
	
	public static String show(Enumeration<?> enu){
		if(enu==null)return null;
		StringBuffer sb=new StringBuffer("\n");
		// This drains the enumeration, so a second call with the same enumeration yields only
		// "\n\n".
		while(enu.hasMoreElements()){
			Object obj=enu.nextElement();
			sb.append(obj+"\n");
		}
		sb.append("\n");
		return new String(sb);
	}
	
/*	make source exception	*/
	
	public static String show(Throwable e){
		if(e==null)return null;
		StringWriter sw=new StringWriter();
		PrintWriter pw=new PrintWriter(sw);
		// The trace is written into an in-memory writer, and its buffer becomes the result, so
		// nothing reaches the console.
		e.printStackTrace(pw);
		return new String(sw.getBuffer());
	}
	
/* make source class and class defined field */
	
	public static String showFields(Object obj){
		// Unlike the show overloads there is no null guard here, so a null argument fails at
		// getClass with a NullPointerException.
		StringBuffer sb=new StringBuffer("\n");
		sb.append("Class type = "+obj.getClass().getName()+"\n");
		// getFields returns only public fields, inherited ones included; private and protected
		// state never appears in the dump.
		Field[] fields=obj.getClass().getFields();
		for(int i=0; i<fields.length; i++){
			try{
				sb.append(fields[i].getName()+" = "+fields[i].get(obj)+" ["+fields[i].getType().getName()+"]"+"\n");
			}
			catch(IllegalAccessException ex){
				// An unreadable field is reported on standard error and skipped, so the rest of
				// the dump is still built.
				ex.printStackTrace();
			}
			catch(IllegalArgumentException ex){
				ex.printStackTrace();
			}
		}
		sb.append("\n");
		return new String(sb);
	}

/*	show class address in classpath */

	public static String where(Class<?> clazz){
		if(clazz==null)return null;
		return where(clazz.getName());
	}
	
	public static String where(String className){
		if(className==null)return null;
		Class<?> clazz=null;
		try{
			// Class.forName loads and initializes the class; a name it cannot resolve is logged
			// and turned into a null result.
			clazz=Class.forName(className);
		}
		catch(ClassNotFoundException ex){
			Log.error(ex);
			return null;
		}
		// For example "java.lang.String" becomes "/java/lang/String.class"; the leading slash
		// makes getResource resolve from the classpath root and not from the class's own package.
		if(!className.startsWith("/"))className="/"+className;
		className=className.replace('.', '/');
		className=className+".class";
		URL classUrl=clazz.getResource(className);
		// For a class inside a jar this is the jar URL's path part, which includes the entry after
		// the "!" separator.
		if(classUrl!=null)return classUrl.getFile();
		return className+" 不存在于 classpath 中";
	}
}
