package de.fenrodex.ais.sukre.database.model;

import simpleorm.dataset.SFieldMeta;
import simpleorm.dataset.SRecordInstance;
import simpleorm.dataset.SRecordMeta;

/**
 * A row of word: one word of a sentence of a document, word ids in text order.
 */
public class WordModel extends SRecordInstance
{
	public static final SRecordMeta<WordModel> META = new SRecordMeta<WordModel>(WordModel.class, "word");

	public static final SFieldMeta ID = new SFieldMeta(META, "word_id");

	public static final SFieldMeta DOC_ID = new SFieldMeta(META, "doc_id");

	public static final SFieldMeta SENTENCE_ID = new SFieldMeta(META, "sentence_id");

	public static final SFieldMeta WORD = new SFieldMeta(META, "word");

	public String getWord()
	{
		return getString(WORD);
	}
}
