/*
 * Rounds the amounts and exchange rates of application bills, and of their cost-share and
 * loan-contrast rows, to currency-specific precision, and prepares an application bill for
 * copying. Each deal method first asks the common ERM service for the org, group and global local
 * currencies and their digit pairs. It then walks the rows and uses two static caches so that a
 * currency already seen needs no new lookup. dealVODigit also seeds those caches with the header
 * currency. doCopy clears the fields that must not be copied on the header and rows, then calls
 * initVO4Copy, which stamps session and status values and drops primary keys through
 * clearBusitemInfo.
 */
package fendetor.web.erm.util.expenseaccount;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import nc.bs.framework.exception.ComponentException;
import nc.fendetor.pubitf.erm.pub.IErmCommonUtilService;
import nc.vo.ep.bx.BxcontrastVO;
import nc.vo.erm.costshare.CShareDetailVO;
import nc.vo.erm.matterapp.AggMatterAppVO;
import nc.vo.erm.matterapp.MatterAppVO;
import nc.vo.erm.matterapp.MtAppDetailVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;

import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.container.SessionContext;
import fendetor.web.util.erm.expenseaccount.ERMValueCheck;

public class ERMMtAppBillVOUtil {
    
    /**
     * Static synchronized cache shared by every call, keyed by org, group and currency pk and never
     * cleared. Each value is {org rate digits, group rate digits, global rate digits}.
     */
    private static Map<String, int[]> hlDigitMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Static synchronized cache keyed by currency pk alone, holding the {scale, round type} pair
     * from getCurrDigitAndRoundtype; all three deal methods share it and nothing in this class
     * clears it, so later calls reuse earlier lookups.
     */
    private static Map<String, int[]> bzDigitMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * 设置分摊明细VO精度
     */
    public static void dealShareVODigit(String pk_group, String pk_org, CShareDetailVO[] voArr) throws BusinessException {
        // The three local-currency pks and their digit pairs depend only on org and group, not on
        // the row, so they are fetched once before the loop and reused for every row.
        String orgLocalCurrPK = getIErmCommonUtilService().getOrgLocalCurrPK(pk_org);
        String groupCurrPK = getIErmCommonUtilService().getGroupCurrpk(pk_group);
        String globalCurrPk = getIErmCommonUtilService().getGlobalCurrPk(null);
        int[] bbDigit = getIErmCommonUtilService().getCurrDigitAndRoundtype(orgLocalCurrPK);
        int[] groupbbDigit = getIErmCommonUtilService().getCurrDigitAndRoundtype(groupCurrPK);
        int[] globalbbDigit = getIErmCommonUtilService().getCurrDigitAndRoundtype(globalCurrPk);
        for (CShareDetailVO eachVO : voArr) {
            if (ERMValueCheck.isNotEmpty(eachVO.getBzbm())) {
                // Rate precision depends on org, group and currency together, so the key
                // concatenates all three pks; the three rate lookups run only the first time a
                // combination appears.
                if (!hlDigitMap.containsKey(pk_org + pk_group + eachVO.getBzbm())) {
                    // The org, group and global rate digits are looked up in that order.
                    hlDigitMap.put(pk_org + pk_group + eachVO.getBzbm(), new int[]{getIErmCommonUtilService().getRateDigit(pk_org, eachVO.getBzbm(), orgLocalCurrPK),
                        getIErmCommonUtilService().getGroupRateDigit(pk_org, pk_group, eachVO.getBzbm()), getIErmCommonUtilService().getGlobalRateDigit(pk_org, eachVO.getBzbm())});
                }
                if (!bzDigitMap.containsKey(eachVO.getBzbm())) {
                    bzDigitMap.put(eachVO.getBzbm(), getIErmCommonUtilService().getCurrDigitAndRoundtype(eachVO.getBzbm()));
                }
                // 本币汇率精度
                eachVO.setBbhl(eachVO.getBbhl().setScale(hlDigitMap.get(pk_org + pk_group + eachVO.getBzbm())[0], 4));
                // Index 1 and index 2 of the cached array are the group and global rate digits;
                // rates always use round type 4 instead of a round type from the cache.
                eachVO.setGroupbbhl(eachVO.getGroupbbhl().setScale(hlDigitMap.get(pk_org + pk_group + eachVO.getBzbm())[1], 4));
                eachVO.setGlobalbbhl(eachVO.getGlobalbbhl().setScale(hlDigitMap.get(pk_org + pk_group + eachVO.getBzbm())[2], 4));
                // 原币金额精度
                setBodyItemDigit(eachVO, CShareDetailVO.getYbjeField(), bzDigitMap.get(eachVO.getBzbm()));
            } else {
                // Without a row currency no precision can be looked up, so only the org rate is
                // rescaled, to scale 0, and the original-currency amounts fall back to {0, 4}; the
                // group and global rates stay as they are.
                eachVO.setBbhl(eachVO.getBbhl().setScale(0, 4));
                setBodyItemDigit(eachVO, CShareDetailVO.getYbjeField(), new int[]{0, 4});
            }
            // 表体本币金额精度
            setBodyItemDigit(eachVO, CShareDetailVO.getBodyOrgBbjeField(), bbDigit);
            setBodyItemDigit(eachVO, CShareDetailVO.getBodyGroupBbjeField(), groupbbDigit);
            setBodyItemDigit(eachVO, CShareDetailVO.getBodyGlobalBbjeField(), globalbbDigit);
        }
    }
    
