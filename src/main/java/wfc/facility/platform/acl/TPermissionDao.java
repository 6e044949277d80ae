/*
 * Maps T_PERMISSION rows to TPermission objects through the SQL helper: insert, full update by id,
 * update from a column-to-value map, deletes driven by Conditions, and plain or paged queries. The
 * con field picks the statement path for every call, using the supplied Connection when there is
 * one and the connection-less SQL overloads otherwise. Id-based deletes and get wrap the id in an
 * equality Condition on ST_PERMISSION_ID and reuse delete(Conditions) or query(Conditions,
 * String). Queries select all columns and copy four of them into a fresh TPermission per row.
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

/** 权限 **/
public class TPermissionDao {
    /**
     * Fixed at construction; when null, no Connection is handed to SQL.
     */
    private Connection con = null;

    public TPermissionDao() {
    }

    public TPermissionDao(Connection con) {
        this.con = con;
    }

    public void add(TPermission info) {
        String sql = "insert into T_PERMISSION(ST_PERMISSION_ID"
                + ", ST_PERMISSION_NAME"
                + ", ST_PERMISSION_DESC"
                + ", NM_PERMISSION_ORDER"
                + ") values (?, ?, ?, ?)";
        // Positional values for the four placeholders, in the same order as the column list.
        Object[] obj = new Object[] { info.getStPermissionId()
                , info.getStPermissionName()
                , info.getStPermissionDesc()
                , info.getNmPermissionOrder()
                };

        if (this.con == null) {
            SQL.execute(sql, obj);
        } else {
            SQL.execute(this.con, sql, obj);
        }
    }

    /**
     * Overwrites name, description and order of the row with the given id; a null field on info is
     * bound as null, and the id is bound last for the where clause.
     */
    public void update(TPermission info) {
        String sql = "update T_PERMISSION set "
                + "ST_PERMISSION_NAME = ?"
                + ", ST_PERMISSION_DESC = ?"
                + ", NM_PERMISSION_ORDER = ?"
                + " where ST_PERMISSION_ID = ?";
        Object[] obj = new Object[] { info.getStPermissionName()
                , info.getStPermissionDesc()
                , info.getNmPermissionOrder()
                , info.getStPermissionId()
                };

        if (this.con == null) {
            SQL.execute(sql, obj);
        } else {
            SQL.execute(this.con, sql, obj);
        }
    }

    /**
     * Keys are written as column names in map iteration order, and each value is appended in step,
     * so placeholder i always meets value i. Condition values follow all set values: one map entry
     * plus a condition binding two values gives three bound values. The return value is
     * TOTAL_RECORD_COUNT of the execute result.
     */
    public int update(Map<String, Object> map, Conditions conds) {
        String sql = "update T_PERMISSION set ";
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
        // When conds is null or renders to "", the where clause is dropped and the update applies
        // to every row of the table.
        if ("".equals(subsql)) {
            if (this.con == null) {
                return SQL.execute(sql, list.toArray()).TOTAL_RECORD_COUNT;
            } else {
                return SQL.execute(this.con, sql, list.toArray()).TOTAL_RECORD_COUNT;
            }
        }

        sql += " where " + subsql;
        // Appended after the set values because the where placeholders come last in the statement.
        list.addAll(conds.getObjectList());

        if (this.con == null) {
            return SQL.execute(sql, list.toArray()).TOTAL_RECORD_COUNT;
        } else {
            return SQL.execute(this.con, sql, list.toArray()).TOTAL_RECORD_COUNT;
        }
    }

    public int delete(Conditions conds) {
        String sql = "delete from T_PERMISSION";
        String subsql = (conds != null) ? conds.toString() : "";
        // With no condition text the statement is a bare delete that clears the whole T_PERMISSION
        // table.
        if ("".equals(subsql)) {
            if (this.con == null) {
                return SQL.execute(sql).TOTAL_RECORD_COUNT;
            } else {
                return SQL.execute(this.con, sql).TOTAL_RECORD_COUNT;
            }
        }

        sql += " where " + subsql;
        if (this.con == null) {
            // The condition values are bound in the order Conditions.getObjectList gives, which
            // matches its "?" order.
            return SQL.execute(sql, conds.getObjectArray()).TOTAL_RECORD_COUNT;
        } else {
            return SQL.execute(this.con, sql, conds.getObjectArray()).TOTAL_RECORD_COUNT;
        }
    }

