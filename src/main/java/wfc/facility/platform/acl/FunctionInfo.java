/*
 * Holds one function node read from the function description XML: its name, optional context,
 * permission and href, plus every attribute of the node in properties, which toString prints
 * through Debug.show.
 */
package wfc.facility.platform.acl;

import java.util.Properties;

import wfc.service.log.Debug;

/**
 * 一个功能节点的信息实体类
 * 
 *
 */
public class FunctionInfo {
  /** .xml功能描述文件中功能的名称 */
  public String name = null;
  
  /** .xml功能描述文件中功能的context */
  public String context = null;
  
  /** .xml功能描述文件中功能的permission */
  public String permission = null;
  
  /** .xml功能描述文件中功能的href */
  public String href = null;
  
  /** .xml功能描述文件中功能的所有属性 * */
  public Properties properties = new Properties();
  
  @Override
  public String toString() {
    return Debug.show(properties);
  }
}
