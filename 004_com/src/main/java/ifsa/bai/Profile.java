/*
 * Holds the identity, activation time, interface version and type shared by profile subclasses,
 * parsing the activation time from a yyyy/MM/dd HH:mm:ss string when constructed.
 */
package ifsa.bai;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class Profile {
	private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";

	// Service or agent identity
	private String fId;

	// Date of activation
	private Date fActivationTime;

	// Interface version under which profile was defined.
	private String fVersion;

	// Service or agent type
	private int fType;

	public Profile(String id, String activationTime, String version,
			Integer type) {
		fId = id;
		fActivationTime = stringToDate(activationTime);
		fVersion = version;
		// Unboxes type, so a null Integer throws NullPointerException.
		fType = type;
	}

	public String getId() {
		return fId;
	}

	void setId(String Id) {
		this.fId = Id;
	}

	public Date getActivationTime() {
		return fActivationTime;
	}

	protected Date stringToDate(String date) {
		// A new formatter is built on each call, so no formatter state is shared between calls or
		// threads.
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
		java.text.ParsePosition pos = new java.text.ParsePosition(0);
		// On text that does not match the pattern this returns null instead of throwing, so the
		// activation time can be null; text after a match is ignored.
		Date result = formatter.parse(date, pos);
		return result;
	}

	public String getVersion() {
		return fVersion;
	}

	protected String dateToString(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
		String result = formatter.format(date);
		return result;
	}

	public int getType() {
		return fType;
	}

}
