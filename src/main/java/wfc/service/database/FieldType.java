/*
 * Translates between three views of a column type. The two getTypeClassName overloads reduce a
 * database type name or a java.sql.Types code to one of five type-class strings, and those strings
 * then drive value conversion and column declaration. obj2Str and str2Obj turn a value of a given
 * type class into text and back, using the same timestamp pattern so that a formatted Timestamp
 * parses back to the same instant. getTypeFieldName goes the other way, from a type class plus
 * optional sizes to a column type name for a named database.
 */
package wfc.service.database;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import wfc.service.exception.InnerException;

public class FieldType{

	/** 各种数据库字段对应的 Java 类型 */
	public static final String TYPE_STRING = "String";
	/**
	 * These strings are what both getTypeClassName overloads return, and obj2Str, str2Obj and
	 * getTypeFieldName match them with equals, so changing a value changes what all of those
	 * methods recognise.
	 */
	public static final String TYPE_BIGDECIMAL = "BigDecimal";
	public static final String TYPE_TIMESTAMP = "Timestamp";
	public static final String TYPE_BLOB = "Blob";
	public static final String TYPE_CLOB = "Clob";

	/**
	 * 数据库字段 JDBC 类型和 Java 类型之间的映射方法
	 * 传入: 字段类型名
	 * 返回: 常量(已处理),如 "String"
	 */
	public static String getTypeClassName(String type){
		// Upper-casing makes the match case-insensitive, and a null type throws
		// NullPointerException here. Matching is by prefix, so sizes are ignored: "varchar(50)"
		// becomes "VARCHAR(50)" and yields TYPE_STRING, and "INTEGER" matches "INT".
		type = type.toUpperCase();

		if(type.startsWith("VARCHAR")){
			return TYPE_STRING;
		}else if(type.startsWith("LONGVARCHAR")){
			return TYPE_STRING;
		}else if(type.startsWith("NVARCHAR")){
			return TYPE_STRING;
		}else if(type.startsWith("CHAR")){
			return TYPE_STRING;
		}else if(type.startsWith("INT")){
			return TYPE_BIGDECIMAL;
		}else if(type.startsWith("BIGINT")){
			return TYPE_BIGDECIMAL;
		}else if(type.startsWith("SMALLINT")){
			return TYPE_BIGDECIMAL;
		}else if(type.startsWith("TINYINT")){
			return TYPE_BIGDECIMAL;
		}else if(type.startsWith("FLOAT")){
			return TYPE_BIGDECIMAL;
		}else if(type.startsWith("DOUBLE")){
			return TYPE_BIGDECIMAL;
		}else if(type.startsWith("DECIMAL")){
			return TYPE_BIGDECIMAL;
		}else if(type.startsWith("NUMERIC")){
			return TYPE_BIGDECIMAL;
		}else if(type.startsWith("NUMBER")){
			return TYPE_BIGDECIMAL;
		}else if(type.startsWith("TIMESTAMP")){
			return TYPE_TIMESTAMP;
		}else if(type.startsWith("DATE")){
			return TYPE_TIMESTAMP;
		}else if(type.startsWith("TIME")){
			return TYPE_TIMESTAMP;
		}else if(type.startsWith("BLOB")){
			return TYPE_BLOB;
		}else if(type.startsWith("BINARY")){
			return TYPE_BLOB;
		}else if(type.startsWith("VARBINARY")){
			return TYPE_BLOB;
		}else if(type.startsWith("LONGVARBINARY")){
			return TYPE_BLOB;
		}else if(type.startsWith("CLOB")){
			return TYPE_CLOB;
		}

		// A name that starts with none of the prefixes, such as "TEXT", gives null. obj2Str then
		// falls back to toString, and str2Obj and getTypeFieldName both return null.
		return null;
	}


