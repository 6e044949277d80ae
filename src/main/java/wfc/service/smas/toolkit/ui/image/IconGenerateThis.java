/*
 * Exposes a Base64 constant as bytes via getImage, which feeds the characters to the decoder each
 * time it is called rather than keeping the result.
 */
package wfc.service.smas.toolkit.ui.image;

import wfc.service.util.Base64Code;

/**
 * 生成某个工作流或数据定义及其依赖内容
 */
public class IconGenerateThis {
	
	private static String code = "R0lGODdhIAAgALMAAAAAAIAAAACAAICAAAAAgIAAgACAgICAgMDAwP8AAAD/AP//AAAA//8A/wD//////ywAAAAAIAAgAAAEihDJSau9OOvN+wZgKI4jBzxoqq4pwHwPI8ss68J1jt7aqee8zGlGjDGMs0cQ4/vZXj0j8pgsLi9Np+pqGRad3EpWu4MKyaswxUsltqXqyZgcl3iReLfSzERv+VhTVXlHdQhzWoZsSYQ0in4tgF1SelWOkmKQZTiQiiSfJJgVbqSlMh6oqaqrrK0eEQA7";

    
    public static byte[] getImage(){
    	return Base64Code.decode( code.toCharArray() );
    }
    
 }
