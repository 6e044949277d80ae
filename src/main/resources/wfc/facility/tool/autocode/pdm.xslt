<?xml version="1.0" encoding="UTF-8"?>
<!-- PowerDesigner 物理模型(.pdm) → 表结构描述 <table name desc><pk|field name type size nullable desc/></table>
     tableName 的内容由 TableXmlFromPdm 在转换前改写为要取出的表代码 -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
		xmlns:a="attribute" xmlns:c="collection" xmlns:o="object" exclude-result-prefixes="a c o">
	<xsl:output method="xml" encoding="UTF-8" indent="yes"/>
	<xsl:variable name="tableName">TABLE_NAME</xsl:variable>
	<xsl:key name="object" match="o:*[@Id]" use="@Id"/>

	<xsl:template match="/">
		<xsl:for-each select="(//o:Table[a:Code=string($tableName)])[1]">
			<xsl:variable name="pkIds" select="key('object', c:PrimaryKey/o:Key/@Ref)/c:Key.Columns/o:Column/@Ref"/>
			<table name="{a:Code}" desc="{a:Name}">
				<xsl:for-each select="c:Columns/o:Column">
					<xsl:variable name="element">
						<xsl:choose>
							<xsl:when test="@Id = $pkIds">pk</xsl:when>
							<xsl:otherwise>field</xsl:otherwise>
						</xsl:choose>
					</xsl:variable>
					<xsl:element name="{$element}">
						<xsl:attribute name="name"><xsl:value-of select="a:Code"/></xsl:attribute>
						<xsl:attribute name="type"><xsl:value-of select="a:DataType"/></xsl:attribute>
						<xsl:if test="a:Length">
							<xsl:attribute name="size"><xsl:value-of select="a:Length"/></xsl:attribute>
						</xsl:if>
						<xsl:attribute name="nullable"><xsl:value-of select="not(a:Column.Mandatory = 1)"/></xsl:attribute>
						<xsl:attribute name="desc"><xsl:value-of select="a:Name"/></xsl:attribute>
					</xsl:element>
				</xsl:for-each>
			</table>
		</xsl:for-each>
	</xsl:template>
</xsl:stylesheet>
