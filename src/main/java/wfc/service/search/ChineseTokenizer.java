/*
 * Splits lowercased text into tokens, one per next() call, keeping unfinished state in the left*
 * fields between calls. Runs of ASCII letters and underscores become word tokens; digits, '+' and
 * '#' make a digit token that may start with letters, as in "abc123". CJK ideographs come out as
 * single characters and overlapping pairs: "中文字" yields 中, 中文, 文, 文字, 字. Other ASCII characters
 * and halfwidth/fullwidth forms end a token.
 */
package wfc.service.search;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.Tokenizer;

/**
 * 中文分词实现类；继承自 Tokenizer。
 */
public final class ChineseTokenizer extends Tokenizer
{

	// 等待一个词语的状态
	private static int WAIT_TOKEN = 0;

	// 正在寻找的状态
	private static int TOKENING = 1;
	
	// 默认类型，须与英文单词类型不同
	private static String DEFAULT = "default";
	
	// 英文单词类型
	private static String ENG_WORD = "word";
	
	// 数字类型
	private static String DIGIT = "digit";
	
	// 汉字类型
	private static String HZ_WORD = "double";
	
	// 下一次待返回的单个汉字 token
	private String leftToken = null;
	
	// 当前的缓存字符串
	private String leftStr = "";
	
	// 上一个的类型
	private String leftType = DEFAULT;
	
	// 当前的状态
	private int leftStatus = WAIT_TOKEN;
	
	/**
	 * Wrapping the input in a buffer means the one-character reads in next() go through it.
	 */
	public ChineseTokenizer(Reader in)
	{
		super(new BufferedReader(in));
	}
	
	/**
	 * 利用 Unicode 解析拆分词语
	 */
	public final Token next() throws IOException
	{
		// 如果字符串中断在汉字字符的位置，跳出来并返回其 token
		if (this.leftToken != null)
		{
			// Second half of a CJK step: the character that ended the previous pair is emitted
			// alone, while leftStr still holds it to start the next pair.
			Token token = new Token(this.leftToken, 0, this.leftToken.length(), this.leftType);
			this.leftToken = null;
			return token;
		}
		
		StringBuffer sb = new StringBuffer(this.leftStr);
		
		// 初始上一次中断的状态
		int status = this.leftStatus;
		String type = this.leftType;

		while (true)
		{
			int tmp;
			// At end of input, a pending word or digit run is returned with the state reset. A
			// pending ideograph was already emitted, so null ends the stream.
			if ((tmp = input.read()) < 0)
			{
				// 输入结束时先返回正在收集的英文或数字词
				if (type != HZ_WORD && sb.length() > 0)
				{
					this.leftStr = "";
					this.leftType = DEFAULT;
					this.leftStatus = WAIT_TOKEN;
					break;
				}
				return null;
			}

			// Lowercasing comes before classification, so "ABC" and "abc" give the same token.
			char c = Character.toLowerCase((char)tmp);
			
			// Characters outside the three handled blocks, such as '。', match no branch and are
			// skipped without ending the current token, so "中。文" still yields the pair 中文.
			Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
			if (unicodeBlock == Character.UnicodeBlock.BASIC_LATIN)
			{
				// 处理英文范围的内容
				// A-Za-z 及下划线
				if (Character.isLetter(c) || c == '_')
				{
					// 如果是中断后的首个字符
					if (status == WAIT_TOKEN)
					{
						sb.append(c);
						type = ENG_WORD;
						status = TOKENING;
						continue;
					}
					else
					{
						if (type == ENG_WORD)
						{
							sb.append(c);
							continue;
						}
						else if (type == DIGIT)
						{
							// A letter after a digit run closes that run. The digit token is
							// returned and the letter is carried in leftStr to start a word, so
							// "123abc" gives "123" and then "abc".
							this.leftStr = String.valueOf(c);
							this.leftType = ENG_WORD;
							this.leftStatus = TOKENING;
							break;
						}
						else
						{
							sb = new StringBuffer(String.valueOf(c));
							type = ENG_WORD;
							continue;
						}
					}
				}
				// 处理数字
				else if (Character.isDigit(c) || c == '+' || c == '#')
				{
					if (status == WAIT_TOKEN)
					{
						sb.append(c);
						type = DIGIT;
						status = TOKENING;
						continue;
					}
					else
					{
						// Digits after letters join the same token, which then takes the DIGIT
						// type.
						if (type == ENG_WORD || type == DIGIT)
						{
							sb.append(c);
							type = DIGIT;
							continue;
						}
						else
						{
							sb = new StringBuffer(String.valueOf(c));
							type = DIGIT;
							continue;
						}
					}
				}
				else
				{
					// type is compared by reference; DEFAULT is a separate literal, so a separator
					// while waiting for a token is skipped below.
					if (type == ENG_WORD || type == DIGIT)
					{
						this.leftStr = "";
						this.leftType = DEFAULT;
						this.leftStatus = WAIT_TOKEN;
						break;
					}
					else
					{
						sb = new StringBuffer("");
						type = DEFAULT;
						status = WAIT_TOKEN;
						continue;
					}
				}
			}
			// 处理汉字范围的内容
			else if (unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
			{
				// 如果是中断后的首个字符
				if (status == WAIT_TOKEN)
				{
					sb.append(c);
					type = HZ_WORD;
					status = TOKENING;
					
					// The first ideograph after a break is emitted alone and kept in leftStr, so
					// the next ideograph can pair with it.
					this.leftStr = String.valueOf(c);
					this.leftType = HZ_WORD;
					this.leftStatus = TOKENING;
					
					break;
				}
				else
				{
					// A CJK character after a word or digit run ends that run. sb is returned
					// unchanged and the character is queued in leftToken, so "java和" gives "java"
					// and then "和".
					if (type == HZ_WORD)
					{
						sb.append(c);
					}
					
					this.leftToken = String.valueOf(c);
					this.leftStr = String.valueOf(c);
					this.leftType = HZ_WORD;
					this.leftStatus = TOKENING;
					
					break;
				}
			}
			else if (unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)
			{
				// Halfwidth and fullwidth forms, such as the fullwidth comma, act as separators in
				// the same way as ASCII punctuation.
				if (type == ENG_WORD || type == DIGIT)
				{
					this.leftStr = "";
					this.leftType = DEFAULT;
					this.leftStatus = WAIT_TOKEN;
					break;
				}
				else
				{
					sb = new StringBuffer("");
					type = DEFAULT;
					status = WAIT_TOKEN;
					continue;
				}
			}
		}
		
		// Offsets are 0 and the token length, not positions in the source text.
		return new Token(sb.toString(), 0, sb.length(), type);
	}
}
