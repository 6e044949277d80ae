/*
 * Holds query rows as Record objects behind a JDBC-style cursor: position 0 is before the first
 * record, 1 to n are records, and n+1 is after the last. Navigation methods move currentRecordRow,
 * and every value getter reads the record under the cursor through getRecord. A caller must
 * therefore position the cursor with first, next or absolute before reading. The public metadata
 * fields are not set here, except that merge adds to TOTAL_RECORD_COUNT.
 */
package wfc.service.database;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import wfc.service.log.Log;
import wfc.service.util.StringHelper;

/**
 * 数据库查询返回的记录集类，使用该类可以方便获取查询的结果数据。
 */
public class RecordSet implements Serializable {
	private static final long serialVersionUID = -2521115135890035573L;

	private ArrayList<Record> list = new ArrayList<Record>();

	/** 总的字段个数 */
	public int FIELD_COUNT = -1;

	/** 总的字段名数组 */
	public String[] FIELD_NAME = new String[0];

	/** 总的页数 */
	public int TOTAL_PAGE = -1;

	/** 当前页号 */
	public int CURRENT_PAGE = -1;

	/**
	 * 通用的每页显示的记录数(最后一页除外) 往往比实际页记录数大,因为在没有分页查询前该值是确定的
	 */
	public int COMMON_PAGE_SIZE = -1;

	/**
	 * 当前页的记录数(最后一页记录数往往比common_page_size小)
	 */
	public int CURRENT_PAGE_SIZE = -1;

	/** 记录总数（分页查询时该字段有效） */
	public int TOTAL_RECORD_COUNT = -1;

	/** 当前记录行号(1开始计数) */
	private int currentRecordRow = 0;

	public RecordSet() {
	}

	/** 获取当前记录的行数 */
	public int getRow() {
		return currentRecordRow;
	}

	/** 获取指定位置的记录对象 */
	private Record getRecord(int i) {
		return list.get(i - 1);
	}

	/** 获取当前位置的记录对象 */
	private Record getRecord() {
		// An off-row read logs a warning and returns null, and the getters that call this
		// dereference the result, so reading a value needs the cursor on a record.
		if (isBeforeFirst()) {
			Log.warn("指针在初始位置, 请使用 first() 或 next() 方法将指针指向第一条记录");
			return null;
		} else if (isAfterLast()) {
			Log.warn("指针在结束位置, 请使用 first() 方法将指针指向第一条记录");
			return null;
		}
		return getRecord(currentRecordRow);
	}

	/**
	 * 移动记录指针到指定行 传入行号(0表示初始位置,n+1表示结束位置) 返回: 总返回 true(除非指定值有错误)
	 */
	public boolean absolute(int row) {
		// Accepts 0 through size+1, both boundary positions included. With 3 records, absolute(4)
		// moves past the last record, and absolute(5) returns false and leaves the cursor
		// unchanged.
		if (row < 0 || row > list.size() + 1) {
			return false;
		}
		currentRecordRow = row;
		return true;
	}

	/** 将指针移动到第一条记录之前的位置 */
	public void beforeFirst() {
		currentRecordRow = 0;
	}

	/** 将指针移动到最后一条记录之后的位置 */
	public void afterLast() {
		currentRecordRow = list.size() + 1;
	}

	/**
	 * 将指针移动到第一条记录的位置 如果结果集中没有任何记录,则返回false 否则返回 true
	 */
	public boolean first() {
		if (list.isEmpty()) {
			return false;
		}
		currentRecordRow = 1;
		return true;
	}

	/**
	 * 将指针移动到最后一条记录的位置 如果结果集中没有任何记录,则返回false 否则返回 true
	 */
	public boolean last() {
		if (list.isEmpty()) {
			return false;
		}
		currentRecordRow = list.size();
		return true;
	}

