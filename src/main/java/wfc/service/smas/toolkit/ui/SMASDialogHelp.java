/*
 * Help dialog showing fixed text: the configuration properties with sample values and notes, then
 * the steps for choosing tables and fields and generating JSP pages. BaseDialog's constructor runs
 * first and adds the confirm and cancel buttons, both of which just close the dialog. The text
 * area is then placed in the center of the content pane, and the dialog is packed around it.
 */
package wfc.service.smas.toolkit.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;

public class SMASDialogHelp
	extends BaseDialog {
	
	private JPanel jPanel1 = new JPanel();
	private Border border1;
	private JTextArea jTextArea1 = new JTextArea();
	private BorderLayout borderLayout1 = new BorderLayout();

	public SMASDialogHelp() {
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//Component initialization
	private void jbInit() throws Exception  {
		border1 = BorderFactory.createEmptyBorder(20, 20, 20, 20);
		jPanel1.setBorder(border1);
		jPanel1.setLayout(borderLayout1);
		// Disabling the text area stops the text from being edited, and it is drawn greyed.
		jTextArea1.setEnabled(false);
		jTextArea1.setText("① 设置配置文件 wfc_config.xml 或 wfc_config.properties, 详细请参阅 wfc 基础类库相关文档\n\twfc.service.connection.mode = 1\n\twfc.service.jdbc.driver = oracle.jdbc.driver.OracleDriver\n\twfc.service.connection.string = jdbc:oracle:thin:@localhost:1521:orcl\n\twfc.service.connection.user = system\n\twfc.service.connection.password = manager\n\twfc.service.database.schema = user\n\twfc.service.smas.helper.instance = wfc.service.smas.SMASSampleHelper (在构造描述文件时不是必需的)\n\twfc.service.smas.description.xml.path = /smas_3.0 (生成描述文件的路径)\n\twfc.service.smas.template.xslt.path = /smas_3.0 (系统所需要的模板文件所在路径)\n\twfc.service.smas.template.names = index,new,select,query,process,info (系统所需要的模板的名称)\n\twfc.service.smas.destination.jsp.path = /smas_3.0/dest (生成最终JSP文件的路径)\n\twfc.service.smas.common.page.size = 15 (每页包含多少条记录)\n\n② 生成 JSP 页面\n\t在左侧列表中选择需要进行后台管理的表\n\t激活需要操作的字段, 填写相应字段的信息, 可对字段先后次序进行排列\n\t选择不同的发布方式, 对当前或全部在工作区中的表生成后台管理页面\n\t如有错误, 可以查看配置情况, 或终端来定位错误位置, 通过修改配置或联系开发者来排除错误");
		// This takes the CENTER slot that BaseDialog gave to its own panel; BorderLayout lays out
		// only the last component added to a region, so the text replaces that panel on screen.
		getContentPane().add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jTextArea1, BorderLayout.CENTER);
		// pack sizes the dialog to fit the text.
		pack();
	}
	
}
