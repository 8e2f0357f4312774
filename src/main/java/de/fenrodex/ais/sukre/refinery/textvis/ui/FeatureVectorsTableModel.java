/*
 * Swing table model with one feature vector per row: the id in column 0, then one column per entry
 * of its features array, with headers numbered from 1. The feature column count comes from the
 * first row, so all rows are expected to have that many features. With no rows, the columns fall
 * back to the ID and FEATURES field names.
 */
package de.fenrodex.ais.sukre.refinery.textvis.ui;

import de.fenrodex.ais.sukre.database.model.FeatureVectorModel;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import simpleorm.dataset.SFieldMeta;

public class FeatureVectorsTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -9012612859366202811L;

	private List<FeatureVectorModel> featureVectors;

	/**
	 * Fallback columns when there are no rows; once rows exist only the ID entry is read.
	 */
	private static final SFieldMeta[] COLUMN_MAP = {
			FeatureVectorModel.ID,
			FeatureVectorModel.FEATURES
	};

	@Override
	public int getColumnCount() {
		if (featureVectors != null && !featureVectors.isEmpty() && featureVectors.get(0) != null) {
			return 1 + featureVectors.get(0).getFeatures().length;
		}
		return COLUMN_MAP.length;
	}

	@Override
	public int getRowCount() {
		return featureVectors == null ? 0 : featureVectors.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex != 0 && featureVectors != null && featureVectors.get(0) != null) {
			return featureVectors.get(rowIndex).getFeatures()[columnIndex - 1];
		}

		return featureVectors.get(rowIndex).get(COLUMN_MAP[columnIndex]).toString();
	}

	/**
	 * Fires no table event, so the table has to be given the model again for the change to show.
	 */
	public void setFeatureVectors(List<FeatureVectorModel> featureVectors) {
		this.featureVectors = featureVectors;
	}

	@Override
	public String getColumnName(int column) {
		if (column != 0 && featureVectors != null && !featureVectors.isEmpty() && featureVectors.get(0) != null) {
			return Integer.toString(column);
		}
		return COLUMN_MAP[column].getFieldName();
	}

	public FeatureVectorModel getFeatureVectorAt(int rowIndex) {
		return featureVectors.get(rowIndex);
	}

}
