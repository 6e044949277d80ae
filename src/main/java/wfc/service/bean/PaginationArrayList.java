/*
 * An ArrayList holding one page of results that also carries paging figures. The constructor fixes
 * all of them from the total item count, page size and current page. The getters return those
 * figures or page numbers derived from them, with 0 for a page that does not exist.
 */
package wfc.service.bean;

import java.util.ArrayList;

/** 带分页信息的ArrayList
*/
public class PaginationArrayList extends ArrayList {
	private int _total_page_count;
	private int _current_page;

	private int _common_page_size;
	private int _current_page_size;

	private int _total_item_count;

	/** 带总记录数的PaginationArrayList
	*/
	public PaginationArrayList(int totalItemCount, int commonPageSize, int currentPage) {
		super();

		// A non-positive argument leaves its field at 0. commonPageSize must be positive, since
		// the page count below divides by it.
		if (totalItemCount > 0)
			this._total_item_count = totalItemCount;

		if (commonPageSize > 0)
			this._common_page_size = commonPageSize;

		if (currentPage > 0)
			this._current_page = currentPage;

		// This is ceiling division: 23 items at 10 per page give 3 pages. The current page size is
		// 23 % 10 = 3 for page 3, 10 for page 2 and 0 for page 4, while 30 items on page 3 give
		// 10.
		this._total_page_count = (_total_item_count + _common_page_size - 1) / _common_page_size;

		if (this._current_page == this._total_page_count &&
			this._total_item_count % this._common_page_size != 0)
			this._current_page_size = this._total_item_count % this._common_page_size;
		else
			this._current_page_size = (this._current_page > this._total_page_count ? 0 : this._common_page_size);
	}

	/** 一般每页数据
	*/
	public int getCommonPageSize() {
		return _common_page_size;
	}

	/** 当前页
	*/
	public int getCurrentPage() {
		return _current_page;
	}

	/** 总页数
	*/
	public int getTotalPageCount() {
		return _total_page_count;
	}

	/** 当前页数据
	*/
	public int getCurrentPageSize() {
		return _current_page_size;
	}

	/** 总记录数
	*/
	public int getTotalItemCount() {
		return this._total_item_count;
	}

	/** 第一页
	 */
	public int getFirstPage() {
		return _total_page_count == 0 ? 0 : 1;
	}

	/** 最后一页
	 */
	public int getLastPage() {
		return _total_page_count;
	}

	/** 上一页
	*/
	public int getPrePage() {
		return _current_page > 1 ? _current_page - 1 : 0;
	}

	/** 下一页
	*/
	public int getNextPage() {
		return _current_page < _total_page_count ? _current_page + 1 : 0;
	}

	/** 当前页前后各size页的页码
	*/
	public int[] getNeighbouringPage(int size) {
		int left = _current_page - size,
				right = _current_page + size,
				begin, end;

		// Clamped to the first and last page: current page 5, size 2 and 6 pages gives 3, 4, 5, 6.
		// A current page more than size past the last page gives an empty array.
		begin = (left > 0 ? left : getFirstPage());
		end = (right < _total_page_count ? right : getLastPage());

		int[] num = new int[Math.max(end - begin + 1, 0)];
		for (int i = 0; i < num.length; i++) {
			num[i] = begin + i;
		}

		return num;
	}
}
