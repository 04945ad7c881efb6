/*
 * Server-side helpers for expense and loan bills: a check that a product is installed, building
 * budget-control records from fee items and data rules, a currency map loaded lazily into a static
 * field, and a sum of outstanding loan balances per currency. getJkYjye chains three steps:
 * getCJKQueryVO turns the header and changed body rows into query conditions, doSearchForCJK runs
 * the query, and getCurrtypeMap maps currency keys to codes. getPrintTemplatId picks the first
 * print template found for the given print info.
 */
package fendetor.web.erm.util.expenseaccount;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import nc.itf.bd.currtype.ICurrtypeQuery;
import nc.itf.uap.sf.IProductVersionQueryService;
import nc.fendetor.dto.erm.expenseaccount.CJKQueryVO;
import nc.vo.bd.currtype.CurrtypeVO;
import nc.vo.ep.bx.BXBusItemVO;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.er.exception.ExceptionHandler;
import nc.vo.er.pub.IFYControl;
import nc.vo.erm.control.YsControlVO;
import nc.vo.jcom.lang.StringUtil;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pub.print.PrintTempletmanageHeaderVO;
import nc.vo.sm.install.ProductVersionVO;
import nc.vo.tb.control.DataRuleVO;

import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.ui.model.row.Cell;
import fendetor.framework.web.ui.model.row.Row;
import fendetor.framework.web.ui.pattern.form.Form;
import fendetor.framework.web.ui.pattern.grid.Grid;
import fendetor.pubitf.erm.expenseaccount.IWebPubService;
import fendetor.pubitf.platform.print.IPrintInfo;
import fendetor.pubitf.platform.print.IPrintService2;
import fendetor.web.util.erm.expenseaccount.ERMValueCheck;

public class ERMBusinessUtil {
	
	/**
	 * Set once on the first load that returns currencies and never refreshed afterwards; volatile
	 * so other threads see the fully built map.
	 */
	private static volatile Map<String, CurrtypeVO> currtypeMap = null;
	/**
	 * Body tab page ids whose rows never add item keys to the loan query.
	 */
	private static List<String> excludeTabList = Arrays.asList(new String[] {"er_bxcontrast","er_cshare_detail","accrued_verify"});

	/**
	 * 是否安装指定产品
	 * 
	 * @param pro 产品编码
	 * @return 是否已安装
	 */
	public static boolean isProductTbbInstalled(String pro) {
		// A query failure is consumed and reported as not installed.
		boolean value = false;
		try {
			ProductVersionVO[] productVersionVOs = ServiceLocator
					.find(IProductVersionQueryService.class).queryByProductCode(pro);
			if ((productVersionVOs == null || productVersionVOs.length == 0)) {
				value = false;
			} else {
				value = true;
			}
		} catch (BusinessException e) {
			ExceptionHandler.consume(e);
		}
		return value;
	}
	
