-- Built into assets/databases/deaSEA.db by build-res.sh.
CREATE TABLE thesaurus (_id INTEGER PRIMARY KEY, word TEXT, def TEXT);
CREATE TABLE thesaurus_ar (_id INTEGER PRIMARY KEY, word TEXT, def TEXT);
INSERT INTO thesaurus VALUES (1, 'book', 'volume;tome;publication');
INSERT INTO thesaurus VALUES (2, 'boy', 'lad;youngster;kid');
INSERT INTO thesaurus VALUES (3, 'water', 'liquid;aqua');
INSERT INTO thesaurus VALUES (4, 'house', 'home;dwelling;residence');
INSERT INTO thesaurus VALUES (5, 'good', 'fine;excellent;kind');
INSERT INTO thesaurus VALUES (6, 'sun', 'star;daylight;sunshine');
INSERT INTO thesaurus_ar VALUES (1, 'كتاب', 'مؤلف;مجلد;سفر');
INSERT INTO thesaurus_ar VALUES (2, 'ولد', 'صبي;غلام;فتى');
INSERT INTO thesaurus_ar VALUES (3, 'ماء', 'سائل;مياه');
INSERT INTO thesaurus_ar VALUES (4, 'بيت', 'منزل;دار;مسكن');
INSERT INTO thesaurus_ar VALUES (5, 'جيد', 'حسن;ممتاز;طيب');
INSERT INTO thesaurus_ar VALUES (6, 'شمس', 'نجم;ضياء');
