<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="wfc.facility.platform.acl.*" %><%
// 登录示例：ACLUtil.loginByPassword 通过后按 ACLConstant 的会话键保存用户及其 system.browse 权限对象集，AccessFilter 据此放行
request.setCharacterEncoding("UTF-8");
String message = "";
String account = request.getParameter("account");
if (account != null) {
    try {
        ACLUtil au = new ACLUtil();
        String userId = au.loginByPassword(account, request.getParameter("password"));
        TUser user = new TUserHelper().get(userId);
        session.setAttribute(ACLConstant.SESSION_USER_ID, userId);
        session.setAttribute(ACLConstant.SESSION_USER_ACCOUNT, user.getStUserAccount());
        session.setAttribute(ACLConstant.SESSION_USER_NAME, user.getStUserName());
        session.setAttribute(ACLConstant.SESSION_PERMISSION, au.getObjectSetByUserPermissionWholly(userId, ACLConstant.PERMISSION_BROWSE));
        response.sendRedirect(request.getContextPath() + "/example/index.html");
        return;
    } catch (ACLException e) {
        message = e.getMessage();
    }
}
%><html><head><meta charset="UTF-8"><title>登录</title></head><body>
<p><%= message %></p>
<form method="post" action="login.jsp">
帐号 <input name="account"> 密码 <input type="password" name="password"> <input type="submit" value="登录">
</form>
</body></html>
