/*
 * Base class for table fields and extra items. It holds the settings that decide how an item is
 * typed, queried, listed and edited. Subclasses implement validate to check these settings.
 */
package wfc.service.smas.mod;

import java.io.Serializable;

import wfc.service.smas.SMASException;

/**
 *  SMAS 字段和额外辅助项（SMASExtraItem）的父类
 *
 */
public abstract class SMASItem implements Serializable {
  /**
   * SMASTable，外联
   */
  public SMASTable table = null   ;

  /**
   * Defaults give a nullable, non-key string item of length "50" that is queryable exactly but not
   * listed.
   */
  public String name               = "";      //字段名称
  public String desc               = "";      //显示名
  public String tip                = "";      //提示信息
  public String type               = "string";//数据类型
  public boolean isUserDefined     = false;   //是否是用户自定义属性项
  public boolean isPK              = false;   //是否是主键
  public boolean isNull            = true;    //是否可为空
  public boolean isPassword        = false;   //是否是密码项

  /**
   * The length is kept as text; the subclasses' validate rejects a value that
   * DataType.isPositiveNumber refuses.
   */
  public String length             = "50";    //定义数据长度
  /**
   * The CSV exporter checks these four sources in the order sql, enum, defined, url, and uses the
   * first non-empty one to map stored values to display names.
   */
  public String sqlOption          = "";      //SQL事先定义好的下拉选择框项值来源
  public String enumOption         = "";      //枚举定义的下拉选择框项值来源
  public String definedOption      = "";      //人工定义数据集的下拉选择框项值来源
  public String urlOption          = "";      //外部 URL 定义的下拉选择框项值来源
  public String validation     = "";      //有效性验证
  public boolean isAccurateQuery    = true;    //是否可用于精确查询
  public boolean isRangeQuery       = false;   //是否可用于范围查询
  public boolean isFuzzyQuery       = false;   //是否可用于模糊查询
  /**
   * When a CSV export names no items, only fields with this set are exported.
   */
  public boolean isList             = false;    //是否显示于列表中
  public String listContent    = "";      //规定字段列表中显示的内容
  public boolean isCommonInsert    = true;    //是否应添加于常规列表中
  public boolean isHiddenInsert    = false;   //是否应添加于隐藏域中
  public boolean isCommonUpdate    = true;    //是否应添加于常规列表中
  public boolean isHiddenUpdate    = false;   //是否应添加于隐藏域中
  
  /**
   * SMASItem 的构造函数<BR>
   */
  public SMASItem() {}

  /**
   * 字段内容的格式验证函数<BR>
   */
  public abstract void validate() throws SMASException;
}
