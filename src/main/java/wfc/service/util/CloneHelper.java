/*
 * Makes a deep copy by writing an object graph with Java serialization into a byte array and
 * reading it back. Every object reachable from the root must therefore be Serializable. Stream and
 * class-resolution failures come back wrapped in InnerException.
 */
package wfc.service.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import wfc.service.exception.InnerException;

/**
 * <h3>clone helper</h3>
 * <p>克隆(深拷贝)助手</p>
 */

public class CloneHelper{

	public static Object deepClone(Object obj){
		byte[] by=getBytes(obj);
		return toObject(by);
	}

	public static byte[] getBytes(Object obj){
		try{
	   		ByteArrayOutputStream baos=new ByteArrayOutputStream();
			ObjectOutputStream oos=new ObjectOutputStream(baos);
			// An object that cannot be serialized raises NotSerializableException, an IOException,
			// which is wrapped below.
			oos.writeObject(obj);
			return baos.toByteArray();
		}
		catch(IOException ex){throw new InnerException(ex);}
	}

	public static Object toObject(byte[] by){
		try{
			// A null array is reported as ClassNotFoundException so that it leaves through the
			// same wrapping path.
			if(by==null)throw new ClassNotFoundException(null);
			ByteArrayInputStream bais=new ByteArrayInputStream(by);
			ObjectInputStream ois=new ObjectInputStream(bais);
			return ois.readObject();
		}
		catch(ClassNotFoundException ex){throw new InnerException(ex);}
		catch(IOException ex){throw new InnerException(ex);}
	}
}
