/*
 * Holds one column name, operator and value for the SQL builders, plus shared operator strings
 * that are placed between name and placeholder.
 */
package wfc.service.smas.util.sql;

public class SMASNameOPValueTerm
{
	public static String _op_equal = "=";
	public static String _op_less_equal = "<=";
	public static String _op_more_equal = ">=";
	/**
	 * The spaces around like let name+op+"?" read as name like ?.
	 */
	public static String _op_like = " like ";

	public static String _op_not_equal = "!=";
	
	public String name;
	public String op;
	public Object value;
	
	public SMASNameOPValueTerm(){}
	
	public SMASNameOPValueTerm(String name, String op, Object value)
	{
		this.name = name;
		this.op = op;
		this.value = value;
	}
}
