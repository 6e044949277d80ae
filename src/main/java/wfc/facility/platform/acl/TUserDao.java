/*
 * Persists TUser objects in T_USER through the SQL helper, covering insert, whole-row update by
 * id, map-driven update, condition-based deletes, and full or paged reads. Each call branches on
 * the con field, running on that Connection when one was given and through the connection-less SQL
 * methods otherwise. Deletes by id and get build an equality Condition on ST_USER_ID and delegate
 * to delete(Conditions) or query(Conditions, String). Reads copy eleven columns into a new TUser
 * per row, reading the two time columns with getTimestamp and the order column with getBigDecimal.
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

/** 用户 **/
public class TUserDao
{
	/**
	 * Set only by the one-argument constructor; null selects the SQL calls that take no
	 * Connection.
	 */
	private Connection con = null;

	public TUserDao()
	{}

	public TUserDao(Connection con)
	{
		this.con = con;
	}

	public void add(TUser info)
	{
		String sql = "insert into T_USER(ST_USER_ID"
				+ ", ST_USER_NAME"
				+ ", ST_USER_ACCOUNT"
				+ ", ST_USER_PWD"
				+ ", ST_USER_CERT_UID"
				+ ", ST_ORG_ID"
				+ ", ST_USER_DESC"
				+ ", ST_USER_ACTIVE"
				+ ", DT_USER_REGISTER_TIME"
				+ ", DT_USER_LAST_LOGON_TIME"
				+ ", NM_USER_ORDER"
				+ ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		// Eleven values, one per placeholder, in exactly the order of the column list above.
		Object[] obj = new Object[] { info.getStUserId()
				, info.getStUserName()
				, info.getStUserAccount()
				, info.getStUserPwd()
				, info.getStUserCertUid()
				, info.getStOrgId()
				, info.getStUserDesc()
				, info.getStUserActive()
				, info.getDtUserRegisterTime()
				, info.getDtUserLastLogonTime()
				, info.getNmUserOrder()
				};

		if (this.con == null)
		{
			SQL.execute(sql, obj);
		} else
		{
			SQL.execute(this.con, sql, obj);
		}
	}

	/**
	 * Writes all ten non-key columns, including ST_USER_PWD and both timestamps, so a caller
	 * changing one field should start from a fully loaded TUser (for example via get) or the other
	 * columns take whatever info holds.
	 */
	public void update(TUser info)
	{
		String sql = "update T_USER set "
				+ "ST_USER_NAME = ?"
				+ ", ST_USER_ACCOUNT = ?"
				+ ", ST_USER_PWD = ?"
				+ ", ST_USER_CERT_UID = ?"
				+ ", ST_ORG_ID = ?"
				+ ", ST_USER_DESC = ?"
				+ ", ST_USER_ACTIVE = ?"
				+ ", DT_USER_REGISTER_TIME = ?"
				+ ", DT_USER_LAST_LOGON_TIME = ?"
				+ ", NM_USER_ORDER = ?"
				+ " where ST_USER_ID = ?";
		// The user id is the last value because it fills the where placeholder after the ten set
		// values.
		Object[] obj = new Object[] { info.getStUserName()
				, info.getStUserAccount()
				, info.getStUserPwd()
				, info.getStUserCertUid()
				, info.getStOrgId()
				, info.getStUserDesc()
				, info.getStUserActive()
				, info.getDtUserRegisterTime()
				, info.getDtUserLastLogonTime()
				, info.getNmUserOrder()
				, info.getStUserId()
				};

		if (this.con == null)
		{
			SQL.execute(sql, obj);
		} else
		{
			SQL.execute(this.con, sql, obj);
		}
	}

	/**
	 * Builds "COLUMN = ?" pairs in map key iteration order and collects the values in that same
	 * order; condition values come after them. For example, a map of ST_USER_ACTIVE and
	 * NM_USER_ORDER with a condition binding one id gives three values: two for set, one for
	 * where. Returns TOTAL_RECORD_COUNT of the execute result.
	 */
	public int update(Map<String, Object> map, Conditions conds)
	{
		String sql = "update T_USER set ";
		List<Object> list = new ArrayList<Object>();

		int i = 0;
		for (String field: map.keySet())
		{
			if (i++ > 0)
			{
				sql += ", ";
			}
			sql += field + " = ?";
			list.add(map.get(field));
		}

		String subsql = (conds != null) ? conds.toString() : "";
		// Null conds, or conds whose text is empty (an empty group renders as nothing), update
		// every user row.
		if ("".equals(subsql))
		{
			if (this.con == null)
			{
				return SQL.execute(sql, list.toArray()).TOTAL_RECORD_COUNT;
			} else
			{
				return SQL.execute(this.con, sql, list.toArray()).TOTAL_RECORD_COUNT;
			}
		}

		sql += " where " + subsql;
		// Must follow the set values to line up with the later placeholders.
		list.addAll(conds.getObjectList());

		if (this.con == null)
		{
			return SQL.execute(sql, list.toArray()).TOTAL_RECORD_COUNT;
		} else
		{
			return SQL.execute(this.con, sql, list.toArray()).TOTAL_RECORD_COUNT;
		}
	}

