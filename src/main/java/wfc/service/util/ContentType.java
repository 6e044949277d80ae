/*
 * Maps file extensions to MIME types, and MIME types back to one preferred extension, using two
 * Properties tables filled once by the static initializer. Every registered extension is written
 * into the forward table. Only entries flagged as defaults are also written into the reverse
 * table. So a type shared by several extensions, such as image/jpeg for jpe, jpeg and jpg, maps
 * back only to the flagged one, jpg. Unknown extensions fall back to application/octet-stream and
 * unknown types to "dat". The tables are filled during class initialization and are only read
 * afterwards.
 */
package wfc.service.util;

import java.util.Properties;

/**
 * <h3>content type</h3>
 * <p>内容类型</p>
 */

public class ContentType {

	/**
	 * Forward table: lowercase extension without its dot maps to MIME type; getByExt is its only
	 * reader.
	 */
	private static Properties pExt=new Properties();
	/**
	 * Reverse table: MIME type maps to one extension. When two flagged entries share a type, the
	 * later registration overwrites the earlier. For example asc and txt are both flagged for
	 * text/plain, and txt comes later, so randomExt("text/plain") gives "txt".
	 * application/octet-stream has no flagged extension, so it maps to the fallback "dat".
	 */
	private static Properties pType=new Properties();

