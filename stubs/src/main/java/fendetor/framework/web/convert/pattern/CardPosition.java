// Stand-in for the web platform's card area position.
package fendetor.framework.web.convert.pattern;

/** Where a card area sits: the head form or a body grid. */
public enum CardPosition {
	Head, Body
}