    /**
     * 设置冲借款明细VO精度
     */
    public static void dealContrastVODigit(String pk_group, String pk_org, BxcontrastVO[] voArr) throws BusinessException {
        // Follows the same flow as dealShareVODigit, but only amounts are rescaled, so only
        // bzDigitMap is consulted and hlDigitMap is left untouched.
        String orgLocalCurrPK = getIErmCommonUtilService().getOrgLocalCurrPK(pk_org);
        String groupCurrPK = getIErmCommonUtilService().getGroupCurrpk(pk_group);
        String globalCurrPk = getIErmCommonUtilService().getGlobalCurrPk(null);
        int[] bbDigit = getIErmCommonUtilService().getCurrDigitAndRoundtype(orgLocalCurrPK);
        int[] groupbbDigit = getIErmCommonUtilService().getCurrDigitAndRoundtype(groupCurrPK);
        int[] globalbbDigit = getIErmCommonUtilService().getCurrDigitAndRoundtype(globalCurrPk);
        for (BxcontrastVO eachVO : voArr) {
            if (ERMValueCheck.isNotEmpty(eachVO.getBzbm())) {
                if (!bzDigitMap.containsKey(eachVO.getBzbm())) {
                    bzDigitMap.put(eachVO.getBzbm(), getIErmCommonUtilService().getCurrDigitAndRoundtype(eachVO.getBzbm()));
                }
                // 原币金额精度
                setBodyItemDigit(eachVO, BxcontrastVO.getYbjeField(), bzDigitMap.get(eachVO.getBzbm()));
            } else {
                // A contrast row without a currency gets its original-currency amounts at scale 0
                // with round type 4.
                setBodyItemDigit(eachVO, BxcontrastVO.getYbjeField(), new int[]{0, 4});
            }
            // 表体本币金额精度
            setBodyItemDigit(eachVO, BxcontrastVO.getBodyOrgBbjeField(), bbDigit);
            setBodyItemDigit(eachVO, BxcontrastVO.getBodyGroupBbjeField(), groupbbDigit);
            setBodyItemDigit(eachVO, BxcontrastVO.getBodyGlobalBbjeField(), globalbbDigit);
        }
    }