	static{
		set("abs", "audio/x-mpeg");
		set("ai", "application/postscript");
		set("aif", "audio/x-aiff", true);
		set("aifc", "audio/x-aiff");
		set("aiff", "audio/x-aiff");
		set("aim", "application/x-aim", true);
		set("amr", "audio/amr", true);
		set("art", "image/x-jg", true);
		set("asc", "text/plain", true);
		set("asf", "video/x-ms-asf", true);
		set("asp", "text/asp", true);
		set("asx", "video/x-ms-asf");
		set("au", "audio/basic", true);
		set("avi", "video/x-msvideo", true);
		set("avx", "video/x-rad-screenplay", true);
		set("bcpio", "application/x-bcpio", true);
		set("bin", "application/octet-stream");
		set("bmp", "image/bmp", true);
		set("body", "text/html");
		set("caf", "audio/x-caf", true);
		set("cat", "application/vnd.ms-pki.seccat", true);
		set("cdf", "application/x-cdf", true);
		set("cer", "application/x-x509-ca-cert", true);
		set("class", "application/java", true);
		set("cpio", "application/x-cpio", true);
		set("cpt", "application/mac-compactpro", true);
		set("csh", "application/x-csh", true);
		set("css", "text/css", true);
		set("dcr", "application/x-director", true);
		set("dib", "image/bmp");
		set("dir", "application/x-director");
		set("djv", "image/vnd.djvu", true);
		set("djvu", "image/vnd.djvu");
		set("dll", "application/octet-stream");
		set("dms", "application/octet-stream");
		set("doc", "application/msword", true);
		set("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", true);
		set("dotx", "application/vnd.openxmlformats-officedocument.wordprocessingml.template", true);
		set("dtd", "text/plain");
		set("dv", "video/x-dv", true);
		set("dvi", "application/x-dvi", true);
		set("dxr", "application/x-director");
		set("eml", "message/rfc822");
		set("eps", "application/postscript");
		set("etx", "text/x-setext", true);
		set("exe", "application/octet-stream");
		set("ez", "application/andrew-inset", true);
		set("gif", "image/gif", true);
		set("gtar", "application/x-gtar", true);
		set("gz", "application/x-gzip", true);
		set("hdf", "application/x-hdf", true);
		set("hqx", "application/mac-binhex40", true);
		set("htc", "text/x-component", true);
		set("htm", "text/html");
		set("html", "text/html", true);
		set("ice", "x-conference/x-cooltalk", true);
		set("ico", "image/x-icon", true);
		set("ief", "image/ief", true);
		set("iges", "model/iges");
		set("igs", "model/iges", true);
		set("jad", "text/vnd.sun.j2me.app-descriptor", true);
		set("jar", "application/java-archive", true);
		set("java", "text/plain");
		set("jnlp", "application/x-java-jnlp-file", true);
		set("jpe", "image/jpeg");
		set("jpeg", "image/jpeg");
		set("jpg", "image/jpeg", true);
		set("js", "text/javascript", true);
		set("jsf", "text/plain");
		set("jspf", "text/plain");
		set("kar", "audio/x-midi");
		set("latex", "application/x-latex", true);
		set("lha", "application/octet-stream");
		set("lzh", "application/octet-stream");
		set("m3u", "audio/x-mpegurl", true);
		set("mac", "image/x-macpaint", true);
		set("man", "application/x-troff-man", true);
		set("mdb", "application/msaccess", true);
		set("me", "application/x-troff-me", true);
		set("mesh", "model/mesh", true);
		set("mht", "message/rfc822", true);
		set("mid", "audio/x-midi", true);
		set("midi", "audio/x-midi");
		set("mif", "application/x-mif", true);
		set("mov", "video/quicktime", true);
		set("movie", "video/x-sgi-movie", true);
		set("mp1", "audio/x-mpeg");
		set("mp2", "audio/x-mpeg");
		set("mp3", "audio/x-mpeg");
		set("mpa", "audio/x-mpeg", true);
		set("mpe", "video/mpeg");
		set("mpeg", "video/mpeg");
		set("mpega", "audio/x-mpeg");
		set("mpg", "video/mpeg", true);
		set("mpga", "audio/mpeg", true);
		set("mpv2", "video/mpeg2", true);
		set("ms", "application/x-wais-source", true);
		set("nc", "application/x-netcdf", true);
		set("oda", "application/oda", true);
		set("pbm", "image/x-portable-bitmap", true);
		set("pct", "image/pict");
		set("pdb", "chemical/x-pdb", true);
		set("pdf", "application/pdf", true);
		set("pgm", "image/x-portable-graymap", true);
		set("pgn", "application/x-chess-pgn", true);
		set("pic", "image/pict", true);
		set("pict", "image/pict");
		set("pl", "application/x-perl", true);
		set("pls", "audio/x-scpls", true);
		set("png", "image/png", true);
		set("pnm", "image/x-portable-anymap", true);
		set("pnt", "image/x-macpaint");
		set("potx", "application/vnd.openxmlformats-officedocument.presentationml.template", true);
		set("ppm", "image/x-portable-pixmap", true);
		set("pps", "application/vnd.ms-powerpoint");
		set("ppsx", "application/vnd.openxmlformats-officedocument.presentationml.slideshow", true);
		set("ppt", "application/vnd.ms-powerpoint", true);
		set("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation", true);
		set("ps", "application/postscript", true);
		set("psd", "image/x-photoshop", true);
		set("qt", "video/quicktime");
		set("qti", "image/x-quicktime", true);
		set("qtif", "image/x-quicktime");
		set("ra", "audio/x-realaudio", true);
		set("ram", "audio/x-pn-realaudio", true);
		set("ras", "image/x-cmu-raster", true);
		set("rgb", "image/x-rgb", true);
		set("rm", "application/vnd.rn-realmedia", true);
		set("roff", "application/x-troff", true);
		set("rtf", "application/rtf", true);
		set("rtx", "text/richtext", true);
		set("sh", "application/x-sh", true);
		set("shar", "application/x-shar", true);
		set("silo", "model/mesh");
		set("sit", "application/x-stuffit", true);
		set("skd", "application/x-koan");
		set("skm", "application/x-koan", true);
		set("skp", "application/x-koan");
		set("skt", "application/x-koan");
		set("smf", "audio/x-midi");
		set("smi", "application/smil", true);
		set("smil", "application/smil");
		set("snd", "audio/basic");
		set("so", "application/octet-stream");
		set("spl", "application/x-futuresplash", true);
		set("sql", "text/plain");
		set("src", "application/x-wais-source");
		set("sv4cpio", "application/x-sv4cpio", true);
		set("sv4crc", "application/x-sv4crc", true);
		set("svg", "image/svg+xml", true);
		set("svgz", "image/svg+xml");
		set("swf", "application/x-shockwave-flash", true);
		set("t", "application/x-troff");
		set("tar", "application/x-tar", true);
		set("tcl", "application/x-tcl", true);
		set("tex", "application/x-tex", true);
		set("texi", "application/x-texinfo", true);
		set("texinfo", "application/x-texinfo");
		set("tif", "image/tiff", true);
		set("tiff", "image/tiff");
		set("tr", "application/x-troff");
		set("tsv", "text/tab-separated-values", true);
		set("txt", "text/plain", true);
		set("ulw", "audio/basic");
		set("ustar", "application/x-ustar", true);
		set("vcd", "application/x-cdlink", true);
		set("vrml", "model/vrml", true);
		set("wav", "audio/x-wav", true);
		set("wbmp", "image/vnd.wap.wbmp", true);
		set("wbxml", "application/vnd.wap.wbxml", true);
		set("wma", "audio/x-ms-wma", true);
		set("wml", "text/vnd.wap.wml", true);
		set("wmlc", "application/vnd.wap.wmlc", true);
		set("wmls", "text/vnd.wap.wmlscript", true);
		set("wmlsc", "application/vnd.wap.wmlscriptc");
		set("wmlscriptc", "application/vnd.wap.wmlscriptc", true);
		set("wrl", "x-world/x-vrml", true);
		set("wsdl", "text/xml");
		set("xbm", "image/x-xbitmap", true);
		set("xht", "application/xhtml+xml");
		set("xhtml", "application/xhtml+xml", true);
		set("xls", "application/vnd.ms-excel", true);
		set("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", true);
		set("xltx", "application/vnd.openxmlformats-officedocument.spreadsheetml.template", true);
		set("xml", "text/xml", true);
		set("xpm", "image/x-xpixmap", true);
		set("xsl", "text/xml");
		set("xwd", "image/x-xwindowdump", true);
		set("xyz", "chemical/x-xyz", true);
		set("z", "application/x-compress", true);
		set("zip", "application/zip", true);
	}
	
