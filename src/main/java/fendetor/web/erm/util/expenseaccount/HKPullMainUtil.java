/*
 * Builds repayment bills that settle an employee's outstanding loan bills, for the web front end.
 * doSearchForCJK lists the caller's loan bills that still have an open balance and pre-fills each
 * line's repayment amount, optionally spreading a given total across them. openToHk takes the
 * lines the user picked and copies the first loan bill's header into a new repayment header. It
 * turns each picked loan line into a repayment line and builds one settlement record per line, all
 * with converted amounts. It then renders the bill as a card and stores currency settings on the
 * request.
 */
package fendetor.web.erm.util.expenseaccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.exception.ComponentException;
import nc.itf.arap.prv.IBXBillPrivate;
import nc.itf.fi.pub.Currency;
import nc.fendetor.dto.erm.expenseaccount.BXBillVO;
import nc.fendetor.dto.erm.expenseaccount.CJKQueryVO;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.pubitf.para.SysInitQueryForNcc;
import nc.pubitf.uapbd.CurrencyRateUtilHelper;
import nc.ui.querytemplate.querytree.IQueryScheme;
import nc.vo.bd.rate.util.RateReturnObject;
import nc.vo.ep.bx.BXBusItemVO;
import nc.vo.ep.bx.BXHeaderVO;
import nc.vo.ep.bx.BXVO;
import nc.vo.ep.bx.BxcontrastVO;
import nc.vo.ep.bx.JKBXHeaderVO;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.er.util.ErmBillCalUtil;
import nc.vo.jcom.lang.StringUtil;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.pub.lang.UFDouble;
import nc.web.pub.erm.utils.ExchangeRateUtil;

import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.container.SessionContext;
import fendetor.framework.web.ui.pattern.extbillcard.ExtBillCard;
import fendetor.framework.web.ui.pattern.extbillcard.ExtBillCardOperator;
import fendetor.pubitf.erm.expenseaccount.IWebPubService;
import fendetor.web.util.erm.expenseaccount.Func;

import org.springframework.util.ObjectUtils;

/**
 * Stateless static helper; all data passes through parameters, the session and remote services,
 * and the only shared value is the trade type id.
 */
public class HKPullMainUtil {
	
