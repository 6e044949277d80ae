/*
 * Reads and writes T_GROUP rows as TGroup objects through the SQL helper. It offers a fixed-column
 * insert and update, a map-driven update, condition-driven deletes, and plain or paged queries.
 * Every method checks the con field and calls the SQL overload that takes that connection, or the
 * one without a connection when con is null. The single-id delete, the array delete and get each
 * build a Conditions on ST_GROUP_ID and pass it to delete(Conditions) or query(Conditions,
 * String). Each result row is mapped column by column into a new TGroup.
 */
package wfc.facility.platform.acl;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wfc.facility.tool.autocode.PaginationArrayList;
import wfc.service.database.Condition;
import wfc.service.database.Conditions;
import wfc.service.database.RecordSet;
import wfc.service.database.SQL;

/** 群组 **/
public class TGroupDao {
    /**
     * Null means statements use the SQL overloads without a Connection; only the one-argument
     * constructor sets it.
     */
    private Connection con = null;

    public TGroupDao() {
    }

    public TGroupDao(Connection con) {
        this.con = con;
    }

    public void add(TGroup info) {
        String sql = "insert into T_GROUP(ST_GROUP_ID"
                + ", ST_GROUP_NAME"
                + ", ST_ORG_ID"
                + ", ST_GROUP_DESC"
                + ", NM_GROUP_ORDER"
                + ") values (?, ?, ?, ?, ?)";
        // The array order must match the column list one for one: id, name, org, description,
        // order.
        Object[] obj = new Object[] { info.getStGroupId()
                , info.getStGroupName()
                , info.getStOrgId()
                , info.getStGroupDesc()
                , info.getNmGroupOrder()
                };

        if (this.con == null) {
            SQL.execute(sql, obj);
        } else {
            SQL.execute(this.con, sql, obj);
        }
    }

    /**
     * Rewrites all four non-key columns of the matching row, so any field left null on info is
     * bound as null; the id goes last to fill the where placeholder.
     */
    public void update(TGroup info) {
        String sql = "update T_GROUP set "
                + "ST_GROUP_NAME = ?"
                + ", ST_ORG_ID = ?"
                + ", ST_GROUP_DESC = ?"
                + ", NM_GROUP_ORDER = ?"
                + " where ST_GROUP_ID = ?";
        Object[] obj = new Object[] { info.getStGroupName()
                , info.getStOrgId()
                , info.getStGroupDesc()
                , info.getNmGroupOrder()
                , info.getStGroupId()
                };

        if (this.con == null) {
            SQL.execute(sql, obj);
        } else {
            SQL.execute(this.con, sql, obj);
        }
    }

    /**
     * Set clauses follow the map's key iteration order, and the values are added in that same
     * order; the condition values are appended after them, matching the placeholder order. A
     * two-entry map with a condition that binds one value gives a three-element array. Returns
     * TOTAL_RECORD_COUNT from the execute result.
     */
    public int update(Map<String, Object> map, Conditions conds) {
        String sql = "update T_GROUP set ";
        List<Object> list = new ArrayList<Object>();

        int i = 0;
        for (String field: map.keySet()) {
            if (i++ > 0) {
                sql += ", ";
            }
            sql += field + " = ?";
            list.add(map.get(field));
        }

        String subsql = (conds != null) ? conds.toString() : "";
        // A null Conditions, or one whose text is empty (including one holding only empty groups),
        // leaves out the where clause, so every row is updated.
        if ("".equals(subsql)) {
            if (this.con == null) {
                return SQL.execute(sql, list.toArray()).TOTAL_RECORD_COUNT;
            } else {
                return SQL.execute(this.con, sql, list.toArray()).TOTAL_RECORD_COUNT;
            }
        }

        sql += " where " + subsql;
        // Condition values go after the set values because their placeholders come later in the
        // statement.
        list.addAll(conds.getObjectList());

        if (this.con == null) {
            return SQL.execute(sql, list.toArray()).TOTAL_RECORD_COUNT;
        } else {
            return SQL.execute(this.con, sql, list.toArray()).TOTAL_RECORD_COUNT;
        }
    }

