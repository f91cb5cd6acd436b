-- Built into assets/databases/deaBEA.db by build-res.sh.
CREATE TABLE thesaurus (_id INTEGER PRIMARY KEY, word TEXT, def TEXT);
CREATE TABLE thesaurus_ar (_id INTEGER PRIMARY KEY, word TEXT, def TEXT);
INSERT INTO thesaurus VALUES (1, 'book', '<b>noun</b>: A set of printed pages bound together.; A written work published as a volume.');
INSERT INTO thesaurus VALUES (2, 'boy', '<b>noun</b>: A male child.; A young man.');
INSERT INTO thesaurus VALUES (3, 'water', '<b>noun</b>: A clear liquid that falls as rain and forms rivers and seas.');
INSERT INTO thesaurus VALUES (4, 'house', '<b>noun</b>: A building where people live.; A family or household.');
INSERT INTO thesaurus VALUES (5, 'good', '<b>adjective</b>: Of high quality.; Morally right; kind.');
INSERT INTO thesaurus VALUES (6, 'sun', '<b>noun</b>: The star that gives the earth light and heat.');
INSERT INTO thesaurus_ar VALUES (1, 'كتاب', '<b>اسم</b>: مؤلَّف مطبوع من صفحات مجلدة');
INSERT INTO thesaurus_ar VALUES (2, 'ولد', '<b>اسم</b>: الذكر من الأطفال');
INSERT INTO thesaurus_ar VALUES (3, 'ماء', '<b>اسم</b>: سائل شفاف لا لون له');
INSERT INTO thesaurus_ar VALUES (4, 'بيت', '<b>اسم</b>: مبنى يسكنه الناس');
INSERT INTO thesaurus_ar VALUES (5, 'جيد', '<b>صفة</b>: ما كان حسنا أو نافعا');
INSERT INTO thesaurus_ar VALUES (6, 'شمس', '<b>اسم</b>: النجم الذي يضيء الأرض نهارا');
