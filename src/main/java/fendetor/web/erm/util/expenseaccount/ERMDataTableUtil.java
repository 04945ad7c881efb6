/*
 * Static helpers for bill card pages: they read and write cells on header forms and body grids,
 * select body grids by page id or by the "clazz" entry of each grid's user JSON, and turn page
 * data into request parameters or batch-save groupings. Writers change model row cells in place,
 * and most log exceptions instead of throwing; readers return null when a model, row or cell is
 * absent. setBatchOperateVO splits objects by status before a save, and getBatchOperateVO
 * afterwards drops deleted ones and resets the rest. proGridDigit applies a per-row currency
 * precision, looked up through a located service, to JKBXHeaderVO amount fields.
 */
package fendetor.web.erm.util.expenseaccount;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.bs.logging.Logger;
import nc.fendetor.pubitf.erm.pub.IErmCommonUtilService;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.vo.bd.meta.BatchOperateVO;
import nc.vo.ep.bx.JKBXHeaderVO;
import nc.vo.pub.CircularlyAccessibleValueObject;

import fendetor.framework.core.model.entity.VOStatus;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.ui.model.row.Row;
import fendetor.framework.web.ui.pattern.billcard.CardBodyAfterEditEvent;
import fendetor.framework.web.ui.pattern.form.Form;
import fendetor.framework.web.ui.pattern.grid.Grid;
import fendetor.web.util.erm.expenseaccount.Func;

public class ERMDataTableUtil {

	public static void addBodyLine(String memoraTableCode) {
	}

	/**
	 * Returns the first grid whose page id equals tableID, or null when the array is null or
	 * empty, tableID is null, or nothing matches.
	 */
	public static Grid getGridById(Grid[] bTableArr, String tableID) {
		Grid bTableTemp = null;
		if (bTableArr != null && bTableArr.length > 0) {
			for (Grid bTable : bTableArr) {
				if (tableID != null && tableID.equals(bTable.getPageid())) {
					bTableTemp = bTable;
					break;
				}
			}
		}
		return bTableTemp;

	}

	/**
	 * Builds a new array holding every grid except those whose page id equals tableID, keeping
	 * their order; a null tableID keeps them all, and a null or empty input yields an empty array
	 * rather than null.
	 */
	public static Grid[] removeGridById(Grid[] bTableArr, String tableID) {
		List<Grid> gridList = new ArrayList<Grid>();
		if (bTableArr != null && bTableArr.length > 0) {
			for (Grid bTable : bTableArr) {
				if (tableID == null || !tableID.equals(bTable.getPageid())) {
					gridList.add(bTable);
				}
			}
		}
		return gridList.toArray(new Grid[gridList.size()]);
	}

	/**
	 * 获取编辑行
	 * @return
	 */
	public static Row getBodyCurrentRow(CardBodyAfterEditEvent bodyEvent) {

		// 找到当前编辑单元格所在的行
		Row result = new Row();
    	// Only the first changed row index from the event is used, so with several changed rows
    	// the others are ignored; an empty changed-rows array throws here.
    	result = bodyEvent.getRow(bodyEvent.getChangedrows()[0]);
		return result;
	}

	/**
	 * 设置表体的值
	 * 
	 * @param itemKey
	 * @param value
	 */
	public static void setBodyValue(Grid table, String itemKey, Object value) {

		// Writes value to the itemKey cell of every row, with the display text set to the value's
		// string form or "" for null; rows lacking the cell are skipped by the empty branch. Any
		// exception is logged with the page id and key rather than propagated.
		try {
			if (table.getModel() == null)
				return;
			if (table.getModel().getRows() == null || table.getModel().getRows().length <= 0)
				return;
			Row[] rows = table.getModel().getRows();
			for (Row row : rows) {
				if(null == row.getCell(itemKey)){
				} else {
					row.getCell(itemKey).setValue(value);
					row.getCell(itemKey).setDisplay(String.valueOf(value == null ? "" : value));
				}
			}
		} catch (Exception e) {
			Logger.error("set tableID:" + table.getPageid() + "[" + itemKey + "] error ," + e.getMessage());
		}

	}
	
