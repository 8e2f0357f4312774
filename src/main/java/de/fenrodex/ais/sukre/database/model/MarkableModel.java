/*
 * Maps the markable table: a row gives its document and the first and last word of a span. As in
 * LinkModel, each word column appears both as a plain id field and as a reference to a WordModel
 * row, sharing one column, and ID comes first so it is the primary key.
 */
package de.fenrodex.ais.sukre.database.model;

import simpleorm.dataset.SFieldMeta;
import simpleorm.dataset.SFieldReference;
import simpleorm.dataset.SRecordInstance;
import simpleorm.dataset.SRecordMeta;

/**
 * A row of markable: the words from firstword to lastword of one document.
 */
public class MarkableModel extends SRecordInstance
{
	public static final SRecordMeta<MarkableModel> META = new SRecordMeta<MarkableModel>(MarkableModel.class, "markable");

	public static final SFieldMeta ID = new SFieldMeta(META, "markable_id");

	public static final SFieldMeta DOC_ID = new SFieldMeta(META, "doc_id");

	public static final SFieldMeta FIRSTWORD_ID = new SFieldMeta(META, "firstword");

	public static final SFieldMeta LASTWORD_ID = new SFieldMeta(META, "lastword");

	public static final SFieldReference<WordModel> FIRSTWORD = new SFieldReference<WordModel>(META, "firstword", WordModel.META);

	public static final SFieldReference<WordModel> LASTWORD = new SFieldReference<WordModel>(META, "lastword", WordModel.META);
}
