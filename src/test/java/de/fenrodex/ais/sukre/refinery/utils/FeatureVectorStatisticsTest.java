/*
 * Checks the statistics program by catching what it prints to System.out for the test rows, and
 * checks the padding of the format helper. For each feature the output counts the vectors of each
 * value, split into (c) and (d).
 */
package de.fenrodex.ais.sukre.refinery.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.fenrodex.ais.sukre.refinery.TestDatabase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class FeatureVectorStatisticsTest {

	@Test
	public void printsTheCountsOfEachValueByLabel() throws Exception {
		TestDatabase.fill();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer, and the finally block restores System.out
		// so a failure does not leave later tests writing into it.
		System.setOut(new PrintStream(printed, true));
		try {
			FeatureVectorStatistics.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		assertTrue(text.contains("Feature vector count 5\n"));
		assertTrue(text.contains("Feature vector dim : 3\n"));
		// Feature 2 of the vectors labelled 1: 1.5, 0.5, 1; labelled 0: 2.7; labelled 2: 0.2.
		String feature2 = text.substring(text.indexOf("Stats Feature : 2"), text.indexOf("Stats Feature : 3"));
		// Values are cut to whole numbers, so 0.5 and 0.2 give 0, 1.5 and 1 give 1, and 2.7 gives
		// 2; label 1 counts under (c), while labels 0 and 2 count under (d).
		assertTrue(feature2.contains("Value \t0\t:    1(c) -    1(d) \tTotal:    2\n"));
		assertTrue(feature2.contains("Value \t1\t:    2(c) -    0(d) \tTotal:    2\n"));
		assertTrue(feature2.contains("Value \t2\t:    0(c) -    1(d) \tTotal:    1\n"));
	}

	@Test
	public void formatPadsDecimalsAndJustifiesLeft() {
		// 3 with two decimals is 3.00, and width -6 pads it on the right to six characters.
		assertEquals("3.00  ", FeatureVectorStatistics.format(3, 2, -6));
	}
}
