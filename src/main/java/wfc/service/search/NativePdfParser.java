package wfc.service.search;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import wfc.service.exception.InnerException;
import wfc.service.util.StreamHelper;
import wfc.service.util.UUID;

/**
 * 本地 Pdf 解析器
 * <p>
 * 调用 pdftotext.exe
 */

public class NativePdfParser extends IParser {

  public String parseFromContent(String content) {
    try {
      // The content holds the PDF bytes one per char (ISO-8859-1) and is written back unchanged to
      // a temporary file, because pdftotext reads from a file; the file is deleted afterwards.
      File file = File.createTempFile(UUID.gen(), "pdf");
      try {
        FileOutputStream fos = new FileOutputStream(file);
        try {
          fos.write(content.getBytes(StandardCharsets.ISO_8859_1));
        } finally {
          fos.close();
        }
        return parseFromFile(file.getAbsolutePath());
      } finally {
        file.delete();
      }
    } catch (IOException ex) {
      throw new InnerException(ex);
    }
  }

  public String parseFromFile(String filename) {
    // On Windows the exe is relative to the working directory; elsewhere pdftotext (poppler-utils)
    // is taken from the PATH. Output is UTF-8 in quiet mode, and "-" sends
    // the text to standard output, which is read below.
    String PATH_TO_XPDF = File.separatorChar == '\\' ? "pdf/pdftotext.exe" : "pdftotext";
    String[] cmd = {
        PATH_TO_XPDF,
        "-enc",
        "UTF-8",
        "-q",
        filename,
        "-"
    };
    Process p = null;
    try {
      p = Runtime.getRuntime().exec(cmd);
    } catch (IOException ex) {
      throw new InnerException(ex);
    }
    InputStream is = p.getInputStream();
    byte[] by = StreamHelper.toByteArray(is);
    try {
      return new String(by, "UTF-8");
    } catch (UnsupportedEncodingException ex) {
      throw new InnerException(ex);
    }
  }

}
