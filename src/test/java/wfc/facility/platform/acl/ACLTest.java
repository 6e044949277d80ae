/*
 * Exercises the access-control layer against a live database. A class-level seed creates two
 * users, one group, one membership, one direct grant and one group grant on a shared permission
 * id, all with ids starting t5, so clean can remove them before and after the class. Tests check
 * login outcomes, password change, grant lookups through the direct, group and combined paths, the
 * boolean object expressions accepted by canAccess, and generated-helper CRUD with paging. The
 * tests share the seeded rows, so a test that changes one must restore it, as updatePassword does
 * with the password.
 */
package wfc.facility.platform.acl;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import wfc.facility.tool.autocode.PaginationArrayList;
import wfc.service.database.Condition;
import wfc.service.database.Conditions;
import wfc.service.util.SecurityHelper;

public class ACLTest {
	/**
	 * Permission id under test; it starts with t5, so the permission and relation cleanups in
	 * clean, which match on t5, remove its rows.
	 */
	static final String P = "t5.perm";

	/**
	 * Builds an AND condition set holding one OT_RIGHT_LIKE condition that compares the field with
	 * prefix; every cleanup and query in these tests uses it to select only their own rows.
	 */
	static Conditions like(String field, String prefix) {
		Conditions c = Conditions.newAndConditions();
		c.add(new Condition(field, Condition.OT_RIGHT_LIKE, prefix));
		return c;
	}

	/**
	 * Deletes the test rows from users, groups, orgs, permissions and the three relation tables.
	 * It runs before seeding so rows left by an earlier run do not collide with the seed, and
	 * again after the class. The permission-based deletes match t5 rather than t5_ because P
	 * begins with t5.
	 */
	static void clean() {
		new TUserHelper().delete(like(TUser.ST_USER_ID, "t5_"));
		new TGroupHelper().delete(like(TGroup.ST_GROUP_ID, "t5_"));
		new TOrgHelper().delete(like(TOrg.ST_ORG_ID, "t5_"));
		new TPermissionHelper().delete(like(TPermission.ST_PERMISSION_ID, "t5"));
		new TUserGroupRelationHelper().delete(like("ST_GROUP_ID", "t5_"));
		new TUserPermissionRelationHelper().delete(like("ST_PERMISSION_ID", "t5"));
		new TGroupPermissionRelationHelper().delete(like("ST_PERMISSION_ID", "t5"));
	}

	/**
	 * Inserts a user whose id doubles as account and whose stored password is the hex string of
	 * SecurityHelper.digest over the password's bytes, the form loginByPassword checks below;
	 * active is Y or N.
	 */
	static void user(String id, String pwd, String active) {
		TUser u = new TUser();
		u.setStUserId(id);
		u.setStUserAccount(id);
		u.setStUserPwd(SecurityHelper.byteToHexStr(SecurityHelper.digest(pwd.getBytes())));
		u.setStUserActive(active);
		new TUserHelper().add(u);
	}

	/**
	 * t5_u1 is active, is in group t5_g and holds P on obj.user directly; the group holds P on
	 * obj.group, so t5_u1 reaches obj.group only through membership. t5_u2 is inactive, has no
	 * grants and is in no group.
	 */
	@BeforeClass
	public static void seed() {
		clean();
		user("t5_u1", "pw", "Y");
		user("t5_u2", "pw", "N");
		TGroup g = new TGroup();
		g.setStGroupId("t5_g");
		new TGroupHelper().add(g);
		TUserGroupRelation ug = new TUserGroupRelation();
		ug.setStUserId("t5_u1");
		ug.setStGroupId("t5_g");
		new TUserGroupRelationHelper().add(ug);
		TUserPermissionRelation up = new TUserPermissionRelation();
		up.setStUserId("t5_u1");
		up.setStPermissionId(P);
		up.setStObjectId("obj.user");
		new TUserPermissionRelationHelper().add(up);
		TGroupPermissionRelation gp = new TGroupPermissionRelation();
		gp.setStGroupId("t5_g");
		gp.setStPermissionId(P);
		gp.setStObjectId("obj.group");
		new TGroupPermissionRelationHelper().add(gp);
	}

