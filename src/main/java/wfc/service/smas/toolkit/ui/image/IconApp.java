/*
 * Keeps one image as Base64 text and hands it out as raw bytes.
 */
package wfc.service.smas.toolkit.ui.image;

import wfc.service.util.Base64Code;

/**
 * 程序图标（原图缺失，此处为 32x32 空白透明占位图）
 */
public class IconApp {
	
	
	private static String code = "R0lGODlhIAAgAPAAAP///wAAACH5BAEAAAAALAAAAAAgACAAQAg1AAEIHEiwoMGDCBMqXMiwocOHECNKnEixosWLGDNq3Mixo8ePIEOKHEmypMmTKFOqXMlSZEAAOw==";
    
    
    public static byte[] getImage(){
    	// Decodes again on every call, so each caller gets a fresh array.
    	return Base64Code.decode( code.toCharArray() );
    }
    
 }
