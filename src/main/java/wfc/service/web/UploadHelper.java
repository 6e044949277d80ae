/*
 * Parses a multipart/form-data body by reading exactly the declared content length byte by byte,
 * copying every byte to a temporary file while a state machine finds each part's boundary, field
 * name, file name and the blank line before its content. Plain field values are decoded into
 * memory; file parts keep only an offset and length in the temp file, read back by UploadObject.
 * Each constructor may reject an oversized declared length, then calls init once, and the query
 * methods search the resulting parts by field name.
 */
package wfc.service.web;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import wfc.service.exception.InnerException;
import wfc.service.util.StringHelper;

/**
 * <p>上传助手</p>
 * <p>可限制请求内容长度，防止用上传来耗尽服务器资源，导致服务停止</p>
 */
public class UploadHelper {
	/**
	 * 上传信息
	 */
	public static class UploadObject {
		/**
		 * 保存上传内容的临时文件
		 */
		private File tempFile = null;

		/**
		 * 请求中 param 的值
		 */
		public String param = "";

		/**
		 * 如果是非二进制文件上传方式，保存其值
		 */
		public String value = null;

		/**
		 * 是否为二进制文件上传方式
		 */
		public boolean isFileStream = false;


		/**
		 * 如果是二进制文件上传方式，则说明其名称
		 */
		public String filename = "";

		/**
		 * 文件流相对开始位置
		 */
		private int offset = 0;

		/**
		 * 文件流长度，即文件大小
		 */
		public int length = 0;


		/**
		 * 对象构造函数，不可以外部调用
		 * @param tempFile File
		 */
		UploadObject(File tempFile) {
			// Every part of one request shares the helper's temp file; offset and length pick out
			// this part's bytes.
			this.tempFile = tempFile;
		}


		/**
		 * 如果是文件上传，则获取文件所有字节，与 getFileToStream(os) 不可并存
		 * @return byte[]
		 */
		public byte[] getFileBytes() {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			getFileToStream(baos);
			
			return baos.toByteArray();
		}

		/**
		 * 如果是文件上传，则获取文件所有字节，注意用完需关闭，用法：
		 * <pre>
InputStream is = uo.getFileStream();
try{
    ...;
}finally{
	if(is != null)
		is.close();
}
		 * </pre>
		 * @return InputStream
		 */
		public InputStream getFileStream() {
			try{
				FileInputStream fis = new FileInputStream(this.tempFile);
				// The returned stream starts at offset and reports end of data after length bytes;
				// closing it closes the underlying file stream.
				InputStream is = new FileInnerInputStream(fis, this.offset, this.length);
				
				return is;
			}catch(IOException ex){
				throw new InnerException(ex);
			}
		}

		/**
		 * 如果是文件上传，则直接获取文件字节流，这种方式比较省内存，与 getFileBytes() 不可并存
		 * @param os OutputStream
		 */
		public void getFileToStream(OutputStream os) {
			try{
				FileInputStream fis = new FileInputStream(this.tempFile);
				
				// Positions the file at the first content byte recorded by init; a short skip
				// means the temp file is shorter than expected.
				long n = fis.skip(this.offset);
				if(n != this.offset) throw new InnerException("\u6587\u4ef6\u5b9a\u4f4d\u5f02\u5e38");
				
				byte[] buffer = new byte[2048];
				int bytesRead = 0;
				int bytesTotalRead = 0;
				
				while ((bytesRead = fis.read(buffer, 0, 1024)) != -1) {
					// Reads 1024-byte chunks and trims the last one to the remaining count: for
					// length 2500 it writes 1024, 1024, then 452 bytes; for length 0 the first
					// chunk writes nothing and stops.
					if((bytesTotalRead + 1024) >= this.length){
						os.write(buffer, 0, this.length - bytesTotalRead);
						break;
					}else{
						os.write(buffer, 0, bytesRead);
						bytesTotalRead += bytesRead;
					}
				}
				
				fis.close();
			}catch(IOException ex){
				throw new InnerException(ex);
			}
		}


		/**
		 * 对象转成字符串
		 * @return String
		 */
		public String toString() {
			StringBuffer sb = new StringBuffer("");
			
			sb.append("[param=" + param);
			
			if(this.isFileStream)
				sb.append(", filename=" + filename + ", length=" + this.length);
			else
				sb.append(", value=" + value);

			sb.append("]");
			
			return new String(sb);
		}
	};


	/**
	 * Byte patterns the header scanner matches; the subflag in init indexes into them, and the
	 * first chars let getSubFlag start a match.
	 */
	private static final char[] nameString = { 'n', 'a', 'm', 'e', '=', '"', '"' };
	private static final char firstCharOfNameString = 'n';

