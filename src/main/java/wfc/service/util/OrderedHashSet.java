/*
 * A set that also keeps its elements in a list: the HashSet keeps them unique, while get(int)
 * returns them by position. Every mutator updates the list and the set together. Iteration still
 * follows HashSet order, so the positional order is seen only through get.
 */
package wfc.service.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 这个实现了顺序集合 ,为了避免繁琐 ,省略了set的第二块set(int,E)方法 , 使用add(int,E)可以替代
 * @param <V>
 * 
 */
public class OrderedHashSet<V> extends HashSet<V> {
	private static final long serialVersionUID = -2092127639977924052L;
	private ArrayList<V> al = new ArrayList<V>();

	@Override
	public boolean add(V value) {
		// add,不指定的位置的向后追加 .
		if (!super.contains(value)) {//不含向后追加
			al.add(value);
		}
		return super.add(value);
	}

	/**
	 * 插入 ,指定位置插入位置.
	 */
	public boolean add(int index, V value) {
		// An existing element is moved, not duplicated. For [a,b,c,d], moving a from 0 with index
		// 2 inserts then removes, giving [b,a,c,d]; moving d from 3 with index 1 removes then
		// inserts, giving [a,d,b,c].
		if (super.contains(value)) {//已经存在才需要修改位置
			int pos = al.indexOf(value);//过后需要调整位置.

			if (pos < index) {//后面的向前移动,前面的向后移动.
				al.add(index, value);//先添加
				al.remove(pos);//后删除
			} else {//添加到后面的.
				al.remove(pos);//先删除
				al.add(index, value);//后添加.
			}
		} else {
			al.add(index, value);
		}
		return super.add(value);
	}
	
	@Override
	public boolean addAll(Collection<? extends V> c) {
		Iterator<? extends V> it = c.iterator();
		while (it.hasNext()) {
			this.add(it.next());
		}
		// Returns true even when nothing was new.
		return true;
	}

	public void addArray(V[] value) {
		for (int i = 0; i < value.length; i++) {
			this.add(value[i]);
		}
	}

	public void addList(List<V> list) {
		V value = null;
		for (int i = 0; i < list.size(); i++) {
			value = list.get(i);
			this.add(value);
		}
	}

	@Override
	public void clear() {
		al.clear();
		super.clear();
	}

	public V get(int i) {
		return al.get(i);
	}

	/**
	 * @param o
	 * @return 删除指定的对象
	 * @see java.util.AbstractCollection#remove(java.lang.Object)
	 */
	@Override
	public boolean remove(Object o) {
		// The list holds each element once, so removing by object drops the only copy.
		al.remove(o);
		return super.remove(o);
	}

	/**
	 * @param c
	 * @return 删除所有的对象
	 * @see java.util.AbstractSet#removeAll(java.util.Collection)
	 */
	@Override
	public boolean removeAll(Collection<?> c) {
		al.removeAll(c);
		return super.removeAll(c);
	}

	/**
	 * @param c
	 * @see java.util.AbstractCollection#retainAll(java.util.Collection)
	 */
	@Override
	public boolean retainAll(Collection<?> c) {
		al.retainAll(c);
		return super.retainAll(c);
	}
}
