/*
 * JUnit 3 test case that exercises the database layer against whatever data source the current
 * configuration selects. Before every test, setUp drops DBTEST if table metadata finds it,
 * recreates it with column types chosen by the JDBC driver class, and inserts one row with A=0.
 * tearDown drops the table again, so each test starts from that single row. The tests write and
 * read back numbers, nulls, binary and long-text values, timestamps, dates, times and a text
 * column, mostly keyed on A=0.
 */
package wfc.service.database;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

import junit.framework.TestCase;

import wfc.service.config.Config;
import wfc.service.config.ConfigValue;
import wfc.service.util.Base64Code;
import wfc.service.util.StreamHelper;

/**
 * 数据源测试
 * 此测试覆盖Java中SQL类型：
 * Types.BIGINT
 * Types.DECIMAL
 * Types.VARCHAR
 * Types.BLOB
 * Types.LONGVARBINARY
 * Types.CLOB
 * Types.LONGVARCHAR
 * Types.TIMESTAMP
 * Types.DATE
 * Types.TIME
 */
public class RegisteredDBTester extends TestCase
{
    private static final String tableName="DBTEST";
    /**
     * Has no leading slash, so getResourceAsStream resolves it relative to this class's package.
     */
    private static final String binFilename="test/test.bin";

    public RegisteredDBTester( String name )
    {
        super( name );
    }

    protected void setUp() throws Exception
    {
        // 删除测试表
        String driver=ConfigValue.getJdbcDriver();
        String sql="drop table "+tableName;
        // The drop runs only when getTableInfo returns non-null, so no drop is issued for a table
        // that is not there.
        TableInfo info=DB.getTableInfo(tableName);
        if (info!=null)
            SQL.execute(sql);

        // 创建测试表
        if ("oracle.jdbc.driver.OracleDriver".equals(driver))
            sql="create table "+tableName+" (A number(5,0), B number(10,2), C varchar2(20), D blob, E clob, F timestamp, G date, H date, I varchar2(4000))";
        else if ("com.microsoft.jdbc.sqlserver.SQLServerDriver".equals(driver))
            sql="create table "+tableName+" (A int, B numeric, C varchar(20), D image, E text, F datetime, G datetime, H datetime, I text)";
        else if ("COM.ibm.db2.jdbc.net.DB2Driver".equals(driver))
            sql="create table "+tableName+" (A bigint, B decimal, C varchar(20), D blob(512K), E clob(512K), F timestamp, G date, H time, I long varchar)";
        else if ("org.postgresql.Driver".equals(driver))
            sql="create table "+tableName+" (A integer, B decimal, C varchar(20), D bytea, E text, F timestamp, G date, H time, I text)";
        else if ("org.gjt.mm.mysql.Driver".equals(driver))
            sql="create table "+tableName+" (A integer, B decimal, C varchar(20), D longblob, E longtext, F timestamp, G datetime, H datetime, I text)";
        else if ("org.hsqldb.jdbcDriver".equals(driver))
            sql="create table "+tableName+" (A int, B decimal, C varchar(20), D binary, E longvarchar, F timestamp, G date, H time, I longvarchar)";
        else if ("sun.jdbc.odbc.JdbcOdbcDriver".equals(driver))
            sql="create table "+tableName+" (A int, B numeric, C varchar(20), D image, E memo, F datetime, G datetime, H datetime, I memo)";
        else if ("com.sybase.jdbc3.jdbc.SybDriver".equals(driver))
            sql="create table "+tableName+" (A int, B numeric(10,2), C text, D image, E text, F datetime, G datetime, H datetime, I text)";
        else
            sql="create table "+tableName+" (A numeric, B numeric, C varchar(20), D blob, E clob, F timestamp, G datetime, H datetime, I clob)";
        // Runs the dialect statement chosen above. In every variant A is numeric, D binary and E
        // long text, and an unrecognised driver gets the final generic statement.
        SQL.execute(sql);
        // Tests that count rows or look up A=0 rely on this being the only row.
        sql="insert into "+tableName+"(A) values(0)";
        SQL.execute(sql);
        
        super.setUp();
    }

