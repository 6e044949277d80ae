/*
 * Builds a fixed-position 620 by 220 form that shows one SMASField's settings and fills it from
 * that field's values. The constructor stores the field and then calls jbInit, which lays out
 * labels, text fields, check boxes and combo boxes row by row and preselects values. The input
 * widgets are package-private so that SMASPanelFieldMain.getStruct can read them back later. Any
 * exception during layout, including one from a null field, is printed and leaves the panel only
 * partly built.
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

import wfc.service.smas.mod.SMASField;

/**
 * 字段组织
 * 
 */
public class SMASPanelFieldContent extends JPanel {
	/**
	 * Read only while jbInit fills the widgets, and must be non-null by then, because every row
	 * dereferences it.
	 */
	private SMASField field = null;
	
	/**
	 * Package-private input widgets read directly by SMASPanelFieldMain.getStruct. The item order
	 * of each combo box is the index order that getStruct switches on.
	 */
	JCheckBox jCheckBox1 = new JCheckBox();
	JCheckBox jCheckBox2 = new JCheckBox();
	JCheckBox jCheckBox3 = new JCheckBox();
	JCheckBox jCheckBox7 = new JCheckBox();
	JCheckBox jCheckBox10 = new JCheckBox();
	JComboBox jComboBox1 = new JComboBox();
	JComboBox jComboBox2 = new JComboBox();
	JComboBox jComboBox3 = new JComboBox();
	JComboBox jComboBox4 = new JComboBox();
	JComboBox jComboBox5 = new JComboBox();
	JTextField jTextField1 = new JTextField();
	JTextField jTextField2 = new JTextField();
	JTextField jTextField3 = new JTextField();
	JTextField jTextField4 = new JTextField();
	JTextField jTextField5 = new JTextField();
	private XYLayout xYLayout1 = new XYLayout();
	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	private JLabel jLabel3 = new JLabel();
	private JLabel jLabel4 = new JLabel();
	private JLabel jLabel5 = new JLabel();
	private JLabel jLabel6 = new JLabel();
	private JLabel jLabel7 = new JLabel();
	private JLabel jLabel8 = new JLabel();
	private JLabel jLabel10 = new JLabel();
	private JLabel jLabel11 = new JLabel();
	private JLabel jLabel12 = new JLabel();
	private JLabel jLabel13 = new JLabel();
	
