// Stand-in for SimpleORM 3's SQuery (not served by any registry): only what this project calls.
package simpleorm.dataset;

import java.util.ArrayList;
import java.util.List;

/**
 * One SELECT of the base table's columns (alias t0) with inner joins, raw predicates, IN
 * parameters and ORDER BY. Joined tables contribute no columns: SNONE is the only select mode.
 */
public class SQuery<T extends SRecordInstance>
{
	private static final String BASE_ALIAS = "t0";

	final SRecordMeta<T> meta;
	private final List<Object> parameters = new ArrayList<Object>();
	private final StringBuilder joins = new StringBuilder();
	private final List<String> predicates = new ArrayList<String>();
	private final List<String> orderBy = new ArrayList<String>();

	/**
	 * The table that the next innerJoin goes on from: the last one joined.
	 */
	private SRecordMeta<?> current;
	private String currentAlias = BASE_ALIAS;
	private int joinCount;

	public SQuery(SRecordMeta<T> meta)
	{
		this.meta = meta;
		this.current = meta;
	}

	public SQuery<T> rawPredicate(String predicate)
	{
		predicates.add("(" + predicate + ")");
		return this;
	}

	public SQuery<T> ascending(SFieldMeta field)
	{
		orderBy.add(BASE_ALIAS + "." + field.columnName);
		return this;
	}

	public SQuery<T> in(SFieldMeta field, Object[] values)
	{
		if (values.length == 0)
		{
			// An empty list matches no row.
			predicates.add("FALSE");
			return this;
		}
		StringBuilder sb = new StringBuilder(BASE_ALIAS + "." + field.columnName + " IN (");
		for (int i = 0; i < values.length; i++)
		{
			sb.append(i == 0 ? "?" : ", ?");
			parameters.add(values[i]);
		}
		predicates.add(sb.append(')').toString());
		return this;
	}

	/**
	 * Joins the other end of the reference: its owner where the current table is the referenced
	 * one, else the referenced table.
	 */
	public SQuery<T> innerJoin(SFieldReference<?> reference)
	{
		String alias = "j" + (++joinCount);
		SRecordMeta<?> joined;
		String on;
		if (current == reference.referencedMeta)
		{
			joined = reference.recordMeta;
			on = alias + "." + reference.columnName + " = " + currentAlias + "." + current.getKey().columnName;
		} else
		{
			joined = reference.referencedMeta;
			on = alias + "." + joined.getKey().columnName + " = " + currentAlias + "." + reference.columnName;
		}
		return rawInnerJoin(alias, joined, on);
	}

	public SQuery<T> rawInnerJoin(String alias, SRecordMeta<?> joined, String onPredicate)
	{
		joins.append(" INNER JOIN ").append(joined.tableName).append(' ').append(alias).append(" ON (").append(onPredicate).append(')');
		current = joined;
		currentAlias = alias;
		return this;
	}

	public SQuery<T> select(SSelectMode mode)
	{
		return this;
	}

	/**
	 * For SSessionJdbc: the statement, with a ? per IN value.
	 */
	public String toSql()
	{
		StringBuilder sql = new StringBuilder("SELECT ");
		List<String> columns = meta.getColumnNames();
		for (int i = 0; i < columns.size(); i++)
		{
			sql.append(i == 0 ? "" : ", ").append(BASE_ALIAS).append('.').append(columns.get(i));
		}
		sql.append(" FROM ").append(meta.tableName).append(' ').append(BASE_ALIAS).append(joins);
		if (!predicates.isEmpty())
		{
			sql.append(" WHERE ").append(String.join(" AND ", predicates));
		}
		if (!orderBy.isEmpty())
		{
			sql.append(" ORDER BY ").append(String.join(", ", orderBy));
		}
		return sql.toString();
	}

	/**
	 * For SSessionJdbc: the IN values, in the order of their ?.
	 */
	public List<Object> getParameters()
	{
		return parameters;
	}

	public SRecordMeta<T> getMeta()
	{
		return meta;
	}
}
