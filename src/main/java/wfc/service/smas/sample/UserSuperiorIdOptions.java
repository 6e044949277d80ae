/*
 * Builds an ordered map from user id to user name out of SMAS_TEST_USER, to be offered as superior
 * choices. When the request parameter smas_op is "select", the user named by smas_pk_ST_USER_ID is
 * left out, and so is every user below that user, found by following ST_USER_SUPERIOR_ID links
 * downward through getSubUserList. Any other smas_op value, or none, lists all users. A single
 * connection is opened per init call, passed into the recursion, and closed in the finally block.
 */
package wfc.service.smas.sample;

import java.sql.Connection;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import wfc.service.database.DB;
import wfc.service.database.RecordSet;
import wfc.service.database.SQL;
import wfc.service.smas.util.options.SMASBaseOptions;
import wfc.service.util.OrderedHashMap;

public class UserSuperiorIdOptions extends SMASBaseOptions {
	
	public UserSuperiorIdOptions(String option, HttpServletRequest request) {
		super(option, request);
	}
	
	public OrderedHashMap init(String option, HttpServletRequest request) {
		String op = request.getParameter("smas_op"); 
		OrderedHashMap ohm = new OrderedHashMap();
		ArrayList subUserList = new ArrayList();
		Connection con=null;
		try {
			con = DB.getConnection();
			if ("select".equals(op)) {
				String userId = request.getParameter("smas_pk_ST_USER_ID");
				RecordSet rs = SQL.execute(con, new StringBuffer(100)
					.append("select ST_USER_NAME, ST_USER_ID from SMAS_TEST_USER where ST_USER_ID<>'")
					.append(escapeSql(userId))
					.append("'")
					.toString());
				while (rs.next()) {
					// Column 2 (the id) is the key and column 1 (the name) is the value, so the
					// removals below can drop entries by id.
					ohm.put(rs.getString(2), rs.getString(1));
				}
				// 去掉所有下级用户
				getSubUserList(subUserList, con, userId);
				// Removal is by key; ids of users reached more than once are simply absent on the
				// second removal.
				for (int i=0; i<subUserList.size(); i++) {
					ohm.remove(subUserList.get(i));	
				}
				// The finally block still runs after this return and closes the connection.
				return ohm;
			}
			else {
				RecordSet rs = SQL.execute(con, "select ST_USER_NAME, ST_USER_ID from SMAS_TEST_USER");
				while (rs.next()) {
					ohm.put(rs.getString(2), rs.getString(1));
				}
				return ohm;
			}
		}
		finally {
			DB.closeConnection(con);
		}
	}
	
	/**
	 * Depth-first walk that appends each direct subordinate's id and then recurses into that user.
	 * For example, if B and C report to A and D reports to B, starting from A it yields B, D, C.
	 */
	private void getSubUserList(ArrayList subUserList, Connection con, String userId) {
		RecordSet rs = SQL.execute(con, new StringBuffer(100)
			.append("select ST_USER_ID from SMAS_TEST_USER where ST_USER_SUPERIOR_ID='")
			.append(escapeSql(userId))
			.append("'")
			.toString());
		while (rs.next()) {
			String thisUserId = rs.getString("ST_USER_ID");
			subUserList.add(thisUserId);
			getSubUserList(subUserList, con, thisUserId);
		}
	}
	
	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
