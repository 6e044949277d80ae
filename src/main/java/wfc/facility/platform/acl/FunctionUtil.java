/*
 * Resolves function descriptions from the platform function XML by building XPath queries and
 * turning the matching elements into FunctionInfo objects. The parsed Document sits in a static
 * field shared by all instances. Each constructor call asks FunctionXMLTree whether the file
 * changed, which also flushes both function caches, and reloads the document if so or if none is
 * loaded yet. Query results are cached under the root node name plus the XPath text, so a repeated
 * query skips XML evaluation until the next flush. Names, contexts and URLs are embedded in XPath
 * through toXPathLiteral.
 */
package wfc.facility.platform.acl;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import wfc.facility.platform.base.tree.XMLTree;
import wfc.service.util.Cache;
import wfc.service.xml.XMLHelper;

/**
 * 功能信息的便捷获取类，缓存了指级内容以避免每次解析xml
 * 
 *
 */
public class FunctionUtil {
  /**
   * Shared across all instances and requests; only the constructor replaces it.
   */
  private static Document doc = null;
  
  /**
   *  类初始化
   */
  public FunctionUtil() {
      XMLTree tree = new FunctionXMLTree();
      // isModified is evaluated first, so its cache flush and timestamp update happen on every
      // construction, even when doc is still null.
      if (tree.isModified() || doc == null) {
        doc = tree.getDoc();
      }
  }
  
  /**
   * 将字符串转换为XPath字面量，避免其中的引号破坏查询表达式
   * @param value 字符串
   * @return XPath字面量
   */
  private static String toXPathLiteral(String value) {
    // String.valueOf turns null into the text "null", so a null name matches an attribute whose
    // value is literally "null".
    String text = String.valueOf(value);
    if (text.indexOf('\'') < 0) {
      return "'" + text + "'";
    }
    if (text.indexOf('"') < 0) {
      return "\"" + text + "\"";
    }
    // With both quote kinds present, the text is split at each single quote and rejoined with
    // concat; a'b"c becomes concat('a',"'",'b"c').
    return "concat('" + text.replace("'", "',\"'\",'") + "')";
  }
  
  /**
   * 将一个xml中节点元素转换为FunctionInfo类
   * @param functionElement 功能xml节点
   * @return 功能信息
   */
  private FunctionInfo convertFunctionElementToFunctionInfo(Element functionElement) {
    FunctionInfo info = new FunctionInfo();
    // getAttribute gives an empty string for a missing name, while the next three use hasAttribute
    // so that absent values stay null.
    info.name = functionElement.getAttribute("name");
    info.context = functionElement.hasAttribute("context") ?
        functionElement.getAttribute("context") : null;
    info.permission = functionElement.hasAttribute("permission") ?
        functionElement.getAttribute("permission") : null;
    info.href = functionElement.hasAttribute("href") ?
        functionElement.getAttribute("href") : null;
      //获取自定义属性进行设置
      NamedNodeMap namedNodeMap = functionElement.getAttributes();
      for (int i = 0; i < namedNodeMap.getLength(); i++) {
        Attr attr = (Attr)namedNodeMap.item(i);
        info.properties.setProperty(attr.getName(), attr.getValue());
      }
      return info;
  }
  
  /**
   * 通过一个xml dom对象，以及一个路径来查找符合查询条件，只能查询出唯一一个结果的功能对象，并以FunctionInfo返回
   * @param node xml dom对象
   * @param expr 路径
   * @return 符合查询条件唯一的一个功能对象
   * @throws ACLException 如果无法找到满足条件的功能对象，则抛出ACL异常
   */
  private FunctionInfo getFunctionInfo(Node node, String expr) {
    // The cache key joins the node name and the expression; for a Document the DOM node name is
    // "#document", so every query on doc shares that prefix.
    FunctionInfo functionInfo = (FunctionInfo) Cache.get(ACLConstant.FUNCTION_ITEM_CACHE_NAME,
        node.getNodeName() + "-" + expr);
    if (functionInfo == null) {
      Element functionElement = (Element) XMLHelper.selectSingleNode(node, expr);
      // A failed lookup throws ACLException and stores nothing, so an unknown name runs the query
      // again each time.
      if (functionElement == null) {
        throw new ACLException(
            "无法在功能描述文件中获得查询条件为 " + expr + " 的功能");
      }
      functionInfo = this.convertFunctionElementToFunctionInfo(functionElement);
      Cache.set(ACLConstant.FUNCTION_ITEM_CACHE_NAME,
          node.getNodeName() + "-" + expr, functionInfo);
    }
    return functionInfo;
  }
  
