/*
 * Keeps two ArrayLists in step so that index i of each forms one ordered (first, second) pair.
 * Every mutator changes both lists at the same index, which keeps their sizes equal; size and
 * isEmpty therefore read only the first list.
 */
package wfc.service.util.ldap;

import java.util.ArrayList;

/**
 * @exclude 
 *
 */
public class TwinList
{
	/**
	 * Both lists share one index space; changing one without the other would misalign every later
	 * pair.
	 */
	private ArrayList _list1;
	private ArrayList _list2;
	public TwinList()
	{
		_list1 = new ArrayList();
		_list2 = new ArrayList();
	}
	public void add(Object elem1, Object elem2)
	{
		_list1.add(elem1);
		_list2.add(elem2);
	}
	public void clear()
	{
		_list1.clear();
		_list2.clear();
	}
	public boolean containsFirst(Object elem)
	{
		return _list1.contains(elem);
	}
	public boolean containsSecond(Object elem)
	{
		return _list2.contains(elem);
	}
	/**
	 * Copies the pairs into new lists, while the element objects themselves are shared, not
	 * copied.
	 */
	public Object clone()
	{
		TwinList tList = new TwinList();
		int i = 0;
		for (i = 0; i < size(); i ++)
		{
			tList.add(getFirst(i), getSecond(i));
		}
		return tList;
	}
	public Object getFirst(int index)
	{
		return _list1.get(index);
	}
	public Object getSecond(int index)
	{
		return _list2.get(index);
	}
	public int indexOfFirst(Object elem)
	{
		return _list1.indexOf(elem);
	}
	public int indexOfSecond(Object elem)
	{
		return _list2.indexOf(elem);
	}
	public boolean isEmpty()
	{
		return _list1.isEmpty();
	}
	public int lastIndexOfFirst(Object elem)
	{
		return _list1.lastIndexOf(elem);
	}
	public int lastIndexOfSecond(Object elem)
	{
		return _list2.lastIndexOf(elem);
	}
	/**
	 * Removes the pair at index from both lists, shifting later pairs down by one.
	 */
	public void remove(int index)
	{
		_list1.remove(index);
		_list2.remove(index);
	}
	public void set(int index, Object elem1, Object elem2)
	{
		_list1.set(index, elem1);
		_list2.set(index, elem2);
	}
	public int size()
	{
		return _list1.size();
	}
}