    /**
     * 设置聚合VO精度
     */
    public static void dealVODigit(AggMatterAppVO aggvo) throws BusinessException {
        // The header currency pk_currtype drives the header rate and original-amount precision, so
        // aggvo must carry a non-null parent VO.
        MatterAppVO headVO = aggvo.getParentVO();
        String pk_org = headVO.getPk_org();
        String pk_group = headVO.getPk_group();
        String bzbm = headVO.getPk_currtype();
        // service
        String orgLocalCurrPK = getIErmCommonUtilService().getOrgLocalCurrPK(pk_org);
        String groupCurrPK = getIErmCommonUtilService().getGroupCurrpk(pk_group);
        String globalCurrPk = getIErmCommonUtilService().getGlobalCurrPk(null);
        // Header rate digits come straight from the service and not from hlDigitMap, so the header
        // is always rounded with fresh values.
        int hlDigit = getIErmCommonUtilService().getRateDigit(pk_org, bzbm, orgLocalCurrPK);
        int grouphlDigit = getIErmCommonUtilService().getGroupRateDigit(pk_org, pk_group, bzbm);
        int globalhlDigit = getIErmCommonUtilService().getGlobalRateDigit(pk_org, bzbm);
        int[] ybDigit = getIErmCommonUtilService().getCurrDigitAndRoundtype(bzbm);
        int[] bbDigit = getIErmCommonUtilService().getCurrDigitAndRoundtype(orgLocalCurrPK);
        int[] groupbbDigit = getIErmCommonUtilService().getCurrDigitAndRoundtype(groupCurrPK);
        int[] globalbbDigit = getIErmCommonUtilService().getCurrDigitAndRoundtype(globalCurrPk);
        // 表头汇率精度
        headVO.setOrg_currinfo(headVO.getOrg_currinfo().setScale(hlDigit, 4));
        headVO.setGroup_currinfo(headVO.getGroup_currinfo().setScale(grouphlDigit, 4));
        headVO.setGlobal_currinfo(headVO.getGlobal_currinfo().setScale(globalhlDigit, 4));
        // 表头头金额精度
        setHeadItemDigit(headVO, AggMatterAppVO.getHeadYbAmounts(), ybDigit);
        setHeadItemDigit(headVO, AggMatterAppVO.getHeadOrgAmounts(), bbDigit);
        setHeadItemDigit(headVO, AggMatterAppVO.getHeadGroupAmounts(), groupbbDigit);
        setHeadItemDigit(headVO, AggMatterAppVO.getHeadGlobalAmounts(), globalbbDigit);
        // map
        hlDigitMap.put(pk_org + pk_group + bzbm, new int[]{hlDigit, grouphlDigit, globalhlDigit});
        bzDigitMap.put(bzbm, ybDigit);
        // The children array is iterated without a null check, so the aggregate must carry one.
        for (MtAppDetailVO eachVO : aggvo.getChildrenVO()) {
            if (ERMValueCheck.isNotEmpty(eachVO.getPk_currtype())) {
                // A body row may use a currency other than the header's; only index 0 of its cache
                // entry is used below, for the row's org rate, and a missing org rate becomes zero
                // instead of being rescaled.
                if (!hlDigitMap.containsKey(pk_org + pk_group + eachVO.getPk_currtype())) {
                    hlDigitMap.put(pk_org + pk_group + eachVO.getPk_currtype(), new int[]{getIErmCommonUtilService().getRateDigit(pk_org, eachVO.getPk_currtype(), orgLocalCurrPK),
                        getIErmCommonUtilService().getGroupRateDigit(pk_org, pk_group, eachVO.getPk_currtype()), getIErmCommonUtilService().getGlobalRateDigit(pk_org, eachVO.getPk_currtype())});
                }
                if (!bzDigitMap.containsKey(eachVO.getPk_currtype())) {
                    bzDigitMap.put(eachVO.getPk_currtype(), getIErmCommonUtilService().getCurrDigitAndRoundtype(eachVO.getPk_currtype()));
                }
                // 汇率精度
                eachVO.setOrg_currinfo(eachVO.getOrg_currinfo() == null ? UFDouble.ZERO_DBL : eachVO.getOrg_currinfo().setScale(hlDigitMap.get(pk_org + pk_group + eachVO.getPk_currtype())[0], 4));
                // 原币金额精度
                setBodyItemDigit(eachVO, AggMatterAppVO.getBodyYbAmounts(), bzDigitMap.get(eachVO.getPk_currtype()));
            } else {
                // For a row without a currency, a null org rate stays null, a present one is
                // rounded to scale 0, and the original-currency amounts also drop to scale 0.
                if (eachVO.getOrg_currinfo() != null) {
                    eachVO.setOrg_currinfo(eachVO.getOrg_currinfo() == null ? UFDouble.ZERO_DBL : eachVO.getOrg_currinfo().setScale(0, 4));
                }
                setBodyItemDigit(eachVO, AggMatterAppVO.getBodyYbAmounts(), new int[]{0, 4});
            }
            // 表体本币金额精度
            setBodyItemDigit(eachVO, AggMatterAppVO.getBodyOrgAmounts(), bbDigit);
            setBodyItemDigit(eachVO, AggMatterAppVO.getBodyGroupAmounts(), groupbbDigit);
            setBodyItemDigit(eachVO, AggMatterAppVO.getBodyGlobalAmounts(), globalbbDigit);
        }
    }
    
    /**
     * 设置表头浮点字段精度
     */
    private static void setHeadItemDigit(MatterAppVO headVO, String[] fieldArr, int[] digit){
        for (String field : fieldArr) {
            // A null field is written back as zero at the target scale, so afterwards every listed
            // field is non-null; the value is cast, so each field must hold a UFDouble or null.
            UFDouble value = null == headVO.getAttributeValue(field) ? UFDouble.ZERO_DBL : (UFDouble) headVO.getAttributeValue(field);
            headVO.setAttributeValue(field, value.setScale(digit[0], digit[1]));
        }
    }
    
