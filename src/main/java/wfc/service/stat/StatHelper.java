/*
 * Groups query rows into a StatData tree, one level per field, and adds a count or a numeric
 * column to every node on each row's path. It also keeps rowspan and colspan so the tree can be
 * drawn as a merged table. Nodes for fields with fixed value lists are created before the query,
 * so they appear even when no row matches. setRowSpan and setColSpan carry span growth up to all
 * ancestors.
 */
package wfc.service.stat;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import wfc.service.database.DB;
import wfc.service.log.Log;
import wfc.service.util.OrderedHashMap;

public class StatHelper
{
  public StatHelper()
  {
  }

  /**
   * Adds one to the rowspan of every ancestor, following parent links until an item has no parent;
   * the item's own span is unchanged.
   */
  public static void setRowSpan(StatDataItem statDataItem)
  {
    if (statDataItem.parentStatDataItem != null)
    {
      statDataItem.parentStatDataItem.rowspan++;
      setRowSpan(statDataItem.parentStatDataItem);
    }
  }

  public static void setColSpan(StatDataItem statDataItem)
  {
    if (statDataItem.parentStatDataItem != null)
    {
      statDataItem.parentStatDataItem.colspan++;
      setColSpan(statDataItem.parentStatDataItem);
    }
  }

  /**
   * layer is 1-based: it reads field[layer - 1] and stops past the last field, and a layer without
   * fixed values ends the descent. Example with fields [A,B] and [x,y]: under A, adding y raises
   * A.rowspan to 2; B has no parent, so nothing grows for it, then its own y raises B.rowspan to
   * 2.
   */
  public static void setFixedFieldValue(StatData statData, StatDataItem parentStatDataItem, StatField[] field, int layer)
  {
    if (layer > field.length)
      return;
    if (field[layer - 1].fixedFieldValue != null)
    {
      OrderedHashMap statDataItemMap = (parentStatDataItem == null) ? statData.statDataItemMap : parentStatDataItem.statDataItemMap;
      for (int i = 0; i < field[layer - 1].fixedFieldValue.length; i++)
      {
        StatDataItem statDataItem = new StatDataItem();
        statDataItem.rootStatData = statData;
        if (parentStatDataItem != null)
          statDataItem.parentStatDataItem = parentStatDataItem;
        statDataItem.name = field[layer - 1].fixedFieldValue[i];
        statDataItem.rowspan = 1;
        statDataItem.colspan = 1;
        statDataItemMap.put(field[layer - 1].fixedFieldValue[i], statDataItem);

        // Each sibling after the first widens all ancestors by one row, and by one column unless
        // this is the last layer.
        if (i > 0)
        {
	        setRowSpan(statDataItem);
          if (layer < field.length)
          {
          	setColSpan(statDataItem);
          }
        }

        setFixedFieldValue(statData, statDataItem, field, layer + 1);
      }
    }
  }

  /**
   * field must be non-empty; obj is bound from parameter 1. On SQLException the error is logged
   * and null returned, and the statement and connection are closed either way.
   */
  public static StatData stat(String sql, Object[] obj, StatField[] field, String calculateFieldName)
  {
    StatData statData = new StatData();
    statData.lastStatField = field[field.length - 1];
    statData.header = new String[field.length];

    for (int i = 0; i < field.length; i++)
    {
      statData.header[i] = field[i].fieldDesc;
    }

    setFixedFieldValue(statData, null, field, 1);

    Connection con = DB.getConnection();
    DB.printSQL(sql, obj);
    PreparedStatement ps = null;
    try
    {
      ps = con.prepareStatement(sql);
      DB.setFieldValue(ps, 1, obj);
      ResultSet rs = ps.executeQuery();
      while (rs.next())
      {
      	// This row's path: entry i is the node for field i, found or created under entry i - 1.
      	StatDataItem[] statDataItem = new StatDataItem[field.length];
      	for (int i = 0; i < field.length; i++)
        {
          String name = field[i].getFieldValue(rs);

          double value;
          if (calculateFieldName == null)
          {
          	value = 1;
          }
          else
          {
		        String tmp = rs.getString(calculateFieldName);
		        // With no calculate column each row counts as 1; otherwise a null or empty column
		        // adds 0, and non-numeric text throws NumberFormatException, which is not caught
		        // here.
		        value = (tmp == null || "".equals(tmp)) ? 0 : Double.parseDouble(tmp);
          }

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

            	setFixedFieldValue(statData, statDataItem[0], field, i + 2);
            }
            else
            {
              statDataItem[0] = (StatDataItem)statData.statDataItemMap.get(name);
            }
          }
          else
          {
          	if (!statDataItem[i - 1].statDataItemMap.containsKey(name))
            {
              statDataItem[i] = new StatDataItem();
              statDataItem[i].rootStatData = statData;
              statDataItem[i].parentStatDataItem = statDataItem[i - 1];
              statDataItem[i].name = name;
              statDataItem[i].rowspan = 1;
              if (i < field.length - 1)
              {
                statDataItem[i].colspan = 1;
              }

              // Checked before the put: only a node that is not its parent's first child widens
              // each ancestor on the path by one row, and by one column unless it is on the last
              // level.
              if (statDataItem[i - 1].statDataItemMap.size() > 0)
              {
                for (int j = 0; j < i; j++)
                {
                  statDataItem[j].rowspan++;
	                  if (i < field.length - 1)
	                  {
	                    statDataItem[j].colspan++;
	                  }
                }
              }

            	statDataItem[i - 1].statDataItemMap.put(name, statDataItem[i]);

              // A new node gets the fixed values of the deeper fields as children, as the
              // top-level case does.
              setFixedFieldValue(statData, statDataItem[i], field, i + 2);
            }
            else
            {
              statDataItem[i] = (StatDataItem)statDataItem[i - 1].statDataItemMap.get(name);
            }
          }

          // Totals are added once per row, after the full path is resolved: to the grand total and
          // to each node on the path.
          if (i == field.length - 1)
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
        ps.close();
      }
      catch (SQLException ex1)
      {
        Log.error(ex1);
      }
      DB.closeConnection(con);
    }
    return null;
  }
}
