/*
 * Indexes one text column of a database table into a Lucene index, and removes entries again.
 * index picks appendIndex when an index already exists at the path and createIndex otherwise. Both
 * open an IndexWriter with ChineseAnalyzer and hand it to internalIndex, which adds one DBDocument
 * per selected row; they then optimize and close the writer. Each row is identified by a flag
 * value made of the table name and its key values joined by '|'. cleanIndex rebuilds those values
 * from a query and deletes the documents for the rows it returns.
 */
package wfc.service.search;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;

import wfc.service.database.DB;
import wfc.service.exception.InnerException;
import wfc.service.log.Log;
import wfc.service.util.StreamHelper;

/**
 * 添加索引
 */
public class DBIndexer
{
	/**
	 * condition is raw SQL placed after "where"; null or empty means every row of the table.
	 */
	public static void index(String indexPath, String tableName, String[] pkField, String fieldName, String condition, boolean isBlob, IParser parser)
	{
		if (IndexReader.indexExists(indexPath))
		{
			appendIndex(indexPath, tableName, pkField, fieldName, condition, isBlob, parser);
		}
		else
		{
			createIndex(indexPath, tableName, pkField, fieldName, condition, isBlob, parser);
		}
	}

	/**
	 * 创建索引
	 */
	public static void createIndex(String indexPath, String tableName, String[] pkField, String fieldName, String condition, boolean isBlob, IParser parser)
	{
		IndexWriter writer = null;
		try
		{
			Date startDate = new Date();

			// 设置索引的存储地址，true为覆盖之前的索引
			writer = new IndexWriter(indexPath, new ChineseAnalyzer(), true);

			// Rows that fail one by one are logged and skipped inside internalIndex, so this call
			// fails only when the query itself or the cursor raises SQLException, which arrives
			// wrapped as InnerException.
			internalIndex(null, writer, tableName, pkField, fieldName, condition, isBlob, parser);
			
			// 优化索引
			writer.optimize();

			Date endDate = new Date();

			// The elapsed milliseconds cover the query, the document adds and optimize, but not
			// closing the writer.
			Log.info(new StringBuffer().append("共耗时 ").append(endDate.getTime()-startDate.getTime()).append(" 毫秒").toString());
		}
		catch (IOException ex)
		{
			throw new InnerException(ex);
		}
		finally
		{
			try
			{
				if (writer != null)
				{
					// Runs in finally, so the writer is closed even after a failure; an
					// IOException from close is thrown in place of any earlier exception.
					writer.close();
				}
			}
			catch (IOException ex)
			{
				throw new InnerException(ex);
			}
		}
	}

	public static void appendIndex(String indexPath, String tableName, String[] pkField, String fieldName, String condition, boolean isBlob, IParser parser)
	{
		IndexReader reader = null;
		IndexWriter writer = null;
		try
		{
			Date startDate = new Date();
			
			reader = IndexReader.open(indexPath);

			// 设置索引的存储地址，false为在原有基础增加新的索引
			writer = new IndexWriter(indexPath, new ChineseAnalyzer(), false);

			// Every selected row is added as a new document. Documents already in the index with
			// the same flag value are left in place; cleanIndex removes them by flag value.
			internalIndex(reader, writer, tableName, pkField, fieldName, condition, isBlob, parser);
			
			// 优化索引
			writer.optimize();
			
			Date endDate = new Date();

			Log.info(new StringBuffer().append("共耗时 ").append(endDate.getTime()-startDate.getTime()).append(" 毫秒").toString());
		}
		catch (IOException ex)
		{
			throw new InnerException(ex);
		}
		finally
		{
			try
			{
				if (reader != null)
				{
					reader.close();
				}
				if (writer != null)
				{
					writer.close();
				}
			}
			catch (IOException ex)
			{
				throw new InnerException(ex);
			}
		}
	}
	
