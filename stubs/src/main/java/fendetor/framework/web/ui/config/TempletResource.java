// Stand-in for the web platform's page template store (reads template files from the classpath).
package fendetor.framework.web.ui.config;

/*
 * TEMPLATE FILE FORMAT
 * One JSON file per page: classpath "templates/<pagecode>.json"
 * (source: src/main/resources/templates/<pagecode>.json).
 *
 * {
 *   "pagecode":  "201104DJCX_LIST",          page code; must equal the file name
 *   "templetid": "TPL_201104DJCX_LIST",      template id (unique over all files)
 *   "appcode":   "201104DJCX",               app the page belongs to
 *   "billclazz": "nc.fendetor.dto...JKBillVO", optional: aggregate VO class a card of this page
 *                                            converts back to (card pages only)
 *   "areas": [                               in page order
 *     {
 *       "code":         "head",              area code (= the areacode of the form/grid)
 *       "oid":          "1001Z3...",         optional: query-area id (search areas)
 *       "moduletype":   "form" | "table" | "search",
 *       "clazz":        "nc.vo.ep.bx.JKHeaderVO",   VO class of the area's rows
 *       "position":     "head" | "body",     head form / list grid = head, card bodies = body
 *       "tablecode":    "jk_busitem",        optional (body areas): only body VOs whose
 *                                            "tablecode" attribute has this value go here
 *       "relationcode": "head",              optional: the area this one belongs to; areas with a
 *                                            relationcode are not converted (side forms)
 *       "items": [                           the area's fields, in column order
 *         {"attrcode": "pk_org", "itemtype": "refer", "refcode": "uapbd/refer/org/...",
 *          "reftable": "org_financeorg", "refpk": "pk_financeorg", "refname": "name"},
 *         {"attrcode": "ybje", "itemtype": "number", "scale": 2},
 *         {"attrcode": "djrq", "itemtype": "datepicker"}
 *       ]
 *     }
 *   ]
 * }
 *
 * Conversion rules (the card/grid operators):
 * - A grid of a list page uses the first "table" area whose clazz fits the VOs (same class, a
 *   subclass, or a superclass of it), else the first "table" area; one cell per item.
 * - A card uses the first "form" area with position "head" (else the area coded "head") for the
 *   head VO and the "table" areas with position "body" for the children: a child goes to the
 *   area whose code equals its "tablecode" attribute, else to the area whose "tablecode" equals
 *   it, else to the first fitting area without a "tablecode".
 * - An area without items shows every attribute of its VOs. The VO's primary key always gets a
 *   cell (list it as an item anyway, with ts, so that saves round-trip).
 * - Items with reftable/refpk/refname are translated: display = refname of the reftable row
 *   whose refpk equals the value.
 */

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import nc.vo.pub.BusinessRuntimeException;

/** Finds page templates by template id or page code in the template files (format above). */
public class TempletResource implements ITempletResource {

	private static final String DIR = "templates";

	private static final Map<String, PageTemplet> BY_PAGECODE = new ConcurrentHashMap<>();

	private static final Gson GSON = new Gson();

	/**
	 * The template with the parameters' template id when one has it, else the one of the page
	 * code; null when neither is known.
	 */
	@Override
	public PageTemplet query(TempletQueryPara para) {
		if (para == null) {
			return null;
		}
		if (notBlank(para.getTemplateid())) {
			PageTemplet byId = findByTempletid(para.getTemplateid());
			if (byId != null) {
				return byId;
			}
		}
		return notBlank(para.getPagecode()) ? findByPagecode(para.getPagecode()) : null;
	}

	/** The template of a template id or page code; fails when there is none. */
	public static PageTemplet require(String templetid, String pagecode) {
		TempletQueryPara para = new TempletQueryPara();
		para.setTemplateid(templetid);
		para.setPagecode(pagecode);
		PageTemplet templet = new TempletResource().query(para);
		if (templet == null) {
			throw new BusinessRuntimeException("no page template for pagecode " + pagecode + " / templetid " + templetid);
		}
		return templet;
	}

	private static PageTemplet findByPagecode(String pagecode) {
		PageTemplet cached = BY_PAGECODE.get(pagecode);
		if (cached != null) {
			return cached;
		}
		if (!pagecode.matches("[A-Za-z0-9_\\-.]+")) {
			return null;
		}
		URL url = loader().getResource(DIR + "/" + pagecode + ".json");
		if (url == null) {
			return null;
		}
		PageTemplet templet = read(url, pagecode);
		BY_PAGECODE.put(pagecode, templet);
		return templet;
	}

	private static PageTemplet findByTempletid(String templetid) {
		for (PageTemplet templet : BY_PAGECODE.values()) {
			if (templetid.equals(templet.getTempletid())) {
				return templet;
			}
		}
		for (String pagecode : allPagecodes()) {
			PageTemplet templet = findByPagecode(pagecode);
			if (templet != null && templetid.equals(templet.getTempletid())) {
				return templet;
			}
		}
		return null;
	}

	private static PageTemplet read(URL url, String pagecode) {
		try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			PageTemplet templet = GSON.fromJson(reader, PageTemplet.class);
			if (templet == null) {
				throw new BusinessRuntimeException("empty page template " + url);
			}
			if (templet.getPagecode() == null) {
				templet.setPagecode(pagecode);
			}
			return templet;
		} catch (IOException | JsonParseException e) {
			throw new BusinessRuntimeException("cannot read page template " + url + ": " + e.getMessage(), e);
		}
	}

	/** Page codes of all template files on the classpath (directories and jars). */
	private static List<String> allPagecodes() {
		List<String> codes = new ArrayList<>();
		try {
			Enumeration<URL> dirs = loader().getResources(DIR);
			while (dirs.hasMoreElements()) {
				URL dir = dirs.nextElement();
				if ("file".equals(dir.getProtocol())) {
					try (Stream<Path> files = Files.list(Paths.get(dir.toURI()))) {
						files.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".json"))
								.forEach(n -> codes.add(n.substring(0, n.length() - 5)));
					}
				} else if ("jar".equals(dir.getProtocol())) {
					URLConnection conn = dir.openConnection();
					conn.setUseCaches(false);
					if (conn instanceof JarURLConnection) {
						try (JarFile jar = ((JarURLConnection) conn).getJarFile()) {
							Enumeration<JarEntry> entries = jar.entries();
							while (entries.hasMoreElements()) {
								String name = entries.nextElement().getName();
								if (name.startsWith(DIR + "/") && name.endsWith(".json") && name.indexOf('/', DIR.length() + 1) < 0) {
									codes.add(name.substring(DIR.length() + 1, name.length() - 5));
								}
							}
						}
					}
				}
			}
		} catch (IOException | java.net.URISyntaxException e) {
			throw new BusinessRuntimeException("cannot list page templates: " + e.getMessage(), e);
		}
		return codes;
	}

	private static ClassLoader loader() {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		return cl != null ? cl : TempletResource.class.getClassLoader();
	}

	private static boolean notBlank(String s) {
		return s != null && !s.trim().isEmpty();
	}
}
