<?xml version="1.0" encoding="UTF-8"?>
<!-- SMAS 页面模板 index：表的入口页（输入为 SMASTable.toXML） -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="xml" omit-xml-declaration="yes" encoding="UTF-8"/>
<xsl:template match="/table">
<xsl:text>&lt;%@ page contentType="text/html; charset=UTF-8" %&gt;
</xsl:text>
<html>
<head><title><xsl:value-of select="@desc"/></title></head>
<body>
<h3><xsl:value-of select="@desc"/> (<xsl:value-of select="@name"/>)</h3>
<ul>
<li><a href="{@name}_query.jsp?smas_op=query">查询</a></li>
<li><a href="{@name}_new.jsp">新增</a></li>
</ul>
</body>
</html>
</xsl:template>
</xsl:stylesheet>
