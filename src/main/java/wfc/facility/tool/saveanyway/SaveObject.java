/*
 * Plain holder of a table name, a primary-key name and column values, which callers fill through
 * the live map.
 */
package wfc.facility.tool.saveanyway;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 要保存的对象：表名、主键名以及字段名到值的映射（按放入次序）
 */
public class SaveObject
{
    private String name;

    private String primaryKey;

    /**
     * LinkedHashMap keeps insertion order when iterated; putting an existing key again replaces
     * its value but keeps its first position.
     */
    private Map<String, String> keyValueMap = new LinkedHashMap<String, String>();

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPrimaryKey()
    {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey)
    {
        this.primaryKey = primaryKey;
    }

    /**
     * 返回对象自身的映射（不是副本），调用者直接放入字段值
     */
    public Map<String, String> getKeyValueMap()
    {
        return keyValueMap;
    }
}
