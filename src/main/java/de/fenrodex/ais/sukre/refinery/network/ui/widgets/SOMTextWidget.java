/*
 * Pairs a text field with an "auto" checkbox. While auto is selected, getValue returns null;
 * otherwise it returns the field's text. The field is editable only while auto is cleared.
 */
package de.fenrodex.ais.sukre.refinery.network.ui.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SOMTextWidget {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the value of the data type
	 */
	private JTextField text;
	
	/**
	 * Indicates whether the data type value should be used for the SOM calculation.
	 */
	private JCheckBox check;
	
	public SOMTextWidget(JComponent parent, JTextField textField, String label, int gridy) {
		text = textField;
		
		JLabel jlabel = new JLabel(label);
		jlabel.setHorizontalAlignment(JLabel.RIGHT);
		
		check = new JCheckBox("auto", true);
		
		text.setEnabled(false);

		// connects text and checkbox to work together
		check.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				text.setEnabled(!check.isSelected());
			}
		});
		
		parent.add(jlabel, "right, grow 50");
		parent.add(text,   "grow, push 200 0");
		parent.add(check,  "wrap, grow 0");
	}
	
	public Object getValue() {
		Object result = null;
		
		if ( !check.isSelected() ) {
			result = text.getText();
		}
		
		return result;
	}
	
	public void setValue(Object value) {
		setValue(value, value == null);
	}
	
	/**
	 * autoState sets the checkbox directly, so a value can be shown while auto stays on. For
	 * example, setValue("5", true) shows 5, but getValue still returns null. Only a String changes
	 * whether the field is enabled. A non-String shows an error text, and null empties the field;
	 * neither changes its enabled state.
	 */
	public void setValue(Object value, boolean autoState) {
		check.setSelected(autoState);
		if (value instanceof String) {
			text.setEnabled(!autoState);
			text.setText((String)value);
		} else if (value != null) {
			text.setText("Error: given value is not a string!");
		} else {
			text.setText("");
		}
	}
}
