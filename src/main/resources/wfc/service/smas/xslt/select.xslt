<?xml version="1.0" encoding="UTF-8"?>
<!-- SMAS 页面模板 select：按主键读出一条记录（smas_op=select），修改表单提交到 process（smas_op=update） -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="xml" omit-xml-declaration="yes" encoding="UTF-8"/>
<xsl:template match="/table">
<xsl:text>&lt;%@ page contentType="text/html; charset=UTF-8" import="wfc.service.smas.*, wfc.service.smas.util.options.*, wfc.service.stat.StatOptions, wfc.service.database.RecordSet, wfc.service.util.StringHelper" %&gt;
&lt;%!
  String v(RecordSet rs, String n) {
    Object o = rs.getObject(n);
    String s = o == null ? "" : o.toString();
    if (o instanceof java.sql.Timestamp) s = s.substring(0, 19);
    return StringHelper.replaceHTMLSymbol(s);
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
    if (!rs.next()) error = "记录不存在";
  }
  catch (SMASException e) {
    error = e.getMessage();
  }
%&gt;
</xsl:text>
<html>
<head><title><xsl:value-of select="@desc"/> - 修改</title></head>
<body>
<h3><xsl:value-of select="@desc"/> - 修改</h3>
<xsl:text>&lt;% if (error != null) { %&gt;</xsl:text><p class="error"><xsl:text>&lt;%= StringHelper.replaceHTMLSymbol(error) %&gt;</xsl:text></p><xsl:text>&lt;% } else { %&gt;
</xsl:text>
<form action="{@name}_process.jsp" method="post">
<input type="hidden" name="smas_op" value="update"/>
<xsl:for-each select="field[data/@pk]">
<input type="hidden" name="smas_pk_{@name}" value="&lt;%= v(rs, &quot;{@name}&quot;) %&gt;"/>
</xsl:for-each>
<xsl:for-each select="field[operation/@hiddenupdate]">
<input type="hidden" name="{@name}" value="&lt;%= v(rs, &quot;{@name}&quot;) %&gt;"/>
</xsl:for-each>
<table>
<xsl:for-each select="field[operation/@commonupdate]">
<tr><td><xsl:value-of select="@desc"/></td><td><xsl:choose><xsl:when test="data/sqloption or data/enumoption or data/definedoption"><xsl:text>&lt;%= sel(</xsl:text><xsl:call-template name="opt"/>, "<xsl:value-of select="@name"/>", <xsl:text>v(rs, "</xsl:text><xsl:value-of select="@name"/><xsl:text>")) %&gt;</xsl:text></xsl:when><xsl:otherwise><input type="{substring('textpassword', 1 + 4 * boolean(data/@password), 4 + 4 * boolean(data/@password))}" name="{@name}" value="&lt;%= v(rs, &quot;{@name}&quot;) %&gt;" title="{@tip}"/></xsl:otherwise></xsl:choose></td></tr>
</xsl:for-each>
</table>
<input type="submit" value="保存"/>
</form>
<xsl:text>&lt;% } %&gt;
</xsl:text>
<p><a href="{@name}_query.jsp?smas_op=query">返回</a></p>
</body>
</html>
</xsl:template>
<!-- 选择项来源：sqloption / enumoption / definedoption 依次优先 -->
<xsl:template name="opt"><xsl:choose><xsl:when test="data/sqloption">new SMASSqlOptions("<xsl:value-of select="data/sqloption"/>", request)</xsl:when><xsl:when test="data/enumoption">new SMASEnumOptions("<xsl:value-of select="data/enumoption"/>", request)</xsl:when><xsl:otherwise>new SMASDefinedOptions("<xsl:value-of select="data/definedoption"/>", request)</xsl:otherwise></xsl:choose></xsl:template>
</xsl:stylesheet>
