/*
 * Wraps a SMASPanelExtraItemContent in a gray titled border, with a delete button in a strip above
 * it. getStruct turns the content panel's current widget values back into a new SMASExtraItem.
 * SMASFrameTable creates one of these per extra item and collects getStruct results when saving.
 * Pressing delete removes this panel from its parent, so the item is left out of the next save.
 */
package wfc.service.smas.toolkit.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import wfc.service.smas.mod.SMASExtraItem;

/**
 * 带删除按钮和边框的辅助项面板
 */
public class SMASPanelExtraItemMain extends JPanel {

  //当前项的结构
  private SMASExtraItem extraItem = null;

  //显示辅助项详细信息的面板
  private SMASPanelExtraItemContent jPanel1 = null;

  private JButton jButton1 = new JButton();

  private BorderLayout borderLayout1 = new BorderLayout();
  private Border border2;
  JPanel jPanel2 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();

  //构造方法
  public SMASPanelExtraItemMain(SMASExtraItem extraItem) {
    try {

      this.extraItem = extraItem;

      //界面代码
      jbInit();

    }
    catch(Exception e) {
      // A failure while building is only printed, which can leave the content panel unset and
      // getStruct unable to read it.
      e.printStackTrace();
    }
  }

  //界面代码
  private void jbInit() throws Exception {

    //创建辅助项面板
    jPanel1 = new SMASPanelExtraItemContent(this.extraItem);

    //边框
    border2 = BorderFactory.createCompoundBorder(new TitledBorder(
        BorderFactory.createLineBorder(Color.gray, 1), "  额外辅助项  "),
                                                 BorderFactory.
                                                 createEmptyBorder(5, 5, 5, 5));
    jButton1.setText("删除本额外辅助项");
    jButton1.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    // In the top strip, BorderLayout gives the button in WEST its preferred width. The empty
    // jPanel2 in CENTER takes up the remaining width, so the button does not stretch across the
    // row.
    this.setLayout(borderLayout1);
    this.setBorder(border2);
    JPanel newPanel = new JPanel();
    newPanel.setLayout(borderLayout2);

    newPanel.add(jButton1, BorderLayout.WEST);
    newPanel.add(jPanel2, BorderLayout.CENTER);
    this.add(newPanel, BorderLayout.NORTH);
    this.add(jPanel1, BorderLayout.CENTER);
  }

  //删除本面板的处理方法
  void jButton1_actionPerformed(ActionEvent e) {

    //从其父面板上删除本面板
    this.getParent().remove(this);

    //获得当前编辑表的面板并更新
    ( (SMASFrameTable) SMASFrameMain.instance.desktop.getSelectedFrame()).
        panel.updateUI();

  }

  //获得本面板对应的结构
  SMASExtraItem getStruct() {

    // Every value is read from the content panel's widgets into a new object; the SMASExtraItem
    // passed to the constructor is not changed.
    SMASExtraItem extraItem = new SMASExtraItem();
    //从各个控件获得属性值

    extraItem.name = jPanel1.jTextField0.getText();
    extraItem.desc = jPanel1.jTextField2.getText();
    extraItem.tip = jPanel1.jTextField3.getText();
    // The type is the selected label text itself, so it is always one of the five entries listed
    // in the content panel.
    extraItem.type = (String) jPanel1.jComboBox1.getSelectedItem();
    extraItem.isPassword = jPanel1.jCheckBox10.isSelected();
    extraItem.isNull = jPanel1.jCheckBox3.isSelected();
    extraItem.length = jPanel1.jTextField1.getText();
    // Only the option field for the selected source is set from the shared description box. For
    // example, index 1 stores the text in enumOption. Index 4, "无数据源", matches no case and leaves
    // all four options as the new SMASExtraItem has them.
    switch (jPanel1.jComboBox2.getSelectedIndex()) {
      case 0:
        extraItem.sqlOption = jPanel1.jTextField4.getText();
        break;
      case 1:
        extraItem.enumOption = jPanel1.jTextField4.getText();
        break;
      case 2:
        extraItem.definedOption = jPanel1.jTextField4.getText();
        break;
      case 3:
        extraItem.urlOption = jPanel1.jTextField4.getText();
        break;
    }
    extraItem.validation = jPanel1.jTextField5.getText();
    // Index 0 ("显式新增") means true; any other index, including -1 when nothing is selected, gives
    // false.
    switch (jPanel1.jComboBox4.getSelectedIndex()) {
      case 0:
        extraItem.isCommonInsert = true;
        break;
      default:
        extraItem.isCommonInsert = false;
    }
    // The same rule applies to updates: index 0 ("显式更新") gives true, and anything else gives
    // false.
    switch (jPanel1.jComboBox5.getSelectedIndex()) {
      case 0:
        extraItem.isCommonUpdate = true;
        break;
      default:
        extraItem.isCommonUpdate = false;
    }
    extraItem.isList = jPanel1.jCheckBox7.isSelected();
    extraItem.listContent = jPanel1.jTextField6.getText();

    return extraItem;
  }

}
