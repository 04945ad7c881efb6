// Stand-in for the web platform's template area.
package fendetor.framework.web.ui.config;

import java.util.ArrayList;
import java.util.List;

/**
 * One area of a page template (see TempletResource for the file format): a form (card head), a
 * table (grid or card body) or a search area, with the VO class it shows and its items.
 */
public class Area {

	/** One field of an area. Reference fields name the table, key column and name column shown. */
	public static class Item {

		private String attrcode;

		private String itemtype;

		private String refcode;

		private Integer scale;

		private String reftable;

		private String refpk;

		private String refname;

		public String getAttrcode() {
			return attrcode;
		}

		public String getItemtype() {
			return itemtype;
		}

		public String getRefcode() {
			return refcode;
		}

		/** Decimals of a number field, or null. */
		public Integer getScale() {
			return scale;
		}

		public String getReftable() {
			return reftable;
		}

		public String getRefpk() {
			return refpk;
		}

		public String getRefname() {
			return refname;
		}

		/** True when the item names a table, key column and name column to translate its value. */
		public boolean isTranslatable() {
			return notBlank(reftable) && notBlank(refpk) && notBlank(refname);
		}

		private static boolean notBlank(String s) {
			return s != null && !s.trim().isEmpty();
		}
	}

	private String code;

	private String oid;

	private String moduletype;

	private String clazz;

	private String position;

	private String tablecode;

	private String relationcode;

	private List<Item> items = new ArrayList<>();

	public String getCode() {
		return code;
	}

	public String getOid() {
		return oid;
	}

	/** "form", "table" or "search". */
	public String getModuletype() {
		return moduletype;
	}

	/** Class name of the VO the area shows, or null. */
	public String getClazz() {
		return clazz;
	}

	/** Value of the rows' "tablecode" attribute that selects the body rows of this area, or null. */
	public String getTablecode() {
		return tablecode;
	}

	/** Code of the area this one belongs to, or null for a main area. */
	public String getRelationcode() {
		return relationcode;
	}

	public List<Item> getItems() {
		return items == null ? new ArrayList<>() : items;
	}

	public boolean isForm() {
		return "form".equalsIgnoreCase(moduletype);
	}

	public boolean isTable() {
		return "table".equalsIgnoreCase(moduletype);
	}

	public boolean isHead() {
		return "head".equalsIgnoreCase(position);
	}

	public boolean isBody() {
		return "body".equalsIgnoreCase(position);
	}
}
