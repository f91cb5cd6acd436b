-- Built into assets/databases/deaMWD.db by build-res.sh.
CREATE TABLE thesaurus (_id INTEGER PRIMARY KEY, _ida INTEGER, roman TEXT, def TEXT, ant TEXT, exm TEXT);
INSERT INTO thesaurus VALUES (1, 1, 'بوك', '["A set of printed pages bound together.", "A written work published as a volume."]', '["pamphlet"]', 'She read a book on the train.');
INSERT INTO thesaurus VALUES (2, 2, 'بوي', '["A male child.", "A young man."]', '["girl"]', 'The boy ran to school.');
INSERT INTO thesaurus VALUES (3, 3, 'ووتر', '["A clear liquid that falls as rain and forms rivers and seas."]', '["fire"]', 'Drink a glass of water.');
INSERT INTO thesaurus VALUES (4, 4, 'هاوس', '["A building where people live.", "A family or household."]', '["street"]', 'They built a new house.');
INSERT INTO thesaurus VALUES (5, 5, 'جود', '["Of high quality.", "Morally right; kind."]', '["bad", "poor"]', 'That is a good idea.');
INSERT INTO thesaurus VALUES (6, 6, 'صن', '["The star that gives the earth light and heat."]', '["moon"]', 'The sun rises in the east.');
