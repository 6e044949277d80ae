/*
 * Builds diagnostic text for a request and escapes strings for HTML. show walks request parameters
 * and attributes, session data, application attributes, cookies, headers and connection details
 * into one tab-indented report; getHTMLReference puts a string into a small XML document and runs
 * it through an XSLT stylesheet built in code, letting the HTML serializer do the escaping.
 */
package wfc.service.web;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

import wfc.service.xml.XMLHelper;
import wfc.service.xml.XSLTransformer;

/**
 * <p>web工具类</p>
 */
public class WebDebug {
	/**
	 * 返回所有请求、会话、服务器、请求头、客户端信息
	 * @param request HttpServletRequest
	 * @return String
	 */
	public static String show(HttpServletRequest request) {
		StringBuffer sb = new StringBuffer("\n");
		
		sb.append("request\n");
		
		Enumeration<?> parameterNames = request.getParameterNames();
		while(parameterNames.hasMoreElements()){
			String strName = (String)parameterNames.nextElement();
			String strValue = "";
			
			String[] strValues = request.getParameterValues(strName);
			// Joins all values with ', ' and the substring drops the trailing separator: values a
			// and b give 'a, b, ' then 'a, b'.
			for(int i=0; i<strValues.length; i++){
				strValue += strValues[i] + ", ";
			}
			strValue = strValue.substring(0, strValue.length() - 2);
			
			sb.append("\t" + strName + " = " + strValue + "\n");
		}
		
		sb.append("request-attribute\n");
		
		Enumeration<?> requestAttributeNames = request.getAttributeNames();
		while(requestAttributeNames.hasMoreElements()){
			String strName = (String)requestAttributeNames.nextElement();
			// Appending an empty string prints a null attribute as 'null' instead of failing.
			String strValue = request.getAttribute(strName) + "";
			
			sb.append("\t" + strName + " = " + strValue + "\n");
		}
		
		sb.append("session\n");
		
		// getSession() with no argument creates a session when the request has none, so this call
		// can start one.
		HttpSession session = request.getSession();
		sb.append("\t" + "Id = " + session.getId() + "\n");
		sb.append("\t" + "CreationTime = " + new Date(session.getCreationTime()) + "\n");
		sb.append("\t" + "LastAccessedTime = " + new Date(session.getLastAccessedTime()) + "\n");
		Enumeration<?> sessionAttributeNames = session.getAttributeNames();
		while(sessionAttributeNames.hasMoreElements()){
			String strName = (String)sessionAttributeNames.nextElement();
			String strValue = session.getAttribute(strName) + "";
			
			sb.append("\t" + strName + " = " + strValue + "\n");
		}
		
		sb.append("application\n");
		
		ServletContext application = session.getServletContext();
		sb.append("\t" + "ServerInfo = " + application.getServerInfo() + "\n");
		Enumeration<?> applicationAttributeNames = application.getAttributeNames();
		while(applicationAttributeNames.hasMoreElements()){
			String strName = (String)applicationAttributeNames.nextElement();
			String strValue = application.getAttribute(strName) + "";
			
			sb.append("\t" + strName + " = " + strValue + "\n");
		}
		
		sb.append("cookie\n");
		
		// getCookies returns null when the request carries no cookies.
		Cookie[] cookie = request.getCookies();
		if(cookie != null){
			for(int i=0; i<cookie.length; i++){
				String strName = cookie[i].getName();
				String strValue = cookie[i].getValue();
	
				sb.append("\t" + strName + " = " + strValue + "\n");
			}
		}
		
		sb.append("request-header\n");
		
		Enumeration<?> headerNames = request.getHeaderNames();
		while(headerNames.hasMoreElements()){
			String strHead = (String)headerNames.nextElement();
			// A header sent several times gets one line per value.
			Enumeration<?> headerValues = request.getHeaders(strHead);
			while(headerValues.hasMoreElements()){  
				String strValue = (String)headerValues.nextElement();
				
				sb.append("\t" + strHead + " = " + strValue + "\n");
			}
		}
		
		sb.append("request-info\n");
		
		sb.append("\t" + "ContentType = " + request.getContentType() + "\n");
		sb.append("\t" + "ContentLength = " + request.getContentLength() + "\n");
		
		sb.append("\t" + "Protocol = " + request.getProtocol() + "\n");
		sb.append("\t" + "RemoteAddr = " + request.getRemoteAddr() + "\n");
		sb.append("\t" + "RemoteHost = " + request.getRemoteHost() + "\n");
		sb.append("\t" + "RemoteUser = " + request.getRemoteUser() + "\n");
		sb.append("\t" + "ContextPath = " + request.getContextPath() + "\n");
		sb.append("\t" + "RequestURI = " + request.getRequestURI() + "\n");
		
		return new String(sb);
	}


	/**
	 * 替换掉特殊的 HTML 标记，与 replaceHTMLSymbol 方法不同，此方法依靠 XSLT 转换实现
	 * @param str String
	 * @return String
	 */
	public static String getHTMLReference(String str){
		// The input string becomes the only text node under a reference element, so serializing it
		// escapes markup as XML text.
		Document xmlDoc = XMLHelper.newDoc();
		Element referenceElement = xmlDoc.createElement("reference");
		xmlDoc.appendChild(referenceElement);
		Text referenceText = xmlDoc.createTextNode(str);
		referenceElement.appendChild(referenceText);
		
		InputStream xmlIs = new ByteArrayInputStream(XMLHelper.genXML(xmlDoc, "UTF-8"));
		Document xsltDoc = XMLHelper.newDoc();
		
		Element stylesheetElement = xsltDoc.createElement("xsl:stylesheet");
		stylesheetElement.setAttribute("version", "1.0");
		// The XSLT namespace is declared as a plain attribute; it is written out in the serialized
		// bytes, which the transformer parses afresh.
		stylesheetElement.setAttribute("xmlns:xsl", "http://www.w3.org/1999/XSL/Transform");
		xsltDoc.appendChild(stylesheetElement);
		
		Element outputElement = xsltDoc.createElement("xsl:output");
		// The html output method escapes the text's special characters when writing it: a<b comes
		// out as a&lt;b.
		outputElement.setAttribute("method", "html");
		outputElement.setAttribute("version", "1.0");
		outputElement.setAttribute("encoding", "GBK");
		stylesheetElement.appendChild(outputElement);
		
		Element templateElement = xsltDoc.createElement("xsl:template");
		templateElement.setAttribute("match", "/");
		stylesheetElement.appendChild(templateElement);
		
		Element valueofElement = xsltDoc.createElement("xsl:value-of");
		// value-of '.' on the root yields the document's whole text content, which is the original
		// string.
		valueofElement.setAttribute("select", ".");
		templateElement.appendChild(valueofElement);
		
		InputStream xsltIs = new ByteArrayInputStream(XMLHelper.genXML(xsltDoc, "UTF-8"));
	
		// Decodes with GBK to match the encoding named in xsl:output.
		return new String(XSLTransformer.transform(xmlIs, xsltIs), java.nio.charset.Charset.forName("GBK")); // 输出按 GBK 编码
	}
}
