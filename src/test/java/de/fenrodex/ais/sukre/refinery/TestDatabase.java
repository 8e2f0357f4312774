package de.fenrodex.ais.sukre.refinery;

import de.fenrodex.ais.sukre.database.utils.DBConnectionProvider;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers: the data of the test database (named by the db.properties of the tests' working
 * directory) and a look-up of the controls inside a component.
 */
public class TestDatabase {

	/**
	 * Two documents of two sentences each; markable 1 spans two words. Links 1, 2 and 4 are
	 * labelled 1, link 3 is labelled 0 and link 5 is labelled 2; feature vector n belongs to link n.
	 */
	public static void fill() throws Exception {
		try (Connection con = DBConnectionProvider.getInstanceFromDefault().getConnection(); Statement st = con.createStatement()) {
			st.execute("TRUNCATE featurevector, link, markable, word;"
					+ "INSERT INTO word VALUES (1,1,1,'John'),(2,1,1,'Smith'),(3,1,1,'met'),(4,1,1,'Mary'),(5,1,1,'.'),"
					+ "(6,1,2,'He'),(7,1,2,'greeted'),(8,1,2,'her'),(9,1,2,'.'),(10,2,3,'The'),(11,2,3,'dog'),(12,2,3,'barked'),"
					+ "(13,2,3,'.'),(14,2,4,'It'),(15,2,4,'was'),(16,2,4,'loud'),(17,2,4,'.');"
					+ "INSERT INTO markable VALUES (1,1,1,2),(2,1,4,4),(3,1,6,6),(4,1,8,8),(5,2,10,11),(6,2,14,14);"
					+ "INSERT INTO link VALUES (1,1,3,1),(2,2,4,1),(3,1,4,0),(4,5,6,1),(5,3,2,2);"
					+ "INSERT INTO featurevector VALUES (1,1,'{0,1.5,3}'),(2,2,'{0,0.5,3}'),(3,3,'{1,2.7,0}'),(4,4,'{0,1,1}'),(5,5,'{1,0.2,2}')");
		}
	}

	/**
	 * Every component of the given type inside container, depth first in the order they were
	 * added.
	 */
	public static <T extends Component> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}
}
