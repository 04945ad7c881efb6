/*
 * Builds CardAreaInfo descriptors for the head and contrast-body areas of a bill, either from a UI
 * BillCard or from a JKBXVO. Each overload returns at most two entries, head first: BXHeaderVO
 * with erm.bxzb for the head and BxcontrastVO with erm.contrast for the body. Body field names
 * from all rows are merged without duplicates, in first-seen order.
 */
package fendetor.web.erm.util.expenseaccount;

import java.util.ArrayList;
import java.util.List;

import nc.vo.ep.bx.BXHeaderVO;
import nc.vo.ep.bx.BxcontrastVO;
import nc.vo.ep.bx.JKBXVO;

import fendetor.framework.web.convert.pattern.CardAreaInfo;
import fendetor.framework.web.convert.pattern.CardPosition;
import fendetor.framework.web.ui.model.row.Row;
import fendetor.framework.web.ui.pattern.billcard.BillCard;

/**
 * CardAreaInfo 获取工具类
 */
public class HKBillDataUtill {
	
	/**
	 * 获取BillCard类型关系
	 * @param BillCard card
	 * @return CardAreaInfo[]
	 */
	public static CardAreaInfo[] getCardAreaInfo(BillCard card) {
		List<CardAreaInfo> infoList = new ArrayList<CardAreaInfo>();
		CardAreaInfo info = null;
		if (card.getHead() != null) {
			 info = new CardAreaInfo();
			 info.setAreacode(card.getHead().getModel().getAreacode());
			 info.setClazz(BXHeaderVO.class);
			 info.setPosition(CardPosition.Head);
			 info.setVometa("erm.bxzb");
			 // Head names come from the first head row only, so the head model must hold at least
			 // one row.
			 String[] names = card.getHead().getModel().getRows()[0]
						.getCellNames();
			 for (int i = 0; names.length > 0 && i < names.length; i++) {
					info.addName(names[i]);
	         }
			 infoList.add(info);
		}
		if (card.getBody() != null) {
			info = new CardAreaInfo();
			info.setAreacode(card.getBody().getModel().getAreacode());
			info.setClazz(BxcontrastVO.class);
			info.setPosition(CardPosition.Body);
			info.setVometa("erm.contrast");
			List<String> nameList = new ArrayList<String>();
			Row[] rows = card.getBody().getModel().getRows();
			// Rows may expose different cells, so the names of every row are merged, and the
			// contains check keeps each name once; rows [a, b] and [b, c] give a, b, c.
			for (int i = 0; i < rows.length; i++) {
				String[] names = card.getBody().getModel().getRows()[i]
						.getCellNames();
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
		// The array is empty when the card has neither a head nor a body.
		return infoList.toArray(new CardAreaInfo[infoList.size()]);
	}
	
	/**
	 * 获取JKBXVO类型关系
	 * @param JKBXVO billVO
	 * @return CardAreaInfo[]
	 */
    public static CardAreaInfo[] getCardAreaInfo(JKBXVO billVO) {
        List<CardAreaInfo> infoList = new ArrayList<CardAreaInfo>();
        CardAreaInfo info = null;
        if (billVO.getParentVO() != null) {
            info = new CardAreaInfo();
            // The area codes are fixed strings here, unlike the BillCard overload, which reads
            // them from the UI models.
            info.setAreacode("head");
            info.setClazz(BXHeaderVO.class);
            info.setPosition(CardPosition.Head);
            info.setVometa("erm.bxzb");
            String[] names = billVO.getParentVO().getAttributeNames();
            for (int i = 0; names.length > 0 && i < names.length; i++) {
                info.addName(names[i]);
            }
            infoList.add(info);
        }
        // Unlike the BillCard overload, a null or empty contrast array produces no body entry.
        if (billVO.getContrastVO() != null && billVO.getContrastVO().length > 0) {
            info = new CardAreaInfo();
            info.setAreacode("er_bxcontrast");
            info.setClazz(BxcontrastVO.class);
            info.setPosition(CardPosition.Body);
            info.setVometa("erm.contrast");
            List<String> nameList = new ArrayList<String>();
            BxcontrastVO[] contrastVO = billVO.getContrastVO();
            for (int i = 0; i < contrastVO.length; i++) {
                // Attribute names are merged across contrast rows the same way as cell names in
                // the BillCard overload.
                String[] names = contrastVO[i].getAttributeNames();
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
