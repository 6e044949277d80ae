/*
 * Extends TLogDao without adding behaviour, passing an optional connection through to it.
 */
package wfc.facility.platform.log;

import java.sql.Connection;

/**
 * "T_LOG"的辅助类
 */
public class TLogHelper extends TLogDao {

	public TLogHelper() {
	}

	public TLogHelper(Connection con) {
		super(con);
	}

	// 如果需要改变或新增处理方法可在此添加

}
