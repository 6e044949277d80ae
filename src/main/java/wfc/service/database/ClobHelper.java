/*
 * Writes and reads one character column through UPDATE and SELECT statements built from caller
 * text for the table, field and condition, with optional obj values bound to the condition's
 * placeholders. Setter overloads funnel into setDefaultDriverClobWithReader and getter overloads
 * into getDefaultDriverClobToWriter: strings become StringReaders, missing obj becomes null, and
 * overloads without a connection open one from DB and close it in finally. Both workers log the
 * SQL through DB.printSQL, turn SQLException into InnerException and close their JDBC objects in
 * finally.
 */
package wfc.service.database;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import wfc.service.exception.InnerException;
import wfc.service.log.Log;
import wfc.service.util.StreamHelper;

public class ClobHelper
{
	// Clob ---------------------------------------------------------------------------------------------------------------

	public static int setClob(Connection con, String strTable, String strField, String strCondition, String sData, Object[] obj)
	{
		if (sData != null)
		{
			// A null string is passed on as a null reader of length 0 rather than an empty reader.
			StringReader sr = new StringReader(sData);

			// sData.length() counts UTF-16 characters, which matches the character length that
			// setCharacterStream expects.
			return ClobHelper.setClobWithReader(con, strTable, strField, strCondition, sr, sData.length(), obj);
		}
		else
		{
			return ClobHelper.setClobWithReader(con, strTable, strField, strCondition, null, 0, obj);
		}
	}

	public static int setClobWithReader(Connection con, String strTable, String strField, String strCondition, Reader reader, int size, Object[] obj)
	{
		return ClobHelper.setDefaultDriverClobWithReader(con, strTable, strField, strCondition, reader, size, obj);
	}

	public static int setClob(Connection con, String strTable, String strField, String strCondition, String sData)
	{
		return ClobHelper.setClob(con, strTable, strField, strCondition, sData, null);
	}

	public static int setClobWithReader(Connection con, String strTable, String strField, String strCondition, Reader reader, int size)
	{
		return ClobHelper.setClobWithReader(con, strTable, strField, strCondition, reader, size, null);
	}

	public static int setClob(String strTable, String strField, String strCondition, String sData, Object[] obj)
	{
		Connection con = null;

		try
		{
			con = DB.getConnection();

			return ClobHelper.setClob(con, strTable, strField, strCondition, sData, obj);
		}
		finally
		{
			DB.closeConnection(con);
		}
	}

	public static int setClobWithReader(String strTable, String strField, String strCondition, Reader reader, int size, Object[] obj)
	{
		Connection con = null;

		try
		{
			con = DB.getConnection();

			return ClobHelper.setClobWithReader(con, strTable, strField, strCondition, reader, size, obj);
		}
		finally
		{
			DB.closeConnection(con);
		}
	}

	public static int setClob(String strTable, String strField, String strCondition, String sData)
	{
		return ClobHelper.setClob(strTable, strField, strCondition, sData, null);
	}

	public static int setClobWithReader(String strTable, String strField, String strCondition, Reader reader, int size)
	{
		return ClobHelper.setClobWithReader(strTable, strField, strCondition, reader, size, null);
	}

	/**
	 * The data takes parameter 1, so placeholders in strCondition are bound from obj starting at
	 * index 2. With condition "ID = ?" and obj {7}, the reader is bound first and 7 second.
	 */
	private static int setDefaultDriverClobWithReader(Connection con, String strTable, String strField, String strCondition, Reader reader, int size, Object[] obj)
	{
		PreparedStatement ps = null;

		try
		{
			String strSQL = new StringBuilder("UPDATE ").append(strTable).append(" SET ").append(strField).append("=? WHERE ").append(strCondition).toString();

			DB.printSQL(strSQL, obj, ClobHelper.class);

			ps = con.prepareStatement(strSQL);

			if (reader == null)
			{
				ps.setCharacterStream(1, null, 0);
			}
			else
			{
				ps.setCharacterStream(1, reader, size);
			}

			DB.setFieldValue(ps, 2, obj);

			// Returns the number of rows updated; 0 means the condition matched nothing, and no
			// exception is raised for it.
			return ps.executeUpdate();
		}
		catch (SQLException ex)
		{
			throw new InnerException(ex);
		}
		finally
		{
			try
			{
				// A close failure is only logged, so the caller sees the update count or the
				// original exception.
				if (ps != null) ps.close();
			}
			catch (SQLException ex)
			{
				Log.error(ex);
			}
		}
	}

