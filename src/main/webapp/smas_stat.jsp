<%@ page contentType="text/html; charset=UTF-8" import="wfc.service.smas.*, wfc.service.util.StringHelper" %>
<%-- SMAS 统计：smas_table_name 描述的表，smas_op=query 及查询字段，smas_list_item 统计项（可多个，依次分层），
     smas_stat_date 日期分段（year|month|weekday|day|hour），smas_stat_value 求和项（缺省计数）；
     smas_stat_helper=fast|slow 时为 stat(request, fast) 的 StatData，缺省为 stat(request) 的 SMASStatData --%>
<%
  request.setCharacterEncoding("UTF-8");
  String html;
  try {
    SMASHelper helper = SMASHelper.newInstance(request.getParameter("smas_table_name"));
    String type = request.getParameter("smas_stat_helper");
    html = type == null ? helper.stat(request).toHtmlString() : helper.stat(request, "fast".equals(type)).toHtmlString();
  }
  catch (SMASException e) {
    html = "<tr><td class='error'>" + StringHelper.replaceHTMLSymbol(e.getMessage()) + "</td></tr>";
  }
%>
<html><head><title>SMAS 统计</title></head><body><table border="1"><%= html %></table></body></html>
