/*
 * Static helpers behind the web card of an expense application bill (a matter-app aggregate
 * wrapped as FYSQBillVO): loading defaults for a new or edited card, copying a bill or preparing a
 * change copy of it, copying its attachments for a change, dispatching field after-edit events,
 * linked budget and voucher queries, and turning a bill VO back into a card. Input arrives as a
 * RequestParam plus card, form or grid models, and services are looked up through ServiceLocator.
 * Results go back as return values, as edits to the passed models, and as extra parameters set on
 * the same request (reimmsg, showitemkey, RATECONTORL, ZZBWB and others). Both copy paths clone
 * the source aggregate and refresh its exchange-rate fields through dealRateForSq before wrapping
 * it. The class has no fields, so nothing is kept between calls.
 */
package fendetor.web.erm.util.fysq;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import nc.bs.erm.util.ErmDjlxCache;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.framework.common.NCLocator;
import nc.bs.framework.exception.ComponentException;
import nc.bs.logging.Logger;
import nc.itf.arap.prv.IBXBillPrivate;
import nc.itf.uap.IUAPQueryBS;
import nc.jdbc.framework.SQLParameter;
import nc.fendetor.dto.erm.erbudgetmg.fysq.FYSQBillVO;
import nc.fendetor.util.erm.expenseaccount.ERMReimResultVO;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.pubitf.erm.matterapp.IErmMatterAppBillQuery;
import nc.pubitf.para.SysInitQueryForNcc;
import nc.pubitf.uapbd.CurrencyRateUtilHelper;
import nc.pubitf.uapbd.IRateTypePubService;
import nc.vo.bd.rate.util.RateReturnObject;
import nc.vo.bd.ratetype.RateTypeVO;
import nc.vo.ep.bx.BXBusItemVO;
import nc.vo.er.djlx.DjLXVO;
import nc.vo.erm.matterapp.AggMatterAppVO;
import nc.vo.erm.matterapp.MatterAppVO;
import nc.vo.erm.matterapp.MtAppDetailVO;
import nc.vo.erm.termendtransact.DataValidateException;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.SuperVO;
import nc.vo.pub.filesystem.NCFileNode;
import nc.vo.pub.filesystem.NCFileVO;
import nc.vo.pub.lang.UFDate;
import nc.vo.pubapp.AppContext;
import nc.web.pub.erm.utils.ExchangeRateUtil;

import fendetor.framework.core.json.IJson;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.container.SessionContext;
import fendetor.framework.web.json.JsonFactory;
import fendetor.framework.web.processor.template.ExtBillCardConvertProcessor;
import fendetor.framework.web.ui.config.Area;
import fendetor.framework.web.ui.config.ITempletResource;
import fendetor.framework.web.ui.config.PageTemplet;
import fendetor.framework.web.ui.config.TempletQueryPara;
import fendetor.framework.web.ui.config.TempletResource;
import fendetor.framework.web.ui.model.row.Row;
import fendetor.framework.web.ui.pattern.billcard.BillCard;
import fendetor.framework.web.ui.pattern.extbillcard.ExtBillCard;
import fendetor.framework.web.ui.pattern.extbillcard.ExtBillCardOperator;
import fendetor.framework.web.ui.pattern.extbillcard.ExtCardBodyAfterEditEvent;
import fendetor.framework.web.ui.pattern.extbillcard.ExtCardHeadAfterEditEvent;
import fendetor.framework.web.ui.pattern.form.Form;
import fendetor.framework.web.ui.pattern.form.FormAfterEditEvent;
import fendetor.framework.web.ui.pattern.grid.Grid;
import fendetor.framework.web.ui.pattern.grid.GridAfterEditEvent;
import fendetor.pubitf.erm.accessory.IGeneratBillIdService;
import fendetor.pubitf.erm.erbudgetmg.fysq.IFysqCommonService;
import fendetor.pubitf.erm.erbudgetmg.fysq.IFysqMainService;
import fendetor.pubitf.platform.attachment.IAttachmentService;
import fendetor.pubitf.platform.attachment.IFileStorageConst;
import fendetor.pubitf.platform.attachment.WebFileParaVO;
import fendetor.web.erm.util.expenseaccount.DataChangeLogic;
import fendetor.web.erm.util.expenseaccount.ERMDataTableUtil;
import fendetor.web.erm.util.expenseaccount.ERMMtAppBillVOUtil;
import fendetor.web.erm.util.expenseaccount.HandleGridDigiValuetUtil;
import fendetor.web.erm.util.webpub.AttchmentQueryUtil;
import fendetor.web.util.erm.expenseaccount.ERMValueCheck;
import fendetor.web.util.erm.expenseaccount.Func;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.ObjectUtils;

import uap.pub.fs.domain.basic.FileHeader;

public class FysqMainUtil {


