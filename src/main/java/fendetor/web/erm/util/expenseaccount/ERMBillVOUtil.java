/*
 * Rounds amounts and exchange rates on expense bill value objects, resets a bill for copying, and
 * keeps supplier and customer ids in step with their versions. The digit methods fetch currency
 * digits and rate digits, from either the static Currency helpers or the common util service. They
 * pass every amount field of head, body, contrast and share rows through setHeadItemDigit or
 * setBodyItemDigit, while two static maps shared by all callers cache per-currency results between
 * calls. The copy path runs doCopy or doCopy4Adjust, which null the non-copyable header fields,
 * reset status, user and date, and clear contrast amounts. calBbje4Copy then reads rates again for
 * the bill date, recomputes body local and tax amounts, and sums the rows into the header. The
 * version methods look up a supplier or customer version from its id at the bill date, or the id
 * from a version.
 */
package fendetor.web.erm.util.expenseaccount;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import nc.bs.er.exp.ctrl.ERMTaxCalVO;
import nc.imag.itf.service.IImageService;
import nc.itf.fi.pub.Currency;
import nc.fendetor.pubitf.erm.pub.IErmCommonUtilService;
import nc.pubitf.uapbd.ICustomerPubService;
import nc.pubitf.uapbd.ISupplierPubService;
import nc.vo.arap.bx.util.BXConstans;
import nc.vo.ep.bx.BXBusItemVO;
import nc.vo.ep.bx.BxcontrastVO;
import nc.vo.ep.bx.JKBXHeaderVO;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.er.util.ErmBillCalUtil;
import nc.vo.erm.costshare.CShareDetailVO;
import nc.vo.erm.matterapp.AggMatterAppVO;
import nc.vo.erm.matterapp.MatterAppVO;
import nc.vo.erm.matterapp.MtAppDetailVO;
import nc.vo.jcom.lang.StringUtil;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.pub.lang.UFDouble;
import nc.vo.pubapp.calculator.ConstantUtil;

import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.container.SessionContext;
import fendetor.web.util.erm.expenseaccount.ERMTaxUtil;
import fendetor.web.util.erm.expenseaccount.ERMValueCheck;

public class ERMBillVOUtil{
  /**
   * Both caches are static, synchronized and never cleared, so they live for the whole process and
   * are shared by every bill and caller. Each entry maps an org, group and currency key to {org
   * rate digit, group rate digit, global rate digit}.
   */
  private static Map<String, int[]> hlDigitMap = Collections.synchronizedMap(new HashMap<String, int[]>());
  /**
   * Keyed by currency pk alone, unlike the map above. The value is the array that
   * getCurrDigitAndRoundtype returns for that currency, read as [0] scale and [1] rounding mode by
   * setHeadItemDigit and setBodyItemDigit. Any method may fill an entry, so whichever source
   * loaded a currency first, Currency or the util service, supplies its value to later calls until
   * a dealVODigit overload overwrites the head currency's entry.
   */
  private static Map<String, int[]> bzDigitMap = Collections.synchronizedMap(new HashMap<String, int[]>());

  /**
   * Rounds each row's original-currency amount fields and its three local-currency amount fields,
   * leaving exchange rates alone. The three local digit arrays are fetched once before the loop
   * because every row of the call shares one org and group. Only the row currency varies, and it
   * goes through bzDigitMap. An empty voArr still performs the six lookups but changes nothing.
   */
  public static void dealBusiVODigit(String pk_group,String pk_org,BXBusItemVO[] voArr) throws BusinessException {
    String orgLocalCurrPK = Currency.getOrgLocalCurrPK(pk_org);
    String groupCurrPK = Currency.getGroupCurrpk(pk_group);
    String globalCurrPk = Currency.getGlobalCurrPk(null);
    int[] bbDigit = Currency.getCurrDigitAndRoundtype(orgLocalCurrPK);
    int[] groupbbDigit = Currency.getCurrDigitAndRoundtype(groupCurrPK);
    int[] globalbbDigit = Currency.getCurrDigitAndRoundtype(globalCurrPk);

    for (BXBusItemVO eachVO : voArr) {
      // Original amounts round by the row's own currency. A row without a currency falls to the
      // fixed array {0, 4}, so a null original amount becomes zero at scale 0.
      if (ERMValueCheck.isNotEmpty((eachVO.getBzbm()))) {
        // The currency lookup runs only on a cache miss. Later rows, and later calls in this
        // currency, reuse the cached array.
        if (!bzDigitMap.containsKey(eachVO.getBzbm())){
          bzDigitMap.put(eachVO.getBzbm(), Currency.getCurrDigitAndRoundtype(eachVO.getBzbm()));
        }

        setBodyItemDigit(eachVO, BXBusItemVO.getYbjeField(), bzDigitMap.get(eachVO.getBzbm()));
      } else {
        setBodyItemDigit(eachVO, BXBusItemVO.getYbjeField(), new int[]{0, 4});
      }

      // Local amounts always use the org, group and global currency digits, whatever the row
      // currency is.
      setBodyItemDigit(eachVO, BXBusItemVO.getBodyOrgBbjeField(), bbDigit);
      setBodyItemDigit(eachVO, BXBusItemVO.getBodyGroupBbjeField(), groupbbDigit);
      setBodyItemDigit(eachVO, BXBusItemVO.getBodyGlobalBbjeField(), globalbbDigit);
    }

  }

  /*
   * 根据影像状态设置表头的影像状态名称
   */
  public static void dealImageState(JKBXVO jkbxvo) throws BusinessException{

    // A null aggregate is ignored. A non-null one must carry a header, whose primary key is the
    // bill id passed to the image service.
    if(jkbxvo==null) {
      return;
    }
    JKBXHeaderVO headvo=jkbxvo.getParentVO();
    String billid=headvo.getPrimaryKey();

    String image_state_name="";    
    IImageService imageService = ServiceLocator.find(IImageService.class);

    // The image service is asked once per call, and the int it returns selects the localized name
    // below.
    int image_state=imageService.getImageState(billid);

    // The codes matched are 0 to 6, 20 to 25, 27 and 28, and each maps to one text id under the
    // 2011nccloud resource module. Any other code, such as 7 or 26, reaches default and yields an
    // empty name.
    switch (image_state) {
    case 0:
        image_state_name=NCLangRes4VoTransl.getNCLangRes().getStrByID("2011nccloud",
            "02011001-0019");
        break;
    case 1:
        image_state_name=NCLangRes4VoTransl.getNCLangRes().getStrByID("2011nccloud",
            "02011001-0020");
        break;
    case 2:
        image_state_name=NCLangRes4VoTransl.getNCLangRes().getStrByID("2011nccloud",
            "02011001-0021");
        break;
    case 3:
        image_state_name=NCLangRes4VoTransl.getNCLangRes().getStrByID("2011nccloud",
            "02011001-0022");
        break;
    case 4:
        image_state_name=NCLangRes4VoTransl.getNCLangRes().getStrByID("2011nccloud",
            "02011001-0023");
        break;
    case 5:
        image_state_name=NCLangRes4VoTransl.getNCLangRes().getStrByID("2011nccloud",
            "02011001-0024");
        break;
    case 6:
        image_state_name=NCLangRes4VoTransl.getNCLangRes().getStrByID("2011nccloud",
            "02011001-0025");
        break;
    case 20:
        image_state_name=NCLangRes4VoTransl.getNCLangRes().getStrByID("2011nccloud",
            "02011001-0026");
        break;
    case 21:
        image_state_name=NCLangRes4VoTransl.getNCLangRes().getStrByID("2011nccloud",
            "02011001-0027");
        break;
    case 22:
        image_state_name=NCLangRes4VoTransl.getNCLangRes().getStrByID("2011nccloud",
            "02011001-0028");
        break;
    case 23:
        image_state_name=NCLangRes4VoTransl.getNCLangRes().getStrByID("2011nccloud",
            "02011001-0029");
        break;
    case 24:
        image_state_name=NCLangRes4VoTransl.getNCLangRes().getStrByID("2011nccloud",
            "02011001-0030");
        break;
    case 25:
        image_state_name=NCLangRes4VoTransl.getNCLangRes().getStrByID("2011nccloud",
            "02011001-0031");
        break;
    case 27:
        image_state_name=NCLangRes4VoTransl.getNCLangRes().getStrByID("2011nccloud",
            "02011001-0032");
        break;       
    case 28:
        image_state_name=NCLangRes4VoTransl.getNCLangRes().getStrByID("2011nccloud",
            "02011001-0033");
        break;                                                        
    default:
        image_state_name="";
        break;
    }
    // The header field is always overwritten, so a name left from an earlier status is replaced,
    // by the empty string if need be.
    headvo.setImag_status(image_state_name);
  }

