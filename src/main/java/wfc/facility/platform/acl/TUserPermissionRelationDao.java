/*
 * Runs insert, update, delete and select statements against T_USER_PERMISSION_RELATION through the
 * static SQL helper and maps result rows back into TUserPermissionRelation objects. The Connection
 * given at construction, or null, decides on each call whether the Connection-taking SQL overload
 * is used; the DAO never closes it. Update and delete turn a Conditions object into a where clause
 * and bind its values after the set values. The two query methods differ only in paging.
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

public class TUserPermissionRelationDao
{

	/**
	 * Null with the no-argument constructor, sending each statement to the SQL overloads without a
	 * Connection.
	 */
	private Connection con = null;

	public TUserPermissionRelationDao()
	{}

	public TUserPermissionRelationDao(Connection con)
	{
		this.con = con;
	}

	public void add(TUserPermissionRelation info)
	{

		// Placeholders bind in column order: user id, permission id, object id.
		String sql = "insert into T_USER_PERMISSION_RELATION(ST_USER_ID, ST_PERMISSION_ID, ST_OBJECT_ID) values (?, ?, ?)";

		Object[] obj = new Object[]
		{ info.getStUserId(), info.getStPermissionId(), info.getStObjectId() };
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

		String sql = "update T_USER_PERMISSION_RELATION set ";
		List<Object> list = new ArrayList<Object>();

		int i = 0;
		// Each key is written into the SQL as a column name followed by " = ?", with its value
		// appended to the parameter list in the same iteration, so names and values stay aligned;
		// e.g. {ST_OBJECT_ID: "o1"} gives "update T_USER_PERMISSION_RELATION set ST_OBJECT_ID =
		// ?".
		for (String field : map.keySet())
		{
			if ((i++) > 0)
				sql += ", ";
			sql += field + " = ?";
			list.add(map.get(field));
		}

		// Null conditions, or ones that print as an empty string, add no where clause and so
		// update every row; the returned count is TOTAL_RECORD_COUNT from the executed statement.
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
			// Condition values are appended after the set values because their placeholders come
			// later in the SQL; conds cannot be null here since a null one gives an empty subsql.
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

		String sql = "delete from T_USER_PERMISSION_RELATION";

		// Null or empty conditions delete every row in the table.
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

	public PaginationArrayList<TUserPermissionRelation> query(Conditions conds, String suffix, int pageSize,
			int currentPage)
	{

		RecordSet rs;
		if (this.con == null)
		{
			rs = SQL.query("T_USER_PERMISSION_RELATION", "*", conds, suffix, pageSize, currentPage);
		} else
		{
			rs = SQL.query(this.con, "T_USER_PERMISSION_RELATION", "*", conds, suffix, pageSize, currentPage);
		}
		// The list is created with the record set's total count, page size and current page before
		// the rows are read; each row's three columns then pass through the entity setters, so
		// stored values get the size-50 step.
		PaginationArrayList<TUserPermissionRelation> pal = new PaginationArrayList<TUserPermissionRelation>(
				rs.TOTAL_RECORD_COUNT, rs.COMMON_PAGE_SIZE, rs.CURRENT_PAGE);

		while (rs.next())
		{

			TUserPermissionRelation info = new TUserPermissionRelation();

			info.setStUserId(rs.getOriginalString("ST_USER_ID"));

			info.setStPermissionId(rs.getOriginalString("ST_PERMISSION_ID"));

			info.setStObjectId(rs.getOriginalString("ST_OBJECT_ID"));

			pal.add(info);
		}

		return pal;
	}

	public List<TUserPermissionRelation> query(Conditions conds, String suffix)
	{

		RecordSet rs;
		if (this.con == null)
		{
			rs = SQL.query("T_USER_PERMISSION_RELATION", "*", conds, suffix);
		} else
		{
			rs = SQL.query(this.con, "T_USER_PERMISSION_RELATION", "*", conds, suffix);
		}
		// Returns all matching rows unpaged; no match yields an empty list.
		ArrayList<TUserPermissionRelation> al = new ArrayList<TUserPermissionRelation>();

		while (rs.next())
		{

			TUserPermissionRelation info = new TUserPermissionRelation();

			info.setStUserId(rs.getOriginalString("ST_USER_ID"));

			info.setStPermissionId(rs.getOriginalString("ST_PERMISSION_ID"));

			info.setStObjectId(rs.getOriginalString("ST_OBJECT_ID"));

			al.add(info);
		}

		return al;
	}

}
