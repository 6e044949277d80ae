/*
 * Builds an internal editor window for one table description. The description is loaded by name
 * through SMASDataHandler.instance.getTable. Table-level settings sit in a top row of controls,
 * and each item gets its own sub-panel, stacked in a scrolling vertical panel. When the frame is
 * activated, it selects the matching row in SMASFrameMain.instance.tree. When it is about to
 * close, it asks whether to save, rebuilds a new SMASTable from the current widget values through
 * getStruct, and writes it with saveTableXML, asking again before overwriting an existing file.
 * Buttons add an empty extra-item panel or open the reorder and sort-field dialogs.
 */
package wfc.service.smas.toolkit.ui;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.tree.DefaultMutableTreeNode;

import wfc.service.smas.SMASException;
import wfc.service.smas.mod.SMASExtraItem;
import wfc.service.smas.mod.SMASField;
import wfc.service.smas.mod.SMASItem;
import wfc.service.smas.mod.SMASTable;
import wfc.service.smas.toolkit.da.SMASDataHandler;

/**
 * 编辑表信息的面板
 */
public class SMASFrameTable extends JInternalFrame {

  //表结构
  private SMASTable table = null;

  private JPanel jPanel1 = new JPanel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private FlowLayout flowLayout1 = new FlowLayout();
  private JTextField jTextField1 = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JTextField jTextField2 = new JTextField();
  private JButton jButton1 = new JButton();
  private JButton jButton2 = new JButton();
  private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  JPanel panel = new JPanel();
  private JButton jButton3 = new JButton();
  private JLabel jLabel1 = new JLabel();
  private JComboBox jComboBox1 = new JComboBox();

  JTextField jTextField3 = new JTextField();
  JLabel jLabel3 = new JLabel();
  JTextField jTextField4 = new JTextField();

  //构造函数
  public SMASFrameTable(String tableName) {
    // The table name is also the frame title, and the activation listener matches tree nodes
    // against that title; the four flags make the frame resizable, closable, maximizable and
    // iconifiable.
    super(tableName, true, true, true, true);
    try {

      //获得对应的结构
      this.table = SMASDataHandler.instance.getTable(tableName);

      //界面代码
      jbInit();

    }
    catch(Exception e) {
      // A failure in getTable or jbInit is only printed, so the constructor still returns a frame
      // whose contents may be partly built.
      e.printStackTrace();
    }
  }

  //界面代码
  private void jbInit() throws Exception {
    this.setSize(new Dimension(700, 600));
    jPanel1.setLayout(flowLayout1);

    jTextField1.setText(this.table.name);

    jLabel2.setPreferredSize(new Dimension(50, 18));
    jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel2.setText("库表描述");
    jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);

    jTextField2.setPreferredSize(new Dimension(70, 22));
    jTextField2.setText(this.table.desc);

    jButton1.setPreferredSize(new Dimension(90, 29));
    jButton1.setText("调整次序");
    jButton1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jButton2.setPreferredSize(new Dimension(100, 29));
    jButton2.setText("添加辅助项");
    jButton2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    panel.setLayout(verticalFlowLayout1);

