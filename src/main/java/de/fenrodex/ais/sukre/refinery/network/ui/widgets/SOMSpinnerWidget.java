/*
 * Pairs a spinner with an "auto" checkbox, so that a SOM parameter is either chosen automatically
 * or set by hand. The checkbox starts selected with the spinner disabled, and clearing it enables
 * the spinner. getValue returns null while auto is on. setValue(null) turns auto on, and any other
 * value turns auto off and is shown in the spinner.
 */
package de.fenrodex.ais.sukre.refinery.network.ui.widgets;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;

public class SOMSpinnerWidget extends JComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the value of the data type
	 */
	private JSpinner lspinner;
	
	/**
	 * Indicates whether the data type value should be used for the SOM calculation.
	 */
	private JCheckBox check;
	
	/**
	 * The label, spinner and checkbox go into parent, not into this component, with constraint
	 * strings that the parent's layout must accept.
	 */
	public SOMSpinnerWidget(JComponent parent, JSpinner spinner, String label, int gridy) {
		setLayout(new BorderLayout(5, 5));
		
		lspinner = spinner;
		
		JLabel jlabel = new JLabel(label);
		jlabel.setHorizontalAlignment(JLabel.RIGHT);
		
		check = new JCheckBox("auto", true);
		
		lspinner.setEnabled(false);

		// connects spinner and checkbox to work together
		check.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				lspinner.setEnabled(!check.isSelected());
			}
		});
		
		parent.add(jlabel,    "right, grow 50");
		parent.add(lspinner,  "grow, push 200 0");
		parent.add(check,     "wrap, grow 0");
	}
	
	public Object getValue() {
		Object result = null;
		
		if ( !check.isSelected() ) {
			result = lspinner.getValue();
		}
		
		return result;
	}
	
	public void setValue(Object value) {
		check.setSelected(value == null);
		if (value != null) {
			lspinner.setEnabled(true);
			lspinner.setValue(value);
		}
	}
}