	/**
	 * 数据库字段 JDBC 类型和 Java 类型之间的映射方法
	 * 传入: Types 常量
	 * 返回: 常量(已处理),如 "String"
	 */
	public static String getTypeClassName(int type){

		// Exact comparison against java.sql.Types codes, which also covers NCLOB and OTHER; OTHER
		// is treated as text.
		if(type == Types.VARCHAR){
			return TYPE_STRING;
		}else if(type == Types.LONGVARCHAR){
			return TYPE_STRING;
		}else if(type == Types.NVARCHAR){
			return TYPE_STRING;
		}else if(type == Types.CHAR){
			return TYPE_STRING;

		}else if(type == Types.INTEGER){
			return TYPE_BIGDECIMAL;
		}else if(type == Types.BIGINT){
			return TYPE_BIGDECIMAL;
		}else if(type == Types.SMALLINT){
			return TYPE_BIGDECIMAL;
		}else if(type == Types.TINYINT){
			return TYPE_BIGDECIMAL;
		}else if(type == Types.FLOAT){
			return TYPE_BIGDECIMAL;
		}else if(type == Types.DOUBLE){
			return TYPE_BIGDECIMAL;
		}else if(type == Types.DECIMAL){
			return TYPE_BIGDECIMAL;
		}else if(type == Types.NUMERIC){
			return TYPE_BIGDECIMAL;
		}

		else if(type == Types.TIMESTAMP){
			return TYPE_TIMESTAMP;
		}else if(type == Types.DATE){
			return TYPE_TIMESTAMP;
		}else if(type == Types.TIME){
			return TYPE_TIMESTAMP;
		}else if(type == Types.BLOB){
			return TYPE_BLOB;
		}else if(type == Types.BINARY){
			return TYPE_BLOB;
		}else if(type == Types.VARBINARY){
			return TYPE_BLOB;
		}else if(type == Types.LONGVARBINARY){
			return TYPE_BLOB;
		}else if(type == Types.CLOB){
			return TYPE_CLOB;
		}else if(type == Types.NCLOB){
			return TYPE_CLOB;
		}else if(type == Types.OTHER){
			return TYPE_STRING;
		}

		return null;
	}

	/**
	 * 根据数据的类型,将数据转化成字符串
	 */
	public static String obj2Str(Object obj,String typeClassName){
		// A null value becomes the empty string whatever the type class. Each branch's cast
		// assumes obj really has that class, and a mismatch throws ClassCastException.
		if(obj==null){return "";}

		if(TYPE_STRING.equals(typeClassName)){
			// Leading and trailing whitespace is removed, so str2Obj on the result does not give
			// back a padded original.
			return ((String)obj).trim();
		}else if(TYPE_BIGDECIMAL.equals(typeClassName)){
			return ((BigDecimal)obj).toString();
		}else if(TYPE_TIMESTAMP.equals(typeClassName)){
			Timestamp ts = (Timestamp)obj;
			Date date = new Date(ts.getTime());
			// Millisecond pattern shared with str2Obj. A new formatter is made per call because
			// SimpleDateFormat instances are not thread-safe.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
			return sdf.format(date);
		}

		// TYPE_BLOB, TYPE_CLOB, a null type class and any other type class fall back to the
		// object's own toString.
		return obj.toString();
	}

	/**
	 * 根据数据的类型,将字符串转化成数据
	 */
	public static Object str2Obj(String str, String typeClassName){
		// Null and the empty string both become null, the reverse of obj2Str turning null into "".
		if(str == null || "".equals(str)){
			return null;
		}

		if(TYPE_STRING.equals(typeClassName)){
			return str;
		}else if(TYPE_BIGDECIMAL.equals(typeClassName)){
			// Text that is not a decimal number throws NumberFormatException.
			return new BigDecimal(str);
		}else if(TYPE_TIMESTAMP.equals(typeClassName)){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
			Date date;
			try{
				// The text must follow the pattern above, as obj2Str output does. A parse failure
				// is rethrown wrapped in InnerException instead of the checked ParseException.
				date = sdf.parse(str);
			}catch(ParseException e){throw new InnerException(e);}
			return new Timestamp(date.getTime());
		}

		// Blob, Clob and unknown type classes have no text form here and give null.
		return null;
	}


