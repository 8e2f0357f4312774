/*
 * Demonstration that loads every feature vector id from the database, builds a TextModel from all
 * of them and shows it in a TextModelComponent inside a frame. modelSelector opens and begins a
 * thread-local session if none exists and leaves it open. The TextModel constructor then reuses
 * that session instead of opening its own. main closes the session before building the window.
 */
package de.fenrodex.ais.sukre.refinery.textvis.ui;

import de.fenrodex.ais.sukre.database.model.FeatureVectorModel;
import de.fenrodex.ais.sukre.database.utils.DBConnectionProvider;
import de.fenrodex.ais.sukre.refinery.textvis.model.TextModel;

import java.util.Random;

import javax.swing.JFrame;

import net.miginfocom.swing.MigLayout;

import simpleorm.dataset.SQuery;
import simpleorm.dataset.SQueryResult;
import simpleorm.sessionjdbc.SSessionJdbc;
import simpleorm.utils.SLog;

/**
 * Demonstration program for the TextModelComponent swing component
 * 
 * 
 */
public class TextModelComponentTester {

	public static void main(String[] args) throws Exception {
		SLog.getSessionlessLogger().setLevel(0);
		String featureVectorIds = modelSelector();

		// Time in milliseconds spent on the model's queries and map building.
		long documentSQLTime = System.currentTimeMillis();
		TextModel tm = new TextModel(featureVectorIds);
		documentSQLTime = System.currentTimeMillis() - documentSQLTime;
		// The model reused the session of modelSelector, which ends here.
		SSessionJdbc.getThreadLocalSession().close();

		JFrame f = new JFrame("Text Visualization");
		f.setSize(800, 600);
		f.setLayout(new MigLayout("fill"));

		TextModelComponent tmc = new TextModelComponent();
		f.add(tmc, "grow");
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		f.setVisible(true);

		// Set after the frame is shown; setTextModel renders the full text with no selection.
		tmc.setTextModel(tm);
	}

	/**
	 * This Method can be used to query feature vectors to generate a new TextModel
	 * 
	 * @throws Exception
	 */
	private static String modelSelector() throws Exception {
		// Begins the session but leaves it uncommitted and open for TextModel to reuse.
		SSessionJdbc ses = SSessionJdbc.getThreadLocalSession();
		if (ses == null) {
			ses = SSessionJdbc.open(DBConnectionProvider.getInstanceFromDefault().getConnection(), "WTF");
		}
		SLog.getSessionlessLogger().setLevel(0);
		ses.begin();
		SQuery<FeatureVectorModel> fvq = new SQuery<FeatureVectorModel>(FeatureVectorModel.META);
		fvq.ascending(FeatureVectorModel.ID);
		SQueryResult<FeatureVectorModel> featureVectors = ses.query(fvq);

		StringBuilder sb = new StringBuilder();
		for (FeatureVectorModel fm : featureVectors) {
			sb.append(fm.getString(FeatureVectorModel.ID));
			sb.append(' ');
		}
		// Drops the trailing space; with no feature vectors the builder is empty and this throws
		// StringIndexOutOfBoundsException.
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * Builds 499 random ids from 1 to 500, separated by spaces; an id can occur more than once.
	 */
	private static String randomIdCreator() {
		StringBuilder sb = new StringBuilder();
		Random random = new Random();
		for (int i = 1; i < 500; i++) {
			sb.append(random.nextInt(500) + 1);
			sb.append(' ');
		}
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

}
