/*
 * Loads, for a space-separated list of feature vector ids, those feature vectors, their links, the
 * markables the links join and all words of the documents holding those markables, then renders
 * them as HTML text. The constructor runs the queries in a fixed order and takes or detaches the
 * data set. initModel then builds the word and markable lookup maps that getText reads. getText
 * walks the words in ascending id order, brackets each markable used by the chosen links, writes
 * link anchors after a markable closes, and counts visible characters so a caller can find the
 * first closed markable. Each render resets and refills the shared visibleCharacters and
 * firstMarkableInString fields.
 */
package de.fenrodex.ais.sukre.refinery.textvis.model;

import de.fenrodex.ais.sukre.database.model.FeatureVectorModel;
import de.fenrodex.ais.sukre.database.model.LinkModel;
import de.fenrodex.ais.sukre.database.model.MarkableModel;
import de.fenrodex.ais.sukre.database.model.WordModel;
import de.fenrodex.ais.sukre.database.utils.DBConnectionProvider;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

import simpleorm.dataset.SDataSet;
import simpleorm.dataset.SQuery;
import simpleorm.dataset.SQueryResult;
import simpleorm.dataset.SSelectMode;
import simpleorm.sessionjdbc.SSessionJdbc;
import simpleorm.utils.SLog;

/**
 * 
 * An class that wraps the SimpleORM query results in a more convinient fashion
 * 
 * 
 */
public class TextModel {

	/**
	 * Space-separated ids, turned into a comma list for the SQL in predicates.
	 */
	private String featureVectorIds;

	private SDataSet dataSet;

	private SQueryResult<FeatureVectorModel> featureVectors;

	private SQueryResult<LinkModel> links;

	private SQueryResult<MarkableModel> markables;

	private SQueryResult<WordModel> words;

	/**
	 * Ids of the documents that hold a loaded markable; the word query loads all words of these
	 * documents.
	 */
	private HashSet<Integer> documentIds;

	/**
	 * Visible-character offset just after the links of the first markable closed in the last
	 * getText call, or -1 if none closed.
	 */
	private int firstMarkableInString;

	public TextModel(String featureVectorsQueryString) {
		this.featureVectorIds = featureVectorsQueryString;
		createModel();
	}

	/**
	 * Running count of characters a reader sees in the rendered HTML, kept in step by getText,
	 * getMarkable and getLink so it can serve as a caret position.
	 */
	private int visibleCharacters = 0;

