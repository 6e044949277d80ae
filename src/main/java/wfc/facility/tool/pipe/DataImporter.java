/*
 * Reads result/table_data.xml under rootPath, as written by DataExporter, and stores each table
 * element in the database as one row. main pulls StAX events one at a time and collects pk and
 * field elements into a Table of Field objects. At the table's end tag it tries an insert of all
 * columns; if that throws, it runs an update of the non-key columns matched on the pk columns.
 * Blob and Clob values are read from the side files named in the XML. An optional first argument
 * skips that many leading records, and after each error the user chooses on standard input to
 * ignore it, ignore all further errors or quit.
 */
package wfc.facility.tool.pipe;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import wfc.service.database.DB;
import wfc.service.database.FieldType;

/**
 * 多个表的数据导入
 * 支持 Blob 数据
 * 支持 Clob 数据
 */
public class DataImporter {

    /**
     * Prefix for the XML path and for the Blob/Clob paths read from it; it is joined without a
     * separator, so a non-empty value needs its own trailing separator.
     */
    public static String rootPath = "";

    /**
     * Holds one record while it is parsed. pkList and fieldList split its columns by element name,
     * and pkAndFieldList keeps all of them in document order, which is the column and parameter
     * order of the insert.
     */
    public static class Table {
        public String tableName;
        public List<Field> pkList = new ArrayList<Field>();
        public List<Field> fieldList = new ArrayList<Field>();
        public List<Field> pkAndFieldList = new ArrayList<Field>();
    }

    /**
     * One column of the current record, filled from a pk or field element. Its name and type come
     * from the attributes and fieldValue from the text, which stays null when the element has
     * none; for Blob and Clob the value is a file path relative to rootPath.
     */
    public static class Field {
        public String fieldName;
        public String fieldType;
        public boolean isPK;

        public String fieldValue;
    }

    /**
     * Error handling mode: ask the user on each error, or ignore all further errors.
     */
    private static final int ERROR_HANDLE_EMPTY = 0;
    private static final int ERROR_HANDLE_IGNORE = 1;

