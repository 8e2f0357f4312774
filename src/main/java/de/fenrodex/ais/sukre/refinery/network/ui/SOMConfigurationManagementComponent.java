/*
 * Panel that saves the SOM form to a properties file and loads one back into it, with a status
 * line. The path field drives Load and Store. The browse button fills the field and remembers the
 * chosen path in a settings file, which the constructor reads last. Loaded files go into the form
 * only; the model's configuration changes when the form is next read, by Store or at calculation
 * start.
 */
package de.fenrodex.ais.sukre.refinery.network.ui;

import de.fenrodex.ais.sukre.refinery.network.ui.tools.SOMConfigurationHistory;
import de.fenrodex.ais.sukre.somserver.matlab.calculation.SOMConfiguration;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

public class SOMConfigurationManagementComponent extends JComponent
{

	private static final long serialVersionUID = 7670992466633269840L;
	/**
	 * Relative name, so the settings file lives in the process's working directory.
	 */
	private static final String propertiesFileName = ".sompropertiesmanager";
	private static final String LAST_PATH_KEY = "lastPath";
	private SOMConfigurationComponent configComponent;
	private Properties properties;
	private JTextField propertiesPath;
	private JLabel statusLabel;
	private JButton loadButton;
	private JButton browseButton;
	private JButton storeButton;

	public SOMConfigurationManagementComponent(SOMConfigurationComponent configComponent)
	{
		this.configComponent = configComponent;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createTitledBorder("Properties Management"));

		propertiesPath = new JTextField("");
		propertiesPath.setColumns(8);
		loadButton = new JButton("Load");
		storeButton = new JButton("Store");
		browseButton = new JButton("...");
		statusLabel = new JLabel("Status");

		// set GridBagLayout for lines.
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		JPanel statusPanel = new JPanel();
		statusPanel.setLayout(new GridBagLayout());
		statusPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3), BorderFactory.createEtchedBorder(EtchedBorder.LOWERED)));

		// set layout properties for propertiesPath
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		panel.add(propertiesPath, gbc);
		panel.add(browseButton);
		panel.add(storeButton);
		panel.add(loadButton);
		statusPanel.add(statusLabel, gbc);
		browseButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Null on first use, in which case JFileChooser opens the user's default
				// directory. A save dialog allows choosing a file that does not exist yet.
				String path = properties.getProperty(LAST_PATH_KEY);
				final JFileChooser chooser = new JFileChooser(path);
				int returnval = chooser.showSaveDialog(null);
				if (returnval == JFileChooser.APPROVE_OPTION)
				{
					File f = chooser.getSelectedFile();
					propertiesPath.setText(f.getAbsolutePath());
					// The settings file is rewritten at once so the last path survives a restart;
					// write errors are only printed.
					properties.setProperty(LAST_PATH_KEY, f.getPath());
					try (FileOutputStream fos = new FileOutputStream(propertiesFileName))
					{
						properties.store(fos, "");
					} catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		});
		loadButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				loadSOMProperties(propertiesPath.getText());
			}
		});

		storeButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				saveSOMProperties(propertiesPath.getText());
			}
		});

		add(panel);
		add(statusPanel);
		loadProperties();
	}

	public void loadSOMProperties(String fileName)
	{
		// Default status, kept when the name is null or empty.
		String message = "Filename is null or empty.";
		if (fileName != null && !fileName.isEmpty())
		{
			File f = new File(fileName);
			if (f.exists())
			{
				try
				{
					SOMConfiguration somConfig = SOMConfigurationHistory.getInstance().getNewConfiguration();
					try (FileInputStream fis = new FileInputStream(fileName))
					{
						somConfig.load(fis);
					}
					configComponent.setSOMConfiguration(somConfig);
					message = "Configuration successfully loaded.";
				} catch (IOException | IllegalArgumentException e)
				{
					e.printStackTrace();
					message = "Configuration was not loaded.";
				}
			} else
			{
				message = "File does not exist.";
			}
		}
		setStatus(message, true);

	}

	public void saveSOMProperties(String fileName)
	{
		if (fileName != null && !fileName.isEmpty())
		{
			File f = new File(fileName);
			boolean doSave = true;
			if (f.exists())
			{
				// An existing file is overwritten only on Yes; No or closing the dialog skips the
				// save.
				int option = JOptionPane.showConfirmDialog(this, "File already exists. Overwrite?", "Overwrite confimation.", JOptionPane.YES_NO_OPTION);
				doSave = option == JOptionPane.YES_OPTION;
			}
			if (doSave)
			{
				// This also writes the form into the model's configuration.
				SOMConfiguration config = configComponent.getSOMConfiguration();
				try (FileOutputStream fos = new FileOutputStream(f))
				{
					config.store(fos, "");
					setStatus("Configuration saved successfully.", true);
				} catch (Exception e)
				{
					// false skips the timed reset, so the failure message stays visible.
					setStatus("Configuration not saved: " + e.getMessage(), false);
				}
			} else
			{
				setStatus("Configuration was not saved.", true);
			}

		} else
		{
			setStatus("Filename is empty or null.", true);
		}
	}

	/**
	 * true starts a thread that clears the label later, passing the change to the event dispatch
	 * thread because Swing components should only be touched there. false leaves the text until
	 * the next call.
	 */
	private void setStatus(String text, boolean invoceThread)
	{
		statusLabel.setText(text);
		if (invoceThread)
		{
			// reset the status text after five seconds
			new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					try
					{
						Thread.sleep(5000);
						SwingUtilities.invokeLater(new Runnable()
						{
							@Override
							public void run()
							{
								clearStatus();
							}
						});
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	protected void clearStatus()
	{
		statusLabel.setText("Status");
	}

	private void loadProperties()
	{
		// Made before the file is touched, so browse has it even when the file cannot be created.
		if (properties == null)
		{
			properties = new Properties();
		}
		try
		{

			File f = new File(propertiesFileName);
			// A missing settings file is created empty so the load below succeeds on first run;
			// any failure is only printed.
			if (!f.exists())
			{
				f.createNewFile();
			}
			try (FileInputStream fis = new FileInputStream(f))
			{
				properties.load(fis);
			}
			// Not reset, so this message stays until another status is set.
			setStatus("Settings loaded.", false);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
