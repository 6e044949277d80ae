/*
 * Contract for the table-description back end: list database tables, load or save a table's
 * description, check whether a description exists, and report settings; the static instance field
 * starts out null.
 */
package wfc.service.smas.toolkit.da;

import java.util.HashMap;

import wfc.service.smas.SMASException;
import wfc.service.smas.mod.SMASTable;

public abstract class SMASDataHandler {
	
	public static SMASDataHandler instance = null;
	
	public abstract String[] getTablesName();
	
	public abstract SMASTable getTable(String tableName);
	
	public abstract boolean saveTableXML(SMASTable table) throws SMASException;
	
	public abstract boolean hasTableXML(String tableName);
	
	public abstract HashMap getConfig();
	
}