	/**
	 * Full trade type id written onto every repayment header; doSearchForCJK filters on its last
	 * four characters.
	 */
	private static String HKDTradetypeID = "0000Z300000000002647";
    /**
     * Queries the loan bills of pk_jkr, or of the session user's person, that can be repaid,
     * applying the scheme's WHERE clause. Lines whose open balance (yjye) is zero are dropped. The
     * rest get hkybje filled, either with the whole balance or from dztz_amount when that is
     * positive.
     */
    public static JKBXVO[] doSearchForCJK(IQueryScheme scheme, UFDouble dztz_amount,String pk_jkr) throws Exception {
        // 获取人员信息
        String userid = SessionContext.getInstance().getClientInfo().getUserid();
        // Maps the session user and the requested person to the person id and the org list that
        // bound the query.
        Map<String,Object> psnAndOrgs  = getIBXBillPrivate().queryPsnidAndOrgs(userid, pk_jkr);
        String jkbxr = (String) psnAndOrgs.get("jkbxr");
        String[] dwbms = (String[]) psnAndOrgs.get("dwbms");
        
        CJKQueryVO cjkQueryVO = new CJKQueryVO();
        cjkQueryVO.setCxrq(new UFDate());
        // Trade type code is the last four characters of HKDTradetypeID; the same person serves as
        // both the borrower and the receiver filter.
        cjkQueryVO.setTradeType(HKDTradetypeID.substring(HKDTradetypeID.length()-4, HKDTradetypeID.length()));
        cjkQueryVO.setJkbxr(jkbxr);
        cjkQueryVO.setReceiver(jkbxr);
        cjkQueryVO.setDwbms(dwbms);
       
        String queryString = scheme.getWhereSQLOnly();

        List<JKBXVO> voList = ServiceLocator.find(IWebPubService.class).getJKD(cjkQueryVO, queryString);
        // 对voList进行处理，根据过滤条件 过滤掉不满足的值
        if(dztz_amount !=null && dztz_amount.compareTo(UFDouble.ZERO_DBL)>0){
        	// Keeps the original total, because dztz_amount itself is consumed as lines are
        	// filled.
        	UFDouble dztz_amount_view = dztz_amount;
        	// The remainder carries across bills in query order, so earlier bills are paid first.
        	// Example: total 500, balances 300 then 400: the first line gets 300 (remainder 200),
        	// the second gets 200 (remainder 0). Any later non-zero line gets 0 but is still kept.
        	for (JKBXVO vo : voList) {

    			List<BXBusItemVO> newbodyList = new ArrayList<BXBusItemVO>();
    			BXBusItemVO[] bodys = vo.getChildrenVO();

    			for (BXBusItemVO body : bodys) {
    				UFDouble bodyyjye = body.getYjye();
    				// Only lines with a non-zero open balance take part; they are also the only
    				// ones written back into the bill.
    				if (bodyyjye.compareTo(UFDouble.ZERO_DBL) != 0) {
    					// When the remainder equals the balance, the else branch gives the same
    					// result: the line takes it all and the remainder becomes zero.
    					if (dztz_amount.compareTo(bodyyjye) > 0) {
    						body.setHkybje(bodyyjye);
    						dztz_amount = dztz_amount.sub(bodyyjye);
    					} else {
    						body.setHkybje(dztz_amount);
    						dztz_amount = UFDouble.ZERO_DBL;
    					}
    					// Each kept line records the full original total as text, not its own
    					// share.
    					body.setDefitem50(Func.toString(dztz_amount_view));
    					newbodyList.add(body);
    				}
    			}
    			vo.setChildrenVO(newbodyList.toArray(new BXBusItemVO[newbodyList.size()]));

    		}
        }else{
        	// No positive total was given, so each remaining line is offered its full open balance
        	// for repayment.
        	for (JKBXVO vo : voList) {

    			List<BXBusItemVO> newbodyList = new ArrayList<BXBusItemVO>();
    			BXBusItemVO[] bodys = vo.getChildrenVO();

    			for (BXBusItemVO body : bodys) {
    				UFDouble bodyyjye = body.getYjye();
    				if (bodyyjye.compareTo(UFDouble.ZERO_DBL) != 0) {
    					body.setHkybje(body.getYjye());
    					newbodyList.add(body);
    				}
    			}
    			vo.setChildrenVO(newbodyList.toArray(new BXBusItemVO[newbodyList.size()]));

    		}
        	
        }
        

        // The VOs come back modified in place, with their child arrays replaced by the filtered
        // lines.
        return voList.toArray(new JKBXVO[voList.size()]);
    }
    