	/**
	 * 设置精度
	 * @param table
	 * @param itemKey
	 * @param digit
	 */
	public static void setBodyDigitValue(Grid table, String itemKey, Object digit) {

        // Sets the decimal scale of the itemKey cell in every row whose value is non-null. digit
        // must be an Integer; another type, or a row lacking the cell, raises an exception that
        // the catch logs, which also stops the loop for the remaining rows.
        try {
            if (table.getModel() == null)
                return;
            if (table.getModel().getRows() == null || table.getModel().getRows().length <= 0)
                return;
            Row[] rows = table.getModel().getRows();
            for (Row row : rows) {
                if (row.getCell(itemKey).getValue() == null) {
                    continue;
                } else {
                    row.getCell(itemKey).setScale((Integer) digit);
                }
            }
        } catch (Exception e) {
            Logger.error("set tableID:" + table.getPageid() + "[" + itemKey + "] error ," + e.getMessage());
        }

    }

	/**
	 * 设置表体的值
	 * 
	 * @param itemKey
	 * @param value
	 */
	public static void setBodyValueByRow(Row row, String itemKey, Object value) {

		try {
			// A null row or a missing cell makes this a no-op; unlike setBodyValue, a null value
			// leaves the display null instead of "".
			if (row == null || row.getCell(itemKey) == null)
				return;
			row.getCell(itemKey).setValue(value);
			row.getCell(itemKey).setDisplay(value == null ? null : String.valueOf(value));
		} catch (Exception e) {
			Logger.error("set rowID:" + row.getRowid() + "[" + itemKey + "] error ," + e.getMessage());
		}

	}

	/**
	 * 设置表体的show值
	 * 
	 * @param itemKey
	 * @param showValue
	 */
	public static void setBodyShowValue(String itemKey, String showValue, Grid table) {

		try {
			if (table.getModel() == null)
				return;
			if (table.getModel().getRows() == null || table.getModel().getRows().length <= 0)
				return;
			Row[] rows = table.getModel().getRows();
			for (Row row : rows) {
				// The cell is not null-checked: a row without itemKey throws, the catch logs it,
				// and later rows keep their old display. Only the display text changes; the stored
				// value stays as it was.
				row.getCell(itemKey).setDisplay(String.valueOf(showValue == null ? "" : showValue));
			}
		} catch (Exception e) {
			Logger.error("set tableID:" + table.getPageid() + "[" + itemKey + "] error ," + e.getMessage());
		}

	}

	/**
	 * 设置表头的值
	 * 
	 * @param itemKey
	 * @param value
	 */
	public static void setHeadValue(Form table, String itemKey, Object value) {

		// Only the first model row is treated as the header; a null value is stored as "", a
		// missing cell is skipped silently, and the display text is not touched.
		if (table == null || table.getModel() == null)
			return;
		if (table.getModel().getRows() == null || table.getModel().getRows().length <= 0)
			return;
        Row[] rows = table.getModel().getRows();
        if( rows[0].getCell(itemKey) != null )
            rows[0].getCell(itemKey).setValue(value == null ? "" : value);
	}

	/**
	 * 获取表头的值
	 * 
	 * @param table
	 * @param field
	 */
	public static Object getHeadValue(Form table, String field) {
		if (table != null) {
			Object value = null;
			// Reads the first row only, returning null when there are no rows or the cell is
			// missing.
			Row[] rows = table.getModel().getRows();
			if (rows != null && rows.length > 0 && rows[0].getCell(field) != null) {
				value = rows[0].getCell(field).getValue();
			}
			return value;
		}
		return null;

	}

	/**
	 * 获取表体数据
	 * 
	 * @param table
	 * @param field
	 * @return
	 */
	public static Object getBodyValue(Grid table, String field, int i) {
		// The model must hold at least one row; bounds on i are left to table.getValue.
		if (table.getModel() != null && table.getModel().getRows() != null && table.getModel().getRows().length > 0) {
			return table.getValue(field, i);
		}
		return null;
	}

	/**
	 * 获取表体数据
	 * 
	 * @param row
	 * @param field
	 * @return
	 */
	public static Object getBodyValueByRow(Row row, String field) {
		// A missing cell yields null; row itself must be non-null.
		if (row.getCell(field) != null) {
			return row.getCell(field).getValue();
		}
		return null;
	}

