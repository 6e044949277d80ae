<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="wfc.service.web.WebDebug" %>
<%-- WebDebug 示例：本次请求、会话与应用的信息；参数按 forward.jsp 页面的 GBK 读 --%>
<% request.setCharacterEncoding("GBK"); %><html><body><pre><%= WebDebug.getHTMLReference(WebDebug.show(request)) %></pre></body></html>
