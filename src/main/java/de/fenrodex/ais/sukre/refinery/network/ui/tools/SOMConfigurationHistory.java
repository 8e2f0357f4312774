package de.fenrodex.ais.sukre.refinery.network.ui.tools;

import de.fenrodex.ais.sukre.somserver.matlab.calculation.SOMConfiguration;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.NumberFormat;
import java.util.LinkedList;

/**
 * Process-wide list of configurations, newest first, saved with Java serialization to a file in
 * the working directory.
 */
public class SOMConfigurationHistory {

	/**
	 * Relative name, resolved against the working directory of the JVM at both load and save time.
	 */
	private static final String HISTORY_FILE_NAME = "confighistory.obj";

	private static SOMConfigurationHistory instance;
	
	/**
	 * Stores all SOMConfiguration elements
	 */
	private LinkedList<SOMConfiguration> historyList;
	
	/**
	 * Loads the list written by connectToApplication. If the read does not complete, the history
	 * starts empty.
	 */
	private SOMConfigurationHistory() {
		historyList = new LinkedList<SOMConfiguration>();
		
		// load history from file
		try {
			File f = new File(HISTORY_FILE_NAME);
			
			if ( f.exists() ) {
				try ( FileInputStream fis = new FileInputStream(f); ObjectInputStream ois = new ObjectInputStream(fis) ) {
					historyList = (LinkedList<SOMConfiguration>) ois.readObject();
				}
				
				System.out.println("History loaded. History size: " + historyList.size());
			} else {
				// An empty file like this one cannot be opened as an object stream, so the next
				// start also begins with an empty history.
				f.createNewFile();
			}
						
		} catch (Exception e) {}
	}
	
	/**
	 * Returns the singleton instance of SOMConfigurationHistory within the java virtual machine.
	 * 
	 * @return the singleton instance of SOMConfigurationHistory within the java virtual machine
	 */
	public static SOMConfigurationHistory getInstance() {
		// The first call creates the instance, which loads the file.
		if ( instance == null ) {
			instance = new SOMConfigurationHistory();
		}
		
		return instance;
	}
	
	/**
	 * Returns a new SOMConfiguration object and adds it to the front of the history.
	 * 
	 * @return a new SOMConfiguration object
	 */
	public SOMConfiguration getNewConfiguration() {
		SOMConfiguration config = new SOMConfiguration();
		
		// add SOMConfiguration to front of linked list
		historyList.addFirst(config);
		
		return config;
	}
	
	/**
	 * Returns a new SOMConfiguration object and adds it to the front of the history.
	 * The template object determines which key-value pairs are contained in
	 * the SOMConfiguration.
	 * 
	 * @param template the parameters of the current calculation
	 * @return a new SOMConfiguration object the template parameters
	 */
	public SOMConfiguration getNewConfiguration(SOMConfiguration template) {
		// The template must not be null. A null template throws only after the empty configuration
		// is already in the history.
		SOMConfiguration config = getNewConfiguration();
	
		for (Object key : template.keySet()) {
			config.put(key, template.get(key));
		}
		
		return config;
	}
	
	/**
	 * Returns the current SOMConfiguration for the current SOM calculation.
	 * If there is no previous entry in the history, a new SOMConfiguration is created
	 * and added to the history. The configuration has no key value parameters.
	 * 
	 * @return the current SOMConfiguration for the current SOM calculation
	 */
	public SOMConfiguration getCurrentConfiguration() {
		return getCurrentConfiguration(null);
	}
	
