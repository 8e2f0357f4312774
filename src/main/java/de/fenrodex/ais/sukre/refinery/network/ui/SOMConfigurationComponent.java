/*
 * Swing form that edits the SOM configuration of a SOMCalculationModel through text and combo-box
 * widgets in calculation, topology and training panels. setSOMConfiguration copies string
 * properties into the widgets, turning enum names back into constants. updateSOMConfiguration
 * writes the widget values back under the same keys. Attaching a model pulls its configuration
 * into the form once. The inner listener pushes the form into the model's configuration just
 * before each calculation starts.
 */
package de.fenrodex.ais.sukre.refinery.network.ui;

import de.fenrodex.ais.sukre.refinery.network.model.AbstractCalculationModelListener;
import de.fenrodex.ais.sukre.refinery.network.model.SOMCalculationModel;
import de.fenrodex.ais.sukre.refinery.network.ui.widgets.SOMComboBoxWidget;
import de.fenrodex.ais.sukre.refinery.network.ui.widgets.SOMTextWidget;
import de.fenrodex.ais.sukre.somserver.matlab.calculation.SOMConfiguration;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SOMConfigurationComponent extends JComponent
{
	private static final long serialVersionUID = -3390739778394238784L;

	/**
	 * Registered on the current model by setCalculationModel; it writes the form into the same
	 * configuration object the task will send.
	 */
	private AbstractCalculationModelListener listener = new AbstractCalculationModelListener()
	{
		@Override
		public void beforeCalculationStart(SOMCalculationModel model,
				SOMConfiguration configuration)
		{
			updateSOMConfiguration(configuration);
		}

	};

	private SOMCalculationModel calculationModel;

	private JPanel calculationPanel;
	private SOMTextWidget calculationId;
	private SOMComboBoxWidget normalizationMethod;

	private JPanel topologyPanel;
	private SOMComboBoxWidget topologyLattice;
	private SOMComboBoxWidget topologyShape;
	private SOMTextWidget topologyMapunits;

	private JPanel trainingPanel;
	private SOMComboBoxWidget trainingAlgorithm;
	private SOMComboBoxWidget trainingNeighborFunction;

	public SOMConfigurationComponent()
	{
		// A single column holds the one outer pane, which stretches to fill this component.
		setLayout(new GridLayout(0, 1));
		JPanel majorPane = new JPanel();
		majorPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Self Organizing Map Properties"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		// flowy stacks the three group panels vertically.
		majorPane.setLayout(new MigLayout("flowy, fill, gap 5 5"));

		calculationPanel = new JPanel();
		calculationPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Calculation Parameters"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		// The first column is at least 110 pixels wide; the same constraint on all three panels
		// keeps their first columns aligned.
		calculationPanel.setLayout(new MigLayout("fill", "[110::][]"));

		topologyPanel = new JPanel();
		topologyPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Topology Parameters"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		topologyPanel.setLayout(new MigLayout("fill", "[110::][]"));

		trainingPanel = new JPanel();
		trainingPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Training Parameters"), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		trainingPanel.setLayout(new MigLayout("fill", "[110::][]"));

		createUIElements();
		// Each panel's minimum height and width is the smaller of its own minimum and 30% of the
		// pane.
		majorPane.add(calculationPanel, "grow, h min(min,30%):pref:, w min(min,30%)::");
		majorPane.add(topologyPanel, "grow, h min(min,30%):pref:, w min(min,30%)::");
		majorPane.add(trainingPanel, "grow, h min(min,30%):pref:, w min(min,30%)::");

		add(majorPane);
	}

	private void createUIElements()
	{

		// The last argument numbers the widgets within their panel from zero; each combo box lists
		// every constant of its configuration enum.
		calculationId = new SOMTextWidget(calculationPanel, new JTextField(), "Calculation ID", 0);
		normalizationMethod = new SOMComboBoxWidget(calculationPanel,
				new JComboBox<SOMConfiguration.Normalization>(SOMConfiguration.Normalization.values()), "Normalization", 1);

		topologyLattice = new SOMComboBoxWidget(topologyPanel, new JComboBox<SOMConfiguration.Lattice>(SOMConfiguration.Lattice.values()), "Lattice", 0);
		topologyMapunits = new SOMTextWidget(topologyPanel, new JTextField(), "Map Dimensions", 1);
		topologyShape = new SOMComboBoxWidget(topologyPanel, new JComboBox<SOMConfiguration.Shape>(SOMConfiguration.Shape.values()), "Shape", 2);

		trainingAlgorithm = new SOMComboBoxWidget(trainingPanel, new JComboBox<SOMConfiguration.Algorithm>(SOMConfiguration.Algorithm.values()), "Algorithm", 0);
		trainingNeighborFunction = new SOMComboBoxWidget(trainingPanel, new JComboBox<SOMConfiguration.NeighborhoodFunction>(SOMConfiguration.NeighborhoodFunction.values()), "Neighbor function", 1);

	}

	public void setSOMConfiguration(SOMConfiguration config)
	{
		// calc_id and msize are passed on as plain strings; the other keys hold enum constant
		// names.
		Object value = config.getProperty("calc_id");
		calculationId.setValue(value, true);
		value = config.getProperty("normalization");
		// A missing key leaves null for the widget. A present name must match a constant exactly,
		// or valueOf throws IllegalArgumentException, which loadSOMProperties catches with earlier
		// widgets already changed.
		if (value != null)
		{
			value = SOMConfiguration.Normalization.valueOf((String) value);
		}
		normalizationMethod.setValue(value);

		value = config.getProperty("lattice");
		if (value != null)
		{
			value = SOMConfiguration.Lattice.valueOf((String) value);
		}
		topologyLattice.setValue(value);
		value = config.getProperty("msize");
		topologyMapunits.setValue(value);
		value = config.getProperty("shape");
		if (value != null)
		{
			value = SOMConfiguration.Shape.valueOf((String) value);
		}

		topologyShape.setValue(value);
		value = config.getProperty("algorithm");
		if (value != null)
		{
			value = SOMConfiguration.Algorithm.valueOf((String) value);
		}
		trainingAlgorithm.setValue(value);
		value = config.getProperty("neigh");
		if (value != null)
		{
			value = SOMConfiguration.NeighborhoodFunction.valueOf((String) value);
		}
		trainingNeighborFunction.setValue(value);

	}

	/**
	 * A null widget value removes the key, so a cleared field leaves no stale entry. Enum fields
	 * round-trip only while toString() yields the name that valueOf expects.
	 */
	private void propertySetter(SOMConfiguration config, String key, Object value)
	{
		if (value != null)
		{
			config.setProperty(key, value.toString());
		} else
		{
			config.remove(key);
		}
	}

	/**
	 * Changes the given configuration in place, under the keys setSOMConfiguration reads.
	 */
	protected void updateSOMConfiguration(SOMConfiguration template)
	{
		propertySetter(template, "calc_id", calculationId.getValue());
		propertySetter(template, "normalization", normalizationMethod.getValue());
		propertySetter(template, "lattice", topologyLattice.getValue());
		propertySetter(template, "msize", topologyMapunits.getValue());
		propertySetter(template, "shape", topologyShape.getValue());
		propertySetter(template, "algorithm", trainingAlgorithm.getValue());
		propertySetter(template, "neigh", trainingNeighborFunction.getValue());
	}

	public SOMConfiguration getSOMConfiguration()
	{
		// Requires a model. Writes the form into the model's own configuration and returns that
		// same object.
		updateSOMConfiguration(calculationModel.getSomConfig());
		return calculationModel.getSomConfig();
	}

	public SOMCalculationModel getCalculationModel()
	{
		return calculationModel;
	}

	public void setCalculationModel(SOMCalculationModel calculationModel)
	{
		// The listener moves from the old model to the new one, so only one model receives form
		// updates; passing null just detaches it.
		if (this.calculationModel != null)
		{
			this.calculationModel.removeCalculationModelListener(listener);
		}
		this.calculationModel = calculationModel;
		if (this.calculationModel != null)
		{
			this.calculationModel.addCalculationModelListener(listener);
			// first sync from model
			setSOMConfiguration(calculationModel.getSomConfig());
		}
	}
}
