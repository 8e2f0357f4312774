// Stand-in for SimpleORM 3's SQueryResult (not served by any registry): only what this project calls.
package simpleorm.dataset;

import java.util.ArrayList;

/**
 * The records of one query, in the query's order.
 */
public class SQueryResult<T> extends ArrayList<T>
{
	private static final long serialVersionUID = 1L;
}
