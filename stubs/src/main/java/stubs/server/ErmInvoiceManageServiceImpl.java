// Stand-in for the application server's fendetor.pubitf.erm.expenseaccount.erminvoice.IErmInvoiceManageService service.
package stubs.server;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import fendetor.pubitf.erm.expenseaccount.erminvoice.IErmInvoiceManageService;
import fendetor.pubitf.erm.expenseaccount.erminvoice.dto.PiaoedaDto;
import nc.vo.erm.erminvoice.AggErmInvoice;
import nc.vo.erm.erminvoice.ErmInvoice;
import nc.vo.erm.erminvoice.ErmInvoiceBody;
import nc.vo.pub.BusinessException;

/**
 * Invoice recognition: reads the invoice fields from the uploaded file's own text. A file holds one or more
 * invoices, separated by a line "---", each as "key: value" (or "key=value") lines, or a JSON object / array of
 * objects with the same keys. Keys: fplxbm (type), fpdm (code), fphm (number), kprq (date), jym (check code),
 * xsfmc / xsfnsrsbh (seller and its tax number), gmfmc / gmfnsrsbh (buyer and its tax number), hjje (amount
 * without tax), hjse (tax), jshj (total), and any number of "item: name|quantity|price|amount|tax rate|tax"
 * lines. Recognised invoices are returned unsaved (the caller gives them their keys).
 */
public class ErmInvoiceManageServiceImpl implements IErmInvoiceManageService {

	private static final Map<String, String> ALIASES = new HashMap<>();

	static {
		alias("fplxbm", "fplxbm", "fplx", "invoicetype", "type");
		alias("fpdm", "fpdm", "invoicecode", "code");
		alias("fphm", "fphm", "invoicenumber", "invoiceno", "number", "no");
		alias("kprq", "kprq", "date", "invoicedate", "issuedate");
		alias("jym", "jym", "checkcode");
		alias("xsfmc", "xsfmc", "seller", "sellername");
		alias("xsfnsrsbh", "xsfnsrsbh", "sellertaxno", "sellertaxpayercode");
		alias("gmfmc", "gmfmc", "buyer", "buyername");
		alias("gmfnsrsbh", "gmfnsrsbh", "buyertaxno", "buyertaxpayercode");
		alias("hjje", "hjje", "amount", "amountwithouttax", "net");
		alias("hjse", "hjse", "tax", "taxamount");
		alias("jshj", "jshj", "total", "totalamount");
		alias("item", "item", "xmmc", "line", "items");
	}

	private static void alias(String field, String... names) {
		for (String n : names) {
			ALIASES.put(n, field);
		}
	}

