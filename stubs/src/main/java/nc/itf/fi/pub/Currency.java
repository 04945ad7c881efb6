// Stand-in for the finance platform's currency service (currencies, digits, rates and amount conversion).
package nc.itf.fi.pub;

import java.util.List;
import java.util.Map;

import nc.vo.pub.BusinessRuntimeException;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import stubs.server.Db;

/**
 * Reads bd_currtype, org_financeorg / org_orgs / org_group, bd_currrate (pk_currtype -> oppcurrtype) and
 * pub_sysinit. Rates convert one unit of the bill currency into the target currency; group and global amounts are
 * computed from the original amount.
 */
public final class Currency {

	/** java.math.BigDecimal's ROUND_HALF_UP code. */
	private static final int ROUND_HALF_UP = 4;

	/** The org key of global system parameters. */
	private static final String GLOBAL_ORG = "GLOBLE00000000000000";

	private Currency() {
	}

	/** The local currency of an org (a finance org, any org, or a group). */
	public static String getOrgLocalCurrPK(String pk_org) {
		if (pk_org == null) {
			return null;
		}
		String curr = first("select pk_currtype from org_financeorg where (pk_financeorg = ? or pk_org = ?) and dr = 0",
				pk_org, pk_org);
		if (curr == null) {
			curr = first("select pk_currtype from org_orgs where pk_org = ? and dr = 0", pk_org);
		}
		if (curr == null) {
			curr = getGroupCurrpk(pk_org);
		}
		return curr;
	}

	public static String getGroupCurrpk(String pk_group) {
		return pk_group == null ? null : first("select pk_currtype from org_group where pk_group = ? and dr = 0", pk_group);
	}

	/** The global currency: system parameter NC002 of the global org 'GLOBLE00000000000000'; the argument is not needed. */
	public static String getGlobalCurrPk(String pk_org) {
		return first("select paravalue from pub_sysinit where pk_org = ? and initcode = 'NC002' and dr = 0", GLOBAL_ORG);
	}

	/** {digits, rounding code} of the currency. */
	public static int[] getCurrDigitAndRoundtype(String pk_currtype) {
		Map<String, Object> row = currtype(pk_currtype);
		return new int[] { intOf(row.get("currdigit"), 2), intOf(row.get("roundtype"), ROUND_HALF_UP) };
	}

	public static int getCurrDigit(String pk_currtype) {
		return getCurrDigitAndRoundtype(pk_currtype)[0];
	}

	/** Digits of the rate from the currency to the org's local currency. */
	public static int getRateDigit(String pk_org, String pk_currtype, String orgLocalCurr) {
		String dest = orgLocalCurr != null ? orgLocalCurr : getOrgLocalCurrPK(pk_org);
		return rate(pk_currtype, dest, null, null).digit;
	}

	/** Digits of the rate from the currency to the group currency. */
	public static int getGroupRateDigit(String pk_org, String pk_group, String pk_currtype) {
		return rate(pk_currtype, getGroupCurrpk(pk_group), null, null).digit;
	}

	/** Digits of the rate from the currency to the global currency. */
	public static int getGlobalRateDigit(String pk_org, String pk_currtype) {
		return rate(pk_currtype, getGlobalCurrPk(null), null, null).digit;
	}

	/**
	 * Converts between the original and the local amount with the given rate (local = original x rate).
	 * Returns {original, auxiliary, local}: the one of original/local that is missing is computed from the other
	 * and rounded to the digits of its currency (original: the bill currency; local: the org's local currency).
	 * type names the amount that was entered; both amounts here come from the original amount.
	 */
	public static UFDouble[] computeYFB(String pk_org, int type, String pk_currtype, UFDouble ybje, UFDouble fbje,
			UFDouble bbje, UFDouble fbhl, UFDouble bbhl, UFDate date) {
		UFDouble yb = ybje;
		UFDouble bb = bbje;
		if (yb != null && bbhl != null) {
			bb = round(yb.multiply(bbhl), getOrgLocalCurrPK(pk_org));
		} else if (yb == null && bb != null && bbhl != null && bbhl.compareTo(UFDouble.ZERO_DBL) != 0) {
			yb = round(bb.div(bbhl), pk_currtype);
		}
		return new UFDouble[] { yb, fbje, bb };
	}

	/**
	 * {group amount, global amount}: original amount x group rate (rounded to the group currency's digits) and
	 * original amount x global rate (rounded to the global currency's digits). A missing amount or rate gives null.
	 */
	public static UFDouble[] computeGroupGlobalAmount(UFDouble ybje, UFDouble bbje, String pk_currtype, UFDate date,
			String pk_org, String pk_group, UFDouble globalRate, UFDouble groupRate) {
		UFDouble group = ybje == null || groupRate == null ? null
				: round(ybje.multiply(groupRate), getGroupCurrpk(pk_group));
		UFDouble global = ybje == null || globalRate == null ? null
				: round(ybje.multiply(globalRate), getGlobalCurrPk(null));
		return new UFDouble[] { group, global };
	}

