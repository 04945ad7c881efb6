/*
 * Rounds money cells in grid rows to a currency's decimal digits and rounding type, then sets each
 * cell's value, display text and scale to match. proGridDigit picks the currency row by row from a
 * currency field and falls back to a head currency pk. proGridDigitToBb uses one currency for the
 * whole grid: an org's local currency, the session group's local currency, or the currency flagged
 * as default. The other public methods only assemble field lists and head values and delegate to
 * these two, so every call loads the full currency list through CurrtypeQuery before any row is
 * touched.
 */
package fendetor.web.erm.util.expenseaccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import nc.pubitf.bbd.CurrtypeQuery;
import nc.pubitf.uapbd.CurrencyRateUtilHelper;
import nc.vo.bd.currtype.CurrtypeVO;
import nc.vo.ep.bx.BXBusItemVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDouble;

import fendetor.framework.web.container.SessionContext;
import fendetor.framework.web.ui.model.row.Cell;
import fendetor.framework.web.ui.model.row.Row;
import fendetor.framework.web.ui.pattern.billgrid.BillGrid;
import fendetor.framework.web.ui.pattern.form.Form;
import fendetor.framework.web.ui.pattern.grid.Grid;
import fendetor.web.util.erm.expenseaccount.Func;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.ObjectUtils;

public class HandleGridDigiValuetUtil {
	