	private static final char[] filenameString = { 'f', 'i', 'l', 'e', 'n', 'a', 'm', 'e', '=', '"', '"' };
	private static final char firstCharOfFilenameString = 'f';

	private static final char[] beginContentString = { '\r', '\n', '\r', '\n' };
	private static final char firstCharOfBeginContentString = '\r';

	private File tempFile = null;
	private UploadObject[] uo = null;


	/**
	 * <p>构造函数，必传入以下参数</p>
	 * <p>如果没有指定上传文件最大大小，则不限制上传文件的大小。</p>
	 * @param request HttpServletRequest
	 */
	public UploadHelper(HttpServletRequest request){
		try {
			int contentLength = request.getContentLength();
			// Falls back to GBK when the request declares no character encoding; this charset
			// decodes field names, file names and plain values.
			this.init(request.getInputStream()
				, contentLength
				, request.getCharacterEncoding() == null ? "GBK" : request.getCharacterEncoding()); // 浏览器未指明字符集时按页面的 GBK
		} catch (IOException ex) {
			throw new InnerException(ex);
		}
	}

	/**
	 * <p>构造函数，必传入以下参数</p>
	 * <p>如果没有指定上传文件最大大小，则不限制上传文件的大小。</p>
	 * @param request HttpServletRequest
	 * @param encoding 对上传文件编码可指定
	 */
	public UploadHelper(HttpServletRequest request, String encoding){
		try {
			int contentLength = request.getContentLength();
			this.init(request.getInputStream()
				, contentLength
				, encoding);
		} catch (IOException ex) {
			throw new InnerException(ex);
		}
	}

	/**
	 * <p>构造函数，必传入以下参数</p>
	 * <p>如果没有指定上传文件最大大小，则不限制上传文件的大小。</p>
	 * @param request HttpServletRequest
	 * @param maxLength 上传文件允许的最大值，超过此值，抛出异常
	 */
	public UploadHelper(HttpServletRequest request, int maxLength){
		try {
			// Rejects the request before reading any body byte when its declared length exceeds
			// maxLength; a length of -1, meaning unknown, passes this check.
			int contentLength = request.getContentLength();
			// 检测内容长度，是否超过了最大长度
			if(contentLength > maxLength) throw new InnerException(new StringBuilder("\u5185\u5bb9\u957f\u5ea6\u8d85\u8fc7\u4e86 ").append(StringHelper.toByteStyle(maxLength)).toString());
		
			this.init(request.getInputStream()
				, request.getContentLength()
				, request.getCharacterEncoding() == null ? "GBK" : request.getCharacterEncoding()); // 浏览器未指明字符集时按页面的 GBK
		} catch (IOException ex) {
			throw new InnerException(ex);
		}
	}