	public static YsControlVO[] getCtrlVOs(IFYControl[] items,
			IFYControl[] contraryItems, boolean iscontrary, DataRuleVO[] ruleVOs) {

		YsControlVO[] result = null;

		Vector<YsControlVO> resultVector = new Vector<YsControlVO>();

		for (int n = 0; n < (ruleVOs == null ? 0 : ruleVOs.length); n++) {

			DataRuleVO ruleVo = ruleVOs[n];

			if (ruleVo != null) {

				String billType = ruleVo.getBilltype_code();

				String methodFunc = ruleVo.getDataType();

				boolean isAdd = true;

				// The rule at index 1 gets the opposite sign from all others. With iscontrary
				// false, rule 0 keeps isAdd, rule 1 inverts it and rule 2 keeps it; iscontrary
				// true swaps each of these.
				if (n == 1) {
					isAdd = iscontrary ? ruleVo.isAdd() : !ruleVo.isAdd();
				} else {
					isAdd = iscontrary ? !ruleVo.isAdd() : ruleVo.isAdd();
				}

				IFYControl[] fyItems = null;

				// When contrary items are given, rule 0 uses items and every later rule uses
				// contraryItems.
				if (contraryItems == null || contraryItems.length == 0) {

					fyItems = items;

				} else {

					if (n == 0) {
						fyItems = items;
					} else {
						fyItems = contraryItems;
					}

				}

				for (int i = 0; i < fyItems.length; i++) {

					IFYControl item = fyItems[i];

					// Each match yields its own control record: the item's parent bill type or its
					// own type code must equal the rule's bill type, and the item must allow
					// budget control. For example, two rules each matching three items give six
					// records.
					if ((billType.equals(item.getParentBillType()) || billType
							.equals(item.getDjlxbm()))
							&& item.isYSControlAble()) {

						YsControlVO controlVo = new YsControlVO();

						controlVo.setIscontrary(iscontrary);

						controlVo.setItems(new IFYControl[] { item });

						controlVo.setAdd(isAdd);

						controlVo.setMethodCode(methodFunc);

						resultVector.addElement(controlVo);

					}

				}

			}

		}

		result = new YsControlVO[resultVector.size()];

		resultVector.copyInto(result);

		return result;

	}
	
	/**
	 * 获取所有币种 key pk_currtype ，value ： CurrtypeVO
	 * 
	 * @return Map<String, CurrtypeVO>
	 * 
	 * @throws nc.vo.pub.BusinessException
	 */
	public static Map<String, CurrtypeVO> getCurrtypeMap()
			throws BusinessException {
		// When the query returns no currencies, the field stays null and the load is retried on
		// the next call.
		if (null == ERMBusinessUtil.currtypeMap) {
			CurrtypeVO[] currtypeVOArr = ServiceLocator
					.find(ICurrtypeQuery.class)
					.queryAllCurrtypeVO();
			if (ERMValueCheck.isNotEmpty(currtypeVOArr)) {
				Map<String, CurrtypeVO> map = new ConcurrentHashMap<String, CurrtypeVO>();
				for (CurrtypeVO each : currtypeVOArr) {
					map.put(each.getPk_currtype(), each);
				}
				ERMBusinessUtil.currtypeMap = map;
			}
		}
		return ERMBusinessUtil.currtypeMap;
	}
	
	public static Map<String, UFDouble> getJkYjye(Form hTable, Grid[] bTableArr) throws Exception {
		Map<String, UFDouble> bzbmYjyeMap = new HashMap<String, UFDouble>();
		CJKQueryVO cjkQueryVO = getCJKQueryVO(hTable,bTableArr);
		// The query is given every known currency key, then yjye is summed per currency primary
		// key across every body item of every loan found.
		cjkQueryVO.setBzbms(getCurrtypeMap().keySet().toArray(
				new String[getCurrtypeMap().size()]));
		JKBXVO[] jkVOArr = doSearchForCJK( cjkQueryVO, "");
		if (ERMValueCheck.isNotEmpty(jkVOArr)) {
			for (JKBXVO jkVO : jkVOArr) {
				for (BXBusItemVO itemVO : jkVO.getBxBusItemVOS()) {
					if (ERMValueCheck.isNotEmpty(itemVO.getBzbm()) && ERMValueCheck.isNotEmpty(itemVO.getYjye())) {
						if(bzbmYjyeMap.containsKey(itemVO.getBzbm())) {
							UFDouble yjyeTotal = bzbmYjyeMap.get(itemVO.getBzbm());
							yjyeTotal = yjyeTotal.add(itemVO.getYjye());
							bzbmYjyeMap.put(itemVO.getBzbm(), yjyeTotal);
						} else {
							bzbmYjyeMap.put(itemVO.getBzbm(), itemVO.getYjye());
						}
							
					}
				}
			}
		}
		Map<String, UFDouble> bzYjyeMap = new HashMap<String, UFDouble>();
		for (Entry<String, UFDouble> entry : bzbmYjyeMap.entrySet()) {
			// Keys are converted from currency primary key to currency code; for example, two
			// items of one currency holding 100 and 50 end as a single entry of 150 under that
			// currency's code.
			bzYjyeMap.put(getCurrtypeMap().get(entry.getKey()).getCode(), entry.getValue());
		}
		return bzYjyeMap;
	}
	
