<?xml version="1.0" encoding="UTF-8"?>
<!-- SMAS 页面模板 query：查询条件、分页列表（smas_op=query），勾选删除提交到 process（smas_op=delete） -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="xml" omit-xml-declaration="yes" encoding="UTF-8"/>
<xsl:variable name="pk" select="/table/field[data/@pk]"/>
<xsl:template match="/table">
<xsl:text>&lt;%@ page contentType="text/html; charset=UTF-8" import="wfc.service.smas.*, wfc.service.smas.util.options.*, wfc.service.stat.StatOptions, wfc.service.database.RecordSet, wfc.service.util.StringHelper" %&gt;
&lt;%!
  String p(HttpServletRequest r, String n, int i) {
    String[] v = r.getParameterValues(n);
    return v == null || v.length &lt;= i ? "" : StringHelper.replaceHTMLSymbol(v[i]);
  }
  String u(RecordSet rs, String n) throws java.io.UnsupportedEncodingException {
    String s = rs.getOriginalString(n);
    return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8");
  }
  String qs(HttpServletRequest r) throws java.io.UnsupportedEncodingException {
    StringBuffer sb = new StringBuffer();
    for (java.util.Enumeration e = r.getParameterNames(); e.hasMoreElements();) {
      String n = (String)e.nextElement();
      if ("smas_current_page".equals(n)) continue;
      String[] v = r.getParameterValues(n);
      for (int i = 0; i &lt; v.length; i++) sb.append(java.net.URLEncoder.encode(n, "UTF-8")).append('=').append(java.net.URLEncoder.encode(v[i], "UTF-8")).append('&amp;');
    }
    return sb.toString();
  }
  String link(SMASUrlOptions o, String v) throws java.io.UnsupportedEncodingException {
    if (v == null) return "";
    return "&lt;a href=\"" + o.getUrl() + java.net.URLEncoder.encode(v, "UTF-8") + "\"&gt;" + o.getName(v) + "&lt;/a&gt;";
  }
  // 有选择项的字段为下拉列表（v 为已转义的当前值，选中）；选择项来源不给列表时为文本框
  String sel(StatOptions o, String n, String v) {
    if (o.toOrderedHashMap() == null) return "&lt;input type=\"text\" name=\"" + n + "\" value=\"" + v + "\"/&gt;";
    return "&lt;select name=\"" + n + "\"&gt;" + o.toOptions().replace("value=\"" + v + "\"&gt;", "value=\"" + v + "\" selected&gt;") + "&lt;/select&gt;";
  }
%&gt;
&lt;%
  request.setCharacterEncoding("UTF-8");
  RecordSet rs = null;
  String error = null;
  try {
    rs = SMASHelper.newInstance("</xsl:text><xsl:value-of select="@name"/><xsl:text>").process(request);
  }
  catch (SMASException e) {
    error = e.getMessage();
  }
