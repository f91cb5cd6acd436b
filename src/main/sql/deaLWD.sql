-- Built into assets/databases/deaLWD.db by build-res.sh.
CREATE TABLE thesaurus (_id INTEGER PRIMARY KEY, word TEXT, def TEXT);
INSERT INTO thesaurus VALUES (1, 'book', '<i>noun</i><br/>A set of printed pages bound together.<br/>A written work published as a volume.<br/><b>e.g.</b> She read a book on the train.');
INSERT INTO thesaurus VALUES (2, 'boy', '<i>noun</i><br/>A male child.<br/>A young man.<br/><b>e.g.</b> The boy ran to school.');
INSERT INTO thesaurus VALUES (3, 'water', '<i>noun</i><br/>A clear liquid that falls as rain and forms rivers and seas.<br/><b>e.g.</b> Drink a glass of water.');
INSERT INTO thesaurus VALUES (4, 'house', '<i>noun</i><br/>A building where people live.<br/>A family or household.<br/><b>e.g.</b> They built a new house.');
INSERT INTO thesaurus VALUES (5, 'good', '<i>adjective</i><br/>Of high quality.<br/>Morally right; kind.<br/><b>e.g.</b> That is a good idea.');
INSERT INTO thesaurus VALUES (6, 'sun', '<i>noun</i><br/>The star that gives the earth light and heat.<br/><b>e.g.</b> The sun rises in the east.');
