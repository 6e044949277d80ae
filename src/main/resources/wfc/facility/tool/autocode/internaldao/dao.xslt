<?xml version="1.0" encoding="UTF-8"?>
<!-- 表结构描述(InternalDaoGenerator 补充了 package、class-name、field-name、field-method-name、type-class、unicode)
     → 数据访问类 <class-name>Dao.java；只有一个主键时才生成按主键的 delete 和 get -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="text" encoding="UTF-8"/>

	<xsl:variable name="class" select="/table/@class-name"/>

	<!-- 从结果集中读出一行，经 set 方法赋给 info -->
	<xsl:template name="read">
		<xsl:for-each select="/table/pk|/table/field">
			<xsl:text>            info.set</xsl:text><xsl:value-of select="@field-method-name"/>
			<xsl:choose>
				<xsl:when test="@type-class = 'BigDecimal'">(rs.getBigDecimal(</xsl:when>
				<xsl:when test="@type-class = 'Timestamp'">(rs.getTimestamp(</xsl:when>
				<xsl:otherwise>(rs.getOriginalString(</xsl:otherwise>
			</xsl:choose>
			<xsl:value-of select="$class"/>.<xsl:value-of select="@name"/><xsl:text>));
</xsl:text>
		</xsl:for-each>
	</xsl:template>

	<!-- 按 this.con 是否为空选择 SQL 方法；args 为 SQL.execute 的其余参数及其后的内容，indent 为缩进 -->
	<xsl:template name="execute">
		<xsl:param name="indent" select="'        '"/>
		<xsl:param name="prefix"/>
		<xsl:param name="args"/>
		<xsl:value-of select="$indent"/><xsl:text>if (this.con == null) {
</xsl:text>
		<xsl:value-of select="$indent"/><xsl:text>    </xsl:text><xsl:value-of select="$prefix"/>SQL.execute(<xsl:value-of select="$args"/><xsl:text>;
</xsl:text>
		<xsl:value-of select="$indent"/><xsl:text>} else {
</xsl:text>
		<xsl:value-of select="$indent"/><xsl:text>    </xsl:text><xsl:value-of select="$prefix"/>SQL.execute(this.con, <xsl:value-of select="$args"/><xsl:text>;
</xsl:text>
		<xsl:value-of select="$indent"/><xsl:text>}
</xsl:text>
	</xsl:template>

	<!-- 字段的 Java 类型：String、BigDecimal、Timestamp -->
	<xsl:template name="type">
		<xsl:choose>
			<xsl:when test="@type-class = 'BigDecimal' or @type-class = 'Timestamp'"><xsl:value-of select="@type-class"/></xsl:when>
			<xsl:otherwise>String</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<xsl:template match="/table">
		<xsl:variable name="table" select="@name"/>
		<xsl:variable name="pk" select="pk[1]"/>
		<xsl:variable name="pkType"><xsl:for-each select="$pk"><xsl:call-template name="type"/></xsl:for-each></xsl:variable>
		<xsl:text>package </xsl:text><xsl:value-of select="@package"/><xsl:text>;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wfc.facility.tool.autocode.PaginationArrayList;
import wfc.service.database.Condition;
import wfc.service.database.Conditions;
import wfc.service.database.RecordSet;
import wfc.service.database.SQL;

/** </xsl:text>
		<xsl:choose>
			<xsl:when test="string(@desc) != ''"><xsl:value-of select="@desc"/></xsl:when>
			<xsl:otherwise><xsl:value-of select="@name"/></xsl:otherwise>
		</xsl:choose>
		<xsl:text> **/
public class </xsl:text><xsl:value-of select="$class"/><xsl:text>Dao {
    private Connection con = null;

    public </xsl:text><xsl:value-of select="$class"/><xsl:text>Dao() {
    }

    public </xsl:text><xsl:value-of select="$class"/><xsl:text>Dao(Connection con) {
        this.con = con;
    }

    public void add(</xsl:text><xsl:value-of select="$class"/><xsl:text> info) {
        String sql = "insert into </xsl:text><xsl:value-of select="$table"/>(<xsl:value-of select="(pk|field)[1]/@name"/><xsl:text>"
</xsl:text>
		<xsl:for-each select="(pk|field)[position() &gt; 1]">
			<xsl:text>                + ", </xsl:text><xsl:value-of select="@name"/><xsl:text>"
</xsl:text>
		</xsl:for-each>
		<xsl:text>                + ") values (</xsl:text>
		<xsl:for-each select="pk|field">
			<xsl:if test="position() &gt; 1">, </xsl:if>
			<xsl:text>?</xsl:text>
		</xsl:for-each>
		<xsl:text>)";
        Object[] obj = new Object[] { </xsl:text>
		<xsl:for-each select="pk|field">
			<xsl:if test="position() &gt; 1">
				<xsl:text>
                , </xsl:text>
			</xsl:if>
			<xsl:text>info.get</xsl:text><xsl:value-of select="@field-method-name"/><xsl:text>()</xsl:text>
		</xsl:for-each>
		<xsl:text>
                };

</xsl:text>
		<xsl:call-template name="execute"><xsl:with-param name="args">sql, obj)</xsl:with-param></xsl:call-template>
		<xsl:text>    }
</xsl:text>
		<xsl:if test="pk and field">
			<xsl:text>
    public void update(</xsl:text><xsl:value-of select="$class"/><xsl:text> info) {
        String sql = "update </xsl:text><xsl:value-of select="$table"/><xsl:text> set "
</xsl:text>
			<xsl:for-each select="field">
				<xsl:text>                + "</xsl:text>
				<xsl:if test="position() &gt; 1">, </xsl:if>
				<xsl:value-of select="@name"/><xsl:text> = ?"
</xsl:text>
			</xsl:for-each>
			<xsl:for-each select="pk">
				<xsl:text>                + "</xsl:text>
				<xsl:choose>
					<xsl:when test="position() = 1"> where </xsl:when>
					<xsl:otherwise> and </xsl:otherwise>
				</xsl:choose>
				<xsl:value-of select="@name"/><xsl:text> = ?"</xsl:text>
				<xsl:if test="position() = last()">;</xsl:if>
				<xsl:text>
</xsl:text>
			</xsl:for-each>
			<xsl:text>        Object[] obj = new Object[] { </xsl:text>
			<xsl:for-each select="field|pk">
				<xsl:sort select="name() = 'pk'" data-type="text"/>
				<xsl:if test="position() &gt; 1">
					<xsl:text>
                , </xsl:text>
				</xsl:if>
				<xsl:text>info.get</xsl:text><xsl:value-of select="@field-method-name"/><xsl:text>()</xsl:text>
			</xsl:for-each>
			<xsl:text>
                };

</xsl:text>
			<xsl:call-template name="execute"><xsl:with-param name="args">sql, obj)</xsl:with-param></xsl:call-template>
			<xsl:text>    }
</xsl:text>
		</xsl:if>
		<xsl:text>
    public int update(Map&lt;String, Object&gt; map, Conditions conds) {
        String sql = "update </xsl:text><xsl:value-of select="$table"/><xsl:text> set ";
        List&lt;Object&gt; list = new ArrayList&lt;Object&gt;();

        int i = 0;
        for (String field: map.keySet()) {
            if (i++ > 0) {
                sql += ", ";
            }
            sql += field + " = ?";
            list.add(map.get(field));
        }

        String subsql = (conds != null) ? conds.toString() : "";
        if ("".equals(subsql)) {
</xsl:text>
		<xsl:call-template name="execute"><xsl:with-param name="indent" select="'            '"/><xsl:with-param name="prefix">return </xsl:with-param><xsl:with-param name="args">sql, list.toArray()).TOTAL_RECORD_COUNT</xsl:with-param></xsl:call-template>
		<xsl:text>        }

        sql += " where " + subsql;
        list.addAll(conds.getObjectList());

</xsl:text>
		<xsl:call-template name="execute"><xsl:with-param name="prefix">return </xsl:with-param><xsl:with-param name="args">sql, list.toArray()).TOTAL_RECORD_COUNT</xsl:with-param></xsl:call-template>
		<xsl:text>    }

    public int delete(Conditions conds) {
        String sql = "delete from </xsl:text><xsl:value-of select="$table"/><xsl:text>";
        String subsql = (conds != null) ? conds.toString() : "";
        if ("".equals(subsql)) {
</xsl:text>
		<xsl:call-template name="execute"><xsl:with-param name="indent" select="'            '"/><xsl:with-param name="prefix">return </xsl:with-param><xsl:with-param name="args">sql).TOTAL_RECORD_COUNT</xsl:with-param></xsl:call-template>
		<xsl:text>        }

        sql += " where " + subsql;
</xsl:text>
		<xsl:call-template name="execute"><xsl:with-param name="prefix">return </xsl:with-param><xsl:with-param name="args">sql, conds.getObjectArray()).TOTAL_RECORD_COUNT</xsl:with-param></xsl:call-template>
		<xsl:text>    }