    /**
     * Each transferIds entry holds a "head" map with "pk" and a "bodys" list; each body map has
     * "pk" and an "hkybje" map whose "value" is the repayment amount. The result is a card for
     * pageCode whose header, lines and settlement records all come from those picks. dztzinfo,
     * when not empty, copies the batch, bill id, bill number and summary onto the header.
     */
    public static ExtBillCard openToHk(List<Map<String, Object>> transferIds,Map<String, Object> dztzinfo, String pageCode,RequestParam request) throws Exception{
		// 获取人员信息
        String userid = SessionContext.getInstance().getClientInfo().getUserid();
        
        //jk还款--》还款--》选择cal，得到需要拷贝的数据
        
        //得到借款单head.pk集合
        List<String> headids = new ArrayList<String>();
        //表头pk---》表体pk集合
        Map<String,List<String>> bodyids = new HashMap<String,List<String>>();
        
        // Line pk to picked repayment amount; it is read again for the repayment lines and for the
        // settlement records.
        Map<String, UFDouble> bodyhkybjeMap = new HashMap<String, UFDouble>();
        
        // Sum of all picked amounts; it becomes the header's repayment and settlement totals.
        UFDouble hkybjesum = UFDouble.ZERO_DBL;
        //得到借款单选中的表体还款原币金额
	
		for (Map<String, Object> transferId : transferIds) {

			// 得到表头pk
			List<String> bodyidlist = new ArrayList<String>();
			List<Map<String,Object>> bodymaplist = new ArrayList<Map<String,Object>>();
			Map<String,Object> headmap	= (Map<String,Object>)transferId.get("head");
			//添加表头pk
			String head = Func.toString(headmap.get("pk"));
			// A loan bill picked through several entries is loaded only once.
			if (!headids.contains(head)) {
				headids.add(head);
			}

			// A missing "bodys" list, or a body without an "hkybje" map, fails here with a
			// NullPointerException.
			bodymaplist	= (List<Map<String,Object>>) transferId.get("bodys");

			for (Map<String,Object> bodymap : bodymaplist) {
				// 得到表体pk
				String bodypk = Func.toString(bodymap.get("pk"));

				Map<String,Object> moneymap	= (Map<String,Object>)bodymap.get("hkybje");
				// 得到还款原币金额
				UFDouble hkybje 	= new UFDouble(Func.toString(moneymap.get("value")));
				
				
				bodyidlist.add(bodypk);
				bodyhkybjeMap.put(bodypk, hkybje);
				hkybjesum = hkybjesum.add(hkybje);
			}
			bodyids.put(head, bodyidlist);
		}
		
		//查询所有借款单VO集合
		List<JKBXVO> jkVOList = getIBXBillPrivate().queryVOsByPrimaryKeys(headids.toArray(new String[headids.size()]),"jk");

		//创建冲借款数据集合-----------
		List<BxcontrastVO>  bxcontrastVOList = getHKContrastVOList(jkVOList,bodyids,bodyhkybjeMap);
		//创建表体信息集合*************
		List<BXBusItemVO> selectedBusItemVOList = new ArrayList<BXBusItemVO>();
		//创建VO
		JKBXVO hkVO = new BXVO();
		//还款VO的表头信息
		JKBXHeaderVO hkHeadVO = null;
		//创建币种与汇率的关系
        Map<String, UFDouble[]> bzbm2bbhlMap = new HashMap<String ,UFDouble[]>();
		// Header amounts come from the first loan bill's currency and rates, even when several
		// bills are combined.
		for (int i = 0;i<jkVOList.size();i++) {
			JKBXVO eachVO = jkVOList.get(i);
			String eachVOpk = eachVO.getParentVO().getPk_jkbx();
			List<String> pkBusitemList = bodyids.get(eachVOpk);
			if(null == hkHeadVO){
				// Header fields are copied from the loan bill, then amounts are reset, today's
				// date and rates applied, and the type set to "2647".
				hkHeadVO = getHKHeadVO(eachVO.getParentVO(),"2647");
				hkHeadVO.setOperator(userid);
				hkHeadVO.setQcbz(UFBoolean.FALSE);
				//生效标志置为0
				hkHeadVO.setSxbz(0);
				hkHeadVO.setHkybje(hkybjesum);
				// Index 2 of each computeYFB result is stored as the converted amount, using the
				// local, group or global rate in that order.
				hkHeadVO.setHkbbje(Currency.computeYFB(hkHeadVO.getPk_org(), 2,hkHeadVO.getBzbm(), hkybjesum, null, null, null, hkHeadVO.getBbhl(), hkHeadVO.djrq)[2]);
				//集团
				hkHeadVO.setGrouphkbbje(Currency.computeYFB(hkHeadVO.getPk_org(), 2, hkHeadVO.getBzbm(), hkybjesum, null, null, null, hkHeadVO.getGroupbbhl(), hkHeadVO.djrq)[2]);
				//全局
				hkHeadVO.setGlobalhkbbje(Currency.computeYFB(hkHeadVO.getPk_org(), 2, hkHeadVO.getBzbm(), hkybjesum, null, null, null, hkHeadVO.getGlobalbbhl(), hkHeadVO.djrq)[2]);
				//本币冲借款金额
				hkHeadVO.setCjkbbje(Currency.computeYFB(hkHeadVO.getPk_org(), 2,hkHeadVO.getBzbm(), hkybjesum, null, null, null, hkHeadVO.getBbhl(), hkHeadVO.djrq)[2]);
				// 冲借款原币金额
				hkHeadVO.setCjkybje(hkybjesum);
				// 集团冲借款本币金额
				hkHeadVO.setGroupcjkbbje(Currency.computeYFB(hkHeadVO.getPk_org(), 2, hkHeadVO.getBzbm(), hkybjesum, null, null, null, hkHeadVO.getGroupbbhl(), hkHeadVO.djrq)[2]);
				// 全局冲借款本币金额
				hkHeadVO.setGlobalcjkbbje(Currency.computeYFB(hkHeadVO.getPk_org(), 2, hkHeadVO.getBzbm(), hkybjesum, null, null, null, hkHeadVO.getGlobalbbhl(), hkHeadVO.djrq)[2]);
				//设置电子凭证信息
				if(dztzinfo != null && !dztzinfo.isEmpty()){
					// Adds the electronic voucher details; the voucher summary overwrites the
					// copied header summary (zy).
					hkHeadVO.setDztz_batch(Func.toString(dztzinfo.get("dztz_batch")));
		        	hkHeadVO.setDztz_billid(Func.toString(dztzinfo.get("dztz_billid")));
		        	hkHeadVO.setDztz_billno(Func.toString(dztzinfo.get("dztz_billno")));
		        	hkHeadVO.setZy(Func.toString(dztzinfo.get("dztz_summary")));					
				}
				// Caches the header currency's three rates so that lines in the same currency need
				// no rate lookup.
				bzbm2bbhlMap.put(hkHeadVO.getBzbm(), new UFDouble[] {hkHeadVO.getBbhl(),hkHeadVO.getGroupbbhl(),hkHeadVO.getGlobalbbhl()});
			}
			//从借款单的表体分离数据还款单的表体//得到每一个表体id和BxcontrastVO是否一致
			//循环中比较
			for (BXBusItemVO eachItemVO : eachVO.getBxBusItemVOS()) {
				//得到该条记录的表体id
				if (pkBusitemList.contains(eachItemVO.getPk_busitem())) {	
					// 清空项目、活动预算、源头单据明细的ID
					eachItemVO.setPk_item(null);
					// Clears links that tie the line to its loan bill's origin, so that the new
					// repayment line does not carry them.
					eachItemVO.setPk_mtapp_detail(null);
					// 清空源头单据类型
					eachItemVO.setSrcbilltype(null);
					// 清空联查属性
					eachItemVO.setSrctype(null);
					// 清空外系统单据信息
					eachItemVO.setFctno(null);
					// These are the loan bill's own line objects, changed in place and reused as
					// the repayment lines.
					selectedBusItemVOList.add(eachItemVO);
				}
			}
			// 选择还款单据时，合同是需要校验的一致性的
            for (int j = 0; j < jkVOList.size(); j++) {
            	// All picked bills must share one contract: a non-null contract must match the
            	// others exactly, and a bill with none allows only null or empty contracts on the
            	// rest. Otherwise the localized error is thrown.
            	if (eachVO.getParentVO().getPk_contractno() != null) {
            		if (!eachVO.getParentVO().getPk_contractno().equals(jkVOList.get(j).getParentVO().getPk_contractno())) {
            			throw new Exception(NCLangRes4VoTransl.getNCLangRes()
    							.getStrByID("2011nccloud","02011001-0035"));
            		}
            	} else {
            		if (jkVOList.get(j).getParentVO().getPk_contractno() != null && jkVOList.get(j).getParentVO().getPk_contractno().length()>0) {
            			throw new Exception(NCLangRes4VoTransl.getNCLangRes()
    							.getStrByID("2011nccloud","02011001-0035"));
            		}
            	}
            }
        }
		// Header attributes that a line or settlement record copies from the header when its own
		// value is null.
		String[] headToBody = new String[] { "dwbm", JKBXHeaderVO.DWBM_V, JKBXHeaderVO.DEPTID_V, "deptid", "jkbxr",
				"receiver", "szxmid", "skyhzh", "bzbm", "bbhl" };

		for (int j = 0; j < selectedBusItemVOList.size(); j++) {
			BXBusItemVO eachItemVO = selectedBusItemVOList.get(j);

			String bodypk = eachItemVO.getPk_busitem();

			// The line key is read before it is cleared, because the amount map is keyed by the
			// old line pk.
			UFDouble hkybje 	= bodyhkybjeMap.get(bodypk);
			//清空表体主键
			eachItemVO.setPk_busitem(null);
			// Loan amounts and balances on the line are zeroed below, so only the repayment and
			// settlement amounts carry values.
			eachItemVO.setAmount(UFDouble.ZERO_DBL);
			//获取表体的币种
			String bzbm = eachItemVO.getBzbm();//获取对应币种的汇率
			// Line currency choice: a blank currency takes the header's currency and rates, the
			// header currency reuses the cached rates, and any other currency is looked up for the
			// header org and date.
			if(StringUtil.isEmptyWithTrim(bzbm)){
				//表头设置到表体
				eachItemVO.setBzbm(hkHeadVO.getBzbm());
				eachItemVO.setBbhl(hkHeadVO.getBbhl());
				eachItemVO.setGroupbbhl(hkHeadVO.getGroupbbhl());
				eachItemVO.setGlobalbbhl(hkHeadVO.getGlobalbbhl());
			}else{
				UFDouble[] ufDoubles = bzbm2bbhlMap.get(bzbm);
				if(ufDoubles != null ){//已获取对应币种的汇率
					eachItemVO.setBbhl(ufDoubles[0]);
					eachItemVO.setGroupbbhl(ufDoubles[1]);
					eachItemVO.setGlobalbbhl(ufDoubles[2]);
				}else{//重新获取币种汇率
					 //币种公式
			        UFDouble[] hlArr = ErmBillCalUtil.getRate(bzbm, hkHeadVO.getPk_org(),
			        		hkHeadVO.getPk_group(), hkHeadVO.getDjrq());
			        // When the lookup returns a local rate, the header's local rate is used in its
			        // place; group and global rates stay as looked up.
			        if (hlArr[0] != null) {
			        	hlArr[0] = hkHeadVO.getBbhl();
			        }
			        eachItemVO.setBbhl(hlArr[0]);
			        eachItemVO.setGroupbbhl(hlArr[1]);
			        eachItemVO.setGlobalbbhl(hlArr[2]);
				}
				
			}
			
			// Lines take the header's rate type, and its rate date when one is set.
			eachItemVO.setZzhllx(hkHeadVO.getZzhllx());
			
			//设置汇率日期
			if(!ObjectUtils.isEmpty(hkHeadVO.getZzhllyrq())){
				eachItemVO.setZzhllyrq(hkHeadVO.getZzhllyrq());
			}
			// 报销单相关维度转到冲借款(这部分维度是报销单的，和借款单没有关系，去掉)
			eachItemVO.setYbje(UFDouble.ZERO_DBL);
			eachItemVO.setBbje(UFDouble.ZERO_DBL);

			eachItemVO.setGroupbbje(UFDouble.ZERO_DBL);

			eachItemVO.setGlobalbbje(UFDouble.ZERO_DBL);


			eachItemVO.setYbye(UFDouble.ZERO_DBL);
			eachItemVO.setBbye(UFDouble.ZERO_DBL);

			eachItemVO.setGroupbbye(UFDouble.ZERO_DBL);

			eachItemVO.setGlobalbbye(UFDouble.ZERO_DBL);

			
				// 还款原币金额
			eachItemVO.setHkybje(hkybje);
				// 本币还款金额
			eachItemVO.setHkbbje(Currency.computeYFB(hkHeadVO.getPk_org(), 2,
					eachItemVO.getBzbm(), hkybje, null, null, null,
					eachItemVO.getBbhl(), hkHeadVO.djrq)[2]);
				// 集团还款本币金额
			eachItemVO.setGrouphkbbje(Currency.computeYFB(hkHeadVO.getPk_org(), 2, eachItemVO.getBzbm(),
					hkybje,
					null,
					null,
					null, eachItemVO.getGroupbbhl(),
					hkHeadVO.djrq)[2]);
				// 全局还款本币金额
			eachItemVO.setGlobalhkbbje(Currency.computeYFB(hkHeadVO.getPk_org(), 2,
					eachItemVO.getBzbm(),
					hkybje,
					null,
					null,
					null, eachItemVO.getGlobalbbhl(),
					hkHeadVO.djrq)[2]);


				// 冲借款原币金额
			eachItemVO.setCjkybje(hkybje);
				// 本币冲借款金额
			eachItemVO.setCjkbbje(Currency.computeYFB(hkHeadVO.getPk_org(), 2,
					eachItemVO.getBzbm(), hkybje, null, null, null,
					eachItemVO.getBbhl(), hkHeadVO.djrq)[2]);
				// 集团冲借款本币金额
			eachItemVO.setGroupcjkbbje(Currency.computeYFB(hkHeadVO.getPk_org(), 2, eachItemVO.getBzbm(),
					hkybje,
					null,
					null,
					null, eachItemVO.getGroupbbhl(),
					hkHeadVO.djrq)[2]);
				// 全局冲借款本币金额
			eachItemVO.setGlobalcjkbbje(Currency.computeYFB(hkHeadVO.getPk_org(), 2,
					eachItemVO.getBzbm(),
					hkybje,
					null,
					null,
					null, eachItemVO.getGlobalbbhl(),
					hkHeadVO.djrq)[2]);
			// 清空费用原币金额
			eachItemVO.setZfybje(UFDouble.ZERO_DBL);
			// 清空费用本币金额
			eachItemVO.setZfbbje(UFDouble.ZERO_DBL);
			eachItemVO.setGroupzfbbje(UFDouble.ZERO_DBL);
			eachItemVO.setGlobalzfbbje(UFDouble.ZERO_DBL);
			// 表示是还款单表体
			eachItemVO.setTablecode("arap_bxbusitem");
			
			// Fills only null attributes, so values a line already has win over the header's
			// values.
			for (String attr : headToBody) {
				if(eachItemVO.getAttributeValue(attr) == null ){
					eachItemVO.setAttributeValue(attr, hkHeadVO.getAttributeValue(attr));
				}
			}
			
		}
		// Settlement records get the same null-only fill from the header as the lines.
		if(bxcontrastVOList != null && bxcontrastVOList.size()>0)
	       for (BxcontrastVO contrast : bxcontrastVOList) {
				for (String attr : headToBody) {
					if(contrast.getAttributeValue(attr) == null ){
						contrast.setAttributeValue(attr, hkHeadVO.getAttributeValue(attr));
					}
				}
			}       
	        // The header, the lines and the settlement records are set together on one BXVO before
	        // conversion.
	        hkVO.setParentVO(hkHeadVO);
	        hkVO.setChildrenVO(selectedBusItemVOList.toArray(new BXBusItemVO[selectedBusItemVOList.size()]));	
	        hkVO.setContrastVO(bxcontrastVOList.toArray(new BxcontrastVO[bxcontrastVOList.size()]));
	        
	        new BXBillVO();
	        
	        // Converts the bill to the page's card layout; setViewScale then adjusts display
	        // precision on the head and all bodies.
	        ExtBillCardOperator convertor = new ExtBillCardOperator(pageCode);
			ExtBillCard extbillcard = convertor.toCard(BXBillVO.getBXBillVO(hkVO));	
			
			//设置比例相关
			DataChangeLogic.setViewScale(extbillcard.getHead(), extbillcard.getAllBodys());
			
	        // 后台进行赋值
	        //================查询币种相关start===================
	        // 取集团汇率精度
	        String nc004 = SysInitQueryForNcc.getParaString(InvocationInfoProxy.getInstance().getGroupId(), "NC004");
	        // 本位币的获取
	        String dest_currency_pk = CurrencyRateUtilHelper.getInstance().getLocalCurrtypeByOrgID(hkHeadVO.getPk_org());
	        // Exposes the group's NC004 parameter and the org's local currency pk to the caller
	        // under these fixed names.
	        request.setParameter("RATECONTORL", nc004);
	        request.setParameter("ZZBWB", dest_currency_pk);
	        //================查询币种相关end===================
	        return extbillcard;
	}
    
