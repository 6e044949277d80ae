/*
 * Fills template markers in RTF and docx documents: values passed in order replace the ★ markers
 * in turn, and a map replaces keyed placeholders. The docx case builds a one-entry zip in memory
 * and reads document.xml back out.
 */
package wfc.facility.platform.print;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import wfc.service.util.StreamHelper;

public class PrintTest {
	@Test
	public void rtfFillsMarkersOfChineseTemplate() throws Exception {
		// Word写出的中文（936）RTF只含ASCII：★为\'a1\'ef
		byte[] rtf = "{\\rtf1\\ansi\\ansicpg936 name: \\'a1\\'ef, age: \\'a1\\'ef}".getBytes("US-ASCII");
		// Input and output are both ASCII: the non-ASCII value is written back as \'xx escapes in
		// the template's code page 936, while the ASCII value 20 is inserted unchanged.
		String out = new String(new RTFBuilder().build(new ByteArrayInputStream(rtf), "张三", "20"), "US-ASCII");
		assertEquals("{\\rtf1\\ansi\\ansicpg936 name: \\'d5\\'c5\\'c8\\'fd, age: 20}", out);
	}

	/**
	 * Each marker and the placeholder sit in their own run, so replacement has to work within
	 * separate w:t elements.
	 */
	static InputStream docx() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(bos);
		zos.putNextEntry(new ZipEntry("word/document.xml"));
		zos.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">"
				+ "<w:body><w:p><w:r><w:t>★</w:t></w:r><w:r><w:t>x</w:t></w:r><w:r><w:t>★</w:t></w:r><w:r><w:t>$name</w:t></w:r></w:p></w:body></w:document>").getBytes("UTF-8"));
		zos.close();
		return new ByteArrayInputStream(bos.toByteArray());
	}

	/**
	 * Returns document.xml with whitespace between tags and the w:r run tags removed, so
	 * assertions can match the adjacent w:t texts; null if the entry is missing.
	 */
	static String document(ByteArrayOutputStream os) throws Exception {
		ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(os.toByteArray()));
		for (ZipEntry e; (e = zis.getNextEntry()) != null;) {
			if (e.getName().equals("word/document.xml"))
				return new String(StreamHelper.toByteArray(zis), "UTF-8").replaceAll(">\\s+<", "><").replaceAll("</?w:r>", "");
		}
		return null;
	}

	@Test
	public void docxFillsMarkersAndKeys() throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Positional values fill the markers left to right and leave $name alone; the map form
		// replaces only $name and leaves both markers.
		new DocxBuilder().build(docx(), os, "甲", "乙");
		String xml = document(os);
		assertTrue(xml, xml.contains("<w:t>甲</w:t><w:t>x</w:t><w:t>乙</w:t><w:t>$name</w:t>"));
		os = new ByteArrayOutputStream();
		new DocxBuilder().build(docx(), os, Collections.singletonMap("$name", "李四"));
		xml = document(os);
		assertTrue(xml, xml.contains("<w:t>★</w:t><w:t>x</w:t><w:t>★</w:t><w:t>李四</w:t>"));
	}
}
