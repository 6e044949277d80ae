/*
 * Copies directory trees, deletes them recursively, and opens output files after creating any
 * missing parent directories; failures become InnerException. copyFiles recurses: a plain file is
 * copied into the destination directory under its own name, and a subdirectory is copied into a
 * same-named subdirectory of the destination. Each file copied or deleted is logged at debug
 * level.
 */
package wfc.service.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import wfc.service.exception.InnerException;
import wfc.service.log.Log;

/**
 * <h3>file helper</h3>
 * <p>文件助手</p>
 */

public class FileHelper {
	
	//目录中的所有文件复制到另一目录
	
	public static void copyFiles(File source, File destination){
		if(!source.exists())
			throw new InnerException(source.getAbsolutePath()+" 源文件或源路径不存在");
		if(destination.isFile())
			throw new InnerException(destination.getAbsolutePath()+" 目标不应该是文件, 应该是路径");
		// Creating the destination first lets the single-file branch and the recursive calls
		// assume the directory exists.
		destination.mkdirs();
		if(source.isFile()){
			try{
				String filename=destination.getAbsolutePath()+File.separator+source.getName();
				File file=new File(filename);
				// An existing target is deleted first, so copies overwrite; a target that cannot
				// be deleted stops the copy with an exception.
				if(file.exists()&&!file.delete())
					throw new InnerException("无法删除文件 "+filename);
				FileInputStream fis=new FileInputStream(source);
				FileOutputStream fos=new FileOutputStream(file);
				StreamHelper.toOutputStream(fis, fos);
				fos.close();
				fis.close();
				Log.debug("复制 "+source.getAbsolutePath()+" 到 "+filename);
				return;
			}
			catch(IOException ex){
				throw new InnerException(ex);
			}
		}
		File[] files=source.listFiles();
		// For example, copying /src holding a.txt and sub/b.txt to /dst produces /dst/a.txt and
		// /dst/sub/b.txt.
		for(int i=0; i<files.length; i++){
			if(files[i].isDirectory()){
				String path=destination.getAbsolutePath()+File.separator+files[i].getName();
				File folder=new File(path);
				copyFiles(files[i], folder);
			}
			else copyFiles(files[i], destination);
		}
	}

	public static void copyFiles(String source, String destination){
		File s=new File(source);
		File d=new File(destination);
		copyFiles(s, d);
	}
	
	public static void deleteFiles(File file){
		// Children go first because File.delete removes a directory only when it is empty.
		if(file.isDirectory()){
			File[] files=file.listFiles();
			for(int i=0; i<files.length; i++)
				deleteFiles(files[i]);
		}
		// A failed delete is silent: no log line and no exception.
		if(file.delete())Log.debug("删除 "+file.getAbsolutePath());
	}
	
	public static void deleteFiles(String file){
		File f=new File(file);
		deleteFiles(f);
	}
	
	public static FileOutputStream createFile(File file){
		File parent=file.getParentFile();
		// A bare relative name has no parent, so no directories are created and the file opens in
		// the working directory.
		if(parent!=null)parent.mkdirs();
		try{
			return new FileOutputStream(file);
		}
		catch(FileNotFoundException ex){
			throw new InnerException(ex);
		}
	}
	
	public static FileOutputStream createFile(String filename){
		File file=new File(filename);
		return createFile(file);
	}
}
