/*
 * Keeps a Base64 constant and returns it decoded from getImage; the text is decoded anew on each
 * call, so callers get the bytes without any shared cache.
 */
package wfc.service.smas.toolkit.ui.image;

import wfc.service.util.Base64Code;

/**
 * 配置部分
 */
public class IconConfig {
	
	
	private static String code = "R0lGODdhIAAgALMAAAAAAIAAAACAAICAAAAAgIAAgACAgICAgMDAwP8AAAD/AP//AAAA//8A/wD//////ywAAAAAIAAgAAAExRDJQ6u9V+qtz/tgKIIHwJ3eqIaUeXZr/BxI+U7y6tUumqsp3iv1YwGOSF8xhujBlqumEliUcoikB0DLZTpxrObs2FVZN9judiuOfmvG0hogd0+1iA8StDW/sXRbKWyDImdPfDUeAANkRwt9H4dgemOBCwOLmJEPk3AhjkeNc1qRnmmgAwulW5sgpzGMAKu0sq9/MrMDA1qqnLAruo+ijbd3I47FZMZXRXsjwFDQuNLTx9Wd1NjMaNshpzfhL29I5ebn6D0RADs=";
    
    
    public static byte[] getImage(){
    	return Base64Code.decode( code.toCharArray() );
    }
    
 }
