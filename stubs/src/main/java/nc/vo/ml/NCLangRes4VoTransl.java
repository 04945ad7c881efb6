// Stand-in for the platform's language resources: no resource texts are available here.
package nc.vo.ml;

public final class NCLangRes4VoTransl {

	private static final LangRes RES = new LangRes();

	private NCLangRes4VoTransl() {
	}

	public static LangRes getNCLangRes() {
		return RES;
	}

	/** The resource lookup. */
	public static final class LangRes {

		private LangRes() {
		}

		/** Returns the resource id itself (no text is decoded or invented). */
		public String getStrByID(String module, String id) {
			return id;
		}

		/** No resource text exists, so the given default is returned (the id when there is no default). */
		public String getString(String module, String defaultValue, String resid) {
			return defaultValue != null ? defaultValue : resid;
		}
	}
}
