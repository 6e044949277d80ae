/*
 * An ArrayList that also carries paging figures for the page it holds. From the total item count,
 * the page size and the requested page, the constructor computes the page count and how many items
 * the current page should contain. The getters derive first, last, previous, next and neighbouring
 * page numbers, using 0 for none. The constructor adds no items itself.
 */
package wfc.facility.tool.autocode;

import java.util.ArrayList;

public class PaginationArrayList<V> extends ArrayList<V> {
	private static final long serialVersionUID = 2993495502236872134L;
	private int _total_page_count, _current_page, _common_page_size, _current_page_size, _total_item_count;

	public PaginationArrayList(int totalItemCount, int commonPageSize, int currentPage) {
		// Non-positive arguments leave their fields at 0. commonPageSize must be positive, because
		// at 0 the page-count division throws ArithmeticException.
		if (totalItemCount > 0) {
			_total_item_count = totalItemCount;
		}
		if (commonPageSize > 0) {
			_common_page_size = commonPageSize;
		}
		if (currentPage > 0) {
			_current_page = currentPage;
		}
		// Ceiling division: 23 items at 10 per page give (23+9)/10 = 3 pages. Page 3 then holds 23
		// % 10 = 3 items, page 2 holds 10, and page 5 holds 0.
		_total_page_count = (_total_item_count + _common_page_size - 1) / _common_page_size;
		if (_current_page == _total_page_count) {
			// 当前页为最后一页
			if (_total_item_count % _common_page_size == 0) {
				// 整除，最后一页数量等于普通页数量
				_current_page_size = _common_page_size;
			} else {
				// 非完全整除，最后一页数量小于普通页数量
				_current_page_size = _total_item_count % _common_page_size;
			}
		} else {
			// 当前页不是最后一页
			if (_current_page > _total_page_count) {
				// 当前页超过最后一页,当前页数量为0
				_current_page_size = 0;
			} else {
				// 当前页小于最后一页,当前页数量等于普通页数量
				_current_page_size = _common_page_size;
			}
		}
	}
	public int getCommonPageSize(){
		return _common_page_size;
	}
	/**
	 * 取得当前的页数
	 * 
	 * @return
	 */
	public int getCurrentPage() {
		return _current_page;
	}

	/**
	 * 总页数
	 * 
	 * @return
	 */
	public int getTotalPageCount() {
		return _total_page_count;
	}

	/**
	 * 当前页包含的条目数量
	 * 
	 * @return
	 */
	public int getCurrentPageSize() {
		return _current_page_size;
	}

	/**
	 * 总条目数量
	 * 
	 * @return
	 */
	public int getTotalItemCount() {
		return _total_item_count;
	}

	/**
	 * 首页页码, 若无数据页，首页页码为0
	 * 
	 * @return
	 */
	public int getFirstPage() {
		return _total_page_count == 0 ? 0 : 1;
	}

	/**
	 * 末页页码，若无数据页，末页页码为0
	 * 
	 * @return
	 */
	public int getLastPage() {
		return _total_page_count;
	}

	/**
	 * 上一页页码，若无上一页，上一页页码为0
	 * 
	 * @return
	 */
	public int getPrePage() {
		return _current_page > 1 ? (_current_page - 1) : 0;
	}

	/**
	 * 下一页页码，若无下一页，下一页页码为0
	 * 
	 * @return
	 */
	public int getNextPage() {
		return _current_page < _total_page_count ? (_current_page + 1) : 0;
	}

	/**
	 * 取左右邻近页码（当前页超过最后一页size页以上时为空数组）
	 * 
	 * @param size
	 * @return
	 */
	public int[] getNeighbouringPage(int size) {
		// With size 2 on page 5 of 6 the range runs from 3 to 6; on page 1 of 6 it starts at the
		// first page, giving 1, 2, 3.
		int left = _current_page - size;
		int right = _current_page + size;
		int begin = left > 0 ? left : getFirstPage();
		int end = right < _total_page_count ? right : getLastPage();
		int num[] = new int[Math.max(end - begin + 1, 0)];
		for (int i = 0; i < num.length; i++) {
			num[i] = begin + i;
		}
		return num;
	}
}
