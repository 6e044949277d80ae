/*
 * Gets the text of an Excel 97-2003 workbook, given either as a file path or as a string of its
 * raw bytes, by passing a stream to ExcelExtractor.
 */
package wfc.service.search;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import wfc.service.exception.InnerException;
import wfc.service.util.lucene.ExcelExtractor;

/**
 * Excel Parser
 */

public class ExcelParser extends IParser {

  public String parseFromContent(String content) {
    // The string holds the workbook bytes one per char (ISO-8859-1), as for WordParser.
    InputStream stream = new ByteArrayInputStream(content.getBytes(StandardCharsets.ISO_8859_1));
    return parse(stream);
  }

  public String parseFromFile(String filename) {
    try {
      InputStream stream = new FileInputStream(filename);
      try {
        return parse(stream);
      } finally {
        // Closed in finally so the file is released even when extraction throws; open and close
        // failures become InnerException.
        stream.close();
      }
    } catch (IOException ex) {
      throw new InnerException(ex);
    }
  }

  /**
   * 取出各工作表中单元格的文本
   */
  private String parse(InputStream stream) {
    return new ExcelExtractor().extract(stream);
  }

}
