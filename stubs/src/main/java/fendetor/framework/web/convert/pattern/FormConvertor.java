// Stand-in for the web platform's form -> VO converter.
package fendetor.framework.web.convert.pattern;

import fendetor.framework.web.ui.pattern.form.Form;
import nc.vo.pub.CircularlyAccessibleValueObject;

/** Builds a VO from a form's first row. */
public class FormConvertor {

	/**
	 * A new VO of the class with every cell of the form's first row set as an attribute and the
	 * row status as its status; null for a null form, an empty VO for a form without rows.
	 */
	public <T> T fromForm(Class<T> clazz, Form form) {
		if (form == null) {
			return null;
		}
		T vo = clazz.cast(GridConvertor.newInstance(clazz));
		if (form.getModel() != null && !form.getModel().getListRows().isEmpty()) {
			GridConvertor.fillVO((CircularlyAccessibleValueObject) vo, form.getModel().getListRows().get(0));
		}
		return vo;
	}
}