    /**
     * 加载默认数据
     *
     * @param extBillCard
     * @param request
     * @param pagecode
     * @throws Exception
     */
	public static IJson loadData(ExtBillCard extBillCard, RequestParam request, String pagecode) throws Exception {
        // The json object is returned as created; loadData's real output is written into hTable
        // and bTables and into the request parameters set at the end.
        IJson json = JsonFactory.create();
        String pk_group = SessionContext.getInstance().getClientInfo().getPk_group();
        String pk_user = SessionContext.getInstance().getClientInfo().getUserid();
        // 1.获得前台数据
        String uistate = (String) request.getParameter("uistate");
        String pk_tradetype = (String) request.getParameter("tradetype");
        String templateId = request.getParameter("templateid") == null ? null : request.getParameter("templateid").toString();
        IBXBillPrivate service = ServiceLocator.find(IBXBillPrivate.class);
        // Index 2 of the returned array is taken as the starting pk_org; for the add and edit
        // states it is replaced below by the org on the defaulted head VO.
        String[] result = service.queryPsnidAndDeptid(SessionContext.getInstance().getClientInfo().getUserid(), pk_group);
        String pk_org = result[2];
        Form hTable = extBillCard.getHead();
        Grid[] bTables = extBillCard.getAllBodys();
        // 2.业务处理
        FYSQBillVO billvo = (FYSQBillVO) FYSQOrgChangedLoadDefData.dealDefValue(request, pk_group, pk_org, pk_user,"onInit");
        IFysqMainService fysqMainService = ServiceLocator.find(IFysqMainService.class);

        // 旧模式 加载费用项目
        String reimsrc = "";
        // 新模式 加载费用项目
        String reimruleitemkeys = "";
        // Element 0 of the returned array is a list of strings, and only its first entry becomes
        // reimruleitemkeys; an empty list leaves the value as "".
        Object[] reimsrcNew = fysqMainService.getReimDimListNew(billvo);
        List<String> reimsrcNewList = (List<String>) reimsrcNew[0];
        if (!reimsrcNewList.isEmpty()) {
            // 获取需要填充的数据
            reimruleitemkeys = reimsrcNewList.get(0);
        }
        // The row index -1 is passed here, where valueChanged passes the index of the edited body
        // row.
        ERMReimResultVO[] reimResultVOs = fysqMainService.loadReim(billvo, pagecode, (String)request.getParameter("appcode"), -1, templateId);
        String reimmsg="";
        String showitemkey="";
        // Only the first rule result supplies the message and the show-item key; with no results
        // both stay "".
        if(reimResultVOs!=null && reimResultVOs.length>0){
        	reimmsg = reimResultVOs[0].getMsg();
        	showitemkey = reimResultVOs[0].getShowItemKey();
        }
        reimsrc = fysqMainService.getReimDimList(billvo);

        // 加载默认参数
        CircularlyAccessibleValueObject headvo = billvo.getParentVO();
        // Only the first child VO is used, and it is handed to dataTrans together with every body
        // grid.
        CircularlyAccessibleValueObject bodyvo = billvo.getChildrenVO()[0];

        // 3.数据转换
        FYSQOrgChangedLoadDefData.dataTrans(headvo, hTable, uistate);
        FYSQOrgChangedLoadDefData.dataTrans(bodyvo, bTables, uistate);

        // A grid gets its model's area code as page id and as its "tablecode" value; grids without
        // a model or area code are left as they are, and valueChanged later matches tableID
        // against these page ids.
        for (Grid body : bTables) {
			if (null != body.getModel() && null != body.getModel().getAreacode()) {
				body.setPageid(body.getModel().getAreacode());
				ERMDataTableUtil.setBodyValue(body, "tablecode", body.getPageid());
			}
		}
        IFysqCommonService commonService=ServiceLocator.find(IFysqCommonService.class);
        // 4.转换完成后处理
        if("add".equals(uistate)){
        	//处理主组织版本
        	pk_org = Func.toString(headvo.getAttributeValue("pk_org"));
            ERMDataTableUtil.setHeadValue(hTable, "pk_org", pk_org);
            // The head VO's class name selects the metadata class, and its pk_vid for this pk_org
            // is written to the head as pk_org_v.
            String  className = commonService.getClassname(headvo.getClass().getName());
            Object pk_org_v = commonService.getRelationItemValue(className, "pk_org", "pk_vid", pk_org);
            ERMDataTableUtil.setHeadValue(hTable, "pk_org_v", pk_org_v);
            //设置默认汇率信息
            String pk_supplier = Func.toString(ERMDataTableUtil.getHeadValue(hTable, "pk_supplier"));
            String pk_customer = Func.toString(ERMDataTableUtil.getHeadValue(hTable, "pk_customer"));
            String bzbm = Func.toString(headvo.getAttributeValue("pk_currtype"));
            // billdate must already be on the head after dataTrans; a missing value fails at
            // toString.
            UFDate djrq = new UFDate(ERMDataTableUtil.getHeadValue(hTable, "billdate").toString());
            // An empty rate type is passed, unlike updateRateInfos, which passes the stored
            // zzhllx. The returned rate, rate type pk and date fill bbhl, zzhllx and zzhllyrq.
            RateReturnObject rateObject = ExchangeRateUtil.queryRateInfos(pk_customer, pk_supplier, pk_org, bzbm, "", djrq);
            ERMDataTableUtil.setHeadValue(hTable, "bbhl", rateObject.getRate());
            ERMDataTableUtil.setHeadValue(hTable, "zzhllx", rateObject.getPk_ratetype());
            ERMDataTableUtil.setHeadValue(hTable, "zzhllyrq", rateObject.getDate());

            // Runs the same head currency logic that valueChanged runs for a pk_currtype edit,
            // after the rate fields are filled.
            DataChangeLogic.afterEditHeadPK_CURRTYPE(hTable, bTables, request);
        }else if("edit".equals(uistate)){
        	// In the edit state only pk_org is refreshed and the edit defaults applied; no rate
        	// query is made.
        	pk_org = Func.toString(headvo.getAttributeValue("pk_org"));
            DataChangeLogic.setDefaultValueForEditFY(hTable, bTables);
        }
        // 获取交易类型的免金额设置
        boolean noAmount = false; // 是否免金额
        // noAmount is true only when the trade type is found in the cache and its Noamount flag is
        // true; a missing type or a null flag both give false.
        DjLXVO djlxVO = ErmDjlxCache.getInstance().getDjlxVO(InvocationInfoProxy.getInstance().getGroupId(),pk_tradetype);
        if (djlxVO != null) {
            noAmount = djlxVO.getNoamount() == null ? false :  djlxVO.getNoamount().booleanValue();
        }
        // The group's NC004 setting is passed back unchanged as RATECONTORL.
        String nc004 = SysInitQueryForNcc.getParaString(InvocationInfoProxy.getInstance().getGroupId(), "NC004");
        // The local currency of the final pk_org, after the add or edit refresh, is returned as
        // ZZBWB.
        String dest_currency_pk = CurrencyRateUtilHelper.getInstance().getLocalCurrtypeByOrgID(pk_org);
        // These request parameters are how the rule and rate information reaches the caller
        // alongside the card models.
        request.setParameter("reimsrc", reimsrc);
        request.setParameter("showitemkey", showitemkey);
        request.setParameter("reimruleitemkeys", reimruleitemkeys);
        request.setParameter("reimmsg", reimmsg);
        request.setParameter("RATECONTORL", nc004);
        request.setParameter("ZZBWB", dest_currency_pk);
        request.setParameter("noamount", noAmount);
        return json;
	}

