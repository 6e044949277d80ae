/*
 * Holds the key strings the ACL code shares: cache region names, the fixed ids of the built-in
 * administrator user, group and organisation, session attribute keys, and the browse permission
 * id. AccessFilter reads two of the session keys, and ACLUtil compares user and group ids against
 * the administrator constants. initData seeds the database with the built-in records through the
 * T*Helper classes, and main runs initData once so the seeding can be started on its own.
 */
package wfc.facility.platform.acl;

import java.sql.Timestamp;

import wfc.service.util.SecurityHelper;

/**
 * ACL模块使用的常量定义
 *
 */
public class ACLConstant {
	/**
	 * Both cache names are region keys passed to Cache; FunctionUtil stores query results under
	 * them, and FunctionXMLTree.isModified flushes both when the function file changes.
	 */
	public final static String FUNCTION_LIST_CACHE_NAME = "function.list";

	public final static String FUNCTION_ITEM_CACHE_NAME = "function.item";

	/**
	 * 平台超级系统管理员的主键
	 */
	public static final String ADMIN_USER_ID = "administrator";

	/**
	 * 超级系统管理员用户组的主键
	 */
	public static final String ADMIN_GROUP_ID = "administrators";

	/**
	 * 超级系统管理员虚拟部门的主键
	 */
	public static final String ADMIN_ORG_ID = "admin_org";

	/**
	 * 用户登陆后，session中缓存用户的主键字段KEY
	 */
	public final static String SESSION_USER_ID = "session_userid";

	/**
	 * 用户登陆后，session中缓存用户的帐号字段KEY 
	 */
	public final static String SESSION_USER_ACCOUNT = "session_useraccount";
	
	/**
	 * 用户登陆后，session中缓存用户名的字段KEY
	 */
	public final static String SESSION_USER_NAME = "session_username";

	/**
	 * 用户登陆后，session中缓存用户所属部门主键字段的KEY
	 */
	public final static String SESSION_ORG_ID = "session_orgid";

	/**
	 * 用户登陆后，session中缓存用户所属部门名称字段的KEY 
	 */
	public final static String SESSION_ORG_NAME = "session_orgname";

	/**
	 * 用户登陆后，session中缓存用户所有权限对应的对象集合<br>
	 * 用户权限对象集对模块开发适用于： <br>
	 * 1、“一级”权限控制，如是否具有文件上传权限<br>
	 * 2、“直接”权限对象对应关系，用户赋予的文件具有编辑权<br>
	 * 3、“间接”权限对象对应关系，角色中包含的文件具有编辑权<br>
	 * 以上三级权限系统均合并到用户权限对象集中，通过Filter统一管理<br> 
	 * 具体的功能模块开发则只需考虑访问<br>
	 * 如：if(objectSet.contains(OA_ATTACHMENT_UPLOAD)) {
	 * 			允许上传！
	 */
	public final static String SESSION_PERMISSION = "session_permission";

	/**
	 * 系统访问权限，用于菜单访问控制
	 */
	public static final String PERMISSION_BROWSE = "system.browse";
	
	/**
	 * 初始化ACL模块在安装时需要创建的基础数据到数据库
	 * 包括：
	 *      ACL模块的管理员部门、用户、用户组，
	 *      ACL模块的系统访问权限PERMISSION_BROWSE
	 *     
	 * 对于本模块以外的其它业务性数据初始化不在此处完成
	 * 
	 */
	public static void initData() {
		// Records are added in dependency order: first the organisation, whose id the group and
		// user carry, and the user-group relation only after both of its ends.
		TOrg to = new TOrg();
		to.setStOrgId(ADMIN_ORG_ID);
		to.setStOrgName("超级系统管理员虚拟组织");
		TOrgHelper toh = new TOrgHelper();
		toh.add(to);

		TGroup tg = new TGroup();
		tg.setStGroupId(ADMIN_GROUP_ID);
		tg.setStGroupName("超级系统管理员用户组");
		tg.setStOrgId(ADMIN_ORG_ID);
		TGroupHelper tgh = new TGroupHelper();
		tgh.add(tg);

		TUser tu = new TUser();
		tu.setStUserId(ADMIN_USER_ID);
		tu.setStUserName("超级系统管理员");
		tu.setStUserAccount("admin");
		// The stored password is the hex text of SecurityHelper.digest over the bytes of "1".
		// loginByPassword applies the same transform to the typed password, so account "admin"
		// logs in with "1".
		byte[] by = SecurityHelper.digest("1".getBytes());
		tu.setStUserPwd(SecurityHelper.byteToHexStr(by));
		tu.setStOrgId(ADMIN_ORG_ID);
		// "Y" marks the account active; loginByPassword only rejects the literal "N".
		tu.setStUserActive("Y");
		tu.setDtUserRegisterTime(new Timestamp(System.currentTimeMillis()));
		TUserHelper tuh = new TUserHelper();
		tuh.add(tu);
		
		// Membership in ADMIN_GROUP_ID is what ACLUtil.isAdmin looks up, so this row, like the
		// fixed user id, grants administrator rights.
		TUserGroupRelation tugr = new TUserGroupRelation();
		tugr.setStUserId(ADMIN_USER_ID);
		tugr.setStGroupId(ADMIN_GROUP_ID);
		TUserGroupRelationHelper tugrh = new TUserGroupRelationHelper();
		tugrh.add(tugr);
		
		TPermission tp = new TPermission();
		tp.setStPermissionId(PERMISSION_BROWSE);
		tp.setStPermissionName("系统访问");
		TPermissionHelper tph = new TPermissionHelper();
		tph.add(tp);
	}

	public static void main(String[] args) {
		initData();
	}
}
