<?xml version="1.0" encoding="UTF-8"?>
<!-- SMAS 页面模板 new：新增表单，提交到 process（smas_op=insert） -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="xml" omit-xml-declaration="yes" encoding="UTF-8"/>
<xsl:template match="/table">
<xsl:text>&lt;%@ page contentType="text/html; charset=UTF-8" %&gt;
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
<tr><td><xsl:value-of select="@desc"/></td><td><input type="{substring('textpassword', 1 + 4 * boolean(data/@password), 4 + 4 * boolean(data/@password))}" name="{@name}" value="" title="{@tip}"/></td></tr>
</xsl:for-each>
</table>
<input type="submit" value="保存"/><xsl:text> </xsl:text><a href="{@name}_query.jsp?smas_op=query">返回</a>
</form>
</body>
</html>
</xsl:template>
</xsl:stylesheet>
