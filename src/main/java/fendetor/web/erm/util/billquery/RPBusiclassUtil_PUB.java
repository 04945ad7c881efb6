/*
 * Keeps a cache of portal objects keyed by bill type code. Each object is created by loading the
 * class path stored on a business classification record and instantiating it, and the whole map
 * sits under one key in a cache region that a shared lock guards during rebuilds. The class also
 * lists bill types with their visible transaction types. It builds query conditions by trying
 * several sources in turn to find the app and page that open a bill, and throws when no app code
 * results.
 */
package fendetor.web.erm.util.billquery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.logging.Logger;
import nc.bs.pub.relatedApp.RelatedAppVO;
import nc.vo.cache.CacheManager;
import nc.vo.cache.ICache;
import nc.vo.cache.config.CacheConfig;
import nc.vo.jcom.util.ClassUtil;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.platform.workbench.AppPageVO;
import nc.vo.platform.workbench.AppRegisterVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.BusinessRuntimeException;
import nc.vo.pub.billtype.BilltypeVO;
import nc.vo.sscrp.rpbill.AggRPBusiclassVO;
import nc.vo.sscrp.rpbill.QryConditionVO;
import nc.vo.sscrp.rpbill.RPBusiclassBVO;
import nc.vo.sscrp.rpbill.RPBusiclassVO;

import fendetor.commons.lang.StringUtils;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.container.SessionContext;
import fendetor.pubitf.platform.workbench.IAppPage;
import fendetor.pubitf.platform.workbench.IAppRegister;
import fendetor.pubitf.sscrp.rpbill.IBusiPortal;
import fendetor.pubitf.sscrp.rpbill.IBusiclassQueryService;
import fendetor.pubitf.sscrp.rpbill.IRPBillQueryService;
import fendetor.putitf.riart.billtype.IBillRelatedAppService;
import fendetor.putitf.riart.billtype.ITranstypePublishAppService;
import fendetor.riart.vo.pub.transtype.PublishAppVO;

/**
 * 分类缓存
 *
 */
public class RPBusiclassUtil_PUB {
	/**
	 * Serves both as the cache region name and as the single key under which the whole portal map
	 * is stored.
	 */
	private static final String FILEREGION = "RPBusiclass_PUB";
	/**
	 * Serializes every rebuild of the portal map so concurrent callers do not each query and
	 * instantiate all classes at once.
	 */
	private static final Object FILEREGIONLOCK = new Object();
	/**
	 * Passed as the flush interval on each cache lookup. It is not final, so changing it affects
	 * every later lookup.
	 */
	private static int INTERVAL_SERVER = 0;

	/**
	 * Builds a new config on each call; all callers reach the same cached map because region name
	 * and key are always FILEREGION.
	 */
	private static ICache getRPBusiclassCache() {
		CacheConfig config = new CacheConfig();
		config.setCacheType(3);
		config.setFlushInterval(INTERVAL_SERVER);
		config.setRegionName(FILEREGION);
		return CacheManager.getInstance().getCache(config);
	}

	/**
	 * Rebuilds unconditionally under the lock and replaces whatever is cached. A missing class is
	 * logged and skipped, but an instantiation or access failure aborts the rebuild and leaves the
	 * old cached map untouched.
	 */
	public static void initAllExpPortalClass() {
		synchronized (FILEREGIONLOCK) {
			Map<String, IBusiPortal> res = new HashMap<String, IBusiPortal>();
			AggRPBusiclassVO[] vos;
			try {
				vos = ServiceLocator.find(IBusiclassQueryService.class).queryRPBusiclass();
				if (vos != null) {
					for (AggRPBusiclassVO rpBusiclassVO : vos) {
						RPBusiclassVO parentvo = (RPBusiclassVO) rpBusiclassVO.getParentVO();
						try {
							// If two records share a bill type code, the later one overwrites the
							// earlier. The class needs an accessible no-argument constructor and
							// must implement IBusiPortal, or the cast fails.
							res.put(parentvo.getBilltypecode(), (IBusiPortal) ClassUtil.loadClass(parentvo.getClasspath()).newInstance());
						} catch (ClassNotFoundException e) {
							Logger.error(e.getMessage(), e);
						}
					}
				}
			} catch (BusinessException | InstantiationException | IllegalAccessException e) {
				throw new BusinessRuntimeException(e.getMessage(), e);
			}
			// The map is put only after it is fully built, so readers never see a half-filled map.
			getRPBusiclassCache().put(FILEREGION, res);
		}
	}

