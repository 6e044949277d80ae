/*
 * Stores a SaveObject's name-to-value map as one row in a table that is created or widened on
 * demand. convertSaveObject first turns the table name, the primary key and every map key into
 * upper-case identifiers with "T__" or "F__" prefixes, and cuts values over 2000 bytes. saveAnyway
 * then checks that the primary key is among the keys, creates a varchar table or adds and widens
 * columns, and finally selects by primary key to choose between an update and an insert. The
 * overload without a connection opens one from DB and closes it around the same work.
 */
package wfc.facility.tool.saveanyway;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import wfc.facility.tool.autocode.AutoCodeConstant;
import wfc.service.database.DB;
import wfc.service.database.FieldInfo;
import wfc.service.database.RecordSet;
import wfc.service.database.SQL;
import wfc.service.database.TableInfo;
import wfc.service.log.Log;
import wfc.service.util.PinYinHelper;

public class Saver
{
    /**
     * Used when the name is null or when nothing is left after filtering, so every generated
     * identifier has a body after its prefix.
     */
    private static final String UNKNOWN_NAME = "UNKNOWN";

    /**
     * Only upper-case letters, digits and underscore survive; the text is upper-cased before the
     * check, so lower-case letters are kept in upper-case form.
     */
    private static final String validChars = "_1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Builds an identifier from PinYinHelper's output: upper-case it, drop every character not in
     * validChars, fall back to UNKNOWN_NAME if empty, cap at 27 characters, then prepend the
     * prefix. If the converted text is "ab-1 c", the result with "F__" is "F__AB1C".
     */
    private static String formatString(String prefix, String oldName)
    {
        String newName = null;

        if (oldName != null)
        {
            newName = PinYinHelper.getPinYin(oldName);

            newName = newName.toUpperCase();

            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < newName.length(); i++)
            {
                // Takes one character as a String so it can be looked up with validChars.indexOf.
                String s = newName.substring(i, i + 1);

                if (validChars.indexOf(s) >= 0)
                {
                    sb.append(s);
                }
            }

            newName = sb.toString();

            if (newName.equals(""))
            {
                newName = UNKNOWN_NAME;
            }
            else
            {
                // The 27-character cap leaves room for a three-character prefix, so the names
                // built here with "T__" or "F__" are at most 30 characters long.
                if (newName.length() > 30 - 3)
                {
                    newName = newName.substring(0, 30 - 3);
                }
            }
        }
        else
        {
            newName = UNKNOWN_NAME;
        }

