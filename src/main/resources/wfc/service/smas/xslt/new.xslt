<?xml version="1.0" encoding="UTF-8"?>
<!-- SMAS 页面模板 new：新增表单，提交到 process（smas_op=insert） -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="xml" omit-xml-declaration="yes" encoding="UTF-8"/>
<xsl:template match="/table">
<xsl:text>&lt;%@ page contentType="text/html; charset=UTF-8" import="wfc.service.smas.util.options.*, wfc.service.stat.StatOptions, wfc.service.util.StringHelper" %&gt;
&lt;%!
  // 有选择项的字段为下拉列表（v 为已转义的当前值，选中）；选择项来源不给列表时为文本框
  String sel(StatOptions o, String n, String v) {
    if (o.toOrderedHashMap() == null) return "&lt;input type=\"text\" name=\"" + n + "\" value=\"" + v + "\"/&gt;";
    return "&lt;select name=\"" + n + "\"&gt;" + o.toOptions().replace("value=\"" + v + "\"&gt;", "value=\"" + v + "\" selected&gt;") + "&lt;/select&gt;";
  }
%&gt;
</xsl:text>
<html>
<head><title><xsl:value-of select="@desc"/> - 新增</title></head>
<body>
<h3><xsl:value-of select="@desc"/> - 新增</h3>
<form action="{@name}_process.jsp" method="post">
<input type="hidden" name="smas_op" value="insert"/>
<xsl:for-each select="field[operation/@hiddeninsert]">
<input type="hidden" name="{@name}" value=""/>
</xsl:for-each>
<table>
<xsl:for-each select="field[operation/@commoninsert]">
<tr><td><xsl:value-of select="@desc"/></td><td><xsl:choose><xsl:when test="data/sqloption or data/enumoption or data/definedoption"><xsl:text>&lt;%= sel(</xsl:text><xsl:call-template name="opt"/>, "<xsl:value-of select="@name"/>", <xsl:text>"") %&gt;</xsl:text></xsl:when><xsl:otherwise><input type="{substring('textpassword', 1 + 4 * boolean(data/@password), 4 + 4 * boolean(data/@password))}" name="{@name}" value="" title="{@tip}"/></xsl:otherwise></xsl:choose></td></tr>
</xsl:for-each>
</table>
<input type="submit" value="保存"/><xsl:text> </xsl:text><a href="{@name}_query.jsp?smas_op=query">返回</a>
</form>
</body>
</html>
</xsl:template>
<!-- 选择项来源：sqloption / enumoption / definedoption 依次优先 -->
<xsl:template name="opt"><xsl:choose><xsl:when test="data/sqloption">new SMASSqlOptions("<xsl:value-of select="data/sqloption"/>", request)</xsl:when><xsl:when test="data/enumoption">new SMASEnumOptions("<xsl:value-of select="data/enumoption"/>", request)</xsl:when><xsl:otherwise>new SMASDefinedOptions("<xsl:value-of select="data/definedoption"/>", request)</xsl:otherwise></xsl:choose></xsl:template>
</xsl:stylesheet>
