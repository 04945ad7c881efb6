/*
 * Builds arrays of CardAreaInfo descriptors, one per head or body area, each pairing an area code
 * with a VO class, a position, a vometa string and the field names that area carries. One overload
 * takes the area codes and cell names from a BillCard's models. The other derives them from a
 * JKBXVO's header attributes and children, choosing the header class from the header's djdl. Both
 * put the head entry first when there is one, and both return an empty array when neither part is
 * present.
 */
package fendetor.web.erm.util.expenseaccount;

import java.util.ArrayList;
import java.util.List;

import nc.vo.ep.bx.BXBusItemVO;
import nc.vo.ep.bx.BXHeaderVO;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.ep.bx.JKHeaderVO;
import nc.vo.erm.matterapp.MatterAppVO;
import nc.vo.erm.matterapp.MtAppDetailVO;

import fendetor.framework.web.convert.pattern.CardAreaInfo;
import fendetor.framework.web.convert.pattern.CardPosition;
import fendetor.framework.web.ui.model.row.Row;
import fendetor.framework.web.ui.pattern.billcard.BillCard;

public class FendeTorErmVoToCardUtil {

	public static CardAreaInfo[] getCardAreaInfo(BillCard card) {
		List<CardAreaInfo> infoList = new ArrayList<>();
		CardAreaInfo info = null;
		if (card.getHead() != null) {
			info = new CardAreaInfo();
			info.setAreacode(card.getHead().getModel().getAreacode());
			info.setClazz(MatterAppVO.class);
			info.setPosition(CardPosition.Head);
			info.setVometa("erm.expenseaccount");
			// The head takes its names from row 0 only, so the head model needs at least one row;
			// an empty rows array fails at this index.
			String[] names = card.getHead().getModel().getRows()[0].getCellNames();
			for (int i = 0; names.length > 0 && i < names.length; i++) {
				info.addName(names[i]);
			}
			infoList.add(info);
		}

		if (card.getBody() != null) {
			info = new CardAreaInfo();
			info.setAreacode(card.getBody().getModel().getAreacode());
			info.setClazz(MtAppDetailVO.class);
			info.setPosition(CardPosition.Body);
			info.setVometa("erm.bxbusitem");
			List<String> nameList = new ArrayList<>();
			Row[] rows = card.getBody().getModel().getRows();
			// The body gathers the union of cell names over every row in first-seen order: rows
			// named [a,b] and [b,c] give the area a, b, c. Because contains is a list scan, the
			// cost grows with rows times names.
			for (int i = 0; i < rows.length; i++) {
				String[] names = card.getBody().getModel().getRows()[i].getCellNames();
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

	public static CardAreaInfo[] getCardAreaInfo(JKBXVO vo) {
		List<CardAreaInfo> infoList = new ArrayList<>();
		CardAreaInfo info = null;
		if (vo.getParentVO() != null) {
			info = new CardAreaInfo();
			info.setAreacode("head");
			// A djdl equal to "bx" selects BXHeaderVO and any other value selects JKHeaderVO; djdl
			// must be non-null because equals is called on it.
			info.setClazz(vo.getParentVO().getDjdl().equals("bx") ? BXHeaderVO.class : JKHeaderVO.class);
			info.setPosition(CardPosition.Head);
			info.setVometa("erm.bxzb");
			// Head names come from the header VO's own attribute list rather than from a card, and
			// the area code here is always "head".
			String[] names = vo.getParentVO().getAttributeNames();
			for (int i = 0; names.length > 0 && i < names.length; i++) {
				info.addName(names[i]);
			}
			infoList.add(info);
		}

		if (vo.getChildrenVO() != null && vo.getChildrenVO().length > 0) {
			// One area is added per tablecode, for its first child. Each area receives the union
			// of attribute names across all children.
			List<String> tablecodes = new ArrayList<>();
			for (BXBusItemVO child : vo.getChildrenVO()) {
				String tablecode = child.getTablecode();
				if (tablecodes.contains(tablecode)) {
					continue;
				}
				tablecodes.add(tablecode);
				info = new CardAreaInfo();
				info.setAreacode(tablecode);
				info.setClazz(BXBusItemVO.class);
				info.setPosition(CardPosition.Body);
				info.setVometa("erm.bxbusitem");
				List<String> nameList = new ArrayList<>();
				// The name list is rebuilt from all children for each distinct tablecode. Children
				// with tablecodes x, x, y therefore give two areas, x and y, with identical name
				// lists.
				BXBusItemVO[] childrenVO = vo.getChildrenVO();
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
		}
		return infoList.toArray(new CardAreaInfo[infoList.size()]);
	}
}