	/**
	 * <p>构造函数，必传入以下参数</p>
	 * <p>如果没有指定上传文件最大大小，则不限制上传文件的大小。</p>
	 * @param request HttpServletRequest
	 * @param maxLength 上传文件允许的最大值，超过此值，抛出异常
	 * @param encoding 对上传文件编码可指定
	 */
	public UploadHelper(HttpServletRequest request, int maxLength, String encoding){
		try {
			int contentLength = request.getContentLength();
			// 检测内容长度，是否超过了最大长度
			if(contentLength > maxLength) throw new InnerException(new StringBuilder("\u5185\u5bb9\u957f\u5ea6\u8d85\u8fc7\u4e86 ").append(StringHelper.toByteStyle(maxLength)).toString());
		
			this.init(request.getInputStream()
				, request.getContentLength()
				, encoding);
		} catch (IOException ex) {
			throw new InnerException(ex);
		}
	}

	
	/**
	 * 解析客户端上传数据，注意：暂时未优化内存
	 * @param inputstream InputStream
	 * @param totalLength int
	 * @param encoding String
	 * @throws IOException
	 */
	private void init(InputStream inputstream, int totalLength, String encoding) throws IOException{
		//阶段标记
		int mainFlag = 0, subFlag = 0;

		//缓存栏目间隔符
		char[] columnBreakString = null;

		//栏目空间
		UploadObject obj = null;

		//请求内容全部写入临时文件，文件流只记录其位置与长度，防止耗尽内存资源；非文件流，直接保存于内存中
		this.tempFile = new File(File.createTempFile(UUID.randomUUID().toString(), ".dat").getPath()){
			//本助手及其上传对象都不再引用临时文件时，删除之
			protected void finalize(){
				// Deletion is tied to finalization of this File object, which the helper and each
				// UploadObject reference.
				this.delete();
			}
		};
		OutputStream os = new BufferedOutputStream(new FileOutputStream(this.tempFile));
		// Seeded with CR LF so the boundary captured in phase 0 becomes CR LF plus the first line,
		// the exact sequence that precedes every later boundary; e.g. first line --AB gives CR LF
		// --AB.
		ByteArrayOutputStream temp = new ByteArrayOutputStream();
		
		//第一段加入换行缓存
		temp.write(new byte[]{ 13, 10 });
		
		ArrayList<UploadObject> al = new ArrayList<UploadObject>();
		
		int by;
		// Runs exactly totalLength iterations, so a declared length of -1 reads nothing and leaves
		// no parts; i is also the byte's position in the temp file.
		for(int i=0; i<totalLength; i++){
			by = inputstream.read();
			os.write(by);  //由于服务端无法直接获取文件大小，所以，只有在此处全部保存客户端内容
			
			// mainFlag 0 captures the first line as the boundary, 1 scans a part's headers, 2
			// consumes its content until the next boundary.
			switch(mainFlag){
			case 0:  //阶段1
				switch(subFlag){
				case 0:
					if(by == 13)
						subFlag = 1;
					else
						temp.write(by);
					break;
				case 1:
					// CR followed by LF ends the first line, whose bytes become the boundary
					// pattern, and a fresh part object starts header scanning.
					if(by == 10){
						columnBreakString = new String(temp.toByteArray()).toCharArray();
						temp.reset();
						
						obj = new UploadObject(tempFile);
						mainFlag = 1;
						subFlag = 0;
					}else{
						if(by == 13){
							subFlag = 1;
						}else{
							temp.write(by);
							subFlag = 0;
						}
					}
					break;
				}  //switch(subFlag)
				break;
			case 1:  //阶段2
				switch(subFlag){
				case 0:  //子阶段1
					// In headers each byte may start one of three tokens, name=" or filename=" or
					// the CR of the blank line; getSubFlag picks the state for its first
					// character.
					subFlag = this.getSubFlag(by);
					break;
	
				case 1:  //子阶段2
				case 2:  //子阶段3
				case 3:  //子阶段4
				case 4:  //子阶段5
				case 5:  //子阶段6
					// States 1 to 5 count matched characters of name="; e.g. after 'na' the state
					// is 2 and the next byte must be 'm'. A mismatch re-dispatches the current
					// byte through getSubFlag so it can begin a new token.
					if(by == nameString[subFlag]){
						subFlag++;
					}else{
						temp.reset();
						subFlag = this.getSubFlag(by);
					}
					break;
				case 6:  //子阶段7
					if(by == nameString[subFlag]){
						obj.param = new String(temp.toByteArray(), encoding);
						temp.reset();
						subFlag = 0;
					}else{
						temp.write(by);
					}
					break;
				case 7:  //子阶段8
				case 8:  //子阶段9
				case 9:  //子阶段10
				case 10:  //子阶段11
				case 11:  //子阶段12
				case 12:  //子阶段13
				case 13:  //子阶段14
				case 14:  //子阶段15
				case 15:  //子阶段16
					// States 7 to 15 match filename=" with index subFlag - 6, so state 7 checks
					// the 'i' after the leading 'f'. The word form-data also starts with 'f' and
					// drops out at its 'o'.
					if(by == filenameString[subFlag - 6]){
						subFlag++;
					}else{
						temp.reset();
						subFlag = this.getSubFlag(by);
					}
					break;
				case 16:  //子阶段17
					// Marks the part as a file and keeps only the text after the last slash or
					// backslash: C:\docs\a.txt gives pos 8 and a.txt, and a bare name gives pos 0.
					if(by == filenameString[subFlag - 6]){
						obj.isFileStream = true;
						
						obj.filename = new String(temp.toByteArray(), encoding);
						int pos = Math.max(1 + obj.filename.lastIndexOf('/')  //unix
							, 1 + obj.filename.lastIndexOf('\\')  //windows
						);
						obj.filename = obj.filename.substring(pos, obj.filename.length());
						
						temp.reset();
						subFlag = 0;
					}else{
						temp.write(by);
					}
					break;
				case 17:  //子阶段18
				case 18:  //子阶段19
					// States 17 to 19 match the LF, CR, LF after a CR; an ordinary header line end
					// reaches state 18 and falls back on its next byte.
					if(by == beginContentString[subFlag - 16]){
						subFlag++;
					}else{
						subFlag = this.getSubFlag(by);
					}
					break;
				case 19:  //子阶段20
					if(by == beginContentString[subFlag - 16]){
						// Content begins right after the blank line, so its temp-file offset is
						// the next byte index.
						obj.offset = i + 1;
						mainFlag = 2;
					}
					subFlag = 0;
					break;
				}  //switch(subFlag)
				break;
			case 2:  //阶段3
				// Content bytes are counted for file parts, since they are already in the temp
				// file, or buffered for plain fields; a CR may start the boundary.
				if(subFlag == 0){  //子阶段0(初始阶段)
					if(by == columnBreakString[0]){  //与换行字符第一个相匹配
						subFlag++;  //一致后提升至下一级
					}else{
						if(obj.isFileStream){  //文件流
							obj.length++;  //保存于文件中
						}else{
							temp.write(by);  //否则，将数据写入缓存
						}
					}
				}else{  //子阶段1,2,3(...)
					if(by == columnBreakString[subFlag]){  //相匹配
						if(subFlag < (columnBreakString.length - 1)){
							subFlag++;
						}else{
							// A full boundary match finishes the part: plain values are decoded,
							// the part is stored and header scanning restarts for the next one.
							if(!obj.isFileStream){
								obj.value = new String(temp.toByteArray(), encoding);
								temp.reset();
							}
							
							al.add(obj);  //存入一个栏目
							
							obj = new UploadObject(tempFile);
							mainFlag = 1;
							subFlag = 0;
						}
					}else{
						// A failed partial match gives back the matched bytes as content, then the
						// current byte restarts a match if it is CR or else counts as content;
						// with boundary CR LF --AB, content CR LF -x adds 3 bytes and then 'x', 4
						// in all.
						if(obj.isFileStream){
							obj.length += subFlag;
						}else{
							temp.write(new String(columnBreakString).substring(0, subFlag).getBytes());  //将已匹配的分隔符字符补回缓存
						}
						
						if(by == columnBreakString[0]){
							subFlag = 1;
						}else{
							if(obj.isFileStream)
								obj.length++;  //保存于文件中
							else
								temp.write(by);
							subFlag = 0;
						}
					}
				}
				break;
			}  //switch(mainFlag)
		}
		
		// The part opened after the closing boundary is never added, because parts are stored only
		// when a boundary ends their content.
		os.close();
		
		this.uo = new UploadObject[al.size()];
		for(int i=0; i<this.uo.length; i++){
			this.uo[i] = al.get(i);
		}
	}

