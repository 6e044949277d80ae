/*
 * Turns submitted request parameters into bean objects or into query conditions, with the
 * parameter source supplied by subclasses through getParameter and getParameterValues. Each field
 * of the bean class carrying a Column annotation is looked up by its column name. Its raw strings
 * are converted to the field's type: BigDecimal, a Timestamp parsed as yyyy-MM-dd, or left as a
 * String. The toBeans/toBean methods then pass the converted values to the matching setters. The
 * toConditions methods turn the same values into an AND group of Condition objects.
 */
package wfc.facility.tool.autocode;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Column;

import wfc.service.database.Condition;
import wfc.service.database.Conditions;
import wfc.service.util.DateTimeHelper;

/**
 * 基本的外部信息转换接口。
 * 可把提交的参数转换成Bean或检索条件。
 */
public abstract class Transformer4Base {
   /**
	* 在对应的Bean字段名称后面添加此后缀来代表检索时，检索该字段上的值等于某值
	*/
	public static final String EQUAL_CONDITION_SUFFIX = "_equal";
	/**
	* 在对应的Bean字段名称后面添加此后缀来代表检索时，检索该字段上的数字或日期大于等于某值
	*/
	public static final String GREATER_CONDITION_SUFFIX = "_greater";
	/**
	* 在对应的Bean字段名称后面添加此后缀来代表检索时，检索该字段上的数字或日期小于等于某值
	*/
	public static final String LESS_CONDITION_SUFFIX = "_less";
	/**
	 * 获得提交属性的值。
	 * @param key 提交数据的属性名
	 * @return	提交数据属性名所对应的值
	*/
	public abstract String getParameter(String key);
	/**
	 * 获得提交属性的多个参数值。
	 * @param key 提交数据的属性名
	 * @return	提交数据属性名所对应的多个值
	*/
	public abstract String[] getParameterValues(String key);
	/**
	 * 取得属性名对应的输入值，并转换成合适的类型。
	 * @param 	fieldName 对应的表字段名
	 * @param 	fieldTypeClass 对应的字段所属的类
	 * @return	转换后的值数组，无输入时为null
	 */
	private Object[] getFieldValueObjects(String fieldName, Class<?> fieldTypeClass) {
		String[] value = getParameterValues(fieldName);
		// A null from getParameterValues means the field was not submitted, and callers skip such
		// a field entirely.
		if ( value == null )
			return null;
		// The array is created with the field's own class as its element type, so each element has
		// the exact type the setter or Condition expects.
		Object[] objs = (Object[]) Array.newInstance(fieldTypeClass, value.length);
		for ( int i = 0; i < objs.length; i++ ) {
			// A blank input becomes null, so toConditions adds no condition for it and toBeans
			// passes null to the setter.
			if ( "".equals(value[i]) )
				objs[i] = null;
			else if ( BigDecimal.class.getName().equals(fieldTypeClass.getName()) )
				objs[i] = new BigDecimal(value[i]);
			else if ( java.sql.Timestamp.class.getName().equals(fieldTypeClass.getName()) ) {
				// Only the date part is read; a string that does not parse as yyyy-MM-dd ends the
				// whole conversion with a RuntimeException wrapping the ParseException.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date;
				try {
					date = sdf.parse(value[i]);
				} catch ( ParseException ex ) {
					throw new RuntimeException(ex);
				}
				// The Timestamp holds the parsed day's time in milliseconds, with no time of day
				// supplied by the input.
				objs[i] = new java.sql.Timestamp(date.getTime());
			} else
				objs[i] = value[i];
		}
		return objs;
	}
	/**
	 * 取得属性名对应的输入值，并转换成count个合适类型的值。
	 * 输入值个数不足count时，所有位置都使用第一个输入值。
	 * @param 	fieldName 对应的表字段名
	 * @param 	fieldTypeClass 对应的字段所属的类
	 * @param 	count 需要对应的个数
	 * @return	转换后的值数组，无输入时为null
	 */
	private Object[] getFieldValueObjects(String fieldName, Class<?> fieldTypeClass, int count) {
		String[] value = getParameterValues(fieldName);
		if ( value == null )
			return null;
		// The result is sized by the number of beans, not by the number of submitted values.
		Object[] objs = (Object[]) Array.newInstance(fieldTypeClass, count);
		// With fewer inputs than beans, only the first is converted and reused: three beans with
		// one submitted value "5" each receive BigDecimal 5.
		if ( value.length < count ) {
			Object obj;
			if ( "".equals(value[0]) )
				obj = null;
			else if ( BigDecimal.class.getName().equals(fieldTypeClass.getName()) )
				obj = new BigDecimal(value[0]);
			else if ( java.sql.Timestamp.class.getName().equals(fieldTypeClass.getName()) ) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date;
				try {
					date = sdf.parse(value[0]);
				} catch ( ParseException ex ) {
					throw new RuntimeException(ex);
				}
				obj = new java.sql.Timestamp(date.getTime());
			} else
				obj = value[0];
			// Every bean receives the same converted instance rather than its own copy.
			for ( int i = 0; i < objs.length; i++ )
				objs[i] = obj;
			return objs;
		}
		// With at least count inputs, value i goes to bean i and any values beyond count are
		// dropped: two beans and inputs "1","2","3" give 1 and 2.
		for ( int i = 0; i < objs.length; i++ ) {
			if ( "".equals(value[i]) )
				objs[i] = null;
			else if ( BigDecimal.class.getName().equals(fieldTypeClass.getName()) )
				objs[i] = new BigDecimal(value[i]);
			else if ( java.sql.Timestamp.class.getName().equals(fieldTypeClass.getName()) ) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date;
				try {
					date = sdf.parse(value[i]);
				} catch ( ParseException ex ) {
					throw new RuntimeException(ex);
				}
				objs[i] = new java.sql.Timestamp(date.getTime());
			} else
				objs[i] = value[i];
		}
		return objs;
	}
	/**
	 * 取得属性名对应的输入值，并转换成合适的类，然后赋给对应的bean。
	 * @param beans	 对应Bean的对象
	 * @param clazz 对应的Bean的类
	 * @return	输出Bean
	 */
	public Object[] toBeans(Object[] beans, Class<?> clazz) {
		// getDeclaredFields returns only fields declared on clazz itself, so inherited fields are
		// never filled.
		Field[] fields = clazz.getDeclaredFields();
		for ( int i = 0; i < fields.length; i++ ) {
			try {
				// The column name serves both as the request parameter key and as the base of the
				// setter name.
				Column column =  fields[i].getAnnotation(Column.class);
				String fieldName = column.name();
				Class<?> fieldTypeClass = fields[i].getType();
				// Passing beans.length lets one request fill several beans at once, either one
				// value per bean or the first value shared by all.
				Object[] fieldValueObjs = getFieldValueObjects(fieldName, fieldTypeClass, beans.length);
				if ( fieldValueObjs != null ) {
					String setMethodName = "set" + InternalDaoGenerator.getFieldName(fieldName, true);	//set方法名
					// The setter must be public and take exactly the field's type; otherwise the
					// lookup fails and this field is silently left unset.
					Method setMethod = clazz.getMethod(setMethodName, fieldTypeClass);
					for ( int j = 0; j < beans.length; j++ )
						setMethod.invoke(beans[j], fieldValueObjs[j]);
				}
			} catch ( Exception ex ) {
				// 对于找不到字段、字段不是表字段、表值不能进行转换、方法不能调用等错误，不进行赋值即可
			}
		}
		return beans;
	}
	/**
	 * 创建多个Bean对象，然后取得属性名对应的输入值，并转换成合适的类，然后赋给Bean。
	 * @param 	clazz 对应的Bean的类
	 * @param	count 需要创建的bean对象个数。取值范围：>=0
	 * @return	以count为长度的Bean数组
	 */
	public Object[] toBeans(Class<?> clazz, int count) {
		// The array is typed with clazz, so the caller can cast the result to the bean's array
		// type.
		Object[] beans = (Object[]) Array.newInstance(clazz, count);
		for ( int i = 0; i < count; i++ ) {
			try {
				// Each bean needs an accessible no-argument constructor; any failure aborts the
				// whole call.
				beans[i] = clazz.newInstance();
			} catch ( Exception ex ) {
				throw new RuntimeException(ex);
			}
		}
		return toBeans(beans, clazz);
	}
	/**
	 * 取得属性名对应的输入值，并转换成合适的类，然后赋给对应的bean。
	 * @param obj	 对应Bean的对象
	 * @param clazz 对应的Bean的类
	 * @return	输出Bean
	 */
	public Object toBean(Object obj, Class<?> clazz) {
		// A single bean is wrapped in a one-element array so it follows the same path as the
		// multi-bean form.
		return toBeans(new Object[] {obj}, clazz)[0];
	}
	/**
	 * 创建一个Bean对象，然后取得属性名对应的输入值，并转换成合适的类，然后赋给Bean。。
	 * @param 	clazz 对应的Bean的类
	 * @return	输出Bean
	 */
	public Object toBean(Class<?> clazz) {
		return toBeans(clazz, 1)[0];
	}
	/**
	 * 取得属性名对应的输入值，并转换成检索条件。<br>
	 * @param clazz	要查询的数据对应的Bean的类
	 * @param prefix	字段名前缀，为null时不加前缀
	 * @return	转换后的检索条件，可能为空
	 */
	public Conditions toConditions(Class<?> clazz, String prefix) {
		// Conditions from different fields are combined with AND; the OR groups below only join
		// several values of one field.
		Conditions conds = Conditions.newAndConditions();
		Field[] fields = clazz.getDeclaredFields();
		for ( int i = 0; i < fields.length; i++ ) {
			Column column =  fields[i].getAnnotation(Column.class);
			if ( column == null )
				continue;
			String fieldName = column.name();
			// With prefix "t" a column NAME is queried as "t.NAME", but the parameter is still
			// read under the bare name NAME.
			String fullFieldName =  ( prefix == null ) ? fieldName : prefix + "." + fieldName;
			Class<?> fieldTypeClass = fields[i].getType();
			Object[] fieldValueObjs = getFieldValueObjects(fieldName, fieldTypeClass);
			// An empty value array from the parameter source is treated the same as no input.
			if ( fieldValueObjs == null || fieldValueObjs.length == 0 )
				continue;
			// For BigDecimal, one value means equality, or >= / <= when a NAME_greater or
			// NAME_less parameter is present. Two values form an inclusive range: 10 and 20 give
			// >= 10 AND <= 20, and a blank side is left open.
			if ( BigDecimal.class.getName().equals(fieldTypeClass.getName()) ) {
				if ( fieldValueObjs.length == 1 ) {
					if ( fieldValueObjs[0] != null ) {
						if ( getParameter(fieldName + GREATER_CONDITION_SUFFIX) != null )
							conds.add(new Condition(fullFieldName, Condition.OT_GREATER_EQUAL, fieldValueObjs[0]));
						else if ( getParameter(fieldName + LESS_CONDITION_SUFFIX) != null )
							conds.add(new Condition(fullFieldName, Condition.OT_LESS_EQUAL, fieldValueObjs[0]));
						else
							conds.add(new Condition(fullFieldName, Condition.OT_EQUAL, fieldValueObjs[0]));
					}
				} else if ( fieldValueObjs.length == 2 ) {
					if ( fieldValueObjs[0] != null )
						conds.add(new Condition(fullFieldName, Condition.OT_GREATER_EQUAL, fieldValueObjs[0]));
					if ( fieldValueObjs[1] != null )
						conds.add(new Condition(fullFieldName, Condition.OT_LESS_EQUAL, fieldValueObjs[1]));
				} else {
					// Three or more numbers are matched as alternatives, any one of them
					// satisfying the OR group.
					Conditions subconds = Conditions.newOrConditions();
					for ( int j = 0; j < fieldValueObjs.length; j++ )
						subconds.add(new Condition(fullFieldName, Condition.OT_EQUAL, fieldValueObjs[j]));
					conds.add(subconds);
				}
			} else if ( java.sql.Timestamp.class.getName().equals(fieldTypeClass.getName()) ) {
				// One date alone covers that whole day with a start and end bound; a _greater or
				// _less parameter keeps only one of the bounds.
				if ( fieldValueObjs.length == 1 ) {
					if ( fieldValueObjs[0] != null ) {
						Timestamp ts = (Timestamp) fieldValueObjs[0];
						Timestamp startTs = new Timestamp(DateTimeHelper.getMinDate(ts).getTime());
						// The end bound is one millisecond past getMaxDate(ts). That is why it
						// pairs with OT_LESS, not the OT_LESS_EQUAL used for BigDecimal.
						Timestamp endTs = new Timestamp(DateTimeHelper.getMaxDate(ts).getTime() + 1);
						if ( getParameter(fieldName + GREATER_CONDITION_SUFFIX) != null )
							conds.add(new Condition(fullFieldName, Condition.OT_GREATER_EQUAL, startTs));
						else if ( getParameter(fieldName + LESS_CONDITION_SUFFIX) != null )
							conds.add(new Condition(fullFieldName, Condition.OT_LESS, endTs));
						else {
							conds.add(new Condition(fullFieldName, Condition.OT_GREATER_EQUAL, startTs));
							conds.add(new Condition(fullFieldName, Condition.OT_LESS, endTs));
						}
					}
				} else if ( fieldValueObjs.length == 2 ) {
					// Two dates give a range from the start of the first day up to the end of the
					// second; either side may be blank.
					if ( fieldValueObjs[0] != null ) {
						Timestamp ts = (Timestamp) fieldValueObjs[0];
						Timestamp startTs = new Timestamp(DateTimeHelper.getMinDate(ts).getTime());
						conds.add(new Condition(fullFieldName, Condition.OT_GREATER_EQUAL, startTs));
					}
					if ( fieldValueObjs[1] != null ) {
						Timestamp ts = (Timestamp) fieldValueObjs[1];
						Timestamp endTs = new Timestamp(DateTimeHelper.getMaxDate(ts).getTime() + 1);
						conds.add(new Condition(fullFieldName, Condition.OT_LESS, endTs));
					}
				} else
					throw new RuntimeException("日期类型不支持或查询#" + fieldName);
			} else  if ( fieldValueObjs.length == 1 ) {
				if ( fieldValueObjs[0] != null ) {
					// A single value of any other type uses OT_LIKE unless the _equal parameter
					// is present, which switches it to OT_EQUAL.
					if ( getParameter(fieldName + EQUAL_CONDITION_SUFFIX) != null )
						conds.add(new Condition(fullFieldName, Condition.OT_EQUAL, fieldValueObjs[0]));
					else
						conds.add(new Condition(fullFieldName, Condition.OT_LIKE, fieldValueObjs[0]));
				}
			} else {
				// Several values of the other types are matched as alternatives; blank ones are
				// skipped, and an OR group is added even if every value was blank.
				Conditions subconds = Conditions.newOrConditions();
				for ( int j = 0; j < fieldValueObjs.length; j++ ) {
					if ( fieldValueObjs[j] == null )
						continue;
					subconds.add(new Condition(fullFieldName, Condition.OT_EQUAL, fieldValueObjs[j]));
				}
				conds.add(subconds);
			}
		}
		return conds;
	}
	/**
	 * 取得属性名对应的输入值，并转换成检索条件。<br>
	 * 转换后的检索条件不带前缀。
	 * @param clazz	要查询的数据对应的Bean的类
	 * @return	转换后的检索条件，可能为空
	 */
	public Conditions toConditions(Class<?> clazz) {
		return toConditions(clazz, null);
	}
}