	@AfterClass
	public static void drop() {
		clean();
	}

	@Test
	public void mainSeedsAdmin() {
		// Removes the built-in admin user, group, org, browse permission and the admin's
		// memberships, so ACLConstant.main must recreate them: afterwards the admin logs in with
		// account admin and password 1, the browse permission has its fixed name, and the admin
		// group points at the admin org.
		new TUserGroupRelationHelper().delete(like("ST_USER_ID", ACLConstant.ADMIN_USER_ID));
		new TUserHelper().delete(ACLConstant.ADMIN_USER_ID);
		new TGroupHelper().delete(ACLConstant.ADMIN_GROUP_ID);
		new TOrgHelper().delete(ACLConstant.ADMIN_ORG_ID);
		new TPermissionHelper().delete(ACLConstant.PERMISSION_BROWSE);
		ACLConstant.main(new String[0]);
		assertEquals(ACLConstant.ADMIN_USER_ID, new ACLUtil().loginByPassword("admin", "1"));
		assertEquals("系统访问", new TPermissionHelper().get(ACLConstant.PERMISSION_BROWSE).getStPermissionName());
		assertEquals(ACLConstant.ADMIN_ORG_ID, new TGroupHelper().get(ACLConstant.ADMIN_GROUP_ID).getStOrgId());
	}

	@Test
	public void login() {
		ACLUtil au = new ACLUtil();
		assertEquals("t5_u1", au.loginByPassword("t5_u1", "pw"));
		// Each row is account, password and the exact ACLException message expected: wrong
		// password, unknown account, and the inactive t5_u2 with its correct password.
		String[][] bad = { { "t5_u1", "x", "密码不正确" }, { "t5_none", "pw", "帐户不存在" }, { "t5_u2", "pw", "用户处于未激活状态" } };
		for (String[] b : bad) {
			try {
				au.loginByPassword(b[0], b[1]);
				// Reached only if no exception was thrown; the account becomes the failure
				// message.
				fail(b[0]);
			} catch (ACLException e) {
				assertEquals(b[2], e.getMessage());
			}
		}
	}

	@Test
	public void updatePassword() {
		ACLUtil au = new ACLUtil();
		// A wrong old password returns false; the last call sets the password back to pw, the
		// value the seed used.
		assertFalse(au.updatePrivatePassword("t5_u2", "wrong", "new"));
		assertTrue(au.updatePrivatePassword("t5_u2", "pw", "new"));
		assertTrue(au.updatePrivatePassword("t5_u2", "new", "pw"));
	}

	@Test
	public void grants() {
		ACLUtil au = new ACLUtil();
		assertTrue(au.isAdmin(ACLConstant.ADMIN_USER_ID));
		// t5_u1 reaches obj.user by the direct grant and obj.group through t5_g; t5_u2 has no
		// grant and no membership, so it reaches nothing.
		assertTrue(au.canAccess("t5_u1", P, "obj.user"));
		assertTrue(au.canAccess("t5_u1", P, "obj.group"));
		assertFalse(au.canAccess("t5_u1", P, "obj.none"));
		assertFalse(au.canAccess("t5_u2", P, "obj.group"));
		// Wholly unions the direct and group paths; Directly and Indirectly each return one side,
		// so for t5_u1 they split the two objects one each.
		HashSet<String> set = au.getObjectSetByUserPermissionWholly("t5_u1", P);
		assertEquals(new HashSet<String>(Arrays.asList("obj.user", "obj.group")), set);
		assertEquals("[obj.user]", au.getObjectSetByUserPermissionDirectly("t5_u1", P).toString());
		assertEquals("[obj.group]", au.getObjectSetByUserPermissionIndirectly("t5_u1", P).toString());
		assertEquals("[obj.group]", au.getObjectSetByGroupPermission("t5_g", P).toString());
		// Reverse lookups from obj.group back to the member user and to the granting group.
		assertEquals("[t5_u1]", au.getUserSetByPermissionObjectWholly("obj.group", P).toString());
		assertEquals("[t5_g]", au.getGroupSetByPermissionObject("obj.group", P).toString());
		// For the admin the returned set contains an arbitrary object id, so the admin is not
		// limited to stored grants.
		assertTrue(au.getObjectSetByUserPermissionWholly(ACLConstant.ADMIN_USER_ID, P).contains("anything"));
		// The expression joins object ids with |, & and parentheses and is tested against set:
		// obj.none is absent, so the & case fails while the | and the grouped case pass.
		assertTrue(au.canAccess("obj.none|obj.user", set));
		assertFalse(au.canAccess("obj.user&obj.none", set));
		assertTrue(au.canAccess("(obj.none|obj.group)&obj.user", set));
	}

