/*
 * Opens a window in which a configuration panel, a panel that saves and loads configurations, and
 * an execution panel all work on one SOMCalculationModel, so what is configured is what the
 * execution panel runs.
 */
package de.fenrodex.ais.sukre.refinery.network.ui;

import de.fenrodex.ais.sukre.refinery.network.model.SOMCalculationModel;
import de.fenrodex.ais.sukre.refinery.network.ui.tools.SOMConfigurationHistory;

import javax.swing.JFrame;

import net.miginfocom.swing.MigLayout;

/**
 * Demonstration program for the SOM calculation components, all on one SOMCalculationModel. The
 * arguments, when given, are the feature vector ids.
 */
public class SOMComponentsTester {

	public static void main(String[] args) {
		SOMCalculationModel model = new SOMCalculationModel();
		// Joins the arguments into the space-separated id form, e.g. the arguments 1 2 3 give "1 2
		// 3"; with no arguments the model keeps its own ids.
		if (args.length > 0) {
			model.setFeatureVectorIds(String.join(" ", args));
		}

		SOMConfigurationComponent configComponent = new SOMConfigurationComponent();
		configComponent.setCalculationModel(model);
		SOMExecutionComponent executionComponent = new SOMExecutionComponent();
		executionComponent.setCalculationModel(model);

		JFrame f = new JFrame("SOM Calculation");
		f.setLayout(new MigLayout("fill, flowy"));
		f.add(configComponent, "grow");
		// The management panel is handed the configuration panel itself, whose configuration it
		// saves and replaces.
		f.add(new SOMConfigurationManagementComponent(configComponent), "growx");
		f.add(executionComponent, "grow");
		SOMConfigurationHistory.getInstance().connectToApplication(f);
		// With DISPOSE_ON_CLOSE the JVM can exit once this last window is closed and no other
		// non-daemon thread runs.
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}
}