	@Override
	public JSONObject uploadOrRecogniseErmInvoice(Map<String, Object> param) throws BusinessException {
		Object files = param == null ? null : param.get("invoiceFileArray");
		if (!(files instanceof Collection) || ((Collection<?>) files).isEmpty()) {
			throw new BusinessException("No invoice file was uploaded.");
		}
		String taxpayer = ErmBills.str(param.get("taxpayercode"));
		List<PiaoedaDto> invoices = new ArrayList<>();
		for (Object f : (Collection<?>) files) {
			Map<?, ?> file = (Map<?, ?>) f;
			String name = ErmBills.str(file.get("fileName"));
			String text;
			try {
				text = new String(Base64.getMimeDecoder().decode(ErmBills.str(file.get("fileBase64Str"))), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				throw new BusinessException("File " + name + " is not Base64 encoded.");
			}
			List<Map<String, Object>> found = recognise(text);
			if (found.isEmpty()) {
				throw new BusinessException("No invoice could be recognised in file " + name + ".");
			}
			for (Map<String, Object> fields : found) {
				invoices.add(toDto(fields, name, param, taxpayer));
			}
		}
		JSONObject result = new JSONObject();
		result.put("ermInvoiceArray", invoices);
		return result;
	}

	/** The invoices of a file: each a field map (canonical keys; "item" a list of line strings); invoices without number or code are dropped. */
	private static List<Map<String, Object>> recognise(String text) {
		List<Map<String, Object>> result = new ArrayList<>();
		String trimmed = text.trim();
		if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
			Object parsed;
			try {
				parsed = new Gson().fromJson(trimmed, Object.class);
			} catch (RuntimeException e) {
				parsed = null;
			}
			List<Object> objects = new ArrayList<>();
			if (parsed instanceof Map) {
				objects.add(parsed);
			} else if (parsed instanceof List) {
				objects.addAll((List<?>) parsed);
			}
			for (Object o : objects) {
				if (o instanceof Map) {
					Map<String, Object> fields = new LinkedHashMap<>();
					for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
						put(fields, String.valueOf(e.getKey()), e.getValue());
					}
					keep(result, fields);
				}
			}
			return result;
		}
		Map<String, Object> fields = new LinkedHashMap<>();
		for (String line : trimmed.split("\\r?\\n")) {
			String l = line.trim();
			if (l.startsWith("---")) {
				keep(result, fields);
				fields = new LinkedHashMap<>();
				continue;
			}
			int colon = l.indexOf(':');
			int eq = l.indexOf('=');
			int at = colon < 0 ? eq : (eq < 0 ? colon : Math.min(colon, eq));
			if (at <= 0) {
				continue;
			}
			put(fields, l.substring(0, at), l.substring(at + 1).trim());
		}
		keep(result, fields);
		return result;
	}

	private static void keep(List<Map<String, Object>> result, Map<String, Object> fields) {
		if (!ErmBills.blank(ErmBills.str(fields.get("fphm"))) || !ErmBills.blank(ErmBills.str(fields.get("fpdm")))) {
			result.add(fields);
		}
	}

	@SuppressWarnings("unchecked")
	private static void put(Map<String, Object> fields, String key, Object value) {
		String k = key.trim().toLowerCase(Locale.ROOT).replace(" ", "").replace("_", "").replace("-", "");
		String field = ALIASES.get(k);
		if (field == null || value == null) {
			return;
		}
		if ("item".equals(field)) {
			List<Object> items = (List<Object>) fields.computeIfAbsent("item", x -> new ArrayList<>());
			if (value instanceof Collection) {
				items.addAll((Collection<?>) value);
			} else {
				items.add(value);
			}
		} else {
			Object v = value instanceof Double && ((Double) value) == Math.rint((Double) value) && !field.startsWith("hj") && !field.equals("jshj")
					? String.valueOf(((Double) value).longValue()) : value;
			fields.put(field, ErmBills.str(v));
		}
	}

	private static PiaoedaDto toDto(Map<String, Object> fields, String fileName, Map<String, Object> param, String taxpayer) throws BusinessException {
		ErmInvoice head = new ErmInvoice();
		for (String f : new String[] { "fplxbm", "fpdm", "fphm", "kprq", "jym", "xsfmc", "xsfnsrsbh", "gmfmc", "gmfnsrsbh" }) {
			head.setAttributeValue(f, fields.get(f));
		}
		BigDecimal hjje = amount(fields.get("hjje"));
		BigDecimal hjse = amount(fields.get("hjse"));
		BigDecimal jshj = amount(fields.get("jshj"));
		if (jshj == null && hjje != null) {
			jshj = hjje.add(hjse == null ? BigDecimal.ZERO : hjse);
		}
		if (hjje == null && jshj != null) {
			hjje = jshj.subtract(hjse == null ? BigDecimal.ZERO : hjse);
		}
		head.setAttributeValue("hjje", hjje);
		head.setAttributeValue("hjse", hjse);
		head.setAttributeValue("jshj", jshj);
		head.setAttributeValue("pk_org", param.get("pk_org"));
		head.setAttributeValue("pk_psndoc", param.get("pk_psndoc"));
		head.setAttributeValue("pk_group", ErmBills.groupId());
		head.setAttributeValue("filename", fileName);
		head.setAttributeValue("creator", ErmBills.userId());
		head.setAttributeValue("creationtime", Db.now());
		head.setStatus(2);
		List<ErmInvoiceBody> lines = new ArrayList<>();
		Object items = fields.get("item");
		if (items instanceof List) {
			int rowno = 1;
			for (Object item : (List<?>) items) {
				String[] parts = String.valueOf(item).split("[|,;]");
				ErmInvoiceBody line = new ErmInvoiceBody();
				line.setAttributeValue("rowno", rowno++);
				line.setAttributeValue("xmmc", parts[0].trim());
				String[] cols = { "sl", "dj", "je", "slv", "se" };
				for (int i = 0; i < cols.length && i + 1 < parts.length; i++) {
					line.setAttributeValue(cols[i], amount(parts[i + 1]));
				}
				line.setStatus(2);
				lines.add(line);
			}
		}
		AggErmInvoice agg = new AggErmInvoice();
		agg.setParentVO(head);
		agg.setChildrenVO(lines.toArray(new ErmInvoiceBody[0]));
		Map<String, Object> fpJSON = new LinkedHashMap<>(fields);
		fpJSON.put("fileName", fileName);
		String buyerNo = ErmBills.str(fields.get("gmfnsrsbh"));
		fpJSON.put("buyerMatches", buyerNo == null || taxpayer == null || buyerNo.equals(taxpayer));
		return new PiaoedaDto(agg, fpJSON);
	}

	private static BigDecimal amount(Object v) throws BusinessException {
		String s = ErmBills.str(v);
		if (ErmBills.blank(s)) {
			return null;
		}
		try {
			return new BigDecimal(s.trim().replace(",", ""));
		} catch (NumberFormatException e) {
			throw new BusinessException("\"" + s + "\" is not an amount.");
		}
	}
}
