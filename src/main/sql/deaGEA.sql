-- Built into assets/databases/deaGEA.db by build-res.sh.
CREATE TABLE thesaurus (_id INTEGER PRIMARY KEY, word TEXT, mean TEXT, def TEXT);
CREATE TABLE thesaurus_ar (_id INTEGER PRIMARY KEY, word TEXT, def TEXT);
INSERT INTO thesaurus VALUES (1, 'book', 'كتاب', 'volume,tome,publication');
INSERT INTO thesaurus VALUES (2, 'boy', 'ولد', 'lad,youngster,kid');
INSERT INTO thesaurus VALUES (3, 'water', 'ماء', 'liquid,aqua');
INSERT INTO thesaurus VALUES (4, 'house', 'بيت', 'home,dwelling,residence');
INSERT INTO thesaurus VALUES (5, 'good', 'جيد', 'fine,excellent,kind');
INSERT INTO thesaurus VALUES (6, 'sun', 'شمس', 'star,daylight,sunshine');
INSERT INTO thesaurus_ar VALUES (1, 'كتاب', 'مؤلف,مجلد,سفر');
INSERT INTO thesaurus_ar VALUES (2, 'ولد', 'صبي,غلام,فتى');
INSERT INTO thesaurus_ar VALUES (3, 'ماء', 'سائل,مياه');
INSERT INTO thesaurus_ar VALUES (4, 'بيت', 'منزل,دار,مسكن');
INSERT INTO thesaurus_ar VALUES (5, 'جيد', 'حسن,ممتاز,طيب');
INSERT INTO thesaurus_ar VALUES (6, 'شمس', 'نجم,ضياء');