    /**
     * 设置表体浮点字段精度
     */
    private static void setBodyItemDigit(SuperVO bodyVO, String[] fieldArr, int[] digit){
        for (String field : fieldArr) {
            // Taking a SuperVO lets share, contrast and detail rows use one routine; digit[0] is
            // the scale and digit[1] the round type, so {2, 4} turns a null field into zero at
            // scale 2.
            UFDouble value = null == bodyVO.getAttributeValue(field) ? UFDouble.ZERO_DBL : (UFDouble) bodyVO.getAttributeValue(field);
            bodyVO.setAttributeValue(field, value.setScale(digit[0], digit[1]));
        }
    }
    
    /**
     * Works in place on the given aggregate, so the caller's source bill itself becomes the copy.
     */
    public static void doCopy(AggMatterAppVO aggMatterAppVO) throws Exception {
        MatterAppVO headVO = aggMatterAppVO.getParentVO();
        String[] fieldNotCopy = AggMatterAppVO.getFieldNotCopy();
        for(int i = 0; i < fieldNotCopy.length;  i++){
            // Non-copyable fields whose name contains "_amount" are reset to zero so sums stay
            // non-null; every other non-copyable field becomes null.
            if(fieldNotCopy[i].indexOf("_amount") > -1)
                headVO.setAttributeValue(fieldNotCopy[i], UFDouble.ZERO_DBL);
            else
                headVO.setAttributeValue(fieldNotCopy[i], null);
        }
        String[] childFieldNotCopy = AggMatterAppVO.getChildFieldNotCopy();
        // A bill without rows skips the row clearing but still has its header reset.
        if(aggMatterAppVO.getChildrenVO() != null)
            for(MtAppDetailVO child : aggMatterAppVO.getChildrenVO()){
                for(int i = 0; i < childFieldNotCopy.length;  i++){
                    if(childFieldNotCopy[i].indexOf("_amount") > -1)
                        child.setAttributeValue(childFieldNotCopy[i], UFDouble.ZERO_DBL);
                    else
                        child.setAttributeValue(childFieldNotCopy[i], null);
                }
                // Each row receives status 2, the same value initVO4Copy later sets on the header.
                child.setStatus(2);
            }
        // initVO4Copy runs last, so its billdate, pk_group, creator and status values win over
        // anything the clearing loops wrote.
        initVO4Copy(aggMatterAppVO);
    }

    /**
     * 复制时初始化表头状态字段，并清空业务主键
     */
    private static void initVO4Copy(AggMatterAppVO aggMatterAppVO) throws BusinessException {
        MatterAppVO header = aggMatterAppVO.getParentVO();

        // 重置saga相关字段
        header.setSaga_gtxid(null);
        header.setSaga_btxid(null);
        header.setSaga_frozen(0);
        header.setSaga_status(0);

        // User and group come from the current session, so a SessionContext with client info must
        // exist; the bill date becomes the current date at copy time.
        String pk_user = SessionContext.getInstance().getClientInfo().getUserid();
        UFDate now = new UFDate();
        header.setBilldate(now);
        header.setPk_group(SessionContext.getInstance().getClientInfo().getPk_group());
        header.setBillstatus(1);
        // 审批状态
        header.setApprstatus(-1);

        // 生效状态设为默认0待生效
        header.setEffectstatus(0);
        // 关闭状态
        header.setClose_status(2);
        header.setCreator(pk_user);
        
        // Clearing the header pk here and the row pks in clearBusitemInfo leaves the copy holding
        // none of the source bill's keys.
        header.setPk_mtapp_bill(null);
        header.setStatus(2);
        clearBusitemInfo(aggMatterAppVO);
    }
    
    private static void clearBusitemInfo(AggMatterAppVO aggMatterAppVO) {
        // Both the row pk and the row's reference to the header pk are cleared; a null children
        // array is skipped.
        if(aggMatterAppVO.getChildrenVO() != null)
            for(MtAppDetailVO item : aggMatterAppVO.getChildrenVO()) {
                item.setPk_mtapp_bill(null);
                item.setPk_mtapp_detail(null);
            }
    }
    
    /**
     * The service is looked up again on every call, so one deal method makes many lookups; a
     * failed lookup propagates as the declared ComponentException.
     */
    protected static IErmCommonUtilService getIErmCommonUtilService() throws ComponentException{
        return ServiceLocator.find(IErmCommonUtilService.class);
    }
}
