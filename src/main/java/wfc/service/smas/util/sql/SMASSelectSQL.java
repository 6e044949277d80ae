/*
 * Builds a parameterized select of chosen columns for the row matching the given key terms.
 * getSQLObject joins the columns from setMainTerm with commas and the key terms from
 * setPKConditionTerm with and. It collects the key values in the same order for binding.
 */
package wfc.service.smas.util.sql;

import java.sql.Connection;
import java.util.ArrayList;

public class SMASSelectSQL extends SMASSQL
{
	private ArrayList mainList = new ArrayList();
	private ArrayList pkConditionList = new ArrayList();
	private ArrayList valueObjList = new ArrayList();

	public SMASSelectSQL(String tableName)
	{
		super(tableName);
	}
	
	public void setMainTerm(String name)
	{
		setNameOPValueTerm(mainList, name, null, null);
	}

	public void setPKConditionTerm(String name, Object value)
	{
		setNameOPValueTerm(pkConditionList, name, null, value);
	}
	
	public SQLObject getSQLObject(Connection con)
	{
		StringBuffer nameSB = new StringBuffer(""); 
		for(int i=0 ; i<mainList.size() ; i++)
		{
			SMASNameOPValueTerm term = (SMASNameOPValueTerm)mainList.get(i);
			if(i > 0)
			{
				nameSB.append(","); 
			}
			nameSB.append(term.name); 
		}
		String nameString = new String(nameSB);
		
		StringBuffer pkNameEqualQuestionMarkSB = new StringBuffer(""); 
		for(int i=0 ; i<pkConditionList.size() ; i++)
		{
			SMASNameOPValueTerm term = (SMASNameOPValueTerm)pkConditionList.get(i);
			if(i > 0)
			{
				pkNameEqualQuestionMarkSB.append(" and ");
			}
			pkNameEqualQuestionMarkSB.append(term.name+"=?"); 
			valueObjList.add(term.value); 
		}
		String pkNameEqualQuestionMarkString = new String(pkNameEqualQuestionMarkSB);
		
		// Columns a,b with key id=5 give select a,b from t where id=?, bound to [5].
		String sqlString = "select "+nameString+" from "+tableName+" where "+pkNameEqualQuestionMarkString;
		Object[] obj = valueObjList.toArray();
		return new SQLObject(sqlString, obj);
	}
}