	/**
	 * Keeps grids whose user JSON "clazz" is BXBusItemVO or JKBusItemVO, in input order. A grid
	 * with no user JSON is skipped because fastjson parses null to null, while malformed JSON
	 * throws; bTableArr must be non-null.
	 */
	public static Grid[] getBusitemDataTableArr(Grid[] bTableArr) {
		List<Grid> resultList = new ArrayList<Grid>();
		for (Grid each : bTableArr) {
			JSONObject json = JSON.parseObject(each.getUserjson());
			if (json != null && ("nc.vo.ep.bx.BXBusItemVO".equals(json.getString("clazz"))
					|| "nc.vo.ep.bx.JKBusItemVO".equals(json.getString("clazz")))) {
				resultList.add(each);
			}

		}

		return resultList.toArray(new Grid[resultList.size()]);
	}
	
	/**
	 * Applies the same BXBusItemVO or JKBusItemVO filter as getBusitemDataTableArr.
	 */
	public static Grid[] getOnlyBusitemDataTableArr(Grid[] bTableArr) {
		List<Grid> resultList = new ArrayList<Grid>();
		for (Grid each : bTableArr) {
			JSONObject json = JSON.parseObject(each.getUserjson());
			if (json != null && ("nc.vo.ep.bx.BXBusItemVO".equals(json.getString("clazz"))
					|| "nc.vo.ep.bx.JKBusItemVO".equals(json.getString("clazz")))) {
				resultList.add(each);
			}

		}

		return resultList.toArray(new Grid[resultList.size()]);
	}

	/**
	 * Selects only grids whose "clazz" is AccruedDetailVO, in input order.
	 */
	public static Grid[] getBusitemDataTableArrFyyt(Grid[] bTableArr) {
		List<Grid> resultList = new ArrayList<Grid>();
		for (Grid each : bTableArr) {
			JSONObject json = JSON.parseObject(each.getUserjson());
			if (json != null && "nc.vo.erm.accruedexpense.AccruedDetailVO".equals(json.getString("clazz"))) {
				resultList.add(each);
			}

		}
		return resultList.toArray(new Grid[resultList.size()]);
	}

	/**
	 * Same filter as getBusitemDataTableArr, but collects page ids instead of grids.
	 */
	public static List<String> getBusitemDataTableIdList(Grid[] bTableArr) {
		List<String> resultList = new ArrayList<String>();
		for (Grid each : bTableArr) {
			JSONObject json = JSON.parseObject(each.getUserjson());
			if (json != null && ("nc.vo.ep.bx.BXBusItemVO".equals(json.getString("clazz"))
					|| "nc.vo.ep.bx.JKBusItemVO".equals(json.getString("clazz")))) {
				resultList.add(each.getPageid());
			}

		}

		return resultList;
	}
	
	/**
	 * Selects only grids whose "clazz" is MtAppDetailVO, in input order.
	 */
	public static Grid[] getBusitemGridArrFY(Grid[] bTableArr) {
		List<Grid> resultList = new ArrayList<Grid>();
		for (Grid each : bTableArr) {
			JSONObject json = JSON.parseObject(each.getUserjson());
			if (json != null && "nc.vo.erm.matterapp.MtAppDetailVO".equals(json.getString("clazz"))) {
				resultList.add(each);
			}

		}

		return resultList.toArray(new Grid[resultList.size()]);
	}
	
	
	/**
	 * Sets value and display on every row that has the field, with display text from
	 * Func.toString. There is no exception handling and no null check on the model or rows, so
	 * failures reach the caller.
	 */
	public static void dealCardRelationItem(Grid bTable, String field,Object value) {
		Row[] rows = bTable.getModel().getRows();
        for (Row row : rows) {
            if( row.getCell(field) != null ){
                row.getCell(field).setValue(value);
                row.getCell(field).setDisplay(Func.toString(value));
            }
        }
    }

	/**
	 * Page ids of the MtAppDetailVO grids, in the same order getBusitemGridArrFY returns them.
	 */
	public static List<String> getBusitemDataTableIdListFY(Grid[] bTableArr) {
		List<String> resultList = new ArrayList<String>();
		for (Grid each : bTableArr) {
			JSONObject json = JSON.parseObject(each.getUserjson());
			if (json != null && "nc.vo.erm.matterapp.MtAppDetailVO".equals(json.getString("clazz"))) {
				resultList.add(each.getPageid());
			}

		}

		return resultList;
	}

