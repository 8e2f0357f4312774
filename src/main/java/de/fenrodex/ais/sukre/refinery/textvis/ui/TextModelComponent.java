package de.fenrodex.ais.sukre.refinery.textvis.ui;

import de.fenrodex.ais.sukre.database.model.FeatureVectorModel;
import de.fenrodex.ais.sukre.refinery.textvis.model.TextModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

/**
 * 
 * A swing component that displays a TextModel with a table containing feature vector information.
 * A selection of one or more entries updates the displayed text accordingly, showing markables and links of the selection
 * The last position change of the caret in the displayed text should be the first markable of the last selection event
 * 
 */
public class TextModelComponent extends JComponent {
	private static final long serialVersionUID = -2544305732193903894L;

	// -------------------
	// Members
	// -------------------

	private TextModel textModel;

	private JTable featureTable;

	private JTextPane textArea;

	private JSplitPane splitPane;

	private FeatureVectorsTableModel featureVectorTableModel;

	/**
	 * Cleared when the divider is pressed with the left button, so a new model keeps the user's
	 * divider position. Any other button sets it again.
	 */
	private boolean resizeSplitPane = true;

	// -------------------
	// Construction
	// -------------------
	public TextModelComponent() {

		// Set layout (MIG)
		this.setLayout(new MigLayout("fill"));

		// Init variables
		featureTable = new JTable();
		featureVectorTableModel = new FeatureVectorsTableModel();

		// Handle table properties
		featureTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		JScrollPane tableScrollPane = new JScrollPane(featureTable);
		tableScrollPane.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		tableScrollPane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		featureTable.setFillsViewportHeight(true);

		// Needs setTextModel to have been called first. Selected view rows are used as model rows
		// directly; no sorter is set here.
		featureTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				
				// Query all selected items
				ArrayList<FeatureVectorModel> selection = new ArrayList<FeatureVectorModel>();
				for (int index : featureTable.getSelectedRows()) {
					selection.add(featureVectorTableModel.getFeatureVectorAt(index));
				}

				// Render the text for the selection
				String text = textModel.getText(selection);

				// Update text
				textArea.setText(text);
				
				// Move caret to last position of first link
				textArea.setCaretPosition(textModel.getFirstMarkableInString());
			}
		});

		// Handle text area properties
		textArea = new JTextPane();
		HTMLEditorKit kit = new HTMLEditorKit();
		StyleSheet sheet = kit.getStyleSheet();
		
		// Load the stylesheet
		// Resolved against the working directory; if loading fails, the kit's default styles
		// remain.
		try (FileReader fr = new FileReader("style/textstyle.css")) {
			sheet.loadRules(fr, null);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		kit.setStyleSheet(sheet);
		textArea.setEditorKit(kit);

		textArea.setEditable(false);
		JScrollPane textScrollPane = new JScrollPane(textArea);
		textScrollPane.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		textScrollPane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		// Create split pane
		splitPane = new JSplitPane(
				JSplitPane.HORIZONTAL_SPLIT,
				tableScrollPane,
				textScrollPane);
		splitPane.setOneTouchExpandable(false);
		// The table gets a quarter of any extra width.
		splitPane.setResizeWeight(0.25);
		
		// Add mouse listener
		((BasicSplitPaneUI) splitPane.getUI()).getDivider().addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.getButton() != MouseEvent.BUTTON1) {
					resizeSplitPane = true;
				} else {
					resizeSplitPane = false;
				}
			}
		});

		// Add split pane to this component
		this.add(splitPane, "grow");
	}

	// -------------------
	// Interface methods
	// -------------------
	public void setTextModel(TextModel model) {
		
		// Any failure is only printed, which can leave the table and text partly updated.
		try {
			// Set the new model
			textModel = model;
	
			// Change the data of the feature table model
			featureVectorTableModel.setFeatureVectors(textModel.getFeatureVectors());
	
			// Init the table column model from the current table model
			TableColumnModel columns = new DefaultTableColumnModel();
			// Columns are rebuilt by hand because their number depends on the new model's feature
			// count.
			int count = featureVectorTableModel.getColumnCount();
			for (int i = 0; i < count; ++i) {
				TableColumn c = new TableColumn(i);
				c.setHeaderValue(featureVectorTableModel.getColumnName(i));
				columns.addColumn(c);
			}
	
			// Set table model and column model
			featureTable.setModel(featureVectorTableModel);
			featureTable.setColumnModel(columns);
			featureTable.repaint();
			featureTable.getSelectionModel().clearSelection();
	
			// Query the full text model
			textArea.setText(textModel.getText(null));
	
			// Set the ID column to 60
			featureTable.getColumnModel().getColumn(0).setMaxWidth(60);
			featureTable.getParent().doLayout();
	
			// Set the caret to the beginning
			textArea.setCaretPosition(Math.min(1, textArea.getDocument().getLength()));
			// Set the divider location to 25%
			if (resizeSplitPane) {
				splitPane.setDividerLocation(0.25);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