  /**
   * Handles cost-share rows like dealBusiVODigit, but through the common util service. It also
   * rounds each row's three exchange rates by the rate digits cached in hlDigitMap.
   */
  public static void dealShareVODigit(String pk_group,String pk_org,CShareDetailVO[] voArr) throws BusinessException {
    IErmCommonUtilService utilservice = ServiceLocator.find(IErmCommonUtilService.class);
    String orgLocalCurrPK = utilservice.getOrgLocalCurrPK(pk_org);
    String groupCurrPK = utilservice.getGroupCurrpk(pk_group);
    String globalCurrPk = utilservice.getGlobalCurrPk(null);
    int[] bbDigit = utilservice.getCurrDigitAndRoundtype(orgLocalCurrPK);
    int[] groupbbDigit = utilservice.getCurrDigitAndRoundtype(groupCurrPK);
    int[] globalbbDigit = utilservice.getCurrDigitAndRoundtype(globalCurrPk);

    for (CShareDetailVO eachVO : voArr) {
      if (ERMValueCheck.isNotEmpty((eachVO.getBzbm()))) {
        // The key joins the org, group and currency pks in that order. It matches the key the
        // dealVODigit overloads write, so rate digits cached while processing a head in the same
        // currency are found here.
        if (!hlDigitMap.containsKey(pk_org + pk_group + eachVO.getBzbm())){
          // The three rate digits are fetched once per org, group and currency and cached, in the
          // order org, group, global.
          hlDigitMap.put(pk_org + pk_group + eachVO.getBzbm(), new int[]{utilservice.getRateDigit(pk_org, eachVO.getBzbm(), orgLocalCurrPK),
            utilservice.getGroupRateDigit(pk_org, pk_group, eachVO.getBzbm()),
            utilservice.getGlobalRateDigit(pk_org, eachVO.getBzbm())});
        }

        if (!bzDigitMap.containsKey(eachVO.getBzbm())){
          bzDigitMap.put(eachVO.getBzbm(), utilservice.getCurrDigitAndRoundtype(eachVO.getBzbm()));
        }

        // Indexes 0, 1 and 2 of the cached array hold the org, group and global rate digits, and
        // each rate is rounded with mode 4. The rate getters are dereferenced directly, so a share
        // row with a currency must carry all three rates.
        eachVO.setBbhl(eachVO.getBbhl().setScale(hlDigitMap.get(pk_org + pk_group + eachVO.getBzbm())[0], 4));
        eachVO.setGroupbbhl(eachVO.getGroupbbhl().setScale(hlDigitMap.get(pk_org + pk_group + eachVO.getBzbm())[1], 4));
        eachVO.setGlobalbbhl(eachVO.getGlobalbbhl().setScale(hlDigitMap.get(pk_org + pk_group + eachVO.getBzbm())[2], 4));
        setBodyItemDigit(eachVO, CShareDetailVO.getYbjeField(), bzDigitMap.get(eachVO.getBzbm()));
      } else {
        // Without a currency, only the org rate is rounded, to scale 0. The group and global rates
        // keep whatever scale they had.
        eachVO.setBbhl(eachVO.getBbhl().setScale(0, 4));
        setBodyItemDigit(eachVO, CShareDetailVO.getYbjeField(), new int[]{0, 4});
      }

      setBodyItemDigit(eachVO, CShareDetailVO.getBodyOrgBbjeField(), bbDigit);
      setBodyItemDigit(eachVO, CShareDetailVO.getBodyGroupBbjeField(), groupbbDigit);
      setBodyItemDigit(eachVO, CShareDetailVO.getBodyGlobalBbjeField(), globalbbDigit);
    }

  }

  /**
   * Applies the same amount handling as dealBusiVODigit to contrast rows, using the util service.
   * Rates are left alone; only original and local amount fields are rounded.
   */
  public static void dealContrastVODigit(String pk_group,String pk_org,BxcontrastVO[] voArr) throws BusinessException {
    IErmCommonUtilService utilservice = ServiceLocator.find(IErmCommonUtilService.class);
    String orgLocalCurrPK = utilservice.getOrgLocalCurrPK(pk_org);
    String groupCurrPK = utilservice.getGroupCurrpk(pk_group);
    String globalCurrPk = utilservice.getGlobalCurrPk(null);
    int[] bbDigit = utilservice.getCurrDigitAndRoundtype(orgLocalCurrPK);
    int[] groupbbDigit = utilservice.getCurrDigitAndRoundtype(groupCurrPK);
    int[] globalbbDigit = utilservice.getCurrDigitAndRoundtype(globalCurrPk);


    for (BxcontrastVO eachVO : voArr) {
      if (ERMValueCheck.isNotEmpty((eachVO.getBzbm()))) {
        if (!bzDigitMap.containsKey(eachVO.getBzbm())){
          bzDigitMap.put(eachVO.getBzbm(), utilservice.getCurrDigitAndRoundtype(eachVO.getBzbm()));
        }
        setBodyItemDigit(eachVO, BxcontrastVO.getYbjeField(), bzDigitMap.get(eachVO.getBzbm()));
      } else {
        setBodyItemDigit(eachVO, BxcontrastVO.getYbjeField(), new int[]{0, 4});
      }

      setBodyItemDigit(eachVO, BxcontrastVO.getBodyOrgBbjeField(), bbDigit);
      setBodyItemDigit(eachVO, BxcontrastVO.getBodyGroupBbjeField(), groupbbDigit);
      setBodyItemDigit(eachVO, BxcontrastVO.getBodyGlobalBbjeField(), globalbbDigit);
    }
  }

