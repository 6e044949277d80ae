/*
 * Stores a single Base64 constant whose decoded bytes getImage returns; each call runs the decoder
 * again on the same characters, nothing being kept between calls.
 */
package wfc.service.smas.toolkit.ui.image;

import wfc.service.util.Base64Code;

/**
 * 首页图标
 */
public class IconConsole {
	
	
	private static String code = "R0lGODdhIAAgALMAAAAAAIAAAACAAICAAAAAgIAAgACAgICAgMDAwP8AAAD/AP//AAAA//8A/wD//////ywAAAAAIAAgAAAErfDISau9E5zHu/9g+CDaiJxoqq7rUbJwnLrbCdx4ru/4SJsAg3BILBqFvhfJ4Fgcn8VkbflwQK8GKRDL1dqyTu7RS32Ix4jf9/wkBxcIdjStDD7CciR9GszP1VR4eW5ZZn5Ze1uHQ4R3i42GfoSLeoAAM5goBzMTbmkTnxKhmxdkIqciiScYrBiqMjAKMICwLauge6OtuxQ8vr+/MRscKr21LR3FGcfFyZwSlzARADs=";
    
    
    public static byte[] getImage(){
    	return Base64Code.decode( code.toCharArray() );
    }
    
 }
