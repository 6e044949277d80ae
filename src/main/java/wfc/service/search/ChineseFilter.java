/*
 * Lucene token filter that passes each token of the wrapped stream through unchanged, including
 * the null that ends the stream; it removes no stop words.
 */
package wfc.service.search;

import java.io.IOException;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;

/**
 * 中文过滤器；继承自 TokenFilter。
 * <p>
 * 目前不做停词处理
 */
public final class ChineseFilter extends TokenFilter
{
	public ChineseFilter(TokenStream in)
	{
		super(in);
	}

	/**
	 * 原样返回 ChineseTokenizer 的每个 token
	 */
	public final Token next() throws IOException
	{
		return input.next();
	}
}