    protected void tearDown() throws Exception
    {
        // 删除测试表
        String sql="drop table "+tableName;
        SQL.execute(sql);
        super.tearDown();
    }

    // 测试是否能够获取数据库表结构信息
    public void testGetDBInfo()
    {
        // Passes whenever an array comes back, even an empty one.
        TableInfo[] ti=DB.getTableInfo();
        // 操作成功，至少返回表信息数组
        assertNotNull(ti);
    }

    // 测试是否能执行SQL语句
    public void testExecuteInsertSQL()
    {
        // The doubled quotes are SQL escapes, so column C receives the text 'success' with its
        // single quotes.
        String sql="insert into "+tableName
            +"(A,B,C) values(1, 888.66, " +"'''success''')";
        RecordSet rs=SQL.execute(sql);
        // 操作成功，至少返回结果集
        assertNotNull(rs);
    }

    public void testExecuteSelectSQL()
    {
        // 操作成功，至少返回结果集
        String sql="select A from "+tableName;
        RecordSet rs=SQL.execute(sql);
        assertNotNull(rs);
        // Expects 1 because setUp inserted exactly one row.
        int num=rs.TOTAL_RECORD_COUNT;
        assertEquals(num,1);
    }

    // 测试是否能插入NULL值
    public void testUseNullObject(){
        // 操作成功，至少返回结果集
        String sql="insert into "+tableName+"(A,B,C,F,G,H) values(2, ?, ?, ?, ?, ?)";
        // Binds five nulls into B, C, F, G and H, which covers numeric, string and date-time
        // columns.
        Object[] obj={null,null,null,null,null};
        RecordSet rs=SQL.execute(sql, obj);
        assertNotNull(rs);
    }

    // 测试是否能使用count函数统计记录数
    public void testUseCountFunction(){
        // 操作成功，至少返回结果集
        String sql="select count(*) as num from "+tableName;
        RecordSet rs=SQL.execute(sql);
        boolean b=rs.next();
        assertTrue(b);
        // The count is read through getNumber and cast to int; it must be 1 for the setUp row.
        int num=(int)rs.getNumber("num");
        assertEquals(num,1);
    }

    public void testUseNumber()
    {
        // 设置
        int intValue=3;
        double doubleValue=4.56;
        // The update moves the setUp row from A=0 to A=3, which is why the select below looks for
        // A=3.
        Object[] obj={new BigDecimal((double)intValue),new BigDecimal(doubleValue)};
        RecordSet rs=SQL.execute("update "+tableName+" set A=?, B=? where "+"A=0", obj);
        assertNotNull(rs);

        // 获取
        rs=SQL.execute("select A,B from "+tableName+" where "+"A="+intValue);
        boolean b=rs.next();
        assertTrue(b);
        int intValue2=(int)rs.getNumber("A");
        double doubleValue2=rs.getNumber("B");

        // 验证
        assertEquals(intValue,intValue2);
        // A delta of 0.0 requires B to read back exactly as 4.56.
        assertEquals(doubleValue,doubleValue2,0.0);
    }

    // 测试是否能存取Blob类型
    public void testUseBlob(){
        // 获取Blob
        InputStream is=RegisteredDBTester.class.getResourceAsStream(binFilename);
        // The same resource bytes feed the Blob, Clob and text tests.
        byte[] by=StreamHelper.toByteArray(is);

        // Blob更新
        Object[] obj={new BigDecimal(0.0)};
        // A positive return from setBlob counts as success.
        boolean b=BlobHelper.setBlob(tableName,"D","A=?",by,obj)>0;
        assertTrue(b);

        // Blob获取
        byte[] by2=BlobHelper.getBlob(tableName, "D", "A=?", obj);
        // Lengths are checked first, so the byte loop cannot run past the end of by2.
        assertEquals(by.length,by2.length);

        // 校验
        for (int i=0; i<by.length; i++)
           assertEquals(by[i],by2[i]);
    }