	/**
	 * 单据复制
	 * @param billcard
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public static FYSQBillVO copyBill(ExtBillCard billcard, RequestParam request) throws Exception {
		// When openbillid is blank nothing is queried and null is returned.
		String openbillid = (String) request.getParameter("openbillid");// 来源单据主键
		FYSQBillVO fysqBillVO =  null;
        if (StringUtils.isNotBlank(openbillid)){
        	String[] pks = new String[] { openbillid };
            try{
                AggMatterAppVO[] aggMatterAppVOs = null;
                // Queries by the single source pk; an empty result raises a BusinessException with
                // a localized message.
                aggMatterAppVOs = getIErmMatterAppBillQuery().queryBillByPKs(pks);
                if (ERMValueCheck.isEmpty(aggMatterAppVOs)) {
                    throw new BusinessException(NCLangRes4VoTransl.getNCLangRes()
                            .getStrByID("2011nccloud", "02011001-0008"));
                }
                // The copy is made on a clone of the queried aggregate, and dealRateForSq updates
                // rates on that clone, not on the queried VO.
                AggMatterAppVO copyVO = (AggMatterAppVO) aggMatterAppVOs[0].clone();
                ERMMtAppBillVOUtil.doCopy(copyVO);
                dealRateForSq(copyVO);
                //复制过去的VO
                fysqBillVO  =  FYSQBillVO.getFYSQBillVO(copyVO);
        	}catch(BusinessException e){
        		// BusinessExceptions, including the not-found case above, are logged and rethrown
        		// as a RuntimeException that carries only the message; other exceptions propagate
        		// as declared.
        		Logger.error(e.getMessage(), e);
                throw new RuntimeException(e.getMessage());
        	}
        }
        return fysqBillVO;

	}

	/**
	 * 申请单变更
	 * @param billcard
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public static FYSQBillVO copyForChangeBill(ExtBillCard billcard, RequestParam request) throws Exception {
		// As in copyBill, a blank openbillid returns null without any query.
		String openbillid = (String) request.getParameter("openbillid");// 来源单据主键
		FYSQBillVO fysqBillVO =  null;
        if (StringUtils.isNotBlank(openbillid)){
        	String[] pks = new String[] { openbillid };
            try{
                AggMatterAppVO[] aggMatterAppVOs = null;
                aggMatterAppVOs = getIErmMatterAppBillQuery().queryBillByPKs(pks);
                if (ERMValueCheck.isEmpty(aggMatterAppVOs)) {
                    throw new BusinessException(NCLangRes4VoTransl.getNCLangRes()
                            .getStrByID("2011nccloud", "02011001-0008"));
                }
                AggMatterAppVO copyVO = (AggMatterAppVO) aggMatterAppVOs[0].clone();
                //校验生效状态
                if (copyVO.getParentVO().getEffectstatus().intValue() != 1) {
                    throw new DataValidateException(NCLangRes4VoTransl.getNCLangRes()
                            .getStrByID("201212_0", "0201212-0114"));
                }

                //校验是否已被报销单表体引用
                SQLParameter sqlParam = new SQLParameter();
                sqlParam.addParam(openbillid);
                // Looks for reimbursement body items whose pk_item equals the source pk, fetching
                // only pk_jkbx and tablecode; any match stops the change.
                List<BXBusItemVO> resultList = (List<BXBusItemVO>) NCLocator.getInstance().lookup(IUAPQueryBS.class)
                        .retrieveByClause(BXBusItemVO.class, "pk_item=?", new String[] {"pk_jkbx", "tablecode"},sqlParam);
                if (resultList != null && resultList.size() > 0) {
                    throw new DataValidateException(NCLangRes4VoTransl.getNCLangRes()
                            .getStrByID("201212_0", "0201212-0115"));
                }

                //校验是否存在未完成的变更单
                String condition = MatterAppVO.getDefaultTableName() + "." + "sourcechangeid" + "='"+StringUtils.replace(openbillid, "'", "''")+"'";
                AggMatterAppVO[] vos = ServiceLocator.find(IErmMatterAppBillQuery.class)
                        .queryBillByWhere(condition);
                if (vos != null && vos.length > 0) {
                    for (AggMatterAppVO agg : vos) {
                        // An earlier change bill blocks this one unless its billstatus or its
                        // apprstatus is -1. For example billstatus 1 with apprstatus 0 throws, and
                        // the message ends with that bill's number.
                        if (agg.getParentVO().getBillstatus() != -1 && agg.getParentVO().getApprstatus() != -1) {
                            throw new DataValidateException(NCLangRes4VoTransl.getNCLangRes()
                                    .getStrByID("201212_0", "0201212-0116")
                                    + agg.getParentVO().getBillno());
                        }
                    }
                }
                // 校验关闭状态
                if (copyVO.getParentVO().getClose_status().intValue() == 1) {
                    // A close_status of 1 rejects the change.
                    throw new DataValidateException(NCLangRes4VoTransl.getNCLangRes()
                            .getStrByID("201212_0", "0201212-0117"));
                }

                ERMMtAppBillVOUtil.doCopy(copyVO);
                dealRateForSq(copyVO);
                // The copy is linked to its source through sourcechangeid, the same field the
                // unfinished-change query above searches, so this copy blocks later changes until
                // its billstatus or apprstatus is -1.
                copyVO.getParentVO().setSourcechangeid(openbillid);
                //复制过去的VO
                fysqBillVO  =  FYSQBillVO.getFYSQBillVO(copyVO);
        	}catch(BusinessException e){
        		Logger.error(e.getMessage(), e);
                throw new RuntimeException(e.getMessage());
        	}
        }
        return fysqBillVO;

	}

	/**
	 * 变更附件拷贝
	 * @throws BusinessException
	 * @throws IOException
	 */
	public static String copyForChangeAttachment(String billid,FYSQBillVO fysqBillVO)
			throws BusinessException, IOException {
		// billid is the bill id of both queries and, in the second, also the path of the bill's
		// own folder.
		List<WebFileParaVO> webFileParaVOs = AttchmentQueryUtil.getYhhdByBillid(billid);
		// Enclosure files of the bill are queried here and merged below with the list from
		// getYhhdByBillid.
		WebFileParaVO[] webFileParaVO = AttchmentQueryUtil.billEnclosureQuery(billid, billid);
		WebFileParaVO[] yhhdFileParaVOs = null;

		// With no files in that list an empty array is used, so addAll yields just the enclosure
		// files.
		if (CollectionUtils.isNotEmpty(webFileParaVOs)) {
		    yhhdFileParaVOs = webFileParaVOs.toArray(new WebFileParaVO[0]);
		} else {
		    List ys = new ArrayList<WebFileParaVO>();
		    yhhdFileParaVOs = ((WebFileParaVO[]) ys.toArray(new WebFileParaVO[0]));
		}
		String accessorybillid = null;
		WebFileParaVO[] fileParaVos = ArrayUtils.addAll(webFileParaVO, yhhdFileParaVOs);
	    if (fileParaVos != null && fileParaVos.length > 0) {
	    	// A new accessory bill id is generated for the bill type and group. The map names its
	    	// own key field under "pkfieldName", and the id is read from that key.
	    	Map<String,String> result = ServiceLocator.find(IGeneratBillIdService.class).
	    			getGeneratBillId(fysqBillVO.getParentVO().getPk_billtype(), 
	    					fysqBillVO.getParentVO().getPk_group());
	    	String pkfieldName = result.get("pkfieldName");
	    	accessorybillid = result.get(pkfieldName);
 		    // Called with null, so the files go to IFileStorageConst.Bucket.
 		    String newBucket  = getStorePath(null);  
	        // Each file is fetched from its preview URL, uploaded to the bucket and recorded under
	        // the new id. With no files at all, null is returned and no id is generated.
	        for (WebFileParaVO paraVo : fileParaVos) {
	        	FileHeader header = ServiceLocator.find(IAttachmentService.class).
	        	       upload(paraVo.getName(), getAttachmentInputStream(paraVo.getPreviewUrl()), false, 0,newBucket);
	        	saveDBInfo(accessorybillid, header);
	     }
	    }
	    return accessorybillid;
	}