	/**
	 * Returns the current SOMConfiguration for the current SOM calculation.
	 * If there is no previous entry in the history, a new SOMConfiguration is
	 * created and added to the history. The key-value pairs of the template,
	 * if given, are applied to the returned configuration.
	 * 
	 * @param template the parameters to apply, may be null
	 * @return the current SOMConfiguration for the current SOM calculation
	 */
	public SOMConfiguration getCurrentConfiguration(SOMConfiguration template) {
		// An empty history gets one empty configuration, so getFirst below cannot throw.
		if ( historyList.size() == 0 ) {
			// create new configuration
			getNewConfiguration();
		}
			
		// get first element from list
		SOMConfiguration config = historyList.getFirst();
		
		// apply template to current configuration
		if ( template != null ) {
			// Template entries overwrite keys in the stored current configuration itself. Keys
			// missing from the template keep their values.
			for (Object key : template.keySet()) {
				config.put(key, template.get(key));
			}
			
			return config;
		}
		
		return config;
	}
	
	/**
	 * Returns a SOMConfiguration element for the calculation with the specified calculation id.
	 * If no previous entry exists for the supplied calculation id, a new SOMConfiguration entry 
	 * with the given calculation id is created and returned.
	 * 
	 * @param calculationID the calculation id
	 * @return a SOMConfiguration element for the calculation with the suppied calculation id
	 */
	public SOMConfiguration getConfigurationForCalculation(int calculationID) {
		SOMConfiguration config = null;
		
		// Searches from the front, so the most recently added configuration with this id wins.
		for ( SOMConfiguration c : historyList ) {
			if (calculationID == c.getCalculationID()) {
				config = c;
				break;
			}
		}
		
		// The new entry goes to the front, so it also becomes the current configuration.
		if ( config == null ) {
			// no configuration element found for calculation id
			config = getNewConfiguration();
			config.setCalculationID(calculationID);
		}

		return config;
	}
	
	/**
	 * Clears the SOMConfiguration history.
	 */
	public void clearHistory() {
		historyList.clear();
	}
	
	/**
	 * Registers to a Frame component in order to save the history when the frame is closed.
	 * 
	 * @param frame a Frame component
	 */
	public void connectToApplication(Frame frame) {
		// Saving happens only on windowClosed, that is, after the frame has been disposed.
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {try {
				// save history to file
				File f = new File(HISTORY_FILE_NAME);
				if ( !f.exists() ) {
					f.createNewFile();
				}
				
				ObjectOutputStream oos = new ObjectOutputStream( new FileOutputStream(f) );
				// Overwrites the file with the whole list.
				oos.writeObject(historyList);
				oos.close();
				
				System.out.println("History saved. History size: " + historyList.size());
			} catch (Exception ex) {
				ex.printStackTrace();
			}}
		});
	}
	
	/**
	 * Dumps each element in the history list to an indexed properties file in the given
	 * parent directory.
	 * 
	 * @param dir the parent directory
	 */
	public void dumpHistory(String dir) {
		try {
			File d = new File(dir);
			boolean dirCreated = false;
			
			// Files are written only if the directory was just created or already is a directory.
			// mkdir creates a single level, so a missing parent means nothing is written.
			if ( !d.exists() ) {
				dirCreated = d.mkdir();
			} else {
				dirCreated = d.isDirectory();
			}
			
			if (dirCreated) {
				int number = 0;
				NumberFormat nf = NumberFormat.getInstance();
				nf.setGroupingUsed(false);
				// Grouping is off and there are at least six digits. For example, index 7 with
				// calculation id 42 gives 000007_42_configuration.properties.
				nf.setMinimumIntegerDigits(6);
				
				StringBuilder sb = new StringBuilder();
				for ( SOMConfiguration config : historyList ) {
					// don't dump empty configurations
					if ( !config.keySet().isEmpty() ) {
						sb.append(nf.format(number)).append('_').append(config.getCalculationID()).append('_').append("configuration.properties");
						File f = new File(d, sb.toString());
						f.createNewFile();
						FileOutputStream fos = new FileOutputStream(f);
						config.store(fos, "dump");
						fos.flush();
						fos.close();
						// Only dumped configurations are counted, so the indices have no gaps and
						// follow list order, newest first.
						number++;
						// Cleared so the builder can be reused for the next name.
						sb.delete(0, sb.length());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
