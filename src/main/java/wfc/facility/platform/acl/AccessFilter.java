/*
 * Guards servlet requests by asking FunctionUtil for the permission-bearing functions whose pages
 * match the request URI. A request with no such function passes. Otherwise the session must hold a
 * user id, and access is granted as soon as one function's permission is satisfied. When the
 * session has a permission set, the permission is evaluated as an expression against it; otherwise
 * the database is asked for the browse permission on that object. Denied requests are redirected
 * to the error-page init parameter or receive a plain text message.
 */
package wfc.facility.platform.acl;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 基于功能的Servlet访问控制Filter
 * 
 *
 */
public class AccessFilter implements Filter {

  private FilterConfig config = null;

  /**
   * 初始化过滤器
   * 
   * @param filterConfig 过滤器配置
   */
  public void init(FilterConfig filterConfig) {
    config = filterConfig;
  }

  /**
   * 控制用户访问权限
   * 
   * @param req request
   * @param res response
   * @param chain 过滤器链
   */
  public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws
      IOException, ServletException {
    // 转型为Http请求及响应类型
    HttpServletRequest request = (HttpServletRequest) req;
    HttpServletResponse response = (HttpServletResponse) res;
    // getSession() creates a session when none exists, so even anonymous requests leave with one.
    HttpSession session = request.getSession();

    // Access starts denied; only the branches below set it to true.
    boolean canAccess = false;
    //取出此Servlet所属功能信息
    FunctionUtil fu = new FunctionUtil();
    List<FunctionInfo> functionList = fu.getPermissionFunctionList(request);
    //判断Servlet所属功能列表,若为空则允许访问
    if (functionList.size() == 0) {
      // Pages not listed under any permissioned function are open to everyone, including users who
      // have not logged in.
      canAccess = true;
    } else {
      // Without a user id in the session, canAccess stays false and the request is refused.
      String userId = (String) session.getAttribute(ACLConstant.SESSION_USER_ID);
      //判断用户是否已通过登录验证
      if (userId != null) {
          //取出session中的user的权限HashSet
          HashSet<String> objectSet = (HashSet<String>) session.getAttribute(ACLConstant.SESSION_PERMISSION);
          ACLUtil au = new ACLUtil();
          for (int i = 0; i < functionList.size(); i++) {
            FunctionInfo fi =  functionList.get(i);
            if (objectSet == null) {
              // The fallback checks PERMISSION_BROWSE with fi.permission as the object id. For
              // example, a function with permission "doc.edit" passes if the user or one of their
              // groups holds system.browse on object "doc.edit".
              if (au.canAccess(userId, ACLConstant.PERMISSION_BROWSE, fi.permission)) {
                canAccess = true;
                break;
              }
            } else {
              // Here fi.permission is read as an expression of names joined by | and & with
              // parentheses.
              if (au.canAccess(fi.permission, objectSet)) {
                canAccess = true;
                break;
              }
            }
            
        }
      }
    }
    //权限检查通过则继续执行
    if (canAccess) {
      // The chain only continues on success; on denial the target servlet never runs.
      chain.doFilter(req, res);
    } else {
      //权限检查未通过给出提示信息
      String errorPage = getFilterConfig().getInitParameter("error-page");
      // An empty init parameter counts as unset and falls through to the text message.
      if (errorPage != null && !"".equals(errorPage)) {
        //重定向到配置的错误页面
        response.sendRedirect(errorPage);
      } else {
        PrintWriter writer = response.getWriter();
        writer.println("You have no right to visit this page!");
      }
    }
  }

  /**
   * 取得过滤器配置
   * 
   * @return 过滤器配置
   */
  public FilterConfig getFilterConfig() {
    return config;
  }

  /**
   * 更新过滤器配置
   * 
   * @param filterConfig 过滤器配置
   */
  public void setFilterConfig(FilterConfig filterConfig) {
    config = filterConfig;
  }

  
  /**
   * 销毁过滤器
   */
  public void destroy() {
    config = null;
  }   
}
