/*
 * Splits a list or an array into fixed-size pages and walks the items of one chosen page. The
 * constructor calls countItem and computes every page figure once, so later changes to the
 * collection's size are not reflected. countItem runs inside the superclass constructor, so
 * subclasses may rely only on getObject, which is set first. Callers walk the page with hasNext
 * and next and call reset to walk it again. Navigation getters return 0 where no such page exists.
 */
package wfc.service.util;

import java.util.List;

/**
 * 分页类
 */
public abstract class Page
{
    private Object _obj;
    private int _total_page_count;
    private int _current_page = 1;
    private int _common_page_size = 15;
    private int _current_page_size;
    private int _total_item_count;
    private int _current_page_first_item_position;
    /**
     * Zero-based position within the current page; next advances it and reset sets it back to 0.
     */
    private int _current_item_position_in_page = 0;

    public static Page newListPage(List list, int commonPageSize, int currentPage)
    {
        return new ListPage(list, commonPageSize, currentPage);
    }

    public static Page newArrayPage(Object[] objs, int commonPageSize, int currentPage)
    {
        return new ArrayPage(objs, commonPageSize, currentPage);
    }

    /**
     * 初始化分页类并统计总页数信息
     *
     * @param obj            需要统计页数的对象
     * @param commonPageSize 每页记录数
     * @param currentPage    当前页号
     */
    public Page(Object obj, int commonPageSize, int currentPage)
    {
        _obj = obj;
        // A size or page number of zero or less keeps the default of 15 items per page or page 1.
        if (commonPageSize > 0)
            _common_page_size = commonPageSize;
        if (currentPage > 0)
            _current_page = currentPage;
        _total_item_count = countItem();
        // Ceiling division: 32 items at 15 per page gives (32 + 14) / 15 = 3 pages, and 0 items
        // gives 0 pages.
        _total_page_count = (_total_item_count + _common_page_size - 1) / _common_page_size; //总页数
        // With 32 items, page 3 holds 32 % 15 = 2 items. When the count divides evenly, the last
        // page falls to the else branch and is full. A page past the end, including page 1 of an
        // empty collection, gets 0 items.
        if (_current_page == _total_page_count &&
                _total_item_count % _common_page_size != 0) //如果是最后一页
            _current_page_size = _total_item_count % _common_page_size;
        else
            _current_page_size = (_current_page > _total_page_count) ? 0 : _common_page_size;
        // One-based number of the page's first item; for example, page 3 at 15 per page starts at
        // item 31.
        _current_page_first_item_position = _common_page_size == 0 ? 0 :
                _common_page_size * (_current_page - 1) + 1;
    }

    /**
     * 统计记录总数
     *
     * @return 记录总数
     */
    protected abstract int countItem();

    /**
     * 获得第pos条记录
     *
     * @param pos 记录号
     * @return 第pos条记录
     */
    protected abstract Object getItem(int pos);

    public void reset()
    {
        _current_item_position_in_page = 0;
    }

    public boolean hasNext()
    {
        return _current_item_position_in_page < _current_page_size;
    }

    public Object next()
    {
        // Converts to the zero-based index that getItem expects, so the first call on page 3 at 15
        // per page reads index 30. Check hasNext first, since next does not stop at the end of the
        // page.
        return getItem(_current_page_first_item_position + (_current_item_position_in_page++) - 1);
    }

    public Object getObject()
    {
        return _obj;
    }

    public int getCommonPageSize()
    {
        return _common_page_size;
    }

    public int getCurrentPage()
    {
        return _current_page;
    }

    public int getTotalPageCount()
    {
        return _total_page_count;
    }

    public int getCurrentPageSize()
    {
        return _current_page_size;
    }

    public int getTotalItemCount()
    {
        return _total_item_count;
    }

    public int getFirstPage()
    {
        return _total_page_count == 0 ? 0 : 1;
    }

    public int getLastPage()
    {
        return _total_page_count;
    }

    public int getPrePage()
    {
        // Returns 0 rather than throwing when there is no page before this one, and getNextPage
        // does the same past the last page.
        return _current_page > 1 ? _current_page - 1 : 0;
    }

    public int getNextPage()
    {
        return _current_page < _total_page_count ? _current_page + 1 : 0;
    }

    /**
     * Gives the pages within size on each side, clipped to the valid range. For example, current
     * 5, size 2 and 10 pages gives 3 to 7. With no items it returns {0}, and a current page more
     * than size past the last page gives an empty array.
     */
    public int[] getNeighbouringPage(int size)
    {
        int left = _current_page - size;
        int right = _current_page + size;
        // A left edge of 0 or less is clamped by getFirstPage to 1, or to 0 when there are no
        // pages, which is how the empty case yields {0}.
        int begin = left > 0 ? left : getFirstPage();
        int end = right < _total_page_count ? right : getLastPage();
        int[] num = new int[Math.max(end - begin + 1, 0)];
        for (int i = 0; i < num.length; ++i)
            num[i] = begin + i;
        return num;
    }

    public static class ListPage extends Page
    {
        public ListPage(List list, int commonPageSize, int currentPage)
        {
            super(list, commonPageSize, currentPage);
        }

        protected int countItem()
        {
            List list = (List) getObject();
            return list.size();
        }

        protected Object getItem(int pos)
        {
            List list = (List) getObject();
            // Reads the live list on each call, so items reflect the list's current contents while
            // the page counts stay as computed at construction.
            return list.get(pos);
        }
    }

    public static class ArrayPage extends Page
    {
        public ArrayPage(Object[] objs, int commonPageSize, int currentPage)
        {
            super(objs, commonPageSize, currentPage);
        }

        protected int countItem()
        {
            Object[] objs = (Object[]) getObject();
            return objs.length;
        }

        protected Object getItem(int pos)
        {
            Object[] objs = (Object[]) getObject();
            return objs[pos];
        }
    }
}
