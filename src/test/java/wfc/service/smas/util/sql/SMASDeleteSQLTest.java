/*
 * Checks that a delete statement fed its primary-key values key by key comes out grouped row by
 * row. Each row's keys form one parenthesised condition, and the parameters follow the same order.
 */
package wfc.service.smas.util.sql;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SMASDeleteSQLTest {

	@Test
	public void keysOfEachRowAreInterleaved() {
		// 调用顺序同 SMASHelper.delete：先第一个主键的所有值，再第二个主键的所有值
		SMASDeleteSQL sql = new SMASDeleteSQL("T", 2);
		sql.setPKConditionTerm(0, "A", "a1");
		sql.setPKConditionTerm(1, "A", "a2");
		sql.setPKConditionTerm(1, "B", "b1");
		sql.setPKConditionTerm(3, "B", "b2");
		SQLObject so = sql.getSQLObject(null);
		assertEquals("delete from T where (A=? and B=?) or (A=? and B=?)", so.strSQL);
		assertEquals("[a1, b1, a2, b2]", java.util.Arrays.asList(so.obj).toString());
	}
}
