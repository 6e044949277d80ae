/*
 * Builds a paged select with an optional filter. Column names come from setMainTerm and filter
 * terms from setConditionTerm. getSQLObject runs a count query over the same filter on the given
 * connection right away. It then returns the select text with the bound values, page size, current
 * page and that count, which SQLObject.executeQuery uses for paging.
 */
package wfc.service.smas.util.sql;

import java.sql.Connection;
import java.util.ArrayList;

import wfc.service.database.RecordSet;
import wfc.service.database.SQL;

public class SMASQuerySQL extends SMASSQL
{
	private int currentPage;
	private int pageSize;
	private String listOrder;
	
	private ArrayList mainList = new ArrayList();
	private ArrayList conditionList = new ArrayList();
	private ArrayList valueObjList = new ArrayList();

	public SMASQuerySQL(String tableName, int currentPage, int pageSize, String listOrder)
	{
		super(tableName);
		this.currentPage = currentPage;
		this.pageSize = pageSize;
		this.listOrder = listOrder;
	}
	
	public void setMainTerm(String name)
	{
		setNameOPValueTerm(mainList, name, null, null);
	}
	
	public void setConditionTerm(String name, String op, Object value)
	{
		setNameOPValueTerm(conditionList, name, op, value);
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
		
		StringBuffer nameOPQuestionMarkSB = new StringBuffer(""); 
		for(int i=0 ; i<conditionList.size() ; i++)
		{
			SMASNameOPValueTerm term = (SMASNameOPValueTerm)conditionList.get(i);
			if(i > 0)
			{
				nameOPQuestionMarkSB.append(" and ");
			}
			// An array value becomes a set of alternatives and the term's op is ignored: status
			// with {1,2} becomes (status=? or status=?) and binds 1, then 2.
			if(term.value instanceof Object[])
			{
				Object[] obj = (Object[])term.value;
				for(int j=0 ; j<obj.length ; j++)
				{
					if(j == 0)nameOPQuestionMarkSB.append("(");
					nameOPQuestionMarkSB.append(term.name+"=?"); 
					if(j < obj.length-1)nameOPQuestionMarkSB.append(" or "); 
					if(j == obj.length-1)nameOPQuestionMarkSB.append(")");
					valueObjList.add(obj[j]); 
				}
			}
			else
			{
				// The op is inserted exactly as given, so it must supply its own spacing, as
				// _op_like does.
				nameOPQuestionMarkSB.append(term.name+term.op+"?"); 
				valueObjList.add(term.value); 
			}
		}
		String nameOPQuestionMarkString = new String(nameOPQuestionMarkSB);

		
		String sqlString = "select count(*) as num from "+tableName;
		// The where clause is added only when a condition exists. Both statements reuse the same
		// values because their placeholders match.
		if(!nameOPQuestionMarkString.equals(""))sqlString += " where "+nameOPQuestionMarkString;
		RecordSet rs = SQL.execute(con, sqlString, valueObjList.toArray());
		rs.next();
		// A count(*) query returns one row; its num column is narrowed to int.
		int totalRecordCount = (int)rs.getNumber("num");
		
		sqlString = "select "+nameString+" from "+tableName;
		if(!nameOPQuestionMarkString.equals(""))sqlString += " where "+nameOPQuestionMarkString;
		// listOrder is appended exactly as given, with no placeholder, and is left out when null.
		if(listOrder != null)sqlString += " order by "+listOrder;
		Object[] obj = valueObjList.toArray();
		return new SQLObject(sqlString, obj, pageSize, currentPage, totalRecordCount);
	}

}
