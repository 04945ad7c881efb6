// Stand-in for the expense module's loan / expense-claim bill (head, expense rows, offsets, cost shares).
package nc.vo.ep.bx;

import com.yonyou.jkbx.einvoice.vo.BXInvoiceRelationVO;

import nc.vo.erm.costshare.CShareDetailVO;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.CircularlyAccessibleValueObject;

/**
 * A loan or expense-claim bill: the head, its expense rows (the children), the loan-offset
 * rows, the cost-share rows and the invoice relations.
 */
public class JKBXVO extends AggregatedValueObject {

	private static final long serialVersionUID = 1L;

	private JKBXHeaderVO parentVO;

	private BXBusItemVO[] childrenVO;

	private BxcontrastVO[] contrastVO;

	private CShareDetailVO[] cShareDetailVo;

	private BXInvoiceRelationVO[] allBxInvoiceRelationVos;

	@Override
	public JKBXHeaderVO getParentVO() {
		return parentVO;
	}

	@Override
	public void setParentVO(CircularlyAccessibleValueObject parent) {
		this.parentVO = (JKBXHeaderVO) parent;
	}

	@Override
	public BXBusItemVO[] getChildrenVO() {
		return childrenVO;
	}

	/** Keeps a BXBusItemVO[] (or JKBusItemVO[]) array as it is; other arrays are copied. */
	@Override
	public void setChildrenVO(CircularlyAccessibleValueObject[] children) {
		if (children == null || children instanceof BXBusItemVO[]) {
			this.childrenVO = (BXBusItemVO[]) children;
		} else {
			BXBusItemVO[] rows = new BXBusItemVO[children.length];
			for (int i = 0; i < children.length; i++) {
				rows[i] = (BXBusItemVO) children[i];
			}
			this.childrenVO = rows;
		}
	}

	/** The expense rows (the same array as getChildrenVO). */
	public BXBusItemVO[] getBxBusItemVOS() {
		return childrenVO;
	}

	public BxcontrastVO[] getContrastVO() {
		return contrastVO;
	}

	public void setContrastVO(BxcontrastVO[] contrastVO) {
		this.contrastVO = contrastVO;
	}

	public CShareDetailVO[] getcShareDetailVo() {
		return cShareDetailVo;
	}

	public void setcShareDetailVo(CShareDetailVO[] cShareDetailVo) {
		this.cShareDetailVo = cShareDetailVo;
	}

	public BXInvoiceRelationVO[] getAllBxInvoiceRelationVos() {
		return allBxInvoiceRelationVos;
	}

	public void setAllBxInvoiceRelationVos(BXInvoiceRelationVO[] allBxInvoiceRelationVos) {
		this.allBxInvoiceRelationVos = allBxInvoiceRelationVos;
	}
}
