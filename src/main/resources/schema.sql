-- The four tables the refinery reads. Word ids run in text order within a document.
CREATE TABLE word (
	word_id integer PRIMARY KEY,
	doc_id integer NOT NULL,
	sentence_id integer NOT NULL,
	word text NOT NULL
);

CREATE TABLE markable (
	markable_id integer PRIMARY KEY,
	doc_id integer NOT NULL,
	firstword integer NOT NULL REFERENCES word,
	lastword integer NOT NULL REFERENCES word
);

CREATE TABLE link (
	link_id integer PRIMARY KEY,
	markable1 integer NOT NULL REFERENCES markable,
	markable2 integer NOT NULL REFERENCES markable,
	label integer NOT NULL
);

CREATE TABLE featurevector (
	featurevector_id integer PRIMARY KEY,
	link integer NOT NULL REFERENCES link,
	features float8[] NOT NULL
);
