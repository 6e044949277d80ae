<?xml version="1.0" encoding="UTF-8"?>
<!-- SMAS 页面模板 process：执行表单提交的操作（smas_op=insert|update|delete），报告结果 -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="xml" omit-xml-declaration="yes" encoding="UTF-8"/>
<xsl:template match="/table">
<xsl:text>&lt;%@ page contentType="text/html; charset=UTF-8" import="wfc.service.smas.*, wfc.service.util.StringHelper" %&gt;
&lt;%
  request.setCharacterEncoding("UTF-8");
  String message = "操作成功";
  try {
    SMASHelper.newInstance("</xsl:text><xsl:value-of select="@name"/><xsl:text>").process(request);
  }
  catch (SMASException e) {
    message = "操作失败: " + e.getMessage();
  }
%&gt;
</xsl:text>
<html>
<head><title><xsl:value-of select="@desc"/></title></head>
<body>
<h3><xsl:value-of select="@desc"/></h3>
<p><xsl:text>&lt;%= StringHelper.replaceHTMLSymbol(message) %&gt;</xsl:text></p>
<p><a href="{@name}_query.jsp?smas_op=query">返回</a></p>
</body>
</html>
</xsl:template>
</xsl:stylesheet>
