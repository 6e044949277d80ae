/*
 * Copies a byte or character source into a sink through an 8 KB buffer; toByteArray reuses the
 * byte copy loop to collect everything in memory.
 */
package wfc.service.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import wfc.service.exception.InnerException;

/**
 * <h3>stream helper</h3>
 * <p>流助手：读到流尾，两端的流都不关闭，IOException 包装为 InnerException</p>
 */
public class StreamHelper {

	private static final int BUFFER_SIZE = 8192;

	/**
	 * 读取输入流到尾部，返回全部字节
	 */
	public static byte[] toByteArray(InputStream is) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		toOutputStream(is, baos);
		return baos.toByteArray();
	}

	/**
	 * 把输入流的全部内容写入输出流
	 */
	public static void toOutputStream(InputStream is, OutputStream os) {
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int len;
			// Each chunk of len bytes is written as read, and -1 marks the end of the stream.
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			// Flushed once after the last chunk; if reading fails midway, the bytes already
			// written stay in the sink.
			os.flush();
		}
		catch (IOException ex) {
			throw new InnerException(ex);
		}
	}

	/**
	 * 把 Reader 的全部内容写入 Writer
	 */
	public static void toWriter(Reader reader, Writer writer) {
		try {
			char[] buffer = new char[BUFFER_SIZE];
			int len;
			while ((len = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, len);
			}
			writer.flush();
		}
		catch (IOException ex) {
			throw new InnerException(ex);
		}
	}
}
