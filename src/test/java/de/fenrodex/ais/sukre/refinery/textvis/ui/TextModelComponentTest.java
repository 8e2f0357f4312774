/*
 * Runs TextModel and its component on the rows that TestDatabase.fill writes. The model's HTML
 * marks each link by its label, and the component's table has one row per feature vector with a
 * column per feature. Its text pane shows each link's id after its markables, and selecting rows
 * narrows the marks to the selected links and moves the caret to them. Further tests cover ids
 * without vectors and a session the caller has already opened.
 */
package de.fenrodex.ais.sukre.refinery.textvis.ui;

import static de.fenrodex.ais.sukre.refinery.TestDatabase.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.fenrodex.ais.sukre.database.utils.DBConnectionProvider;
import de.fenrodex.ais.sukre.refinery.TestDatabase;
import de.fenrodex.ais.sukre.refinery.textvis.model.TextModel;

import javax.swing.JTable;
import javax.swing.JTextPane;

import org.junit.Test;

import simpleorm.sessionjdbc.SSessionJdbc;

public class TextModelComponentTest {

	@Test
	public void showsAllLinksAndNarrowsThemToTheSelection() throws Exception {
		TestDatabase.fill();
		TextModel model = new TextModel("1 2 3 4 5");
		String html = model.getText(null);
		assertTrue(html.contains("<br> --- [ DOCUMENT ID 2 ] ---\n<br>"));
		assertTrue(html.contains("<span id='link_disref'><a id='link_disref' href='l:3'>3</a></span>"));
		// label 2 is above 0, so coreferent too
		assertTrue(html.contains("<span id='link_coref'><a id='link_coref' href='l:5'>5</a></span>"));

		TextModelComponent component = new TextModelComponent();
		component.setTextModel(model);
		JTable table = find(component, JTable.class).get(0);
		JTextPane pane = find(component, JTextPane.class).get(0);
		assertEquals(5, table.getRowCount());
		// Four columns: the id, then one per feature of the three-element vectors, named by
		// feature number.
		assertEquals(4, table.getColumnCount());
		assertEquals("featurevector_id", table.getColumnName(0));
		assertEquals("3", table.getColumnName(3));
		assertEquals("3", table.getValueAt(2, 0));
		// Row 2 is vector 3, {1,2.7,0}, and column 2 is its second feature.
		assertEquals(2.7, table.getValueAt(2, 2));
		// Each markable is bracketed and followed by the ids of its links: John Smith, markable 1,
		// is in links 1 and 3, and Mary, markable 2, in links 5 and 2.
		assertEquals("--- [ DOCUMENT ID 1 ] ---  [John Smith] 1 3 met [Mary] 5 2 .  [He] 1 5 greeted [her] 3 2 .   "
				+ "--- [ DOCUMENT ID 2 ] ---  [The dog] 4 barked .  [It] 4 was loud .", text(pane));

		table.setRowSelectionInterval(2, 2);
		String shown = text(pane);
		// Row 2 is link 3, so only its markables 1 and 4 stay marked.
		assertEquals("--- [ DOCUMENT ID 1 ] ---  [John Smith] 3 met Mary .  He greeted [her] 3 .   "
				+ "--- [ DOCUMENT ID 2 ] ---  The dog barked .  It was loud .", shown);
		// The caret lands just after the first mark of the selected link.
		assertTrue(caretText(pane).endsWith("[John Smith] 3"));

		table.setRowSelectionInterval(3, 3);
		// Row 3 is link 4, which joins markables 5 and 6, so the caret moves into document 2.
		assertTrue(caretText(pane).endsWith("ID 2 ] ---  [The dog] 4"));

		// Adding a row keeps the marks of both selected links.
		table.addRowSelectionInterval(2, 2);
		assertTrue(text(pane).contains(" [John Smith] 3 met Mary . ") && text(pane).contains(" [The dog] 4 barked . "));
	}

	@Test
	public void showsAnEmptyTableForIdsWithoutVectors() throws Exception {
		TestDatabase.fill();
		TextModelComponent component = new TextModelComponent();
		component.setTextModel(new TextModel("99"));
		JTable table = find(component, JTable.class).get(0);
		assertEquals(0, table.getRowCount());
		assertEquals(2, table.getColumnCount());
		assertEquals("", text(find(component, JTextPane.class).get(0)));
	}

	@Test
	public void leavesTheCallersSessionOpen() throws Exception {
		TestDatabase.fill();
		SSessionJdbc ses = SSessionJdbc.open(DBConnectionProvider.getInstanceFromDefault().getConnection(), "caller");
		try {
			ses.begin();
			TextModel model = new TextModel("3");
			// The constructor must use the session already bound to this thread and leave it open.
			assertSame(ses, SSessionJdbc.getThreadLocalSession());
			ses.commit();
			assertTrue(model.getText(null).contains("href='l:3'"));
		} finally {
			ses.close();
		}
	}

	/**
	 * Trimmed, because the pane's document can carry leading or trailing whitespace.
	 */
	private static String text(JTextPane pane) throws Exception {
		return pane.getDocument().getText(0, pane.getDocument().getLength()).trim();
	}

	/**
	 * The document text up to the caret, so its end shows where the caret sits.
	 */
	private static String caretText(JTextPane pane) throws Exception {
		return pane.getDocument().getText(0, pane.getCaretPosition());
	}
}
