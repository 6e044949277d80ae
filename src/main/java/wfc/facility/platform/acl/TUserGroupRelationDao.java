/*
 * Runs insert, update, delete and select statements against T_USER_GROUP_RELATION through the
 * static SQL helper and maps result rows into TUserGroupRelation objects. The Connection chosen at
 * construction decides, on every call, whether the SQL overload taking a Connection is used; the
 * DAO never closes it. Update and delete build their where clause from the string form of a
 * Conditions object and bind its values after any set values.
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

public class TUserGroupRelationDao
{

	/**
	 * Null when built with the no-argument constructor; then each statement goes to the SQL
	 * overloads that take no Connection.
	 */
	private Connection con = null;

	public TUserGroupRelationDao()
	{}

	public TUserGroupRelationDao(Connection con)
	{
		this.con = con;
	}

	public void add(TUserGroupRelation info)
	{

		// Values bind in column order, user id then group id, read from the entity's getters.
		String sql = "insert into T_USER_GROUP_RELATION(ST_USER_ID, ST_GROUP_ID) values (?, ?)";

		Object[] obj = new Object[]
		{ info.getStUserId(), info.getStGroupId() };
		if (this.con == null)
		{
			SQL.execute(sql, obj);
		} else
		{
			SQL.execute(this.con, sql, obj);
		}
	}

	public int update(Map<String, Object> map, Conditions conds)
	{

		String sql = "update T_USER_GROUP_RELATION set ";
		List<Object> list = new ArrayList<Object>();

		int i = 0;
		// Each map key becomes a column name in the SQL and each value a placeholder; the counter
		// puts a comma before every entry but the first, so {ST_GROUP_ID: "g2"} gives "update
		// T_USER_GROUP_RELATION set ST_GROUP_ID = ?".
		for (String field : map.keySet())
		{
			if ((i++) > 0)
				sql += ", ";
			sql += field + " = ?";
			list.add(map.get(field));
		}

		// Null conditions, or conditions that print as an empty string, add no where clause, so
		// the update reaches every row; the result is the record set's TOTAL_RECORD_COUNT.
		String subsql = (conds != null ? conds.toString() : "");
		if ("".equals(subsql))
		{
			if (this.con == null)
			{
				return SQL.execute(sql, list.toArray()).TOTAL_RECORD_COUNT;
			} else
			{
				return SQL.execute(this.con, sql, list.toArray()).TOTAL_RECORD_COUNT;
			}
		} else
		{
			sql += " where " + subsql;
			// Condition values follow the set values to match placeholder order; conds is non-null
			// here because a null one yields an empty subsql.
			list.addAll(conds.getObjectList());
			if (this.con == null)
			{
				return SQL.execute(sql, list.toArray()).TOTAL_RECORD_COUNT;
			} else
			{
				return SQL.execute(this.con, sql, list.toArray()).TOTAL_RECORD_COUNT;
			}
		}

	}

	public int delete(Conditions conds)
	{

		String sql = "delete from T_USER_GROUP_RELATION";

		// As in update, null or empty conditions leave out the where clause and delete every row.
		String subsql = (conds != null ? conds.toString() : "");
		if ("".equals(subsql))
		{
			if (this.con == null)
			{
				return SQL.execute(sql).TOTAL_RECORD_COUNT;
			} else
			{
				return SQL.execute(this.con, sql).TOTAL_RECORD_COUNT;
			}
		} else
		{
			sql += " where " + subsql;
			if (this.con == null)
			{
				return SQL.execute(sql, conds.getObjectArray()).TOTAL_RECORD_COUNT;
			} else
			{
				return SQL.execute(this.con, sql, conds.getObjectArray()).TOTAL_RECORD_COUNT;
			}
		}

	}

	public PaginationArrayList<TUserGroupRelation> query(Conditions conds, String suffix, int pageSize,
			int currentPage)
	{

		RecordSet rs;
		if (this.con == null)
		{
			rs = SQL.query("T_USER_GROUP_RELATION", "*", conds, suffix, pageSize, currentPage);
		} else
		{
			rs = SQL.query(this.con, "T_USER_GROUP_RELATION", "*", conds, suffix, pageSize, currentPage);
		}
		// Page totals come from the record set before any row is read; each row then goes through
		// the entity setters, so loaded values get the same size step as values set directly.
		PaginationArrayList<TUserGroupRelation> pal = new PaginationArrayList<TUserGroupRelation>(
				rs.TOTAL_RECORD_COUNT, rs.COMMON_PAGE_SIZE, rs.CURRENT_PAGE);

		while (rs.next())
		{

			TUserGroupRelation info = new TUserGroupRelation();

			info.setStUserId(rs.getOriginalString("ST_USER_ID"));

			info.setStGroupId(rs.getOriginalString("ST_GROUP_ID"));

			pal.add(info);
		}

		return pal;
	}

	public List<TUserGroupRelation> query(Conditions conds, String suffix)
	{

		RecordSet rs;
		if (this.con == null)
		{
			rs = SQL.query("T_USER_GROUP_RELATION", "*", conds, suffix);
		} else
		{
			rs = SQL.query(this.con, "T_USER_GROUP_RELATION", "*", conds, suffix);
		}
		// No paging: every matching row is returned, and no match yields an empty list.
		ArrayList<TUserGroupRelation> al = new ArrayList<TUserGroupRelation>();

		while (rs.next())
		{

			TUserGroupRelation info = new TUserGroupRelation();

			info.setStUserId(rs.getOriginalString("ST_USER_ID"));

			info.setStGroupId(rs.getOriginalString("ST_GROUP_ID"));

			al.add(info);
		}

		return al;
	}

}