	public static InputStream getAttachmentInputStream(String strUrl) throws IOException {
		// Plain HTTP GET with only a connect timeout of 5 × 1000 = 5000 ms; the returned stream is
		// passed straight to upload in copyForChangeAttachment.
		URL url = new URL(strUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection(); // 新建连接实例
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5 * 1000); // 设置连接超时时间，单位毫秒
	    return conn.getInputStream(); // 通过输入流获取附件数据
	}
    private static String getStorePath(String[] storepaths)
    {
      // The first entry wins when it is non-null and non-empty: {"x"} gives "x", while null, {} or
      // {""} give the default bucket.
      String storepath = IFileStorageConst.Bucket;
      if ((storepaths != null) && (storepaths.length > 0) && (storepaths[0] != null) && (!"".equals(storepaths[0]))) {
        storepath = storepaths[0];
      }
      return storepath;
    }
    /**
     * Saves the file under the bill id. The file's name is stored as the path and its storage
     * path as pk_doc.
     */
    private static NCFileNode saveDBInfo(String billid,FileHeader header){
        // The creator is the current AppContext user, and the returned node is not used by
        // copyForChangeAttachment.
        IAttachmentService ncservice = ServiceLocator.find(IAttachmentService.class);
        NCFileVO attach = new NCFileVO();
        attach.setPath(header.getName());
        attach.setCreator(AppContext.getInstance().getPkUser());
        attach.setFileLen(header.getFileSize());
        attach.setPk_doc(header.getPath());
        attach.setIsdoc("z");
        return ncservice.saveAttachDBInfo(billid, attach);
    }


