/*
 * Checks the configuration panel against its model, and the save and load panel against a
 * temporary file. The panel must show what the model holds and report the same properties back,
 * and a ticked auto box must drop its key. Saving, clearing and loading must round-trip the six
 * som_make keys, and each bad file name must leave its own message in the status label.
 */
package de.fenrodex.ais.sukre.refinery.network.ui;

import static de.fenrodex.ais.sukre.refinery.TestDatabase.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.fenrodex.ais.sukre.refinery.network.model.SOMCalculationModel;
import de.fenrodex.ais.sukre.somserver.matlab.calculation.SOMConfiguration;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SOMConfigurationComponentTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Built fresh at each call, so a test that changes one copy cannot change the expected value;
	 * each value is a constant name from SOMConfiguration's enums, and msize holds two numbers.
	 */
	private static SOMConfiguration values() {
		SOMConfiguration values = new SOMConfiguration();
		values.setProperty("normalization", "histD");
		values.setProperty("lattice", "rect");
		values.setProperty("msize", "12 9");
		values.setProperty("shape", "cyl");
		values.setProperty("algorithm", "batch");
		values.setProperty("neigh", "ep");
		return values;
	}

	@Test
	public void showsTheModelsConfigurationAndWritesItBack() {
		SOMCalculationModel model = new SOMCalculationModel();
		// Filled before the panel is attached, so setCalculationModel must read the model's
		// values.
		model.getSomConfig().putAll(values());
		SOMConfigurationComponent component = new SOMConfigurationComponent();
		component.setCalculationModel(model);
		assertEquals(values(), component.getSOMConfiguration());

		// "auto" on the algorithm removes its key
		find(component, JCheckBox.class).get(5).doClick();
		// Index 5 depends on the order in which find returns the check boxes: depth first, as they
		// were added.
		assertFalse(component.getSOMConfiguration().containsKey("algorithm"));
	}

	@Test
	public void storesAndLoadsConfigurations() throws Exception {
		SOMConfigurationComponent component = new SOMConfigurationComponent();
		component.setCalculationModel(new SOMCalculationModel());
		component.setSOMConfiguration(values());
		SOMConfigurationManagementComponent management = new SOMConfigurationManagementComponent(component);
		// The first label inside the management panel is taken as its status line.
		JLabel status = find(management, JLabel.class).get(0);
		String path = new File(folder.getRoot(), "som.properties").getPath();

		management.saveSOMProperties(path);
		assertEquals("Configuration saved successfully.", status.getText());
		// Cleared before loading, so the final assert proves the values came from the file.
		component.setSOMConfiguration(new SOMConfiguration());
		management.loadSOMProperties(path);
		assertEquals("Configuration successfully loaded.", status.getText());
		assertEquals(values(), component.getSOMConfiguration());

		// The save and load messages differ in word order, so each is matched exactly.
		management.saveSOMProperties("");
		assertEquals("Filename is empty or null.", status.getText());
		management.loadSOMProperties("");
		assertEquals("Filename is null or empty.", status.getText());
		// The name is not empty, but no file exists under it.
		management.loadSOMProperties(path + ".missing");
		assertEquals("File does not exist.", status.getText());
	}
}