  /**
   * Rounds the whole reimbursement aggregate: header rates and amounts first, then body rows, then
   * contrast and share rows when present. The head currency's rate digits and currency digits are
   * always fetched fresh from the service rather than read from the caches. Returns the head
   * currency's digit array, the same one used to round the header's original amounts.
   */
  public static int[] dealVODigit(JKBXVO aggvo) throws BusinessException {
    IErmCommonUtilService utilservice = ServiceLocator.find(IErmCommonUtilService.class);
    JKBXHeaderVO headVO = aggvo.getParentVO();
    String pk_org = headVO.getPk_org();
    String pk_group = headVO.getPk_group();
    String bzbm = headVO.getBzbm();
    String orgLocalCurrPK = utilservice.getOrgLocalCurrPK(pk_org);
    String groupCurrPK = utilservice.getGroupCurrpk(pk_group);
    String globalCurrPk = utilservice.getGlobalCurrPk(null);
    int hlDigit = utilservice.getRateDigit(pk_org, bzbm, orgLocalCurrPK);
    int grouphlDigit = utilservice.getGroupRateDigit(pk_org, pk_group, bzbm);
    int globalhlDigit = utilservice.getGlobalRateDigit(pk_org, bzbm);
    int[] ybDigit = utilservice.getCurrDigitAndRoundtype(bzbm);
    int[] bbDigit = utilservice.getCurrDigitAndRoundtype(orgLocalCurrPK);
    int[] groupbbDigit = utilservice.getCurrDigitAndRoundtype(groupCurrPK);
    int[] globalbbDigit = utilservice.getCurrDigitAndRoundtype(globalCurrPk);

    // 精度处理
    // 表头金额精度
    headVO.setBbhl(headVO.getBbhl().setScale(hlDigit, 4));
    // Like the org rate above, the group and global header rates are dereferenced without a null
    // check, so the header must already hold all three rates.
    headVO.setGroupbbhl(headVO.getGroupbbhl().setScale(grouphlDigit, 4));
    headVO.setGlobalbbhl(headVO.getGlobalbbhl().setScale(globalhlDigit, 4));
    // Each field group rounds by its own currency: original amounts by the head currency, and org,
    // group and global amounts by the matching local currency. A null amount becomes zero at that
    // scale.
    setHeadItemDigit(headVO, JKBXHeaderVO.getYbjeField(), ybDigit);
    setHeadItemDigit(headVO, JKBXHeaderVO.getOrgBbjeField(), bbDigit);
    setHeadItemDigit(headVO, JKBXHeaderVO.getHeadGroupBbjeField(), groupbbDigit);
    setHeadItemDigit(headVO, JKBXHeaderVO.getHeadGlobalBbjeField(), globalbbDigit);
    // These two puts always overwrite any cached entry for the head currency. Body rows of the
    // same org and group in that currency then reuse the values just fetched instead of calling
    // the service again.
    hlDigitMap.put(pk_org + pk_group + bzbm, new int[]{hlDigit,grouphlDigit,globalhlDigit});
    // The head currency's digit array is cached by currency alone, so later dealBusiVODigit or
    // dealContrastVODigit calls for any org reuse it.
    bzDigitMap.put(bzbm, ybDigit);

    // 表体金额精度
    for (BXBusItemVO eachVO : aggvo.getBxBusItemVOS()) {
      // A body row may carry a currency different from the header. A row in the head currency hits
      // the entries just written; any other currency is fetched once and cached.
      if (ERMValueCheck.isNotEmpty((eachVO.getBzbm()))) {
        if (!hlDigitMap.containsKey(pk_org + pk_group + eachVO.getBzbm())) {
          hlDigitMap.put(pk_org + pk_group + eachVO.getBzbm(), new int[]{utilservice.getRateDigit(pk_org, eachVO.getBzbm(), orgLocalCurrPK),
            utilservice.getGroupRateDigit(pk_org, pk_group, eachVO.getBzbm()),
            utilservice.getGlobalRateDigit(pk_org, eachVO.getBzbm())});
        }

        if (! bzDigitMap.containsKey(eachVO.getBzbm())){
          bzDigitMap.put(eachVO.getBzbm(), utilservice.getCurrDigitAndRoundtype(eachVO.getBzbm()));
        }
        // Unlike share rows, body rates are rounded only when present, so a null rate stays null.
        if(eachVO.getBbhl()!=null)
        eachVO.setBbhl(eachVO.getBbhl().setScale(hlDigitMap.get(pk_org + pk_group + eachVO.getBzbm())[0], 4));
        if(eachVO.getGroupbbhl()!=null)
        eachVO.setGroupbbhl(eachVO.getGroupbbhl().setScale(hlDigitMap.get(pk_org + pk_group + eachVO.getBzbm())[1], 4));
        if(eachVO.getGlobalbbhl()!=null)
        eachVO.setGlobalbbhl(eachVO.getGlobalbbhl().setScale(hlDigitMap.get(pk_org + pk_group + eachVO.getBzbm())[2], 4));
        setBodyItemDigit(eachVO, BXBusItemVO.getYbjeField(), bzDigitMap.get(eachVO.getBzbm()));
      } else {
        // With no row currency, the org rate goes to scale 0 and the group and global rates are
        // left unchanged.
        if(eachVO.getBbhl()!=null)
        eachVO.setBbhl(eachVO.getBbhl().setScale(0, 4));
        setBodyItemDigit(eachVO, BXBusItemVO.getYbjeField(), new int[]{0, 4});
      }

      // Tax rate takes its own fixed scale from ERMTaxUtil, independent of any currency.
      if (eachVO.getTax_rate() != null)
        eachVO.setTax_rate(eachVO.getTax_rate().setScale(ERMTaxUtil.TAX_RATE_DIGIT, 4));
      setBodyItemDigit(eachVO, BXBusItemVO.getBodyOrgBbjeField(), bbDigit);
      setBodyItemDigit(eachVO, BXBusItemVO.getBodyGroupBbjeField(), groupbbDigit);
      setBodyItemDigit(eachVO, BXBusItemVO.getBodyGlobalBbjeField(), globalbbDigit);
    }

    // Contrast and share rows use the header's org and group. Currencies already seen in the head
    // or body are found in the caches, so only new currencies trigger a lookup.
    if (ERMValueCheck.isNotEmpty(aggvo.getContrastVO()))
      dealContrastVODigit(pk_group,pk_org,aggvo.getContrastVO());

    if (ERMValueCheck.isNotEmpty(aggvo.getcShareDetailVo()))
      dealShareVODigit(pk_group,pk_org,aggvo.getcShareDetailVo());

    return ybDigit;
  }