	/**
	 * Maps a byte to the state after matching the first character of a token: 'n' 1, 'f' 7, CR 17;
	 * any other byte returns state 0.
	 */
	private int getSubFlag(int by){
		switch(by){
		case firstCharOfBeginContentString: return 17;  //子阶段18
		case firstCharOfFilenameString: return 7;  //子阶段8
		case firstCharOfNameString: return 1;  //子阶段2
		default: return 0;  //子阶段1
		}
	}


	/**
	 * 获取所有的上传对象，当上传为 Option 对象时，返回空数组
	 * @return UploadObject[]
	 */
	public UploadObject[] getAllUploadObject(){
		// Returns the internal array itself, empty when the body held no parts.
		return this.uo;
	}

	/**
	 * 获取所有的上传文件，当上传为 Option 对象时，返回空数组
	 * @return UploadObject[]
	 */
	public UploadObject[] getFileUploadObject(){
		ArrayList<UploadObject> al = new ArrayList<UploadObject>();
		for(int i=0; i<this.uo.length; i++){
			if(this.uo[i].isFileStream){
				al.add(this.uo[i]);
			}
		}

		UploadObject[] obj = new UploadObject[al.size()];
		for(int i=0; i<obj.length; i++){
			obj[i] = al.get(i);
		}

		return obj;
	}

	/**
	 * 获取指定的上传对象（包含文件与表单项），当上传为 Option 对象时，返回空数组
	 * @param param String
	 * @return UploadObject[]
	 */
	public UploadObject[] getUploadObject(String param){
		ArrayList<UploadObject> al = new ArrayList<UploadObject>();
		for(int i=0; i<this.uo.length; i++){
			if(param.equals(this.uo[i].param)){
				al.add(this.uo[i]);
			}
		}

		UploadObject[] obj = new UploadObject[al.size()];
		for(int i=0; i<obj.length; i++){
			obj[i] = al.get(i);
		}

		return obj;
	}