	/**
	 * The forward entry is always written; the reverse entry only when the flag is set. This makes
	 * the order of flagged calls in the static block decide which extension wins for a shared
	 * type.
	 */
	private static void set(String ext, String type, boolean isDefaultExt){
		pExt.setProperty(ext, type);
		if(isDefaultExt)pType.setProperty(type, ext);
	}
	
	/**
	 * Registers an alias: the extension resolves to the type, but randomExt never returns it.
	 */
	private static void set(String ext, String type){
		set(ext, type, false);
	}

	public static String getByExt(String ext){
		// A null extension gets the generic binary type, not an exception.
		if(ext==null)return "application/octet-stream";
		// All stored keys are lowercase, so lowering the input lets "PDF" and "pdf" both give
		// application/pdf.
		ext=ext.toLowerCase();
		// Only the text after the last dot counts. For example "archive.tar.gz" resolves through
		// "gz" to application/x-gzip, and "report.final.docx" through "docx".
		int dot=ext.lastIndexOf(".");
		// Without a dot the whole string is taken as a bare extension, so "png" and "photo.png"
		// both give image/png.
		if(dot<0)return pExt.getProperty(ext, "application/octet-stream");
		// A trailing dot leaves an empty extension, which is not registered, so "file." falls back
		// to application/octet-stream. So does a dot in a directory name followed by a dotless
		// file name, since the lookup key then contains a slash.
		return pExt.getProperty(ext.substring(dot+1), "application/octet-stream");
	}

	public static String randomExt(String type){
		// The type must match a stored key exactly and case-sensitively, with no parameters
		// stripped. So "text/html" gives "html", but "text/html; charset=UTF-8" or "TEXT/HTML"
		// gives "dat". The result is a bare extension without a dot and is the same on every call
		// for a given type.
		return pType.getProperty(type, "dat");
	}
}