	// ---- shared with the other currency stand-ins -------------------------------------------------------

	/** A rate found in bd_currrate: value, digits, valid-from date, rate type. */
	public static final class Rate {
		public final UFDouble rate;
		public final int digit;
		public final UFDate date;
		public final String pk_ratetype;

		Rate(UFDouble rate, int digit, UFDate date, String pk_ratetype) {
			this.rate = rate;
			this.digit = digit;
			this.date = date;
			this.pk_ratetype = pk_ratetype;
		}
	}

	/**
	 * The rate from one currency to another valid on the date (the latest ratedate not after it; any date when
	 * date is null), of the rate type when one is given. The same currency gives 1; when only the opposite
	 * direction is stored its inverse is used; no rate at all gives 0.
	 */
	public static Rate rate(String from, String to, String pk_ratetype, UFDate date) {
		if (from == null || to == null) {
			return new Rate(UFDouble.ZERO_DBL, 0, date, pk_ratetype);
		}
		if (from.equals(to)) {
			return new Rate(UFDouble.ONE_DBL, 0, date, pk_ratetype);
		}
		Map<String, Object> row = rateRow(from, to, pk_ratetype, date);
		if (row != null) {
			return new Rate(new UFDouble(row.get("rate").toString()), intOf(row.get("ratedigit"), 8),
					dateOf(row.get("ratedate"), date), (String) row.get("pk_ratetype"));
		}
		row = rateRow(to, from, pk_ratetype, date);
		if (row != null) {
			UFDouble back = new UFDouble(row.get("rate").toString());
			if (back.compareTo(UFDouble.ZERO_DBL) != 0) {
				int digit = intOf(row.get("ratedigit"), 8);
				UFDouble inverse = UFDouble.ONE_DBL.div(back).setScale(Math.max(digit, 6), ROUND_HALF_UP);
				return new Rate(inverse, Math.max(digit, 6), dateOf(row.get("ratedate"), date),
						(String) row.get("pk_ratetype"));
			}
		}
		return new Rate(UFDouble.ZERO_DBL, 0, date, pk_ratetype);
	}

	private static Map<String, Object> rateRow(String from, String to, String pk_ratetype, UFDate date) {
		StringBuilder sql = new StringBuilder(
				"select rate, ratedigit, ratedate, pk_ratetype from bd_currrate where pk_currtype = ? and oppcurrtype = ? and dr = 0");
		java.util.List<Object> params = new java.util.ArrayList<>();
		params.add(from);
		params.add(to);
		if (pk_ratetype != null && !pk_ratetype.isEmpty()) {
			sql.append(" and (pk_ratetype = ? or pk_ratetype is null)"); // rows without a type serve every type
			params.add(pk_ratetype);
		}
		if (date != null) {
			sql.append(" and left(ratedate, 10) <= ?");
			params.add(date.toString());
		}
		sql.append(" order by ratedate desc");
		List<Map<String, Object>> rows = Db.query(sql.toString(), params.toArray());
		return rows.isEmpty() ? null : rows.get(0);
	}

	static Map<String, Object> currtype(String pk_currtype) {
		List<Map<String, Object>> rows = pk_currtype == null ? java.util.Collections.emptyList()
				: Db.query("select currdigit, roundtype from bd_currtype where pk_currtype = ? and dr = 0", pk_currtype);
		if (rows.isEmpty()) {
			throw new BusinessRuntimeException("unknown currency: " + pk_currtype);
		}
		return rows.get(0);
	}

	private static UFDouble round(UFDouble value, String pk_currtype) {
		if (pk_currtype == null) {
			return value;
		}
		int[] d = getCurrDigitAndRoundtype(pk_currtype);
		return value.setScale(d[0], d[1]);
	}

	private static String first(String sql, Object... params) {
		List<Map<String, Object>> rows = Db.query(sql, params);
		if (rows.isEmpty()) {
			return null;
		}
		Object v = rows.get(0).values().iterator().next();
		return v == null ? null : v.toString();
	}

	private static int intOf(Object v, int dflt) {
		return v instanceof Number ? ((Number) v).intValue() : dflt;
	}

	private static UFDate dateOf(Object v, UFDate dflt) {
		return v == null ? dflt : new UFDate(v.toString().length() > 10 ? v.toString().substring(0, 10) : v.toString());
	}
}