    /**
     * Each call looks up the private bill service again through ServiceLocator.
     */
    private static IBXBillPrivate getIBXBillPrivate() throws ComponentException {
		return ServiceLocator.find(IBXBillPrivate.class);
	}
    
  //将一个集合中的数据 添加到还款单中 bodyids--》Map<String,List<String>> bodyids
  	private static List<BxcontrastVO> getHKContrastVOList(List<JKBXVO> jkVOList,Map<String,List<String>> bodyids,Map<String, UFDouble> bodyhkybjeMap) throws Exception{
  		// Creates one settlement record for every picked line, in loan-bill and line order,
  		// linking it to its loan bill by pk and bill number.
  		List<BxcontrastVO> resultVOList = new ArrayList<BxcontrastVO>();
  		
  		for (JKBXVO jkvo : jkVOList) {
  			 JKBXHeaderVO head = jkvo.getParentVO();
  			 String billpk = head.getPk_jkbx();
  			 String pk_org = head.getPk_org();
  			 UFDate djrq =  head.getDjrq();
  			// Each loan bill needs an entry in bodyids; a missing entry fails at the contains
  			// check below.
  			List<String> bodypks = bodyids.get(billpk);
  			// Fetched once per loan bill, using the bill's currency, org, group and date; its
  			// group and global rates are reused by every picked line of that bill.
  			BXBusItemVO[] bodys = jkvo.getBxBusItemVOS();
  			//币种公式
  	        UFDouble[] hlArr = ErmBillCalUtil.getRate(head.getBzbm(), head.getPk_org(),
  	        		head.getPk_group(), head.getDjrq());
  			
  			for (BXBusItemVO body : bodys) {
  				String bodypk = body.getPk_busitem();
  				if(bodypks.contains(bodypk)){
  					UFDouble hkybje 	= bodyhkybjeMap.get(bodypk);
  					BxcontrastVO hkcontrastVO = new BxcontrastVO();
  					
  					//原币的汇率获取
  					String bzbm = body.getBzbm();
  					// The line's rate type drives the rate query for the counterparty (customer
  					// and supplier) at the bill's org and date.
  					String zzhllx = body.getZzhllx();
  					
  					//供应商，客户
  					String pk_customer = body.getCustomer();
					String pk_supplier = body.getHbbm();
					//设置汇率类型
					hkcontrastVO.setZzhllx(zzhllx);
					
  					// The rate query also provides a rate date, copied onto the record when one is
  					// present.
  					RateReturnObject rateReturnObject = ExchangeRateUtil.queryRateInfos(pk_customer, pk_supplier, pk_org, bzbm, zzhllx, djrq);
  					
  					if (hlArr[0] != null) {
  			        	hlArr[0] = rateReturnObject.getRate();
  			        }
  					if (!ObjectUtils.isEmpty(rateReturnObject.getDate())) {
  						hkcontrastVO.setZzhllyrq(rateReturnObject.getDate());
  					}
  			        // Records use the loan header's currency and local rate, while the group and
  			        // global rates come from the per-bill lookup.
  			        hkcontrastVO.setBbhl(head.getBbhl());
  			        hkcontrastVO.setGroupbbhl(hlArr[1]);
  			        hkcontrastVO.setGlobalbbhl(hlArr[2]);
  					// 表体信息
  					hkcontrastVO.setPk_busitem(body.getPk_busitem());
  					hkcontrastVO.setBzbm(head.getBzbm());
  					// 冲借款原币金额
  					hkcontrastVO.setCjkybje(hkybje);
  					// 本币冲借款金额
  					hkcontrastVO.setCjkbbje(Currency.computeYFB(head.getPk_org(), 2,
  							hkcontrastVO.getBzbm(), hkybje, null, null, null,
  							hkcontrastVO.getBbhl(), head.djrq)[2]);
  					// 集团冲借款本币金额
  					hkcontrastVO.setGroupcjkbbje(Currency.computeYFB(head.getPk_org(), 2, hkcontrastVO.getBzbm(),
  							hkybje,
  							null,
  							null,
  							null, hkcontrastVO.getGroupbbhl(),
  							head.djrq)[2]);
  					// 全局冲借款本币金额
  					hkcontrastVO.setGlobalcjkbbje(Currency.computeYFB(head.getPk_org(), 2,
  							hkcontrastVO.getBzbm(),
  							hkybje,
  							null,
  							null,
  							null, hkcontrastVO.getGlobalbbhl(),
  							head.djrq)[2]);
  					// 还款原币金额
  					hkcontrastVO.setHkybje(hkybje);
  					// 还款本币金额
  					hkcontrastVO.setHkbbje(Currency.computeYFB(head.getPk_org(), 2,
  							hkcontrastVO.getBzbm(), hkybje, null, null, null,
  							hkcontrastVO.getBbhl(), head.djrq)[2]);

  					// VO主键相关信息
  					hkcontrastVO.setPk_jkd(head.getPk_jkbx());
  					hkcontrastVO.setJkdjbh(head.getDjbh());
  					hkcontrastVO.setPk_org(head.getPk_org());
  					hkcontrastVO.setPk_payorg(head.getPk_payorg());
  					// The header's cost item is preferred, with the line's item as a fallback.
  					hkcontrastVO.setSzxmid(head.getSzxmid() == null ? body.getSzxmid() : head.getSzxmid());
  					hkcontrastVO.setJkbxr(head.getJkbxr());
  					// Expense amounts are zero, since a repayment settles the loan without booking
  					// any expense.
  					hkcontrastVO.setFyybje(UFDouble.ZERO_DBL);
  					hkcontrastVO.setFybbje(UFDouble.ZERO_DBL);
  					hkcontrastVO.setGroupfybbje(UFDouble.ZERO_DBL);
  					hkcontrastVO.setGlobalfybbje(UFDouble.ZERO_DBL);
  					// Timestamp and settlement date are set to the current time and date.
  					hkcontrastVO.setTs(new UFDateTime());
  					hkcontrastVO.setCxrq(new UFDate());
  					resultVOList.add(hkcontrastVO);
  				}
  			}
  		}
  		
  		return resultVOList;
  	}
  	