	public int delete(Conditions conds)
	{
		String sql = "delete from T_USER";
		String subsql = (conds != null) ? conds.toString() : "";
		// No condition text means the delete has no where clause and removes every user.
		if ("".equals(subsql))
		{
			if (this.con == null)
			{
				return SQL.execute(sql).TOTAL_RECORD_COUNT;
			} else
			{
				return SQL.execute(this.con, sql).TOTAL_RECORD_COUNT;
			}
		}

		sql += " where " + subsql;
		if (this.con == null)
		{
			return SQL.execute(sql, conds.getObjectArray()).TOTAL_RECORD_COUNT;
		} else
		{
			return SQL.execute(this.con, sql, conds.getObjectArray()).TOTAL_RECORD_COUNT;
		}
	}

	public void delete(String[] stUserId)
	{
		// 空数组不删除任何行（否则条件为空，删除整张表）
		if (stUserId.length == 0)
			return;
		// One and-group per id joined by or; for two ids the where text is two parenthesised
		// groups joined by " or ".
		Conditions conds = Conditions.newOrConditions();
		for (int i = 0; i < stUserId.length; i++)
		{
			Conditions subconds = Conditions.newAndConditions();
			subconds.add(new Condition(TUser.ST_USER_ID, Condition.OT_EQUAL, stUserId[i]));
			conds.add(subconds);
		}

		this.delete(conds);
	}

	public void delete(String stUserId)
	{
		Conditions conds = Conditions.newAndConditions();
		conds.add(new Condition(TUser.ST_USER_ID, Condition.OT_EQUAL, stUserId));

		this.delete(conds);
	}

	/**
	 * The paging arguments go to SQL.query unchanged, and the returned list carries the record
	 * set's total count, page size and current page along with this page's users.
	 */
	public PaginationArrayList<TUser> query(Conditions conds, String suffix, int pageSize, int currentPage)
	{
		String fields = "*";

		RecordSet rs = null;
		if (this.con == null)
		{
			rs = SQL.query(TUser.T_USER, fields, conds, suffix, pageSize, currentPage);
		} else
		{
			rs = SQL.query(this.con, TUser.T_USER, fields, conds, suffix, pageSize, currentPage);
		}

		PaginationArrayList<TUser> pal = new PaginationArrayList<TUser>(rs.TOTAL_RECORD_COUNT, rs.COMMON_PAGE_SIZE, rs.CURRENT_PAGE);

		while (rs.next())
		{
			TUser info = new TUser();
			info.setStUserId(rs.getOriginalString(TUser.ST_USER_ID));
			info.setStUserName(rs.getOriginalString(TUser.ST_USER_NAME));
			info.setStUserAccount(rs.getOriginalString(TUser.ST_USER_ACCOUNT));
			info.setStUserPwd(rs.getOriginalString(TUser.ST_USER_PWD));
			info.setStUserCertUid(rs.getOriginalString(TUser.ST_USER_CERT_UID));
			info.setStOrgId(rs.getOriginalString(TUser.ST_ORG_ID));
			info.setStUserDesc(rs.getOriginalString(TUser.ST_USER_DESC));
			info.setStUserActive(rs.getOriginalString(TUser.ST_USER_ACTIVE));
			info.setDtUserRegisterTime(rs.getTimestamp(TUser.DT_USER_REGISTER_TIME));
			info.setDtUserLastLogonTime(rs.getTimestamp(TUser.DT_USER_LAST_LOGON_TIME));
			info.setNmUserOrder(rs.getBigDecimal(TUser.NM_USER_ORDER));

			pal.add(info);
		}

		return pal;
	}

	/**
	 * Returns every matching user; suffix is handed to SQL.query as is.
	 */
	public List<TUser> query(Conditions conds, String suffix)
	{
		String fields = "*";

		RecordSet rs = null;
		if (this.con == null)
		{
			rs = SQL.query(TUser.T_USER, fields, conds, suffix);
		} else
		{
			rs = SQL.query(this.con, TUser.T_USER, fields, conds, suffix);
		}

		ArrayList<TUser> al = new ArrayList<TUser>();

		while (rs.next())
		{
			TUser info = new TUser();
			info.setStUserId(rs.getOriginalString(TUser.ST_USER_ID));
			info.setStUserName(rs.getOriginalString(TUser.ST_USER_NAME));
			info.setStUserAccount(rs.getOriginalString(TUser.ST_USER_ACCOUNT));
			info.setStUserPwd(rs.getOriginalString(TUser.ST_USER_PWD));
			info.setStUserCertUid(rs.getOriginalString(TUser.ST_USER_CERT_UID));
			info.setStOrgId(rs.getOriginalString(TUser.ST_ORG_ID));
			info.setStUserDesc(rs.getOriginalString(TUser.ST_USER_DESC));
			info.setStUserActive(rs.getOriginalString(TUser.ST_USER_ACTIVE));
			info.setDtUserRegisterTime(rs.getTimestamp(TUser.DT_USER_REGISTER_TIME));
			info.setDtUserLastLogonTime(rs.getTimestamp(TUser.DT_USER_LAST_LOGON_TIME));
			info.setNmUserOrder(rs.getBigDecimal(TUser.NM_USER_ORDER));

			al.add(info);
		}

		return al;
	}

	public TUser get(String stUserId)
	{
		Conditions conds = Conditions.newAndConditions();
		conds.add(new Condition(TUser.ST_USER_ID, Condition.OT_EQUAL, stUserId));

		List<TUser> list = this.query(conds, null);
		// Returns the first match, or null when no user has that id.
		return (list.size() > 0) ? list.get(0) : null;
	}
}
