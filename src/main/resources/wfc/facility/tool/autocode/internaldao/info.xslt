<?xml version="1.0" encoding="UTF-8"?>
<!-- 表结构描述(InternalDaoGenerator 补充了 package、class-name、field-name、field-method-name、type-class、unicode)
     → 实体类 <class-name>.java -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="text" encoding="UTF-8"/>

	<!-- 字段说明：desc，没有时用字段名 -->
	<xsl:template name="desc">
		<xsl:choose>
			<xsl:when test="string(@desc) != ''"><xsl:value-of select="@desc"/></xsl:when>
			<xsl:otherwise><xsl:value-of select="@name"/></xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- 字段的 Java 类型：String、BigDecimal、Timestamp -->
	<xsl:template name="type">
		<xsl:choose>
			<xsl:when test="@type-class = 'BigDecimal' or @type-class = 'Timestamp'"><xsl:value-of select="@type-class"/></xsl:when>
			<xsl:otherwise>String</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<xsl:template match="/table">
		<xsl:text>package </xsl:text><xsl:value-of select="@package"/><xsl:text>;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

import wfc.facility.tool.autocode.AutoCodeConstant;
import wfc.service.util.StringHelper;

/**
 * </xsl:text><xsl:call-template name="desc"/><xsl:text>
 * 
 */
@Entity
@Table(name = "</xsl:text><xsl:value-of select="@name"/><xsl:text>")
public class </xsl:text><xsl:value-of select="@class-name"/><xsl:text> implements Serializable {
    /** </xsl:text><xsl:call-template name="desc"/><xsl:text> **/
    public final static String </xsl:text><xsl:value-of select="@name"/> = "<xsl:value-of select="@name"/><xsl:text>";
</xsl:text>
		<xsl:for-each select="pk|field">
			<xsl:text>    /** </xsl:text><xsl:call-template name="desc"/><xsl:text> **/
    public final static String </xsl:text><xsl:value-of select="@name"/> = "<xsl:value-of select="@name"/><xsl:text>";
</xsl:text>
		</xsl:for-each>
		<xsl:for-each select="pk|field">
			<xsl:text>
    /** </xsl:text><xsl:call-template name="desc"/><xsl:text> **/
</xsl:text>
			<xsl:if test="name() = 'pk'">
				<xsl:text>    @Id
</xsl:text>
			</xsl:if>
			<xsl:text>    @Column(name = </xsl:text><xsl:value-of select="@name"/><xsl:text>)
    private </xsl:text><xsl:call-template name="type"/><xsl:text> </xsl:text><xsl:value-of select="@field-name"/><xsl:text>;</xsl:text>
		</xsl:for-each>
		<xsl:text>
</xsl:text>
		<xsl:for-each select="pk|field">
			<xsl:variable name="type"><xsl:call-template name="type"/></xsl:variable>
			<xsl:variable name="desc"><xsl:call-template name="desc"/>:&lt;<xsl:value-of select="$type"/>&gt;</xsl:variable>
			<xsl:text>
    /** </xsl:text><xsl:value-of select="$desc"/><xsl:text> **/
    public </xsl:text><xsl:value-of select="$type"/> get<xsl:value-of select="@field-method-name"/><xsl:text>() {
        return this.</xsl:text><xsl:value-of select="@field-name"/><xsl:text>;
    }

    /** </xsl:text><xsl:value-of select="$desc"/><xsl:text> **/
</xsl:text>
			<xsl:choose>
				<xsl:when test="$type = 'BigDecimal'">
					<xsl:text>    public String </xsl:text><xsl:value-of select="@field-name"/><xsl:text>2Html(int precision) {
        if (this.</xsl:text><xsl:value-of select="@field-name"/><xsl:text> == null) {
            return "";
        }

        String pattern = "0";
        if (precision > 0) {
            pattern += ".";
            for (int i = 0; i &lt; precision; i++) {
                pattern += "0";
            }
        }

        return new DecimalFormat(pattern).format(this.</xsl:text><xsl:value-of select="@field-name"/><xsl:text>);
    }
</xsl:text>
				</xsl:when>
				<xsl:when test="$type = 'Timestamp'">
					<xsl:text>    public String </xsl:text><xsl:value-of select="@field-name"/><xsl:text>2Html(String pattern) {
        if (this.</xsl:text><xsl:value-of select="@field-name"/><xsl:text> == null) {
            return "";
        }
        if (pattern == null) {
            pattern = "yyyy年MM月dd日 HH时mm分";
        }

        return new SimpleDateFormat(pattern).format(this.</xsl:text><xsl:value-of select="@field-name"/><xsl:text>);
    }
</xsl:text>
				</xsl:when>
				<xsl:otherwise>
					<xsl:text>    public String </xsl:text><xsl:value-of select="@field-name"/><xsl:text>2Html() {
        return StringHelper.replaceHTMLSymbol(this.</xsl:text><xsl:value-of select="@field-name"/><xsl:text>);
    }
</xsl:text>
				</xsl:otherwise>
			</xsl:choose>
			<xsl:text>
    /** </xsl:text><xsl:value-of select="$desc"/><xsl:text> **/
    public void set</xsl:text><xsl:value-of select="@field-method-name"/>(<xsl:value-of select="$type"/><xsl:text> </xsl:text><xsl:value-of select="@field-name"/><xsl:text>) {
</xsl:text>
			<xsl:if test="$type = 'String' and number(@size) &gt; 0">
				<xsl:text>        </xsl:text><xsl:value-of select="@field-name"/> = AutoCodeConstant.substringBySize(<xsl:value-of select="@field-name"/>, <xsl:value-of select="@size"/>, <xsl:value-of select="@unicode = 'true'"/><xsl:text>);
</xsl:text>
			</xsl:if>
			<xsl:text>        this.</xsl:text><xsl:value-of select="@field-name"/> = <xsl:value-of select="@field-name"/><xsl:text>;
    }
</xsl:text>
		</xsl:for-each>
		<xsl:text>
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
}
</xsl:text>
	</xsl:template>
</xsl:stylesheet>
