/*
 * Applies an XSLT stylesheet to an XML stream, either returning the result as bytes or writing it
 * to a file in a given character encoding. Each call builds a fresh TransformerFactory and
 * Transformer from the stylesheet. Transformation errors, I/O errors and factory configuration
 * errors are all rethrown wrapped in InnerException.
 */
package wfc.service.xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import wfc.service.exception.InnerException;

/**
 * <p>Title: XSL转换工具类</p>
 */
public class XSLTransformer {
	public XSLTransformer() {
	}

	/**
	 * Neither input stream is closed here, so the caller keeps ownership of both.
	 */
	public static byte[] transform(InputStream streamXML, InputStream streamXSL){
		try{
			StreamSource srcXML = new StreamSource(streamXML);
			StreamSource srcXSL = new StreamSource(streamXSL);

			// the factory pattern supports different XSLT processors
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer(srcXSL);
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			StreamResult result = new StreamResult(baos);

			// With a byte stream as the result, the processor picks the output encoding from the
			// stylesheet's xsl:output declaration.
			transformer.transform(srcXML, result);
			return baos.toByteArray();
		}catch(TransformerException ex){
			throw new InnerException(ex);
		}catch(TransformerFactoryConfigurationError ex){
			throw new InnerException(ex);
		}
	}
	
	public static void transform(InputStream streamXML, InputStream streamXSL, String strFile, String strEncoding){
		try{
			StreamSource srcXML = new StreamSource(streamXML);
			StreamSource srcXSL = new StreamSource(streamXSL);

			// the factory pattern supports different XSLT processors
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer(srcXSL);

			// An existing file is overwritten; a missing parent directory surfaces as
			// FileNotFoundException, wrapped in InnerException.
			try(FileOutputStream out = new FileOutputStream(new File(strFile))){
				// Characters pass through this writer, so strEncoding, not the stylesheet, decides
				// the bytes in the file; an unknown encoding name fails before any transformation.
				OutputStreamWriter w = new OutputStreamWriter(out, strEncoding);
				StreamResult result = new StreamResult(w);
				transformer.transform(srcXML, result);
				// Only the file stream is closed by try-with-resources, not the writer, so this
				// flush pushes the writer's buffered characters out before the file closes.
				w.flush();
			}
		}catch(TransformerException ex){
			throw new InnerException(ex);
		}catch(UnsupportedEncodingException ex){
			throw new InnerException(ex);
		}catch(FileNotFoundException ex){
			throw new InnerException(ex);
		}catch(IOException ex){
			throw new InnerException(ex);
		}catch(TransformerFactoryConfigurationError ex){
			throw new InnerException(ex);
		}
	}
}
