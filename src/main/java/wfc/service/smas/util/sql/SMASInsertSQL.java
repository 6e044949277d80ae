/*
 * Builds a parameterized insert from the column/value terms passed to setMainTerm. getSQLObject
 * lists the column names and one placeholder per column, and collects the values in the same order
 * for binding.
 */
package wfc.service.smas.util.sql;

import java.sql.Connection;
import java.util.ArrayList;

public class SMASInsertSQL extends SMASSQL
{
	private ArrayList mainList = new ArrayList();
	private ArrayList valueObjList = new ArrayList();

	public SMASInsertSQL(String tableName)
	{
		super(tableName);
	}
	
	public void setMainTerm(String name, Object value)
	{
		setNameOPValueTerm(mainList, name, null, value);
	}
	
	public SQLObject getSQLObject(Connection con)
	{
		StringBuffer nameSB = new StringBuffer(""); 
		StringBuffer questionMarkSB = new StringBuffer(""); 
		for(int i=0 ; i<mainList.size() ; i++)
		{
			SMASNameOPValueTerm term = (SMASNameOPValueTerm)mainList.get(i);
			if(i > 0)
			{
				nameSB.append(","); 
				questionMarkSB.append(","); 
			}
			nameSB.append(term.name); 
			questionMarkSB.append("?");
			valueObjList.add(term.value); 
		}
		String nameString = new String(nameSB);
		String questionMarkString = new String(questionMarkSB);
		
		// Columns a and b give insert into t(a,b) values(?,?), bound to the two values in the
		// order they were set.
		String sqlString = "insert into "+tableName+"("+nameString+") values("+questionMarkString+")";
		Object[] obj = valueObjList.toArray();
		return new SQLObject(sqlString, obj);
	}
}