    public int delete(Conditions conds) {
        String sql = "delete from T_GROUP";
        String subsql = (conds != null) ? conds.toString() : "";
        // Null or empty-text conditions give a bare delete that removes every T_GROUP row.
        if ("".equals(subsql)) {
            if (this.con == null) {
                return SQL.execute(sql).TOTAL_RECORD_COUNT;
            } else {
                return SQL.execute(this.con, sql).TOTAL_RECORD_COUNT;
            }
        }

        sql += " where " + subsql;
        if (this.con == null) {
            return SQL.execute(sql, conds.getObjectArray()).TOTAL_RECORD_COUNT;
        } else {
            return SQL.execute(this.con, sql, conds.getObjectArray()).TOTAL_RECORD_COUNT;
        }
    }

    public void delete(String[] stGroupId) {
        // 空数组不删除任何行（否则条件为空，删除整张表）
        if (stGroupId.length == 0)
            return;
        // Each id becomes its own and-group, and the groups are joined by or: {"a","b"} yields two
        // parenthesised groups joined by " or ", so rows matching either id are removed.
        Conditions conds = Conditions.newOrConditions();
        for (int i = 0; i < stGroupId.length; i++) {
            Conditions subconds = Conditions.newAndConditions();
            subconds.add(new Condition(TGroup.ST_GROUP_ID, Condition.OT_EQUAL, stGroupId[i]));
            conds.add(subconds);
        }

        this.delete(conds);
    }

    public void delete(String stGroupId) {
        Conditions conds = Conditions.newAndConditions();
        conds.add(new Condition(TGroup.ST_GROUP_ID, Condition.OT_EQUAL, stGroupId));

        this.delete(conds);
    }

    public PaginationArrayList<TGroup> query(Conditions conds, String suffix, int pageSize, int currentPage) {
        String fields = "*";

        RecordSet rs = null;
        if (this.con == null) {
            // pageSize and currentPage go straight to SQL.query; the list below takes the record
            // set's total count, page size and current page, then receives only this page's rows.
            rs = SQL.query(TGroup.T_GROUP, fields, conds, suffix, pageSize, currentPage);
        } else {
            rs = SQL.query(this.con, TGroup.T_GROUP, fields, conds, suffix, pageSize, currentPage);
        }

        PaginationArrayList<TGroup> pal = new PaginationArrayList<TGroup>(rs.TOTAL_RECORD_COUNT, rs.COMMON_PAGE_SIZE, rs.CURRENT_PAGE);

        while (rs.next()) {
            TGroup info = new TGroup();
            info.setStGroupId(rs.getOriginalString(TGroup.ST_GROUP_ID));
            info.setStGroupName(rs.getOriginalString(TGroup.ST_GROUP_NAME));
            info.setStOrgId(rs.getOriginalString(TGroup.ST_ORG_ID));
            info.setStGroupDesc(rs.getOriginalString(TGroup.ST_GROUP_DESC));
            info.setNmGroupOrder(rs.getBigDecimal(TGroup.NM_GROUP_ORDER));

            pal.add(info);
        }

        return pal;
    }

    /**
     * Unpaged query returning every matching row in record-set order, with suffix passed through
     * unchanged.
     */
    public List<TGroup> query(Conditions conds, String suffix) {
        String fields = "*";

        RecordSet rs = null;
        if (this.con == null) {
            rs = SQL.query(TGroup.T_GROUP, fields, conds, suffix);
        } else {
            rs = SQL.query(this.con, TGroup.T_GROUP, fields, conds, suffix);
        }

        ArrayList<TGroup> al = new ArrayList<TGroup>();

        while (rs.next()) {
            TGroup info = new TGroup();
            info.setStGroupId(rs.getOriginalString(TGroup.ST_GROUP_ID));
            info.setStGroupName(rs.getOriginalString(TGroup.ST_GROUP_NAME));
            info.setStOrgId(rs.getOriginalString(TGroup.ST_ORG_ID));
            info.setStGroupDesc(rs.getOriginalString(TGroup.ST_GROUP_DESC));
            info.setNmGroupOrder(rs.getBigDecimal(TGroup.NM_GROUP_ORDER));

            al.add(info);
        }

        return al;
    }

    public TGroup get(String stGroupId) {
        Conditions conds = Conditions.newAndConditions();
        conds.add(new Condition(TGroup.ST_GROUP_ID, Condition.OT_EQUAL, stGroupId));

        List<TGroup> list = this.query(conds, null);
        // Takes the first row if several match, and returns null when none does.
        return (list.size() > 0) ? list.get(0) : null;
    }
}