	/**
	 * Calls the private reader directly instead of going through getClobToWriter; the effect is
	 * the same.
	 */
	public static String getClob(Connection con, String strTable, String strField, String strCondition, Object[] obj)
	{
		StringWriter sw = new StringWriter();

		ClobHelper.getDefaultDriverClobToWriter(con, strTable, strField, strCondition, obj, sw);

		// A SQL NULL column leaves the writer empty, so the result is an empty string, not null.
		return new String(sw.getBuffer());
	}

	public static void getClobToWriter(Connection con, String strTable, String strField, String strCondition, Object[] obj, Writer writer)
	{
		ClobHelper.getDefaultDriverClobToWriter(con, strTable, strField, strCondition, obj, writer);
	}

	public static String getClob(Connection con, String strTable, String strField, String strCondition)
	{
		return ClobHelper.getClob(con, strTable, strField, strCondition, null);
	}

	public static void getClobToWriter(Connection con, String strTable, String strField, String strCondition, Writer writer)
	{
		ClobHelper.getClobToWriter(con, strTable, strField, strCondition, null, writer);
	}

	/**
	 * Opens its own connection and always closes it, even when the read throws.
	 */
	public static String getClob(String strTable, String strField, String strCondition, Object[] obj)
	{
		Connection con = null;

		try
		{
			con = DB.getConnection();

			return ClobHelper.getClob(con, strTable, strField, strCondition, obj);
		}
		finally
		{
			DB.closeConnection(con);
		}
	}

	public static void getClobToWriter(String strTable, String strField, String strCondition, Object[] obj, Writer writer)
	{
		Connection con = null;

		try
		{
			con = DB.getConnection();

			ClobHelper.getClobToWriter(con, strTable, strField, strCondition, obj, writer);
		}
		finally
		{
			DB.closeConnection(con);
		}
	}

	public static String getClob(String strTable, String strField, String strCondition)
	{
		return ClobHelper.getClob(strTable, strField, strCondition, null);
	}

	public static void getClobToWriter(String strTable, String strField, String strCondition, Writer writer)
	{
		ClobHelper.getClobToWriter(strTable, strField, strCondition, null, writer);
	}

	/**
	 * Only the first row the condition matches is read; extra rows are ignored, and no row at all
	 * raises InnerException.
	 */
	private static void getDefaultDriverClobToWriter(Connection con, String strTable, String strField, String strCondition, Object[] obj, Writer writer)
	{
		PreparedStatement ps = null;
		ResultSet rs = null;

		try
		{
			String strSQL = new StringBuilder("SELECT ").append(strField).append(" FROM ").append(strTable).append(" WHERE ").append(strCondition).toString();

			DB.printSQL(strSQL, obj, ClobHelper.class);

			ps = con.prepareStatement(strSQL);

			// The condition's placeholders start at index 1, since the SELECT binds no data
			// parameter.
			DB.setFieldValue(ps, 1, obj);

			rs = ps.executeQuery();

			if (rs.next())
			{
				// The column is fetched by the strField text as a label, so strField should be a
				// plain column name.
				Reader reader = rs.getCharacterStream(strField);

				// A null reader means the column holds SQL NULL, and the writer receives nothing.
				if (reader != null)
				{
					StreamHelper.toWriter(reader, writer);
				}
			}
			else
			{
				throw new InnerException("没有符合条件的记录");
			}
		}
		catch (SQLException ex)
		{
			throw new InnerException(ex);
		}
		finally
		{
			try
			{
				// The result set is closed before the statement that produced it.
				if (rs != null) rs.close();

				if (ps != null) ps.close();
			}
			catch (SQLException ex)
			{
				Log.error(ex);
			}
		}
	}
}
