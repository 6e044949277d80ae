package wfc.service.xml;

import java.io.Serializable;

/**
 * One attribute of an XMLNode: name and value.
 */
public class XMLAttr implements Serializable {
	private static final long serialVersionUID = 3851127240716350861L;

	/**
	 * 属性名称
	 */
	private String name;
	
	/**
	 * 属性值
	 */
	private String value;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}
}
