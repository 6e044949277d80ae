/*
 * Builds the analyzer chain by wrapping a ChineseTokenizer in a ChineseFilter. The result splits
 * text into ASCII words, single CJK ideographs and overlapping ideograph pairs. main runs the
 * chain over the sample text below and prints each token with a running number.
 */
package wfc.service.util.lucene;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenStream;

/**
 * 中文分词器(不完全实现)<br>
 * Analyzer类是个抽象类，其中有一个抽象方法需要子类来实现
 */
public class ChineseAnalyzer extends Analyzer {

	/**
	 * 词汇切分实现方法
	 *   String fieldName, 字段名
	 *   Reader reader 阅读器，封装了文章内容
	 */
	public TokenStream tokenStream(String fieldName, Reader reader) {
		// 使用自定义的词法分析器，把文章内容全部转换为小写
		TokenStream stream = new ChineseTokenizer(reader);
		// 使用过滤器(目前不做停词处理)
		stream = new ChineseFilter(stream);
		return stream;
	}

	public static void main(String[] args) {
		ChineseAnalyzer analyzer = new ChineseAnalyzer();
		// tokenStream never reads the field name, so an empty one gives the same tokens as any
		// other.
		TokenStream stream = analyzer.tokenStream("", new StringReader(text));
		Token t;
		int i = 1;
		try {
			// next() returns null once the reader is used up, which is what ends this loop.
			while ((t = stream.next()) != null) {
				// Only the first termLength characters of termBuffer belong to the term, so the
				// buffer is cut to that length.
				System.out.println(i + "." + new String(t.termBuffer(), 0, t.termLength()));
				i++;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	// 用于测试TokenStream(分词效果)
	private static String text = "1.11 Java和因特网\n" +
		"既然Java不过另一种类型的程序设计语言, 大家可能会奇怪它为什么值得如此重视, " +
		"为什么还有这么多的人认为它是计算机程序设计的一个里程碑呢？" +
		"如果您来自一个传统的程序设计背景, 那么答案在刚开始的时候并不是很明显。" +
		"Java除了可解决传统的程序设计问题以外, 还能解决World Wide Web（万维网）上的编程问题。" +
		"\n1.11.1 什么是Web？\nWeb这个词刚开始显得有些泛泛, 似乎“冲浪”、“网上存在”以及“主页”等等都和它拉上了一些关系。" +
		"甚至还有一种“Internet综合症”的说法, 对许多人狂热的上网行为提出了质疑。" +
		"我们在这里有必要作一些深入的探讨, " +
		"但在这之前, 必须理解客户机／服务器系统的概念, 这是充斥着许多令人迷惑的问题的又一个计算领域。";
}
