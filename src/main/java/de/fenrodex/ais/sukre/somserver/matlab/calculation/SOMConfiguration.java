package de.fenrodex.ais.sukre.somserver.matlab.calculation;

import java.util.Properties;

/**
 * Key-value parameters of one SOM calculation, sent line by line to the SOM server. The keys
 * normalization, lattice, msize, shape, algorithm and neigh take the SOM Toolbox's som_make
 * values; each enum constant's name is the value written.
 */
public class SOMConfiguration extends Properties
{
	private static final long serialVersionUID = 1L;

	private static final String CALCULATION_ID_KEY = "calc_id";
	private static final String FEATURE_VECTOR_IDS_KEY = "featurevector_ids";

	public enum Normalization {
		var, range, log, logistic, histD, histC
	}

	public enum Lattice {
		hexa, rect
	}

	public enum Shape {
		sheet, cyl, toroid
	}

	public enum Algorithm {
		seq, batch
	}

	public enum NeighborhoodFunction {
		gaussian, cutgauss, ep, bubble
	}

	/**
	 * Space-separated feature vector ids, e.g. "1 2 3".
	 */
	public void setFeatureVectorIds(String ids)
	{
		setProperty(FEATURE_VECTOR_IDS_KEY, ids);
	}

	public String getFeatureVectorIds()
	{
		return getProperty(FEATURE_VECTOR_IDS_KEY);
	}

	/**
	 * @return the calculation id, or -1 where calc_id is missing or not a whole number
	 */
	public int getCalculationID()
	{
		try
		{
			return Integer.parseInt(getProperty(CALCULATION_ID_KEY, "").trim());
		} catch (NumberFormatException e)
		{
			return -1;
		}
	}

	public void setCalculationID(int calculationID)
	{
		setProperty(CALCULATION_ID_KEY, Integer.toString(calculationID));
	}
}