        // The prefix is neither filtered nor counted in the cap, so a longer prefix would push the
        // name past 30 characters.
        return prefix + newName;
    }

    /**
     * Values over 2000 bytes in the platform default charset are cut to at most 2000 bytes,
     * keeping whole characters. Shorter values and null are returned unchanged.
     */
    private static String formatValue(String oldValue)
    {
        if (oldValue == null) return null;

        String newValue = null;

        byte[] bytes = oldValue.getBytes();

        int length = bytes.length;

        if (length > 2000)
        {
            newValue = AutoCodeConstant.substringBySize(oldValue, 2000);
        }
        else
        {
            newValue = oldValue;
        }

        return newValue;
    }

    /**
     * Returns a new object and leaves the argument untouched. Two source keys that reduce to the
     * same identifier, such as two names with no valid characters (both become "F__UNKNOWN"),
     * collapse into one entry, and the one iterated later wins.
     */
    private static SaveObject convertSaveObject(SaveObject oldSaveObject)
    {
        SaveObject newSaveObject = new SaveObject();

        String oldName = oldSaveObject.getName();

        String newName = formatString("T__", oldName);

        newSaveObject.setName(newName);

        String oldPrimaryKey = oldSaveObject.getPrimaryKey();

        // The primary key goes through the same conversion as the map keys, so the containment
        // check in saveAnyway compares converted names with converted names.
        String newPrimaryKey = formatString("F__", oldPrimaryKey);

        newSaveObject.setPrimaryKey(newPrimaryKey);

        Map<String, String> oldKeyValueMap = oldSaveObject.getKeyValueMap();

        Map<String, String> newKeyValueMap = newSaveObject.getKeyValueMap();

        for (String oldKey : oldKeyValueMap.keySet())
        {
            String newKey = formatString("F__", oldKey);

            String oldValue = oldKeyValueMap.get(oldKey);

            String newValue = formatValue(oldValue);

            newKeyValueMap.put(newKey, newValue);
        }

        return newSaveObject;
    }


    public static void saveAnyway(Connection con, SaveObject saveObject) throws PrimaryKeyException
    {
        // Stays null if reading the metadata fails; the column-widening step then falls to its
        // generic "modify" form.
        String databaseName = null;

        try
        {
            DatabaseMetaData dmd = con.getMetaData();

            databaseName = dmd.getDatabaseProductName();
        }
        catch (SQLException e)
        {
            Log.error(e);
        }

        // Everything below works on the converted copy, so all table and column names are the
        // generated identifiers.
        saveObject = convertSaveObject(saveObject);

        String tableName = saveObject.getName();

        String primaryKey = saveObject.getPrimaryKey();

        Map<String, String> keyValueMap = saveObject.getKeyValueMap();

        // Thrown before any DDL or DML runs, so a missing key leaves the database untouched.
        if (!keyValueMap.keySet().contains(primaryKey))
        {
            throw new PrimaryKeyException();
        }

        // A null TableInfo is taken to mean the table does not exist yet, which leads to a create
        // table statement.
        TableInfo tableInfo = DB.getTableInfo(con, tableName);

        if (tableInfo == null)
        {
            StringBuffer sb = new StringBuffer();

            sb.append("create table ").append(tableName).append(" (\r\n");

            for (String key : keyValueMap.keySet())
            {
                String value = keyValueMap.get(key);

                int length;

                // Each column is sized to the value's byte length in the default charset, with a
                // floor of 30: a 45-byte value gives varchar(45), a 10-byte or null value gives
                // varchar(30).
                if (value == null)
                {
                    length = 30;
                }
                else
                {
                    length = Math.max(value.getBytes().length, 30);
                }

                sb.append(key).append(" ").append("varchar(").append(length).append(")");

                if (primaryKey.equals(key))
                {
                    sb.append(" not null");
                }

                sb.append(",\r\n");
            }

            // The constraint name comes from the current time in milliseconds, so tables created
            // in different milliseconds get distinct constraint names.
            sb.append("constraint PK_").append(System.currentTimeMillis()).append(" primary key (").append(primaryKey).append(")\r\n").append(")");

            SQL.execute(con, sb.toString());
        }
        else
        {
            // Existing columns are indexed by name for exact-match lookup against the converted
            // upper-case keys.
            Map<String, FieldInfo> fieldInfoMap = new HashMap<String, FieldInfo>();

            FieldInfo[] fields = tableInfo.field;

            int fieldCount = fields.length;

            for (int i = 0; i < fieldCount; i++)
            {
                FieldInfo fieldInfo = fields[i];

                fieldInfoMap.put(fieldInfo.name, fieldInfo);
            }

            for (String key : keyValueMap.keySet())
            {
                String value = keyValueMap.get(key);

                int valueLength;

                if (value == null)
                {
                    valueLength = 30;
                }
                else
                {
                    valueLength = Math.max(value.getBytes().length, 30);
                }

                FieldInfo fieldInfo = fieldInfoMap.get(key);

                // A key with no matching column is added using the same width rule as at table
                // creation, without a not-null clause.
                if (fieldInfo == null)
                {
                    StringBuffer sb = new StringBuffer();

                    sb.append("alter table ").append(tableName).append(" add ").append(key).append(" ").append("varchar(").append(valueLength).append(")");

                    SQL.execute(con, sb.toString());
                }
                else
                {
                    // A null value never widens a column, and a column that is already wide enough
                    // is left alone.
                    if (value != null)
                    {
                        // The widened size is exactly the value's byte length, without the floor
                        // of 30 used for new columns; for example, a 40-byte value against a
                        // size-35 column becomes varchar(40).
                        if (fieldInfo.size < value.getBytes().length)
                        {
                            StringBuffer sb = new StringBuffer();

							// The syntax depends on the product: SQL Server uses "alter column x
							// varchar(n)", KingbaseES and PostgreSQL use "alter column x type
							// varchar(n)", and all others use "modify x varchar(n)".
							if ("Microsoft SQL Server".equals(databaseName))
							{
								sb.append("alter table ").append(tableName).append(" alter column ").append(key).append(" ").append("varchar(").append(value.getBytes().length).append(")");
							}
							else if ("KingbaseES".equals(databaseName) || "PostgreSQL".equals(databaseName))
							{
								sb.append("alter table ").append(tableName).append(" alter column ").append(key).append(" ").append("type varchar(").append(value.getBytes().length).append(")");
							}
							else
							{
								sb.append("alter table ").append(tableName).append(" modify ").append(key).append(" ").append("varchar(").append(value.getBytes().length).append(")");
							}

                            SQL.execute(con, sb.toString());
                        }
                    }
                }
            }
        }

        StringBuffer sb = new StringBuffer();

        // The primary key value is bound as a parameter; the table and column names are
        // concatenated into the SQL.
        sb.append("select * from ").append(tableName).append(" where ").append(primaryKey).append(" = ?");

        Object[] obj = new Object[] { keyValueMap.get(primaryKey) };

        RecordSet rs = SQL.execute(con, sb.toString(), obj);

        // When a row exists, every column in the map is set again, the primary key included (to
        // its own value).
        if (rs.next())
        {
            sb = new StringBuffer();

            // One slot more than the number of keys: after the loop n equals the key count, so
            // obj[n] is the last slot and holds the WHERE parameter.
            obj = new Object[keyValueMap.size() + 1];

            sb.append("update ").append(tableName).append(" set ");

            int n = 0;

            for (String key : keyValueMap.keySet())
            {
                if (n > 0)
                {
                    sb.append(",");
                }

                sb.append(key).append(" = ?");

                obj[n] = keyValueMap.get(key);

                n++;
            }

            sb.append(" where ").append(primaryKey).append(" = ?");

            obj[n] = keyValueMap.get(primaryKey);

            SQL.execute(con, sb.toString(), obj);
        }
        else
        {
            // Column names and values are filled in one pass over the key set, so each value sits
            // at the same position as its column; n ends equal to the key count and sets the
            // number of placeholders.
            sb = new StringBuffer();

            obj = new Object[keyValueMap.size()];

            sb.append("insert into ").append(tableName).append("(");

            int n = 0;

            for (String key : keyValueMap.keySet())
            {
                if (n > 0)
                {
                    sb.append(",");
                }

                sb.append(key);

                obj[n] = keyValueMap.get(key);

                n++;
            }

            sb.append(") values(");

            for (int i = 0; i < n; i++)
            {
                if (i > 0)
                {
                    sb.append(",");
                }

                sb.append("?");
            }

            sb.append(")");

            SQL.execute(con, sb.toString(), obj);
        }
    }

    /**
     * The connection is closed in finally, so it is released even when PrimaryKeyException or a
     * database error escapes.
     */
    public static void saveAnyway(SaveObject saveObject) throws PrimaryKeyException
    {
        Connection con = null;

        try
        {
            con = DB.getConnection();

            Saver.saveAnyway(con, saveObject);
        }
        finally
        {
            DB.closeConnection(con);
        }
    }
}
