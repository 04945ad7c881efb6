/*
 * Builds the data behind a mobile home page for expense bills. queryPermBillType asks
 * IErmBilltypeService for the bill types the user may use in the current group, loads their DjLXVO
 * definitions, optionally filters them by bill class and turns each one into a map through
 * assembleBillTypeResult. queryCommonApp2ResultVO copies the common-app rows into result VOs, and
 * getDurationTime formats the gap between two dates. All methods are static and share only the
 * constants.
 */
package fendetor.web.erm.util.ybz;

import com.yonyou.fendetor.bxsp.utils.BXSPLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.dao.BaseDAO;
import nc.itf.er.pub.IArapBillTypePublic;
import nc.vo.arap.global.ArapCommonTool;
import nc.vo.er.djlx.DjLXVO;
import nc.vo.erm.ybzhomepage.vo.YbzCommonAppResultVO;
import nc.vo.erm.ybzhomepage.vo.YbzCommonAppVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.pubapp.AppContext;

import fendetor.base.exception.ExceptionUtils;
import fendetor.framework.service.ServiceLocator;
import fendetor.pub.erm.util.SqlUtils;
import fendetor.pubitf.ybz.homepage.IErmBilltypeService;

public class YbzMainUtil {

	public static final String ICON_BX = "icon-bill-bx";

	public static final String ICON_JK = "icon-bill-jk";

	public static final String ICON_HK = "icon-bill-hk";

	public static final String ICON_YT = "icon-bill-yt";

	public static final String ICON_SQ = "icon-bill-sq";

	/**
	 * Each prefix is joined to MOBILE_SUFFIX to form a page code, for example
	 * "201102BCLF_bill_mobile" for class bx.
	 */
	public static final String BX_PAGECODE_PREFIX = "201102BCLF";

	public static final String JK_PAGECODE_PREFIX = "201102JCLF";

	public static final String SQ_PAGECODE_PREFIX = "201102SQFY";

	public static final String YT_PAGECODE_PREFIX = "201102FYYT";

	public static final String HK_PAGECODE_PREFIX = "201102HKD";

	public static final String MOBILE_SUFFIX = "_bill_mobile";

	public static final String PRESET = "preset";

	/**
	 * 获取当前用户有权限的单据类型列表，djdl 为单据大类（如 bx、jk、ac、ma），为空时返回全部
	 */
	public static List<Map<String, String>> queryPermBillType(String userId, String djdl) {

		try {
			String pkGroup = AppContext.getInstance().getPkGroup();
			String currentDate = new UFDateTime().toLocalString();
			List<Map<String, String>> result = new ArrayList<Map<String, String>>();
			// 有权限的单据类型list
			IErmBilltypeService ermBilltypeService = ServiceLocator.find(IErmBilltypeService.class);
			List<Object[]> permBillTypeList = ermBilltypeService.queryPermBillType(userId, currentDate, pkGroup);
			List<String> permBillTypeCodeList = new ArrayList<String>();
			// Maps each permitted bill type code to its appcode, which assembleBillTypeResult
			// later reads back; if a code appears twice, the later row's appcode wins.
			Map<String, String> tempMap = new HashMap<String, String>();// 暂存单据类型编码与appcode
			if (permBillTypeList != null && permBillTypeList.size() > 0)
				for (Object[] objs : permBillTypeList) {
					// 对应的单据类型编码
					permBillTypeCodeList.add((String) objs[0]);
					// 暂存单据类型编码和对应的appcode
					tempMap.put((String) objs[0], (String) objs[1]);
				}
			// 根据单据类型编码查询集团下的djlxVO[]
			String inCondition = SqlUtils.getInStr("djlxbm", permBillTypeCodeList, true);
			// Adds the group filter to the IN clause, so definitions are limited to the current
			// group.
			inCondition = inCondition + " and PK_GROUP = '" + pkGroup + "'";
			DjLXVO[] djlxVOArray = ServiceLocator.find(IArapBillTypePublic.class).queryByWhereStr(inCondition);
			// 结果map
			Map<String, String> resultMap = null;
			// 组装VO
			for (DjLXVO vo : djlxVOArray) {
				// Type 2647 is moved into class jk before filtering, so a request for "jk" returns
				// it; assembleBillTypeResult then gives it its own icon and page code.
				if ("2647".equals(vo.getDjlxbm())) {
					// 单据类型编码 2647 按借款单大类处理
					vo.setDjdl("jk");
				}
				// The match ignores case, and a null djdl keeps every definition found.
				if (null != djdl) {
					if (djdl.equalsIgnoreCase(vo.getDjdl())) {
						// The empty map is replaced at once by the map that assembleBillTypeResult
						// builds.
						resultMap = new HashMap<String, String>();
						resultMap = assembleBillTypeResult(vo, tempMap, djdl);
						result.add(resultMap);
					}
				} else {
					resultMap = new HashMap<String, String>();
					resultMap = assembleBillTypeResult(vo, tempMap, djdl);
					result.add(resultMap);
				}
			}

			return result;
		} catch (BusinessException e) {
			// After logging, the error goes to ExceptionUtils.wrapBusinessException; null is
			// returned only if that call returns.
			BXSPLogger.error(e);
			ExceptionUtils.wrapBusinessException(e.getMessage(), e);
			return null;
		}
	}