    public void delete(String[] stPermissionId) {
        // 空数组不删除任何行（否则条件为空，删除整张表）
        if (stPermissionId.length == 0)
            return;
        // Builds an or of single-equality and-groups, one per id, so three ids produce three
        // parenthesised groups and any row matching one of them is deleted.
        Conditions conds = Conditions.newOrConditions();
        for (int i = 0; i < stPermissionId.length; i++) {
            Conditions subconds = Conditions.newAndConditions();
            subconds.add(new Condition(TPermission.ST_PERMISSION_ID, Condition.OT_EQUAL, stPermissionId[i]));
            conds.add(subconds);
        }

        this.delete(conds);
    }

    public void delete(String stPermissionId) {
        Conditions conds = Conditions.newAndConditions();
        conds.add(new Condition(TPermission.ST_PERMISSION_ID, Condition.OT_EQUAL, stPermissionId));

        this.delete(conds);
    }

    /**
     * Passes pageSize and currentPage to SQL.query and seeds the result with the record set's
     * total count, page size and current page before adding this page's rows.
     */
    public PaginationArrayList<TPermission> query(Conditions conds, String suffix, int pageSize, int currentPage) {
        String fields = "*";

        RecordSet rs = null;
        if (this.con == null) {
            rs = SQL.query(TPermission.T_PERMISSION, fields, conds, suffix, pageSize, currentPage);
        } else {
            rs = SQL.query(this.con, TPermission.T_PERMISSION, fields, conds, suffix, pageSize, currentPage);
        }

        PaginationArrayList<TPermission> pal = new PaginationArrayList<TPermission>(rs.TOTAL_RECORD_COUNT, rs.COMMON_PAGE_SIZE, rs.CURRENT_PAGE);

        while (rs.next()) {
            TPermission info = new TPermission();
            info.setStPermissionId(rs.getOriginalString(TPermission.ST_PERMISSION_ID));
            info.setStPermissionName(rs.getOriginalString(TPermission.ST_PERMISSION_NAME));
            info.setStPermissionDesc(rs.getOriginalString(TPermission.ST_PERMISSION_DESC));
            info.setNmPermissionOrder(rs.getBigDecimal(TPermission.NM_PERMISSION_ORDER));

            pal.add(info);
        }

        return pal;
    }

    /**
     * Returns all matching rows, mapped the same way as the paged variant.
     */
    public List<TPermission> query(Conditions conds, String suffix) {
        String fields = "*";

        RecordSet rs = null;
        if (this.con == null) {
            rs = SQL.query(TPermission.T_PERMISSION, fields, conds, suffix);
        } else {
            rs = SQL.query(this.con, TPermission.T_PERMISSION, fields, conds, suffix);
        }

        ArrayList<TPermission> al = new ArrayList<TPermission>();

        while (rs.next()) {
            TPermission info = new TPermission();
            info.setStPermissionId(rs.getOriginalString(TPermission.ST_PERMISSION_ID));
            info.setStPermissionName(rs.getOriginalString(TPermission.ST_PERMISSION_NAME));
            info.setStPermissionDesc(rs.getOriginalString(TPermission.ST_PERMISSION_DESC));
            info.setNmPermissionOrder(rs.getBigDecimal(TPermission.NM_PERMISSION_ORDER));

            al.add(info);
        }

        return al;
    }

    public TPermission get(String stPermissionId) {
        Conditions conds = Conditions.newAndConditions();
        conds.add(new Condition(TPermission.ST_PERMISSION_ID, Condition.OT_EQUAL, stPermissionId));

        List<TPermission> list = this.query(conds, null);
        // Returns the first matching permission, or null when the query finds none.
        return (list.size() > 0) ? list.get(0) : null;
    }
}
