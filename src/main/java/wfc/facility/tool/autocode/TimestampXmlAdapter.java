/*
 * Converts Timestamp to Date and back through epoch milliseconds, passing null through unchanged.
 */
package wfc.facility.tool.autocode;

import java.sql.Timestamp;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * JAXB无法直接构造java.sql.Timestamp，实体的Timestamp属性经此转换为java.util.Date
 */
public class TimestampXmlAdapter extends XmlAdapter<Date, Timestamp> {

	public Date marshal(Timestamp v) throws Exception {
		// Any nanoseconds below one millisecond are lost, because getTime keeps only milliseconds.
		return v == null ? null : new Date(v.getTime());
	}

	public Timestamp unmarshal(Date v) throws Exception {
		return v == null ? null : new Timestamp(v.getTime());
	}
}
