/*
 * Exports rows from one or more database tables into a single XML file, result/table_data.xml
 * under rootPath, and writes Blob and Clob values to separate files beside it. main reads each
 * argument as a table with optional alias, a select list and an optional where clause. It builds
 * and runs a select on one shared connection and streams every row through one XMLStreamWriter as
 * a table element with pk and field children. The element's name comes from convertMap when the
 * table has an entry there, and DataImporter reads the same layout back.
 */
package wfc.facility.tool.pipe;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import wfc.service.database.DB;
import wfc.service.database.FieldType;
import wfc.service.database.TableInfo;
import wfc.service.util.StreamHelper;
import wfc.service.util.StringHelper;

/**
 * 多个表的数据导出成同一个 xml 文件
 * 支持 Blob 数据
 * 支持 Clob 数据
 */

public class DataExporter {

    /**
     * Prefix for every output path; the empty default writes result/ relative to the working
     * directory. It is joined without a separator, so /tmp/out would give /tmp/outresult and a
     * non-empty value needs its own trailing separator.
     */
    public static String rootPath = "";

    /**
     * Maps a source table name, exactly as parsed from the argument, to the name written into the
     * table element's name attribute; tables with no entry keep their own name, and keys must
     * match the argument's case.
     */
    public static Map<String, String> convertMap = Collections.synchronizedMap(new HashMap<String, String>());