  /**
   * 通过一个xml dom对象，以及一个路径来查找符合查询条件功能列表，并以元素为FunctionInfo的list返回
   * @param node xml dom对象
   * @param expr 路径
   * @return 元素为FunctionInfo类型的功能信息列表
   */
  private List<FunctionInfo> getFunctionList(Node node, String expr) {
    // Empty lists are cached too, so a page that matches no function costs one query until the
    // next flush.
    List<FunctionInfo> functionList = (List<FunctionInfo>) Cache.get(ACLConstant.FUNCTION_LIST_CACHE_NAME,
        node.getNodeName() + "-" + expr);
    if (functionList == null) {
      functionList = new ArrayList<FunctionInfo>();
      NodeList functionNodeList = XMLHelper.selectNodeList(node, expr);
      for (int i = 0; i < functionNodeList.getLength(); i++) {
        Element functionElement = (Element) functionNodeList.item(i);
        FunctionInfo info = this.convertFunctionElementToFunctionInfo(functionElement);
        functionList.add(info);
      }
      Cache.set(ACLConstant.FUNCTION_LIST_CACHE_NAME,
          node.getNodeName() + "-" + expr, functionList);
      return functionList;
    } else {
      return functionList;
    }
  }
  
  /**
   * 通过功能名称从xml中获得FunctionInfo，仅返回带有权限的节点对象，
   * @param functionName 功能的名称
   * @return 功能的信息
   */
  public FunctionInfo getPermissionFunctionInfo(String functionName) {
    // The query finds the named function anywhere under catalog, then takes the nearest function,
    // itself included, that carries a permission attribute. A function without its own permission
    // therefore resolves to its closest permissioned ancestor.
    String expr = "/catalog//function[@name=" + toXPathLiteral(functionName) +
        "]/ancestor-or-self::function[@permission][1]";
    return this.getFunctionInfo(doc, expr);
  }
  
  /**
   * 获得HttpServletRequest页面对象所属的所有带权限功能列表，返回为FunctionInfo的数组<br>
   * 对权限识别提供API方法<br>
   * 如果需要权限对象集登陆赋值<br>
   * 只需要“SESSION_PERMISSION”属性赋值即可<br>
   * 默认SYSTEM “系统可访问”权限能过Servlet检查，权限识别模块通过用户组及用户（功能）赋值<br>
   * 功能模块应用业务权限识别只需以上两项应用即可<br>
   * 如果需要隐藏菜单按钮，判断permission后，可在SESSION_PERMISSION取值便可方便获得
   * @param request HttpServletRequest对象
   * @return 功能信息列表
   */
  @SuppressWarnings("unchecked")
public List<FunctionInfo> getPermissionFunctionList(HttpServletRequest request) {
      String context = request.getContextPath();
      String url = request.getRequestURI();
    String expr = null;
    // A null context searches only top-level functions without a context attribute. Otherwise the
    // context is cut from the URI and only functions with that context are searched: context
    // "/app" and URI "/app/a/b.jsp" look up url "/a/b.jsp". A root deployment gives the empty
    // context "".
    if (context == null) {
      expr = "/catalog/function[not(@context)]";
    } else {
      //处理request中的这种/chapter17_5/pageX.jsp
        url = url.substring(context.length());
      expr = "/catalog/function[@context=" + toXPathLiteral(context) + "]";
    }
    // Each function with a page child of that url contributes its nearest permissioned
    // ancestor-or-self, the same rule as in getPermissionFunctionInfo.
    expr += "//function[page/@url=" + toXPathLiteral(url) + "]/ancestor-or-self::function[@permission][1]";
    return this.getFunctionList(doc, expr);
  }
  
  /**
   * 获得以上级功能为父亲的功能列表信息
   * @param functionName 父亲功能的名称，为null时返回顶级功能列表
   * @return 功能列表
   */
  public List<FunctionInfo> getSubFunctionList(String functionName) {
    String expr = null;
    if (functionName == null) {
      // A null name asks for the top-level functions.
      expr = "/catalog/function";
    } else {
      expr = "/catalog//function[@name=" + toXPathLiteral(functionName) + "]/function";
    }
    return this.getFunctionList(doc, expr);
  }
}
