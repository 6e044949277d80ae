/*
 * Splits command-line arguments into dash-prefixed options and a list of the remaining plain
 * arguments. Each option takes the next argument as its value unless that one also starts with a
 * dash.
 */
package wfc.service.app;

import java.util.ArrayList;
import java.util.HashMap;

public class CommandParser {

    private HashMap _hashmap;
    private String _separator = "-";
    private ArrayList _list;

    public CommandParser(String[] s) {
        init(s);
    }

    private void init(String[] s) {
        if (s == null) {
            s = new String[0];
        }
        // 引入字典
        _hashmap = new HashMap();
        _list = new ArrayList();
        // 遍历寻找命令
        for (int i = 0; i < s.length; i++) {
            String key = "";
            String value = "";
            String param = s[i];
            // 若该参数是参数标识符则键获取成功
            if (null != param && param.startsWith(_separator)) {
                // 获取键
                key = param.substring(1, param.length());
                // 获取下一个参数
                if (i < s.length - 1) {
                    param = s[i + 1];
                    // 若该参数不是参数标识符则键值获取成功
                    if (null != param && !param.startsWith(_separator)) {
                        value = param;
                        // 索引递进
                        i++;
                    } else {
                        value = "";
                    }
                } else {
                    value = "";
                }
                // A lone dash is dropped, though any value after it was already consumed; a
                // repeated key keeps its last value.
                if (!"".equals(key)) {
                    _hashmap.put(key, value);
                }
            } else {
                // Null arguments end up in this list too.
                _list.add(param);
            }
        }
    }

    public String getParameter(String key) {
        if (!_hashmap.containsKey(key)) {
            // Absent keys give null, while an option given with no value gives an empty string.
            return null;
        }
        return (String) _hashmap.get(key);
    }

    public ArrayList getParameter() {
        return _list;
    }
}
