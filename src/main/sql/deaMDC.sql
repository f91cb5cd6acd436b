-- Built into assets/databases/deaMDC.db by build-res.sh.
CREATE TABLE thesaurus (_id INTEGER PRIMARY KEY, word TEXT, def TEXT);
INSERT INTO thesaurus VALUES (1, 'book', 'كتاب،مؤلَّف مطبوع من صفحات مجلدة');
INSERT INTO thesaurus VALUES (2, 'boy', 'ولد،الذكر من الأطفال');
INSERT INTO thesaurus VALUES (3, 'water', 'ماء،سائل شفاف لا لون له');
INSERT INTO thesaurus VALUES (4, 'house', 'بيت،مبنى يسكنه الناس');
INSERT INTO thesaurus VALUES (5, 'good', 'جيد،ما كان حسنا أو نافعا');
INSERT INTO thesaurus VALUES (6, 'sun', 'شمس،النجم الذي يضيء الأرض نهارا');