</xsl:text>
		<xsl:if test="count(pk) = 1">
			<xsl:text>
    public void delete(</xsl:text><xsl:value-of select="$pkType"/><xsl:text>[] </xsl:text><xsl:value-of select="$pk/@field-name"/><xsl:text>) {
        // 空数组不删除任何行（否则条件为空，删除整张表）
        if (</xsl:text><xsl:value-of select="$pk/@field-name"/><xsl:text>.length == 0)
            return;
        Conditions conds = Conditions.newOrConditions();
        for (int i = 0; i &lt; </xsl:text><xsl:value-of select="$pk/@field-name"/><xsl:text>.length; i++) {
            Conditions subconds = Conditions.newAndConditions();
            subconds.add(new Condition(</xsl:text><xsl:value-of select="$class"/>.<xsl:value-of select="$pk/@name"/>, Condition.OT_EQUAL, <xsl:value-of select="$pk/@field-name"/><xsl:text>[i]));
            conds.add(subconds);
        }

        this.delete(conds);
    }

    public void delete(</xsl:text><xsl:value-of select="$pkType"/><xsl:text> </xsl:text><xsl:value-of select="$pk/@field-name"/><xsl:text>) {
        Conditions conds = Conditions.newAndConditions();
        conds.add(new Condition(</xsl:text><xsl:value-of select="$class"/>.<xsl:value-of select="$pk/@name"/>, Condition.OT_EQUAL, <xsl:value-of select="$pk/@field-name"/><xsl:text>));

        this.delete(conds);
    }
