/*
 * Feeds SaveObjects to Saver.saveAnyway, which derives the table T__CESHI and F__ column names
 * from the Chinese object and key names, and checks table creation, an update by key, added and
 * widened columns and byte-limited truncation. A second test shows the named primary key must be
 * present among the values.
 */
package wfc.facility.tool.saveanyway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import wfc.service.database.DB;
import wfc.service.database.RecordSet;
import wfc.service.database.SQL;

/** 按对象名建表 T__CESHI，再加列、加宽列并按主键更新 */
public class SaverTest {
	/**
	 * keyValues alternates key and value; the primary key is always "编号", so a map without that
	 * key raises PrimaryKeyException.
	 */
	private static SaveObject object(String... keyValues) {
		SaveObject so = new SaveObject();
		so.setName("测试");
		so.setPrimaryKey("编号");
		for (int i = 0; i < keyValues.length; i += 2)
			so.getKeyValueMap().put(keyValues[i], keyValues[i + 1]);
		return so;
	}

	@Test
	public void saveAnyway() throws Exception {
		if (DB.getTableInfo("T__CESHI") != null) SQL.execute("drop table T__CESHI");
		Saver.saveAnyway(object("编号", "1", "名称", "甲"));
		Saver.saveAnyway(object("编号", "2", "名称", "乙"));
		// Forty characters, far longer than "甲", so the name column must widen; the last assertion
		// reads the new size 40.
		String longName = new String(new char[40]).replace('\0', 'x');
		// 2100 字节的值截到 2000 字节以内，不截断字符
		String longText = new String(new char[700]).replace('\0', '中');
		// Key "1" repeats, so this save updates the first row and adds the two new columns instead
		// of inserting a third row.
		Saver.saveAnyway(object("编号", "1", "名称", longName, "备注", "新列", "内容", longText));

		RecordSet rs = SQL.execute("select * from T__CESHI order by F__BIANHAO");
		assertEquals(2, rs.TOTAL_RECORD_COUNT);
		rs.next();
		assertEquals(longName, rs.getOriginalString("F__MINGCHENG"));
		assertEquals("新列", rs.getOriginalString("F__BEIZHU"));
		// Each '中' is 3 bytes in UTF-8, so 700 characters are 2100 bytes; 666 characters are 1998
		// bytes, while 667 would be 2001 and pass the 2000-byte limit.
		assertEquals(longText.substring(0, 666), rs.getOriginalString("F__NEIRONG"));
		rs.next();
		assertEquals("乙", rs.getOriginalString("F__MINGCHENG"));
		// The name column is field[1] here, after the key column.
		assertEquals(40, DB.getTableInfo("T__CESHI").field[1].size);
	}

	@Test
	public void primaryKeyMustBeAValue() {
		try {
			Saver.saveAnyway(object("名称", "甲"));
			fail();
		} catch (PrimaryKeyException e) {
		}
	}
}
