// Stand-in for SimpleORM 3's SRecordMeta (not served by any registry): only what this project calls.
package simpleorm.dataset;

import java.util.ArrayList;
import java.util.List;

/**
 * One table: its record class and its fields. The first field declared is the primary key.
 */
public class SRecordMeta<T extends SRecordInstance>
{
	final Class<T> recordClass;
	final String tableName;
	final List<SFieldMeta> fields = new ArrayList<SFieldMeta>();
	private List<String> columnNames;

	public SRecordMeta(Class<T> recordClass, String tableName)
	{
		this.recordClass = recordClass;
		this.tableName = tableName;
	}

	SFieldMeta getKey()
	{
		return fields.get(0);
	}

	/**
	 * The table's column names, each once: a reference shares its column with a plain field.
	 * Collected at the first call, when the record class has declared all its fields.
	 */
	List<String> getColumnNames()
	{
		if (columnNames == null)
		{
			columnNames = new ArrayList<String>();
			for (SFieldMeta field : fields)
			{
				if (!columnNames.contains(field.columnName))
				{
					columnNames.add(field.columnName);
				}
			}
		}
		return columnNames;
	}

	T newRecord()
	{
		try
		{
			return recordClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
