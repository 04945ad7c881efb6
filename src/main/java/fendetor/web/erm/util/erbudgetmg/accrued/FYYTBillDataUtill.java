package fendetor.web.erm.util.erbudgetmg.accrued;

import java.util.ArrayList;
import java.util.List;

import nc.fendetor.dto.erm.erbudgetmg.accrued.FYYTBillVO;
import nc.vo.erm.accruedexpense.AccruedDetailVO;
import nc.vo.erm.accruedexpense.AccruedVO;
import nc.vo.pub.CircularlyAccessibleValueObject;

import fendetor.framework.web.convert.pattern.CardAreaInfo;
import fendetor.framework.web.convert.pattern.CardPosition;

/**
 * CardAreaInfo 获取工具类（费用预提单）
 */
public class FYYTBillDataUtill {

	/**
	 * 预提单表头区域编码
	 */
	private static final String HEAD_AREA = "head";

	/**
	 * 预提单表体区域编码，与预提单编辑后事件的表体区域一致
	 */
	private static final String BODY_AREA = "body_1bodys";

	/**
	 * 获取FYYTBillVO类型关系
	 * 
	 * The head area takes every head attribute name. The body area is added only when there is at
	 * least one detail row, and takes the union of the rows' attribute names in first-seen order.
	 * A null bill gives null.
	 * 
	 * @param billVO
	 * @return CardAreaInfo[]
	 */
	public static CardAreaInfo[] getCardAreaInfo(FYYTBillVO billVO) {
		if (billVO == null) {
			return null;
		}
		List<CardAreaInfo> infoList = new ArrayList<CardAreaInfo>();
		CardAreaInfo info = null;
		if (billVO.getParentVO() != null) {
			info = new CardAreaInfo();
			info.setAreacode(HEAD_AREA);
			info.setClazz(AccruedVO.class);
			info.setPosition(CardPosition.Head);
			info.setVometa("erm.accrued_bill");
			String[] names = billVO.getParentVO().getAttributeNames();
			for (int i = 0; names.length > 0 && i < names.length; i++) {
				info.addName(names[i]);
			}
			infoList.add(info);
		}
		CircularlyAccessibleValueObject[] childrenVO = billVO.getChildrenVO();
		if (childrenVO != null && childrenVO.length > 0) {
			info = new CardAreaInfo();
			info.setAreacode(BODY_AREA);
			info.setClazz(AccruedDetailVO.class);
			info.setPosition(CardPosition.Body);
			info.setVometa("erm.accrued_detail");
			List<String> nameList = new ArrayList<String>();
			for (int i = 0; i < childrenVO.length; i++) {
				String[] names = childrenVO[i].getAttributeNames();
				for (int j = 0; names.length > 0 && j < names.length; j++) {
					String name = names[j];
					if (!nameList.contains(name)) {
						nameList.add(name);
					}
				}
			}
			for (int k = 0; k < nameList.size(); k++) {
				info.addName(nameList.get(k));
			}
			infoList.add(info);
		}
		return infoList.toArray(new CardAreaInfo[infoList.size()]);
	}
}