  //获取还款单的表头VO
  	private static JKBXHeaderVO getHKHeadVO(JKBXHeaderVO jkHeadVO, String tradetype){
  		//创建还款单VO
  		BXHeaderVO vo = new BXHeaderVO();
  		//获取借款单的表头VO属性名
  		for (String attr : jkHeadVO.getAttributeNames()) {
  			// Creates the repayment header by copying every loan header attribute, then resetting
  			// it for a new, saved-state bill of the given trade type dated today. Rates are
  			// fetched again for today's date.
  			vo.setAttributeValue(attr, jkHeadVO.getAttributeValue(attr));
  		}
  		// Clearing must follow the copy; otherwise the loan's amounts and non-copyable fields
  		// would carry over.
  		clearField(vo);

  		//清空单据行id
  		vo.setPk_item(null);
  		//单据来源清空
  		vo.setSrcbilltype(null);
  		//联查设置为空,前端设置
  		vo.setSrctype(null);
  		//单据大类
  		vo.setDjdl("bx");
  		//设置交易类型
  		vo.setDjlxbm(tradetype);
  		// Bill number is cleared so that the new bill gets its own number.
  		vo.setDjbh(null);
  		
  		// Status 1 is the saved state, per the code's own comment.
  		vo.setDjzt(1);//保存态
  		// 单据日期
  		vo.setDjrq(new UFDate());
  		// The date is set first so that the rate lookup uses today rather than the loan date.
  		UFDouble[] hlArr = ErmBillCalUtil.getRate(vo.getBzbm(), vo.getPk_org(),vo.getPk_group(), vo.getDjrq());
        // This may replace the local rate in hlArr before the three rates are written back below.
        jkToHkDealRateInfos(vo, hlArr);
        // 处理汇率
        vo.setGlobalbbhl(hlArr[2]);
        vo.setGroupbbhl(hlArr[1]);
        vo.setBbhl(hlArr[0]);
  		vo.setPk_tradetypeid(HKDTradetypeID);
  		return vo;

  	}
  	
