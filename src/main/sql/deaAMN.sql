-- Built into assets/databases/deaAMN.db by build-res.sh.
CREATE TABLE thesaurus (_id INTEGER PRIMARY KEY, word TEXT, wordNok TEXT, gram TEXT, root TEXT, def TEXT);
INSERT INTO thesaurus VALUES (1, 'book', 'book', 'اسم', 'كتاب', 'مؤلَّف مطبوع من صفحات مجلدة');
INSERT INTO thesaurus VALUES (2, 'boy', 'boy', 'اسم', 'ولد', 'الذكر من الأطفال');
INSERT INTO thesaurus VALUES (3, 'water', 'water', 'اسم', 'ماء', 'سائل شفاف لا لون له');
INSERT INTO thesaurus VALUES (4, 'house', 'house', 'اسم', 'بيت', 'مبنى يسكنه الناس');
INSERT INTO thesaurus VALUES (5, 'good', 'good', 'صفة', 'جيد', 'ما كان حسنا أو نافعا');
INSERT INTO thesaurus VALUES (6, 'sun', 'sun', 'اسم', 'شمس', 'النجم الذي يضيء الأرض نهارا');
INSERT INTO thesaurus VALUES (11, 'كتاب', 'كتاب', 'اسم', 'كتاب', 'مؤلَّف مطبوع من صفحات مجلدة');
INSERT INTO thesaurus VALUES (12, 'ولد', 'ولد', 'اسم', 'ولد', 'الذكر من الأطفال');
INSERT INTO thesaurus VALUES (13, 'ماء', 'ماء', 'اسم', 'ماء', 'سائل شفاف لا لون له');
INSERT INTO thesaurus VALUES (14, 'بيت', 'بيت', 'اسم', 'بيت', 'مبنى يسكنه الناس');
INSERT INTO thesaurus VALUES (15, 'جيد', 'جيد', 'صفة', 'جيد', 'ما كان حسنا أو نافعا');
INSERT INTO thesaurus VALUES (16, 'شمس', 'شمس', 'اسم', 'شمس', 'النجم الذي يضيء الأرض نهارا');
