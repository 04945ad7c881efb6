/*
 * Scans one uploaded invoice file for an expense claim and returns the recognised invoices as page
 * grids. The request gives an org, a person, a file name with base64 content, and template and
 * page codes. The code checks these, reads the org's taxpayer code, and finds a mobile or email
 * for the person, falling back to the person linked to the session's user. It sends the file to
 * the invoice management service, gives each returned invoice header and body a new primary key,
 * and turns each invoice into a BillGrid.
 */
package fendetor.web.erm.action.expenseaccount.jkbx;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.itf.bd.psn.psndoc.IPsndocQueryService;
import nc.itf.org.IFinanceOrgQryService;
import nc.itf.uap.rbac.IUserManageQuery;
import nc.jdbc.framework.generator.SequenceGenerator;
import nc.vo.bd.psn.PsndocVO;
import nc.vo.erm.erminvoice.AggErmInvoice;
import nc.vo.erm.erminvoice.ErmInvoiceBody;
import nc.vo.jcom.lang.StringUtil;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.org.FinanceOrgVO;
import nc.vo.pub.BusinessException;
import nc.vo.sm.UserVO;

import fendetor.base.exception.ExceptionUtils;
import fendetor.framework.core.json.IJson;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.action.itf.ICommonAction;
import fendetor.framework.web.container.ClientInfo;
import fendetor.framework.web.container.IRequest;
import fendetor.framework.web.container.SessionContext;
import fendetor.framework.web.json.JsonFactory;
import fendetor.framework.web.ui.pattern.billgrid.BillGrid;
import fendetor.framework.web.ui.pattern.billgrid.BillGridOperator;
import fendetor.pubitf.erm.expenseaccount.erminvoice.IErmInvoiceManageService;
import fendetor.pubitf.erm.expenseaccount.erminvoice.dto.PiaoedaDto;

/**
 * 发票扫描
 */
public class ExpenseaccountInvoiceScanAction implements ICommonAction {

