/*
 * Hands on every token of the wrapped stream unchanged and in the same order, ending with the same
 * null.
 */
package wfc.service.util.lucene;

import java.io.IOException;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.TokenFilter;
import org.apache.lucene.analysis.TokenStream;

/**
 * 过滤器
 * <br>
 * 目前不做停词处理
 */
public class ChineseFilter extends TokenFilter {

	public ChineseFilter(TokenStream in) {
		super(in);
	}

    @Override
	public final Token next() throws IOException {
		return input.next();
	}
}
