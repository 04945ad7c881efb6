// Stand-in for the web platform's reference (lookup) meta handed to reference SQL builders.
package fendetor.framework.web.ui.meta;

/** Describes the reference being queried; the builders only pass it along. */
public class RefMeta {
}
