/*
 * Runs Lucene queries against an index directory and, from the command line, prints how many
 * documents match each query typed on standard input. Queries are parsed with ChineseAnalyzer
 * against the content field, the same analyzer and field used when DBIndexer writes, so query text
 * is split like indexed text.
 */
package wfc.service.search;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;

import wfc.service.app.CommandParser;
import wfc.service.exception.InnerException;

/**
 * 查询索引
 */
public class ChineseSearcher
{
	/**
	 * DBDocument also uses this as the name of its tokenized field; changing it moves both the
	 * indexed text and where queries look.
	 */
	static String _content = "content";

	/**
	 * Opens a new searcher on each call; bad query syntax and I/O failures come back as
	 * InnerException, which callers need not declare.
	 */
	public static Hits search(String indexPath, String queryString)
	{
		try
		{
			Searcher searcher = new IndexSearcher(indexPath);
			Analyzer analyzer = new ChineseAnalyzer();
			Query query = new QueryParser(_content, analyzer).parse(queryString);

			return searcher.search(query);
		}
		catch (ParseException ex)
		{
			throw new InnerException(ex);
		}
		catch (IOException ex)
		{
			throw new InnerException(ex);
		}
	}

	/**
	 * 程式入口
	 */
	public static void main(String[] args)
	{
		System.out.println("USAGE: ChineseSearcher [-index <index_path>]");
		System.out.println();

		CommandParser parser = new CommandParser(args);

		String indexPath = parser.getParameter("index");
		if (indexPath == null)
		{
			// Without -index the path is relative to the working directory, as the printed
			// absolute path shows.
			indexPath = "index";
		}

		System.out.println(
			new StringBuffer()
				.append("Index path is: ")
				.append(new File(indexPath).getAbsolutePath())
				.toString()
		);
		System.out.println();

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

		while (true)
		{
			System.out.println("Press ENTER key without any input to quit");

			System.out.print("Query: ");
			String query = null;
			try
			{
				query = in.readLine();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
				System.exit(1);
			}
			
			// 输入结束 (EOF) 或空行时退出
			if (query == null || query.length() == 0)
			{
				break;
			}
			
			Hits hits = search(indexPath, query);

			System.out.println(
				new StringBuffer()
					.append(hits.length())
					.append(" total matching document(s)")
					.toString()
			);
		}
	}
}
