-- Built into assets/databases/deaETA.db by build-res.sh.
CREATE TABLE thesaurus (_id INTEGER PRIMARY KEY, word TEXT, def TEXT);
INSERT INTO thesaurus VALUES (1, 'book', 'كتاب::مؤلف::مجلد');
INSERT INTO thesaurus VALUES (2, 'boy', 'ولد::صبي::غلام');
INSERT INTO thesaurus VALUES (3, 'water', 'ماء::سائل::مياه');
INSERT INTO thesaurus VALUES (4, 'house', 'بيت::منزل::دار');
INSERT INTO thesaurus VALUES (5, 'good', 'جيد::حسن::ممتاز');
INSERT INTO thesaurus VALUES (6, 'sun', 'شمس::نجم::ضياء');
