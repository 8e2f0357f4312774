package de.fenrodex.ais.sukre.refinery.network.ui.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Adds a label, the given combo box and an "auto" check box as one row of parent. While "auto" is
 * ticked, getValue returns null.
 */
public class SOMComboBoxWidget {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the value of the data type
	 */
	private JComboBox comboBox;
	
	/**
	 * Indicates whether the data type value should be used for the SOM calculation.
	 */
	private JCheckBox check;
	
	public SOMComboBoxWidget(JComponent parent, JComboBox cbox, String label, int gridy) {
		comboBox = cbox;
		
		JLabel jlabel = new JLabel(label);
		jlabel.setHorizontalAlignment(JLabel.RIGHT);
		
		check = new JCheckBox("auto", true);
		
		// Starts disabled to match the initially ticked "auto".
		comboBox.setEnabled(false);

		// connects combo box and checkbox to work together
		check.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				comboBox.setEnabled(!check.isSelected());
			}
		});
		
		parent.add(jlabel,    "right, grow 50");
		parent.add(comboBox,  "grow, push 200 0");
		parent.add(check,     "wrap, grow 0");
	}
	
	public Object getValue() {
		Object result = null;
		
		if ( !check.isSelected() ) {
			result = comboBox.getSelectedItem();
		}
		
		return result;
	}
	
	/**
	 * setSelected fires no action event, so the enabled state is set here directly. A null value
	 * leaves both the enabled state and the selection unchanged.
	 */
	public void setValue(Object value) {
		check.setSelected(value == null);
		if (value != null) {
			comboBox.setEnabled(true);
			comboBox.setSelectedItem(value);
		}
	}
}
