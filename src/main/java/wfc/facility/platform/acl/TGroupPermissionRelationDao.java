/*
 * Runs insert, update, delete and query statements against T_GROUP_PERMISSION_RELATION through the
 * SQL helper and turns result rows into TGroupPermissionRelation objects. The only state is the
 * optional connection given at construction: when it is null every call uses the SQL overloads
 * without a connection, otherwise each statement runs on that connection, which this class never
 * closes. Caller-supplied values are bound as ? parameters in placeholder order.
 */
package wfc.facility.platform.acl;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wfc.facility.tool.autocode.PaginationArrayList;
import wfc.service.database.Conditions;
import wfc.service.database.RecordSet;
import wfc.service.database.SQL;

/** 群组与权限对应关系 **/
public class TGroupPermissionRelationDao {
    private Connection con = null;

    public TGroupPermissionRelationDao() {
    }

    public TGroupPermissionRelationDao(Connection con) {
        this.con = con;
    }

    /**
     * Binds the three getter values in the same order as the column list; the result of execute is
     * discarded.
     */
    public void add(TGroupPermissionRelation info) {
        String sql = "insert into T_GROUP_PERMISSION_RELATION(ST_GROUP_ID"
                + ", ST_PERMISSION_ID"
                + ", ST_OBJECT_ID"
                + ") values (?, ?, ?)";
        Object[] obj = new Object[] { info.getStGroupId()
                , info.getStPermissionId()
                , info.getStObjectId()
                };

        if (this.con == null) {
            SQL.execute(sql, obj);
        } else {
            SQL.execute(this.con, sql, obj);
        }
    }

    /**
     * Each map key is written into the SQL text as a column name and its value bound in the map's
     * iteration order, with the where-clause parameters appended after so placeholders line up.
     * For {ST_OBJECT_ID: "o2"} and conds rendering "ST_GROUP_ID = ?" with "g1", the statement is
     * "... set ST_OBJECT_ID = ? where ST_GROUP_ID = ?" with parameters ["o2", "g1"].
     */
    public int update(Map<String, Object> map, Conditions conds) {
        String sql = "update T_GROUP_PERMISSION_RELATION set ";
        List<Object> list = new ArrayList<Object>();

        int i = 0;
        for (String field: map.keySet()) {
            // The post-increment makes the first pass see 0, so the comma goes only between
            // assignments.
            if (i++ > 0) {
                sql += ", ";
            }
            sql += field + " = ?";
            list.add(map.get(field));
        }

        String subsql = (conds != null) ? conds.toString() : "";
        // A null conds, or one rendering as empty text, drops the where clause, so the update
        // reaches every row of the table.
        if ("".equals(subsql)) {
            if (this.con == null) {
                return SQL.execute(sql, list.toArray()).TOTAL_RECORD_COUNT;
            } else {
                return SQL.execute(this.con, sql, list.toArray()).TOTAL_RECORD_COUNT;
            }
        }

        sql += " where " + subsql;
        list.addAll(conds.getObjectList());

        if (this.con == null) {
            return SQL.execute(sql, list.toArray()).TOTAL_RECORD_COUNT;
        } else {
            return SQL.execute(this.con, sql, list.toArray()).TOTAL_RECORD_COUNT;
        }
    }

    /**
     * Same where-clause rule as update: null or empty conds delete every row, with no parameters
     * bound.
     */
    public int delete(Conditions conds) {
        String sql = "delete from T_GROUP_PERMISSION_RELATION";
        String subsql = (conds != null) ? conds.toString() : "";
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

    /**
     * Selects all columns for one page, seeds the PaginationArrayList with the record set's total
     * count, page size and current page, then adds one object per returned row.
     */
    public PaginationArrayList<TGroupPermissionRelation> query(Conditions conds, String suffix, int pageSize,
            int currentPage) {
        String fields = "*";

        RecordSet rs = null;
        if (this.con == null) {
            rs = SQL.query(TGroupPermissionRelation.T_GROUP_PERMISSION_RELATION, fields, conds, suffix, pageSize, currentPage);
        } else {
            rs = SQL.query(this.con, TGroupPermissionRelation.T_GROUP_PERMISSION_RELATION, fields, conds, suffix, pageSize, currentPage);
        }

        PaginationArrayList<TGroupPermissionRelation> pal = new PaginationArrayList<TGroupPermissionRelation>(rs.TOTAL_RECORD_COUNT, rs.COMMON_PAGE_SIZE, rs.CURRENT_PAGE);

        while (rs.next()) {
            TGroupPermissionRelation info = new TGroupPermissionRelation();
            info.setStGroupId(rs.getOriginalString(TGroupPermissionRelation.ST_GROUP_ID));
            info.setStPermissionId(rs.getOriginalString(TGroupPermissionRelation.ST_PERMISSION_ID));
            info.setStObjectId(rs.getOriginalString(TGroupPermissionRelation.ST_OBJECT_ID));

            pal.add(info);
        }

        return pal;
    }

    /**
     * Unpaged form of the query above, filling a plain ArrayList; no matching rows give an empty
     * list.
     */
    public List<TGroupPermissionRelation> query(Conditions conds, String suffix) {
        String fields = "*";

        RecordSet rs = null;
        if (this.con == null) {
            rs = SQL.query(TGroupPermissionRelation.T_GROUP_PERMISSION_RELATION, fields, conds, suffix);
        } else {
            rs = SQL.query(this.con, TGroupPermissionRelation.T_GROUP_PERMISSION_RELATION, fields, conds, suffix);
        }

        ArrayList<TGroupPermissionRelation> al = new ArrayList<TGroupPermissionRelation>();

        while (rs.next()) {
            TGroupPermissionRelation info = new TGroupPermissionRelation();
            info.setStGroupId(rs.getOriginalString(TGroupPermissionRelation.ST_GROUP_ID));
            info.setStPermissionId(rs.getOriginalString(TGroupPermissionRelation.ST_PERMISSION_ID));
            info.setStObjectId(rs.getOriginalString(TGroupPermissionRelation.ST_OBJECT_ID));

            al.add(info);
        }

        return al;
    }

}
