/*
 * Stores named counters as text in one table, creating that table or adding its primary key when
 * the class first loads. A call reads a counter's current value, first inserting a row with "0" if
 * the name has none. It then writes the value plus one, but only where the stored value still
 * matches what was read. Overloads without a connection get one and close it afterwards, and
 * overloads without a name use the default counter.
 */
package wfc.service.database;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import wfc.service.log.Log;

/**
 * 自增的序列值。
 *
 */
public class Sequence {
	private static String SEQ_TABLE_NAME = "SYS_SEQ";	//序列号表名。
	private static String DEFAULT_SEQ_NAME = "DEFAULT_SEQ";
	
	static {
		// A null table info counts as the table not existing, so it is created with the name
		// column as its primary key.
		TableInfo info = DB.getTableInfo(SEQ_TABLE_NAME);
		if (info == null) {
			try {
				SQL.execute(new StringBuilder("create table ").append(SEQ_TABLE_NAME).append(" (st_seq_name varchar(50), st_seq_value varchar(20), constraint pk_seq primary key (st_seq_name))").toString());
			}
			catch (Exception e) {
				//创建失败时仅记录错误。
				Log.error(e);
			}
		}
		else if (info.pkFieldNameSet.isEmpty()) {
			//在SQL Server中，需先将st_seq_name设为非空，才能添加主键。
			Connection con = DB.getConnection();
			// Stays null if reading the metadata fails, so the SQL Server column change below is
			// skipped.
			String databaseName = null;
			try {
				DatabaseMetaData dmd = con.getMetaData();
	
				databaseName = dmd.getDatabaseProductName();
	
				con.close();
			}
			catch (SQLException e) {
				//处理异常，但不向外抛出。
				Log.error(e);
			}
			if ("Microsoft SQL Server".equals(databaseName)) {
				SQL.execute(new StringBuilder("alter table ").append(SEQ_TABLE_NAME).append(" alter column st_seq_name varchar(50) not null").toString());
			}
			// The key makes a second insert of the same name fail, which prepare relies on.
			SQL.execute(new StringBuilder("alter table ").append(SEQ_TABLE_NAME).append(" add constraint pk_seq primary key (st_seq_name)").toString());
		}
	}
	
	private static void prepare(Connection con, String key) {
		//确保序列存在一条起始值记录。
		try {
			// For a name already present, this insert breaks the primary key and the exception is
			// dropped, so an existing value is never reset to "0".
			SQL.execute(con, new StringBuilder("insert into ").append(SEQ_TABLE_NAME).append(" values(?, ?)").toString(), new Object[] { key, "0" });
		}
		catch (Exception e) {
			//若重复，则不加处理，不影响后续。
		}
	}
	
	/**
	 * 获取当前值。
	 * @param con 数据库连接
	 * @param key 序列名称
	 * @return 当前值；若未找到，则为-1
	 */
	public static long getCurrentValue(Connection con, String key) {
		prepare(con, key);
		RecordSet rs = SQL.execute(con, new StringBuilder("select st_seq_value from ").append(SEQ_TABLE_NAME).append(" where st_seq_name=?").toString(), new Object[] { key });
		if (rs.next()) {
			return (long)rs.getNumber("st_seq_value");
		}
		else {
			// Reached only when no row exists for the name even after prepare.
			return -1;
		}
	}
	
	public static long getCurrentValue(String key) {
		Connection con = null;
		try {
			con = DB.getConnection();
			return getCurrentValue(con, key);
		}
		finally {
			DB.closeConnection(con);
		}
	}
	
	public static long getCurrentValue(Connection con) {	//默认值。
		return getCurrentValue(con, DEFAULT_SEQ_NAME);
	}
	
	public static long getCurrentValue() {					//默认值。
		return getCurrentValue(DEFAULT_SEQ_NAME);
	}

	public static long getNextValue(Connection con, String key) {
		long currentValue = getCurrentValue(con, key);
		long nextValue = currentValue + 1;
		// The update works as a compare-and-set: for example, it reads 41 and sets "42" only where
		// the value is still "41". If another caller moved the value first, no row matches.
		RecordSet rs = SQL.execute(con, new StringBuilder("update ").append(SEQ_TABLE_NAME).append(" set st_seq_value=? where st_seq_name=? and st_seq_value=?").toString(), new Object[] { String.valueOf(nextValue), key, String.valueOf(currentValue) });
		// For a non-SELECT statement, SQL stores the executeUpdate row count in
		// TOTAL_RECORD_COUNT.
		if (rs.TOTAL_RECORD_COUNT == 0) {	//若无数据更新。
			// Tries again with a fresh read of the current value.
			return getNextValue(con, key);
		}
		else {
			return nextValue;
		}
	}
	
	public static long getNextValue(String key) {
		Connection con = null;
		try {
			con = DB.getConnection();
			return getNextValue(con, key);
		}
		finally {
			DB.closeConnection(con);
		}
	}
	
	public static long getNextValue(Connection con) {		//默认值。
		return getNextValue(con, DEFAULT_SEQ_NAME);
	}
	
	public static long getNextValue() {						//默认值。
		return getNextValue(DEFAULT_SEQ_NAME);
	}
	
	/**
	 * 以下为测试代码。
	 */
	
	public static void main(String[] args) {
		// Five threads, each sleeping 0 to 9 ms between calls, compete on the default counter so
		// that the retry path gets used.
		startTestThread("线程 #1 ", (int)(10.0 * Math.random()));
		startTestThread("线程 #2 ", (int)(10.0 * Math.random()));
		startTestThread("线程 #3 ", (int)(10.0 * Math.random()));
		startTestThread("线程 #4 ", (int)(10.0 * Math.random()));
		startTestThread("线程 #5 ", (int)(10.0 * Math.random()));
	}
	
	private static void startTestThread(final String name, final int delay) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < Integer.MAX_VALUE; ++i) {
					System.out.println(new StringBuilder("***** ").append(name).append(" value = ").append(getNextValue()).toString());
					
					try {
						Thread.sleep(delay);
					}
					catch(InterruptedException e) {
					}
				}
			}
		}, name).start();
	}
}