    // 测试是否能存取Clob类型
    public void testUseClob(){
        // 获取Blob，作为测试Clob数据源
        InputStream is=RegisteredDBTester.class.getResourceAsStream(binFilename);
        byte[] by=StreamHelper.toByteArray(is);
        // Base64 turns the binary data into a long text made only of ASCII characters, which any
        // of the long-text column types can hold.
        String str=new String(Base64Code.encode(by));

        // Clob更新
        Object[] obj={new BigDecimal(0.0)};
        boolean b=ClobHelper.setClob(tableName,"E","A=?",str,obj)>0;
        assertTrue(b);

        // Clob获取
        String str2=ClobHelper.getClob(tableName, "E", "A=?", obj);

        // 校验
        assertEquals(str,str2);
    }

    // 测试是否能存取TIMESTAMP类型
    public void testUseTimestamp(){
        // 设置
        Timestamp timestamp=new Timestamp(new Date().getTime());
        // b is set to true directly, so the real check is the equality after F is read back.
        SQL.setField(tableName,"F","A=0",timestamp); boolean b=true;
        assertTrue(b);

        // 获取
        Timestamp timestamp2=(Timestamp)SQL.getField(tableName,"F","A=0");

        // 校验
        assertEquals(timestamp,timestamp2);
    }

    // 测试是否能存取DATE类型
    public void testUseDate(){
        // 设置
        java.sql.Date date=new java.sql.Date(new Date().getTime());
        // A java.sql.Date built this way still carries the time of day, which a DATE column
        // drops, so only the day is compared.
        SQL.setField(tableName,"G","A=0",date); boolean b=true;
        assertTrue(b);

        // 获取
        java.sql.Date date2=(java.sql.Date)SQL.getField(tableName,"G","A=0");

        // 校验
        assertEquals(date.toString(),date2.toString());
    }

    // 测试是否能存取TIME类型
    public void testUseTime(){
        // 设置
        Time time=new Time(new Date().getTime());
        SQL.setField(tableName,"H","A=0",time); boolean b=true;
        assertTrue(b);

        // 获取
        Time time2=(Time)SQL.getField(tableName,"H","A=0");

        // 校验
        // A TIME column keeps no date, so only the time of day is compared.
        assertEquals(time.toString(),time2.toString());
    }

    // 测试是否能存取Text类型
    public void testUseText()
    {
        try{
            // SQL printing is switched off for this test and set back to on in finally, even if an
            // assertion fails.
            Config.set("wfc.service.sql.print.switch","off");
            // 获取Blob，作为测试Text数据源
            InputStream is=RegisteredDBTester.class.getResourceAsStream(binFilename);
            byte[] by=StreamHelper.toByteArray(is);
            // Uses the same Base64 text as the Clob test, but writes it with a plain parameterised
            // update instead of ClobHelper.
            String str=new String(Base64Code.encode(by));

            // 更新
            String sql="update "+tableName+" set I=? where A=0";
            Object[] obj={str};
            RecordSet rs=SQL.execute(sql, obj);
            assertNotNull(rs);

            // 获取
            sql="select I from "+tableName+" where A=0";
            rs=SQL.execute(sql);
            boolean b=rs.next();
            assertTrue(b);
            String str2=rs.getString("I");

            // 校验
            assertEquals(str,str2);

            // 测试对TEXT的操作
            sql="select * from "+tableName+" where I like '%"+"A"+"%'";
            // This query only has to run without error on the text column; its rows are not
            // checked.
            rs=SQL.execute(sql);
            assertNotNull(rs);
        }finally{
            Config.set("wfc.service.sql.print.switch","on");
        }
    }
}
