/*
 * Lucene analyzer that passes text from any field, whatever its name, through ChineseTokenizer and
 * then ChineseFilter. main runs it over built-in sample text and prints each resulting token's
 * text on its own line.
 */
package wfc.service.search;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;

/**
 * 中文分析器；继承自 Analyzer。
 */
public class ChineseAnalyzer extends Analyzer
{
	/**
	 * 构建一个封装 (wrapping) ChineseTokenizer 的 ChineseFilter。
	 */
	public TokenStream tokenStream(String fieldName, Reader reader)
	{
		TokenStream result = new ChineseTokenizer(reader); 
		result = new ChineseFilter(result);
		return result;
	}

	/**
	 * Sample input mixing Chinese, English words, numbers such as 1.11, fullwidth punctuation and
	 * curly quotes, so main goes through the word, digit, ideograph and separator paths.
	 */
	private static String text = "1.11 Java和因特网\n" +
	"既然Java不过另一种类型的程序设计语言, " +
	"大家可能会奇怪它为什么值得如此重视, 为什么还有这么多的人认为它是计算机程序设计的一个里程碑呢？如果您来自一个传统的程序设计背景, " +
	"那么答案在刚开始的时候并不是很明显。Java除了可解决传统的程序设计问题以外, " +
	"还能解决World Wide Web（万维网）上的编程问题。\n" +
	"1.11.1 什么是Web？\n" +
	"Web这个词刚开始显得有些泛泛, " +
	"似乎“冲浪”、“网上存在”以及“主页”等等都和它拉上了一些关系。" +
	"甚至还有一种“Internet综合症”的说法, " +
	"对许多人狂热的上网行为提出了质疑。" +
	"我们在这里有必要作一些深入的探讨, " +
	"但在这之前, " +
	"必须理解客户机／服务器系统的概念, " +
	"这是充斥着许多令人迷惑的问题的又一个计算领域。";

	public static void main(String[] args)
	{
		ChineseAnalyzer analyzer = new ChineseAnalyzer();
		TokenStream tokenStream = analyzer.tokenStream("", new StringReader(text));
		try
		{
			Token token;
			// A null token marks the end of the stream.
			while ((token = tokenStream.next()) != null)
			{
				System.out.println(token.termText());
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}
}
