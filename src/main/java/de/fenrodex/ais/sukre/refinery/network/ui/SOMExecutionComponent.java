/*
 * Shows a Start button, a progress bar and a read-only log for one SOM calculation model, and
 * follows that model's run through a listener. Pressing Start asks the current model to execute.
 * The model then reports start, progress, messages and finish back through the listener. The
 * listener clears the log and makes the bar indeterminate on start, appends lines while running,
 * and beeps and fills the bar at the end. Nothing runs until setCalculationModel has been given a
 * model.
 */
package de.fenrodex.ais.sukre.refinery.network.ui;

import de.fenrodex.ais.sukre.refinery.network.model.AbstractCalculationModelListener;
import de.fenrodex.ais.sukre.refinery.network.model.SOMCalculationModel;
import de.fenrodex.ais.sukre.somserver.matlab.calculation.SOMConfiguration;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class SOMExecutionComponent extends JComponent implements ActionListener {

	private static final long serialVersionUID = 6854221756109529178L;

	/**
	 * The component holds one listener instance, so the same object can be removed from an old
	 * model and added to a new one.
	 */
	private AbstractCalculationModelListener listener = new AbstractCalculationModelListener() {
	
		@Override
		public void calculationStarted(SOMCalculationModel model, SOMConfiguration configuration) {
			taskOutput.setText("");
			progressBar.setValue(0);
			progressBar.setIndeterminate(true);
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
	
		@Override
		public void calculationProgress(int progress) {
			progressBar.setValue(progress);
		}
	
		@Override
		public void calculationMessage(String message) {
			taskOutput.append(message + "\n");
			// Moving the caret to the end of the document makes the scroll pane follow the newest
			// line.
			taskOutput.setCaretPosition(taskOutput.getDocument().getLength());
		}
	
		@Override
		public void calculationFinished(SOMCalculationModel model){
			Toolkit.getDefaultToolkit().beep();
			// Null restores the cursor inherited from the parent, undoing the wait cursor set on
			// start.
			setCursor(null);
			taskOutput.append("Done!" + "\n");
			progressBar.setValue(100);
			progressBar.setIndeterminate(false);
		}
		
	};
	
	private SOMCalculationModel model;
	private JButton startButton;
	private JProgressBar progressBar;
	private JTextArea taskOutput;
	private JScrollPane scrollPane;
	
	public SOMExecutionComponent() {
		setLayout(new BorderLayout(5, 5));
		setBorder( BorderFactory.createTitledBorder("SOM Excution"));
	
		startButton = new JButton("Start");
		startButton.setActionCommand("start");
		startButton.addActionListener(this);
										  
		// The 0 to 100 range matches the value set on finish, and progress values are passed to
		// the bar unchanged.
		progressBar = new JProgressBar(0, 100);
		progressBar.setValue(0);
		
		progressBar.setStringPainted(true);
		
		taskOutput = new JTextArea(5, 30);
		taskOutput.setMargin(new Insets(5, 5, 5, 5));
		taskOutput.setEditable(false);
		
		JPanel panel = new JPanel();
		panel.add(startButton);
		panel.add(progressBar);
		
		scrollPane = new JScrollPane(taskOutput);
		
		add(panel, BorderLayout.PAGE_START);
		add(scrollPane, BorderLayout.CENTER);
	}
		
	/**
	 * With no model set, a click only writes a note to standard error.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (model != null) {
			model.executeCalculation();
		} else {
			System.err.println(SOMExecutionComponent.class.getName() + ": model is null! No action performed");
		}
	}
	
	public SOMCalculationModel getCalculationModel() {
		return model;
	}

	public void setCalculationModel(SOMCalculationModel model) {
		// Detaching first stops a replaced model from still driving this component's bar and log.
		if (this.model != null) {
			this.model.removeCalculationModelListener(listener);
		}
		this.model = model;
		if (this.model != null) {
			this.model.addCalculationModelListener(listener);
		}
	}
}