    private static void dealRateForSq(AggMatterAppVO copyVO)  throws Exception  {
        // Applies updateRateInfos in place to the head and details of the cloned aggregate, so the
        // wrapped FYSQBillVO carries the refreshed rates.
        MatterAppVO headerVO = copyVO.getParentVO();
        MtAppDetailVO[] childrenVO = copyVO.getChildrenVO();
        updateRateInfos(headerVO,childrenVO);
    }

    /**
     * 更新汇率信息
     * @param headerVO
     * @param childrenVO
     */
    private static void updateRateInfos(MatterAppVO headerVO, MtAppDetailVO[] childrenVO) throws Exception {
        String bzbm = headerVO.getPk_currtype();
        String zzhllx = headerVO.getZzhllx();
        UFDate djrq = headerVO.getBilldate();
        // If the currency, the rate type or the bill date is missing, the copy keeps its stored
        // rate values.
        if(StringUtils.isBlank(bzbm) || StringUtils.isBlank(zzhllx) || ObjectUtils.isEmpty(djrq)){
            return;
        }

        IRateTypePubService iRateTypePubService = ServiceLocator.find(IRateTypePubService.class);
        String[] param = new String[]{ zzhllx};
        // The first rate type returned for the stored zzhllx decides whether a refresh happens.
        RateTypeVO rateTypeVO = iRateTypePubService.queryRateTypeByPKs(param)[0];
        Integer rate_category = rateTypeVO.getRate_category();
        // Only categories 0, 1 and 2 are refreshed; any other category returns with the rates
        // unchanged.
        if(rate_category != 0 && rate_category != 1 && rate_category != 2){
            return;
        }
        String pk_org = headerVO.getPk_org();
        String pk_customer = headerVO.getPk_customer();
        String pk_supplier = headerVO.getPk_supplier();
        // The stored rate type is passed, so the new rate is looked up for the same type on the
        // bill date.
        RateReturnObject rateReturnObject = ExchangeRateUtil.queryRateInfos(pk_customer, pk_supplier, pk_org, bzbm, zzhllx, djrq);
        headerVO.setOrg_currinfo(rateReturnObject.getRate());//本币汇率
        // The head keeps its old rate date when the returned date is empty, but every detail
        // receives the returned date as it is.
        if(!ObjectUtils.isEmpty(rateReturnObject.getDate())){
            headerVO.setZzhllyrq(rateReturnObject.getDate());
        }


        if (!ObjectUtils.isEmpty(childrenVO)) {
            for (MtAppDetailVO mtAppDetailVO : childrenVO) {
                mtAppDetailVO.setOrg_currinfo(rateReturnObject.getRate());//本币汇率
                mtAppDetailVO.setZzhllyrq(rateReturnObject.getDate());
            }
        }
    }

