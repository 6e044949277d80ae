<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="wfc.service.web.WebDebug" %>
<%-- WebDebug 示例：本次请求、会话与应用的信息 --%>
<html><body><pre><%= WebDebug.getHTMLReference(WebDebug.show(request)) %></pre></body></html>
