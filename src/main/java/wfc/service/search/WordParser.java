/*
 * Extracts text from Word files by opening the input as a POIFS container and walking its entries
 * recursively. The text of every stream named "WordDocument" is decoded and appended to one
 * buffer. Both public entry points feed an InputStream into parse, which drives the recursion and
 * returns the collected text.
 */
package wfc.service.search;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.Entry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.util.StringUtil;

import wfc.service.exception.InnerException;
import wfc.service.util.StreamHelper;

/**
 * Word Parser
 */

public class WordParser extends IParser {

  public String parseFromContent(String content) {
    // The string holds the document bytes one per char (ISO-8859-1); they are turned back into the
    // same bytes before POIFS reads them.
    InputStream stream = new ByteArrayInputStream(content.getBytes(StandardCharsets.ISO_8859_1));
    return parse(stream);
  }

  public String parseFromFile(String filename) {
    try {
      InputStream stream = new FileInputStream(filename);
      return parse(stream);
    } catch (FileNotFoundException ex) {
      throw new InnerException(ex);
    }
  }

  private String parse(InputStream stream) {
    try {
      // POIFSFileSystem reads the whole stream into memory. An input that is not a POIFS container
      // fails here with an IOException, which is rethrown unchecked.
      POIFSFileSystem fs = new POIFSFileSystem(stream);
      DirectoryEntry rootEntry = fs.getRoot();
      StringWriter writer = new StringWriter();
      recurse(rootEntry, writer);
      // If no "WordDocument" stream is found, the buffer stays empty and the result is "".
      return new String(writer.getBuffer());
    } catch (IOException ex) {
      throw new InnerException(ex);
    }
  }

  private void recurse(Entry entry, StringWriter writer) throws IOException {
    // Directories are walked depth first in the order their iterator returns, so any matching
    // streams are appended in that order.
    if (entry instanceof DirectoryEntry) {
      DirectoryEntry dirEntry = (DirectoryEntry) entry;
      Iterator iter = dirEntry.getEntries();
      while (iter.hasNext()) {
        Entry e = (Entry) iter.next();
        recurse(e, writer);
      }
    } else {
      if (entry instanceof DocumentEntry) {
        // Only streams named exactly "WordDocument" are read; every other stream in the container
        // is ignored.
        if ("WordDocument".equals(entry.getName())) {
          DocumentEntry docEntry = (DocumentEntry) entry;
          DocumentInputStream dis = new DocumentInputStream(docEntry);
          byte[] by = StreamHelper.toByteArray(dis);
          // The entire stream is decoded as little-endian UTF-16, byte pairs to characters,
          // without picking out text runs first.
          writer.write(StringUtil.getFromUnicodeLE(by));
        }
      }
    }
  }

}