	/**
	 * Each query needs the one before it: links come through the feature vectors, markables
	 * through the links, and words through the markables' document ids.
	 */
	private void createModel() {

		// Reuses the thread's session if there is one; a new connection and session are opened and
		// begun only when none exists.
		SSessionJdbc ses = SSessionJdbc.getThreadLocalSession();
		Connection con = null;
		try {
			if (ses == null) {
				con = DBConnectionProvider.getInstanceFromDefault().getConnection();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// Without a connection the model stays empty: every query result and the data set
			// remain null, and initModel is never run.
			return;
		}

		SLog.getSessionlessLogger().setLevel(0);
		if (ses == null) {
			ses = SSessionJdbc.open(con, "Text Model creation");
			ses.begin();
		}

		SQuery<FeatureVectorModel> fvq = new SQuery<FeatureVectorModel>(FeatureVectorModel.META);
		// With "3 7 9" the predicate reads featurevector_id in (3,7,9); results come sorted by
		// feature vector id.
		fvq.rawPredicate("featurevector_id in (" + featureVectorIds.replaceAll(" ", ",") + ")").ascending(FeatureVectorModel.ID);
		featureVectors = ses.query(fvq);

		SQuery<LinkModel> lq = new SQuery<LinkModel>(LinkModel.META);
		// The join to the feature vector serves only to filter by its id; SNONE keeps its columns
		// out of the selected fields.
		lq.innerJoin(FeatureVectorModel.LINK).select(SSelectMode.SNONE).rawPredicate("featurevector_id in (" + featureVectorIds.replaceAll(" ", ",") + ")")
				.ascending(LinkModel.ID);
		links = ses.query(lq);

		StringBuilder sb = new StringBuilder();
		HashSet<Integer> markableIds = new HashSet<Integer>();
		for (LinkModel lm : links) {
			markableIds.add(lm.getInt(LinkModel.MARKABLE1_ID));
			markableIds.add(lm.getInt(LinkModel.MARKABLE2_ID));
		}

		for (Integer i : markableIds) {
			sb.append(i.toString()).append(' ');
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}

		SQuery<MarkableModel> mq = new SQuery<MarkableModel>(MarkableModel.META);
		// A markable matches a link if it is either endpoint, and the second join again filters by
		// feature vector id; rows are sorted by markable id.
		mq.rawInnerJoin("ml_join", LinkModel.META, PREDICATE_MARKABLE_JOIN).select(SSelectMode.SNONE).innerJoin(FeatureVectorModel.LINK)
				.select(SSelectMode.SNONE).rawPredicate("featurevector_id in (" + featureVectorIds.replaceAll(" ", ",") + ")").ascending(MarkableModel.ID);
		markables = ses.query(mq);

		documentIds = new HashSet<Integer>();

		for (MarkableModel mm : markables) {
			documentIds.add(mm.getInt(MarkableModel.DOC_ID));
		}

		SQuery<WordModel> wq = new SQuery<WordModel>(WordModel.META);
		// Words come sorted by id, the order in which getText renders them.
		wq.in(WordModel.DOC_ID, documentIds.toArray()).ascending(WordModel.ID);
		words = ses.query(wq);

		// The detached data set keeps the loaded records usable after the session is closed. A
		// reused session is left to its owner to commit and close.
		if (con != null) {
			dataSet = ses.commitAndDetachDataSet();
			ses.close();
		} else {
			dataSet = ses.getDataSet();
		}

		// initModel reads the data set, so it has to run after the detach or getDataSet step
		// above.
		initModel();

	}

	// ------------------
	// Done Creation
	// ------------------
	private static final String PREDICATE_MARKABLE_JOIN = "markable_id = markable1 OR markable_id = markable2";

	/**
	 * Words that start at least one loaded markable; getText opens brackets only at these.
	 */
	private HashSet<WordModel> beginWordSet = new HashSet<WordModel>();

	/**
	 * Words that end at least one loaded markable; getText closes brackets only at these.
	 */
	private HashSet<WordModel> endWordSet = new HashSet<WordModel>();

	/**
	 * Each markable's words, from its first to its last word id inclusive.
	 */
	private HashMap<MarkableModel, ArrayList<WordModel>> markableWordsMap = new HashMap<MarkableModel, ArrayList<WordModel>>();

	/**
	 * Reverse of markableWordsMap: every markable that covers a word.
	 */
	private HashMap<WordModel, HashSet<MarkableModel>> wordsMarkableMap = new HashMap<WordModel, HashSet<MarkableModel>>();

	/**
	 * Feature vector of each link, used by getLink for the anchor id; if two share a link, the one
	 * with the higher id wins because it is put last.
	 */
	private HashMap<LinkModel, FeatureVectorModel> linkFeatureMap = new HashMap<LinkModel, FeatureVectorModel>();

	/**
	 * Assumes a markable's words have consecutive ids from FIRSTWORD_ID to LASTWORD_ID, e.g. first
	 * 10 and last 12 give the list of words 10, 11 and 12; an id with no loaded word adds null.
	 */
	private void initModel() {
		HashMap<Integer, WordModel> wordIdMap = new HashMap<Integer, WordModel>();
		// Indexes all loaded words by id so that id ranges can be turned into records.
		for (WordModel m : dataSet.findAllRecords(WordModel.META)) {
			wordIdMap.put(m.getInt(WordModel.ID), m);
		}

		for (MarkableModel m : markables) {
			beginWordSet.add((WordModel) m.get(MarkableModel.FIRSTWORD));
			endWordSet.add((WordModel) m.get(MarkableModel.LASTWORD));

			Integer beginId = m.getInt(MarkableModel.FIRSTWORD_ID);
			Integer endId = m.getInt(MarkableModel.LASTWORD_ID);

			ArrayList<WordModel> wordsList = new ArrayList<WordModel>();

			for (Integer i = beginId; i <= endId; i++) {
				WordModel wordModel = wordIdMap.get(i);
				wordsList.add(wordModel);
				HashSet<MarkableModel> mList = wordsMarkableMap.get(wordModel);
				if (mList == null) {
					mList = new HashSet<MarkableModel>();
					wordsMarkableMap.put(wordModel, mList);
				}
				mList.add(m);
			}

			markableWordsMap.put(m, wordsList);
		}

		for (FeatureVectorModel fvm : featureVectors) {
			linkFeatureMap.put(fvm.getLink(), fvm);
		}
	}

	/**
	 * Builds the HTML text for the given feature vectors; null or empty renders every link. Resets
	 * firstMarkableInString and visibleCharacters on each call.
	 */
	public String getText(ArrayList<FeatureVectorModel> selectedFeatures) {

		ArrayList<FeatureVectorModel> localFeatures = selectedFeatures;

		Iterable<LinkModel> links = this.links;

		if (selectedFeatures == null || selectedFeatures.size() == 0) {
			links = this.links;
			localFeatures = this.featureVectors;
		} else {
			links = new ArrayList<LinkModel>();
			for (FeatureVectorModel fvm : localFeatures) {
				((ArrayList<LinkModel>) links).add((LinkModel) fvm.get(FeatureVectorModel.LINK));
			}
		}

		// For each markable, links where it is the first endpoint are appended and links where it
		// is the second are put in front, so its links print second-endpoint ones first, newest
		// first. Markables without a rendered link get no entry.
		HashMap<MarkableModel, LinkedList<LinkModel>> markableLinksMap = new HashMap<MarkableModel, LinkedList<LinkModel>>();

		for (LinkModel lm : links) {
			MarkableModel markable = (MarkableModel) lm.get(LinkModel.MARKABLE1);
			LinkedList<LinkModel> linksSet = markableLinksMap.get(markable);
			if (linksSet == null) {
				linksSet = new LinkedList<LinkModel>();
				markableLinksMap.put(markable, linksSet);
			}
			linksSet.add(lm);

			markable = (MarkableModel) lm.get(LinkModel.MARKABLE2);
			linksSet = markableLinksMap.get(markable);
			if (linksSet == null) {
				linksSet = new LinkedList<LinkModel>();
				markableLinksMap.put(markable, linksSet);
			}
			linksSet.addFirst(lm);

		}
		StringBuilder renderedText = new StringBuilder();
		int docId = 0;
		int sentenceId = 0;
		// -1 until a markable closes in this render.
		firstMarkableInString = -1;

		visibleCharacters = 0;

		LinkedList<MarkableModel> currentMarkables = new LinkedList<MarkableModel>();

		int openedTags = 0;

		// Words are in ascending id order, so a change of sentence or document id marks a
		// boundary; a first word with sentence id 0 or document id 0 starts no break or header.
		for (int i = 0; i < words.size(); i++) {
			WordModel wm = words.get(i);

			// new sentence
			if (sentenceId != (wm.getInt(WordModel.SENTENCE_ID))) {
				renderedText.append("\n<br><br>");
				// Two line breaks, which drop the space before them; the document's first
				// character comes before the first break.
				visibleCharacters += i == 0 ? 3 : 1;
				sentenceId = wm.getInt(WordModel.SENTENCE_ID);
			}

			// new document
			if (docId != (wm.getInt(WordModel.DOC_ID))) {
				docId = wm.getInt(WordModel.DOC_ID);
				String s = ("\n<br>" + " --- [ DOCUMENT ID " + docId + " ] ---\n<br><br>");
				renderedText.append(s);
				// The header text between three line breaks.
				visibleCharacters += 3 + ("--- [ DOCUMENT ID " + docId + " ] ---").length();
			}

			// A markable opens only if a rendered link uses it and it is not open yet; addFirst
			// keeps the most recently opened one at the head. Markables beginning at the same word
			// open in HashSet order.
			if (beginWordSet.contains(wm)) {
				HashSet<MarkableModel> beginMarkables = wordsMarkableMap.get(wm);
				for (MarkableModel beginM : beginMarkables) {
					if (!currentMarkables.contains(beginM) && markableLinksMap.get(beginM) != null) {
						renderedText.append("<span id='markableDelimiter'>[</span>");
						currentMarkables.addFirst(beginM);
						visibleCharacters++;
						renderedText.append("<span id='markableWord'>");
						openedTags++;
					}
				}
			}

			String word = wm.getWord();
			visibleCharacters += word.length();
			renderedText.append(word);

			if (endWordSet.contains(wm)) {
				// get next word here; the last word has none, so every pending markable closes after it
				WordModel w = i + 1 < words.size() ? words.get(i + 1) : null;

				// Collected here and removed after the loop, since removing from currentMarkables
				// while iterating it would throw ConcurrentModificationException.
				HashSet<MarkableModel> markablesToRemove = new HashSet<MarkableModel>();

				// close all pending markables
				for (MarkableModel mm : currentMarkables) {

					ArrayList<WordModel> mWords = markableWordsMap.get(mm);
					// A markable stays open while the next word belongs to it: if one markable
					// spans words 5 to 7 and another ends at 5, word 5 closes only the second,
					// because word 6 lies in the first one's list.
					if (!mWords.contains(w)) {
						// Words does not continue, so close it
						renderedText.append("</span>");
						openedTags--;
						renderedText.append("<span id='markableDelimiter'>]</span>");
						visibleCharacters++;
						markablesToRemove.add(mm);
						// Links follow the closing bracket, each with a trailing space that counts
						// as visible.
						for (LinkModel link : markableLinksMap.get(mm)) {
							renderedText.append(getLink(link));
							renderedText.append(' ');
							visibleCharacters++;
						}

						// Only the first closed markable sets the offset, which includes its
						// links.
						if (firstMarkableInString < 0) {
							firstMarkableInString = visibleCharacters;
						}

					}

				}

				for (MarkableModel mr : markablesToRemove) {
					currentMarkables.remove(mr);
				}

			}

			// Separator after each word, also counted as visible.
			renderedText.append(' ');
			visibleCharacters++;

		}

		return renderedText.toString();

	}

	/**
	 * Builds an "mm:<id>" anchor and adds the id's length to visibleCharacters.
	 */
	protected String getMarkable(MarkableModel m) {
		Object id = m.get(MarkableModel.ID);
		StringBuilder sb = new StringBuilder();
		final String spanId = "markable";
		sb.append('\n');
		sb.append("<a class='markable' href='mm:" + id + "'>");
		sb.append("<span id='" + spanId + "'>");
		sb.append(id);
		// Only the id text counts as visible; the newline and tags add nothing.
		visibleCharacters += id.toString().length();
		sb.append("</span>");
		sb.append("</a>");
		return sb.toString();
	}

	/**
	 * Needs the link to be in linkFeatureMap. A LABEL above 0 gets the link_coref style, otherwise
	 * link_disref; the href is "l:" plus the feature vector id, whose length is
	 * added to visibleCharacters.
	 */
	private String getLink(LinkModel m) {
		Object id = linkFeatureMap.get(m).get(FeatureVectorModel.ID);

		StringBuilder sb = new StringBuilder();
		String spanId = null;
		if (m.getInt(LinkModel.LABEL) > 0) {
			spanId = "link_coref";
		} else {
			spanId = "link_disref";
		}
		sb.append('\n');
		sb.append("<span id='" + spanId + "'>");
		visibleCharacters += id.toString().length();
		sb.append("<a id='" + spanId + "' href='l:" + id + "'>");
		sb.append(id);
		sb.append("</a>");
		sb.append("</span>");
		return sb.toString();
	}

	// ---------------------
	// getter setter
	// ---------------------

	public SQueryResult<FeatureVectorModel> getFeatureVectors() {
		return featureVectors;
	}

	public SQueryResult<LinkModel> getLinks() {
		return links;
	}

	public SQueryResult<MarkableModel> getMarkables() {
		return markables;
	}

	public HashSet<Integer> getDocumentIds() {
		return documentIds;
	}

	public SQueryResult<WordModel> getWords() {
		return words;
	}

	public SDataSet getDataSet() {
		return dataSet;
	}

	/**
	 * Meaningful only after getText; before the first call it is 0.
	 */
	public int getFirstMarkableInString() {
		return firstMarkableInString;
	}

}