	/**
	 * Maps the grid's "clazz" to a short code, e.g. user JSON with clazz
	 * nc.vo.erm.costshare.CShareDetailVO gives "ft". Absent user JSON or any other class gives "",
	 * never null, so callers can compare without a null check.
	 */
	public static String checkBusitemDataTable(Grid bTable) {
		JSONObject json = JSON.parseObject(bTable.getUserjson());
		String clazz = json == null ? null : json.getString("clazz");
		if ("nc.vo.ep.bx.BXBusItemVO".equals(clazz)) {
			return "bx";
		} else if ("nc.vo.ep.bx.JKBusItemVO".equals(clazz)) {
			return "jk";
		} else if ("nc.vo.erm.accruedexpense.AccruedDetailVO".equals(clazz)) {
			return "yt";
		} else if ("nc.vo.erm.matterapp.MtAppDetailVO".equals(clazz)) {
			return "sq";
		} else if ("nc.vo.erm.costshare.CShareDetailVO".equals(clazz)) {
			return "ft";
		} else if ("nc.vo.ep.bx.BxcontrastVO".equals(clazz)) {
			return "cx";
		}
		return "";
	}

	/**
	 * 请求数据转换为参数对象
	 * 
	 * @return
	 */
	public static RequestParam convertViewToParamForValueChange(Map<String, Object> view, String changeType) {
		// A null view yields a parameter object with nothing set.
		RequestParam param = new RequestParam();
		if (view == null)
			return param;
		Map<String, Object> values = new HashMap<String, Object>();
		// Both change types read the same path, card, head, head, rows[0], values; a missing level
		// throws a NullPointerException or ClassCastException to the caller. Any other changeType
		// leaves values empty and returns an empty param.
		if ("headcard".equals(changeType)) {
			Map<String, Object> map = (Map<String, Object>) view.get("card");
			map = (Map<String, Object>) map.get("head");
			map = (Map<String, Object>) map.get("head");
			List<Map<String, Object>> rows = (List<Map<String, Object>>) map.get("rows");
			values = (Map<String, Object>) rows.get(0).get("values");
		} else if ("bodycard".equals(changeType)) {
			Map<String, Object> map = (Map<String, Object>) view.get("card");
			map = (Map<String, Object>) map.get("head");
			map = (Map<String, Object>) map.get("head");
			List<Map<String, Object>> rows = (List<Map<String, Object>>) map.get("rows");
			values = (Map<String, Object>) rows.get(0).get("values");
		}
		if (values != null && values.size() > 0) {
			Set<String> keys = values.keySet();
			// Each entry is expected to be a map holding "value"; only string values become
			// parameters, so numbers, booleans and nulls are dropped, e.g.
			// {"a":{"value":"x"},"b":{"value":3}} sets only a=x.
			for (String key : keys) {
				if (values.get(key) != null) {
					Map<String, Object> attr = (Map<String, Object>) values.get(key);
					if (attr != null && attr.get("value") != null && attr.get("value") instanceof String) {
						param.setParameter(key, (String) attr.get("value"));
					}
				}
			}
		}
		return param;
	}

	public static BatchOperateVO setBatchOperateVO(CircularlyAccessibleValueObject[] vos) {
		List<Object> addList = new ArrayList<Object>();
		List<Object> updList = new ArrayList<Object>();
		List<Object> delList = new ArrayList<Object>();

		List<Integer> addIndexList = new ArrayList<Integer>();
		List<Integer> updIndexList = new ArrayList<Integer>();
		List<Integer> delIndexList = new ArrayList<Integer>();

		// Every vo must carry a non-null Integer "status"; statuses other than New, Deleted and
		// Updated go into none of the groups. Indexes record each object's position in vos, e.g.
		// statuses [New, Updated, Deleted, New] give add indexes [0, 3], update [1] and delete
		// [2].
		for (int i = 0; i < vos.length; i++) {
			if (VOStatus.New.intValue() == ((Integer) vos[i].getAttributeValue("status")).intValue()) {
				// 新增
				addList.add(vos[i]);
				addIndexList.add(i);
			} else if (VOStatus.Deleted.intValue() == ((Integer) vos[i].getAttributeValue("status")).intValue()) {
				// 删除
				delList.add(vos[i]);
				delIndexList.add(i);
			} else if (VOStatus.Updated.intValue() == ((Integer) vos[i].getAttributeValue("status")).intValue()) {
				// 更新
				updList.add(vos[i]);
				updIndexList.add(i);
			}
		}

		BatchOperateVO retvo = new BatchOperateVO();
		retvo.setAddObjs(addList.toArray());
		retvo.setDelObjs(delList.toArray());
		retvo.setUpdObjs(updList.toArray());

		// Copies the boxed index lists into primitive arrays; an empty list gives a zero-length
		// array rather than null.
		int[] addIndexs = new int[addIndexList.size()];
		int[] delIndexs = new int[delIndexList.size()];
		int[] updIndexs = new int[updIndexList.size()];
		if (addIndexList.size() > 0) {
			for (int i = 0; i < addIndexList.size(); i++) {
				addIndexs[i] = addIndexList.get(i).intValue();
			}
		}
		if (delIndexList.size() > 0) {
			for (int i = 0; i < delIndexList.size(); i++) {
				delIndexs[i] = delIndexList.get(i).intValue();
			}
		}
		if (updIndexList.size() > 0) {
			for (int i = 0; i < updIndexList.size(); i++) {
				updIndexs[i] = updIndexList.get(i).intValue();
			}
		}
		retvo.setAddIndexs(addIndexs);
		retvo.setUpdIndexs(updIndexs);
		retvo.setDelIndexs(delIndexs);

		return retvo;
	}

