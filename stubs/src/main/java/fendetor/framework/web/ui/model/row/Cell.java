// Stand-in for the web platform's grid/form cell.
package fendetor.framework.web.ui.model.row;

/** One field of a row: the value, its display text and its number of decimals (-1 = none). */
public class Cell {

	private Object value;

	private String display;

	private int scale = -1;

	public Cell() {
	}

	public Cell(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}
}
