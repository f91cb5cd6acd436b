-- Built into assets/databases/deaWRD.db by build-res.sh.
CREATE TABLE search (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT, mean TEXT, pref INTEGER, favourite INTEGER DEFAULT 0, history INTEGER DEFAULT 0);
CREATE TABLE ewords (_id INTEGER PRIMARY KEY, word TEXT);
CREATE TABLE awords (_id INTEGER PRIMARY KEY, word TEXT);
INSERT INTO ewords VALUES (1, 'book');
INSERT INTO ewords VALUES (2, 'boy');
INSERT INTO ewords VALUES (3, 'water');
INSERT INTO ewords VALUES (4, 'house');
INSERT INTO ewords VALUES (5, 'good');
INSERT INTO ewords VALUES (6, 'sun');
INSERT INTO awords VALUES (1, 'كتاب');
INSERT INTO awords VALUES (2, 'ولد');
INSERT INTO awords VALUES (3, 'ماء');
INSERT INTO awords VALUES (4, 'بيت');
INSERT INTO awords VALUES (5, 'جيد');
INSERT INTO awords VALUES (6, 'شمس');
