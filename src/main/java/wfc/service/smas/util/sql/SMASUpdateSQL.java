/*
 * Builds a parameterized update that sets the columns from setMainTerm on rows matching all key
 * terms from setPKConditionTerm. getSQLObject writes name=? pairs for both lists into one value
 * list, so placeholders and bound values line up.
 */
package wfc.service.smas.util.sql;

import java.sql.Connection;
import java.util.ArrayList;

public class SMASUpdateSQL extends SMASSQL
{
	private ArrayList mainList = new ArrayList();
	private ArrayList pkConditionList = new ArrayList();
	private ArrayList valueObjList = new ArrayList();

	public SMASUpdateSQL(String tableName)
	{
		super(tableName);
	}
	
	public void setMainTerm(String name, Object value)
	{
		setNameOPValueTerm(mainList, name, null, value);
	}
	
	public void setPKConditionTerm(String name, Object value)
	{
		setNameOPValueTerm(pkConditionList, name, null, value);
	}
	
	public SQLObject getSQLObject(Connection con)
	{
		StringBuffer nameEqualQuestionMarkSB = new StringBuffer(""); 
		for(int i=0 ; i<mainList.size() ; i++)
		{
			SMASNameOPValueTerm term = (SMASNameOPValueTerm)mainList.get(i);
			if(i > 0)
			{
				nameEqualQuestionMarkSB.append(","); 
			}
			nameEqualQuestionMarkSB.append(term.name); 
			nameEqualQuestionMarkSB.append("=?"); 
			// Set values are added before key values to match the placeholder order in the final
			// statement. Swapping the two loops would bind values to the wrong columns.
			valueObjList.add(term.value); 
		}
		String nameEqualQuestionMarkString = new String(nameEqualQuestionMarkSB);
		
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
		
		// Setting a=1,b=2 with key id=7 gives update t set a=?,b=? where id=?, bound to [1,2,7].
		String sqlString = "update "+tableName+" set "+nameEqualQuestionMarkString+" where "+pkNameEqualQuestionMarkString;
		Object[] obj = valueObjList.toArray();
		return new SQLObject(sqlString, obj);
	}
}