	/**
	 * On a miss it forces one full rebuild and reads again, so a classification added after
	 * startup is found without a restart. It returns null if the code is still absent.
	 */
	public static IBusiPortal getExpPortalClassByBillTypeCode(String billtypeCode) {
		Map<String, IBusiPortal> res = getAllExpPortalClass();
		IBusiPortal portal = res.get(billtypeCode);
		if (portal == null) {
			initAllExpPortalClass();
			res = (Map<String, IBusiPortal>) getRPBusiclassCache().get(FILEREGION);
			portal = res.get(billtypeCode);
		}
		return portal;
	}

	@SuppressWarnings("unchecked")
	public static Map<String, IBusiPortal> getAllExpPortalClass() {
		// Double-checked read: the fast path takes no lock. An empty map counts as missing, so
		// while no classes are registered every call retries the load.
		Map<String, IBusiPortal> res = (Map<String, IBusiPortal>) getRPBusiclassCache().get(FILEREGION);
		if (res == null || res.isEmpty()) {
			synchronized (FILEREGIONLOCK) {
				// Re-read inside the lock because another thread may have filled the cache while
				// this one waited.
				res = (Map<String, IBusiPortal>) getRPBusiclassCache().get(FILEREGION);
				if (res == null || res.isEmpty()) {
					AggRPBusiclassVO[] vos;
					try {
						res = new HashMap<String, IBusiPortal>();
						vos = ServiceLocator.find(IBusiclassQueryService.class).queryRPBusiclass();
						if (vos != null) {
							for (AggRPBusiclassVO rpBusiclassVO : vos) {
								RPBusiclassVO parentvo = (RPBusiclassVO) rpBusiclassVO.getParentVO();
								try {
									res.put(parentvo.getBilltypecode(), (IBusiPortal) ClassUtil.loadClass(parentvo.getClasspath()).newInstance());
								} catch (ClassNotFoundException e) {
									Logger.error(e.getMessage(), e);
								}
							}
						}
					} catch (BusinessException | InstantiationException | IllegalAccessException e) {
						throw new BusinessRuntimeException(e.getMessage(), e);
					}
					getRPBusiclassCache().put(FILEREGION, res);
				}
			}
		}
		return res;
	}

	/**
	 * 得到所有的单据类型
	 */
	public static Map<String, List<String>> getAllBilltypes() {
		// Not cached: it queries the classification service on every call and returns bill type
		// code mapped to the transaction type codes to show.
		Map<String, List<String>> billtypes = new HashMap<String, List<String>>();
		AggRPBusiclassVO[] vos;
		try {
			vos = ServiceLocator.find(IBusiclassQueryService.class).queryRPBusiclass();
			if (vos != null) {
				for (AggRPBusiclassVO rpBusiclassVO : vos) {
					RPBusiclassVO parentvo = (RPBusiclassVO) rpBusiclassVO.getParentVO();
					RPBusiclassBVO[] childs = (RPBusiclassBVO[]) rpBusiclassVO.getChildrenVO();
					List<String> transtypes = new ArrayList<String>();
					// A null business type is treated the same as 0, so records without a type are
					// still listed as bills.
					if (parentvo.getBusitype() == null || parentvo.getBusitype() == 0) {// 0:单据
						if (parentvo.getShowflag().booleanValue()) {
							// Without sub-inclusion the list holds the bill type code itself.
							// Otherwise it holds only the children whose show flag is set; for
							// example, parent X with children A shown and B hidden yields X to
							// [A]. An empty list is still stored.
							if (!parentvo.getIncludesub().booleanValue()) {
								transtypes.add(parentvo.getBilltypecode());
							} else if (childs != null) {
								for (RPBusiclassBVO child : childs) {
									if (child.getShowflag().booleanValue()) {
										transtypes.add(child.getTranstypecode());
									}
								}
							}
							billtypes.put(parentvo.getBilltypecode(), transtypes);
						}
					}
				}
			}
		} catch (BusinessException e) {
			throw new BusinessRuntimeException(e.getMessage(), e);
		}
		return billtypes;
	}

