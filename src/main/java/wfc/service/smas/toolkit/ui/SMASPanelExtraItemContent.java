/*
 * Lays out the editable detail form for one SMASExtraItem on a fixed 620 by 250 pixel grid,
 * filling each widget from the item's fields. The widgets are package-visible so that
 * SMASPanelExtraItemMain.getStruct can read them back. getStruct reads three of the combo boxes by
 * selected index, so the order of their entries is part of the contract. Errors during
 * construction are printed and swallowed.
 */
package wfc.service.smas.toolkit.ui;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import wfc.service.smas.mod.SMASExtraItem;

/**
 * 用来显示辅助项详细信息的面板
 */
public class SMASPanelExtraItemContent extends JPanel {

  //本面板所对应的辅助项结构
  private SMASExtraItem extraItem = null;

  //所有控件
  JCheckBox jCheckBox3 = new JCheckBox();
  /**
   * These widgets hold the editable values that SMASPanelExtraItemMain.getStruct reads directly,
   * and renaming or reordering them must be matched there.
   */
  JCheckBox jCheckBox7 = new JCheckBox();
  JCheckBox jCheckBox10 = new JCheckBox();
  JComboBox jComboBox1 = new JComboBox();
  JComboBox jComboBox2 = new JComboBox();
  JComboBox jComboBox4 = new JComboBox();
  JComboBox jComboBox5 = new JComboBox();
  JTextField jTextField0 = new JTextField();
  JTextField jTextField1 = new JTextField();
  JTextField jTextField2 = new JTextField();
  JTextField jTextField3 = new JTextField();
  JTextField jTextField4 = new JTextField();
  JTextField jTextField5 = new JTextField();
  JTextField jTextField6 = new JTextField();

  //界面所需的控件
  private XYLayout xYLayout1 = new XYLayout();
  private JLabel jLabel0 = new JLabel();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JLabel jLabel6 = new JLabel();
  private JLabel jLabel7 = new JLabel();
  private JLabel jLabel8 = new JLabel();
  private JLabel jLabel9 = new JLabel();
  private JLabel jLabel10 = new JLabel();
  private JLabel jLabel12 = new JLabel();
  private JLabel jLabel13 = new JLabel();

  //构造方法
  public SMASPanelExtraItemContent(SMASExtraItem extraItem) {
    try {

      //保存辅助项结构
      this.extraItem = extraItem;

      //界面代码
      jbInit();

    }
    catch(Exception ex) {
      // If jbInit fails, for example because extraItem is null, the exception is only printed and
      // the panel may be left partly filled.
      ex.printStackTrace();
    }
  }