  	/**
  	 * Queries the counterparty rate for the header's org, currency, rate type and date. When hlArr
  	 * already holds a local rate it is overwritten in place, so the caller sees the change. Any
  	 * returned rate date is set on the header.
  	 */
  	private static void jkToHkDealRateInfos(JKBXHeaderVO hkHeadVO,UFDouble[] hlArr){
  		String pk_org =  hkHeadVO.getPk_org();
		String bzbm = hkHeadVO.getBzbm();
		String zzhllx = hkHeadVO.getZzhllx();
		
		//供应商，客户
		String pk_supplier = hkHeadVO.getHbbm();
		String pk_customer = hkHeadVO.getCustomer();
		
		UFDate djrq =  hkHeadVO.getDjrq();
		RateReturnObject rateReturnObject = ExchangeRateUtil.queryRateInfos(pk_customer, pk_supplier, pk_org, bzbm, zzhllx, djrq);
		
		if (hlArr[0] != null) {
        	hlArr[0] = rateReturnObject.getRate();
        }
		if (!ObjectUtils.isEmpty(rateReturnObject.getDate())) {
			hkHeadVO.setZzhllyrq(rateReturnObject.getDate());
		}
  	}

  	/**
  	 * Zeroes every amount field, then nulls every non-copy field; a field in both lists ends null
  	 * because the nulling runs second.
  	 */
  	private static void clearField(JKBXHeaderVO headVO) {
  		for (String jeField : JKBXHeaderVO.getJeField()) {
  			headVO.setAttributeValue(jeField, UFDouble.ZERO_DBL);
  		}
  		for (String notCopyField : JKBXHeaderVO.getFieldNotCopy()) {
  			headVO.setAttributeValue(notCopyField, null);
  		}
  	}
  	
}