	// 组装BillType信息
	public static Map<String, String> assembleBillTypeResult(DjLXVO vo, Map<String, String> tempMap, String djdl) {
		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("djlxbm", vo.getDjlxbm());
		resultMap.put("djlxmc", vo.getDjlxmc());
		resultMap.put("appcode", tempMap.get(vo.getDjlxbm()));
		// A non-null djdl from the caller, in lower case, not the VO's own class, picks the icon
		// and page code.
		djdl = null == djdl ? vo.getDjdl() : djdl.toLowerCase();
		// VO根据 djdl组装不同的icon和pagecode
		switch (djdl) {
		case "bx":
			resultMap.put("icon", ICON_BX);
			resultMap.put("pagecode", BX_PAGECODE_PREFIX + MOBILE_SUFFIX);
			break;
		case "jk":
			resultMap.put("icon", ICON_JK);
			resultMap.put("pagecode", JK_PAGECODE_PREFIX + MOBILE_SUFFIX);
			break;
		case "ac":
			resultMap.put("icon", ICON_YT);
			resultMap.put("pagecode", YT_PAGECODE_PREFIX + MOBILE_SUFFIX);
			break;
		case "ma":
			resultMap.put("icon", ICON_SQ);
			resultMap.put("pagecode", SQ_PAGECODE_PREFIX + MOBILE_SUFFIX);
			break;
		default:
			break;
		}
		// Checked after the switch so that it overrides the jk values, giving icon-bill-hk and
		// page code "201102HKD_bill_mobile".
		if ("2647".equals(vo.getDjlxbm())) {
			resultMap.put("icon", ICON_HK);
			resultMap.put("pagecode", HK_PAGECODE_PREFIX + MOBILE_SUFFIX);
		}
		// Every map is marked with icontype "preset", whatever its class.
		resultMap.put("icontype",PRESET);
		return resultMap;
	}

	/**
	 * 查询所有未删除的常用应用并转换为结果VO列表
	 */
	public static List<YbzCommonAppResultVO> queryCommonApp2ResultVO() throws BusinessException {
		List<YbzCommonAppResultVO> result = new ArrayList<YbzCommonAppResultVO>();
		// Only rows whose dr column equals 0 are read; the result keeps the order that the DAO
		// returns.
		Collection<YbzCommonAppVO> cl = new BaseDAO().retrieveByClause(YbzCommonAppVO.class, " dr = 0");
		YbzCommonAppVO[] ybzCommonAppVOs = (YbzCommonAppVO[]) ArapCommonTool.changeCollection2Array(cl, YbzCommonAppVO.class);
		YbzCommonAppResultVO resultVO = null;
		for (YbzCommonAppVO vo : ybzCommonAppVOs) {
			resultVO = new YbzCommonAppResultVO();
			resultVO.setName(vo.getName());
			resultVO.setParameters(vo.getParameters());
			resultVO.setIcon(vo.getIcon());
			resultVO.setIconType(vo.getIcontype());
			resultVO.setCode(vo.getCode());
			resultVO.setJumpType(vo.getJumptype());
			resultVO.setJumpUrl(vo.getJumpurl());
			resultVO.setPk_commonapp(vo.getPk_commonapp());
			result.add(resultVO);
		}

		return result;
	}
	
	/**
	 * 返回两个时间的间隔，格式为 X天X小时X分（不足一天时省略天）
	 */
	public static String getDurationTime(Date oldDate,Date newDate){
		// The parts are found by whole-number division, and leftover seconds are dropped. For
		// example, 90,061,000 ms gives day 1, hour 25 − 24 = 1 and min 1501 − 1440 − 60 = 1, so
		// the result is "1天1小时1分".
		long millis = newDate.getTime() - oldDate.getTime();  
        long day = millis/(60*60*24*1000);  
        long hour = millis/(60*60*1000) - day*24;  
        long min = millis/(60*1000) - day*24*60 - hour*60;  
		StringBuffer durationTime=new StringBuffer();
		// Under one day the day part is left out, so 5,400,000 ms gives "1小时30分". A newDate
		// earlier than oldDate also takes this branch, with negative numbers.
		if (day<1) {
			durationTime.append("").append(hour).append("小时").append(min).append("分");
		}else {
			durationTime.append("").append(day).append("天").append(hour).append("小时").append(min).append("分");
		}
		return durationTime.toString();
	}
}