    jButton3.setPreferredSize(new Dimension(90, 29));
    jButton3.setText("排序字段");
    jButton3.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton3_actionPerformed(e);
      }
    });

    jLabel1.setPreferredSize(new Dimension(50, 18));
    jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel1.setText("排序方式");
    jTextField3.setPreferredSize(new Dimension(70, 22));
    jTextField3.setText(this.table.orderFieldName);

    jLabel3.setPreferredSize(new Dimension(40, 16));
    jLabel3.setText("处理类");

    jTextField4.setPreferredSize(new Dimension(70, 22));
    jTextField4.setText(this.table.helperClassName);
    this.getContentPane().add(jPanel1, BorderLayout.NORTH);
    jComboBox1.addItem("升序");
    jComboBox1.addItem("降序");
    // Only the exact string "asc" selects ascending; any other value, including null, shows
    // descending.
    if ("asc".equals(this.table.orderMethod)) {
      jComboBox1.setSelectedItem("升序");
    }
    else {
      jComboBox1.setSelectedItem("降序");
    }
    // FlowLayout places these left to right in the order they are added, wrapping to a new row
    // when the 700-pixel frame is too narrow.
    jPanel1.add(jButton2, null);
    jPanel1.add(jButton1, null);
    jPanel1.add(jButton3, null);
    jPanel1.add(jTextField3, null);
    jPanel1.add(jLabel1, null);
    jPanel1.add(jComboBox1, null);
    jPanel1.add(jLabel2, null);
    jPanel1.add(jTextField2, null);
    jPanel1.add(jLabel3, null);
    jPanel1.add(jTextField4, null);

    this.getContentPane().add(jScrollPane1, BorderLayout.CENTER);
    // The vertical flow layout stacks item panels top to bottom, and the scroll pane lets tables
    // with many items scroll.
    jScrollPane1.getViewport().add(panel, null);

    //添加字段对应的面板
    SMASItem item[] = this.table.getAllItem();
    for (int i = 0; i < item.length; i++) {

      // Items that are neither SMASField nor SMASExtraItem get no panel, so getStruct cannot
      // include them when the table is saved.
      if (item[i] instanceof SMASField) {
        SMASPanelFieldMain fieldPanel =
            new SMASPanelFieldMain( (SMASField) item[i]);
        panel.add(fieldPanel);
      }
      else if (item[i] instanceof SMASExtraItem) {
        SMASPanelExtraItemMain extraItemPanel =
            new SMASPanelExtraItemMain( (SMASExtraItem) item[i]);
        panel.add(extraItemPanel);
      }
    }

    //添加 active 事件
    this.addInternalFrameListener(new InternalFrameListener() {

      //active 事件处理方法
      public void internalFrameActivated(InternalFrameEvent e) {

        //获得选择树
        SMASTreeTable tree = SMASFrameMain.instance.tree;

        //获得树的根节点
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)
                                          tree.getModel().getRoot();

        //在根节点中查找本面板所对应的子节点, 进行选择
        for (int i = 0; i < rootNode.getChildCount(); i++) {
          // Only direct children of the root are compared, by their toString text against the
          // frame title; the first match selects row i, and if nothing matches the selection is
          // left unchanged.
          if (rootNode.getChildAt(i).toString().equals(
              SMASFrameTable.this.getTitle())) {
            tree.setSelectionRow(i);
            break;
          }
        }

      }

      public void internalFrameClosed(InternalFrameEvent e) {}

      public void internalFrameClosing(InternalFrameEvent e) {}

      public void internalFrameDeactivated(InternalFrameEvent e) {}

      public void internalFrameDeiconified(InternalFrameEvent e) {}

      public void internalFrameIconified(InternalFrameEvent e) {}

      public void internalFrameOpened(InternalFrameEvent e) {}
    });

    //添加关闭窗体事件
    this.addVetoableChangeListener(new VetoableChangeListener() {

      //事件处理方法
      public void vetoableChange(PropertyChangeEvent evt) throws
          PropertyVetoException {
        // JInternalFrame fires "closed" as a vetoable change before closing. This listener never
        // throws PropertyVetoException, so the frame closes whatever the user answers and whether
        // or not saving succeeds.
        if ("closed".equals(evt.getPropertyName())) {
          int res = JOptionPane.showConfirmDialog(null,
              "是否要保存描述文件 " + SMASFrameTable.this.table.name + ".xml",
              "选择一项选项", JOptionPane.YES_NO_OPTION);

          if (res == JOptionPane.YES_OPTION) {

            //获得结构对象
            SMASFrameTable frame = (SMASFrameTable) evt.getSource();
            // getStruct reads the on-screen values rather than the table loaded at construction,
            // so unsaved edits in every panel are what get written.
            SMASTable table = frame.getStruct();

            //若 XML 文件已经存在
            if (SMASDataHandler.instance.hasTableXML(table.name)) {
              // Declining here skips the save entirely, and the frame still closes.
              res = JOptionPane.showConfirmDialog(null,
                  "是否要覆盖已存在的描述文件 " + table.name + ".xml",
                  "选择一项选项", JOptionPane.YES_NO_OPTION);

              if (res == JOptionPane.YES_OPTION) {
                try {

                  //写入 XML 文件
                  SMASDataHandler.instance.saveTableXML(table);
                  // Refreshing the tree's UI makes the display reflect the newly written file.
                  SMASFrameMain.instance.tree.updateUI();

                }
                catch(SMASException ex) {
                  // A failed save is reported only in a message dialog; no retry is offered and
                  // closing goes ahead.
                  JOptionPane.showMessageDialog(null,
                                                "页面保存失败 " + ex.getMessage());
                }
              }
            }

            //若 XML 文件不存在
            else {

              try {

                //写入 XML 文件
                SMASDataHandler.instance.saveTableXML(table);
                SMASFrameMain.instance.tree.updateUI();

              }
              catch(SMASException ex) {
                JOptionPane.showMessageDialog(null,
                                              "页面保存失败 " + ex.getMessage());
              }
            }

          }
        }
      }
    });

  }

  /**
   * 获得本表描述对应的结构对象
   */
  SMASTable getStruct() {

    //建立一个新的表结构
    SMASTable table = new SMASTable();

    //设置表的属性
    table.name = this.table.name;
    // A new SMASTable is filled in rather than the loaded one being modified. The name is copied
    // from the loaded table because no field on this frame edits it.
    table.desc = jTextField2.getText();
    table.orderFieldName = jTextField3.getText();

    // This maps the combo label back to the stored keyword: "降序" becomes "desc", and anything else
    // becomes "asc".
    String orderMethod = jComboBox1.getSelectedItem().toString();
    if ("降序".equals(orderMethod)) {
      table.orderMethod = "desc";
    }
    else {
      table.orderMethod = "asc";
    }

    // An empty handler-class box leaves helperClassName as the new SMASTable sets it, instead of
    // storing an empty string.
    if (!"".equals(jTextField4.getText())) {
      table.helperClassName = jTextField4.getText();
    }

    //从所有子面板中获得结构
    Component[] cp = panel.getComponents();
    // Items are added in the current on-screen order, so panels added or deleted since opening are
    // reflected; any other component in the panel is ignored.
    for (int i = 0; i < cp.length; i++) {

      //若是字段对应的面板
      if (cp[i] instanceof SMASPanelFieldMain) {

        //获得对应的字段结构
        SMASPanelFieldMain fieldPanel = (SMASPanelFieldMain) cp[i];
        table.addItem(fieldPanel.getStruct());

      }

      //若是辅助项对应的面板
      if (cp[i] instanceof SMASPanelExtraItemMain) {

        //获得对应的辅助项结构
        SMASPanelExtraItemMain extraItemPanel = (SMASPanelExtraItemMain) cp[i];
        table.addItem(extraItemPanel.getStruct());
      }
    }

    return table;
  }

  //添加辅助项时的事件处理方法
  void jButton2_actionPerformed(ActionEvent e) {

    //建立一个新的空的辅助项面板
    SMASPanelExtraItemMain jPanel1 = new SMASPanelExtraItemMain(new
        SMASExtraItem());

    //把面板添加入窗体
    panel.add(jPanel1, BorderLayout.CENTER);
    // Refreshing the frame's UI makes the newly appended extra-item panel appear at the bottom of
    // the scrolling list.
    this.updateUI();
  }

  //调整次序时的事件处理方法
  void jButton1_actionPerformed(ActionEvent e) {

    //创建调整对话框并显示
    SMASDialogSortItem dialog = new SMASDialogSortItem();
    dialog.setTitle("调整字段次序");
    dialog.show();
  }

  //选择排序字段时的事件处理方法
  void jButton3_actionPerformed(ActionEvent e) {

    //创建对话框并显示
    SMASDialogOrderField dialog = new SMASDialogOrderField();
    dialog.setTitle("选择排序字段");
    dialog.show();
  }
}
