/*
 * Reads input one character at a time and emits three kinds of token: runs of ASCII letters and
 * digits as one word, each CJK ideograph alone, and each pair of adjacent ideographs. Any other
 * character ends a run and is dropped. The type field records which kind of run is open, and temp
 * holds that run's text. When one step produces two tokens, the second waits in tempToken for the
 * next call.
 */
package wfc.service.util.lucene;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import org.apache.lucene.analysis.Token;
import org.apache.lucene.analysis.Tokenizer;

/**
 * 中文分词器
 * <p>
 *   本文实现两种分词：<br>
 *   <li>1.单字分词<br>
 *   <li>2.双字分词
 */
public class ChineseTokenizer extends Tokenizer {
    /**
     * Kind of run now open: none, ASCII letters and digits, or ideographs.
     */
    private final static int TYPE_UNKNOWN = 0;
    private final static int TYPE_LETTER = 1;
    private final static int TYPE_HZ = 2;

    private int type = TYPE_UNKNOWN;

    /**
     * Second token from a step that yielded two; it is returned on the next call before any more
     * input is read.
     */
    private Token tempToken = null;

    /**
     * Text of the open run; inside an ideograph run it holds only the last ideograph, which
     * becomes the first half of the next pair.
     */
    private StringBuffer temp = new StringBuffer("");

    /**
     * Set when read() returns -1, so later calls return null without reading again.
     */
    private boolean finish = false;

    public ChineseTokenizer(Reader in) {
        super(new BufferedReader(in));
    }

    @Override
    public final Token next() throws IOException {
        if (tempToken != null) {
            final Token token = tempToken;
            tempToken = null;
            return token;
        }
        if (finish) {
            return null;
        }
        while (true) {
            final int intval = input.read();
            if (intval < 0) {
                finish = true;
            }
            final char ic = (char) intval;
            final char c = Character.toLowerCase(ic);
            final Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
            // Only A-Z, a-z and 0-9 match here; full-width letters and other scripts fall through
            // to the last branch.
            if ((Character.isLetter(c) || Character.isDigit(c))
                    && Character.UnicodeBlock.BASIC_LATIN == ub) {
                if (type == TYPE_HZ) {
                    // temp still holds the previous ideograph; without this reset, that ideograph
                    // would prefix the word.
                    temp = new StringBuffer("");
                }
                type = TYPE_LETTER;
                temp.append(c);
            } else if (Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS == ub) {
                if (type == TYPE_UNKNOWN) {
                    type = TYPE_HZ;
                    temp.append(c);
                    // First ideograph of a run: there is nothing yet to pair it with.
                    return new Token(String.valueOf(c), 0, 1);
                } else if (type == TYPE_LETTER) {
                    type = TYPE_HZ;
                    final String str = new String(temp);
                    temp = new StringBuffer("");
                    temp.append(c);
                    // A word and an ideograph end in the same step, so the ideograph is queued for
                    // the next call.
                    tempToken = new Token(String.valueOf(c), 0, 1);
                    return new Token(str, 0, str.length());
                } else if (type == TYPE_HZ) {
                    type = TYPE_HZ;
                    temp.append(c);
                    final String str = new String(temp);
                    temp = new StringBuffer("");
                    temp.append(c);
                    tempToken = new Token(String.valueOf(c), 0, 1);
                    return new Token(str, 0, str.length());
                }
            } else {
                if (type == TYPE_UNKNOWN) {
                    type = TYPE_UNKNOWN;
                } else if (type == TYPE_LETTER) {
                    type = TYPE_UNKNOWN;
                    final String str = new String(temp);
                    temp = new StringBuffer("");
                    return new Token(str, 0, str.length());
                } else if (type == TYPE_HZ) {
                    type = TYPE_UNKNOWN;
                    temp = new StringBuffer("");
                }
            }
            if (finish) {
                return null;
            }
        }
    }
}