	/**
	 * 创建单据查询条件
	 */
	public static QryConditionVO createQryConditionVO(String billtypeCode, String transtypeCode, String billid, int sence) {
		QryConditionVO qry = new QryConditionVO();
		qry.setBilltypecode(billtypeCode);
		qry.setTranstypecode(transtypeCode);
		qry.setBillid(billid);
		// When no bill type is found for this transaction type code, the whole chain below is
		// skipped and only the last-resort lookup can set the app.
		BilltypeVO billtypevo = ServiceLocator.find(IRPBillQueryService.class).getBillType(transtypeCode);
		try {
			String group = SessionContext.getInstance().getClientInfo().getPk_group();
			// A published app for the requested scene takes priority over related apps and the
			// scene 1 defaults.
			PublishAppVO pvo = ServiceLocator.find(ITranstypePublishAppService.class).queryPublishSenceAppVO(transtypeCode, sence, group);
			if (billtypevo != null) {
				if (pvo != null) {
					qry.setPagecode(pvo.getPagecode());
					AppRegisterVO[] vos = ServiceLocator.find(IAppRegister.class).queryAppRegisterVOs(new String[] { pvo.getPublishappid() }, true);
					// Uses the first registered app; the localized name comes from its resource
					// id, falling back to the raw name when translation yields null.
					String appname = NCLangRes4VoTransl.getNCLangRes().getString(vos[0].getOwn_module(), vos[0].getName(), vos[0].getResid());
					qry.setAppname(appname == null ? vos[0].getName() : appname);
					qry.setAppcode(vos[0].getCode());
					qry.setModule(vos[0].getOwn_module());
				} else {
					// Bill types of the erm and WebDBL systems skip related-app lookup and reach
					// only the last-resort lookup.
					if (!"erm".equals(billtypevo.getSystemcode()) && !"WebDBL".equals(billtypevo.getSystemcode())) {
						List<RelatedAppVO> apps = ServiceLocator.find(IBillRelatedAppService.class).getRelatedAppVos(transtypeCode, sence);
						if (apps != null && apps.size() > 0 && apps.get(0) != null) {
							qry.setAppcode(apps.get(0).getAppcode());
							qry.setPagecode(apps.get(0).getPagecode());
							String[] needFields = new String[] { "own_module", "name", "resid" };
							AppRegisterVO vo = ServiceLocator.find(IAppRegister.class).queryAppVOByCode(apps.get(0).getAppcode(), needFields, true);
							String appname = NCLangRes4VoTransl.getNCLangRes().getString(vo.getOwn_module(), vo.getName(), vo.getResid());
							qry.setAppname(appname == null ? vo.getName() : appname);
							qry.setModule(vo.getOwn_module());
						} else {
							// 单据注册不了，走默认
							pvo = ServiceLocator.find(ITranstypePublishAppService.class).queryPublishSenceAppVO(transtypeCode, 1, group);
							if (pvo != null) {
								qry.setPagecode(pvo.getPagecode());
								AppRegisterVO[] vos = ServiceLocator.find(IAppRegister.class).queryAppRegisterVOs(new String[] { pvo.getPublishappid() }, true);
								String appname = NCLangRes4VoTransl.getNCLangRes().getString(vos[0].getOwn_module(), vos[0].getName(), vos[0].getResid());
								qry.setAppname(appname == null ? vos[0].getName() : appname);
								qry.setAppcode(vos[0].getCode());
								qry.setModule(vos[0].getOwn_module());
							} else {
								apps = ServiceLocator.find(IBillRelatedAppService.class).getRelatedAppVos(transtypeCode, 1);
								if (apps != null && apps.size() > 0 && apps.get(0) != null) {
									qry.setAppcode(apps.get(0).getAppcode());
									qry.setPagecode(apps.get(0).getPagecode());
									String[] needFields = new String[] { "own_module", "name", "resid" };
									AppRegisterVO vo = ServiceLocator.find(IAppRegister.class).queryAppVOByCode(apps.get(0).getAppcode(), needFields, true);
									String appname = NCLangRes4VoTransl.getNCLangRes().getString(vo.getOwn_module(), vo.getName(), vo.getResid());
									qry.setModule(vo.getOwn_module());
									qry.setAppname(appname == null ? vo.getName() : appname);
								}
							}
						}
					}
				}
			}
			// Last resort: the transaction type code itself is looked up as an app code, and the
			// first of its pages, if any, supplies the page code.
			if (qry.getAppcode() == null && qry.getPagecode() == null) {
				AppRegisterVO vo = ServiceLocator.find(IAppRegister.class).queryAppVOByCode(transtypeCode, true);
				if(vo != null) {
					String appname = NCLangRes4VoTransl.getNCLangRes().getString(vo.getOwn_module(), vo.getName(), vo.getResid());
					qry.setAppcode(transtypeCode);
					qry.setAppname(appname == null ? vo.getName() : appname);
					qry.setModule(vo.getOwn_module());
					AppPageVO[] pages = ServiceLocator.find(IAppPage.class).queryAppPages(vo.getPk_appregister());
					if (pages != null && pages.length > 0) {
						qry.setPagecode(pages[0].getPagecode());
					}
				}
			}
		} catch (BusinessException e) {
			// The exception is logged, not rethrown, so whatever was filled so far still goes
			// through the app code check below.
			Logger.error(e.getMessage(), e);
		}
		// An empty app code after all fallbacks is reported as a localized runtime error rather
		// than returning an unusable condition.
		if (StringUtils.isEmpty(qry.getAppcode())) {
			throw new BusinessRuntimeException(NCLangRes4VoTransl.getNCLangRes().getStrByID("expensepub2011_0", "0expensepub2011-0008"));
		}
		return qry;
	}

