/*
 * Maps the link table: each row pairs two markable rows and carries a label. Each markable column
 * is declared twice, once as a plain field for the raw id and once as a reference that resolves to
 * the loaded MarkableModel. The two fields share one column, which the table's column list holds
 * only once.
 */
package de.fenrodex.ais.sukre.database.model;

import simpleorm.dataset.SFieldMeta;
import simpleorm.dataset.SFieldReference;
import simpleorm.dataset.SRecordInstance;
import simpleorm.dataset.SRecordMeta;

/**
 * A row of link: two markables and a label, 1 where they corefer.
 */
public class LinkModel extends SRecordInstance
{
	public static final SRecordMeta<LinkModel> META = new SRecordMeta<LinkModel>(LinkModel.class, "link");

	public static final SFieldMeta ID = new SFieldMeta(META, "link_id");

	public static final SFieldMeta MARKABLE1_ID = new SFieldMeta(META, "markable1");

	public static final SFieldMeta MARKABLE2_ID = new SFieldMeta(META, "markable2");

	public static final SFieldReference<MarkableModel> MARKABLE1 = new SFieldReference<MarkableModel>(META, "markable1", MarkableModel.META);

	public static final SFieldReference<MarkableModel> MARKABLE2 = new SFieldReference<MarkableModel>(META, "markable2", MarkableModel.META);

	public static final SFieldMeta LABEL = new SFieldMeta(META, "label");
}
