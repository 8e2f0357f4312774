// Stand-in for SimpleORM 3's SFieldReference (not served by any registry): only what this project calls.
package simpleorm.dataset;

/**
 * A foreign key column whose value is the primary key of a record of the referenced table.
 */
public class SFieldReference<R extends SRecordInstance> extends SFieldMeta
{
	final SRecordMeta<R> referencedMeta;

	public SFieldReference(SRecordMeta<?> recordMeta, String columnName, SRecordMeta<R> referencedMeta)
	{
		super(recordMeta, columnName);
		this.referencedMeta = referencedMeta;
	}
}
