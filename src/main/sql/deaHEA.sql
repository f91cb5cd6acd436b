-- Built into assets/databases/deaHEA.db by build-res.sh.
CREATE TABLE thesaurus (_id INTEGER PRIMARY KEY, word TEXT, mean TEXT, def TEXT);
INSERT INTO thesaurus VALUES (1, 'book', 'كتاب', '<b>كتاب</b> (اسم): مؤلَّف مطبوع من صفحات مجلدة<br/>مؤلف، مجلد، سفر');
INSERT INTO thesaurus VALUES (2, 'boy', 'ولد', '<b>ولد</b> (اسم): الذكر من الأطفال<br/>صبي، غلام، فتى');
INSERT INTO thesaurus VALUES (3, 'water', 'ماء', '<b>ماء</b> (اسم): سائل شفاف لا لون له<br/>سائل، مياه');
INSERT INTO thesaurus VALUES (4, 'house', 'بيت', '<b>بيت</b> (اسم): مبنى يسكنه الناس<br/>منزل، دار، مسكن');
INSERT INTO thesaurus VALUES (5, 'good', 'جيد', '<b>جيد</b> (صفة): ما كان حسنا أو نافعا<br/>حسن، ممتاز، طيب');
INSERT INTO thesaurus VALUES (6, 'sun', 'شمس', '<b>شمس</b> (اسم): النجم الذي يضيء الأرض نهارا<br/>نجم، ضياء');
