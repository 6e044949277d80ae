/*
 * Holds one constant Base64 text and hands out its decoded bytes through getImage, decoding again
 * on every call with nothing cached.
 */
package wfc.service.smas.toolkit.ui.image;

import wfc.service.util.Base64Code;

/**
 * 分支操作帮助
 */
public class IconAbout {
	
	
	private static String code = "R0lGODdhIAAgALMAAAAAAIAAAACAAICAAAAAgIAAgACAgICAgMDAwP8AAAD/AP//AAAA//8A/wD//////ywAAAAAIAAgAAAExBDJSau9OKPBuf4Ut4yjB2bD8qjsOpxX+swPMJMAHKo04LeLnG5Dm/lsrOBQVjwCB8ITk3YAHFarBVQ3wDaxrC0sNQIDgNooiAxuh9WgM+lRvZLEOgA7+MPi82QLdXdwMA56ZS1Qh0MIDjWBJGkPjIY9IiVQNJUfj1Q+HUdFnBcAnlRGPhI2o4UUpkUHVQ+rPq1xp3Q1qqwzpBqwM7K0CLa+rhnBu6LHjcWnzJTIuEWb0yfKzc4Vyr/bq4/e3+DX3+XjOhEAOw==";
    
    
    public static byte[] getImage(){
    	return Base64Code.decode( code.toCharArray() );
    }
    
 }
