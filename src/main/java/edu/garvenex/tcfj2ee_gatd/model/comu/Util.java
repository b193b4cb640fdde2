package edu.garvenex.tcfj2ee_gatd.model.comu;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {
	public static final String LS = System.getProperty("line.separator");

	/**
	 * SimpleDateFormat is not thread-safe, so every method that uses it is synchronized on the
	 * class.
	 */
	private static final Format FMT_DATA = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Formateja una data en un string visual.
	 * 
	 * @param d
	 *            Pot ser <code>null</code>.
	 * @return <code>null</code> Si <code>null</code>.
	 */
	public static final synchronized String fmt(Date d) {
		return d == null ? null : FMT_DATA.format(d);
	}

	public static final synchronized Date parseDate(String d) throws ParseException {
		// Null or empty text gives null instead of a ParseException.
		return d == null || d.equals("") ? null : (Date) FMT_DATA.parseObject(d);
	}

	public static final synchronized String fmt(boolean b) {
		return b ? "cert" : "fals";
	}

}
