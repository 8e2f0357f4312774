// Stand-in for SimpleORM 3's SDataSet (not served by any registry): only what this project calls.
package simpleorm.dataset;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The records loaded by a session, one instance per table and primary key.
 */
public class SDataSet
{
	private final Map<SRecordMeta<?>, Map<Object, SRecordInstance>> tables = new HashMap<SRecordMeta<?>, Map<Object, SRecordInstance>>();

	private Map<Object, SRecordInstance> table(SRecordMeta<?> meta)
	{
		Map<Object, SRecordInstance> records = tables.get(meta);
		if (records == null)
		{
			records = new LinkedHashMap<Object, SRecordInstance>();
			tables.put(meta, records);
		}
		return records;
	}

	<T extends SRecordInstance> T find(SRecordMeta<T> meta, Object key)
	{
		return meta.recordClass.cast(table(meta).get(key));
	}

	/**
	 * The record of this key, created empty where the data set does not hold it yet.
	 */
	<T extends SRecordInstance> T findOrCreate(SRecordMeta<T> meta, Object key)
	{
		T record = find(meta, key);
		if (record == null)
		{
			record = meta.newRecord();
			record.dataSet = this;
			table(meta).put(key, record);
		}
		return record;
	}

	/**
	 * For SSessionJdbc: the record of the result set's current row, its values refreshed from it.
	 */
	public <T extends SRecordInstance> T load(SRecordMeta<T> meta, ResultSet rs) throws SQLException
	{
		T record = findOrCreate(meta, rs.getObject(meta.getKey().columnName));
		for (String column : meta.getColumnNames())
		{
			Object value = rs.getObject(column);
			if (value instanceof Array)
			{
				// Read once while the connection is open: the driver then holds what it needs to
				// read the array again after the session is closed.
				((Array) value).getArray();
			}
			record.values.put(column, value);
		}
		return record;
	}

	public <T extends SRecordInstance> List<T> findAllRecords(SRecordMeta<T> meta)
	{
		List<T> records = new ArrayList<T>();
		for (SRecordInstance record : table(meta).values())
		{
			records.add(meta.recordClass.cast(record));
		}
		return records;
	}
}
