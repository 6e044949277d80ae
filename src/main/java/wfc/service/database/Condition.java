/*
 * Builds one SQL condition fragment together with the values bound to its "?" placeholders, in
 * placeholder order. Each constructor picks one path: raw text with optional values is stored as
 * given, object values go through initObject as bound parameters, primitive numbers go through
 * initNumber and are written into the SQL text itself, and arrays or collections go through
 * initArray to make an in or not in list. Callers read the fragment with toString and the values
 * with getObjectList or getObjectArray. The type field records which operator was used.
 */
package wfc.service.database;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 提供的sql条件语句封装类
 */
public class Condition implements Serializable {
    
	/**
	 * Fixed serialization id, so serialized instances stay compatible while the class shape is
	 * unchanged.
	 */
	private static final long serialVersionUID = -9208572919482263166L;

	// 判断条件类型：相等
    public static final int OT_EQUAL = 0;

    // 判断条件类型：大于
    public static final int OT_GREATER = 1;

    // 判断条件类型：大于等于
    public static final int OT_GREATER_EQUAL = 2;

    // 判断条件类型：小于
    public static final int OT_LESS = 3;

    // 判断条件类型：小于等于
    public static final int OT_LESS_EQUAL = 4;

    // 判断条件类型：不相等
    public static final int OT_UNEQUAL = 5;

    // 判断条件类型：模糊：左边为%，右边为%
    public static final int OT_LIKE = 6;

    // 判断条件类型：模糊：左边为%
    public static final int OT_LEFT_LIKE = 7;

    // 判断条件类型：模糊：右边为%
    public static final int OT_RIGHT_LIKE = 8;

    // 判断条件类型：in：传入的对象列表为in中的值
    static final int OT_IN_TYPE = 9;

    // 判断条件：in：传入的对象列表为in中的值
    public static final boolean OT_IN = true;

    // 判断条件类型：not in：传入的对象列表为not in中的值
    static final int OT_NOT_IN_TYPE = 10;

    // 判断条件：not in：传入的对象列表为not in中的值
    public static final boolean OT_NOT_IN = false;

    // 判断条件类型：模糊，直接将传入的条件作为模糊条件加入sql语句，不额外加%
    public static final int OT_ORIGINAL_LIKE = 11;
    
    //判断条件类型：not like，左右均为%
    public static final int OT_NOT_LIKE = 12;
    
    //判断条件类型：not like，直接将传入的条件作为模糊条件加入sql语句，不额外加%
    public static final int OT_NOT_ORIGINAL_LIKE = 13;
    
    // 储存sql语句
    private StringBuffer sb = new StringBuffer("");

    // 储存判断语句中的条件内容
    private ArrayList<Object> al = new ArrayList<Object>();

    // sql的判断中为什么条件
    private int type;

    /**
     * Stores the text as is with no bound values, and leaves type at its default 0, the same value
     * as OT_EQUAL.
     */
    public Condition(String condition) {

        sb.append(condition);
    }

    /**
     * Values are added in array order, so they must match the order of the "?" marks in the text;
     * a null array throws NullPointerException at obj.length.
     */
    public Condition(String conditon, Object[] obj) {

        sb.append(conditon);
        for (int i = 0; i < obj.length; i++)
            al.add(obj[i]);
    }

