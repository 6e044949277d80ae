/*
 * Answers authorization questions against the user, group-membership and permission-grant tables
 * through SQL.execute with positional parameters. Passwords are compared only as hex strings of
 * SecurityHelper.digest output, so both login and password change hash their input before
 * querying. Permission checks first short-circuit administrators, meaning the fixed user id or any
 * member of the admin group. They then look for a direct user grant, and finally for a grant
 * through one of the user's groups. The set-returning methods use the same direct and indirect
 * split, and the "Wholly" variants merge both halves.
 */
package wfc.facility.platform.acl;

import java.util.HashSet;

import wfc.service.database.RecordSet;
import wfc.service.database.SQL;
import wfc.service.util.SecurityHelper;

/**
 * ACL模块提供的应用系统工具类
 * 
 *
 */
public class ACLUtil {
	/**
	 * 修改用户个人密码
	 * 
	 * @param userID
	 *            用户标识
	 * @param oldPassword
	 *            旧密码
	 * @param newPassword
	 *            新密码
	 * @return 是否修改密码成功
	 */
	public boolean updatePrivatePassword(String userID, String oldPassword, String newPassword) {
		// The update only matches when the stored hash equals the old password's hash. A wrong old
		// password therefore changes no row, and the method returns false instead of throwing.
		String sql = "update T_USER set ST_USER_PWD = ? where ST_USER_ID = ? and ST_USER_PWD = ?";
		byte[] by = SecurityHelper.digest(oldPassword.getBytes());
		oldPassword = SecurityHelper.byteToHexStr(by);
		by = SecurityHelper.digest(newPassword.getBytes());
		newPassword = SecurityHelper.byteToHexStr(by);

		// The parameters follow the placeholder order: the new hash for SET, then the user id,
		// then the old hash.
		RecordSet rs = SQL.execute(sql, new String[] { newPassword, userID, oldPassword });
		// A count above zero is taken as success; any other value returns false.
		if (rs.TOTAL_RECORD_COUNT > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 用户登陆识别
	 * 
	 * @param account 用户在应用系统的帐号
	 * @param password 用户在应用系统的密码密码
	 * @return 用户标识
	 * @throws ACLException 如何账号不对或账号密码错误，则抛出此异常
	 */
	public String loginByPassword(String account, String password) throws ACLException {
		// If several rows share the account, only the first row returned is checked.
		String sql = "select ST_USER_ID, ST_USER_PWD, ST_USER_ACTIVE from T_USER where ST_USER_ACCOUNT = ?";
		RecordSet rs = SQL.execute(sql, new String[] { account });
		if (rs.next()) {
			// The typed password is hashed the same way as in initData and updatePrivatePassword,
			// then compared as text with the stored hex.
			byte[] by = SecurityHelper.digest(password.getBytes());
			password = SecurityHelper
					.byteToHexStr(by);
			if (password.equals(rs.getOriginalString("ST_USER_PWD"))) {
				// Only an explicit "N" blocks login; null or any other value counts as active.
				// This check runs after the password comparison, so an inactive account given a
				// wrong password reports the password error.
				if("N".equals(rs.getOriginalString("ST_USER_ACTIVE"))){
					throw new ACLException("用户处于未激活状态");
				}
				return rs.getOriginalString("ST_USER_ID");
			} else {
				throw new ACLException("密码不正确");
			}
		} else {
			throw new ACLException("帐户不存在");
		}
	}

	/**
	 * 校验是否拥有超级管理员权限
	 * 
	 * @param userID 用户标识
	 * @return 是否是超级管理员
	 */
	public boolean isAdmin(String userID) {
		// The built-in administrator id passes without a query; isAdmin("administrator") is true
		// even if no relation row exists.
		if (ACLConstant.ADMIN_USER_ID.equals(userID)) {
			return true;
		}

		String sql = "select ST_USER_ID from T_USER_GROUP_RELATION where ST_USER_ID = ? and ST_GROUP_ID = ?";
		RecordSet rs = SQL.execute(sql, new String[] { userID, ACLConstant.ADMIN_GROUP_ID });

		// The result is true when at least one relation row links the user to ADMIN_GROUP_ID.
		return rs.next();
	}

	/**
	 * 是否可访问权限对象，Primary API
	 * 
	 * @param userID 用户标识
	 * @param permissionID 权限标识 
	 * @param objectId 对象标识
	 * @return 若允许访问则返回true，否则，返回false
	 */
	public boolean canAccess(String userID, String permissionID, String objectId) {
		// 先校验是否是超级管理员
		if (isAdmin(userID)) {
			return true;
		}

		// 是否有直接拥有权限
		String sql = "select ST_USER_ID from T_USER_PERMISSION_RELATION where ST_USER_ID = ? and ST_PERMISSION_ID = ? and ST_OBJECT_ID = ?";
		// The grant must match user, permission and object together; a grant of the same
		// permission on another object does not count.
		RecordSet rs = SQL.execute(sql, new String[] { userID, permissionID, objectId });
		if (!rs.next()) {
			// 是否有用户组间接拥有权限
			sql = "select ST_USER_ID from T_USER_GROUP_RELATION t1, T_GROUP_PERMISSION_RELATION t2 " +
					"where t1.ST_GROUP_ID = t2.ST_GROUP_ID and ST_USER_ID = ? and ST_PERMISSION_ID = ? and ST_OBJECT_ID = ?";
			// The join links the user's group memberships to the group grants, and one matching
			// group is enough.
			rs = SQL.execute(sql, new String[] { userID, permissionID, objectId });
			if (!rs.next()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 通过表达式快速检查当前已加载的用户权限对象集是否对expression匹配成功
	 * 
	 * @param objectExpression 表达式规则: 通过“|”及“&”符号以及小括号来描述权限对象表达式
	 * @param objectSet 当前用户权限对象HashSet
	 * @return 表达式是否匹配成功
	 */
	public boolean canAccess(String objectExpression, HashSet<String> objectSet) {
		// Nothing is queried here; names in the expression are only tested against the given set,
		// so a SpecialForAdminHashSet makes every name true.
		ExpressionParser parser = new ExpressionParser(objectSet);
		return parser.analysis(objectExpression);
	}

	/**
	 * 通过用户获得拥有某一权限的对象，仅含直接拥有
	 * 
	 * @param userId 用户标识
	 * @param permissionId 权限标识
	 * @return 拥有权限的对象集合，HashSet内的元素为对象的主键，保证唯一
	 */
	public HashSet<String> getObjectSetByUserPermissionDirectly(String userId, String permissionId) {
		// The set removes duplicate object ids, so its size can be smaller than the number of
		// rows.
		HashSet<String> hs = new HashSet<String>();

		String sql = "select ST_OBJECT_ID from T_USER_PERMISSION_RELATION where ST_USER_ID = ? " +
				"and ST_PERMISSION_ID = ?";
		RecordSet rs = SQL.execute(sql, new String[] { userId, permissionId });
		while (rs.next()) {
			String objectId = rs.getString("ST_OBJECT_ID");
			hs.add(objectId);
		}
		return hs;
	}

	/**
	 * 通过用户获得拥有某一权限的对象，仅含间接拥有
	 * 
	 * @param userId
	 * @param permissionId
	 */
	public HashSet<String> getObjectSetByUserPermissionIndirectly(String userId, String permissionId) {
		HashSet<String> hs = new HashSet<String>();

		// A user in two groups that are both granted the same object gets that object once.
		String sql = "select ST_OBJECT_ID from T_USER_GROUP_RELATION t1, T_GROUP_PERMISSION_RELATION t2 " +
				"where t1.ST_GROUP_ID = t2.ST_GROUP_ID and ST_USER_ID = ? and ST_PERMISSION_ID = ?";
		RecordSet rs = SQL.execute(sql, new String[] { userId, permissionId });
		while (rs.next()) {
			String objectId = rs.getString("ST_OBJECT_ID");
			hs.add(objectId);
		}
		return hs;
	}

	/**
	 * 通过用户获得拥有某一权限的对象，含直接及间接拥有
	 * 
	 * @param userId
	 * @param permissionId
	 * @return 拥有权限的对象集合，HashSet内的元素为对象的主键，保证唯一
	 * 返回的结果对于userId是超级管理员userid，则返回无限HashSet
	 */
	public HashSet<String> getObjectSetByUserPermissionWholly(String userId, String permissionId) {
		// 先校验是否是超级管理员
		if (isAdmin(userId)) {
			// This set reports contains as true for every value but holds no elements. Callers
			// that iterate it or call size see it as empty.
			return new SpecialForAdminHashSet();
		}

		HashSet<String> hs1 = getObjectSetByUserPermissionDirectly(userId, permissionId);
		HashSet<String> hs2 = getObjectSetByUserPermissionIndirectly(userId, permissionId);
		// hs1 is a new set built by this call, so merging into it touches no shared state.
		hs1.addAll(hs2);
		return hs1;
	}

	/**
	 * 通过用户组获得拥有某一权限的对象，仅含直接拥有
	 * 
	 * @param groupId
	 * @param permissionId
	 */
	public HashSet<String> getObjectSetByGroupPermission(String groupId, String permissionId) {
		HashSet<String> hs = new HashSet<String>();
		String sql = "select ST_OBJECT_ID from T_GROUP_PERMISSION_RELATION " +
				"where ST_GROUP_ID = ? and ST_PERMISSION_ID = ?";
		RecordSet rs = SQL.execute(sql, new String[] { groupId, permissionId });
		while (rs.next()) {
			String objectId = rs.getString("ST_OBJECT_ID");
			hs.add(objectId);
		}
		return hs;
	}

	/**
	 * 通过对象获得拥有某一权限的用户，仅含直接拥有
	 * 
	 * @param objectId
	 * @param permissionId
	 */
	public HashSet<String> getUserSetByPermissionObjectDirectly(String objectId, String permissionId) {
		HashSet<String> hs = new HashSet<String>();
		String sql = "select ST_USER_ID from T_USER_PERMISSION_RELATION " +
				"where ST_OBJECT_ID = ? and ST_PERMISSION_ID = ?";
		RecordSet rs = SQL.execute(sql, new String[] { objectId, permissionId });
		while (rs.next()) {
			String userId = rs.getString("ST_USER_ID");
			hs.add(userId);
		}
		return hs;
	}

	/**
	 * 通过对象获得拥有某一权限的用户，仅含间接拥有
	 * 
	 * @param objectId
	 * @param permissionId
	 */
	public HashSet<String> getUserSetByPermissionObjectIndirectly(String objectId, String permissionId) {
		HashSet<String> hs = new HashSet<String>();
		String sql = "select ST_USER_ID from T_USER_GROUP_RELATION t1, T_GROUP_PERMISSION_RELATION t2 " +
				"where t1.ST_GROUP_ID = t2.ST_GROUP_ID and ST_OBJECT_ID = ? and ST_PERMISSION_ID = ?";
		RecordSet rs = SQL.execute(sql, new String[] { objectId, permissionId });
		while (rs.next()) {
			String userId = rs.getString("ST_USER_ID");
			hs.add(userId);
		}
		return hs;
	}

	/**
	 * 通过对象获得拥有某一权限的用户，即包含直接拥有也包含间接拥有
	 * 
	 * @param objectId
	 * @param permissionId
	 */
	public HashSet<String> getUserSetByPermissionObjectWholly(String objectId, String permissionId) {
		// Unlike getObjectSetByUserPermissionWholly, there is no administrator shortcut here;
		// administrators appear only if they hold a grant row.
		HashSet<String> hs1 = getUserSetByPermissionObjectDirectly(objectId, permissionId);
		HashSet<String> hs2 = getUserSetByPermissionObjectIndirectly(objectId, permissionId);
		hs1.addAll(hs2);
		return hs1;
	}

	/**
	 * 通过对象获得拥有某一权限的用户组（直接授予）
	 * 
	 * @param objectId
	 * @param permissionId
	 */
	public HashSet<String> getGroupSetByPermissionObject(String objectId, String permissionId) {
		HashSet<String> hs = new HashSet<String>();
		// Only the groups themselves are returned; their members are not expanded.
		String sql = "select ST_GROUP_ID from T_GROUP_PERMISSION_RELATION where ST_OBJECT_ID = ? and ST_PERMISSION_ID = ?";
		RecordSet rs = SQL.execute(sql, new String[] { objectId, permissionId });
		while (rs.next()) {
			String groupId = rs.getString("ST_GROUP_ID");
			hs.add(groupId);
		}
		return hs;
	}

	/**
	 * Set for administrators in which every membership test succeeds, while iteration, size and
	 * isEmpty still reflect the stored contents, which are empty as built in
	 * getObjectSetByUserPermissionWholly.
	 */
	public static class SpecialForAdminHashSet extends HashSet<String> {
		private static final long serialVersionUID = 5085037033975849749L;

		@Override
		public boolean contains(Object obj) {
			return true;
		}
	}
}
