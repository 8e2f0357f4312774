// Stand-in for SimpleORM 3's SSelectMode (not served by any registry): only what this project calls.
package simpleorm.dataset;

/**
 * Which columns of a joined table a query selects. SNONE: none, the join only filters.
 */
public enum SSelectMode {
	SNONE
}
