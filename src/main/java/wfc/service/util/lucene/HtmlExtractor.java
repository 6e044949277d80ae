/*
 * Turns an HTML byte stream into plain text joined by spaces, leaving out text inside SCRIPT and
 * STYLE elements. The bytes are first decoded as UTF-8 only to find a meta charset, then decoded
 * again with that charset if it differs. htmlparser's flat node list is then walked in document
 * order.
 */
package wfc.service.util.lucene;

import java.io.InputStream;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.Tag;
import org.htmlparser.nodes.TextNode;
import org.htmlparser.util.NodeList;

import wfc.service.exception.InnerException;
import wfc.service.util.StreamHelper;

public class HtmlExtractor {
	/**
	 * Elements whose text is left out; the names are stored in upper case and matched against
	 * getTagName.
	 */
	private static final HashSet<String> tagNameSet = new HashSet<String>();

	static {
		tagNameSet.add("SCRIPT");// 去除script
		tagNameSet.add("STYLE");// 去除style
	}

	public String extract(InputStream stream) {
		try {
			byte[] by = StreamHelper.toByteArray(stream);
			String content = new String(by, "UTF-8");

			// 获取编码
			String pattern = "<meta .*?content=\".*?charset=(.*?)\"";
			// The lazy groups take the first charset value up to the closing quote:
			// content="text/html; charset=gbk" yields gbk. With no match, UTF-8 is kept.
			Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(content);
			String charset = "UTF-8";
			if (m.find()) {
				charset = m.group(1);
			}
			// The UTF-8 decoding is already in content, so only another charset needs a second
			// decoding. An unknown charset name throws here.
			if (!"UTF-8".equalsIgnoreCase(charset) && !"UTF8".equalsIgnoreCase(charset)) {
				content = new String(by, charset);
			}
			
			StringBuffer sb = new StringBuffer("");
			Parser parser = Parser.createParser(content, charset);
			boolean extract = true;
			// Accepting every node makes nl hold all tags and text nodes, nested ones included, in
			// order.
			NodeList nl = parser.extractAllNodesThatMatch(new NodeFilter() {
				public boolean accept(Node node) {
					return true;
				}
			});

			for (int i = 0; i < nl.size(); i++) {
				Node node = nl.elementAt(i);
				if (node instanceof Tag) {
					Tag tag = (Tag) node;
					// An opening SCRIPT or STYLE turns extraction off, and its end tag turns it
					// back on.
					if (tagNameSet.contains(tag.getTagName())) {
						// 如果标签需要去除
						extract = tag.isEndTag() ? true : false;// 标签结束时,可开始提取
					}
				} else if (node instanceof TextNode) {
					if (extract) {
						// 如果需要提取
						sb.append(node.toPlainTextString().trim() + " ");
					} else {
						// A skipped text node also turns extraction back on, so at most one text
						// node after an opening tag is dropped.
						extract = true;// 结束去除
					}
				}
			}
			return new String(sb);
		} catch (Exception ex) {
			throw new InnerException(ex);
		}
	}
}
