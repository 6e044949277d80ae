/*
 * Holds one result row as a map from column name to value, while keyQueue keeps insertion order so
 * columns can also be read by 1-based position. Name lookups upper-case the key, and positional
 * lookups go through the stored name.
 */
package wfc.service.database;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 记录类,对应查询结果的一行
 * 设计该类是为了实现: 1)特殊类型字段访问器 2)通过序号访问字段
 */
class Record extends HashMap<String, Object>{
	private static final long serialVersionUID = 5911628416877727707L;

	private ArrayList<String> keyQueue = new ArrayList<String>();

	public void putField(String key,Object value){
		// A repeated key is queued again while the map keeps only the last value, so both
		// positions then read that value.
		keyQueue.add(key);
		this.put(key, value);
	}

	/** 获取指定位置的属性名 */
	public String getFieldName(int i){
		if(i < 1 || i > keyQueue.size()){
			return null;
		}
		return keyQueue.get(i-1);
	}

	/** 按字段名获取值,字段名转为大写后查找 */
	public Object get(String key){
		if(key == null){
			return null;
		}
		// Only the argument is upper-cased, so a name lookup finds an entry only if putField
		// stored its key in upper case.
		return super.get(key.toUpperCase());
	}

	/** 按位置(1开始计数)获取值 */
	public Object get(int i){
		if(i < 1 || i > keyQueue.size()){
			return null;
		}
		String key = keyQueue.get(i-1);
		return get(key);
	}

	public String getString(String key){
		Object obj = get(key);
		return (String)obj;
	}

	public String getString(int i){
		Object obj = get(i);
		return (String)obj;
	}

	/** DATE and TIME values (java.sql.Date, java.sql.Time) are returned as a Timestamp of the same time */
	public Timestamp getTimestamp(String key){
		Object obj = get(key);
		// java.sql.Date and java.sql.Time extend java.util.Date, so this branch converts them. A
		// value of any other class fails the cast below.
		if (obj instanceof java.util.Date && !(obj instanceof Timestamp)) {
			return new Timestamp(((java.util.Date)obj).getTime());
		}
		return (Timestamp)obj;
	}

	public Timestamp getTimestamp(int i){
		return getTimestamp(getFieldName(i));
	}

	public BigDecimal getBigDecimal(String key){
		Object obj = get(key);
		return (BigDecimal)obj;
	}

	public BigDecimal getBigDecimal(int i){
		Object obj = get(i);
		return (BigDecimal)obj;
	}

	public Object getObject(String key){
		return get(key);
	}

	public Object getObject(int i){
		return get(i);
	}
}
