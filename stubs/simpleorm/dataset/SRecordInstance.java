// Stand-in for SimpleORM 3's SRecordInstance (not served by any registry): only what this project calls.
package simpleorm.dataset;

import java.util.HashMap;
import java.util.Map;

/**
 * One row, held by the data set of the session that loaded it. Equality is identity: a row is one
 * instance per data set.
 */
public class SRecordInstance
{
	SDataSet dataSet;
	final Map<String, Object> values = new HashMap<String, Object>();

	/**
	 * A reference answers the referenced record of this record's data set, or null where it was
	 * not loaded.
	 */
	public Object get(SFieldMeta field)
	{
		Object value = values.get(field.columnName);
		if (value != null && field instanceof SFieldReference)
		{
			return dataSet.find(((SFieldReference<?>) field).referencedMeta, value);
		}
		return value;
	}

	public int getInt(SFieldMeta field)
	{
		return ((Number) get(field)).intValue();
	}

	public String getString(SFieldMeta field)
	{
		Object value = get(field);
		return value == null ? null : value.toString();
	}
}
