/*
 * Runs insert, update, delete and query statements on T_ORG through the SQL helper and maps result
 * rows back into TOrg objects. The optional connection given at construction is the only state:
 * when it is null each call uses the SQL overloads without a connection, otherwise that
 * connection, which this class never closes. The ID-based methods, delete by one or many IDs and
 * get, build Conditions on ST_ORG_ID and delegate to the general delete and query, so the
 * where-clause rules of those two apply to them too.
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

/** 组织 **/
public class TOrgDao {
    private Connection con = null;

    public TOrgDao() {
    }

    public TOrgDao(Connection con) {
        this.con = con;
    }

    public void add(TOrg info) {
        String sql = "insert into T_ORG(ST_ORG_ID"
                + ", ST_ORG_NAME"
                + ", ST_ORG_DESC"
                + ", NM_ORG_ORDER"
                + ") values (?, ?, ?, ?)";
        Object[] obj = new Object[] { info.getStOrgId()
                , info.getStOrgName()
                , info.getStOrgDesc()
                , info.getNmOrgOrder()
                };

        if (this.con == null) {
            SQL.execute(sql, obj);
        } else {
            SQL.execute(this.con, sql, obj);
        }
    }

    /**
     * Rewrites every non-key column of the row whose ST_ORG_ID equals info's ID; the ID goes last
     * in the parameter array to match the final placeholder, and fields that are null in info are
     * still bound.
     */
    public void update(TOrg info) {
        String sql = "update T_ORG set "
                + "ST_ORG_NAME = ?"
                + ", ST_ORG_DESC = ?"
                + ", NM_ORG_ORDER = ?"
                + " where ST_ORG_ID = ?";
        Object[] obj = new Object[] { info.getStOrgName()
                , info.getStOrgDesc()
                , info.getNmOrgOrder()
                , info.getStOrgId()
                };

        if (this.con == null) {
            SQL.execute(sql, obj);
        } else {
            SQL.execute(this.con, sql, obj);
        }
    }

    /**
     * SET columns come from the map keys in iteration order, written into the SQL text, with their
     * values bound in the same order and the where-clause parameters after them; null or empty
     * conds leave out the where clause, so every row is updated.
     */
    public int update(Map<String, Object> map, Conditions conds) {
        String sql = "update T_ORG set ";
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
     * Null or empty conds delete the whole table with no parameters; otherwise the conditions'
     * rendered text and object array form the where clause. Returns the result's
     * TOTAL_RECORD_COUNT.
     */
    public int delete(Conditions conds) {
        String sql = "delete from T_ORG";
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
     * For IDs {"a", "b"} the conditions become (ST_ORG_ID = "a") OR (ST_ORG_ID = "b"), one
     * single-condition AND group per ID inside an OR group; a null array fails at the length
     * check.
     */
    public void delete(String[] stOrgId) {
        // 空数组不删除任何行（否则条件为空，删除整张表）
        if (stOrgId.length == 0)
            return;
        Conditions conds = Conditions.newOrConditions();
        for (int i = 0; i < stOrgId.length; i++) {
            Conditions subconds = Conditions.newAndConditions();
            subconds.add(new Condition(TOrg.ST_ORG_ID, Condition.OT_EQUAL, stOrgId[i]));
            conds.add(subconds);
        }

        this.delete(conds);
    }

    /**
     * Deletes by one ID through the general delete; the count it returns is dropped.
     */
    public void delete(String stOrgId) {
        Conditions conds = Conditions.newAndConditions();
        conds.add(new Condition(TOrg.ST_ORG_ID, Condition.OT_EQUAL, stOrgId));

        this.delete(conds);
    }

    /**
     * Same row mapping as the unpaged query, but SQL.query also receives pageSize and currentPage,
     * and the list carries the record set's total count, page size and current page.
     */
    public PaginationArrayList<TOrg> query(Conditions conds, String suffix, int pageSize, int currentPage) {
        String fields = "*";

        RecordSet rs = null;
        if (this.con == null) {
            rs = SQL.query(TOrg.T_ORG, fields, conds, suffix, pageSize, currentPage);
        } else {
            rs = SQL.query(this.con, TOrg.T_ORG, fields, conds, suffix, pageSize, currentPage);
        }

        PaginationArrayList<TOrg> pal = new PaginationArrayList<TOrg>(rs.TOTAL_RECORD_COUNT, rs.COMMON_PAGE_SIZE, rs.CURRENT_PAGE);

        while (rs.next()) {
            TOrg info = new TOrg();
            info.setStOrgId(rs.getOriginalString(TOrg.ST_ORG_ID));
            info.setStOrgName(rs.getOriginalString(TOrg.ST_ORG_NAME));
            info.setStOrgDesc(rs.getOriginalString(TOrg.ST_ORG_DESC));
            info.setNmOrgOrder(rs.getBigDecimal(TOrg.NM_ORG_ORDER));

            pal.add(info);
        }

        return pal;
    }

    public List<TOrg> query(Conditions conds, String suffix) {
        String fields = "*";

        RecordSet rs = null;
        if (this.con == null) {
            rs = SQL.query(TOrg.T_ORG, fields, conds, suffix);
        } else {
            rs = SQL.query(this.con, TOrg.T_ORG, fields, conds, suffix);
        }

        ArrayList<TOrg> al = new ArrayList<TOrg>();

        while (rs.next()) {
            TOrg info = new TOrg();
            info.setStOrgId(rs.getOriginalString(TOrg.ST_ORG_ID));
            info.setStOrgName(rs.getOriginalString(TOrg.ST_ORG_NAME));
            info.setStOrgDesc(rs.getOriginalString(TOrg.ST_ORG_DESC));
            info.setNmOrgOrder(rs.getBigDecimal(TOrg.NM_ORG_ORDER));

            al.add(info);
        }

        return al;
    }

    public TOrg get(String stOrgId) {
        Conditions conds = Conditions.newAndConditions();
        conds.add(new Condition(TOrg.ST_ORG_ID, Condition.OT_EQUAL, stOrgId));

        // Queries with a null suffix and keeps the first row returned; no match gives null.
        List<TOrg> list = this.query(conds, null);
        return (list.size() > 0) ? list.get(0) : null;
    }
}