  /**
   * Follows the same sequence as the reimbursement overload for a matter application aggregate,
   * but through the static Currency helpers. The head's three currinfo values are rounded by the
   * rate digits. The aggregate has no contrast or share rows, and nothing is returned.
   */
  public static void dealVODigit(AggMatterAppVO aggvo) throws BusinessException {
    MatterAppVO headVO = aggvo.getParentVO();
    String pk_org = headVO.getPk_org();
    String pk_group = headVO.getPk_group();
    // The matter application head keeps its currency in pk_currtype rather than bzbm, but it fills
    // the same caches under the same keys.
    String bzbm = headVO.getPk_currtype();

    String orgLocalCurrPK = Currency.getOrgLocalCurrPK(pk_org);
    String groupCurrPK = Currency.getGroupCurrpk(pk_group);
    String globalCurrPk = Currency.getGlobalCurrPk(null);
    int hlDigit = Currency.getRateDigit(pk_org, bzbm, orgLocalCurrPK);
    int grouphlDigit = Currency.getGroupRateDigit(pk_org, pk_group, bzbm);
    int globalhlDigit = Currency.getGlobalRateDigit(pk_org, bzbm);
    int[] ybDigit = Currency.getCurrDigitAndRoundtype(bzbm);
    int[] bbDigit = Currency.getCurrDigitAndRoundtype(orgLocalCurrPK);
    int[] groupbbDigit = Currency.getCurrDigitAndRoundtype(groupCurrPK);
    int[] globalbbDigit = Currency.getCurrDigitAndRoundtype(globalCurrPk);

    // 精度处理
    // 表头金额精度
    headVO.setOrg_currinfo(headVO.getOrg_currinfo().setScale(hlDigit, 4));
    headVO.setGroup_currinfo(headVO.getGroup_currinfo().setScale(grouphlDigit, 4));
    headVO.setGlobal_currinfo(headVO.getGlobal_currinfo().setScale(globalhlDigit, 4));
    setHeadItemDigit(headVO, AggMatterAppVO.getHeadYbAmounts(), ybDigit);
    setHeadItemDigit(headVO, AggMatterAppVO.getHeadOrgAmounts(), bbDigit);
    setHeadItemDigit(headVO, AggMatterAppVO.getHeadGroupAmounts(), groupbbDigit);
    setHeadItemDigit(headVO, AggMatterAppVO.getHeadGlobalAmounts(), globalbbDigit);
    // Overwrites the cache entries for the head currency, so body rows in that currency reuse
    // these digits.
    hlDigitMap.put(pk_org + pk_group + bzbm, new int[]{hlDigit,grouphlDigit,globalhlDigit});
    bzDigitMap.put(bzbm, ybDigit);

    // 表体金额精度
    for (MtAppDetailVO eachVO : aggvo.getChildrenVO()) {
      // For each row, only org_currinfo is rounded by a rate digit. This method leaves the row's
      // group and global currinfo untouched.
      if (ERMValueCheck.isNotEmpty((eachVO.getPk_currtype()))) {
        if (! hlDigitMap.containsKey(pk_org + pk_group + eachVO.getPk_currtype())){
          hlDigitMap.put(pk_org + pk_group + eachVO.getPk_currtype(), new int[]{Currency.getRateDigit(pk_org, eachVO.getPk_currtype(), orgLocalCurrPK),
            Currency.getGroupRateDigit(pk_org, pk_group, eachVO.getPk_currtype()),
            Currency.getGlobalRateDigit(pk_org, eachVO.getPk_currtype())});
        }

        if (! bzDigitMap.containsKey(eachVO.getPk_currtype())){
          bzDigitMap.put(eachVO.getPk_currtype(), Currency.getCurrDigitAndRoundtype(eachVO.getPk_currtype()));
        }
        // In this branch org_currinfo is dereferenced without a null check, while the
        // empty-currency branch checks it. A row with a currency must therefore carry an
        // org_currinfo.
        eachVO.setOrg_currinfo(eachVO.getOrg_currinfo().setScale(hlDigitMap.get(pk_org + pk_group + eachVO.getPk_currtype())[0], 4));
        setBodyItemDigit(eachVO, AggMatterAppVO.getBodyAmounts(), bzDigitMap.get(eachVO.getPk_currtype()));
      } else {
        if(eachVO.getOrg_currinfo()!=null)
        eachVO.setOrg_currinfo(eachVO.getOrg_currinfo().setScale(0, 4));
        setBodyItemDigit(eachVO, AggMatterAppVO.getBodyAmounts(), new int[]{0, 4});
      }

      // The local amount groups come from AggMatterAppVO's static field lists and use the org,
      // group and global currency digits.
      setBodyItemDigit(eachVO, AggMatterAppVO.getBodyOrgAmounts(), bbDigit);
      setBodyItemDigit(eachVO, AggMatterAppVO.getBodyGroupAmounts(), groupbbDigit);
      setBodyItemDigit(eachVO, AggMatterAppVO.getBodyGlobalAmounts(), globalbbDigit);
    }
  }

  /**
   * Rounds each named header field to digit[0] decimals with rounding mode digit[1]. A null field
   * is first replaced by zero, so afterwards every listed field holds a UFDouble; for example, a
   * null amount with digit {2, 4} becomes zero at scale 2. A field that holds anything other than
   * a UFDouble fails the cast with a ClassCastException.
   */
  private static void setHeadItemDigit(SuperVO headVO, String[] fieldArr, int[] digit) {
    for (String field : fieldArr) {
      UFDouble value = null == headVO.getAttributeValue(field) ? UFDouble.ZERO_DBL : (UFDouble) headVO.getAttributeValue(field);
      headVO.setAttributeValue(field, value.setScale(digit[0], digit[1]));
    }
  }

  /**
   * Applies the same rounding as setHeadItemDigit to a body row. The callers' empty-currency
   * default {0, 4} rounds to whole units.
   */
  private static void setBodyItemDigit(SuperVO bodyVO, String[] fieldArr, int[] digit) {
    for (String field : fieldArr) {
      UFDouble value = null == bodyVO.getAttributeValue(field) ? UFDouble.ZERO_DBL : (UFDouble) bodyVO.getAttributeValue(field);
      bodyVO.setAttributeValue(field, value.setScale(digit[0], digit[1]));
    }
  }
  
  /**
   * 支持单据复制时的处理
   * @param jkbxvo 单据聚合VO
   * @throws Exception
   */
  public static void doCopy(JKBXVO jkbxvo) throws Exception{
    // 置空不需要复制的值
    JKBXHeaderVO headVO = jkbxvo.getParentVO();
    // The header fields named by JKBXHeaderVO.getFieldNotCopy are nulled before the reset runs, so
    // the reset's values prevail for any field that both touch.
    String[] fieldNotCopy = JKBXHeaderVO.getFieldNotCopy();
    for (int i = 0; i < fieldNotCopy.length; i++) {
      headVO.setAttributeValue(fieldNotCopy[i], null);
    }
    
    // This path discards share details; doCopy4Adjust is the variant that keeps them.
    initVO4Copy(jkbxvo);
  }
  
  /*
   * 单据复制时，保留分摊明细但清空其主键和来源信息
   */
  public static void doCopy4Adjust(JKBXVO jkbxvo) throws Exception{
    // 置空不需要复制的值
    JKBXHeaderVO headVO = jkbxvo.getParentVO();
    String[] fieldNotCopy = JKBXHeaderVO.getFieldNotCopy();
    for (int i = 0; i < fieldNotCopy.length; i++) {
		headVO.setAttributeValue(fieldNotCopy[i], null);
	}
    
    // Share rows are kept, but each loses its primary key, bill number, source id, source type and
    // matter application detail link, so it saves as a new row unlinked from the source bill. The
    // array is iterated directly, so the aggregate must hold a non-null share array.
    CShareDetailVO[] cShareDetailVo = jkbxvo.getcShareDetailVo();
    for (CShareDetailVO detail :cShareDetailVo ) {
    	detail.setPk_cshare_detail(null);
    	detail.setBillno(null);
    	detail.setSrc_id(null);
    	detail.setSrc_type(null);
    	detail.setPk_mtapp_detail(null);
	}
    
    // Uses the adjust variant of the reset, which leaves in place the share rows just cleared.
    initVO4Copy4Adjust(jkbxvo);
  }
  