  //界面代码
  private void jbInit() throws Exception {
    this.setLayout(xYLayout1);
    // XYLayout's width and height become the panel's preferred size. Each XYConstraints gives x,
    // y, width and height in pixels. For example, the name field at x=110 with width 490 ends at
    // 600, the same right edge as the other full-width rows.
    xYLayout1.setWidth(620);
    xYLayout1.setHeight(250);

    jLabel0.setText("辅助项名称");
    jLabel0.setHorizontalAlignment(SwingConstants.RIGHT);
    this.add(jLabel0, new XYConstraints(20, 10, 80, 20));
    jTextField0.setText(extraItem.name);
    this.add(jTextField0, new XYConstraints(110, 10, 490, 20));

    jLabel2.setText("辅助项描述");
    jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
    this.add(jLabel2, new XYConstraints(20, 35, 80, 20));
    jTextField2.setText(extraItem.desc);
    this.add(jTextField2, new XYConstraints(110, 35, 190, 20));

    jLabel3.setText("辅助项提示信息");
    jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
    this.add(jLabel3, new XYConstraints(312, 35, 88, 20));
    jTextField3.setText(extraItem.tip);
    this.add(jTextField3, new XYConstraints(410, 35, 190, 20));

    jLabel4.setText("辅助项数据信息");
    this.add(jLabel4, new XYConstraints(20, 60, 100, 20));

    jLabel5.setText("数据类型");
    jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
    this.add(jLabel5, new XYConstraints(20, 85, 80, 20));

    jComboBox1.addItem("string");
    jComboBox1.addItem("int");
    jComboBox1.addItem("float");
    jComboBox1.addItem("timestamp");
    jComboBox1.addItem("datetime");
    // The first added entry is auto-selected. Because the combo is not editable, a type that is
    // null or not in the list leaves "string" showing, and getStruct would then save "string".
    jComboBox1.setSelectedItem(extraItem.type);
    this.add(jComboBox1, new XYConstraints(110, 85, 80, 20));

    jCheckBox10.setActionCommand("密码");
    jCheckBox10.setSelected(extraItem.isPassword);
    jCheckBox10.setText("密码");
    this.add(jCheckBox10, new XYConstraints(350, 85, 50, 20));

    jCheckBox3.setActionCommand("允许空");
    jCheckBox3.setSelected(extraItem.isNull);
    jCheckBox3.setText("允许空");
    this.add(jCheckBox3, new XYConstraints(410, 85, 70, 20));

    jLabel10.setText("数据长度");
    jLabel10.setHorizontalAlignment(SwingConstants.RIGHT);
    this.add(jLabel10, new XYConstraints(490, 85, 50, 20));
    jTextField1.setText(extraItem.length);
    this.add(jTextField1, new XYConstraints(550, 85, 50, 20));

    jLabel1.setText("数据源类型");
    jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
    this.add(jLabel1, new XYConstraints(20, 105, 80, 20));

    // Indexes 0 to 3 map, in this order, to sqlOption, enumOption, definedOption and urlOption in
    // getStruct; index 4, "无数据源", maps to none of them.
    jComboBox2.addItem("SQL 查询");
    jComboBox2.addItem("枚举");
    jComboBox2.addItem("自定义类");
    jComboBox2.addItem("弹出页面");
    jComboBox2.addItem("无数据源");

    // The four checks run in sequence, and each non-empty option overwrites both the selection and
    // the text. If sqlOption and urlOption are both set, the panel shows "弹出页面" with the URL, and
    // the SQL text is lost on save.
    if (extraItem.sqlOption != null && !extraItem.sqlOption.equals("")) {
      jComboBox2.setSelectedItem("SQL 查询");
      jTextField4.setText(extraItem.sqlOption);
    }
    if (extraItem.enumOption != null && !extraItem.enumOption.equals("")) {
      jComboBox2.setSelectedItem("枚举");
      jTextField4.setText(extraItem.enumOption);
    }
    if (extraItem.definedOption != null && !extraItem.definedOption.equals("")) {
      jComboBox2.setSelectedItem("自定义类");
      jTextField4.setText(extraItem.definedOption);
    }
    if (extraItem.urlOption != null && !extraItem.urlOption.equals("")) {
      jComboBox2.setSelectedItem("弹出页面");
      jTextField4.setText(extraItem.urlOption);
    }
    // When all four options are null or empty, the description field stays empty and "无数据源" is
    // selected.
    if ("".equals(jTextField4.getText())) {
      jComboBox2.setSelectedItem("无数据源");
    }
    this.add(jComboBox2, new XYConstraints(110, 105, 80, 20));

    jLabel6.setText("数据源描述");
    jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
    this.add(jLabel6, new XYConstraints(200, 105, 60, 20));
    this.add(jTextField4, new XYConstraints(270, 105, 330, 20));

    jLabel7.setText("数据验证脚本");
    jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
    this.add(jLabel7, new XYConstraints(20, 130, 80, 20));

    jTextField5.setText(extraItem.validation);
    this.add(jTextField5, new XYConstraints(110, 130, 490, 20));

    jLabel8.setText("辅助项操作信息");
    this.add(jLabel8, new XYConstraints(20, 155, 100, 20));

    jLabel12.setText("新增方式");
    jLabel12.setHorizontalAlignment(SwingConstants.RIGHT);
    this.add(jLabel12, new XYConstraints(200, 180, 60, 20));

    jComboBox4.addItem("显式新增");
    jComboBox4.addItem("禁止新增");
    // Entry 0 stands for true and entry 1 for false, matching the index switch in getStruct; the
    // two checks pick whichever label fits the stored flag.
    if (extraItem.isCommonInsert == true) {
      jComboBox4.setSelectedItem("显式新增");
    }
    if (extraItem.isCommonInsert == false) {
      jComboBox4.setSelectedItem("禁止新增");
    }
    this.add(jComboBox4, new XYConstraints(270, 180, 80, 20));

    jLabel13.setText("更新方式");
    jLabel13.setHorizontalAlignment(SwingConstants.RIGHT);
    this.add(jLabel13, new XYConstraints(360, 180, 60, 20));

    jComboBox5.addItem("显式更新");
    jComboBox5.addItem("禁止更新");
    // As with insertion, entry 0 means true and entry 1 means false when getStruct reads this
    // back.
    if (extraItem.isCommonUpdate == true) {
      jComboBox5.setSelectedItem("显式更新");
    }
    if (extraItem.isCommonUpdate == false) {
      jComboBox5.setSelectedItem("禁止更新");
    }
    this.add(jComboBox5, new XYConstraints(430, 180, 80, 20));

    jCheckBox7.setText("列表项");
    jCheckBox7.setSelected(extraItem.isList);
    jCheckBox7.setHorizontalAlignment(SwingConstants.RIGHT);
    this.add(jCheckBox7, new XYConstraints(520, 180, 80, 20));

    jLabel9.setText("列表内容");
    jLabel9.setHorizontalAlignment(SwingConstants.RIGHT);
    this.add(jLabel9, new XYConstraints(20, 205, 80, 20));
    jTextField6.setText(extraItem.listContent);
    this.add(jTextField6, new XYConstraints(110, 205, 490, 20));
  }
}
