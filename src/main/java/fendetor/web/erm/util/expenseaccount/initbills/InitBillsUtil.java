/*
 * Derives card area descriptions for bills and sets the decimal scale of amount cells in a grid.
 * Each getCardAreaInfo overload emits up to two entries: a "head" area typed JKHeaderVO and a
 * "body" area typed JKBusItemVO. The names come from a BillCard's row cell names or from a
 * JKBXVO's attribute names. Body names are merged across all rows or children without duplicates.
 * proGridDigit takes each row's currency digits from IErmCommonUtilService, obtained through
 * ServiceLocator.
 */
package fendetor.web.erm.util.expenseaccount.initbills;

import java.util.ArrayList;
import java.util.List;

import nc.fendetor.pubitf.erm.pub.IErmCommonUtilService;
import nc.fendetor.util.erm.expenseaccount.Func;
import nc.vo.ep.bx.BXBusItemVO;
import nc.vo.ep.bx.JKBXHeaderVO;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.ep.bx.JKBusItemVO;
import nc.vo.ep.bx.JKHeaderVO;

import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.convert.pattern.CardAreaInfo;
import fendetor.framework.web.convert.pattern.CardPosition;
import fendetor.framework.web.ui.model.row.Row;
import fendetor.framework.web.ui.pattern.billcard.BillCard;
import fendetor.framework.web.ui.pattern.grid.Grid;

public class InitBillsUtil {

	/**
	 * BillCard 获得卡片对象的区域信息
	 * 
	 * @param card
	 */
	public static CardAreaInfo[] getCardAreaInfo(BillCard card) {
		List<CardAreaInfo> infoList = new ArrayList<>();
		CardAreaInfo info = null;
		if (card.getHead() != null) {
			info = new CardAreaInfo();
			info.setAreacode("head");
			info.setClazz(JKHeaderVO.class);
			info.setPosition(CardPosition.Head);
			info.setVometa("erm.jkzb");
			// Head names come from the first row only, so a head model with no rows throws
			// ArrayIndexOutOfBoundsException.
			String[] names = card.getHead().getModel().getRows()[0].getCellNames();
			for (int i = 0; names.length > 0 && i < names.length; i++) {
				info.addName(names[i]);
			}
			infoList.add(info);
		}
		if (card.getBody() != null) {
			info = new CardAreaInfo();
			info.setAreacode("body");
			info.setClazz(JKBusItemVO.class);
			info.setPosition(CardPosition.Body);
			info.setVometa("erm.er_busitem");
			List<String> nameList = new ArrayList<String>();
			Row[] rows = card.getBody().getModel().getRows();
			for (int i = 0; i < rows.length; i++) {
				String[] names = card.getBody().getModel().getRows()[i].getCellNames();
				for (int j = 0; names.length > 0 && j < names.length; j++) {
					String name = names[j];
					// Names are kept in first-seen order: rows with cells [a, b] and [b, c] give
					// a, b, c.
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
		// If the card has neither a head nor a body, the result is an empty array.
		return infoList.toArray(new CardAreaInfo[infoList.size()]);
	}
	/**
	 * JKBXVO 获得单据对象的区域信息
	 * 
	 * @param jkbxvo
	 */
	public static CardAreaInfo[] getCardAreaInfo(JKBXVO jkbxvo) {
		if (jkbxvo == null) {
			// A null bill gives null rather than an empty array.
			return null;
		}
		List<CardAreaInfo> infoList = new ArrayList<>();
		CardAreaInfo info = null;
		if (jkbxvo.getParentVO() != null) {
			info = new CardAreaInfo();
			info.setAreacode("head");
			info.setClazz(JKHeaderVO.class);
			info.setPosition(CardPosition.Head);
			// The head vometa here is "erm.loanmanage", not the "erm.jkzb" used by the BillCard
			// overload.
			info.setVometa("erm.loanmanage");
			String[] names = jkbxvo.getParentVO().getAttributeNames();
			for (int i = 0; names.length > 0 && i < names.length; i++) {
				info.addName(names[i]);
			}
			infoList.add(info);
		}
		// A body area is added only when there are children, while the head needs just a non-null
		// parent.
		if (jkbxvo.getChildrenVO() != null && jkbxvo.getChildrenVO().length > 0) {
			info = new CardAreaInfo();
			info.setAreacode("body");
			info.setClazz(JKBusItemVO.class);
			info.setPosition(CardPosition.Body);
			info.setVometa("erm.er_busitem");
			List<String> nameList = new ArrayList<String>();
			BXBusItemVO[] childrenVO = jkbxvo.getChildrenVO();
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
	
	/**
	 * 按币种为表体grid的金额字段设置精度
	 * 
	 * @param grid
	 */
	public static void proGridDigit(Grid grid) {
		Row[] rows = grid.getModel().getRows();
		for (int i = 0; i < rows.length; i++) {
			// Every row must have a bzbm cell; a missing one throws NullPointerException at
			// getValue.
			String pk_currtype = Func.toString(rows[i].getCell("bzbm").getValue());
			int amountDigit = 0;
			if (pk_currtype != null && !"".equals(pk_currtype)) {
				// The service is looked up and queried once per row, with no caching across rows.
				amountDigit = 
						ServiceLocator.find(IErmCommonUtilService.class) .getCurrDigit(pk_currtype);
			} else {
				// A blank currency falls back to 2 digits, so a row with an empty bzbm gets scale
				// 2 on all its amount cells.
				amountDigit = 2;
			}
			// 给原币金额字段加入精度
			for (String money : JKBXHeaderVO.getYbjeField()) {
				if (null != rows[i].getCell(money))
					rows[i].getCell(money).setScale(amountDigit);
			}
			// 给组织本币字段加入精度
			for (String money : JKBXHeaderVO.getBbjeField()) {
				if (null != rows[i].getCell(money))
					rows[i].getCell(money).setScale(amountDigit);
			}
			// 给集团本币字段加入精度
			for (String money : JKBXHeaderVO.getHeadGroupBbjeField()) {
				if (null != rows[i].getCell(money))
					rows[i].getCell(money).setScale(amountDigit);
			}
			// 给全局本币字段加入精度
			for (String money : JKBXHeaderVO.getHeadGlobalBbjeField()) {
				if (null != rows[i].getCell(money))
					rows[i].getCell(money).setScale(amountDigit);
			}
		}
	}
	
}
