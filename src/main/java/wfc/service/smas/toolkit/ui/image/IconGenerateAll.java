/*
 * Carries one Base64 constant and exposes it only through getImage, which decodes the full text on
 * every call instead of holding a decoded copy.
 */
package wfc.service.smas.toolkit.ui.image;

import wfc.service.util.Base64Code;

/**
 * 生成所有的目录、数据表单和工作流
 */
public class IconGenerateAll {
	
	private static String code = "R0lGODdhIAAgALMAAAAAAIAAAACAAICAAAAAgIAAgACAgICAgMDAwP8AAAD/AP//AAAA//8A/wD//////ywAAAAAIAAgAAAEpBDJSau9OOstgf9gGHLAY55oegLkw7yvqn5aKd9myWY2LuseTAlGdDGMsIdOebj0fKkloGkZHovJopRaeUJXSqYTGYNux99oeIpOg3VcivVKpBvX4qobddbHsn9aa3ETXml9XWRZSHeIcntveYl1R4yCcG17joV3dZYxmx2QOYOZbqEIIqqqpRcHhl+YQqu0HpKusGaEVbW0uxYHwcLDxMQcxxoRADs=";
    

    public static byte[] getImage(){
    	return Base64Code.decode( code.toCharArray() );
    }
    
    
 }