	public static void proGridDigit(Grid grid,Form hTable,String fieldCurrencyCode,List<String> fieldList)throws BusinessException {
	    // Reads the head currency through ERMDataTableUtil.getHeadValue. The same field name
	    // serves as both the head field and the per-row currency field.
	    String headBZHM = Func.toString(ERMDataTableUtil.getHeadValue(hTable, fieldCurrencyCode));
	    proGridDigit(grid,headBZHM,fieldCurrencyCode,fieldList);
	}
	/**
	 * 处理GRID金额精度，行币种为空时取表头币种
	 * @param grid
	 * @param headBZHM
	 * @param fieldCurrencyCode
	 * @param fieldList
	 * @throws BusinessException
	 */
	public static void proGridDigit(Grid grid,String headBZHM,String fieldCurrencyCode,List<String> fieldList)throws BusinessException {
		// The currency table is loaded on each call and keyed by pk_currtype, so each row lookup
		// is a map get. A null result leaves the grid unchanged.
		CurrtypeVO[] allCurrtypeVOs = CurrtypeQuery.getInstance().getAllCurrtypeVOs();
		if(allCurrtypeVOs == null) {
			return;
		}
		Map<String,CurrtypeVO> currMap = new HashMap<>();
		for(CurrtypeVO curr:allCurrtypeVOs) {
			currMap.put(curr.getPk_currtype(), curr);
		}
		
		// A null grid is skipped, but only after the currency list has been loaded.
		if (!ObjectUtils.isEmpty(grid)) {
			Row[] rows = grid.getModel().getRows();
			
			for (int i = 0; i < rows.length; i++ ) {
				String pk_currtype = null;
				if(rows[i].getCell(fieldCurrencyCode) != null &&
						rows[i].getCell(fieldCurrencyCode).getValue() != null) {
					pk_currtype = Func.toString(rows[i].getCell(fieldCurrencyCode).getValue());
				}
				int amountDigit = 0;
				int roundType = 0;
				// If a row's currency cell is missing, null or empty, the row takes its digits and
				// round type from headBZHM; otherwise it uses its own pk_currtype. For example,
				// with currdigit 2, a value of 12.345 is set to two decimals, rounded according to
				// that currency's roundtype.
				if(pk_currtype != null && !"".equals(pk_currtype)) {
					amountDigit = currMap.get(pk_currtype).getCurrdigit();
					roundType = currMap.get(pk_currtype).getRoundtype();
				} else {
					amountDigit = currMap.get(headBZHM).getCurrdigit();
					roundType = currMap.get(headBZHM).getRoundtype();
				}

				// Only cells that exist and hold a non-null, non-empty value are rewritten. The
				// value is re-parsed from its toString, so it must read as a number.
				for (String money : fieldList) {
					Cell cell = rows[i].getCell(money);
					if (null != cell && cell.getValue() != null &&
							!"".equals(cell.getValue())) {
						UFDouble moneyVal=new UFDouble(cell.getValue().toString());
						UFDouble newMoneyVal = moneyVal.setScale(amountDigit, roundType);
						cell.setValue(newMoneyVal);
						cell.setDisplay(newMoneyVal.toString());
						cell.setScale(amountDigit);
					}

				}
				Row row = grid.getModel().getRows()[0];
				if(null != row.getCell("total")){
					row.getCell("total").setScale(amountDigit);
				}
			}
		}
	}
		public static void  proBxGridDigit(Grid grid,Form hTable) throws BusinessException {
			// Reads pk_org and bzbm from the head form, then passes them on as the org for
			// local-currency rounding and as the fallback row currency.
			String pk_org =Func.toString(ERMDataTableUtil.getHeadValue(hTable, "pk_org")) ;
    		String headBZHM =Func.toString(ERMDataTableUtil.getHeadValue(hTable, "bzbm")) ;
    		proBxGridDigit(grid,pk_org,headBZHM);
    	}
    	public static void  proBxGridDigit(Grid grid,String pk_org,String bzbm) throws BusinessException {	
    		// Makes four passes over the same grid. The first rounds the original-amount fields
    		// plus assume_amount by each row's bzbm, falling back to the head bzbm. The next three
    		// round the org, group and global local-amount field groups, each to a single
    		// currency.
    		List<String> fieldList = new ArrayList<>();
    		fieldList.addAll(Stream.of(BXBusItemVO.getYbjeField()).collect(Collectors.toList()));//层级对应的字段组
    		fieldList.add("assume_amount");
    		proGridDigit(grid,bzbm,"bzbm",fieldList);
    		
    		fieldList=new ArrayList<String>();
    		fieldList.addAll(Stream.of(BXBusItemVO.getBodyOrgBbjeField()).collect(Collectors.toList()));//层级对应的字段组
    		proGridDigitToBb(grid,pk_org, "bzbm",fieldList,"org");
    		fieldList=new ArrayList<String>();
    		fieldList.addAll(Stream.of(BXBusItemVO.getBodyGroupBbjeField()).collect(Collectors.toList()));//层级对应的字段组
    		proGridDigitToBb(grid,pk_org, "bzbm",fieldList,"group");
    		fieldList=new ArrayList<String>();
    		fieldList.addAll(Stream.of(BXBusItemVO.getBodyGlobalBbjeField()).collect(Collectors.toList()));//层级对应的字段组
    		proGridDigitToBb(grid,pk_org, "bzbm",fieldList,"global");
    	}
    	/**
    	 * 处理费用申请明细金额精度
    	 * @param grid
    	 * @param hTable
    	 * @throws BusinessException
    	 */
    	public static void  proMtappGridDigit(Grid grid,Form hTable) throws BusinessException {
    		// This list differs from proAccGridDigit's only in its last entry. Both round per row
    		// by pk_currtype, with the head form's pk_currtype as the fallback.
    		String[] busiitemfield = new String[]{"orig_amount","rest_amount","exe_amount",
    				"org_amount","max_amount","org_exe_amount",
    				"org_rest_amount","group_amount","group_rest_amount",
    				"group_exe_amount","global_amount","global_rest_amount",
    				"global_exe_amount","usable_amout" };
        	List<String> fieldList = new ArrayList<String>();
        	fieldList.addAll(Stream.of(busiitemfield).collect(Collectors.toList()));
        	proGridDigit(grid, hTable,"pk_currtype", fieldList);
    	}
    	/**
    	 * 处理费用申请明细金额精度（含amount字段）
    	 * @param grid
    	 * @param hTable
    	 * @throws BusinessException
    	 */
    	public static void  proAccGridDigit(Grid grid,Form hTable) throws BusinessException {
    		String[] busiitemfield = new String[]{"orig_amount","rest_amount","exe_amount",
    				"org_amount","max_amount","org_exe_amount",
    				"org_rest_amount","group_amount","group_rest_amount",
    				"group_exe_amount","global_amount","global_rest_amount",
    				"global_exe_amount","amount" };
        	List<String> fieldList = new ArrayList<String>();
        	fieldList.addAll(Stream.of(busiitemfield).collect(Collectors.toList()));
        	proGridDigit(grid, hTable, "pk_currtype",fieldList);
    	}
		/**
		 * 处理GRID行金额字段到本币（组织/集团/全局）的金额精度
		 * @param grid
		 * @param pk_org
		 * @param fieldCurrencyCode
		 * @param fieldList
		 * @param digitType
		 * @throws BusinessException 
		 */	
		public static void proGridDigitToBb(Grid grid,String pk_org,String fieldCurrencyCode,List<String> fieldList,String digitType) throws BusinessException {
			CurrtypeVO[] allCurrtypeVOs = CurrtypeQuery.getInstance().getAllCurrtypeVOs();
			if(allCurrtypeVOs == null) {
				return;
			}
			// dest_currency_pk stays empty for "global" or any unrecognised digitType. "org" uses
			// the local currency of pk_org, and "group" uses that of the session client's group
			// pk.
			String dest_currency_pk ="";
			// 获取组织或集团本币
			if("org".equals(digitType)) {
				dest_currency_pk = CurrencyRateUtilHelper.getInstance().getLocalCurrtypeByOrgID(pk_org);
				
			}else if("group".equals(digitType)) {
				String groupPk=SessionContext.getInstance().getClientInfo().getPk_group();
				dest_currency_pk = CurrencyRateUtilHelper.getInstance().getLocalCurrtypeByOrgID(groupPk);
			}
			// bbVo starts as a new, unfilled CurrtypeVO. If no currency matches, the digits and
			// round type below are read from that instance.
			CurrtypeVO bbVo = new CurrtypeVO();
			// The loop does not stop at a match, so when several currencies qualify the last one
			// in the list wins. The global branch needs every getIsdefault flag to be non-null.
			for(CurrtypeVO curr:allCurrtypeVOs) {
				if("global".equals(digitType)) {
					if(curr.getIsdefault().booleanValue()) {//全局本币
						bbVo = curr;
					}
				}else {
					if(StringUtils.isNotBlank(dest_currency_pk) && dest_currency_pk.equals(curr.getPk_currtype())) {
						bbVo = curr;
					}
				}
			}
			int amountDigit = bbVo.getCurrdigit();
			int roundType = bbVo.getRoundtype();
			if (!ObjectUtils.isEmpty(grid)) {
				Row[] rows = grid.getModel().getRows();
				for (int i =0; i < rows.length; i++ ) {
					for (String money : fieldList) {
						Cell cell = rows[i].getCell(money);
						if (null != cell && cell.getValue() != null &&
								!"".equals(cell.getValue())) {
							UFDouble moneyVal=new UFDouble(cell.getValue().toString());
							UFDouble newMoneyVal = moneyVal.setScale(amountDigit, roundType);
							cell.setValue(newMoneyVal);
							cell.setDisplay(newMoneyVal.toString());
							cell.setScale(amountDigit);
						}

					}
				}
				// Only the first row's total cell gets the scale; an empty grid skips this step.
				Row row = rows.length > 0 ? rows[0] : null;
				if(null != row && null != row.getCell("total")){
					row.getCell("total").setScale(amountDigit);
				}
		}
	}
	/**
	 * For each BillGrid, pk_org is read from row 0 of the head grid. Both the body and the head
	 * grid are then rounded with the same field list to that org's local currency.
	 */
	public static void proHXYTGridDigit(List<BillGrid> billgridList)throws BusinessException {
		String[] busiitemfield = new String[]{"amount","org_amount","verify_amount",
				"org_verify_amount","predict_rest_amount","rest_amount",
				"org_rest_amount","red_amount"};
    	List<String> fieldList = new ArrayList<String>();
    	fieldList.addAll(Stream.of(busiitemfield).collect(Collectors.toList()));
    	Grid body=null;
    	Grid head=null;
    	for (BillGrid billGrid : billgridList) {
    		body = billGrid.getBody();
    		head = billGrid.getHead();
    		String pk_org = (String) head.getValue("pk_org",0);
    		proGridDigitToBb(body,pk_org,"pk_billtype",fieldList,"org");
    		proGridDigitToBb(head,pk_org,"pk_billtype",fieldList,"org");
    	}
    }
    public static void proSqToJKBXGridDigit(List<BillGrid> billgridList)throws BusinessException {
    	// Follows the same per-BillGrid pattern as proHXYTGridDigit, with a different field list,
    	// rounding to the org's local currency.
    	String[] busiitemfield = new String[]{"org_rest_amount","group_amount","org_amount",
    			"global_rest_amount","exe_amount","global_exe_amount","usable_amout",
    			"orig_amount","rest_amount"};
    	List<String> fieldList = new ArrayList<String>();
    	fieldList.addAll(Stream.of(busiitemfield).collect(Collectors.toList()));
    	Grid body=null;
    	Grid head=null;
    	for (BillGrid billGrid : billgridList) {
    		body = billGrid.getBody();
    		head = billGrid.getHead();
    		String pk_org = (String) head.getValue("pk_org",0);
    		proGridDigitToBb(body,pk_org,"pk_billtype",fieldList,"org");
    		proGridDigitToBb(head,pk_org,"pk_billtype",fieldList,"org");
    	}
    }
    public static void proCJKGridDigit(List<BillGrid> billgridList)throws BusinessException {
    	// Reads pk_org and bzbm from row 0 of each head grid and runs the full four-pass
    	// proBxGridDigit on the body and then the head.
    	Grid body=null;
    	Grid head=null;
    	for (BillGrid billGrid : billgridList) {
    		body = billGrid.getBody();
    		head = billGrid.getHead();
    		String pk_org = (String) head.getValue("pk_org",0);
    		String bzbm = (String) head.getValue("bzbm",0);
    		proBxGridDigit(body,pk_org,bzbm);
    		proBxGridDigit(head,pk_org,bzbm);
    	}
    }
    public static void proDTFYTXDigit(Grid grid,String pk_org)throws BusinessException {
    	// Rounds every listed field in the grid to the local currency of the given pk_org.
    	String[] busiitemfield = new String[]{"accu_amount","accu_orgamount","total_amount",
    			"res_amount","res_orgamount","curr_amount","amount"};
    	List<String> fieldList = new ArrayList<String>();
    	fieldList.addAll(Stream.of(busiitemfield).collect(Collectors.toList()));
    	proGridDigitToBb(grid,pk_org,"pk_billtype",fieldList,"org");
    }
    public static void proCShareDigit(Grid grid)throws BusinessException {
    	String[] busiitemfield = new String[]{"total","ybje","bbje",
    			"globalbbje","groupbbje","assume_amount"};
    	List<String> fieldList = new ArrayList<String>();
    	fieldList.addAll(Stream.of(busiitemfield).collect(Collectors.toList()));
    	// Passing null pk_org is harmless here because the global branch never reads it; the
    	// digits come from the default-flagged currency.
    	proGridDigitToBb(grid,null,"bzbm",fieldList,"global");
    }
}