	public static JKBXVO[] doSearchForCJK(CJKQueryVO cjkQueryVO,String queryScameMap) throws Exception{
		 String queryString = "";
		// The loans come from getJKD with an empty query string; an empty result list gives an
		// empty array.
		List<JKBXVO> voList = ServiceLocator.find(IWebPubService.class).getJKD(cjkQueryVO, queryString);
		return voList.toArray(new JKBXVO[voList.size()]);
	}
	
	private static CJKQueryVO getCJKQueryVO(Form hTable, Grid[] bTableArr) {
		
		CJKQueryVO cjkQueryVO = new CJKQueryVO();

		Object pk_jkbx = hTable.getValue("pk_jkbx");
		Object jkbxr = hTable.getValue("jkbxr");
		Object receiver = hTable.getValue("receiver");
		Object bzbm = hTable.getValue("bzbm");
		Object dwbm = hTable.getValue("dwbm");
		// A missing header pk_item is replaced by "~" before the check below.
		Object pk_item = null == hTable.getValue("pk_item") ? "~": hTable.getValue("pk_item");
		Set<String> pagePk_itemSet = new HashSet<String>();
		Set<String> pk_itemSet = new HashSet<String>();
		for (Grid grid : bTableArr) {
			String pageid = grid.getPageid();
			if (!StringUtil.isEmptyWithTrim(pageid) && !excludeTabList.contains(pageid)) {
				for (Row row : grid.getModel().getListRows()) {
					// Rows with status nrm are skipped, so only rows with any other status add
					// their pk_item to the set.
					if ("nrm".equals(row.getStatus())) {
						continue;
					}
					Cell pk_item_cell = row.getCell("pk_item");
					if (pk_item_cell != null && pk_item_cell.getValue() != null) {
						pk_itemSet.add("" + pk_item_cell.getValue());
					}
				}
			}
		}
			
		// 单据主键
		if(ERMValueCheck.isNotEmpty(pk_jkbx)) {
			cjkQueryVO.setPk_jkbx("" + pk_jkbx);
		}
		
		// 借款人
		if(ERMValueCheck.isNotEmpty(jkbxr)) {
			cjkQueryVO.setJkbxr("" + jkbxr);
		}
		
		// 受款人
		if(ERMValueCheck.isNotEmpty(receiver)) {
			cjkQueryVO.setReceiver("" + receiver);
		}

		// 币种
		if(ERMValueCheck.isNotEmpty(bzbm)) {
			cjkQueryVO.setBzbm("" + bzbm);
		}

		// 财务组织
		if(ERMValueCheck.isNotEmpty(dwbm)) {
			cjkQueryVO.setDwbm("" + dwbm);
		}
		
		if(ERMValueCheck.isNotEmpty(pk_item)) {
			cjkQueryVO.setPk_item("" + pk_item );
		}
		
		if (ERMValueCheck.isNotEmpty(pk_itemSet)) {
			cjkQueryVO.setPk_items(pk_itemSet.toArray(new String[0]));
		}

		// The query date is always the current date, and needCJK is turned off.
		cjkQueryVO.setCxrq(new UFDate());

		cjkQueryVO.setNeedCJK(false);
		return cjkQueryVO;
	}

	// 取第一个打印模板的id，无模板时返回空串
	public static String getPrintTemplatId(IPrintInfo para) {
		IPrintService2 service = ServiceLocator.find(IPrintService2.class);
		PrintTempletmanageHeaderVO[] vos = service.getAllPrintTemplateVOs(para);
		if (vos != null && vos.length > 0) {
			return vos[0].getCtemplateid();
		}
		return "";
	}

}
