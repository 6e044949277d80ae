<?xml version="1.0" encoding="UTF-8"?>
<!-- SMAS 页面模板 info：按主键只读显示一条记录（smas_op=select） -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="xml" omit-xml-declaration="yes" encoding="UTF-8"/>
<xsl:template match="/table">
<xsl:text>&lt;%@ page contentType="text/html; charset=UTF-8" import="wfc.service.smas.*, wfc.service.smas.util.options.*, wfc.service.stat.StatOptions, wfc.service.database.RecordSet, wfc.service.util.StringHelper" %&gt;
&lt;%!
  String link(SMASUrlOptions o, String v) throws java.io.UnsupportedEncodingException {
    if (v == null) return "";
    return "&lt;a href=\"" + o.getUrl() + java.net.URLEncoder.encode(v, "UTF-8") + "\"&gt;" + o.getName(v) + "&lt;/a&gt;";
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
<head><title><xsl:value-of select="@desc"/> - 查看</title></head>
<body>
<h3><xsl:value-of select="@desc"/> - 查看</h3>
<xsl:text>&lt;% if (error != null) { %&gt;</xsl:text><p class="error"><xsl:text>&lt;%= StringHelper.replaceHTMLSymbol(error) %&gt;</xsl:text></p><xsl:text>&lt;% } else { %&gt;
</xsl:text>
<table border="1">
<xsl:for-each select="field[not(data/@password)]">
<tr><th><xsl:value-of select="@desc"/></th><td><xsl:call-template name="show"/></td></tr>
</xsl:for-each>
</table>
<xsl:text>&lt;% } %&gt;
</xsl:text>
<p><a href="{@name}_query.jsp?smas_op=query">返回</a></p>
</body>
</html>
</xsl:template>
<!-- 选择项来源：sqloption / enumoption / definedoption 依次优先 -->
<xsl:template name="opt"><xsl:choose><xsl:when test="data/sqloption">new SMASSqlOptions("<xsl:value-of select="data/sqloption"/>", request)</xsl:when><xsl:when test="data/enumoption">new SMASEnumOptions("<xsl:value-of select="data/enumoption"/>", request)</xsl:when><xsl:otherwise>new SMASDefinedOptions("<xsl:value-of select="data/definedoption"/>", request)</xsl:otherwise></xsl:choose></xsl:template>
<!-- 显示值：urloption 为名称链接，其它选择项显示名称 -->
<xsl:template name="show"><xsl:choose><xsl:when test="data/urloption"><xsl:text>&lt;%= link(new SMASUrlOptions("</xsl:text><xsl:value-of select="data/urloption"/><xsl:text>", request), rs.getOriginalString("</xsl:text><xsl:value-of select="@name"/><xsl:text>")) %&gt;</xsl:text></xsl:when><xsl:when test="data/sqloption or data/enumoption or data/definedoption"><xsl:text>&lt;%= </xsl:text><xsl:call-template name="opt"/><xsl:text>.getName(rs.getOriginalString("</xsl:text><xsl:value-of select="@name"/><xsl:text>")) %&gt;</xsl:text></xsl:when><xsl:otherwise><xsl:text>&lt;%= rs.getHTMLString("</xsl:text><xsl:value-of select="@name"/><xsl:text>") %&gt;</xsl:text></xsl:otherwise></xsl:choose></xsl:template>
</xsl:stylesheet>