	/**
	 * 创建单据查询条件
	 */
	public static QryConditionVO createQryConditionVO(String billtypeCode, String transtypeCode, String billid, int sence, String pk_group) {
		QryConditionVO qry = new QryConditionVO();
		qry.setBilltypecode(billtypeCode);
		qry.setTranstypecode(transtypeCode);
		qry.setBillid(billid);
		BilltypeVO billtypevo = ServiceLocator.find(IRPBillQueryService.class).getBillType(pk_group, transtypeCode);
		try {
			// An empty pk_group falls back to the session's group, so callers without a group
			// still get group-scoped results.
			String group = StringUtils.isEmpty(pk_group) ? SessionContext.getInstance().getClientInfo().getPk_group() : pk_group;
			PublishAppVO pvo = ServiceLocator.find(ITranstypePublishAppService.class).queryPublishSenceAppVO(transtypeCode, sence, group);
			if (pvo != null) {
				qry.setPagecode(pvo.getPagecode());
				AppRegisterVO[] vos = ServiceLocator.find(IAppRegister.class).queryAppRegisterVOs(new String[] { pvo.getPublishappid() }, true);
				String appname = vos[0].getName();
				// With no resource id the raw registered name is kept instead of asking for a
				// translation.
				if (!StringUtils.isEmpty(vos[0].getResid())) {
					appname = NCLangRes4VoTransl.getNCLangRes().getString(vos[0].getOwn_module(), vos[0].getName(), vos[0].getResid());
				}
				qry.setAppcode(vos[0].getCode());
				qry.setAppname(appname == null ? vos[0].getName() : appname);
				qry.setModule(vos[0].getOwn_module());
			} else {
				// Here a missing bill type skips related-app and scene 1 lookups entirely, going
				// straight to the last-resort check.
				if (billtypevo != null && !"erm".equals(billtypevo.getSystemcode()) && !"WebDBL".equals(billtypevo.getSystemcode())) {
					List<RelatedAppVO> apps = ServiceLocator.find(IBillRelatedAppService.class).getRelatedAppVos(transtypeCode, sence);
					if (apps != null && apps.size() > 0 && apps.get(0) != null) {
						qry.setAppcode(apps.get(0).getAppcode());
						qry.setPagecode(apps.get(0).getPagecode());
						String[] needFields = new String[] { "own_module", "name", "resid" };
						AppRegisterVO vo = ServiceLocator.find(IAppRegister.class).queryAppVOByCode(apps.get(0).getAppcode(), needFields, true);
						String appname = NCLangRes4VoTransl.getNCLangRes().getString(vo.getOwn_module(), vo.getName(), vo.getResid());
						qry.setAppname(appname == null ? vo.getName() : appname);
						qry.setModule(vo.getOwn_module());
					} else {
						// 单据注册不了，走默认
						pvo = ServiceLocator.find(ITranstypePublishAppService.class).queryPublishSenceAppVO(transtypeCode, 1, group);
						if (pvo != null) {
							qry.setPagecode(pvo.getPagecode());
							AppRegisterVO[] vos = ServiceLocator.find(IAppRegister.class).queryAppRegisterVOs(new String[] { pvo.getPublishappid() }, true);
							String appname = NCLangRes4VoTransl.getNCLangRes().getString(vos[0].getOwn_module(), vos[0].getName(), vos[0].getResid());
							qry.setAppcode(vos[0].getCode());
							qry.setAppname(appname == null ? vos[0].getName() : appname);
							qry.setModule(vos[0].getOwn_module());
						} else {
							apps = ServiceLocator.find(IBillRelatedAppService.class).getRelatedAppVos(transtypeCode, 1);
							if (apps != null && apps.size() > 0 && apps.get(0) != null) {
								qry.setAppcode(apps.get(0).getAppcode());
								qry.setPagecode(apps.get(0).getPagecode());
								String[] needFields = new String[] { "own_module", "name", "resid" };
								AppRegisterVO vo = ServiceLocator.find(IAppRegister.class).queryAppVOByCode(apps.get(0).getAppcode(), needFields, true);
								String appname = NCLangRes4VoTransl.getNCLangRes().getString(vo.getOwn_module(), vo.getName(), vo.getResid());
								qry.setModule(vo.getOwn_module());
								qry.setAppname(appname == null ? vo.getName() : appname);
							}
						}
					}
				}
			}
			// Same last resort as the other overload: the transaction type code doubles as the app
			// code.
			if (qry.getAppcode() == null && qry.getPagecode() == null) {
				AppRegisterVO vo = ServiceLocator.find(IAppRegister.class).queryAppVOByCode(transtypeCode, true);
				if(vo != null) {
					String appname = NCLangRes4VoTransl.getNCLangRes().getString(vo.getOwn_module(), vo.getName(), vo.getResid());
					qry.setAppcode(transtypeCode);
					qry.setAppname(appname == null ? vo.getName() : appname);
					qry.setModule(vo.getOwn_module());
					AppPageVO[] pages = ServiceLocator.find(IAppPage.class).queryAppPages(vo.getPk_appregister());
					if (pages != null && pages.length > 0) {
						qry.setPagecode(pages[0].getPagecode());
					}
				}
			}
		} catch (BusinessException e) {
			Logger.error(e.getMessage(), e);
		}
		// Any failure above that left the app code empty surfaces here as one localized error.
		if (StringUtils.isEmpty(qry.getAppcode())) {
			throw new BusinessRuntimeException(NCLangRes4VoTransl.getNCLangRes().getStrByID("expensepub2011_0", "0expensepub2011-0008"));
		}
		return qry;
	}
}
