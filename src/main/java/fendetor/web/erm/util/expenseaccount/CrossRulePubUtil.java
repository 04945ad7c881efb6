/*
 * Works out, for one edited field, which primary keys its reference may offer under the
 * cross-field rules of a transaction type and organization, and returns them as JSON keyed by UI
 * area code. The bill type code is first resolved to its id, then the rules are fetched as string
 * arrays. For each rule on the edited field, the values of the other fields in the same rule group
 * and class are gathered as parameters for the filter service. Head fields read those values from
 * the form; body fields read them from every row of each grid.
 */
package fendetor.web.erm.util.expenseaccount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import nc.bs.crossrule.external.CrossRuleParamContext;
import nc.bs.framework.exception.ComponentException;
import nc.fendetor.pubitf.erm.pub.IErmCommonUtilService;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.billtype.BilltypeVO;

import fendetor.base.exception.ExceptionUtils;
import fendetor.framework.core.json.IJson;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.container.SessionContext;
import fendetor.framework.web.json.JsonFactory;
import fendetor.framework.web.ui.pattern.form.Form;
import fendetor.framework.web.ui.pattern.grid.Grid;
import fendetor.pubitf.erm.expenseaccount.IWebPubService;

public class CrossRulePubUtil {
	
	/**
	 * isHead must be the string "true" for the form or "false" for the grids; any other value
	 * gives an empty JSON object. In each rule array, index 0 is its group key in the rule map,
	 * indexes 4 and 1 go to the filter context, index 2 is the field key and index 3 the class
	 * name.
	 */
	public String dealCrossRulePubByCondition(String pk_org, String tradetypeCode, Form form, Grid[] bTables,
			String itemKey, String isHead){
		// 创建json对象
		IJson json = JsonFactory.create();
		try {
			BilltypeVO billTypeVo = getIErmCommonUtilService().getBillTypeInfo(tradetypeCode,
					SessionContext.getInstance().getClientInfo().getPk_group());
			String tradeTypeid = billTypeVo.getPk_billtypeid();

			IWebPubService webPubService = ServiceLocator.find(IWebPubService.class);
			Map<String, List<String[]>> crossRuleCopeMap = webPubService.getCrossRuleCopeByCondition(tradeTypeid,
					pk_org, SessionContext.getInstance().getClientInfo().getPk_group() );
			// 按类名(items[3])对交叉校验规则项分组
			Map<String, List<String[]>> itemsByClass = new HashMap<String, List<String[]>>();
			Iterator<Entry<String, List<String[]>>> entrymap = crossRuleCopeMap.entrySet().iterator();
			while (entrymap.hasNext()) {
	
				Entry<String, List<String[]>> entry = entrymap.next();
				for (String[] items : entry.getValue()) {
					if (itemsByClass.containsKey(items[3])) {
						itemsByClass.get(items[3]).add(items);
					} else {
						List<String[]> listItems = new ArrayList<String[]>();
						listItems.add(items);
						itemsByClass.put(items[3], listItems);
					}
				}
			}
	
			Map<String, Object> objectToSql = new HashMap<String, Object>();
			if (form != null && "true".equals(isHead)) {
				Map<String, List<String>> itemToSql = new HashMap<String, List<String>>();
				for (List<String[]> crossRuleCopeList : crossRuleCopeMap.values()) {
					for (String[] items : crossRuleCopeList) {
						// Only the first rule found for itemKey is evaluated per area, because
						// itemToSql then already contains the key; head fields are those whose
						// class name contains neither ItemVO nor DetailVO.
						if (itemKey.equals(items[2])) {
							if (!itemToSql.containsKey(items[2]) && !items[3].contains("ItemVO")
									&& !items[3].contains("DetailVO") ) {
	
	
								Map<String, List<String>> maplist = getother(crossRuleCopeMap.get(items[0]), items[3]);
								Map<String, String[]> map = new HashMap<String, String[]>();
							
									// With one entry or none in maplist, no parameters are
									// collected and the filter runs with an empty map.
									if (maplist != null && maplist.size() > 1) {
										Iterator<Entry<String, List<String>>> it = maplist.entrySet().iterator();
										while (it.hasNext()) {
											Entry<String, List<String>> entry = it.next();
											if (entry.getValue().get(3).equals(items[3])) {
												if (!items[2].equals(entry.getValue().get(2)))
													if (null != form && null != form.getValue( entry.getValue().get(2))
															&& !"".equals(form.getValue(entry.getValue().get(2)))) {
														List<String> keys = new ArrayList<String>();
														keys.add((String)form.getValue(entry.getValue().get(2)));
														if (keys != null) {
															// Parameters are keyed by index 1 of the other
															// field's rule array and hold the form's single
															// current value for that field as a one-element
															// array.
															map.put(entry.getValue().get(1),
																	keys.toArray(new String[keys.size()]));
														}
													}
											}
										}
									}
							
								String[] filterpks = getIErmCommonUtilService().getFilterValue(new CrossRuleParamContext(
										items[4], items[1], SessionContext.getInstance().getClientInfo().getPk_group(), pk_org, map));
	
								// If the first key is null, the text "null" or empty, the result
								// becomes the single key "-1"; a null or empty result stores null
								// for the field.
								if (filterpks != null && filterpks.length > 0) {
									if (filterpks[0] == null || filterpks[0].equals("null") || filterpks[0].equals("")) {
										filterpks = new String[] { "-1" };
									}
	
									itemToSql.put(items[2], Arrays.asList(filterpks));
								} else {
									itemToSql.put(items[2], null);
								}
							}
	
						}
					}
				}
	
				objectToSql.put(form.getModel().getAreacode(), itemToSql);
			}
			if (bTables != null && bTables.length > 0 && "false".equals(isHead)) {
				for (Grid bTable : bTables) {
					Map<String, List<String>> itemToSql = new HashMap<String, List<String>>();
					
					// Grids with no model, no rows or a null entry are skipped and get no entry in
					// the result.
					if (bTable != null && bTable.getModel() != null && bTable.getModel().getRows() != null && bTable.getModel().getRows().length != 0) {
						for (List<String[]> crossRuleCopeList : crossRuleCopeMap.values()) {
							for (String[] items : crossRuleCopeList) {
								if (itemKey.equals(items[2])) {
	
									if (!itemToSql.containsKey(items[2])
											&& (items[3].contains("ItemVO") || items[3].contains("DetailVO"))) {
	
										Map<String, List<String>> maplist = getother(crossRuleCopeMap.get(items[0]),
												items[3]);
										Map<String, String[]> map = new HashMap<String, String[]>();
										if (maplist != null && maplist.size() > 1) {
											Iterator<Entry<String, List<String>>> it = maplist.entrySet().iterator();
											while (it.hasNext()) {
												Entry<String, List<String>> entry = it.next();
												if (entry.getValue().get(3).equals(items[3])) {
													if (!items[2].equals(entry.getValue().get(2)))
														if (null != bTable
																&& null != bTable.getValue(entry.getValue().get(2), 0)) {
															List<String> keys = new ArrayList<String>();
															for( int m=0;m<bTable.getModel().getRows().length;m++) {
																keys.add((String)bTable.getValue(entry.getValue().get(2),m));
															}
															if (keys != null) {
																map.put(entry.getValue().get(1),
																		keys.toArray(new String[keys.size()]));
															}
	
														}
												}
											}
	
										}
										String[] filterpks = getIErmCommonUtilService().getFilterValue(new CrossRuleParamContext(
												items[4], items[1], SessionContext.getInstance().getClientInfo().getPk_group(), pk_org, map));
										if (filterpks != null && filterpks.length > 0) {
											if (filterpks[0] == null || filterpks[0].equals("null")
													|| filterpks[0].equals("")) {
												filterpks = new String[] { "-1" };
											}
	
											itemToSql.put(items[2], Arrays.asList(filterpks));
										} else {
											itemToSql.put(items[2], null);
										}
	
									}
								}
							}
						}
						objectToSql.put(bTable.getModel().getAreacode(), itemToSql);
					}	
				}
			}
			return json.toJson(objectToSql);
		} catch (Exception e) {
	        // Any failure is passed to wrapBusinessException with a localized prefix before the
	        // exception message, and null is returned if that call comes back.
	        ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("2011nccloud", "02011001-0016") + e.getMessage(), e);
	        return null;
		}
	}



	/**
	 * Keeps, per field key, the first rule array whose class equals classname, stored as a list so
	 * the columns can be read by index.
	 */
	private Map<String, List<String>> getother(List<String[]> strs, String classname) {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		for (String[] str : strs) {
			if (!map.containsKey(str[2]) && str[3].equals(classname)) {
				map.put(str[2], Arrays.asList(str));
			}
		}
		return map;
	}
	protected static  IErmCommonUtilService getIErmCommonUtilService() throws ComponentException   {
		return ServiceLocator
				.find(IErmCommonUtilService.class);
	}
}
