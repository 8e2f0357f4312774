// Stand-in for SimpleORM 3's SFieldMeta (not served by any registry): only what this project calls.
package simpleorm.dataset;

/**
 * One column of a table; it adds itself to the table's fields.
 */
public class SFieldMeta
{
	final SRecordMeta<?> recordMeta;
	final String columnName;

	public SFieldMeta(SRecordMeta<?> recordMeta, String columnName)
	{
		this.recordMeta = recordMeta;
		this.columnName = columnName;
		recordMeta.fields.add(this);
	}

	public String getFieldName()
	{
		return columnName;
	}
}