  /*
   * 初始化VO，置空重复字段，重新赋值
   */
  private static void initVO4Copy(JKBXVO jkbxvo)throws BusinessException{
    // Puts the header back into a new, unsaved state. Both operator and creator become the session
    // user, the creation time is now, and the bill date comes from the session's business date
    // time.
    JKBXHeaderVO header = jkbxvo.getParentVO();
    String pk_user = SessionContext.getInstance().getClientInfo().getUserid();
    
    // Status values are reset to fixed constants: qcbz false, sxbz 0, djzt 1 and spzt -1. shrq,
    // approver, jsrq and jsr are nulled.
    header.setQcbz(BXConstans.UFBOOLEAN_FALSE);
    header.setSxbz(0);
    header.setShrq(null);
    header.setApprover(null);
    header.setJsrq(null);
    header.setJsr(null);
    header.setOperator(pk_user);
    header.setCreator(pk_user);
    header.setCreationtime(new UFDateTime());
    header.setDjrq(new UFDate(SessionContext.getInstance().getClientInfo().getBizDateTime()));
    header.setDjzt(1);
    header.setSpzt(-1);
    header.setIscostshare(UFBoolean.FALSE);
    header.setIsexpamt(UFBoolean.FALSE);
    header.setStart_period(null);
    header.setTotal_period(null);
    // The order matters. Share rows are dropped, body rows are detached, and zfybje is copied from
    // ybje. Then clearContrastInfo zeroes every cjk and hk amount and sets the zf amounts again
    // from the current amounts.
    jkbxvo.setcShareDetailVo(null);
    clearBusitemInfo(jkbxvo);
    setYbje4Copy(jkbxvo);
    clearContrastInfo(jkbxvo);
  }
  
  /*
   * 初始化VO，置空重复字段，重新赋值
   */
  private static void initVO4Copy4Adjust(JKBXVO jkbxvo)throws BusinessException{
    // Performs the same reset as initVO4Copy, except that share rows are not dropped.
    JKBXHeaderVO header = jkbxvo.getParentVO();
    String pk_user = SessionContext.getInstance().getClientInfo().getUserid();
    
    header.setQcbz(BXConstans.UFBOOLEAN_FALSE);
    header.setSxbz(0);
    header.setShrq(null);
    header.setApprover(null);
    header.setJsrq(null);
    header.setJsr(null);
    header.setOperator(pk_user);
    header.setCreator(pk_user);
    header.setCreationtime(new UFDateTime());
    header.setDjrq(new UFDate(SessionContext.getInstance().getClientInfo().getBizDateTime()));
    header.setDjzt(1);
    header.setSpzt(-1);
    header.setIscostshare(UFBoolean.FALSE);
    header.setIsexpamt(UFBoolean.FALSE);
    header.setStart_period(null);
    header.setTotal_period(null);
    clearBusitemInfo(jkbxvo);
    setYbje4Copy(jkbxvo);
    clearContrastInfo(jkbxvo);
  }
  
  /**
   * 清空关联冲借款中的字段数据，重新计算
   * @param jkbxvo
   */
  private static void clearContrastInfo(JKBXVO jkbxvo) {
    // Returns without change when there is no aggregate or no header.
    if(jkbxvo==null || jkbxvo.getParentVO() ==null){
      return;
    }
    // Contrast rows are dropped, and every cjk and hk amount is zeroed on the header and on the
    // rows, at each currency level.
    jkbxvo.setContrastVO(null);
    BXBusItemVO[] childrenVO = jkbxvo.getChildrenVO();
    JKBXHeaderVO parentVO = jkbxvo.getParentVO();
    parentVO.setCjkybje(UFDouble.ZERO_DBL);
    parentVO.setCjkbbje(UFDouble.ZERO_DBL);
    parentVO.setHkybje(UFDouble.ZERO_DBL);
    parentVO.setHkbbje(UFDouble.ZERO_DBL);
    parentVO.setGlobalcjkbbje(UFDouble.ZERO_DBL);
    parentVO.setGroupcjkbbje(UFDouble.ZERO_DBL);
    parentVO.setGlobalhkbbje(UFDouble.ZERO_DBL);
    parentVO.setGrouphkbbje(UFDouble.ZERO_DBL);
    
    // An adjust bill gets zero zf amounts in the header. Any other bill copies them straight from
    // the header's ybje, bbje, globalbbje and groupbbje. Body rows below always copy their own
    // amounts, whatever the adjust flag says.
    if(parentVO.isAdjustBxd()){
        parentVO.setZfybje(UFDouble.ZERO_DBL);
        parentVO.setZfbbje(UFDouble.ZERO_DBL);
        parentVO.setGlobalzfbbje(UFDouble.ZERO_DBL);
        parentVO.setGroupzfbbje(UFDouble.ZERO_DBL);
    }else{
        parentVO.setZfybje(parentVO.getYbje());
        parentVO.setZfbbje(parentVO.getBbje());
        parentVO.setGlobalzfbbje(parentVO.getGlobalbbje());
        parentVO.setGroupzfbbje(parentVO.getGroupbbje());
    }
    
    // Each row's zf amounts copy its own ybje, bbje, globalbbje and groupbbje, so a null source
    // amount stays null.
    if(childrenVO!=null && childrenVO.length>0){
      for(BXBusItemVO item:childrenVO){
        item.setCjkybje(UFDouble.ZERO_DBL);
        item.setCjkbbje(UFDouble.ZERO_DBL);
        item.setHkybje(UFDouble.ZERO_DBL);
        item.setHkbbje(UFDouble.ZERO_DBL);
        item.setZfybje(item.getYbje());
        item.setZfbbje(item.getBbje());
        item.setGlobalcjkbbje(UFDouble.ZERO_DBL);
        item.setGroupcjkbbje(UFDouble.ZERO_DBL);
        item.setGlobalhkbbje(UFDouble.ZERO_DBL);
        item.setGrouphkbbje(UFDouble.ZERO_DBL);
        item.setGlobalzfbbje(item.getGlobalbbje());
        item.setGroupzfbbje(item.getGroupbbje());
      }
    }
  }

  /**
   * Nulling both keys detaches each row from the source bill, so saving creates new rows. A null
   * row array is skipped.
   */
  private static void clearBusitemInfo(JKBXVO jkbxvo) {
  	if (jkbxvo.getBxBusItemVOS() != null) {
  		for (BXBusItemVO item : jkbxvo.getBxBusItemVOS()) {
  			item.setPk_jkbx(null);
  			item.setPk_busitem(null);
  		}
  	}
  }
  
  /**
   * Sets each row's zfybje equal to its ybje. A null row array is skipped.
   */
  private static void setYbje4Copy(JKBXVO jkbxvo) {
    if (jkbxvo.getBxBusItemVOS() != null) {
      for (BXBusItemVO item : jkbxvo.getBxBusItemVOS()) {
        item.setZfybje(item.getYbje());
      }
    }
  }
  