%&gt;
</xsl:text>
<html>
<head><title><xsl:value-of select="@desc"/> - 查询</title></head>
<body>
<h3><xsl:value-of select="@desc"/> - 查询</h3>
<form action="{@name}_query.jsp" method="post">
<input type="hidden" name="smas_op" value="query"/>
<table>
<xsl:for-each select="field[operation/@accuratequery or operation/@fuzzyquery]">
<tr><td><xsl:value-of select="@desc"/></td><td><xsl:choose><xsl:when test="operation/@accuratequery and (data/sqloption or data/enumoption or data/definedoption)"><xsl:text>&lt;%= sel(</xsl:text><xsl:call-template name="opt"/>, "<xsl:value-of select="@name"/>", <xsl:text>p(request, "</xsl:text><xsl:value-of select="@name"/><xsl:text>", 0)) %&gt;</xsl:text></xsl:when><xsl:otherwise><input type="text" name="{@name}" value="&lt;%= p(request, &quot;{@name}&quot;, 0) %&gt;"/></xsl:otherwise></xsl:choose></td></tr>
</xsl:for-each>
<xsl:for-each select="field[operation/@rangequery]">
<tr><td><xsl:value-of select="@desc"/></td><td><input type="text" name="{@name}" value="&lt;%= p(request, &quot;{@name}&quot;, 0) %&gt;"/> - <input type="text" name="{@name}" value="&lt;%= p(request, &quot;{@name}&quot;, 1) %&gt;"/></td></tr>
</xsl:for-each>
</table>
<input type="submit" value="查询"/><xsl:text> </xsl:text><a href="{@name}_new.jsp">新增</a><xsl:text> </xsl:text><a href="export.csv?smas_table_name={@name}&amp;&lt;%= qs(request) %&gt;">导出</a>
</form>
<xsl:text>&lt;% if (error != null) { %&gt;</xsl:text><p class="error"><xsl:text>&lt;%= StringHelper.replaceHTMLSymbol(error) %&gt;</xsl:text></p><xsl:text>&lt;% } else { %&gt;
</xsl:text>
<form action="{@name}_process.jsp" method="post">
<input type="hidden" name="smas_op" value="delete"/>
<table border="1">
<tr><th>选择</th><xsl:for-each select="field[operation/@list]"><th><xsl:value-of select="@desc"/></th></xsl:for-each><th>操作</th></tr>
<xsl:text>&lt;% while (rs.next()) { %&gt;
</xsl:text>
<!-- 每个主键一个复选框：首个可见并带动其余的，删除时一行的各主键值一起提交 -->
<tr><td><input type="checkbox" name="smas_pk_{$pk[1]/@name}" value="&lt;%= StringHelper.replaceHTMLSymbol(rs.getOriginalString(&quot;{$pk[1]/@name}&quot;)) %&gt;" onclick="for (var c = this.parentNode.getElementsByTagName('input'), i = 1; i &lt; c.length; i++) c[i].checked = this.checked"/><xsl:for-each select="$pk[position() &gt; 1]"><input type="checkbox" name="smas_pk_{@name}" value="&lt;%= StringHelper.replaceHTMLSymbol(rs.getOriginalString(&quot;{@name}&quot;)) %&gt;" style="display:none"/></xsl:for-each></td>
<xsl:for-each select="field[operation/@list]"><td><xsl:call-template name="show"/></td></xsl:for-each>
<td><a href="{@name}_info.jsp?smas_op=select{$pkquery}">查看</a><xsl:text> </xsl:text><a href="{@name}_select.jsp?smas_op=select{$pkquery}">修改</a></td></tr>
<xsl:text>&lt;% } %&gt;
</xsl:text>
</table>
<p><xsl:text>第 &lt;%= rs.CURRENT_PAGE %&gt; / &lt;%= rs.TOTAL_PAGE %&gt; 页，共 &lt;%= rs.TOTAL_RECORD_COUNT %&gt; 条 </xsl:text>
<xsl:text>&lt;% if (rs.CURRENT_PAGE &gt; 1) { %&gt;</xsl:text><a href="{@name}_query.jsp?&lt;%= qs(request) %&gt;smas_current_page=&lt;%= rs.CURRENT_PAGE - 1 %&gt;">上一页</a><xsl:text>&lt;% } %&gt; </xsl:text>
<xsl:text>&lt;% if (rs.CURRENT_PAGE &lt; rs.TOTAL_PAGE) { %&gt;</xsl:text><a href="{@name}_query.jsp?&lt;%= qs(request) %&gt;smas_current_page=&lt;%= rs.CURRENT_PAGE + 1 %&gt;">下一页</a><xsl:text>&lt;% } %&gt;</xsl:text></p>
<input type="submit" value="删除选中"/>
</form>
<xsl:text>&lt;% } %&gt;
</xsl:text>
</body>
</html>
</xsl:template>
<!-- 选择项来源：sqloption / enumoption / definedoption 依次优先 -->
<xsl:template name="opt"><xsl:choose><xsl:when test="data/sqloption">new SMASSqlOptions("<xsl:value-of select="data/sqloption"/>", request)</xsl:when><xsl:when test="data/enumoption">new SMASEnumOptions("<xsl:value-of select="data/enumoption"/>", request)</xsl:when><xsl:otherwise>new SMASDefinedOptions("<xsl:value-of select="data/definedoption"/>", request)</xsl:otherwise></xsl:choose></xsl:template>
<!-- 显示值：urloption 为名称链接，其它选择项显示名称 -->
<xsl:template name="show"><xsl:choose><xsl:when test="data/urloption"><xsl:text>&lt;%= link(new SMASUrlOptions("</xsl:text><xsl:value-of select="data/urloption"/><xsl:text>", request), rs.getOriginalString("</xsl:text><xsl:value-of select="@name"/><xsl:text>")) %&gt;</xsl:text></xsl:when><xsl:when test="data/sqloption or data/enumoption or data/definedoption"><xsl:text>&lt;%= </xsl:text><xsl:call-template name="opt"/><xsl:text>.getName(rs.getOriginalString("</xsl:text><xsl:value-of select="@name"/><xsl:text>")) %&gt;</xsl:text></xsl:when><xsl:otherwise><xsl:text>&lt;%= rs.getHTMLString("</xsl:text><xsl:value-of select="@name"/><xsl:text>") %&gt;</xsl:text></xsl:otherwise></xsl:choose></xsl:template>
<!-- 主键查询串：&smas_pk_主键=值 -->
<xsl:variable name="pkquery"><xsl:for-each select="$pk"><xsl:text>&amp;smas_pk_</xsl:text><xsl:value-of select="@name"/><xsl:text>=&lt;%= u(rs, "</xsl:text><xsl:value-of select="@name"/><xsl:text>") %&gt;</xsl:text></xsl:for-each></xsl:variable>
</xsl:stylesheet>
