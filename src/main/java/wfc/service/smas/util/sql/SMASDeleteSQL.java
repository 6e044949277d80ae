/*
 * Builds a parameterized delete that removes rows by key, grouping every pkCount key terms into
 * one parenthesized and-clause and joining the groups with or. Terms come through the inherited
 * setNameOPValueTerm, and getSQLObject walks them in order so each placeholder lines up with the
 * value it adds to the bound list.
 */
package wfc.service.smas.util.sql;

import java.sql.Connection;
import java.util.ArrayList;

public class SMASDeleteSQL extends SMASSQL
{
	private int pkCount;
	
	private ArrayList pkConditionList = new ArrayList();
	private ArrayList valueObjList = new ArrayList();

	public SMASDeleteSQL(String tableName, int pkCount)
	{
		super(tableName);
		this.pkCount = pkCount;
	}
	
	public void setPKConditionTerm(int pos, String name, Object value)
	{
		setNameOPValueTerm(pos, pkConditionList, name, null, value);
	}
	
	public SQLObject getSQLObject(Connection con)
	{
		StringBuffer pkNameEqualQuestionMarkSB = new StringBuffer(""); 
		// every pkCount consecutive terms form one row's key: (k1=? and k2=?) or (...)
		for(int i=0 ; i<pkConditionList.size() ; i++)
		{
			SMASNameOPValueTerm term = (SMASNameOPValueTerm)pkConditionList.get(i);
			// With pkCount 2 and terms a,b,a,b this gives (a=? and b=?) or (a=? and b=?); a
			// pkCount of zero throws ArithmeticException here once any term exists.
			if(i/pkCount > 0 && i%pkCount == 0)pkNameEqualQuestionMarkSB.append(" or "); 
			if(i%pkCount == 0)pkNameEqualQuestionMarkSB.append("("); 
			pkNameEqualQuestionMarkSB.append(term.name+"=?"); 
			if(i%pkCount < pkCount - 1)pkNameEqualQuestionMarkSB.append(" and "); 
			if(i%pkCount == pkCount - 1)pkNameEqualQuestionMarkSB.append(")"); 
			valueObjList.add(term.value); 
		}
		String pkNameEqualQuestionMarkString = new String(pkNameEqualQuestionMarkSB);
				
		String sqlString = "delete from "+tableName+" where "+pkNameEqualQuestionMarkString;
		Object[] obj = valueObjList.toArray();
		return new SQLObject(sqlString, obj);
	}
}