    public static void main(String[] args) {

        Connection conDestination = null;

        try {

            // errorHandle starts in ask mode and switches to ignore only when the user answers A;
            // breakPos is the number of leading records to skip, and 0 imports all of them.
            int errorHandle = ERROR_HANDLE_EMPTY;
            int breakPos = 0;

            if (args.length != 0) {
                // A non-numeric first argument makes parseInt throw into the outer catch, so
                // nothing is imported. For example 250 skips records 1 to 250 and starts writing
                // at the 251st.
                breakPos = Integer.parseInt(args[0]);
            }

            conDestination = DB.getConnection();

            InputStream xmlis = new BufferedInputStream(new FileInputStream(rootPath + "result/table_data.xml"));
            XMLInputFactory xmlif = XMLInputFactory.newInstance();
            // External entities and DTD processing are turned off, so the reader resolves nothing
            // outside the file.
            xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            xmlif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            XMLStreamReader xmlr = xmlif.createXMLStreamReader(xmlis, "UTF-8");

            // Parser state shared across events: count of records passed so far, the Table and
            // Field being built, and fieldFlag. fieldFlag is true only between a pk or field start
            // tag and its end tag, so whitespace between elements is not taken as a value.
            int count = 0;
            Table table = null;
            Field field = null;
            boolean fieldFlag = false;

            // Each pass handles the current event before advancing with next() at the bottom, so
            // the first event handled is the start of the document. Exceptions from one event are
            // caught inside the loop, which lets parsing go on after an ignored error.
            while (xmlr.hasNext()) {
                try {
                    int eventCode = xmlr.getEventType();

                    switch (eventCode) {
                        case XMLStreamConstants.START_ELEMENT: {
                            String elementName = xmlr.getLocalName();
                            // A table start tag begins a new record; its name attribute becomes
                            // the table name, used verbatim in the SQL.
                            if ("table".equals(elementName)) {
                                table = new Table();

                                for (int i = 0; i < xmlr.getAttributeCount(); i++) {
                                    String attr = xmlr.getAttributeLocalName(i);
                                    String value = xmlr.getAttributeValue(i);

                                    if ("name".equals(attr)) {
                                        table.tableName = value;
                                    }
                                }

                            } else if ("field".equals(elementName) || "pk".equals(elementName)) {
                                fieldFlag = true;
                                field = new Field();

                                for (int i = 0; i < xmlr.getAttributeCount(); i++) {
                                    String attr = xmlr.getAttributeLocalName(i);
                                    String value = xmlr.getAttributeValue(i);

                                    if ("name".equals(attr)) {
                                        field.fieldName = value;
                                    } else if ("type".equals(attr)) {
                                        field.fieldType = value;
                                    }

                                    field.isPK = "pk".equals(elementName);
                                }
                            }
                        }
                        break;

                        // The parser may deliver one element's text in several CHARACTERS events,
                        // so the pieces are appended; for example ab then cd gives abcd.
                        case XMLStreamConstants.CHARACTERS: {
                            if (fieldFlag) {
                                if (field.fieldValue == null) {
                                    field.fieldValue = xmlr.getText();
                                } else {
                                    field.fieldValue = field.fieldValue + xmlr.getText();
                                }
                            }
                        }
                        break;

                        case XMLStreamConstants.END_ELEMENT: {
                            String elementName = xmlr.getLocalName();
                            if ("table".equals(elementName)) {
                                // Records before breakPos are counted but not written; with
                                // breakPos 0 every record goes to the database.
                                if (count >= breakPos) {
                                    //------------------------------------------ 进行 insert 操作 ------------------------------------------

                                    if (table.pkAndFieldList.size() == 0) {
                                        // A record with no pk or field children cannot form an
                                        // insert, so it is reported through the error handler
                                        // instead.
                                        System.out.println("不能进行 insert");
                                        throw new Exception("缺少字段信息，不能进行 insert 操作");
                                    }

                                    StringBuffer sb1 = new StringBuffer("");
                                    StringBuffer sb2 = new StringBuffer("");
                                    // Builds the column list and one ? per column in
                                    // pkAndFieldList order; columns ID and NAME in table T give
                                    // insert into T(ID, NAME) values(?, ?).
                                    for (int i = 0; i < table.pkAndFieldList.size(); i++) {
                                        Field pkAndField = table.pkAndFieldList.get(i);

                                        if (i > 0) {
                                            sb1.append(", ");
                                            sb2.append(", ");
                                        }
                                        sb1.append(pkAndField.fieldName);
                                        sb2.append("?");
                                    }
                                    String sql = "insert into " + table.tableName + "(" + sb1 + ") values(" + sb2 + ")";

                                    PreparedStatement ps1 = null;
                                    // insert 与 update 打开的文件流都记在这里，在最后的 finally 中关闭
                                    List<InputStream> streamList = new ArrayList<InputStream>();
                                    List<Reader> readerList = new ArrayList<Reader>();
                                    try {
                                        ps1 = conDestination.prepareStatement(sql);
                                        // Parameters are bound at i + 1 to keep that order.
                                        // String, BigDecimal and Timestamp values are converted by
                                        // FieldType.str2Obj, Blob and Clob values are read from
                                        // the named file, and a null Blob or Clob value binds a
                                        // null stream of length 0.
                                        for (int i = 0; i < table.pkAndFieldList.size(); i++) {
                                            Field pkAndField = table.pkAndFieldList.get(i);

                                            if ("String".equals(pkAndField.fieldType)
                                                    || "BigDecimal".equals(pkAndField.fieldType)
                                                    || "Timestamp".equals(pkAndField.fieldType)) {

                                                Object obj = FieldType.str2Obj(pkAndField.fieldValue, pkAndField.fieldType);

                                                if ("String".equals(pkAndField.fieldType)) {
                                                    ps1.setString(i + 1, (String) obj);
                                                } else if ("BigDecimal".equals(pkAndField.fieldType)) {
                                                    ps1.setBigDecimal(i + 1, (BigDecimal) obj);
                                                } else if ("Timestamp".equals(pkAndField.fieldType)) {
                                                    ps1.setTimestamp(i + 1, (Timestamp) obj);
                                                }
                                            } else if ("Blob".equals(pkAndField.fieldType)) {
                                                if (pkAndField.fieldValue == null) {
                                                    ps1.setBinaryStream(i + 1, null, 0);
                                                } else {
                                                    File file = new File(rootPath + pkAndField.fieldValue);
                                                    FileInputStream is = new FileInputStream(file);
                                                    // The length passed for the Blob is the file size
                                                    // cast to int.
                                                    ps1.setBinaryStream(i + 1, is, (int) file.length());

                                                    streamList.add(is);
                                                }
                                            } else if ("Clob".equals(pkAndField.fieldType)) {
                                                if (pkAndField.fieldValue == null) {
                                                    ps1.setCharacterStream(i + 1, null, 0);
                                                } else {
                                                    File file = new File(rootPath + pkAndField.fieldValue);
                                                    FileInputStream is = new FileInputStream(file);
                                                    // The Clob file is decoded with the platform default
                                                    // charset, the same default FileWriter uses in
                                                    // DataExporter.
                                                    InputStreamReader reader = new InputStreamReader(is);
                                                    ps1.setCharacterStream(i + 1, reader);

                                                    readerList.add(reader);
                                                }
                                            }
                                        }

                                        // Any exception before or during the insert, such as a
                                        // duplicate key or a missing side file, falls through to
                                        // the update path below.
                                        ps1.executeUpdate();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();

                                        //------------------------------------------ 进行 update 操作 ------------------------------------------

                                        System.out.println();
                                        System.out.println("进入 update : " + ex);

                                        // An update needs at least one non-key column to set and
                                        // one pk column to match; otherwise the record goes to the
                                        // error handler.
                                        if (table.fieldList.size() == 0 || table.pkList.size() == 0) {
                                            System.out.println("不能进行 update");
                                            throw new Exception("缺少字段信息，不能进行 update 操作");
                                        }

                                        StringBuffer sb3 = new StringBuffer("");
                                        StringBuffer sb4 = new StringBuffer("");

                                        // The set clause lists only the fieldList columns, and the
                                        // where clause joins the pk columns with and. Fields NAME
                                        // and AGE with pk ID give update T set NAME = ?, AGE = ?
                                        // where ID = ?.
                                        for (int i = 0; i < table.fieldList.size(); i++) {
                                            Field tableField = table.fieldList.get(i);

                                            if (i > 0) {
                                                sb3.append(", ");
                                            }

                                            sb3.append(tableField.fieldName + " = ?");
                                        }

                                        for (int i = 0; i < table.pkList.size(); i++) {
                                            Field pkField = table.pkList.get(i);

                                            if (i > 0) {
                                                sb4.append(" and ");
                                            }

                                            sb4.append(pkField.fieldName + " = ?");
                                        }

                                        sql = "update " + table.tableName + " set " + sb3 + " where " + sb4;

                                        PreparedStatement ps2 = null;
                                        try {
                                            ps2 = conDestination.prepareStatement(sql);

                                            // Non-key values take parameters 1 to fieldList.size()
                                            // and are bound as in the insert; Blob and Clob files
                                            // are opened again and added to the same lists.
                                            for (int i = 0; i < table.fieldList.size(); i++) {
                                                Field tableField = table.fieldList.get(i);

                                                if ("String".equals(tableField.fieldType)
                                                        || "BigDecimal".equals(tableField.fieldType)
                                                        || "Timestamp".equals(tableField.fieldType)) {

                                                    Object obj = FieldType.str2Obj(tableField.fieldValue, tableField.fieldType);

                                                    if ("String".equals(tableField.fieldType)) {
                                                        ps2.setString(i + 1, (String) obj);
                                                    } else if ("BigDecimal".equals(tableField.fieldType)) {
                                                        ps2.setBigDecimal(i + 1, (BigDecimal) obj);
                                                    } else if ("Timestamp".equals(tableField.fieldType)) {
                                                        ps2.setTimestamp(i + 1, (Timestamp) obj);
                                                    }
                                                } else if ("Blob".equals(tableField.fieldType)) {
                                                    if (tableField.fieldValue == null) {
                                                        ps2.setBinaryStream(i + 1, null, 0);
                                                    } else {
                                                        File file = new File(rootPath + tableField.fieldValue);
                                                        FileInputStream is = new FileInputStream(file);
                                                        ps2.setBinaryStream(i + 1, is, (int) file.length());

                                                        streamList.add(is);
                                                    }
                                                } else if ("Clob".equals(tableField.fieldType)) {
                                                    if (tableField.fieldValue == null) {
                                                        ps2.setCharacterStream(i + 1, null, 0);
                                                    } else {
                                                        File file = new File(rootPath + tableField.fieldValue);
                                                        FileInputStream is = new FileInputStream(file);
                                                        InputStreamReader reader = new InputStreamReader(is);
                                                        ps2.setCharacterStream(i + 1, reader);

                                                        readerList.add(reader);
                                                    }
                                                }
                                            }

                                            // Key values follow the set values at fieldList.size()
                                            // + i + 1, so in the example above ID is parameter 3.
                                            // Keys are bound only for the String, BigDecimal and
                                            // Timestamp types.
                                            for (int i = 0; i < table.pkList.size(); i++) {
                                                Field pkField = table.pkList.get(i);

                                                Object obj = FieldType.str2Obj(pkField.fieldValue, pkField.fieldType);

                                                if ("String".equals(pkField.fieldType)) {
                                                    ps2.setString(table.fieldList.size() + i + 1, (String) obj);
                                                } else if ("BigDecimal".equals(pkField.fieldType)) {
                                                    ps2.setBigDecimal(table.fieldList.size() + i + 1, (BigDecimal) obj);
                                                } else if ("Timestamp".equals(pkField.fieldType)) {
                                                    ps2.setTimestamp(table.fieldList.size() + i + 1, (Timestamp) obj);
                                                }
                                            }

                                            ps2.executeUpdate();

                                        } catch (Exception ex2) {
                                            // update 也失败时交给外层的错误处理询问用户，本条不计为完成
                                            throw ex2;
                                        } finally {
                                            if (ps2 != null) {
                                                ps2.close();
                                            }
                                        }

                                    } finally {
                                        // Runs after the insert, or after the update when there
                                        // was one, and closes the insert statement and every
                                        // stream opened by either path.
                                        if (ps1 != null) {
                                            ps1.close();
                                        }
                                        for (InputStream is : streamList) {
                                            is.close();
                                        }
                                        for (Reader reader : readerList) {
                                            reader.close();
                                        }
                                    }
                                }

                                // count grows for skipped records as well as for stored ones.
                                count++;
                                System.out.println(count + " 完成（" + table.tableName + "）");

                                // Clearing the current record ends it; the next table start tag
                                // creates a new Table.
                                table = null;
                                field = null;

                            } else if ("field".equals(elementName) || "pk".equals(elementName)) {
                                // At a field or pk end tag the finished Field joins its own list
                                // and the combined list, so the columns keep the order they had in
                                // the XML.
                                fieldFlag = false;
                                if ("pk".equals(elementName)) {
                                    table.pkList.add(field);
                                } else {
                                    table.fieldList.add(field);
                                }
                                table.pkAndFieldList.add(field);
                            }
                        }
                        break;
                    }

                } catch (Exception ex) {
                    // In ask mode the stack trace is printed and the user is prompted. In ignore
                    // mode the exception is dropped with no output and parsing goes on.
                    if (errorHandle == ERROR_HANDLE_EMPTY) {
                        ex.printStackTrace();

                        System.out.println("忽略所有错误(A)ll 忽略本次错误(I)gnore 中止任务(Q)uit");
                        while (true) {
                            int ch = System.in.read();

                            if (ch == 'A' || ch == 'a') {
                                errorHandle = ERROR_HANDLE_IGNORE;
                                break;
                            } else if (ch == 'I' || ch == 'i') {
                                break;
                            } else if (ch == 'Q' || ch == 'q' || ch == -1) {
                                throw ex;
                            }
                        }
                    }
                }

                // Advancing happens after any error has been handled, so an event that failed is
                // not tried again.
                xmlr.next();

            }

            xmlis.close();

        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            // The destination connection is closed whether the import finished or stopped.
            DB.closeConnection(conDestination);
        }

    }
}
