/*
 * Builds a grouped statistic tree from an SQL query. stat wraps the caller's query in a count or
 * sum grouped by every StatField. It then walks each result row down the field levels, finding or
 * creating a StatDataItem per level under its parent, and adds the row's result to every node on
 * that path and to the StatData total. setFixedFieldValue seeds each level with the field's fixed
 * values first, so those appear even when no row matches. setRowSpan, setColSpan and matching
 * counters inside stat raise the rowspan and colspan of ancestors as sibling nodes are added.
 */
package wfc.service.stat;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import wfc.service.database.DB;
import wfc.service.log.Log;
import wfc.service.util.OrderedHashMap;

public class FastStatHelper
{
    /**
     * Adds one to the rowspan of every ancestor, from the parent up to the top-level item; a
     * top-level item has no parent, so nothing changes.
     */
    public static void setRowSpan(StatDataItem statDataItem)
    {
        if (statDataItem.parentStatDataItem != null)
        {
            statDataItem.parentStatDataItem.rowspan++;
            setRowSpan(statDataItem.parentStatDataItem);
        }
    }

    /**
     * Adds one to the colspan of every ancestor in the same way, stopping at the top-level item.
     */
    public static void setColSpan(StatDataItem statDataItem)
    {
        if (statDataItem.parentStatDataItem != null)
        {
            statDataItem.parentStatDataItem.colspan++;
            setColSpan(statDataItem.parentStatDataItem);
        }
    }

    /**
     * layer is 1-based: field[layer-1] supplies the children of parentStatDataItem, or the top
     * level when it is null. Each fixed value gets a node with both spans set to 1. Every value
     * after the first widens all ancestors' rowspan, and also their colspan unless this is the
     * last level. The call then recurses so each new node receives the next field's fixed values,
     * and it returns at once past the last field.
     */
    public static void setFixedFieldValue(StatData statData, StatDataItem parentStatDataItem, StatField[] field, int layer)
    {
        if (layer > field.length) return;
        if (field[layer -1].fixedFieldValue != null)
        {
            OrderedHashMap statDataItemMap = parentStatDataItem == null ? statData.statDataItemMap : parentStatDataItem.statDataItemMap;
            for (int i = 0; i < field[layer -1].fixedFieldValue.length; i++)
            {
                StatDataItem statDataItem = new StatDataItem();
                statDataItem.rootStatData = statData;
                if (parentStatDataItem != null)
                {
                    statDataItem.parentStatDataItem = parentStatDataItem;
                }
                statDataItem.name = field[layer -1].fixedFieldValue[i];
                statDataItem.rowspan = 1;
                statDataItem.colspan = 1;
                // Keyed by the value itself, so a later query row with the same name finds this
                // node instead of creating a new one.
                statDataItemMap.put(field[layer -1].fixedFieldValue[i], statDataItem);
                if (i > 0)
                {
                    setRowSpan(statDataItem);
                    if (layer < field.length)
                    {
                        setColSpan(statDataItem);
                    }
                }
                setFixedFieldValue(statData, statDataItem, field, layer+1);
            }
        }
    }