    /**
     * Same as the array form: list order becomes bind order.
     */
    public Condition(String condition, List<? extends Object> list) {

        sb.append(condition);
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            al.add(obj);
        }
    }

    /**
     * The value is bound as a parameter, not written into the SQL; a null value becomes "is null"
     * or "is not null" for the equality and like operators.
     */
    public Condition(String field, int operatorType, Object obj) {

        initObject(field, operatorType, obj);
    }

    /**
     * The char is turned into a one-character String and bound like any other object, unlike the
     * other primitive overloads.
     */
    public Condition(String field, int operatorType, char value) {

        initObject(field, operatorType, String.valueOf(value));
    }

    /**
     * Numeric overloads write the number straight into the SQL text with no bound value, for
     * example field "age", OT_GREATER, 18 gives "age > 18" and an empty value list; like operators
     * throw IllegalArgumentException here.
     */
    public Condition(String field, int operatorType, short value) {

        initNumber(field, operatorType, String.valueOf(value));
    }

    public Condition(String field, int operatorType, int value) {

        initNumber(field, operatorType, String.valueOf(value));
    }

    public Condition(String field, int operatorType, long value) {

        initNumber(field, operatorType, String.valueOf(value));
    }

    public Condition(String field, int operatorType, float value) {

        // String.valueOf decides the text, so 1.5f becomes "1.5" and very large values use
        // exponent form such as "1.0E10".
        initNumber(field, operatorType, String.valueOf(value));
    }

    public Condition(String field, int operatorType, double value) {

        initNumber(field, operatorType, String.valueOf(value));
    }

    /**
     * A null array falls back to initObject with a null value, so OT_IN gives "field is null" and
     * OT_NOT_IN gives "field is not null".
     */
    public Condition(String field, boolean operatorType, Object[] obj) {

        if (obj == null)
            initObject(field, operatorType ? Condition.OT_EQUAL
                : Condition.OT_UNEQUAL, null);
        else
            initArray(field, operatorType, Arrays.asList(obj));
    }

    /**
     * Same null fallback as the array form; otherwise the collection's iteration order sets the
     * bind order.
     */
    public Condition(String field, boolean operatorType,
        Collection<? extends Object> collection) {

        if (collection == null)
            initObject(field, operatorType ? Condition.OT_EQUAL
                : Condition.OT_UNEQUAL, null);
        else
            initArray(field, operatorType, collection);
    }

    /**
     * 返回该Condition的判断条件类型.
     * 
     * @return 返回该Condition的判断条件类型
     */
    public int getType() {

        return type;
    }

    /**
     * 取得sql语句.
     * 
     * @return 返回sql语句
     */
    public String toString() {

        // Returns a new String copied from the buffer, so callers cannot change the stored
        // fragment through it.
        return new String(sb);
    }

    /**
     * 获取条件中的对象列表.
     * 
     * @return 条件中的对象列表
     */
    public List<Object> getObjectList() {

        // Returns the internal list itself, so any change the caller makes also changes this
        // Condition's bound values.
        return this.al;
    }

    /**
     * 获取条件中的对象数组.
     * 
     * @return 条件中的对象数组
     */
    public Object[] getObjectArray() {

        // Copies the values into a new array in the same order as the placeholders.
        List<Object> list = getObjectList();
        Object[] obj = new Object[list.size()];
        for (int i = 0; i < list.size(); i++) {
            obj[i] = list.get(i);
        }
        return obj;
    }

    /**
     * 用对象初始化Condition
     */
    private void initObject(String field, int operatorType, Object obj) {

        this.type = operatorType;
        // Each case appends one fragment and adds at most one bound value; any other operator,
        // including the in and not in types, throws.
        switch (operatorType) {

        case OT_EQUAL:
            if (obj == null)
                sb.append(field + " is null");
            else {
                sb.append(field + " = ?");
                al.add(obj);
            }
            break;

        case OT_GREATER:
            // For the range operators a null value is not special-cased: it is added to the list
            // as a null bind value.
            sb.append(field + " > ?");
            al.add(obj);
            break;

        case OT_GREATER_EQUAL:
            sb.append(field + " >= ?");
            al.add(obj);
            break;

        case OT_LESS:
            sb.append(field + " < ?");
            al.add(obj);
            break;

        case OT_LESS_EQUAL:
            sb.append(field + " <= ?");
            al.add(obj);
            break;

        case OT_UNEQUAL:
            if (obj == null)
                sb.append(field + " is not null");
            else {
                sb.append(field + " <> ?");
                al.add(obj);
            }
            break;

        case OT_LIKE:
            if (obj == null)
                sb.append(field + " is null");
            else {
                sb.append(field + " like ?");
                // Wildcards are joined by string concatenation, so "abc" is bound as "%abc%" and a
                // non-String value uses its toString text.
                al.add("%" + obj + "%");
            }
            break;
        case OT_LEFT_LIKE:
            if (obj == null)
                sb.append(field + " is null");
            else {
                sb.append(field + " like ?");
                al.add("%" + obj);
            }
            break;
        case OT_RIGHT_LIKE:
            if (obj == null)
                sb.append(field + " is null");
            else {
                sb.append(field + " like ?");
                al.add(obj + "%");
            }
            break;
        // The value is bound unchanged, so the caller supplies any % or _ wildcards.
        case OT_ORIGINAL_LIKE:
            if (obj == null)
                sb.append(field + " is null");
            else {
                sb.append(field + " like ?");
                al.add(obj);
            }
            break;
        case OT_NOT_ORIGINAL_LIKE:
            if (obj == null)
                sb.append(field + " is not null");
            else {
                sb.append(field + " not like ?");
                al.add(obj);
            }
            break;
        case OT_NOT_LIKE:
            if (obj == null)
            {
                sb.append(field + " is not null");
            }
            else
            {
                sb.append(field + " not like ?");
                al.add("%"+obj+"%");
            }
            break;

        default:
            throw new IllegalArgumentException("使用了不支持的操作种类");
        }
    }

    /**
     * 用数字的字符串形式初始化Condition，数值直接拼入sql语句
     */
    private void initNumber(String field, int operatorType, String numberValue) {

        this.type = operatorType;
        // Number text is joined straight into the SQL, so only the equality and range operators
        // are accepted here.
        switch (operatorType) {

        case OT_EQUAL:
            if (numberValue == null)
                sb.append(field + " is null");
            else
                sb.append(field + " = " + numberValue);
            break;

        case OT_GREATER:
            sb.append(field + " > " + numberValue);
            break;

        case OT_GREATER_EQUAL:
            sb.append(field + " >= " + numberValue);
            break;

        case OT_LESS:
            sb.append(field + " < " + numberValue);
            break;

        case OT_LESS_EQUAL:
            sb.append(field + " <= " + numberValue);
            break;

        case OT_UNEQUAL:
            if (numberValue == null)
                sb.append(field + " is not null");
            else
                sb.append(field + " <> " + numberValue);
            break;

        default:
            throw new IllegalArgumentException("使用了不支持的操作种类");
        }
    }

    /**
     * 用集合来初始化Condition，空集合时in恒假、not in恒真
     */
    private void initArray(String field, boolean operatorType,
        Collection<? extends Object> collection) {

        // The boolean is mapped to the package-level OT_IN_TYPE or OT_NOT_IN_TYPE codes.
        this.type = operatorType ? OT_IN_TYPE : OT_NOT_IN_TYPE;
        // An empty collection writes no field and binds nothing: in gives "1 = 2", which matches
        // no row, and not in gives "1 = 1", which matches every row, so the SQL never contains an
        // empty "()".
        if (collection.size() == 0) {
            if (operatorType)
                sb.append("1 = 2");
            else
                sb.append("1 = 1");
            return;
        }
        sb.append(field);
        if (!operatorType)
            sb.append(" not");
        sb.append(" in (");
        Iterator<?> it = collection.iterator();
        // Only the first element is written without a leading comma, so three elements give "field
        // in (?, ?, ?)" with three bound values in iteration order.
        if (it.hasNext()) {

            sb.append("?");
            al.add(it.next());
        }
        while (it.hasNext()) {

            sb.append(", ?");
            al.add(it.next());
        }
        sb.append(")");
    }
}