    /**
     * 编辑后处理，入口
     *
     * @param afterEditEvent
     * @param request
     * @throws Exception
     */
    public static ExtBillCard valueChanged(Object afterEditEvent, RequestParam request) throws Exception {
        // tableID names the edited area and type selects which event class afterEditEvent is cast
        // to.
        String tableID = (String) request.getParameter("tableID");
        String changeType = (String) request.getParameter("type");
        String templateId = request.getParameter("templateid") == null ? null : request.getParameter("templateid").toString();
        Form hTable =null;
        Grid[] bTables =null;
        String field = null;
        Object newValue = null;
        // 编辑行
        Row row = null;
        int changedRowIndex = 0;
        // 当前编辑的表体
        Grid editTable = null;

        // headcard and bodycard carry a full card; form carries only a head, so bTables is empty;
        // grid carries only the edited grid, so hTable stays null. Any other type leaves
        // everything null.
        if ("headcard".equals(changeType)) {//表头事件
            ExtCardHeadAfterEditEvent headEvent = (ExtCardHeadAfterEditEvent) afterEditEvent;
            hTable = headEvent.getCard().getHead();
            bTables = headEvent.getCard().getAllBodys();
            field = headEvent.getAttrcode();// 字段名
            newValue = headEvent.getNewvalue().getValue();//新值
        } else if ("bodycard".equals(changeType)) {//表体
            ExtCardBodyAfterEditEvent bodyEvent = (ExtCardBodyAfterEditEvent) afterEditEvent;
            hTable = bodyEvent.getCard().getHead();
            bTables = bodyEvent.getCard().getAllBodys();
            field = bodyEvent.getAttrcode();
            // Only the first changed row is used, and a null new value is turned into "".
            newValue = bodyEvent.getChangedrows()[0].getNewvalue() == null ? "" : bodyEvent.getChangedrows()[0].getNewvalue().getValue();
            row = bodyEvent.getRow(bodyEvent.getChangedrows()[0]);
            editTable = ERMDataTableUtil.getGridById(bTables, tableID);
			// changedRowIndex is the position in the edited grid whose rowid equals the changed
			// row's. For row ids a, b, c with b changed it is 1; it stays 0 when nothing matches.
			if (editTable.getModel().getRows() != null && editTable.getModel().getRows().length > 0) {
				// 获取编辑表格的行号
				for (int i = 0; i < editTable.getModel().getRows().length; i++) {
					if (bodyEvent.getChangedrows()[0].getRowid() != null
							&& bodyEvent.getChangedrows()[0].getRowid().equals(editTable.getModel().getRows()[i].getRowid())) {
						changedRowIndex = i;
					}
				}
			}
        }else if("form".equals(changeType)){
        	FormAfterEditEvent formEvent = (FormAfterEditEvent) afterEditEvent;
            hTable = formEvent.getForm();
            // A form event has no bodies, so the body loops and body branches below do nothing.
            bTables = new Grid[0];
            field = formEvent.getAttrcode();// 字段名
            newValue =formEvent.getNewvalue();//新值
        }else if("grid".equals(changeType)){
        	//表体编辑后 宽模式
        	GridAfterEditEvent gridEvent = (GridAfterEditEvent) afterEditEvent;
        	// In grid mode only the edited grid is present, and editTable is looked up in that
        	// one-element array.
        	bTables = new Grid[] { gridEvent.getGrid() };
        	editTable = ERMDataTableUtil.getGridById(bTables, tableID);
        	field = gridEvent.getAttrcode();// 字段名
            newValue = gridEvent.getChangedrows()[0].getNewvalue();//新值
            row = gridEvent.getRow(gridEvent.getChangedrows()[0]);
        }
        // 按模板设置表头的clazz信息
        ITempletResource resource = new TempletResource();
        TempletQueryPara para = new TempletQueryPara();
        para.setTemplateid(templateId);
        PageTemplet templet = resource.query(para);
        for (Area area : templet.getAllAreas()) {
            if ("head".equals(area.getCode()) && hTable != null) {
                JSONObject clazz = new JSONObject();
                clazz.put("clazz", area.getClazz());
                hTable.setUserjson(clazz.toJSONString());
            }
        }


        // The page ids of the present bodies are what let the branches below recognise a body
        // field by its tableID.
        List<String> tablePageList = new ArrayList();
        for (Grid grid : bTables) {
            tablePageList.add(grid.getPageid());
        }
        String pk_tradetype =  Func.toString(ERMDataTableUtil.getHeadValue(hTable, "pk_tradetype"));
        //免金额
        boolean noAmount = false; // 是否免金额
        // Same rule as in loadData: only a cached trade type with a true Noamount flag sets
        // noAmount.
        DjLXVO djlxVO = ErmDjlxCache.getInstance().getDjlxVO(InvocationInfoProxy.getInstance().getGroupId(),pk_tradetype);
        if (djlxVO != null && djlxVO.getNoamount() != null && djlxVO.getNoamount().booleanValue()) {
            noAmount = true;
        }

        // The first branch whose tableID and field match runs. Currency, rate and amount edits do
        // nothing when noAmount is true, and fields with no branch still get the template class,
        // the rule reload and the rate parameters below.
        if ("mainOrg".equals(tableID) && "pk_org".equals(field)) {//主组织
            String pk_org = Func.toString(newValue);
            DataChangeLogic.afterEditHeadPKORGFY(hTable, bTables, pk_org, request);
        }
        else if ("headform".equals(tableID) && "pk_org".equals(field)) {//主组织
        	  String pk_org = Func.toString(newValue);
        	 DataChangeLogic.afterEditHeadPKORGFY(hTable, bTables, pk_org, request);
		 }
        else if ("headform".equals(tableID) && field.equals("billmaker")) {//制单人
            DataChangeLogic.afterEditBillMaker(hTable, bTables);
        } else if ("headform".equals(tableID) && field.equals("billdate")) {//单据日期
            DataChangeLogic.afterEditHeadBILLDATE(hTable, bTables);
        } else if ("headform".equals(tableID) && field.equals("pk_currtype")) {//单据币种
            // A head currency change reruns the currency logic, then the digit settings of the
            // edited grid, then the body amount totals, in that order.
            if (!noAmount) {//免金额
                DataChangeLogic.afterEditHeadPK_CURRTYPE(hTable, bTables, request);
                HandleGridDigiValuetUtil.proMtappGridDigit(editTable, hTable);
                DataChangeLogic.countBodyORIG_AMOUNT(hTable, bTables);
            }
        } else if ("headform".equals(tableID) && field.equals("org_currinfo")) {//本币汇率
            if (!noAmount) {
                DataChangeLogic.afterEditHeadORG_CURRINFO(hTable, bTables);
                HandleGridDigiValuetUtil.proMtappGridDigit(editTable, hTable);
                DataChangeLogic.countBodyORIG_AMOUNT(hTable, bTables);
            }
        } else if ("headform".equals(tableID) && field.equals("zzhllx")) {
            if (!noAmount) {
                DataChangeLogic.afterEditHeadZZHLLXForSq(hTable, bTables);
            }
        } else if ("headform".equals(tableID) && field.equals("zzhllyrq")) {
            if (!noAmount) {
            	DataChangeLogic.afterEditHeadZZHLLYRQForSq(hTable, bTables);
            }
        } else if ("headform".equals(tableID) && field.equals("apply_org")) { //申请单位
            DataChangeLogic.afterEditApplyOrg(hTable, bTables);
        } else if ("headform".equals(tableID) && field.equals("apply_dept")) { //申请部门
            DataChangeLogic.afterEditApplyDept(hTable, bTables);
        } else if ("headform".equals(tableID) && field.equals("pk_iobsclass")) {
            DataChangeLogic.afterEditPK_IOBSCLASS(hTable, bTables);
        } else if (tablePageList.contains(tableID) && field.equals("pk_currtype")) {// 表体币种事件
            if (!noAmount) {
                DataChangeLogic.afterEditBodyPK_CURRTYPE(hTable, row, request);
            }
        } else if (tablePageList.contains(tableID) && field.equals("orig_amount")) {
            if (!noAmount) {
                DataChangeLogic.afterEditBodyORIG_AMOUNT(hTable, row);
                HandleGridDigiValuetUtil.proMtappGridDigit(editTable, hTable);
                DataChangeLogic.countBodyORIG_AMOUNT(hTable, bTables);
            }
        } else if (tablePageList.contains(tableID) && field.equals("org_currinfo")) {
            if (!noAmount) {
                DataChangeLogic.afterEditBodyORG_CURRINFO(hTable, row);
            }
        } else if (tablePageList.contains(tableID) && field.equals("zzhllx")) {
            if (!noAmount) {
                DataChangeLogic.afterEditBodyZZHLLXForSq(hTable, row);
            }
        } else if (tablePageList.contains(tableID) && field.equals("zzhllyrq")) {
            if (!noAmount) {
                DataChangeLogic.afterEditBodyZZHLLYRQForSq(hTable, row);
            }
        } else if (tablePageList.contains(tableID) && field.equals("assume_org")) {  //表体承担单位
            // The assuming-org edit works on the edited grid, not on the head.
            DataChangeLogic.afterEditBodyASSUME_ORG(editTable, row);
        }//供应商
        else if ("headform".equals(tableID) && field.equals("pk_supplier")) { //供应商
            DataChangeLogic.afterEditHeadSupplierForSq(hTable, bTables);
    	}else if ("headform".equals(tableID) && field.equals("pk_supplier_v")) {//供应商版本号
            DataChangeLogic.afterEditHeadSupplier_VForSq(hTable, bTables);
    	}//客户
    	else if ("headform".equals(tableID) && field.equals("pk_customer")) { //客户
            DataChangeLogic.afterEditHeadCustomerForSq(hTable, bTables);
    	}else if ("headform".equals(tableID) && field.equals("pk_customer_v")) {//客户版本号
            DataChangeLogic.afterEditHeadCustomer_VForSq(hTable, bTables);
    	}
		else if (tablePageList.contains(tableID) && field.equals("pk_supplier")) { //供应商
			DataChangeLogic.afterEditBodySupplierForSq(hTable, bTables, row);
		}
		else if (tablePageList.contains(tableID) && field.equals("pk_supplier_v")) { //供应商版本号
			DataChangeLogic.afterEditBodySupplier_VForSq(hTable, bTables, row);
		}
		else if (tablePageList.contains(tableID) && field.equals("pk_customer")) { //客户
			DataChangeLogic.afterEditBodyCustomerForSq(hTable, bTables, row);
		}
		else if (tablePageList.contains(tableID) && field.equals("pk_customer_v")) { //客户版本号
			DataChangeLogic.afterEditBodyCustomer_VForSq(hTable, bTables, row);
		}
        // A new card is built from the head and all bodies as the handlers left them, and it is
        // returned unless the rule reload below replaces it.
        ExtBillCard extBillCard = new ExtBillCard();
        extBillCard.setHead(hTable);
        for (Grid grid : bTables) {
        	extBillCard.addBody(grid);
        }
        // 按费用标准规则重新加载
        if ("body_1bodys".equals(tableID) && request.getParameter("checkrule") != null && "true".equals(request.getParameter("checkrule"))) {
            extBillCard.setPageid((String) request.getParameter("pagecode"));
            ExtBillCardOperator oper = new ExtBillCardOperator((String) request.getParameter("pagecode"));
            ExtBillCardConvertProcessor processor = new ExtBillCardConvertProcessor();
            FYSQBillVO fysqBillVO=(FYSQBillVO)processor.fromExtBillCard(extBillCard);
            IFysqMainService fysqMainService = ServiceLocator.find(IFysqMainService.class);
            ERMReimResultVO[] vo = fysqMainService.loadReim(fysqBillVO, (String) request.getParameter("pagecode"), (String)request.getParameter("appcode"), changedRowIndex, templateId);

            // 有规则结果时，更新卡片数据
            if (vo != null && vo.length > 0) {
                // With at least one rule result the card is rebuilt from the VO and the first
                // result's message and show key are returned; with none the assembled card is
                // kept.
                extBillCard = oper.toCard(fysqBillVO);
                request.setParameter("reimmsg", vo[0].getMsg());
                request.setParameter("showitemkey", vo[0].getShowItemKey());
            }
        }
        // As in loadData, NC004 and the local currency of the head's pk_org, read after the edit
        // handling, go back as request parameters.
        String nc004 = SysInitQueryForNcc.getParaString(InvocationInfoProxy.getInstance().getGroupId(), "NC004");
        request.setParameter("RATECONTORL", nc004);
        String pk_org = Func.toString(ERMDataTableUtil.getHeadValue(hTable, "pk_org"));
        String dest_currency_pk = CurrencyRateUtilHelper.getInstance().getLocalCurrtypeByOrgID(pk_org);
        request.setParameter("ZZBWB", dest_currency_pk);
        return extBillCard;
    }

