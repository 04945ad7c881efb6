// Stand-in for the platform's calendar date value type.
package nc.vo.pub.lang;

import java.io.Serializable;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

/** A calendar day; text form 'yyyy-MM-dd' (kept as that text, so it compares and serialises plainly). */
public final class UFDate implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String date;

	/** Today. */
	public UFDate() {
		this.date = LocalDate.now().toString();
	}

	/** Parses 'yyyy-MM-dd'; a longer datetime text ('yyyy-MM-dd HH:mm:ss' or ISO) keeps its day. */
	public UFDate(String text) {
		String t = text.trim();
		this.date = LocalDate.parse(t.length() > 10 ? t.substring(0, 10) : t).toString();
	}

	/** The day of the given instant (milliseconds since the epoch) in the local time zone. */
	public UFDate(long millis) {
		this.date = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().toString();
	}

	public String toLocalString() {
		return toString();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof UFDate && date.equals(((UFDate) obj).date);
	}

	@Override
	public int hashCode() {
		return date.hashCode();
	}

	@Override
	public String toString() {
		return date;
	}
}
