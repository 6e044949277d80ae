package wfc.service.database;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 提供的sql条件集合封装类：多个Condition或Conditions以and或or连接
 */
public class Conditions implements Serializable {

    private static final long serialVersionUID = 4378915662025043810L;

    // 连接方式：and
    private static final String AND = " and ";

    // 连接方式：or
    private static final String OR = " or ";

    // 本集合的连接方式
    private String joiner;

    // 储存Condition和Conditions，按加入顺序
    private ArrayList<Object> items = new ArrayList<Object>();

    private Conditions(String joiner) {

        this.joiner = joiner;
    }

    /**
     * 新建以and连接的条件集合.
     * 
     * @return 空的条件集合
     */
    public static Conditions newAndConditions() {

        return new Conditions(AND);
    }

    /**
     * 新建以or连接的条件集合.
     * 
     * @return 空的条件集合
     */
    public static Conditions newOrConditions() {

        return new Conditions(OR);
    }

    /**
     * 加入一个条件.
     */
    public void add(Condition condition) {

        items.add(condition);
    }

    /**
     * 加入一个条件集合，在sql语句中用括号括起.
     */
    public void add(Conditions conditions) {

        items.add(conditions);
    }

    /**
     * 取得sql语句，即where子句中"where"以外的部分，无条件时为"".
     * 
     * @return 返回sql语句
     */
    public String toString() {

        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            String text = item.toString();
            // A group without conditions is left out, so no "()" is written, and it binds no
            // values either.
            if (item instanceof Conditions) {
                if ("".equals(text))
                    continue;
                text = "(" + text + ")";
            }
            if (sb.length() > 0)
                sb.append(joiner);
            sb.append(text);
        }
        return new String(sb);
    }

    /**
     * 获取条件中的对象列表，顺序与sql语句中的"?"一致.
     * 
     * @return 条件中的对象列表
     */
    public List<Object> getObjectList() {

        // A new list is built on each call, so changing it does not alter the bound values.
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof Conditions)
                list.addAll(((Conditions) item).getObjectList());
            else
                list.addAll(((Condition) item).getObjectList());
        }
        return list;
    }

    /**
     * 获取条件中的对象数组.
     * 
     * @return 条件中的对象数组
     */
    public Object[] getObjectArray() {

        List<Object> list = getObjectList();
        Object[] obj = new Object[list.size()];
        for (int i = 0; i < list.size(); i++) {
            obj[i] = list.get(i);
        }
        return obj;
    }
}