	/**
	 * 如果表单项是一个多值单元，如多选框
	 * @param param String
	 * @return String[]
	 */
	public String[] getParameterValues(String param){
		ArrayList<String> al = new ArrayList<String>();
		
		for(int i=0; i<this.uo.length; i++){
			if(!this.uo[i].isFileStream){
				if(param.equals(this.uo[i].param)){
					al.add(this.uo[i].value);
				}
			}
		}
		
		// Unlike the object lookups, returns null rather than an empty array when no plain field
		// has this name; file parts are skipped.
		if(al.size() > 0){
			String[] str = new String[al.size()];
			for(int i=0; i<str.length; i++){
				str[i] = al.get(i);
			}
			
			return str;
		}else{
			return null;
		}
	}

	/**
	 * 获取指定的表单项的值，多值单元只返回第一个值
	 * @param param String
	 * @return String
	 */
	public String getParameter(String param){
		String[] value;
		
		if(((value = this.getParameterValues(param)) != null) && (value.length > 0)){
			return value[0];
		}else{
			return null;
		}
	}

	/**
	 * 获取指定的上传文件名称，当上传为 Option 对象时，返回空值
	 * @param strTagName String
	 * @return String
	 */
	public String getFileName(String strTagName){
		for(int i=0; i<this.uo.length; i++){
			if(this.uo[i].isFileStream && strTagName.equals(this.uo[i].param)){
				return this.uo[i].filename;
			}
		}

		return null;
	}

	/**
	 * 获取指定的上传文件的所有字节数据，当上传为 Option 对象时，返回空值
	 * @param strTagName String
	 * @return byte[]
	 */
	public byte[] getFileBytes(String strTagName){
		for(int i=0; i<this.uo.length; i++){
			if(this.uo[i].isFileStream && strTagName.equals(this.uo[i].param)){
				return this.uo[i].getFileBytes();
			}
		}

		return null;
	}

	/**
	 * 获取指定的上传文件，直接保存于流中，相对于 getFileBytes(strTagName) 方法，可以更省内存
	 * @param strTagName String
	 * @param os OutputStream
	 */
	public void getFileToStream(String strTagName, OutputStream os) {
		// Writes every file part with this name to os in turn, whereas getFileBytes returns only
		// the first.
		for (int i = 0; i < this.uo.length; i++) {
			if (this.uo[i].isFileStream && strTagName.equals(this.uo[i].param)) {
				this.uo[i].getFileToStream(os);
			}
		}
	}

	/**
	 * <p>保存上传文件到服务器的指定路径下</p>
	 * @param strTagName 指定上传表单项名称
	 * @param strPath 保存文件的路径
	 * @param strName 指定的文件名(为null|为空串则按原名保存)
	 * @return 上传文件的(全)文件名
	 */
	public String saveFile(String strTagName, String strPath, String strName){
		
		String strWholeFileName;
		
		// A null or empty strName keeps the client's file name, already stripped of its directory
		// by init.
		if((strName != null) && !strName.equals(""))
			strWholeFileName = strPath + File.separator + strName;
		else
			strWholeFileName = strPath + File.separator + this.getFileName(strTagName);
		
		try{
			FileOutputStream fileoutputstream = new FileOutputStream(strWholeFileName);
			fileoutputstream.flush();
			fileoutputstream.write(this.getFileBytes(strTagName));
			fileoutputstream.close();
		}catch(IOException ex){
			throw new InnerException(ex);
		}
		
		return strWholeFileName;
	}
	
	/**
	 * 已废弃，不做任何处理
	 * @deprecated
	 * @return boolean 始终为 true
	 */
	@Deprecated
	public boolean end(){
		return true;
	}


	/**
	 * 临时文件中某一段内容的输入流
	 */
	private static class FileInnerInputStream extends InputStream {
		private FileInputStream fis = null;
		private long count = 0L;
		private long length = 0L;

		public FileInnerInputStream(FileInputStream fis, long offset, long length) throws IOException {
			long n = fis.skip(offset);
			if(n != offset) throw new InnerException("\u6587\u4ef6\u5b9a\u4f4d\u5f02\u5e38");
			
			this.fis = fis;
			this.length = length;
		}

		/**
		 * Each call counts one byte and returns -1 once more than length bytes have been
		 * requested; bulk reads inherited from InputStream go through this method, so they stop at
		 * the same limit.
		 */
		public int read() throws IOException {
			this.count += 1L;
			if(this.count > this.length)
				return -1;
			
			return this.fis.read();
		}

		public void close() throws IOException {
			this.fis.close();
		}

		public void mark(int readlimit) {
			this.fis.mark(readlimit);
		}

		public void reset() throws IOException {
			this.fis.reset();
		}
	}
}