	@Test
	public void crudWithPaging() {
		TOrgHelper oh = new TOrgHelper();
		// Three orgs t5_o1 to t5_o3; ordered by id with both paging arguments 2, the page holds
		// one row, t5_o3, while getTotalItemCount still counts all three matches.
		for (int i = 1; i <= 3; i++) {
			TOrg o = new TOrg();
			o.setStOrgId("t5_o" + i);
			o.setNmOrgOrder(new BigDecimal(i));
			oh.add(o);
		}
		PaginationArrayList<TOrg> page = oh.query(like(TOrg.ST_ORG_ID, "t5_o"), "order by ST_ORG_ID", 2, 2);
		assertEquals(3, page.getTotalItemCount());
		assertEquals(1, page.size());
		assertEquals("t5_o3", page.get(0).getStOrgId());
		// update with an entity writes the name; the map update that follows sets only ST_ORG_DESC
		// on all three matches and returns 3, leaving this name intact.
		TOrg o = oh.get("t5_o1");
		o.setStOrgName("一");
		oh.update(o);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(TOrg.ST_ORG_DESC, "d");
		assertEquals(3, oh.update(map, like(TOrg.ST_ORG_ID, "t5_o")));
		assertEquals("一", oh.get("t5_o1").getStOrgName());
		// Deleting by an id array removes two orgs, leaving only t5_o3 for the query without
		// paging arguments.
		oh.delete(new String[] { "t5_o1", "t5_o2" });
		assertEquals(1, oh.query(like(TOrg.ST_ORG_ID, "t5_o"), null).size());

		TUserHelper uh = new TUserHelper();
		TUser u = uh.get("t5_u1");
		// The timestamp round-trips through update and get with the same milliseconds value.
		u.setDtUserLastLogonTime(new java.sql.Timestamp(1000000L));
		uh.update(u);
		assertEquals(1000000L, uh.get("t5_u1").getDtUserLastLogonTime().getTime());
		// Both seeded users match t5_; the total stays 2 although the requested page holds one
		// row.
		assertEquals(2, uh.query(like(TUser.ST_USER_ID, "t5_"), "order by ST_USER_ID", 1, 1).getTotalItemCount());

		// The remaining generated helpers are queried against the seed: one group, one membership,
		// and the direct and the group relation row of P.
		assertEquals(1, new TGroupHelper().query(like(TGroup.ST_GROUP_ID, "t5_"), null, 10, 1).getTotalItemCount());
		assertEquals(1, new TUserGroupRelationHelper().query(like("ST_GROUP_ID", "t5_"), null, 10, 1).size());
		assertEquals("obj.user", new TUserPermissionRelationHelper().query(like("ST_PERMISSION_ID", P), null, 10, 1).get(0).getStObjectId());
		assertEquals("t5_g", new TGroupPermissionRelationHelper().query(like("ST_PERMISSION_ID", P), null, 10, 1).get(0).getStGroupId());
	}
}
