/*
 * Maps the featurevector table for the record layer: the static metadata names its columns, and
 * each instance wraps one loaded row, turning the stored array column into a double array and the
 * link column into the LinkModel row held by the same data set.
 */
package de.fenrodex.ais.sukre.database.model;

import java.sql.Array;
import java.sql.SQLException;

import simpleorm.dataset.SFieldMeta;
import simpleorm.dataset.SFieldReference;
import simpleorm.dataset.SRecordInstance;
import simpleorm.dataset.SRecordMeta;

/**
 * A row of featurevector: the feature values of one link.
 */
public class FeatureVectorModel extends SRecordInstance
{
	/**
	 * Declared before the fields because each field's constructor adds itself to this table's
	 * field list, and ID, declared first, becomes the primary key.
	 */
	public static final SRecordMeta<FeatureVectorModel> META = new SRecordMeta<FeatureVectorModel>(FeatureVectorModel.class, "featurevector");

	public static final SFieldMeta ID = new SFieldMeta(META, "featurevector_id");

	public static final SFieldReference<LinkModel> LINK = new SFieldReference<LinkModel>(META, "link", LinkModel.META);

	/**
	 * A float8[] column; its value is the driver's java.sql.Array.
	 */
	public static final SFieldMeta FEATURES = new SFieldMeta(META, "features");

	public double[] getFeatures()
	{
		try
		{
			return (double[]) ((Array) get(FEATURES)).getArray();
		} catch (SQLException e)
		{
			// SQLException is checked, so it is rethrown unchecked and callers need no throws
			// clause.
			throw new IllegalStateException(e);
		}
	}

	public LinkModel getLink()
	{
		// Answers null where the referenced link row was not loaded into this record's data set,
		// since get looks the key up only there.
		return (LinkModel) get(LINK);
	}
}
