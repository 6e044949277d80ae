/*
 * Sends a file from the server's disk to the browser as an attachment, allowing only files whose
 * canonical path lies inside the folder init-param, or the JVM temp directory when that is unset.
 * The filename parameter is resolved, checked, opened, named in Content-Disposition and copied to
 * the response by StreamHelper, and the input stream is closed in the finally block on every path.
 */
package wfc.service.web;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import wfc.service.util.StreamHelper;

/**
 * <p>浏览器下载文件助手</p>
 */
public class DownloadServlet extends HttpServlet {
	private static final long serialVersionUID = -9039714729138428861L;
	private static final String CONTENT_TYPE = "application/octet-stream; charset=GBK";

	/*
	 * 参数 filename		要下载的文件名（包含绝对路径），须在下载目录之内：init-param folder，缺省为 java.io.tmpdir（upload.jsp 存放上传文件处）
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
		InputStream is = null;
		
		try{
			response.setContentType(CONTENT_TYPE);
			request.setCharacterEncoding("GBK");
			
			String filename = request.getParameter("filename");
			File file = new File(filename);
			String folder = getInitParameter("folder") == null ? System.getProperty("java.io.tmpdir") : getInitParameter("folder");
			// Canonical paths resolve '..' and symbolic links before comparison, and
			// Path.startsWith compares whole name elements, so with folder /tmp a request for
			// /tmp/../etc/x or /tmpx/y gets 403.
			if(!file.getCanonicalFile().toPath().startsWith(new File(folder).getCanonicalFile().toPath())){
				response.sendError(HttpServletResponse.SC_FORBIDDEN); // 下载目录之外的文件不给
				return;
			}
			is = new FileInputStream(file);
	
			// 由于系统乱码问题,需要重新编码,否则出现乱码现象
			String encodeFilename = new String(file.getName().getBytes(),"ISO8859-1"); // 只给文件名，不带服务器路径
			response.setHeader("Content-Disposition","attachment; filename=\"" + encodeFilename + "\"");
			
			OutputStream os = response.getOutputStream();
			StreamHelper.toOutputStream(is, os);
		}finally{
			if(is != null)
				is.close();
		}
	}
}