	public static CircularlyAccessibleValueObject[] getBatchOperateVO(CircularlyAccessibleValueObject[] vos,
			BatchOperateVO batchVO) {
		List<CircularlyAccessibleValueObject> outList = new ArrayList<CircularlyAccessibleValueObject>();
		// Objects are changed in place: each kept one gets setStatus(0) and is returned in input
		// order, e.g. statuses [New, Deleted, Updated] return the first and third objects.
		for (int i = 0; i < vos.length; i++) {
			if (VOStatus.Deleted.intValue() == ((Integer) vos[i].getAttributeValue("status")).intValue()) {
				// 不放进去，就是删除
			} else {
				// 非删除状态，置为未改变
				vos[i].setStatus(0);
				outList.add(vos[i]);
			}
		}
		// 转成原来的类型返回
		vos = outList.toArray(new CircularlyAccessibleValueObject[outList.size()]);

		// The returned array's element type is CircularlyAccessibleValueObject, whatever the
		// runtime type of the input array.
		return vos;
	}

	/**
	 * 按行ID查找表格中的行，找不到时返回空行
	 */
	public static Row getRowByRowId(Grid grid,String rowid) {
		// This placeholder is returned when grid is null, its rows are null or no row matches, so
		// callers always get a non-null Row and must tell a miss by its content; rowid must be
		// non-null once rows exist.
		Row row = new Row();
		if (grid == null || grid.getModel().getRows() == null)
			return row;

		for(Row rowvalue : grid.getModel().getRows()) {
			if(rowid.equals(rowvalue.getRowid())) {
				return rowvalue;
			}
		}

		return row;
	}
	
	/**
     * 设置表格的精度
     * @param grid
     */
    public static void proGridDigit(Grid grid) {
        //根据币种把精度进行处理
        Row[] rows = grid.getModel().getRows();
        // Precision for each row comes from the service for the row's "bzbm" value, or is 2 when
        // that cell or value is missing or empty, e.g. a row with no currency gets scale 2 on
        // every amount cell it has. One service call is made per row that has a currency.
        for(int i = 0;i < rows.length;i++) {
        	String pk_currtype = null;
        	if(rows[i].getCell("bzbm") != null && rows[i].getCell("bzbm").getValue() != null) {
        		pk_currtype = Func.toString(rows[i].getCell("bzbm").getValue());
        	}
        	int amountDigit = 0;
            if(pk_currtype != null && !"".equals(pk_currtype)){
            	amountDigit = ServiceLocator.find(IErmCommonUtilService.class).getCurrDigit(pk_currtype);
            }else {
            	amountDigit = 2;
            }
            // All four JKBXHeaderVO field lists get the same precision; fields that the grid does
            // not hold are skipped.
            for(String money : JKBXHeaderVO.getYbjeField() ) {
                if( rows[i].getCell(money) == null ) continue;
                rows[i].getCell(money).setScale(amountDigit);
            }
            for(String money : JKBXHeaderVO.getBbjeField() ) {
                if( rows[i].getCell(money) == null ) continue;
                rows[i].getCell(money).setScale(amountDigit);
            }
            
            for(String money : JKBXHeaderVO.getHeadGroupBbjeField() ) {
                if( rows[i].getCell(money) == null ) continue;
                rows[i].getCell(money).setScale(amountDigit);
            }
            
            for(String money : JKBXHeaderVO.getHeadGlobalBbjeField() ) {
                if( rows[i].getCell(money) == null ) continue;
                rows[i].getCell(money).setScale(amountDigit);
            }
        }
    }
}
