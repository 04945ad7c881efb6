package fendetor.web.erm.util.erbudgetmg.accrued;

import java.util.ArrayList;
import java.util.List;

import fendetor.framework.web.ui.pattern.form.Form;
import fendetor.framework.web.ui.pattern.grid.Grid;
import fendetor.web.erm.util.expenseaccount.DataChangeLogic;
import fendetor.web.erm.util.expenseaccount.ERMBillVOUtil;
import fendetor.web.erm.util.expenseaccount.ERMDataTableUtil;
import fendetor.web.erm.util.expenseaccount.HandleGridDigiValuetUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 费用预提单卡片数据处理：金额显示精度
 */
public class FYYTDataChangeLogic {

	/**
	 * 查询后设置预提单金额精度
	 * 
	 * Head amount cells (names ending in "amount") are rounded half up to the digits of the head currency
	 * (pk_currtype), or of the org, group or global local currency for names starting with
	 * "org_", "group_" or "global_". Detail grids (userjson clazz AccruedDetailVO, or every body
	 * when none is marked) go through HandleGridDigiValuetUtil.proAccGridDigit, then the local
	 * amounts take the local currencies' digits. Nothing is done without a head currency.
	 * 
	 * @param head
	 * @param bodys
	 * @throws Exception
	 */
	public static void afterQueryScale(Form head, Grid[] bodys) throws Exception {
		String pk_currtype = DataChangeLogic.getHeadString(head, "pk_currtype");
		String pk_org = DataChangeLogic.getHeadString(head, "pk_org");
		if (head == null || StringUtils.isBlank(pk_currtype)) {
			return;
		}
		if (StringUtils.isNotBlank(pk_org) && head.getModel() != null && head.getModel().getRows() != null
				&& head.getModel().getRows().length > 0) {
			// 四个精度 原币 本币 集团本币 全局本币
			int[] digits = ERMBillVOUtil.getDigitArr(DataChangeLogic.getGroup(head), pk_org, pk_currtype);
			String[] names = head.getModel().getRows()[0].getCellNames();
			for (int i = 0; i < digits.length; i++) {
				DataChangeLogic.setHeadScale(head, getAmountNames(names, i).toArray(new String[0]), digits[i]);
			}
		}
		if (bodys == null) {
			return;
		}
		Grid[] details = ERMDataTableUtil.getBusitemDataTableArrFyyt(bodys);
		if (details.length == 0) {
			details = bodys;
		}
		for (Grid grid : details) {
			if (grid == null || grid.getModel() == null || grid.getModel().getRows() == null
					|| grid.getModel().getRows().length == 0) {
				continue;
			}
			String[] names = grid.getModel().getRows()[0].getCellNames();
			HandleGridDigiValuetUtil.proAccGridDigit(grid, head);
			if (StringUtils.isNotBlank(pk_org)) {
				HandleGridDigiValuetUtil.proGridDigitToBb(grid, pk_org, "pk_currtype", getAmountNames(names, 1), "org");
				HandleGridDigiValuetUtil.proGridDigitToBb(grid, pk_org, "pk_currtype", getAmountNames(names, 2), "group");
				HandleGridDigiValuetUtil.proGridDigitToBb(grid, pk_org, "pk_currtype", getAmountNames(names, 3), "global");
			}
		}
	}

	/**
	 * 0 原币，1 组织本币，2 集团本币，3 全局本币
	 */
	private static int getDigitIndex(String name) {
		if (name.startsWith("org_")) {
			return 1;
		} else if (name.startsWith("group_")) {
			return 2;
		} else if (name.startsWith("global_")) {
			return 3;
		}
		return 0;
	}

	private static List<String> getAmountNames(String[] names, int digitIndex) {
		List<String> result = new ArrayList<String>();
		for (String name : names) {
			if (name.endsWith("amount") && getDigitIndex(name) == digitIndex) {
				result.add(name);
			}
		}
		return result;
	}
}
