/*
 * Returns the decoded bytes of a single Base64 constant from getImage, decoding anew on every call
 * with no result kept between calls.
 */
package wfc.service.smas.toolkit.ui.image;

import wfc.service.util.Base64Code;

/**
 * 备份某个工作流或数据定义及其依赖内容
 */
public class IconSaveThis {
	
	
	private static String code = "R0lGODdhIAAgALMAAAAAAIAAAACAAICAAAAAgIAAgACAgICAgMDAwP8AAAD/AP//AAAA//8A/wD//////ywAAAAAIAAgAAAEkxDJSau9OOvNu79HKI4k8CEH8qia+R3r2p6pPL/27ZEhAPCuXYnXow0fsFGwQxQhRUtO8/GEGpulCXZbzKKYRFM2BQailDCqes3motWsHMVHr9t96ThrkwhoiygxenIWAX4SVoGCLE0ZiTBnSnc/JH8HLmlrKpMAbDaPbBOeVI6AeScWgJFublGcr6+osrO0tbYnEQA7";
    
    
    public static byte[] getImage(){
    	return Base64Code.decode( code.toCharArray() );
    }
    
 }