</xsl:text>
		</xsl:if>
		<xsl:text>
    public PaginationArrayList&lt;</xsl:text><xsl:value-of select="$class"/><xsl:text>&gt; query(Conditions conds, String suffix, int pageSize, int currentPage) {
        String fields = "*";

        RecordSet rs = null;
        if (this.con == null) {
            rs = SQL.query(</xsl:text><xsl:value-of select="$class"/>.<xsl:value-of select="$table"/><xsl:text>, fields, conds, suffix, pageSize, currentPage);
        } else {
            rs = SQL.query(this.con, </xsl:text><xsl:value-of select="$class"/>.<xsl:value-of select="$table"/><xsl:text>, fields, conds, suffix, pageSize, currentPage);
        }

        PaginationArrayList&lt;</xsl:text><xsl:value-of select="$class"/>&gt; pal = new PaginationArrayList&lt;<xsl:value-of select="$class"/><xsl:text>&gt;(rs.TOTAL_RECORD_COUNT, rs.COMMON_PAGE_SIZE, rs.CURRENT_PAGE);

        while (rs.next()) {
            </xsl:text><xsl:value-of select="$class"/> info = new <xsl:value-of select="$class"/><xsl:text>();
</xsl:text>
		<xsl:call-template name="read"/>
		<xsl:text>
            pal.add(info);
        }

        return pal;
    }

    public List&lt;</xsl:text><xsl:value-of select="$class"/><xsl:text>&gt; query(Conditions conds, String suffix) {
        String fields = "*";

        RecordSet rs = null;
        if (this.con == null) {
            rs = SQL.query(</xsl:text><xsl:value-of select="$class"/>.<xsl:value-of select="$table"/><xsl:text>, fields, conds, suffix);
        } else {
            rs = SQL.query(this.con, </xsl:text><xsl:value-of select="$class"/>.<xsl:value-of select="$table"/><xsl:text>, fields, conds, suffix);
        }

        ArrayList&lt;</xsl:text><xsl:value-of select="$class"/>&gt; al = new ArrayList&lt;<xsl:value-of select="$class"/><xsl:text>&gt;();

        while (rs.next()) {
            </xsl:text><xsl:value-of select="$class"/> info = new <xsl:value-of select="$class"/><xsl:text>();
</xsl:text>
		<xsl:call-template name="read"/>
		<xsl:text>
            al.add(info);
        }

        return al;
    }
</xsl:text>
		<xsl:if test="count(pk) = 1">
			<xsl:text>
    public </xsl:text><xsl:value-of select="$class"/> get(<xsl:value-of select="$pkType"/><xsl:text> </xsl:text><xsl:value-of select="$pk/@field-name"/><xsl:text>) {
        Conditions conds = Conditions.newAndConditions();
        conds.add(new Condition(</xsl:text><xsl:value-of select="$class"/>.<xsl:value-of select="$pk/@name"/>, Condition.OT_EQUAL, <xsl:value-of select="$pk/@field-name"/><xsl:text>));

        List&lt;</xsl:text><xsl:value-of select="$class"/><xsl:text>&gt; list = this.query(conds, null);
        return (list.size() &gt; 0) ? list.get(0) : null;
    }
</xsl:text>
		</xsl:if>
		<xsl:text>}
</xsl:text>
	</xsl:template>
</xsl:stylesheet>