	/**
	 * 清理索引
	 */
	public static void cleanIndex(String indexPath, String tableName, String[] pkField, String condition)
	{
		Connection con = null;
		PreparedStatement ps = null;

		IndexReader reader = null;
		
		try
		{
			Date startDate = new Date();
			
			reader = IndexReader.open(indexPath);
			
			con = DB.getConnection();
		
			// Builds "select k1,k2 from table", plus a where clause when given; for example, keys
			// {"id","ver"} on table doc give "select id,ver from doc".
			StringBuffer sbuf = new StringBuffer("select ");
			for (int i=0; i<pkField.length; i++)
			{
				if (i > 0)
				{
					sbuf.append(",");
				}
				sbuf.append(pkField[i]);
			}
			sbuf.append(
				new StringBuffer()
					.append(" from ")
					.append(tableName).toString()
			);
			if (condition != null && !condition.equals(""))
			{
				sbuf.append(
					new StringBuffer()
						.append(" where ")
						.append(condition)
						.toString()
				);
			}
			
			ps = con.prepareStatement(new String(sbuf));

			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				try
				{
					// Must match the format internalIndex writes, or nothing is found. For
					// example, table doc with keys 7 and null gives "doc|7|null", because
					// getObject values are appended as text.
					StringBuffer flagValueSB = new StringBuffer(tableName);
					for (int i=0; i<pkField.length; i++)
					{
						flagValueSB.append(
							new StringBuffer()
								.append("|")
								.append(rs.getObject(pkField[i]))
								.toString()
						);
					}
					
					String flagValue = new String(flagValueSB);
					Term term = new Term(DBDocument._flag_value, flagValue);
					// termDocs only tests whether a match exists; deleteDocuments then marks every
					// document holding that exact term as deleted, duplicates included.
					TermDocs termDocs = reader.termDocs(term);
					if (termDocs.next())
					{
						reader.deleteDocuments(term);
						
						Log.info(new StringBuffer().append("索引已删除 ").append(flagValue).toString());
					}
				}
				catch (Exception ex)
				{
					// A failure on one row is logged as a warning, and the loop goes on with the
					// next row.
					Log.warn(ex);
				}
			}
			
			Date endDate = new Date();
			
			Log.info(new StringBuffer().append("共耗时 ").append(endDate.getTime()-startDate.getTime()).append(" 毫秒").toString());
		}
		catch (IOException ex)
		{
			throw new InnerException(ex);
		}
		catch (SQLException ex)
		{
			throw new InnerException(ex);
		}
		finally
		{
			try
			{
				if (reader != null)
				{
					// Deletions made through the reader are written to the index when it is closed
					// here.
					reader.close();
				}
			}
			catch (IOException ex)
			{
				throw new InnerException(ex);
			}
			
			try
			{
				if (ps != null)
				{
					ps.close();
				}
			}
			catch (SQLException ex)
			{
				throw new InnerException(ex);
			}
			
			DB.closeConnection(con);
		}
	}

	private static void internalIndex(IndexReader reader, IndexWriter writer, String tableName, String[] pkField, String fieldName, String condition, boolean isBlob, IParser parser)
	{
		Connection con = null;
		PreparedStatement ps = null;

		try
		{
			con = DB.getConnection();
		
			// Each key column is followed by a comma, then the text column. For example, keys
			// {id}, field body and table doc give "select id,body from doc".
			StringBuffer sbuf = new StringBuffer("select ");
			for (int i=0; i<pkField.length; i++)
			{
				sbuf.append(
					new StringBuffer()
						.append(pkField[i])
						.append(",").toString()
				);
			}
			sbuf.append(
				new StringBuffer()
					.append(fieldName)
					.append(" from ")
					.append(tableName).toString()
			);
			if (condition != null && !condition.equals(""))
			{
				sbuf.append(
					new StringBuffer()
						.append(" where ")
						.append(condition)
						.toString()
				);
			}
			
			ps = con.prepareStatement(new String(sbuf));

			ResultSet rs = ps.executeQuery();
			while (rs.next())
			{
				try
				{
					// The flag value is the table name, then '|' and each key value in pkField
					// order, for example "doc|7"; cleanIndex rebuilds the same string to find this
					// document.
					StringBuffer flagValueSB = new StringBuffer(tableName);
					for (int i=0; i<pkField.length; i++)
					{
						flagValueSB.append(
							new StringBuffer()
								.append("|").append(rs.getObject(pkField[i]))
								.toString()
						);
					}
					
					String flagValue = new String(flagValueSB);
					String fieldValue = null;
					if (isBlob)
					{
						// Blob bytes are decoded with the platform default charset. A null blob
						// skips the row without adding a document.
						InputStream is = rs.getBinaryStream(fieldName);
						if (is == null)
						{
							continue;
						}
						
						byte[] by = StreamHelper.toByteArray(is);
						fieldValue = new String(by);
					}
					else
					{
						fieldValue = rs.getString(fieldName);
					}
					
					// The writer tokenizes the content field with the ChineseAnalyzer it was
					// opened with.
					writer.addDocument(DBDocument.getDocument(tableName, fieldName, flagValue, fieldValue, parser));
						
					Log.info(new StringBuffer().append("索引已创建 ").append(flagValue).toString());
				}
				catch (Exception ex)
				{
					// Any exception on one row, including a writer I/O failure, is logged and the
					// loop moves on. Only SQLException from the query or from rs.next() escapes as
					// InnerException.
					Log.warn(ex);
				}
			}
			
			// Reached only after a full pass; on failure, closing the statement in finally also
			// releases its result set.
			rs.close();
		}
		catch (SQLException ex)
		{
			throw new InnerException(ex);
		}
		finally
		{
			try
			{
				if (ps != null)
				{
					ps.close();
				}
			}
			catch (SQLException ex)
			{
				throw new InnerException(ex);
			}
			
			DB.closeConnection(con);
		}
	}
}