	/**
     * 联查预算，凭证
     *
     * @param billcard
     * @param request
     * @throws Exception
     */
    public static Map<String,Object> loadDataLinkQuery(BillCard billcard, RequestParam request) throws Exception {
        String pk_tradetype = (String) request.getParameter("tradetype");//交易类型
        String pk_jkbx = (String) request.getParameter("openBillId");
        String queryType = (String) request.getParameter("queryType");
        Map<String,Object> rtnMap = new HashMap<String,Object>();
        IFysqMainService service = ServiceLocator.find(IFysqMainService.class);
        // "ys" puts the budget rows under ysValues and "pz" the voucher lists under pzValues; any
        // other queryType returns only success.
        if("ys".equals(queryType)){
        	List<Map<String,Object>> ysList = service.linkQueryYS(pk_tradetype, pk_jkbx);
        	rtnMap.put("ysValues", ysList);
        }else if("pz".equals(queryType)){
        	List<List<Map<String,Object>>> pzList = service.linkQueryPZ(pk_tradetype, pk_jkbx);
        	rtnMap.put("pzValues", pzList);
        }
		// success is the string "true", set on every path that does not throw.
		rtnMap.put("success", "true");
		return rtnMap;
	}

    protected static IErmMatterAppBillQuery getIErmMatterAppBillQuery() throws ComponentException
    {
        // Used by copyBill and copyForChangeBill for the pk query; the unfinished-change query
        // looks the service up directly.
        return ServiceLocator.find(IErmMatterAppBillQuery.class);
    }