    public static void main(String[] args) {

        Connection conSource = null;

        try {
            // 创建
            new File(rootPath + "result").mkdirs();

            OutputStream xmlos = new BufferedOutputStream(new FileOutputStream(rootPath + "result/table_data.xml"));
            XMLOutputFactory xmlof = XMLOutputFactory.newInstance();
            // The writer encodes as UTF-8, and the document and the root tables element are opened
            // once here and ended only after the loop over all arguments.
            XMLStreamWriter xmlw = xmlof.createXMLStreamWriter(xmlos, "UTF-8");
            xmlw.writeStartDocument();
            xmlw.writeStartElement("tables");

            conSource = DB.getConnection();

            // With no arguments, every table from DB.getTableInfo() is exported whole: each
            // becomes NAME|*, which means select * with no condition.
            if (args.length == 0) {
                TableInfo[] tableInfos = DB.getTableInfo();
                args = new String[tableInfos.length];
                for (int i = 0; i < args.length; i++) {
                    args[i] = tableInfos[i].name + "|*";
                }
            }

            for (int n = 0; n < args.length; n++) {

                PreparedStatement ps = null;

                try {

                    String arg = args[n];

                    // Each argument is split on |: part 0 is the table, optionally followed by a
                    // space and an alias, part 1 is the select list and part 2 is an optional
                    // where clause. For example USERS u|u.ID, u.NAME|u.ID > 10 gives table USERS
                    // and select u.ID, u.NAME from USERS u where u.ID > 10.
                    List<String> list = StringHelper.split(arg, "|");

                    String tableAndAlias = list.get(0);
                    int pos = tableAndAlias.indexOf(" ");
                    String table = pos >= 0 ? tableAndAlias.substring(0, pos) : tableAndAlias;
                    String fields = list.get(1);
                    String conditions = null;
                    if (list.size() > 2) {
                        conditions = list.get(2);
                    }

                    System.out.println(" ----------------------------------- ");
                    System.out.println(" ----------------------------------- ");
                    System.out.println(" ----------------------------------- ");
                    System.out.println(" 开始处理 " + table);
                    System.out.println(" ----------------------------------- ");
                    System.out.println(" ----------------------------------- ");
                    System.out.println(" ----------------------------------- ");

                    // 读取结构
                    TableInfo ti = DB.getTableInfo(conSource, table.toUpperCase());
                    // A null TableInfo means the upper-cased table name was not found; that
                    // argument is skipped and the rest still run.
                    if (ti == null) {
                        System.out.println(table + " 表不存在");
                        continue;
                    }

                    // 读取数据

                    String sql = "select " + fields + " from " + tableAndAlias;
                    if (conditions != null) {
                        sql = sql + " where " + conditions;
                    }

                    // A failure while preparing or running the query is not caught per table,
                    // because this try has only a finally. It aborts the whole export through the
                    // outer catch, and the closing tags are then never written.
                    ps = conSource.prepareStatement(sql);

                    ResultSet rs = ps.executeQuery();
                    ResultSetMetaData rsmd = rs.getMetaData();

                    // Each row becomes its own table element, so a table with 3 rows yields 3
                    // sibling table elements with the same name. An exception inside one row is
                    // printed, and the loop moves on to the next row.
                    while (rs.next()) {

                        try {

                            System.out.println(table + " - " + rs.getRow());

                            xmlw.writeStartElement("table");

                            // table name

                            {
                                String alias = convertMap.get(table);
                                if (alias == null) {
                                    xmlw.writeAttribute("name", table);
                                } else {
                                    xmlw.writeAttribute("name", alias);
                                }
                            }

                            // Columns are walked by 1-based JDBC index, and
                            // FieldType.getTypeClassName turns the SQL type into the type name
                            // that picks the branch. Only String, BigDecimal, Timestamp, Blob and
                            // Clob columns are written; any other type is reported and left out of
                            // the row.
                            for (int i = 0; i < rsmd.getColumnCount(); i++) {
                                String fieldName = rsmd.getColumnName(i + 1);
                                String fieldType = FieldType.getTypeClassName(rsmd.getColumnType(i + 1));

                                Object obj = null;
                                if ("String".equals(fieldType)
                                        || "BigDecimal".equals(fieldType)
                                        || "Timestamp".equals(fieldType)) {

                                    if ("String".equals(fieldType)) {
                                        obj = rs.getString(fieldName);
                                    } else if ("BigDecimal".equals(fieldType)) {
                                        obj = rs.getBigDecimal(fieldName);
                                    } else if ("Timestamp".equals(fieldType)) {
                                        obj = rs.getTimestamp(fieldName);
                                    }

                                    // 转换为字符串
                                    String content = FieldType.obj2Str(obj, fieldType);

                                    // A column is tagged pk when its upper-cased name is in the
                                    // table's primary-key set; the importer uses the pk elements
                                    // for the where clause of its update.
                                    if (ti.pkFieldNameSet.contains(fieldName.toUpperCase())) {
                                        xmlw.writeStartElement("pk");
                                    } else {
                                        xmlw.writeStartElement("field");
                                    }

                                    xmlw.writeAttribute("name", fieldName);
                                    xmlw.writeAttribute("type", fieldType);

                                    // If the writer rejects the text, it is retried once after
                                    // StringHelper.chopWhitespace; a second failure goes to the
                                    // row's catch.
                                    try {
                                        xmlw.writeCharacters(content);
                                    } catch (Exception ex) {
                                        content = StringHelper.chopWhitespace(content);
                                        xmlw.writeCharacters(content);
                                    }

                                    xmlw.writeEndElement();
                                } else if ("Blob".equals(fieldType)) {
                                    // A null stream writes no element at all. Otherwise the bytes
                                    // are copied to a .dat file under result/ with a random UUID
                                    // name, and the element's text is that relative path.
                                    InputStream is = rs.getBinaryStream(fieldName);
                                    if (is != null) {
                                        String filename = "result/" + UUID.randomUUID() + ".dat";
                                        FileOutputStream fos = new FileOutputStream(rootPath + filename);
                                        StreamHelper.toOutputStream(is, fos);

                                        fos.close();
                                        is.close();

                                        xmlw.writeStartElement("field");

                                        xmlw.writeAttribute("name", fieldName);
                                        xmlw.writeAttribute("type", "Blob");

                                        // The file is looked up again only to check its size. A
                                        // zero-length Blob gives an element with no text, which
                                        // the importer reads back as a null value.
                                        File file = new File(rootPath + filename);
                                        if (file.length() > 0) {
                                            xmlw.writeCharacters(filename);
                                        }
                                        xmlw.writeEndElement();
                                    }
                                } else if ("Clob".equals(fieldType)) {
                                    // Clob values follow the Blob scheme but use .txt files
                                    // written by FileWriter in the platform default charset; a
                                    // null reader writes no element.
                                    Reader reader = rs.getCharacterStream(fieldName);
                                    if (reader != null) {
                                        String filename = "result/" + UUID.randomUUID() + ".txt";
                                        FileWriter fwriter = new FileWriter(rootPath + filename);
                                        StreamHelper.toWriter(reader, fwriter);
                                        fwriter.close();
                                        reader.close();
                                        xmlw.writeStartElement("field");

                                        xmlw.writeAttribute("name", fieldName);
                                        xmlw.writeAttribute("type", "Clob");

                                        File file = new File(rootPath + filename);
                                        if (file.length() > 0) {
                                            xmlw.writeCharacters(filename);
                                        }
                                        xmlw.writeEndElement();
                                    }
                                } else {
                                    System.out.println(fieldName + " 无法识别该字段的数据类型");
                                }

                            }

                            // Closes the row's table element; this is reached only when every
                            // column was handled without an exception.
                            xmlw.writeEndElement();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                    // The result set is closed after the last row, and the statement is closed in
                    // the finally even when the query fails.
                    rs.close();

                } finally {
                    if (ps != null) {
                        ps.close();
                    }
                }
            }

            // The root element and the document are ended only after every argument has been
            // processed, and flush pushes the buffered XML out before close.
            xmlw.writeEndElement();
            xmlw.writeEndDocument();

            xmlw.flush();
            xmlw.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally{
            // The source connection is closed whether the export finished or failed.
            DB.closeConnection(conSource);
        }
    }
}
