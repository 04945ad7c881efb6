// Stand-in for the web platform's card area description used by the card converter.
package fendetor.framework.web.convert.pattern;

import java.util.ArrayList;
import java.util.List;

/** One card area for ExtBillCardConvertor: its code, VO class, position, metadata name and field names. */
public class CardAreaInfo {

	private String areacode;

	private Class<?> clazz;

	private CardPosition position;

	private String vometa;

	private final List<String> names = new ArrayList<>();

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public Class<?> getClazz() {
		return clazz;
	}

	public void setClazz(Class<?> clazz) {
		this.clazz = clazz;
	}

	public CardPosition getPosition() {
		return position;
	}

	public void setPosition(CardPosition position) {
		this.position = position;
	}

	/** Metadata name of the area's entity (kept for information). */
	public void setVometa(String vometa) {
		this.vometa = vometa;
	}

	/** Adds a field name (once). */
	public void addName(String name) {
		if (name != null && !names.contains(name)) {
			names.add(name);
		}
	}

	public List<String> getNames() {
		return names;
	}
}
