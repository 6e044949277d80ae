/*
 * Wraps one field's edit form in a border titled with the field name, and adds a check box above
 * it that shows or hides the form. getStruct reads the check box and every input widget of the
 * inner SMASPanelFieldContent and builds a new SMASField from them. It turns each combo box index
 * back into the field's option strings and boolean flags.
 */
package wfc.service.smas.toolkit.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import wfc.service.smas.mod.SMASField;

/**
 * Titled panel for one field; the checkbox shows or hides the field's detail panel.
 * 
 */
public class SMASPanelFieldMain extends JPanel { 
	/**
	 * Kept for its name and list content, which getStruct copies because the panel has no widget
	 * to edit them.
	 */
	private SMASField field = null;
	
	/**
	 * Built in jbInit from the stored field. It stays null if the constructor fails before that
	 * step.
	 */
	private SMASPanelFieldContent jPanel1 = null;
	private JCheckBox jCheckBox1 = new JCheckBox();
	private BorderLayout borderLayout1 = new BorderLayout();
	private Border border2; 
	
	public SMASPanelFieldMain(SMASField field) { 
		try { 
			this.field = field;
			jbInit(); 
		} catch(Exception e) { 
			e.printStackTrace(); 
		} 
	} 
	
	private void jbInit() throws Exception { 
		// Created first because showOrHidePanel, called below, sets this panel's visibility.
		jPanel1 = new SMASPanelFieldContent(field);
		// The field name is padded with two spaces on each side so the title text stands apart
		// from the line border. The empty border adds five pixels of inner padding.
		border2 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray,1),new StringBuffer().append("  ").append(field.name).append("  ").toString()),BorderFactory.createEmptyBorder(5,5,5,5)); 
		jCheckBox1.setText("是否激活字段"); 
		jCheckBox1.setSelected(field.isActive);
		// The initial visibility follows field.isActive before the listener is attached. An
		// inactive field therefore starts with its form hidden.
		showOrHidePanel();
		
		jCheckBox1.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) { 
				jCheckBox1_actionPerformed(e); 
			} 
		}); 
		
		this.setLayout(borderLayout1);
		this.setBorder(border2);
		
		this.add(jCheckBox1,BorderLayout.NORTH);
		this.add(jPanel1, BorderLayout.CENTER);
	} 

	/**
	 * Shows the form exactly when the check box is selected.
	 */
	private void showOrHidePanel() {
		if(jCheckBox1.isSelected()) {
			jPanel1.setVisible(true);
		} else {
			jPanel1.setVisible(false);
		}
	}
	
	void jCheckBox1_actionPerformed(ActionEvent e) {
		showOrHidePanel();
	}
	
	/**
	 * Returns a new SMASField and leaves the stored one unchanged. The name and list content are
	 * carried over from the stored field, and every other value comes from the widgets.
	 */
	SMASField getStruct() {
		SMASField field = new SMASField();
		field.isActive = jCheckBox1.isSelected();
		field.name = this.field.name;
		field.desc = jPanel1.jTextField2.getText();
		field.tip = jPanel1.jTextField3.getText();
		// The cast holds because only String items are added to this combo box.
		field.type = (String) jPanel1.jComboBox1.getSelectedItem();
		field.isUserDefined = jPanel1.jCheckBox1.isSelected();
		field.isPK = jPanel1.jCheckBox2.isSelected();
		field.isPassword = jPanel1.jCheckBox10.isSelected();
		field.isNull = jPanel1.jCheckBox3.isSelected();
		field.length = jPanel1.jTextField1.getText();
		// Indexes follow the item order in SMASPanelFieldContent. Index 4, "no data source", has
		// no case, so all four options keep whatever a fresh SMASField gives them.
		switch(jPanel1.jComboBox2.getSelectedIndex()) {
			case 0: // sql
			field.sqlOption = jPanel1.jTextField4.getText();
			field.enumOption = "";
			field.definedOption = "";
			field.urlOption = "";
			break;
			case 1: // enum
			field.sqlOption = "";
			field.enumOption = jPanel1.jTextField4.getText();
			field.definedOption = "";
			field.urlOption = "";
			break;
			case 2: // defined
			field.sqlOption = "";
			field.enumOption = "";
			field.definedOption = jPanel1.jTextField4.getText();
			field.urlOption = "";
			break;
			case 3: // url
			field.sqlOption = "";
			field.enumOption = "";
			field.definedOption = "";
			field.urlOption = jPanel1.jTextField4.getText();
			break;
		}
		field.validation = jPanel1.jTextField5.getText();
		// Index 3 falls to the default, which clears all three query flags. At most one flag is
		// ever true on return.
		switch(jPanel1.jComboBox3.getSelectedIndex()) {
			case 0: // 精确查询
			field.isAccurateQuery = true;
			field.isRangeQuery = false;
			field.isFuzzyQuery = false;
			break;
			case 1: // 范围查询
			field.isAccurateQuery = false;
			field.isRangeQuery = true;
			field.isFuzzyQuery = false;
			break;
			case 2: // 模糊查询
			field.isAccurateQuery = false;
			field.isRangeQuery = false;
			field.isFuzzyQuery = true;
			break;
			default: // 禁止查询
			field.isAccurateQuery = false;
			field.isRangeQuery = false;
			field.isFuzzyQuery = false;
			break;
		}
		// Index 0 sets only the common flag and index 1 only the hidden flag. Any other index
		// clears both.
		switch(jPanel1.jComboBox4.getSelectedIndex()) {
			case 0: // 显式新增
			field.isCommonInsert = true;
			field.isHiddenInsert = false;
			break;
			case 1: // 隐式新增
			field.isCommonInsert = false;
			field.isHiddenInsert = true;
			break;
			default: // 禁止新增
			field.isCommonInsert = false;
			field.isHiddenInsert = false;
			break;
		}
		switch(jPanel1.jComboBox5.getSelectedIndex()) {
			case 0: // 显式更新
			field.isCommonUpdate = true;
			field.isHiddenUpdate = false;
			break;
			case 1: // 隐式更新
			field.isCommonUpdate = false;
			field.isHiddenUpdate = true;
			break;
			default: // 禁止更新
			field.isCommonUpdate = false;
			field.isHiddenUpdate = false;
			break;
		}
		field.isList = jPanel1.jCheckBox7.isSelected();
		// The same listContent reference as the stored field, not a copy made here.
		field.listContent = this.field.listContent;
		return(field);
	}

	
}
