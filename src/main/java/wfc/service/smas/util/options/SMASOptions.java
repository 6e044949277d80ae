/*
 * Lets callers look up a display name for a value and render HTML options.
 */
package wfc.service.smas.util.options;

//数据源选择项处理界面
public interface SMASOptions {
 	public String getName(String value);

 	public String toOptions();
 }
