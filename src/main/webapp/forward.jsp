<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %>
<%@ taglib uri="/wfc" prefix="wfc" %>
<%-- ForwardTag 示例：带着本次请求的参数自动提交到 debug.jsp --%>
<html><body>
<wfc:forward action="debug.jsp">正在跳转……</wfc:forward>
</body></html>