  /**
   * 计算本币金额
   * 重新取汇率并计算表体各本币金额及税相关字段
   * @param jkbxvo
   * @throws Exception 
   */
  public static void calBbje4Copy(JKBXVO jkbxvo) throws Exception {
    // Rates are fetched for the header djrq, so calling this after the copy reset picks up the
    // session business date that initVO4Copy wrote.
    JKBXHeaderVO headVO = jkbxvo.getParentVO();
    String pk_org = headVO.getPk_org();
    String pk_group = headVO.getPk_group();
    UFDate djrq = headVO.getDjrq();
    
    String bzbm = headVO.getBzbm();  
    // getRate returns the org, group and global rates at indexes 0, 1 and 2, matching the setters
    // below. They replace the header rates outright, with no digit rounding.
    UFDouble[] hlArr = ErmBillCalUtil.getRate(bzbm, pk_org, pk_group, djrq);
    headVO.setBbhl(hlArr[0]);
    headVO.setGroupbbhl(hlArr[1]);
    headVO.setGlobalbbhl(hlArr[2]);
    
    for(BXBusItemVO eachVO: jkbxvo.getBxBusItemVOS()){
      // Rows without a currency are skipped entirely: their rate, local and tax amounts keep their
      // old values, but they are still summed into the header afterwards.
      if(ERMValueCheck.isNotEmpty((eachVO.getBzbm()))){
      	
      	// Only the row's org rate is stored. The group and global conversions below use the
      	// header's group and global rates, not rates fetched for the row.
      	UFDouble[] itemHLArr = ErmBillCalUtil.getRate(eachVO.getBzbm(), pk_org, pk_group, djrq);
        eachVO.setBbhl(itemHLArr[0]);
        
        //计算报销金额
        UFDouble ybje = eachVO.getYbje();
        // computeYFB is called with the header org, the row currency and the row's org rate at the
        // header date. Element 2 of its result is stored as the row's org amount, and elements 0
        // and 2 feed computeGroupGlobalAmount.
        UFDouble [] bbje = Currency.computeYFB(
            // 组织取表头组织
            pk_org, 1,
            eachVO.getBzbm(),
            ybje,
            null,
            null,
            null,
            // 【汇率】取表体汇率
            eachVO.getBbhl(),
            // 日期取表头日期
            djrq
            );
        // The arguments pass the header's global rate before its group rate. Index 0 of the result
        // is written as the group amount and index 1 as the global amount.
        UFDouble[] ybggBbje = Currency.computeGroupGlobalAmount(bbje[0],bbje[2], eachVO.getBzbm(), djrq,
            pk_org, pk_group, headVO.getGlobalbbhl(), headVO.getGroupbbhl());
        eachVO.setBbje(bbje[2]);
        eachVO.setGroupbbje(ybggBbje[0]);
        eachVO.setGlobalbbje(ybggBbje[1]);
        
        //计算支付金额
        UFDouble zfybje = eachVO.getZfybje();
        // The same two-step conversion is repeated for zfybje, cjkybje and hkybje. Each writes its
        // org, group and global counterparts in the same way.
        UFDouble [] zfbbje = Currency.computeYFB(
            // 组织取表头组织
            pk_org, 1,
            eachVO.getBzbm(),
            zfybje,
            null,
            null,
            null,
            // 【汇率】取表体汇率
            eachVO.getBbhl(),
            // 日期取表头日期
            djrq
            );
        UFDouble[] ybggZfbbje = Currency.computeGroupGlobalAmount(zfbbje[0],zfbbje[2], eachVO.getBzbm(), djrq,
            pk_org, pk_group, headVO.getGlobalbbhl(), headVO.getGroupbbhl());

        eachVO.setZfbbje(zfbbje[2]);
        eachVO.setGroupzfbbje(ybggZfbbje[0]);
        eachVO.setGlobalzfbbje(ybggZfbbje[1]);
        
        //计算冲借款金额
        UFDouble cjkybje = eachVO.getCjkybje();
        UFDouble [] cjkbbje = Currency.computeYFB(
            // 组织取表头组织
            pk_org, 1,
            eachVO.getBzbm(),
            cjkybje,
            null,
            null,
            null,
            // 【汇率】取表体汇率
            eachVO.getBbhl(),
            // 日期取表头日期
            djrq
            );
        UFDouble[] ybggCjkbbje = Currency.computeGroupGlobalAmount(cjkbbje[0],cjkbbje[2], eachVO.getBzbm(), djrq,
            pk_org, pk_group, headVO.getGlobalbbhl(), headVO.getGroupbbhl());

        eachVO.setCjkbbje(cjkbbje[2]);
        eachVO.setGroupcjkbbje(ybggCjkbbje[0]);
        eachVO.setGlobalcjkbbje(ybggCjkbbje[1]);
        
        //计算还款金额
        UFDouble hkybje = eachVO.getHkybje();
        UFDouble [] hkbbje = Currency.computeYFB(
            // 组织取表头组织
            pk_org, 1,
            eachVO.getBzbm(),
            hkybje,
            null,
            null,
            null,
            // 【汇率】取表体汇率
            eachVO.getBbhl(),
            // 日期取表头日期
            djrq
            );
        UFDouble[] ybggHkbbje = Currency.computeGroupGlobalAmount(hkbbje[0],hkbbje[2], eachVO.getBzbm(), djrq,
            pk_org, pk_group, headVO.getGlobalbbhl(), headVO.getGroupbbhl());

        eachVO.setHkbbje(hkbbje[2]);
        eachVO.setGrouphkbbje(ybggHkbbje[0]);
        eachVO.setGlobalhkbbje(ybggHkbbje[1]);
        // 税相关字段处理
        UFDouble tax_rate = eachVO.getTax_rate();
        UFDouble hsybje = eachVO.getVat_amount();
        UFDouble wsybje = eachVO.getTni_amount();
        UFDouble ybse = eachVO.getTax_amount();
        // 依据税率信息重新计算税相关字段信息
        ERMTaxCalVO taxCalVO = new ERMTaxCalVO();
        // Without a tax rate the tax data is worked out from the row's tax amount. Both branches
        // write the twelve tax fields below back to the row.
        if (null == tax_rate) {
          // In both branches, itemHLArr, the rate array fetched for the row currency, is passed as
          // the rates.
          taxCalVO = ERMTaxUtil.getTaxDataNoTaxRate(pk_group, pk_org, djrq, eachVO.getBzbm(), hsybje, wsybje,
            ybse, itemHLArr, ERMTaxUtil.CAL_TYPE_FROM_SE);
        } else {
          // With a tax rate, getTaxData receives the row's ybje and vat amount and the outTaxtype
          // constant. It also receives the four digits from getDigitArr, ordered original, org,
          // group and global.
          taxCalVO = ERMTaxUtil.getTaxData(pk_group, pk_org, djrq, eachVO.getBzbm(), ybje, hsybje,
          ConstantUtil.outTaxtype,
          // 依据表体税率计算 不依据 表头税率
          tax_rate, 
          // 汇率 精度
          itemHLArr,
          getDigitArr(pk_group,pk_org, eachVO.getBzbm()), ERMTaxUtil.CAL_TYPE_FROM_SE);
        }
        // 将计算结果赋值给 表体 对应字段
        eachVO.setAttributeValue("tax_amount", taxCalVO.getTax_amount());
        eachVO.setAttributeValue("orgtax_amount", taxCalVO.getOrgtax_amount());
        eachVO.setAttributeValue("grouptax_amount", taxCalVO.getGrouptax_amount());
        eachVO.setAttributeValue("globaltax_amount", taxCalVO.getGlobaltax_amount());
        eachVO.setAttributeValue("tni_amount", taxCalVO.getTni_amount());
        eachVO.setAttributeValue("orgtni_amount", taxCalVO.getOrgtni_amount());
        eachVO.setAttributeValue("grouptni_amount", taxCalVO.getGrouptni_amount());
        eachVO.setAttributeValue("globaltni_amount", taxCalVO.getGlobaltni_amount());
        eachVO.setAttributeValue("vat_amount", taxCalVO.getVat_amount());
        eachVO.setAttributeValue("orgvat_amount", taxCalVO.getOrgvat_amount());
        eachVO.setAttributeValue("groupvat_amount", taxCalVO.getGroupvat_amount());
        eachVO.setAttributeValue("globalvat_amount", taxCalVO.getGlobalvat_amount());
      }
    }
    
    // 累加表体信息到表头
    calBodyTotalMoneyToHead(jkbxvo);
  }

