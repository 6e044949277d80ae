/*
 * Keeps one Base64 constant that getImage turns into bytes; every call decodes the whole text
 * again, so no decoded result is stored in the class.
 */
package wfc.service.smas.toolkit.ui.image;

import wfc.service.util.Base64Code;

/**
 * 帮助图标
 */
public class IconHelp {
	
	
	private static String code = "R0lGODdhIAAgALMAAAAAAIAAAACAAICAAAAAgIAAgACAgICAgMDAwP8AAAD/AP//AAAA//8A/wD//////ywAAAAAIAAgAAAEoBDJSau9OOvNu/9gKFIFMGoF0pSnlTZrwbbIu8ayOb7FMRyy4OzzOiyOx4Ew57E1gLLkUrdx4qLKIBWlgq0GyEU2l6p2vcnBOAc0ewvvJRu4rQRhcPBae+gPXQFQV3IAfXQoPQhQcnOHiAcTi0KFfnUXBYEPmg+Kk301lhhBCJucdJCgIaOlihJ/IKuarqGwMqSpNBOTuS60vL/AwcLDGBEAOw==";
    
    
    public static byte[] getImage(){
    	return Base64Code.decode( code.toCharArray() );
    }
    
 }
