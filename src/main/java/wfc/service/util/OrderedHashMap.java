package wfc.service.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按插入顺序取值的 HashMap：get(int)/getValue(int)/getKey(int) 按位置访问，
 * 再次 put 同一个键只替换值，位置不变。keySet()/entrySet() 仍是 HashMap 的顺序。
 * @param <K>
 * @param <V>
 */
public class OrderedHashMap<K, V> extends HashMap<K, V> {
	private static final long serialVersionUID = 3615316826454216427L;
	/**
	 * 键的插入顺序，put/remove 同步维护
	 */
	private ArrayList<K> keys = new ArrayList<K>();

	@Override
	public V put(K key, V value) {
		if (!super.containsKey(key)) {
			keys.add(key);
		}
		return super.put(key, value);
	}

	@Override
	public V remove(Object key) {
		if (super.containsKey(key)) {
			keys.remove(key);
		}
		return super.remove(key);
	}

	/**
	 * 第 index 个键
	 */
	public K getKey(int index) {
		return keys.get(index);
	}

	/**
	 * 第 index 个值
	 */
	public V getValue(int index) {
		return super.get(keys.get(index));
	}

	/**
	 * 第 index 个值，同 getValue(int)
	 */
	public V get(int index) {
		return getValue(index);
	}

	/**
	 * 按插入顺序输出 {k1=v1, k2=v2}
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("{");
		for (int i = 0; i < keys.size(); i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(keys.get(i)).append('=').append(getValue(i));
		}
		return sb.append('}').toString();
	}
}