	@Override
    public Object doAction(IRequest request) {
		// The request body is parsed into a plain map, so any absent key is read as null by the
		// casts below.
		IJson json = JsonFactory.create();
		String read = request.read();
		Map<String, Object> map = json.fromJson(read, Map.class);
		String pk_org = (String) map.get("pk_org");
		String pk_psndoc = (String) map.get("pk_psndoc");
		// Only pk_org is required here; pk_psndoc is not checked because a person can be resolved
		// from the session user further down.
		if(StringUtil.isEmptyWithTrim(pk_org)){
			ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("fendetor2011_0", "0nccloud2011-0022"));
		}
		String fileName = (String) map.get("fileName");
		String fileBase64Str = (String) map.get("fileBase64Str");
		if(StringUtil.isEmptyWithTrim(fileName) || StringUtil.isEmptyWithTrim(fileBase64Str)){
			ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("fendetor2011_0", "0nccloud2011-0023"));
		}
		// tepmid and pagecode are the template and page that BillGridOperator uses to build every
		// grid in the loop below.
		String tepmid = (String) map.get("tepmid");
		String pagecode = (String) map.get("pagecode");
		if(StringUtil.isEmptyWithTrim(tepmid) || StringUtil.isEmptyWithTrim(pagecode)){
			ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("fendetor2011_0", "0nccloud2011-0024"));
		}
		List<BillGrid> billgridList = new ArrayList<>();
		try {
			IFinanceOrgQryService financeOrgQryService = ServiceLocator.find(IFinanceOrgQryService.class);
			FinanceOrgVO queryFinanceOrgByID = financeOrgQryService.queryFinanceOrgByID(pk_org);
			if(queryFinanceOrgByID == null){
				ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("fendetor2011_0", "0nccloud2011-0025"));
			}
			// The finance org's taxpayer code is sent with the recognition request and must not be
			// blank.
			String taxpayercode = queryFinanceOrgByID.getTaxpayercode();
			if(StringUtil.isEmptyWithTrim(taxpayercode)){
				ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("fendetor2011_0", "0nccloud2011-0026"));
			}
			IPsndocQueryService psndocService = ServiceLocator.find(IPsndocQueryService.class);
			String[] pks =	{pk_psndoc};
			PsndocVO[] queryPsndocByPks = psndocService.queryPsndocByPks(pks);
			String mobile = "";
			String email = "";
			if (queryPsndocByPks != null && queryPsndocByPks.length > 0) {
				mobile = queryPsndocByPks[0].getMobile();
				email = queryPsndocByPks[0].getEmail();
			}
			// When the given person has neither a mobile nor an email, the logged-in user's linked
			// person is used instead, and pk_psndoc is replaced so that the request carries that
			// person. For example, a person with both fields blank leads to the session user's
			// pk_psndoc and their contact details.
			if (StringUtil.isEmptyWithTrim(mobile) && StringUtil.isEmptyWithTrim(email)) {
				ClientInfo clientInfo = SessionContext.getInstance().getClientInfo();
				String userid = clientInfo.getUserid();
				IUserManageQuery userQuerySer = ServiceLocator.find(IUserManageQuery.class);
				UserVO[]findUserByIDs =userQuerySer.findUserByIDs(new String[]{userid});
				pk_psndoc = findUserByIDs[0].getPk_psndoc();
				if (StringUtil.isEmptyWithTrim(pk_psndoc)) {
					ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("fendetor2011_0", "0nccloud2011-0015"));
				}
				queryPsndocByPks = psndocService.queryPsndocByPks(new String[]{pk_psndoc});
				mobile = queryPsndocByPks[0].getMobile();
				email = queryPsndocByPks[0].getEmail();
			}
			// After the fallback, at least one of mobile or email must be present.
			if(StringUtil.isEmptyWithTrim(mobile) && StringUtil.isEmptyWithTrim(email)){
				ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("fendetor2011_0", "0nccloud2011-0016"));
			}
			// The service takes a list of file maps, so the single file is wrapped in a
			// one-element list.
			List<Map<String, Object>> invoiceFileArray = new ArrayList<>();
			Map<String, Object> invoiceFile = new HashMap<>();
			invoiceFile.put("fileName", fileName);
			invoiceFile.put("fileBase64Str", fileBase64Str);
			invoiceFileArray.add(invoiceFile);
			
			Map<String, Object> paramMap = new HashMap<>();
			paramMap.put("mobile", mobile);
			paramMap.put("email", email);
			paramMap.put("taxpayercode", taxpayercode);
			paramMap.put("invoiceFileArray", invoiceFileArray);
			paramMap.put("pk_org", pk_org);
			paramMap.put("pk_psndoc", pk_psndoc);
			IErmInvoiceManageService manageService = ServiceLocator.find(IErmInvoiceManageService.class);
			
			JSONObject recogniseResult = manageService.uploadOrRecogniseErmInvoice(paramMap);
			
			
			// The recognised invoices are read from the result's "ermInvoiceArray" entry as
			// PiaoedaDto objects.
			List<PiaoedaDto> invoiceList = (List<PiaoedaDto>) recogniseResult.get("ermInvoiceArray");
			// No recognised invoices gives null rather than an empty list.
			if(invoiceList == null || invoiceList.isEmpty()){
				return null;
			}
			// One generator serves every key made in this call.
			SequenceGenerator sq = new SequenceGenerator();
			BillGridOperator operator = new BillGridOperator(tepmid,pagecode);
			for (PiaoedaDto dto :invoiceList) {
				AggErmInvoice aggErmInvoice = dto.getAggErmInvoice();
				// Each header gets a new key, and each body row gets its own key plus the header
				// key as pk_erminvoice, so rows point to their header. For example, two invoices
				// with three rows each use eight keys.
				String pk_erminvoice = sq.generate();
				aggErmInvoice.getParentVO().setPrimaryKey(pk_erminvoice);
				ErmInvoiceBody[] bodyvos = aggErmInvoice.getChildrenVO();
				if(bodyvos != null && bodyvos.length > 0){
					for (ErmInvoiceBody bodyvo : bodyvos) {
						String pk_erminvoice_b = sq.generate();
						bodyvo.setPrimaryKey(pk_erminvoice_b);
						bodyvo.setPk_erminvoice(pk_erminvoice);
					}
				}
				
				
				BillGrid billGrid = operator.toBillGrid(aggErmInvoice);
				// The raw recognition JSON of each invoice travels to the page in the grid's
				// userjson.
				billGrid.setUserjson(json.toJson(dto.getFpJSON()));
				billgridList.add(billGrid);
			}
		} catch (BusinessException e) {
			// Checked BusinessExceptions from the org, person, user and invoice services are
			// rewrapped with their message.
			ExceptionUtils.wrapBusinessException(e.getMessage(), e);
		}
		return billgridList;
	}
}
