/*
 * Answers a paged bill query by turning the JSON request body into a QueryTreeFormatVO, fetching
 * the matching bill headers through IBillManageService and rendering them as a grid. The request
 * must carry a query condition. The headers' primary keys are collected so that one batched call
 * can resolve each bill's current approver. Digit formatting, status labels and approver names are
 * applied to the grid rows in that order. The reply is a JSON object holding the request's page
 * info and the grid, or null when the query finds no bills.
 */
package fendetor.web.erm.action.billmanage;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Map;

import nc.bs.logging.Log;
import nc.fendetor.util.erm.expenseaccount.Func;
import nc.vo.ep.bx.JKBXHeaderVO;
import nc.vo.ml.NCLangRes4VoTransl;

import fendetor.dto.baseapp.querytree.dataformat.PageInfo;
import fendetor.dto.baseapp.querytree.dataformat.QueryTreeFormatVO;
import fendetor.framework.core.exception.ExceptionUtils;
import fendetor.framework.core.json.IJson;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.action.itf.ICommonAction;
import fendetor.framework.web.container.IRequest;
import fendetor.framework.web.json.JsonFactory;
import fendetor.framework.web.ui.model.row.Row;
import fendetor.framework.web.ui.pattern.grid.Grid;
import fendetor.framework.web.ui.pattern.grid.GridOperator;
import fendetor.pubitf.erm.billmanage.IBillManageService;
import fendetor.web.erm.util.expenseaccount.initbills.InitBillsUtil;

import org.apache.commons.lang3.StringUtils;

public class BillQueryAction implements ICommonAction {

	private Log log = Log.getInstance(this.getClass());

	@Override
	@SuppressWarnings({ "unused", "restriction" })
	public Object doAction(IRequest request) {

		// This zero-length array is the type argument for toArray below, and it stays empty if the
		// query is never run.
		JKBXHeaderVO[] jkbxvos = new JKBXHeaderVO[0];
        Grid grid = new Grid();
        // These are declared before the try block so the response object after the catch can still
        // be built; if a step fails before the page info is read, pageInfo remains null.
        PageInfo pageInfo=null;
		try {

			if (request == null) {
				ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl
						.getNCLangRes().getStrByID("20110011makebill",
								"020110011makebill-0000"));
			}

			//2.获取json字符串
			IJson json = JsonFactory.create();
			String read = request.read();
			if (StringUtils.isEmpty(read))
				ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl
						.getNCLangRes().getStrByID("20110011makebill",
								"020110011makebill-0000"));
			QueryTreeFormatVO info = json.fromJson(read,
					QueryTreeFormatVO.class);
			if (null == info)
				ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl
						.getNCLangRes().getStrByID("20110011makebill",
								"020110011makebill-0000"));
			
			IBillManageService billManageService=ServiceLocator.find(IBillManageService.class);
			String[] pks=null;
			if(info.getQuerycondition()!=null)
			{
				
				// Given a zero-length array, List.toArray allocates a new array sized to the list,
				// so five returned headers yield an array of length 5.
				jkbxvos = billManageService.queryBillInfoByPage(info).toArray(jkbxvos);
			}else{
				ExceptionUtils.wrapBusinessException("请传入查询条件");
			}
		
			
			// An empty page ends here with null instead of a JSON object, so the caller gets no
			// pageInfo in that case.
			if(jkbxvos==null||jkbxvos.length==0)
				return null;
			// pks lines up with jkbxvos by index, and a null header leaves a null slot at the same
			// position.
			pks=new String[jkbxvos.length];
			for (int i = 0; i < jkbxvos.length; i++)
			{
				if (jkbxvos[i] != null)
					pks[i] = jkbxvos[i].getPk_jkbx();
			}
			
			GridOperator go = new GridOperator("201104DJCX_LIST");
			grid = go.toGrid(jkbxvos);
			
			InitBillsUtil.proGridDigit(grid);
			proGridDjztAndSpr(grid, pks);
			// The page info is taken from the request and echoed back unchanged.
			pageInfo=info.getPageInfo();
		} catch (Exception e) {
			log.error(e);
			ExceptionUtils.wrapException(e);
		}
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("pageInfo", pageInfo);
		jsonObj.put("data", grid);
		return jsonObj;
	}


	/**
	 * 处理单据状态、当前审批人信息
	 * @param grid
	 * @throws Exception 
	 */
	private void proGridDjztAndSpr(Grid grid, String[] pks) throws Exception {
	   IBillManageService service=ServiceLocator.find(IBillManageService.class);
	   // A single call covers all rows and maps each pk_jkbx to its approver's name; the key list
	   // may contain null entries from skipped headers.
	   Map<String,String> busiid_username=service.qryCurApproveman(Arrays.asList(pks));
		Row[] rows= grid.getModel().getRows();
		for (int i = 0; i < rows.length; i++) {
			// pk_billtype and djlxbm decide which of two resource strings replaces the status
			// display. For example, djlxbm "264A" matches case-insensitively and takes the else
			// branch.
			String pk_billtype = Func.toString(rows[i].getCell("pk_billtype").getValue());
			String djlxbm = Func.toString(rows[i].getCell("djlxbm").getValue());
			if (!("264a".equalsIgnoreCase(djlxbm) || "261X".equalsIgnoreCase(pk_billtype) || "262X".equalsIgnoreCase(pk_billtype))) {// 不是264a交易类型，也不是费用申请单、预提单
				// Only a djzt value of "3" is relabelled, and every other status keeps the display
				// set by the grid operator.
				if ("3".equals(Func.toString(rows[i].getCell("djzt").getValue())))
					rows[i].getCell("djzt").setDisplay(NCLangRes4VoTransl.getNCLangRes().getStrByID("20110012billmanage", "020110012billmanage-0001"));
			} else {
				if ("3".equals(Func.toString(rows[i].getCell("djzt").getValue())))
					rows[i].getCell("djzt").setDisplay(NCLangRes4VoTransl.getNCLangRes().getStrByID("20110012billmanage", "020110012billmanage-0000"));
			}

                   //当前审批人处理
			if (busiid_username != null && busiid_username.size() > 0) {
				// A row's approver display is overwritten only when the map holds a non-empty name
				// for that row's key. Rows without an entry keep their existing display.
				String pk_jkbx = Func.toString(rows[i].getCell("pk_jkbx").getValue());
				if (!StringUtils.isEmpty(busiid_username.get(pk_jkbx)))
					rows[i].getCell("approver").setDisplay(busiid_username.get(pk_jkbx));
			}
		}
	}

}
