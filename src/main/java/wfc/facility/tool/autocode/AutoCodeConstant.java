/*
 * Helpers for the code generator: resolving the configured folder for table description XML files,
 * and truncating strings to a size.
 */
package wfc.facility.tool.autocode;

import java.io.File;

import wfc.service.config.Config;
import wfc.service.exception.InnerException;
import wfc.service.util.StringHelper;

public class AutoCodeConstant {
	/**
	 * Throws InnerException when the key is not configured. Otherwise it creates the folder if it
	 * is absent, on every call, so callers can write into it directly.
	 */
	public static String getTableXmlPath(){
		String path = Config.get("autocode.table.xml.path");
		if(path==null){
			throw new InnerException("未配置 autocode.table.xml.path");
		}
		(new File(path)).mkdirs();
		return path;
	}
	/**
	 * 按字节数截取子串
	 * @param s
	 * @param size
	 * @param unicode
	 * @return
	 */
	public static String substringBySize(String s, int size,boolean unicode){
		// With unicode set, the limit counts characters rather than bytes, and a null string is
		// returned as it is.
		if(unicode){
			if(s!=null){
				if(s.length()>size){
					return s.substring(0,size);
				}else{
					return s;
				}
			}else{
				return s;
			}
		}else{
			if(StringHelper.realLength(s)>size){
				StringBuffer sb = new StringBuffer("");
				int n=0;
				// Bytes are counted in the platform default charset, and the loop stops before the
				// first character that would pass size. For example, size 3 on two characters of 2
				// bytes each keeps only the first.
				for(int i=0;i<s.length();i++){
					String ch = s.substring(i,i+1);
					n += ch.getBytes().length;
					if(n>size){
						break;
					}
					sb.append(ch);
				}
				return new String(sb);
			}else{
				return s;
			}
		}
	}
	/**
	 * 按字节数截取子串
	 * @param s
	 * @param size
	 * @return String
	 */
	public static String substringBySize(String s, int size){
		return AutoCodeConstant.substringBySize(s,size,false);
	}
}