	/**
	 * 获取指定数据库能够接受的字段类型名
	 * 字段类型名和数据库之间的映射方法
	 * 传入: 数据库类型，逻辑数据定义类型
	 * 返回: 字段类型名
	 */
	public static String getTypeFieldName(String dbName,String type, Integer length,
			Integer precision){
		// Missing sizes get defaults before the database branch is chosen: text gets length 200,
		// and numbers get length 10 and precision 2. So a MySQL BigDecimal with no sizes becomes
		// "decimal(10, 2)".
		if(TYPE_STRING.equals(type)){
			if(length == null){
				length = 200;
			}
		}else if(TYPE_BIGDECIMAL.equals(type)){
			if(length == null){
				length = 10;
			}
			if(precision == null){
				precision = 2;
			}
		}else if(TYPE_BLOB.equals(type)||TYPE_CLOB.equals(type)){
			if(length == null){
				// Only the DB2 branch puts this length into its output, as "blob(10M)".
				length = 10; // blob 字段的单位是 M
			}
		}

		// Database names are compared exactly, except DB2, which matches by prefix. A null dbName
		// passes the exact checks and then throws NullPointerException at startsWith.
		if("Oracle".equals(dbName) || "KingbaseES".equals(dbName)){
			if(TYPE_STRING.equals(type)){
				return "varchar2("+length+")";
			}else if(TYPE_BIGDECIMAL.equals(type)){
				return "number("+length+", "+precision+")";
			}else if(TYPE_TIMESTAMP.equals(type)){
				return "timestamp";
			}else if(TYPE_BLOB.equals(type)){
				return "blob";
			}else if(TYPE_CLOB.equals(type)){
				return "clob";
			}
			return null;
		}else if("Microsoft SQL Server".equals(dbName)){
			if(TYPE_STRING.equals(type)){
				return "varchar("+length+")";
			}else if(TYPE_BIGDECIMAL.equals(type)){
				return "numeric("+length+", "+precision+")";
			}else if(TYPE_TIMESTAMP.equals(type)){
				return "datetime";
			}else if(TYPE_BLOB.equals(type)){
				return "image";
			}else if(TYPE_CLOB.equals(type)){
				return "text";
			}
			return null;
		}else if(dbName.startsWith("DB2")){
			if(TYPE_STRING.equals(type)){
				return "varchar("+length+")";
			}else if(TYPE_BIGDECIMAL.equals(type)){
				return "decimal("+length+", "+precision+")";
			}else if(TYPE_TIMESTAMP.equals(type)){
				return "timestamp";
			}else if(TYPE_BLOB.equals(type)){
				return "blob("+length+"M)"; // blob 是变长的
			}else if(TYPE_CLOB.equals(type)){
				return "clob("+length+"M)"; // clob 是变长的
			}
			return null;
		}else if("MySQL".equals(dbName)){
			if(TYPE_STRING.equals(type)){
				return "varchar("+length+")";
			}else if(TYPE_BIGDECIMAL.equals(type)){
				return "decimal("+length+", "+precision+")";
			}else if(TYPE_TIMESTAMP.equals(type)){
				return "datetime";
			}else if(TYPE_BLOB.equals(type)){
				return "longblob";
			}else if(TYPE_CLOB.equals(type)){
				return "longtext";
			}
			return null;
		}else if("PostgreSQL".equals(dbName)){
			if(TYPE_STRING.equals(type)){
				return "varchar("+length+")";
			}else if(TYPE_BIGDECIMAL.equals(type)){
				return "decimal("+length+", "+precision+")";
			}else if(TYPE_TIMESTAMP.equals(type)){
				return "timestamp";
			}else if(TYPE_BLOB.equals(type)){
				return "bytea";
			}else if(TYPE_CLOB.equals(type)){
				return "text";
			}
			return null;
			
		}

		// Any other database name gets this generic mapping. An unknown type class gives null in
		// every branch.
		if(TYPE_STRING.equals(type)){
			return "varchar("+length+")";
		}else if(TYPE_BIGDECIMAL.equals(type)){
			return "decimal("+length+", "+precision+")";
		}else if(TYPE_TIMESTAMP.equals(type)){
			return "timestamp";
		}else if(TYPE_BLOB.equals(type)){
			return "blob";
		}else if(TYPE_CLOB.equals(type)){
			return "clob";
		}

		return null;
	}

}
