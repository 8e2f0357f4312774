/*
 * Checks the singleton history of configurations. clearHistory resets it, and the current
 * configuration stays the same object until another one is looked up or made. A lookup by
 * calculation id creates the entry once and afterwards returns that same instance,
 * getNewConfiguration copies a template, and dumpHistory writes one file per non-empty entry.
 */
package de.fenrodex.ais.sukre.refinery.network.ui.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import de.fenrodex.ais.sukre.somserver.matlab.calculation.SOMConfiguration;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SOMConfigurationHistoryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void looksUpNewestFirstAndDumpsTheNonEmptyOnes() {
		SOMConfigurationHistory history = SOMConfigurationHistory.getInstance();
		// Cleared first because the singleton keeps entries from other tests run in the same JVM.
		history.clearHistory();
		SOMConfiguration empty = history.getCurrentConfiguration();
		assertSame(empty, history.getCurrentConfiguration());

		SOMConfiguration seven = history.getConfigurationForCalculation(7);
		assertNotSame(empty, seven);
		assertEquals(7, seven.getCalculationID());
		assertSame(seven, history.getConfigurationForCalculation(7));
		assertSame(seven, history.getCurrentConfiguration());

		SOMConfiguration template = new SOMConfiguration();
		// A calc_id that is not a whole number makes getCalculationID answer -1, which is the -1
		// in the first dumped file name.
		template.setProperty("calc_id", "none");
		template.setProperty("msize", "5 5");
		SOMConfiguration copy = history.getNewConfiguration(template);
		assertEquals(template, copy);
		assertSame(copy, history.getCurrentConfiguration());

		File dir = new File(folder.getRoot(), "dump");
		history.dumpHistory(dir.getPath());
		String[] names = dir.list();
		Arrays.sort(names);
		// Sorted by name, the copy made last gets 000000 and configuration 7 gets 000001, so
		// numbering runs newest first over the non-empty entries and the empty one gets no file.
		assertArrayEquals(new String[] { "000000_-1_configuration.properties", "000001_7_configuration.properties" }, names);
	}
}