  /**
   * Rebuilds the header totals from the body. Every field named by JKBXHeaderVO.getJeField is
   * summed over the rows under the same name, with null counting as zero, and written to the
   * header. For example, rows with ybje 100 and null give a header ybje of 100. Existing header
   * values are overwritten, not added to.
   */
  private static void calBodyTotalMoneyToHead(JKBXVO jkbxvo) {
    // The totals array is sized to the field list and seeded with zero, so add never meets a null.
    UFDouble[] totalArr = new UFDouble[JKBXHeaderVO.getJeField().length];
    for (int i = 0; i < totalArr.length; i++) {
      totalArr[i] = UFDouble.ZERO_DBL;
    }
    UFDouble amountTotal = UFDouble.ZERO_DBL;
    for (BXBusItemVO eachVO : jkbxvo.getBxBusItemVOS()) {
      for (int j = 0; j < JKBXHeaderVO.getJeField().length; j++) {
        totalArr[j] = totalArr[j].add(null == eachVO.getAttributeValue(JKBXHeaderVO.getJeField()[j]) ? UFDouble.ZERO_DBL
            : (UFDouble) eachVO.getAttributeValue(JKBXHeaderVO.getJeField()[j]));
      }
      // The rows' amount attribute is summed separately and lands in the header's total attribute.
      // With no rows, it and every other total become zero.
      amountTotal = amountTotal
          .add(null == eachVO.getAttributeValue("amount") ? UFDouble.ZERO_DBL : (UFDouble) eachVO
              .getAttributeValue("amount"));
    }

    for (int i = 0; i < JKBXHeaderVO.getJeField().length; i++) {
      jkbxvo.getParentVO().setAttributeValue(JKBXHeaderVO.getJeField()[i], totalArr[i]);
    }
    jkbxvo.getParentVO().setAttributeValue("total", amountTotal);
  }

  /*
   * 精度取值方法
   * 
   * @return int[] 四个精度 原币 本币 集团本币 全局本币
   */
  public static int[] getDigitArr(String pk_group,String pk_org, String bzbm) throws BusinessException {
    // Unlike the digit methods above, nothing here is cached: each call makes all seven Currency
    // lookups. getCurrDigit yields one int per currency, with no rounding mode.
    String orgLocalCurrPK = Currency.getOrgLocalCurrPK(pk_org);
    String groupCurrPK = Currency.getGroupCurrpk(pk_group);
    String globalCurrPk = Currency.getGlobalCurrPk(null);
    int ybDigit = Currency.getCurrDigit(bzbm);
    int bbDigit = Currency.getCurrDigit(orgLocalCurrPK);
    int groupbbDigit = Currency.getCurrDigit(groupCurrPK);
    int globalbbDigit = Currency.getCurrDigit(globalCurrPk);
    return new int[] { ybDigit, bbDigit, groupbbDigit, globalbbDigit };
  }
  
  
  /**
   * 处理供应商辅助核算和客户辅助核算
   * @param jkbxvo
   * @throws BusinessException
   */
  public static void dealHbbmAndCustomerVersion(JKBXVO jkbxvo)throws BusinessException {
  	// Supplier references are refreshed before customer references, and both use the header's bill
  	// date for id-to-version lookups.
  	JKBXHeaderVO headvo = jkbxvo.getParentVO();
  	BXBusItemVO[] bodys = jkbxvo.getBxBusItemVOS();
  	UFDate djrq = headvo.getDjrq();
  	
    // 供应商辅助核算 
    dealHbbmVersion(headvo, bodys,djrq);   
    // 客户辅助核算 
    dealCustomerVersion(headvo, bodys,djrq);  
  }
  
  public static void dealHbbmVersion(JKBXHeaderVO headvo, BXBusItemVO[] bodys,UFDate djrq)throws BusinessException {
	// For the header and then each body row, a non-empty supplier id takes precedence and fetches
	// the latest version valid at djrq. Only when the id is empty is the id looked up from a
	// non-empty version. When both are empty, nothing is written, and a lookup that finds nothing
	// writes the empty string.
	String hbbm_v = headvo.getHbbm_v();
	String hbbm = headvo.getHbbm();  
	ISupplierPubService service = ServiceLocator.find(ISupplierPubService.class); 
	if(!StringUtil.isEmpty(hbbm)) {//供应商oid不为空，去回写供应商版本
		hbbm_v = dealOneHbbmVersion(hbbm, service, djrq);
		headvo.setHbbm_v(hbbm_v);
	}else if(!StringUtil.isEmpty(hbbm_v)){//供应商版本不为空，去回写供应商oid 
		hbbm = dealOneHbbmVersion(hbbm_v, service, null);
		headvo.setHbbm(hbbm);
	}
	// bodys must be non-null. Each row is handled on its own values, independent of the header
	// result.
	for(BXBusItemVO vo :bodys) {
		hbbm_v = vo.getHbbm_v();
		hbbm = vo.getHbbm();  
		if(!StringUtil.isEmpty(hbbm)) {//供应商oid不为空，去回写供应商版本
			hbbm_v = dealOneHbbmVersion(hbbm, service, djrq);
			vo.setHbbm_v(hbbm_v);
		}else if(!StringUtil.isEmpty(hbbm_v)){//供应商版本不为空，去回写供应商oid 
			hbbm = dealOneHbbmVersion(hbbm_v, service, null);
			vo.setHbbm(hbbm);
		}
	}
  }
  
  /**
   * 供应商oid和供应商版本互相刷新放一起了一个方法去了
   * @param sourceStr
   * @param service
   * @param djrq
   * @return
   * @throws BusinessException
   */
  public static String dealOneHbbmVersion(String sourceStr,ISupplierPubService service,UFDate djrq) throws BusinessException{
	  // djrq also sets the direction. Null means sourceStr is a version and its id is wanted;
	  // non-null means sourceStr is an id and the latest version at that date is wanted. In both
	  // cases, a key missing from the service's result map yields the empty string.
	  String retstr = "";
	  if(djrq == null){
		  Map<String, String> vids = service.getSupplierOIDByVid(new String[] {sourceStr});
          if(vids.containsKey(sourceStr)) {
        	  retstr = vids.get(sourceStr);
          }
	  }else{
		  // The batch service takes a map from id to date, so a one-entry map is built to resolve
		  // a single id.
		  Map<String, UFDate> map = new HashMap<String, UFDate>();
		  map.put(sourceStr, djrq);
		  Map<String, String> vids = service.getSupplierLastVIDByOidAndDate(map);
          if(vids.containsKey(sourceStr)) {
        	  retstr = vids.get(sourceStr);
          }
	  }
	  return retstr;
  }
  
