/*
 * Turns HTML into plain text. Text nodes are gathered in document order, those whose direct parent
 * is a script or style tag are dropped, and each remaining node is trimmed and followed by one
 * space.
 */
package wfc.service.search;

import java.io.FileInputStream;
import java.io.IOException;

import org.htmlparser.Node;
import org.htmlparser.Parser;
import org.htmlparser.Tag;
import org.htmlparser.filters.NodeClassFilter;
import org.htmlparser.nodes.TextNode;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;

import wfc.service.exception.InnerException;
import wfc.service.util.StreamHelper;

/**
 * Html Parser
 */

public class HtmlParser extends IParser {

  public String parseFromContent(String content) {
    try {
      Parser parser = Parser.createParser(content, null);
      NodeList nl = parser.extractAllNodesThatMatch(new NodeClassFilter(TextNode.class));
      StringBuffer sb = new StringBuffer("");
      for (int i = 0; i < nl.size(); i++) {
        Node node = nl.elementAt(i);
        Node parent = node.getParent();
        // script 与 style 中的文本不取
        if (parent instanceof Tag) {
          String name = ((Tag) parent).getTagName();
          if ("SCRIPT".equals(name) || "STYLE".equals(name)) {
            continue;
          }
        }
        // Whitespace-only nodes still add a space, so "<p>a</p> <p>b</p>" yields "a  b " with two
        // spaces in the middle.
        sb.append(node.toPlainTextString().trim()).append(" ");
      }
      return new String(sb);
    } catch (ParserException ex) {
      throw new InnerException(ex);
    }
  }

  public String parseFromFile(String filename) {
    try {
      // The file is decoded with the platform default charset, like the raw fallback of FileDocument.
      FileInputStream is = new FileInputStream(filename);
      try {
        return parseFromContent(new String(StreamHelper.toByteArray(is)));
      } finally {
        is.close();
      }
    } catch (IOException ex) {
      throw new InnerException(ex);
    }
  }

}
