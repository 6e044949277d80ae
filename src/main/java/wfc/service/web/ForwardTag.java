package wfc.service.web;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import wfc.service.exception.InnerException;
import wfc.service.util.StringHelper;

/**
 * <p>页面导航助手</p>
 * <p>使用此助手可以将用户的请求导航到相关的页面上，导航之后，原有的表单数据保持不变。</p>
 */
public class ForwardTag extends TagSupport {
	private static final long serialVersionUID = -4664299021232799536L;

	/**
	 * 将 request 所包含的 GET 与 POST 参数信息转成 HTML 代码
	 * @param request HTTP 请求
	 * @return String 并不完整的 HTML 代码
	 */
	public static String genInputs(HttpServletRequest request) {
		StringBuffer sb = new StringBuffer("");
		
		Enumeration<?> parameterNames = request.getParameterNames();
		while(parameterNames.hasMoreElements()) {
			String strName = (String)parameterNames.nextElement();
			String[] strValues = request.getParameterValues(strName);
			
			if(strValues != null) {
				for(int i=0; i<strValues.length; i++) {
					sb.append("<input type=\"hidden\" name=\"" + StringHelper.replaceHTMLSymbol(strName) + "\" value=\"" + StringHelper.replaceHTMLSymbol(strValues[i]) + "\">");
					sb.append("\n");
				}
			}
		}
		
		return new String(sb);
	}


	private String name = null;
	private String action = null;
	private String target = null;

	/**
	 * obtain attribute name value
	 * @return String
	 */
	public String getName(){
		return name;
	}

	/**
	 * setter for name
	 * @param String value
	 */
	public void setName(String value){
		this.name = value;
	}

	/**
	 * obtain attribute action value
	 * @return String
	 */
	public String getAction(){
		return action;
	}

	/**
	 * setter for action
	 * @param String value
	 */
	public void setAction(String value){
		this.action = value;
	}

	/**
	 * obtain attribute target value
	 * @return String
	 */
	public String getTarget(){
		return target;
	}

	/**
	 * setter for target
	 * @param String value
	 */
	public void setTarget(String value){
		this.target = value;
	}


	/**
	 * <p>PageContext 设置，默认提交至自身页面</p>
	 * <p>forward.setPageContext(pageContext)</p>
	 * @param PageContext context
	 */
	public void setPageContext(PageContext context) {
		super.setPageContext(context);
		this.name = "f";
		this.action = "";
		this.target = "_self";
	}

	public int doStartTag() throws JspException {
		super.doStartTag();
		
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		JspWriter out = pageContext.getOut();
		
		try{
			out.println("<form name=\"" + name + "\" method=\"post\" action=\"" + action + "\" target=\"" + target + "\">");
			out.print(genInputs(request));
		}catch(IOException ex){
			throw new InnerException(ex);
		}
		
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {
		super.doEndTag();
		
		JspWriter out = pageContext.getOut();
		
		try {
			out.println("</form>");
			out.println("<script>");
			out.println(name + ".submit();");
			out.println("</script>");
		} catch (IOException ex) {
			throw new InnerException(ex);
		}
		
		return EVAL_PAGE;
	}
}