  public static void dealCustomerVersion(JKBXHeaderVO headvo, BXBusItemVO[] bodys,UFDate djrq)throws BusinessException {
	// Works like dealHbbmVersion for customers, with the same precedence: the id first, the
	// version only when the id is empty, and the empty string when the lookup finds nothing.
	String customer_v = headvo.getCustomer_v();
	String customer = headvo.getCustomer();  
	ICustomerPubService service = ServiceLocator.find(ICustomerPubService.class); 
	if(!StringUtil.isEmpty(customer)) {//客户oid不为空，去回写客户版本
		customer_v = dealOneCustomerVersion(customer, service, djrq);
		headvo.setCustomer_v(customer_v);
	}else if(!StringUtil.isEmpty(customer_v)){//客户版本不为空，去回写客户oid 
		customer = dealOneCustomerVersion(customer_v, service, null);
		headvo.setCustomer(customer);
	}
	for(BXBusItemVO vo :bodys) {
		customer_v = vo.getCustomer_v();
		customer = vo.getCustomer();  
		if(!StringUtil.isEmpty(customer)) {//客户oid不为空，去回写客户版本
			customer_v = dealOneCustomerVersion(customer, service, djrq);
			vo.setCustomer_v(customer_v);
		}else if(!StringUtil.isEmpty(customer_v)){//客户版本不为空，去回写客户oid 
			customer = dealOneCustomerVersion(customer_v, service, null);
			vo.setCustomer(customer);
		}
	}
  }
  
  /**
   * 客户oid和客户版本互相刷新放一起了一个方法去了
   * @param sourceStr
   * @param service
   * @param djrq
   * @return
   * @throws BusinessException
   */
  public static String dealOneCustomerVersion(String sourceStr,ICustomerPubService service,UFDate djrq) throws BusinessException{
	  // Uses the same direction rule as dealOneHbbmVersion, against the customer service.
	  String retstr = "";
	  if(djrq == null){
		  Map<String, String> vids = service.getCustomerOIDByVid(new String[] {sourceStr});
          if(vids.containsKey(sourceStr)) {
        	  retstr = vids.get(sourceStr);
          }
	  }else{
		  Map<String, UFDate> map = new HashMap<String, UFDate>();
		  map.put(sourceStr, djrq);
		  Map<String, String> vids = service.getCustomerLastVIDByOidAndDate(map);
          if(vids.containsKey(sourceStr)) {
        	  retstr = vids.get(sourceStr);
          }
	  }
	  return retstr;
  }
  
  /**
   * 依据收款对象更改分摊明细的供应商版本和客户版本
   * @param djrq
   * @param payTarget   收款对象
   * @param vo 表体
   * @throws BusinessException
   */
  public static void dealOneBodyHbbmAndCustomer(UFDate djrq,Integer payTarget,CShareDetailVO vo)throws BusinessException{
	  // payTarget 1 keeps the supplier fields and clears the customer fields, and 2 keeps the
	  // customer fields and clears the supplier fields. Null or any other value clears all four.
	  // The null check runs first, so equals is never called on null.
	  if(payTarget!=null && payTarget.equals(1)){
		  ISupplierPubService supplierService = ServiceLocator.find(ISupplierPubService.class);
		  String hbbm = vo.getHbbm();
		  String hbbm_v = vo.getHbbm_v();
	      if(!StringUtil.isEmpty(hbbm)){//供应商不为空
	    	  String hbbm_vNew = dealOneHbbmVersion(hbbm, supplierService, djrq);
	    	  // The version is written only if none was stored or it differs from the stored one.
	    	  // A failed lookup's empty string counts as different and replaces a stored version.
	    	  if(StringUtil.isEmpty(hbbm_v)||!hbbm_v.equals(hbbm_vNew)){//两个版本不相同
	    		  vo.setHbbm_v(hbbm_vNew);  
	    	  }
	      }else if(!StringUtil.isEmpty(hbbm_v)){
	    	  String hbbmNew = dealOneHbbmVersion(hbbm_v,supplierService, null);
	    	  // hbbm is empty in this branch, so the looked-up id is always written.
	    	  if(StringUtil.isEmpty(hbbm)||!hbbm.equals(hbbmNew)){//两个id不相同
	    		  vo.setHbbm(hbbmNew);  
	    	  }
	      }
		  // Clearing runs after the supplier sync, so a share row paid to a supplier ends with no
		  // customer.
		  vo.setCustomer_v(null);
		  vo.setCustomer(null);
	  }else if(payTarget!=null && payTarget.equals(2)){
		  ICustomerPubService customerService = ServiceLocator.find(ICustomerPubService.class);
		  String customer = vo.getCustomer();
		  String customer_v = vo.getCustomer_v();
	      if(!StringUtil.isEmpty(customer)){//客户不为空
	    	  String customer_vNew = dealOneCustomerVersion(customer, customerService, djrq);
	    	  if(StringUtil.isEmpty(customer_v)||!customer_v.equals(customer_vNew)){//两个版本不相同
	    		  vo.setCustomer_v(customer_vNew);  
	    	  }
	      }else if(!StringUtil.isEmpty(customer_v)){
	    	  String customerNew = dealOneCustomerVersion(customer_v,customerService, null);
	    	  // customer is empty in this branch, so the looked-up id is always written.
	    	  if(StringUtil.isEmpty(customer)||!customer.equals(customerNew)){//两个id不相同
	    		  vo.setCustomer(customerNew);  
	    	  }
	      }
		  vo.setHbbm_v(null);
		  vo.setHbbm(null);
	  }else{
		  vo.setCustomer_v(null);
		  vo.setCustomer(null);
		  vo.setHbbm_v(null);
		  vo.setHbbm(null);
	  }
  }
  
  /**
   * 依据表体收款对象更改供应商版本或客户版本
   */
  public static void dealOneBodyHbbmAndCustomer(UFDate djrq,BXBusItemVO vo)throws BusinessException{
	    // Body-row variant driven by the row's own paytarget. Only the id-to-version direction is
	    // handled, so a row that has only a version is left as is. The other party's fields are
	    // never cleared, and any target other than 1 or 2 changes nothing.
	    Integer payTarget = vo.getPaytarget();
	    //收款对象为供应商 
	    if(payTarget!=null && payTarget.intValue()==1){
			  ISupplierPubService supplierService = ServiceLocator.find(ISupplierPubService.class);
			  String item = vo.getHbbm();
			  String item_v = vo.getHbbm_v();
		      if(!StringUtil.isEmpty(item)){//供应商不为空
		    	  String item_vNew = dealOneHbbmVersion(item, supplierService, djrq);
		    	  // As in the share-row variant, the version is written only when it is missing or
		    	  // different.
		    	  if(StringUtil.isEmpty(item_v)||!item_v.equals(item_vNew)){//两个版本不相同
		    		  vo.setHbbm_v(item_vNew);  
		    	  }
		      }
	    }else if(payTarget!=null && payTarget.intValue()==2){// 客户 
		  ICustomerPubService customerService = ServiceLocator.find(ICustomerPubService.class);
		  String item = vo.getCustomer();
		  String item_v = vo.getCustomer_v();
	      if(!StringUtil.isEmpty(item)){
	    	  String item_vNew = dealOneCustomerVersion(item, customerService, djrq);
	    	  if(StringUtil.isEmpty(item_v)||!item_v.equals(item_vNew)){//两个版本不相同
	    		  vo.setCustomer_v(item_vNew);  
	    	  }
	     }
	  }
  }
}
