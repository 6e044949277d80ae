/*
 * Wraps a Lucene document built from one database column value and reads its stored fields back by
 * name. getDocument stores the table, column, row flag value and raw text as single untokenized
 * terms. It stores the text again under the content field, tokenized and optionally rewritten by
 * the parser.
 */
package wfc.service.search;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * 数据库文档。
 */
public class DBDocument
{
	private Document document;
	static String _table_name      = "table_name";
	static String _field_name      = "field_name";
	static String _flag_value      = "flag_value";
	static String _original_content = "original_content";
	/**
	 * Shared with ChineseSearcher, so queries look in the one field that is tokenized.
	 */
	static String _content         = ChineseSearcher._content;

	public DBDocument(Document document)
	{
		this.document = document;
	}
	
	public String getTableName()
	{
		return this.document.get(_table_name);
	}
	
	public String getFieldName()
	{
		return this.document.get(_field_name);
	}

	public String getFlagValue()
	{
		return this.document.get(_flag_value);
	}
	
	public String getOriginalContent()
	{
		return this.document.get(_original_content);
	}
	
	public String getContent()
	{
		return this.document.get(_content);
	}

	static Document getDocument(String tableName, String fieldName, String flagValue, String fieldValue, IParser parser)
	{
		Document doc = new Document();
		doc.add(new Field(_table_name, tableName, Field.Store.YES, Field.Index.UN_TOKENIZED));
		doc.add(new Field(_field_name, fieldName, Field.Store.YES, Field.Index.UN_TOKENIZED));
		doc.add(new Field(_flag_value, flagValue, Field.Store.YES, Field.Index.UN_TOKENIZED));
		// Stored as one whole term, so the raw value is kept but cannot be matched word by word.
		doc.add(new Field(_original_content, fieldValue, Field.Store.YES, Field.Index.UN_TOKENIZED));
		
		String content = fieldValue;
		if (parser != null)
		{
			// With a null parser, the content field holds the raw value unchanged.
			content = parser.parseFromContent(fieldValue);
		}
		
		doc.add(new Field(_content, content, Field.Store.YES, Field.Index.TOKENIZED));
		
		return doc;
	}
}
