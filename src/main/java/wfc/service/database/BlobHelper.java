/*
 * Writes and reads one binary column through UPDATE and SELECT statements built from caller text
 * for the table, field and condition, with optional obj values bound to the condition's
 * placeholders. Every setter overload funnels into setDefaultDriverBlobWithStream and every getter
 * into getDefaultDriverBlobToStream: byte arrays become streams, missing obj becomes null, and
 * overloads without a connection open one from DB and close it in finally. Both workers log the
 * SQL through DB.printSQL, wrap SQLException in InnerException and close their JDBC objects in
 * finally.
 */
package wfc.service.database;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import wfc.service.exception.InnerException;
import wfc.service.log.Log;
import wfc.service.util.StreamHelper;

public class BlobHelper
{
	// Blob ---------------------------------------------------------------------------------------------------------------

	public static int setBlob(Connection con, String strTable, String strField, String strCondition, byte[] bData, Object[] obj)
	{
		// A null array is passed on as a null stream of length 0 rather than an empty stream.
		if (bData != null)
		{
			InputStream is = new ByteArrayInputStream(bData);

			// The array length becomes the stream length given to the driver.
			return BlobHelper.setBlobWithStream(con, strTable, strField, strCondition, is, bData.length, obj);
		}
		else
		{
			return BlobHelper.setBlobWithStream(con, strTable, strField, strCondition, null, 0, obj);
		}
	}

	public static int setBlobWithStream(Connection con, String strTable, String strField, String strCondition, InputStream is, int size, Object[] obj)
	{
		return BlobHelper.setDefaultDriverBlobWithStream(con, strTable, strField, strCondition, is, size, obj);
	}

	public static int setBlob(Connection con, String strTable, String strField, String strCondition, byte[] bData)
	{
		return BlobHelper.setBlob(con, strTable, strField, strCondition, bData, null);
	}

	public static int setBlobWithStream(Connection con, String strTable, String strField, String strCondition, InputStream is, int size)
	{
		return BlobHelper.setBlobWithStream(con, strTable, strField, strCondition, is, size, null);
	}

	public static int setBlob(String strTable, String strField, String strCondition, byte[] bData, Object[] obj)
	{
		Connection con = null;

		try
		{
			con = DB.getConnection();

			return BlobHelper.setBlob(con, strTable, strField, strCondition, bData, obj);
		}
		finally
		{
			DB.closeConnection(con);
		}
	}

	public static int setBlobWithStream(String strTable, String strField, String strCondition, InputStream is, int size, Object[] obj)
	{
		Connection con = null;

		try
		{
			con = DB.getConnection();

			return BlobHelper.setBlobWithStream(con, strTable, strField, strCondition, is, size, obj);
		}
		finally
		{
			DB.closeConnection(con);
		}
	}

	public static int setBlob(String strTable, String strField, String strCondition, byte[] bData)
	{
		return BlobHelper.setBlob(strTable, strField, strCondition, bData, null);
	}

	public static int setBlobWithStream(String strTable, String strField, String strCondition, InputStream is, int size)
	{
		return BlobHelper.setBlobWithStream(strTable, strField, strCondition, is, size, null);
	}

	/**
	 * strCondition is inserted verbatim, so its placeholders are bound from obj starting at index
	 * 2, because index 1 is the data. With condition "ID = ?" and obj {5}, the statement is UPDATE
	 * t SET f=? WHERE ID = ?, binding the stream first and 5 second.
	 */
	private static int setDefaultDriverBlobWithStream(Connection con, String strTable, String strField, String strCondition, InputStream is, int size, Object[] obj)
	{
		PreparedStatement ps = null;

		try
		{
			String strSQL = new StringBuilder("UPDATE ").append(strTable).append(" SET ").append(strField).append("=? WHERE ").append(strCondition).toString();

			DB.printSQL(strSQL, obj, BlobHelper.class);

			ps = con.prepareStatement(strSQL);

			if (is == null)
			{
				ps.setBinaryStream(1, null, 0);
			}
			else
			{
				ps.setBinaryStream(1, is, size);
			}

			DB.setFieldValue(ps, 2, obj);

			// Returns the number of rows updated; a condition that matches nothing returns 0
			// instead of throwing, unlike the read path.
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
				// A failure while closing is only logged, so the update count or the exception
				// from the try block is what reaches the caller.
				if (ps != null) ps.close();
			}
			catch (SQLException ex)
			{
				Log.error(ex);
			}
		}
	}

	/**
	 * Collects the whole value in memory; a SQL NULL column leaves the buffer untouched and yields
	 * an empty array, not null.
	 */
	public static byte[] getBlob(Connection con, String strTable, String strField, String strCondition, Object[] obj)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		BlobHelper.getBlobToStream(con, strTable, strField, strCondition, obj, baos);

		return baos.toByteArray();
	}

	public static void getBlobToStream(Connection con, String strTable, String strField, String strCondition, Object[] obj, OutputStream os)
	{
		BlobHelper.getDefaultDriverBlobToStream(con, strTable, strField, strCondition, obj, os);
	}

	public static byte[] getBlob(Connection con, String strTable, String strField, String strCondition)
	{
		return BlobHelper.getBlob(con, strTable, strField, strCondition, null);
	}

	public static void getBlobToStream(Connection con, String strTable, String strField, String strCondition, OutputStream os)
	{
		BlobHelper.getBlobToStream(con, strTable, strField, strCondition, null, os);
	}

	/**
	 * Opens its own connection and always closes it, even when the read throws.
	 */
	public static byte[] getBlob(String strTable, String strField, String strCondition, Object[] obj)
	{
		Connection con = null;

		try
		{
			con = DB.getConnection();

			return BlobHelper.getBlob(con, strTable, strField, strCondition, obj);
		}
		finally
		{
			DB.closeConnection(con);
		}
	}

	public static void getBlobToStream(String strTable, String strField, String strCondition, Object[] obj, OutputStream os)
	{
		Connection con = null;

		try
		{
			con = DB.getConnection();

			BlobHelper.getBlobToStream(con, strTable, strField, strCondition, obj, os);
		}
		finally
		{
			DB.closeConnection(con);
		}
	}

	public static byte[] getBlob(String strTable, String strField, String strCondition)
	{
		return BlobHelper.getBlob(strTable, strField, strCondition, null);
	}

	public static void getBlobToStream(String strTable, String strField, String strCondition, OutputStream os)
	{
		BlobHelper.getBlobToStream(strTable, strField, strCondition, null, os);
	}

	/**
	 * Reads only the first row the condition matches; extra rows are ignored, and no row at all
	 * raises InnerException.
	 */
	private static void getDefaultDriverBlobToStream(Connection con, String strTable, String strField, String strCondition, Object[] obj, OutputStream os)
	{
		PreparedStatement ps = null;
		ResultSet rs = null;

		try
		{
			String strSQL = new StringBuilder("SELECT ").append(strField).append(" FROM ").append(strTable).append(" WHERE ").append(strCondition).toString();

			DB.printSQL(strSQL, obj, BlobHelper.class);

			ps = con.prepareStatement(strSQL);

			// Here the condition's placeholders start at index 1, since the SELECT has no data
			// parameter.
			DB.setFieldValue(ps, 1, obj);

			rs = ps.executeQuery();

			if (rs.next())
			{
				// The column is fetched by the strField text as a label, so strField should be a
				// plain column name rather than an expression.
				InputStream is = rs.getBinaryStream(strField);

				// A null stream means the column holds SQL NULL; nothing is written to os in that
				// case.
				if (is != null)
				{
					StreamHelper.toOutputStream(is, os);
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
				// The result set is closed before its statement.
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