	/**
	 * 如果指针在第一条记录前,则返回 true 否则返回 false
	 */
	public boolean isBeforeFirst() {
		if (currentRecordRow == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 如果指针在最后一条记录后,则返回 true 否则返回 false
	 */
	public boolean isAfterLast() {
		if (currentRecordRow == list.size() + 1) {
			return true;
		}
		return false;
	}

	/**
	 * 如果指针在第一条记录上,则返回 true 否则返回 false
	 */
	public boolean isFirst() {
		if (list.isEmpty()) {
			return false;
		}
		if (currentRecordRow == 1) {
			return true;
		}
		return false;
	}

	/**
	 * 如果指针指向最后一条,则返回 true 否则返回 false
	 */
	public boolean isLast() {
		if (list.isEmpty()) {
			return false;
		}
		if (currentRecordRow == list.size()) {
			return true;
		}
		return false;
	}

	/**
	 * 将指针移动到上一条记录的位置 如果当前指针已经在第一条记录前或没有指向任何记录, 则返回 false 否则返回 true
	 */
	public boolean previous() {
		// From row 1 the cursor moves to 0 and false is returned; from 0 it stays put.
		if (currentRecordRow < 1) {
			return false;
		}

		currentRecordRow--;
		if (currentRecordRow < 1) {
			return false;
		}
		return true;
	}

	/**
	 * 将指针移动到下一条记录的位置 如果当前指针已经在最后一条记录后或没有指向任何记录, 则返回 false 否则返回 true
	 */
	public boolean next() {
		// Starting at 0, repeated calls visit rows 1..n and return true, then land on n+1 and
		// return false, which ends a while (next()) loop. Later calls leave the cursor at n+1.
		if (currentRecordRow > list.size()) {
			return false;
		}

		currentRecordRow++;
		if (currentRecordRow > list.size()) {
			return false;
		}
		return true;
	}

	/** 提供基于模板的数字或日期类型转化 */
	public String getHTMLString(String key, String pattern) {
		Object obj = getRecord().getObject(key);

		if (obj == null) {
			return "";

		} else if (obj instanceof BigDecimal) {
			BigDecimal decimal = (BigDecimal) obj;

			// 默认整形
			if (pattern == null) {
				pattern = "#";
			}

			// With the default "#" pattern DecimalFormat rounds to a whole number using half-even
			// rounding, so 12.7 prints as 13 and 12.5 as 12.
			return new DecimalFormat(pattern).format(decimal);

		} else if (obj instanceof Timestamp) {
			Timestamp timestamp = (Timestamp) obj;

			if (pattern == null) {
				pattern = "yyyy年MM月dd日 HH时mm分";
			}

			return new SimpleDateFormat(pattern).format(timestamp);

		} else {
			// Every other value, text included, goes through getString, so it is trimmed before
			// StringHelper.replaceHTMLSymbol.
			return StringHelper.replaceHTMLSymbol(getString(key));
		}
	}

	/**
	 * 返回指定位置的字符串,对敏感HTML字符加以转义处理 对于 Timestamp 对象和 BigDecimal 对象等类型用默认模板进行转化
	 */
	public String getHTMLString(int i, String pattern) {
		// The position is turned into a name through the current record. An out-of-range position
		// gives a null name, which Record.get maps to a null value, so the result is "".
		String key = getRecord().getFieldName(i);
		return getHTMLString(key, pattern);
	}

	/**
	 * 返回指定字段的字符串,对敏感HTML字符加以转义处理 对于 Timestamp 对象和 BigDecimal 对象等类型用默认模板进行转化
	 */
	public String getHTMLString(String key) {
		return getHTMLString(key, null);
	}

	/**
	 * 返回指定位置的字符串,对敏感HTML字符加以转义处理 对于 Timestamp 对象和 BigDecimal 对象等类型用默认模板进行转化
	 */
	public String getHTMLString(int i) {
		String key = getRecord().getFieldName(i);
		return getHTMLString(key);
	}

	/**
	 * 返回字段对应的字符串 该方法无论字段类型(如数字,日期等),均返回 obj.toString()结果
	 */
	public String getOriginalString(String key) {
		Object obj = getRecord().getObject(key);
		return obj == null ? null : obj.toString();
	}

	/**
	 * 返回指定位置的字符串 该方法无论字段类型(如数字,日期等),均返回 obj.toString()结果
	 */
	public String getOriginalString(int i) {
		String key = getRecord().getFieldName(i);
		return getOriginalString(key);
	}

	public double getNumber(String key) {
		String str = getString(key);
		// getString turns a null value into "", which is read here as 0. Any other text must parse
		// as a double, or NumberFormatException is thrown.
		return "".equals(str) ? 0 : Double.parseDouble(str);
	}

	public double getNumber(int i) {
		String key = getRecord().getFieldName(i);
		return getNumber(key);
	}

	/**
	 * 返回指定字段的字符串,对敏感HTML字符不做转义处理。 空值返回空串,其余返回去除首尾空白的 toString() 结果
	 */
	public String getString(String key) {
		Object obj = getRecord().getObject(key);
		return obj == null ? "" : obj.toString().trim();
	}

	/**
	 * 返回指定位置的字符串,对敏感HTML字符不做转义处理。 空值返回空串,其余返回去除首尾空白的 toString() 结果
	 */
	public String getString(int i) {
		String key = getRecord().getFieldName(i);
		return getString(key);
	}

	/** 返回指定字段的 Timestamp 对象 */
	public Timestamp getTimestamp(String key) {
		return getRecord().getTimestamp(key);
	}

	/** 返回指定位置的 Timestamp 对象 */
	public Timestamp getTimestamp(int i) {
		return getRecord().getTimestamp(i);
	}

	/** 返回指定字段的 BigDecimal 对象 */
	public BigDecimal getBigDecimal(String key) {
		String str = getOriginalString(key);
		if (str == null) {
			return null;
		}
		// The value is rebuilt from its toString text, so this works for any value whose text is a
		// decimal number and throws NumberFormatException otherwise.
		return new BigDecimal(str);
	}

	/** 返回指定位置的 BigDecimal 对象 */
	public BigDecimal getBigDecimal(int i) {
		String str = getOriginalString(i);
		if (str == null) {
			return null;
		}
		return new BigDecimal(str);
	}

	/** 返回指定字段的 Object 对象 */
	public Object getObject(String key) {
		return getRecord().getObject(key);
	}

	/** 返回指定位置的 Object 对象 */
	public Object getObject(int i) {
		return getRecord().getObject(i);
	}

	/**
	 * 获取该结果集对应的页相邻页号（基于当前页且常用于分页查询） 传入：相邻页数；传出：相邻页号
	 * 当前页是第5页,相邻页数是2,则返回结果是: 3,4,5,6,7
	 */
	public int[] getNeighbouringPage(int size) {
		// left and right are clamped to the pages that exist on each side. With CURRENT_PAGE 5,
		// TOTAL_PAGE 6 and size 2, left is 2, right is 1 and begin is 3, giving 3,4,5,6.
		int left = CURRENT_PAGE - 1 > size ? size : CURRENT_PAGE - 1;
		int right = TOTAL_PAGE - CURRENT_PAGE > size ? size : TOTAL_PAGE
				- CURRENT_PAGE;

		int begin = CURRENT_PAGE - left;
		int[] num = new int[left + 1 + right];
		for (int i = 0; i < num.length; i++) {
			num[i] = begin + i;
		}
		return num;
	}

	/**
	 * 合并结果集内容,并更新相关总记录数(此处记录并非指分页查询时的当前页记录数,而是全部数据)
	 * 合并后指针将重置到初始位置
	 */
	public void merge(RecordSet rs) {
		// Walking rs with its own cursor leaves rs after its last record. The Record objects
		// themselves are added, so both sets then hold the same objects.
		rs.beforeFirst();
		while (rs.next()) {
			list.add(rs.getRecord());
		}

		// 更新总计录数
		TOTAL_RECORD_COUNT += rs.TOTAL_RECORD_COUNT;

		// 重置指针到首位置
		beforeFirst();
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("");
		sb.append("[total field count  : " + FIELD_COUNT + "]\n");
		sb.append("[total page         : " + TOTAL_PAGE + "]\n");
		sb.append("[current page       : " + CURRENT_PAGE + "]\n");
		sb.append("[common page size   : " + COMMON_PAGE_SIZE + "]\n");
		sb.append("[current page size  : " + CURRENT_PAGE_SIZE + "]\n");
		sb.append("[total record count : " + TOTAL_RECORD_COUNT + "]\n");

		sb.append(list.toString());

		return new String(sb);
	}

	/**
	 * Appends without moving the cursor. A cursor that was after the last record then sits on the
	 * new record, because size+1 now names it.
	 */
	void addRecord(Record record) {
		list.add(record);
	}
}
