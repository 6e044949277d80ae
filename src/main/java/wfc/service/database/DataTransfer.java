/*
 * Command-line tool that copies all rows of one table from a source database to a destination
 * database. It switches the shared config file between source_database.properties and
 * destination_database.properties to get each connection. It builds a select over the chosen
 * columns and a matching parameterised insert, and replays each source row as an insert. With five
 * arguments it then makes a second pass over the same result set, finds each row by its key
 * columns and copies the listed LOB columns one by one through the Blob and Clob helpers.
 */
package wfc.service.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import wfc.service.config.Config;
import wfc.service.util.StringHelper;

/**
 * 数据库格式化表数据转移
 * 本类可以将某数据库的某张表的数据转移到另一数据库的该表中
 */
public class DataTransfer
{
    public static void main(String[] args)
    {
        // Valid forms: one argument (table, all columns), two (table plus a comma list of
        // columns), or five (adding key columns, LOB columns and a matching list of B or C types).
        // Any other count prints usage and returns.
        if (args.length!=1&&args.length!=2&&args.length!=5){
            System.out.println("DataTransfer Usage:");
            System.out.println("JDK_HOME/bin/java wfc.service.database.DataTransfer TABLE_NAME");
            System.out.println("JDK_HOME/bin/java wfc.service.database.DataTransfer TABLE_NAME FIELD1,FIELD2...");
            System.out.println("JDK_HOME/bin/java wfc.service.database.DataTransfer TABLE_NAME FIELD1,FIELD2... PK1,PK2... BLOB1_OR_CLOB1,BLOB2_OR_CLOB2... B_OR_C,B_OR_C...");
            return;
        }
        String table=args[0].toUpperCase();
        String fields=args.length==1?"":args[1];
        // 获取字段列表
        ArrayList alField;
        if (args.length==1){
            alField=new ArrayList();
            // Column names come from the source table's metadata, so the source config is selected
            // first. The trailing comma is then cut, giving "ID,NAME" for columns ID and NAME.
            Config.switchFilename("source_database.properties");
            TableInfo ti=DB.getTableInfo(table);
            for (int i=0; i<ti.field.length; i++){
                fields+=ti.field[i].name+",";
                alField.add(ti.field[i].name);
            }
            fields=fields.substring(0, fields.length()-1);
        }else
            alField=StringHelper.split(fields, ',');

        // 生成插入SQL语句
        String insertSQL;
        StringBuffer sb=new StringBuffer("");
        for (int i=0; i<alField.size(); i++)
            sb.append("?,");
        // Makes one placeholder per column, so three columns give insert into T(A,B,C)
        // values(?,?,?). The column text is used as given, so it must match the split list in
        // count and order.
        insertSQL="insert into "+table+"("+fields+") values("+sb.substring(0, sb.length()-1)+")";

        // 获取关键信息及Blob/Clob信息
        String pks=args.length==5?args[2]:null;
        String lobs=args.length==5?args[3]:null;
        String type=args.length==5?args[4]:null;

        Connection conSource=null;
        Connection conDestination=null;
        PreparedStatement ps=null;
        try{
            // The config file is switched just before each getConnection, so the two connections
            // come from different files.
            Config.switchFilename("source_database.properties");
            conSource=DB.getConnection();
            Config.switchFilename("destination_database.properties");
            conDestination=DB.getConnection();

            String selectSQL="select "+fields+" from "+table;
            // A scroll-insensitive cursor lets the LOB pass rewind with beforeFirst and read the
            // same rows again.
            ps=conSource.prepareStatement(selectSQL,
                ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_READ_ONLY);
            // 表内容读取信息检索
            ResultSet rs=ps.executeQuery();
            // 分析表内容行
            while(rs.next()){
                // 获取记录信息
                Object[] obj=new Object[alField.size()];
                for (int i=0; i<alField.size(); i++)
                {
                    // Values are read by upper-cased column name rather than by position.
                    obj[i]=rs.getObject(((String)alField.get(i)).toUpperCase());
                    // 消除字符串字段的首尾空格
                    if (obj[i] instanceof String)
                        obj[i]=((String)obj[i]).trim();
                }

                // 插入到目的表中
                SQL.execute(conDestination,insertSQL,obj);
            }

            // 若Blob/Clob不为空
            if (args.length==5){
                // 将关键信息放到列表中
                ArrayList alPK=StringHelper.split(pks, ',');
                // LOB columns and type letters are paired by index, so the type list needs at
                // least as many entries as the LOB list.
                ArrayList alLob=StringHelper.split(lobs, ',');
                ArrayList alType=StringHelper.split(type, ',');

                // 读取之前复位结果集指针
                rs.beforeFirst();
                while(rs.next()){
                    // 设置查询条件，仅指所有关键条件使用“=”的情况，且带有关键字=?的方式
                    try{
                        // The where clause is rebuilt for every row. Keys ID,SEQ give "ID=? and
                        // SEQ=?", with that row's key values bound in the same order.
                        sb=new StringBuffer("");
                        Object[] obj=new Object[alPK.size()];
                        for (int i=0; i<alPK.size(); i++)
                        {
                            String field=(String)alPK.get(i);
                            if (i>0) sb.append(" and ");
                            sb.append(field+"=?");
                            obj[i]=rs.getObject((field).toUpperCase());
                        }
                        String sql=new String(sb);

                        // 更新到目的表中
                        for (int i=0; i<alLob.size(); i++)
                        {
                            // Blob设置
                            if ("B".equalsIgnoreCase((String)alType.get(i))){
                                // 获取Blob
                                byte[] by=BlobHelper.getBlob(conSource, table, (String)alLob.get(i), sql, obj);
                                // 设置Blob（若Blob长度为0，则跳过，即为初始数据）
                                if (by!=null&&by.length>0)
                                    BlobHelper.setBlob(conDestination, table, (String)alLob.get(i), sql, by, obj);
                            }
                            // 长文本设置
                            else{
                                // 获取长文本
                                String str=ClobHelper.getClob(conSource, table, (String)alLob.get(i), sql, obj);
                                // 设置长文本（若文本长度为0，则跳过，即为初始数据）
                                if (str!=null&&str.length()>0)
                                    ClobHelper.setClob(conDestination, table, (String)alLob.get(i), sql, str, obj);
                            }
                        }
                    }
                    catch(Throwable t){
                        throw t;
                    }
                }
            }
            rs.close();
        }catch(Exception ex){
            ex.printStackTrace();
        }finally{
            // Closes the statement and both connections whether or not the copy failed.
            try{if(ps!=null) ps.close();
            }catch(SQLException ex){ex.printStackTrace();}
            DB.closeConnection(conSource);
            DB.closeConnection(conDestination);
        }
    }
}
