/*
 * Builds options from the rows returned by running optionString as SQL.
 */
package wfc.service.smas.util.options;

import javax.servlet.http.HttpServletRequest;

import wfc.service.database.RecordSet;
import wfc.service.database.SQL;
import wfc.service.util.OrderedHashMap;

//SQL语句数据源选择项
public class SMASSqlOptions extends SMASBaseOptions {
 		
 		public SMASSqlOptions(String optionString, HttpServletRequest request) {
 			super(optionString, request);
 		}

 		public OrderedHashMap init(String optionString,HttpServletRequest request) {
 			OrderedHashMap ohm = new OrderedHashMap();
 			RecordSet rs = SQL.execute(optionString);
 			if (rs != null) {
 				// Column 2 becomes the option value (key) and column 1 its display name; a null
 				// result set yields an empty map.
 				while (rs.next())
 					ohm.put(rs.getString(2), rs.getString(1));
 				return ohm;
 			} else {
 				return ohm;
 			}
 		}
 	}