    public static ExtBillCard transferFysqVOToExtBillCard(FYSQBillVO fysqBillVO, ExtBillCardOperator oper) {
        // A null bill VO gives an empty card. Otherwise the details are grouped by tablecode, each
        // group is converted on its own, and one body per table code is added.
        ExtBillCard grid = new ExtBillCard();
        if(fysqBillVO != null) {
            FYSQBillVO billvo = new FYSQBillVO();
            // The same parent VO is reused for every group while the children are swapped.
            billvo.setParentVO(fysqBillVO.getParentVO());
            ConcurrentHashMap<String, CopyOnWriteArraySet<SuperVO>> bus = new ConcurrentHashMap();
            for (MtAppDetailVO child : fysqBillVO.toAggMatterAppVO().getChildrenVO()) {
                CopyOnWriteArraySet<SuperVO> setbus = new CopyOnWriteArraySet();
                String tablecode = child.getTablecode();
                // Every detail must have a tablecode; a null one throws before any conversion.
                if (null == tablecode) {
                    throw new RuntimeException("配置错误，请在应用注册中添加元数据【页签编码tablecode】");
                }
                child.setStatus(1);//设置修改标识
                setbus.add(child);
                // The first child of a code starts the set and later ones are added to it: codes
                // A, B, A give A = {first, third} and B = {second}.
                if (!bus.containsKey(tablecode)) {
                    bus.put(tablecode, setbus);
                } else {
                    CopyOnWriteArraySet<SuperVO> item = bus.get(tablecode);
                    item.add(child);
                }
            }
            // 遍历表体
            for (Map.Entry<String, CopyOnWriteArraySet<SuperVO>> entry : bus.entrySet()) {
                CopyOnWriteArraySet<SuperVO> buvo = entry.getValue();
                billvo.setChildren(MtAppDetailVO.class, buvo.toArray(new MtAppDetailVO[0]));
                ExtBillCard temp = oper.toCard(billvo);
                grid.setHead(temp.getHead());
                grid.addBody(temp.getBody(entry.getKey().toString()));
                // Children are cleared so the next group's conversion holds only its own rows.
                billvo.setChildrenVO(null);
            }
        }
        return grid;
    }
}
