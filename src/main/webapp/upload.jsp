<%@ page contentType="text/plain; charset=GBK" pageEncoding="UTF-8" import="wfc.service.web.UploadHelper" %><%--
  UploadHelper 示例：multipart 表单的 title 字段与 file 文件，文件存入 java.io.tmpdir
--%><%
	UploadHelper uh = new UploadHelper(request);
	out.println("title=" + uh.getParameter("title"));
	out.println("filename=" + uh.getFileName("file"));
	out.println("saved=" + uh.saveFile("file", System.getProperty("java.io.tmpdir"), null));
%>
