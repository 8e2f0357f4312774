/*
 * Drives the execution panel twice on a model it shares with a configuration panel: first with no
 * SOM server listening, then with SOMServer started in a daemon thread. A listener records the
 * model's events, and a latch counted down on finished lets each run wait for the calculation to
 * end. The checks cover that only the shown keys that are not on auto are sent, that the server's
 * log lines reach the text area, and the order of the events.
 */
package de.fenrodex.ais.sukre.refinery.network.ui;

import static de.fenrodex.ais.sukre.refinery.TestDatabase.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.fenrodex.ais.sukre.refinery.network.model.AbstractCalculationModelListener;
import de.fenrodex.ais.sukre.refinery.network.model.SOMCalculationModel;
import de.fenrodex.ais.sukre.somserver.matlab.calculation.SOMConfiguration;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

import somserver.SOMServer;

public class SOMExecutionComponentTest {

	private final List<String> events = new ArrayList<String>();
	/**
	 * start replaces this before each run because a latch counts down only once; the listener
	 * reads the field, so it always sees the current latch.
	 */
	private CountDownLatch finished;

	@Test
	public void sendsTheShownConfigurationAndFollowsTheServer() throws Exception {
		SOMCalculationModel model = new SOMCalculationModel();
		SOMConfigurationComponent configuration = new SOMConfigurationComponent();
		configuration.setCalculationModel(model);
		SOMExecutionComponent execution = new SOMExecutionComponent();
		execution.setCalculationModel(model);
		model.addCalculationModelListener(new AbstractCalculationModelListener() {
			public void beforeCalculationStart(SOMCalculationModel m, SOMConfiguration c) { events.add("beforeStart"); }
			public void calculationStarted(SOMCalculationModel m, SOMConfiguration c) { events.add("started"); }
			public void calculationProgress(int progress) { events.add("progress"); }
			public void calculationMessage(String message) { events.add("message"); }
			public void calculationFinished(SOMCalculationModel m) { events.add("finished"); finished.countDown(); }
		});

		SOMConfiguration shown = new SOMConfiguration();
		shown.setProperty("normalization", "range");
		shown.setProperty("msize", "10 8");
		shown.setProperty("shape", "toroid");
		configuration.setSOMConfiguration(shown);
		List<JCheckBox> auto = find(configuration, JCheckBox.class);
		// After these clicks the server must get exactly calc_id 42, normalization and msize, as
		// the asserts further down require.
		auto.get(0).doClick();
		find(configuration, JTextField.class).get(0).setText("42");
		auto.get(4).doClick();
		// lattice is on auto, so this earlier value is removed before the start
		model.getSomConfig().setProperty("lattice", "rect");

		JTextArea log = find(execution, JTextArea.class).get(0);
		// No server is listening yet, but the run must still end with Done! and leave the
		// calculation id at 0.
		start(execution);
		assertEquals("Done!\n", log.getText());
		assertEquals(Integer.valueOf(0), model.getCalculationId());

		// SOMServer.main runs off the test thread so the test can go on while it serves; as a
		// daemon thread it does not keep the JVM alive.
		Thread server = new Thread(() -> {
			try {
				SOMServer.main(new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		server.setDaemon(true);
		server.start();
		// Waits until the port accepts a connection, so the second run meets a listening server.
		waitForPort();
		// Drops the first run's events, so the index checks below see only the second run.
		events.clear();
		start(execution);
		String text = log.getText();
		assertTrue(text, text.startsWith("Calculation received with 3 parameters\n"));
		assertTrue(text.contains("calc_id = 42 ") && text.contains("normalization = range ") && text.contains("msize = 10 8 "));
		assertFalse(text.contains("lattice") || text.contains("shape"));
		assertTrue(text.endsWith("<finshed> 42\nDone!\n"));
		assertEquals(100, find(execution, JProgressBar.class).get(0).getValue());
		assertEquals(Integer.valueOf(42), model.getCalculationId());
		assertEquals(List.of("beforeStart", "started"), events.subList(0, 2));
		assertTrue(events.indexOf("progress") > 1 && events.indexOf("message") > 1);
		assertEquals("finished", events.get(events.size() - 1));
	}

	private void start(SOMExecutionComponent execution) throws Exception {
		finished = new CountDownLatch(1);
		find(execution, JButton.class).get(0).doClick();
		// Fails after 20 seconds without a finished event instead of hanging the build.
		assertTrue(finished.await(20, TimeUnit.SECONDS));
	}

	/**
	 * Tries up to 100 times, 100 ms apart, about ten seconds; if the port never opens it returns
	 * anyway, and the run's asserts then fail.
	 */
	private static void waitForPort() throws Exception {
		for (int i = 0; i < 100; i++) {
			try (Socket probe = new Socket("localhost", SOMServer.PORT)) {
				return;
			} catch (java.io.IOException e) {
				Thread.sleep(100);
			}
		}
	}
}
