/*
 * Cascades edits on one body row of the expense form. Changing the organization clears the
 * department and the borrower, and changing the department clears the borrower; each handler then
 * falls through to the next one. When a borrower is set, it is copied to the receiver, and the
 * person's job record fills in the department and organization together with their version ids.
 * The last step fills the bank account field from the receiver's default bank sub-account.
 */
package fendetor.web.erm.util.expenseaccount;

import java.util.HashMap;

import nc.itf.arap.pub.IBxUIControl;
import nc.itf.bd.psnbankacc.IPsnBankaccPubService;
import nc.pubitf.org.cache.IBasicOrgUnitPubService_C;
import nc.vo.bd.bankaccount.BankAccbasVO;
import nc.vo.bd.psn.PsnjobVO;
import nc.vo.er.util.StringUtils;

import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.ui.model.row.Row;
import fendetor.framework.web.ui.pattern.form.Form;
import fendetor.framework.web.ui.pattern.grid.Grid;
import fendetor.web.util.erm.expenseaccount.Func;

public class BodyDataChangeLogic {

    /**
     * Because this method and afterEditDeptid both clear jkbxr, afterEditJKBXR runs with an empty
     * borrower, so receiver is not overwritten and skyhzh is recomputed from whatever receiver
     * still holds.
     */
    public static void afterEditDWBM(Form hTable, Grid bTable, Row row) throws Exception {
    	ERMDataTableUtil.setBodyValueByRow(row, "deptid", null);
        ERMDataTableUtil
                .setBodyValueByRow(row, "jkbxr", null);
        afterEditDeptid(bTable, row);
    }

    public static void afterEditDeptid(Grid bTable, Row row) throws Exception {
    	ERMDataTableUtil.setBodyValueByRow(row, "jkbxr", null);
        afterEditJKBXR(bTable, row);
    };

    public static void afterEditJKBXR(Grid bTable, Row row) throws Exception {
        Object jkbxr = ERMDataTableUtil.getBodyValueByRow(row, "jkbxr");
        if (null != jkbxr && !"".equals(jkbxr)) {
        	ERMDataTableUtil.setBodyValueByRow(row, "receiver",jkbxr );
        }
		PsnjobVO[] jobs = ServiceLocator.find(IBxUIControl.class).queryPsnjobVOByPsnPK(Func.toString(jkbxr));
		// Department and organization are filled only when the person has exactly one job record;
		// with none or several, the row keeps its current values.
		if (jobs != null && jobs.length == 1) {
			 HashMap<String, String> newVIDSByOrgIDS = null;
			String deptid = jobs[0].getPk_dept();
			if (deptid != null && !StringUtils.isEmpty(deptid)) {
				// Each lookup passes a single org id and reads the version id back under that same
				// id, so the row gets both the id and its version id.
				newVIDSByOrgIDS = ServiceLocator.find(IBasicOrgUnitPubService_C.class)
						.getNewVIDSByOrgIDS(new String[] { deptid });
				String deptid_v = newVIDSByOrgIDS.get(deptid);
				ERMDataTableUtil.setBodyValueByRow(row, "deptid",deptid);
				ERMDataTableUtil.setBodyValueByRow(row, "deptid_v",deptid_v );
			}

			String dwbm = jobs[0].getPk_org();
			if (dwbm != null && !StringUtils.isEmpty(dwbm)) {
				newVIDSByOrgIDS = ServiceLocator.find(IBasicOrgUnitPubService_C.class)
						.getNewVIDSByOrgIDS(new String[] { dwbm });
				String dwbm_v = newVIDSByOrgIDS.get(dwbm);
				ERMDataTableUtil.setBodyValueByRow(row, "dwbm", dwbm);
				ERMDataTableUtil.setBodyValueByRow(row, "dwbm_v", dwbm_v);
			}
		}
        afterEditReceiver_busitem(bTable, row);
    }

    public static void afterEditReceiver_busitem(Grid bTable, Row row) throws Exception {
    	 Object receiver =ERMDataTableUtil.getBodyValueByRow(row, "receiver");
         if(receiver!=null&&!"".equals(receiver)){
        	 String receiverString =Func.toString(receiver);
        	 BankAccbasVO bank = ServiceLocator.find(IPsnBankaccPubService.class).queryDefaultBankAccByPsnDoc(receiverString);
        	 // Only the first sub-account of the default bank account is used; a missing account
        	 // or sub-account list clears skyhzh.
        	 if(bank != null && bank.getBankaccsub()!=null){
         String pk_bankaccsub = bank.getBankaccsub()[0].getPk_bankaccsub();
        	ERMDataTableUtil.setBodyValueByRow(row,"skyhzh",pk_bankaccsub);
        	 }else{
             	ERMDataTableUtil.setBodyValueByRow(row,"skyhzh",null);

             }
         }else{
         	ERMDataTableUtil.setBodyValueByRow(row,"skyhzh",null);

         }
    }
 
}