    /**
     * Returns the filled StatData, or null when an SQLException is logged. field must not be
     * empty, since its last element is read first. obj supplies the ? parameters of sql in order,
     * bound from index 1.
     */
    public static StatData stat(String sql, Object[] obj, StatField[] field, String calculateFieldName)
    {
        StatData statData = new StatData();
        statData.lastStatField = field[field.length -1];
        statData.header= new String[field.length];
        for (int i = 0; i < field.length; i++)
        {
            statData.header[i] = field[i].fieldDesc;
        }

        setFixedFieldValue(statData, null, field, 1);

        String realSql = "select ";
        // With no calculateFieldName each group counts rows; otherwise it sums that column. For
        // example, fields dept and year with amount give select sum(amount) as result, dept, year
        // from (sql) t group by dept, year.
        if (calculateFieldName == null)
        {
           realSql += "count(*) as result";
        }
        else
        {
           realSql += "sum(" + calculateFieldName + ") as result";
        }
        String groupBy = "";
        for(int i=0; i< field.length; i++)
        {
            realSql += ", " + field[i].fieldName;
            if(i == 0)
            {
                groupBy += field[i].fieldName;
            }
            else
            {
                groupBy += ", " + field[i].fieldName;
            }
        }
        realSql += " from (" + sql + ") t group by " + groupBy;
        Connection con = null;
        PreparedStatement ps = null;
        // The connection is obtained outside the try; the finally block closes the statement and
        // then the connection whatever the outcome.
        con = DB.getConnection();
        DB.printSQL(realSql, obj);
        try
        {
            ps = con.prepareStatement(realSql);
            DB.setFieldValue(ps, 1, obj);
            ResultSet rs = ps.executeQuery();
            while (rs.next())
            {
                // Holds the node chosen at each level for this row, so level i can look up its
                // parent in statDataItem[i-1] and the value can be added along the whole path at
                // the end.
                StatDataItem[] statDataItem = new StatDataItem[field.length];
                for(int i=0; i< field.length; i++)
                {
                    String name = field[i].getFieldValue(rs);
                    // A null group value is shown as "/" so it still forms a named node.
                    name = (name == null) ? "/" : name;
                    BigDecimal tmp = rs.getBigDecimal("result");
                    // The same row result is read at every level; a null sum counts as 0.
                    double value = (tmp == null) ? 0.0 : tmp.doubleValue();

                    if (i == 0)
                    {
                        if (!statData.statDataItemMap.containsKey(name))
                        {
                            statDataItem[0] = new StatDataItem();
                            statDataItem[0].rootStatData = statData;
                            statDataItem[0].name = name;
                            statDataItem[0].rowspan = 1;
                            statDataItem[0].colspan = 1;
                            statData.statDataItemMap.put(name, statDataItem[0]);
                            // For a new top-level item, its children are seeded with the second
                            // field's fixed values; i+2 is the 1-based layer of the next field.
                            setFixedFieldValue(statData, statDataItem[0], field, i+2);
                        }
                        else
                        {
                            statDataItem[0] = (StatDataItem)statData.statDataItemMap.get(name);
                        }
                    }
                    else
                    {
                        if (!statDataItem[i-1].statDataItemMap.containsKey(name))
                        {
                            statDataItem[i] = new StatDataItem();
                            statDataItem[i].rootStatData = statData;
                            statDataItem[i].parentStatDataItem = statDataItem[i-1];
                            statDataItem[i].name = name;
                            statDataItem[i].rowspan = 1;
                            if (i < field.length -1)
                            {
                                statDataItem[i].colspan = 1;
                            }
                            // Rowspan example with fields A and B and rows (x,p) then (x,q): p is
                            // x's first child, so nothing changes; q finds x's map non-empty, so
                            // x.rowspan becomes 2. Colspan does not grow, because B is the last
                            // level.
                            if (statDataItem[i-1].statDataItemMap.size() > 0)
                            {
                                for (int j = 0; j < i; j++)
                                {
                                    statDataItem[j].rowspan++;
                                    if (i < field.length -1)
                                    {
                                        statDataItem[j].colspan++;
                                    }
                                }
                            }
                            statDataItem[i-1].statDataItemMap.put(name, statDataItem[i]);
                            setFixedFieldValue(statData, statDataItem[i], field, i+2);
                        }
                        else
                        {
                            statDataItem[i] = (StatDataItem)statDataItem[i-1].statDataItemMap.get(name);
                        }
                    }
                    // The path is complete only after the last level. The row's result is then
                    // added to the total and to each node on the path, so a parent's value is the
                    // sum of its rows.
                    if (i == field.length -1)
                    {
                        statData.value += value;
                        for (int j = 0; j < field.length; j++)
                        {
                            statDataItem[j].value += value;
                        }
                    }
                }
            }
            rs.close();
            return statData;
        }
        catch (SQLException ex)
        {
            Log.error(ex);
        }
        finally
        {
            try
            {
                if (ps != null)
                {
                    ps.close();
                }
            }
            catch (SQLException ex)
            {
                Log.error(ex);
            }
            DB.closeConnection(con);
        }
        // Reached only after an SQLException has been logged.
        return null;
    }
}