	/**
	 * Stores the field before calling jbInit, because jbInit reads it. An exception from jbInit is
	 * printed rather than thrown, so a caller still gets a panel.
	 */
	public SMASPanelFieldContent(SMASField field) {
		try {
			this.field = field;
			jbInit();
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception {
		this.setLayout(xYLayout1);
		xYLayout1.setWidth(620);
		xYLayout1.setHeight(220);
		jLabel2.setText("\u5b57\u6bb5\u63cf\u8ff0");
		// Right-aligned, so each label sits flush against the field to its right.
		jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
		add(jLabel2, new XYConstraints(20, 0, 80, 20));
		jTextField2.setText(field.desc);
		add(jTextField2, new XYConstraints(110, 0, 190, 20));
		jLabel3.setText("\u5b57\u6bb5\u63d0\u793a\u4fe1\u606f");
		jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
		add(jLabel3, new XYConstraints(320, 0, 80, 20));
		jTextField3.setText(field.tip);
		add(jTextField3, new XYConstraints(410, 0, 190, 20));
		jLabel4.setText("\u5b57\u6bb5\u6570\u636e\u4fe1\u606f");
		add(jLabel4, new XYConstraints(20, 25, 100, 20));
		jLabel5.setText("\u6570\u636e\u7c7b\u578b");
		jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
		add(jLabel5, new XYConstraints(20, 50, 80, 20));
		jComboBox1.addItem("string");
		jComboBox1.addItem("int");
		jComboBox1.addItem("float");
		jComboBox1.addItem("timestamp");
		jComboBox1.addItem("datetime");
		// When field.type is not one of the five items, an uneditable JComboBox keeps its current
		// selection. For example, a field of type "text" shows "string", and getStruct then writes
		// "string" back.
		jComboBox1.setSelectedItem(field.type);
		add(jComboBox1, new XYConstraints(110, 50, 80, 20));
		jCheckBox1.setActionCommand("\u989d\u5916\u5904\u7406");
		jCheckBox1.setSelected(field.isUserDefined);
		jCheckBox1.setText("\u989d\u5916\u5904\u7406");
		add(jCheckBox1, new XYConstraints(200, 50, 80, 20));
		jCheckBox2.setActionCommand("\u4e3b\u952e");
		jCheckBox2.setSelected(field.isPK);
		jCheckBox2.setText("\u4e3b\u952e");
		add(jCheckBox2, new XYConstraints(290, 50, 50, 20));
		jCheckBox10.setActionCommand("\u5bc6\u7801");
		jCheckBox10.setSelected(field.isPassword);
		jCheckBox10.setText("\u5bc6\u7801");
		add(jCheckBox10, new XYConstraints(350, 50, 50, 20));
		jCheckBox3.setActionCommand("\u5141\u8bb8\u7a7a");
		jCheckBox3.setSelected(field.isNull);
		jCheckBox3.setText("\u5141\u8bb8\u7a7a");
		add(jCheckBox3, new XYConstraints(410, 50, 70, 20));
		jLabel10.setText("\u6570\u636e\u957f\u5ea6");
		jLabel10.setHorizontalAlignment(SwingConstants.RIGHT);
		add(jLabel10, new XYConstraints(490, 50, 50, 20));
		jTextField1.setText(field.length);
		add(jTextField1, new XYConstraints(550, 50, 50, 20));
		jLabel1.setText("\u6570\u636e\u6e90\u7c7b\u578b");
		jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
		add(jLabel1, new XYConstraints(20, 75, 80, 20));
		jComboBox2.addItem("SQL 查询");
		jComboBox2.addItem("枚举");
		jComboBox2.addItem("自定义类");
		jComboBox2.addItem("弹出页面");
		jComboBox2.addItem("无数据源");
		// The four data-source checks run in order and later ones overwrite earlier ones. If both
		// sqlOption and urlOption are set, the combo ends on index 3 and jTextField4 holds
		// urlOption.
		if(field.sqlOption != null && !field.sqlOption.equals("")) {
			jComboBox2.setSelectedItem("SQL 查询");
			jTextField4.setText(field.sqlOption);
		}
		if(field.enumOption != null && !field.enumOption.equals("")) {
			jComboBox2.setSelectedItem("枚举");
			jTextField4.setText(field.enumOption);
		}
		if(field.definedOption != null && !field.definedOption.equals("")) {
			jComboBox2.setSelectedItem("自定义类");
			jTextField4.setText(field.definedOption);
		}
		if(field.urlOption != null && !field.urlOption.equals("")) {
			jComboBox2.setSelectedItem("弹出页面");
			jTextField4.setText(field.urlOption);
		}
		// Only when none of the four options was non-empty is the text still empty, so the combo
		// falls back to the last item, index 4.
		if("".equals(jTextField4.getText())) {
			jComboBox2.setSelectedItem("无数据源");
		}
		add(jComboBox2, new XYConstraints(110, 75, 80, 20));
		jLabel6.setText("\u6570\u636e\u6e90\u63cf\u8ff0");
		jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
		add(jLabel6, new XYConstraints(200, 75, 60, 20));
		// One text field is shared by every data-source kind, and getStruct stores its text into
		// whichever option matches the combo index.
		add(jTextField4, new XYConstraints(270, 75, 330, 20));
		jLabel7.setText("\u6570\u636e\u9a8c\u8bc1\u811a\u672c");
		jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
		add(jLabel7, new XYConstraints(20, 100, 80, 20));
		jTextField5.setText(field.validation);
		add(jTextField5, new XYConstraints(110, 100, 490, 20));
		jLabel8.setText("\u5b57\u6bb5\u64cd\u4f5c\u4fe1\u606f");
		add(jLabel8, new XYConstraints(20, 125, 100, 20));
		jLabel11.setText("\u67e5\u8be2\u65b9\u5f0f");
		jLabel11.setHorizontalAlignment(SwingConstants.RIGHT);
		add(jLabel11, new XYConstraints(20, 150, 80, 20));
		jComboBox3.addItem("精确查询");
		jComboBox3.addItem("范围查询");
		jComboBox3.addItem("模糊查询");
		jComboBox3.addItem("禁止查询");
		// As with the data source, the last true flag wins. If isRangeQuery and isFuzzyQuery are
		// both set, index 2 is shown. The fourth item is chosen only when all three flags are
		// false.
		if(field.isAccurateQuery) {
			jComboBox3.setSelectedItem("精确查询");
		}
		if(field.isRangeQuery) {
			jComboBox3.setSelectedItem("范围查询");
		}
		if(field.isFuzzyQuery) {
			jComboBox3.setSelectedItem("模糊查询");
		}
		if(!field.isAccurateQuery && !field.isRangeQuery && !field.isFuzzyQuery) {
			jComboBox3.setSelectedItem("禁止查询");
		}
		add(jComboBox3, new XYConstraints(110, 150, 80, 20));
		jLabel12.setText("\u65b0\u589e\u65b9\u5f0f");
		jLabel12.setHorizontalAlignment(SwingConstants.RIGHT);
		add(jLabel12, new XYConstraints(200, 150, 60, 20));
		jComboBox4.addItem("显式新增");
		jComboBox4.addItem("隐式新增");
		jComboBox4.addItem("禁止新增");
		// The hidden flag is checked after the common one, so a field with both set shows index 1.
		if(field.isCommonInsert) {
			jComboBox4.setSelectedItem("显式新增");
		}
		if(field.isHiddenInsert) {
			jComboBox4.setSelectedItem("隐式新增");
		}
		if(!field.isCommonInsert && !field.isHiddenInsert) {
			jComboBox4.setSelectedItem("禁止新增");
		}
		add(jComboBox4, new XYConstraints(270, 150, 80, 20));
		jLabel13.setText("\u66f4\u65b0\u65b9\u5f0f");
		jLabel13.setHorizontalAlignment(SwingConstants.RIGHT);
		add(jLabel13, new XYConstraints(360, 150, 60, 20));
		jComboBox5.addItem("显式更新");
		jComboBox5.addItem("隐式更新");
		jComboBox5.addItem("禁止更新");
		// Same precedence as the insert combo: isHiddenUpdate overrides isCommonUpdate, and with
		// neither set index 2 is shown.
		if(field.isCommonUpdate) {
			jComboBox5.setSelectedItem("显式更新");
		}
		if(field.isHiddenUpdate) {
			jComboBox5.setSelectedItem("隐式更新");
		}
		if(!field.isCommonUpdate && !field.isHiddenUpdate) {
			jComboBox5.setSelectedItem("禁止更新");
		}
		add(jComboBox5, new XYConstraints(430, 150, 80, 20));
		jCheckBox7.setText("\u5217\u8868\u9879");
		jCheckBox7.setSelected(field.isList);
		jCheckBox7.setHorizontalAlignment(SwingConstants.RIGHT);
		add(jCheckBox7, new XYConstraints(520, 150, 80, 20));
	}
	
}
