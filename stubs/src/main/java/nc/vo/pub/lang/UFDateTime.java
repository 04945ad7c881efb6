// Stand-in for the platform's date-and-time value type.
package nc.vo.pub.lang;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

/** A moment to the second; text form 'yyyy-MM-dd HH:mm:ss' (kept as that text, so it compares and serialises plainly). */
public final class UFDateTime implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final String time;

	/** Now. */
	public UFDateTime() {
		this.time = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(FORMAT);
	}

	/** Parses 'yyyy-MM-dd HH:mm:ss'; a date alone means the start of that day. */
	public UFDateTime(String text) {
		String t = text.trim();
		LocalDateTime parsed = t.length() <= 10 ? LocalDate.parse(t).atStartOfDay()
				: LocalDateTime.parse(t.substring(0, 19).replace('T', ' '), FORMAT);
		this.time = parsed.format(FORMAT);
	}

	public String toLocalString() {
		return toString();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof UFDateTime && time.equals(((UFDateTime) obj).time);
	}

	@Override
	public int hashCode() {
		return time.hashCode();
	}

	@Override
	public String toString() {
		return time;
	}
}
