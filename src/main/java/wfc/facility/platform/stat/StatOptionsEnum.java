/*
 * Builds options from a comma-separated "key=label" list, so "1=Yes, 0=No" gives keys "1" and "0".
 * Each piece is split at its first "=", which must be present.
 */
package wfc.facility.platform.stat;

import java.util.List;

import wfc.service.util.StringHelper;

public class StatOptionsEnum
	extends StatOptions
{
	private static final long serialVersionUID = 2629930320320958480L;
	
	public StatOptionsEnum(String enumStr)
	{
		List<String> list = StringHelper.split(enumStr, ",");
		for(int i=0; i<list.size(); i++)
		{
			String temp = list.get(i);
			int pos = temp.indexOf("=");
			String key = temp.substring(0, pos).trim();
			String value = temp.substring(pos + 1, temp.length()).trim();
			this.put(key, value);
		}
	}
}
