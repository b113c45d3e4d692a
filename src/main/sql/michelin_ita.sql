-- The bundled guide database (asset michelin_ita), made by build/android.sh.
-- Italy guide: eight restaurants (ids 1001..1008) in Milano, Roma and Firenze and their places, with rows in
-- Italian ("it") and English ("en"). The same restaurants and places are served by the replacement server
-- (stubs/server/data/restaurants.json). Read by sql/MySQLiteHelper and managers/MyOptionsRequestManager;
-- the app's own tables (pois_local, pois_medias_local, history, pois_history, sales_event) are made by the app.
PRAGMA user_version = 1;

-- Restaurants. rating is the comfort category (icon id in facilities, drawable pic_fork_<n>);
-- price_classification is a band of the prices table; specialite_id is a specialites id.
CREATE TABLE pois (
  id INTEGER PRIMARY KEY, name TEXT, chef TEXT, street TEXT, postcode TEXT, city TEXT, country TEXT,
  district TEXT, ref_lieu TEXT, ref_city TEXT, lat REAL, lon REAL,
  michelin_stars INTEGER, bib_gourmand INTEGER, plate INTEGER, rating INTEGER, millesime INTEGER,
  price_classification INTEGER, min_price INTEGER, max_price INTEGER, currency TEXT, specialite_id INTEGER,
  phone TEXT, local_phone1 TEXT, web TEXT);
INSERT INTO pois VALUES
(1001,'Osteria del Duomo','Marco Bellini','Via Torino 1','20122','Milano','ITA','Duomo','ITA-MILANO','ITA-MILANO',45.4641,9.1919,2,0,0,4,2026,4,120,180,'EUR',1,'+39 02 1234 5001','02 1234 5001','https://example.com/1001'),
(1002,'Trattoria Navigli','Giulia Ferri','Ripa di Porta Ticinese 7','20143','Milano','ITA','Navigli','ITA-MILANO','ITA-MILANO',45.4521,9.1756,0,1,0,2,2026,2,35,50,'EUR',2,'+39 02 1234 5002','02 1234 5002','https://example.com/1002'),
(1003,'Risotteria Brera','Paolo Conti','Via Fiori Chiari 12','20121','Milano','ITA','Brera','ITA-MILANO','ITA-MILANO',45.4720,9.1880,0,0,1,2,2026,2,40,60,'EUR',2,'+39 02 1234 5003','02 1234 5003','https://example.com/1003'),
(1004,'La Pergola Nuova','Luca Romano','Via Cadlolo 101','00136','Roma','ITA','Monte Mario','ITA-ROMA','ITA-ROMA',41.9170,12.4440,3,0,0,5,2026,4,200,300,'EUR',1,'+39 06 1234 5004','06 1234 5004','https://example.com/1004'),
(1005,'Trattoria Trastevere','Anna Rossi','Via della Lungaretta 20','00153','Roma','ITA','Trastevere','ITA-ROMA','ITA-ROMA',41.8890,12.4700,0,1,0,1,2026,1,30,45,'EUR',3,'+39 06 1234 5005','06 1234 5005','https://example.com/1005'),
(1006,'Pizzeria Monti','Sara Neri','Via Panisperna 30','00184','Roma','ITA','Monti','ITA-ROMA','ITA-ROMA',41.8950,12.4930,0,0,1,1,2026,1,20,35,'EUR',4,'+39 06 1234 5006','06 1234 5006','https://example.com/1006'),
(1007,'Enoteca Ponte Vecchio','Franco Galli','Borgo San Jacopo 4','50125','Firenze','ITA','Oltrarno','ITA-FIRENZE','ITA-FIRENZE',43.7680,11.2530,1,0,0,3,2026,3,90,140,'EUR',5,'+39 055 1234 5007','055 1234 5007','https://example.com/1007'),
(1008,'Buca San Lorenzo','Elena Marino','Via dell''Ariento 8','50123','Firenze','ITA','San Lorenzo','ITA-FIRENZE','ITA-FIRENZE',43.7750,11.2540,0,1,0,2,2026,2,30,50,'EUR',5,'+39 055 1234 5008','055 1234 5008','https://example.com/1008');

-- One row a restaurant and a language (the lists keep the rows of MRO_Utils.getLanguage()).
CREATE TABLE pois_i18n (id INTEGER, lang TEXT, display_address TEXT, PRIMARY KEY (id, lang));
INSERT INTO pois_i18n VALUES
(1001,'it','20122 Milano'),(1002,'it','20143 Milano'),(1003,'it','20121 Milano'),(1004,'it','00136 Roma'),
(1005,'it','00153 Roma'),(1006,'it','00184 Roma'),(1007,'it','50125 Firenze'),(1008,'it','50123 Firenze'),
(1001,'en','20122 Milan'),(1002,'en','20143 Milan'),(1003,'en','20121 Milan'),(1004,'en','00136 Rome'),
(1005,'en','00153 Rome'),(1006,'en','00184 Rome'),(1007,'en','50125 Florence'),(1008,'en','50123 Florence');

-- Search index of the filters: facilities holds the facility icon ids (facilities_search.icons) matched with
-- MATCH; cooking_id is a specialites id; flags are text, as the filters compare them with '1'. Ids of the
-- full-text tables are numbers, as the filters compare pois_search.id with pois_search_i18n.id.
CREATE VIRTUAL TABLE pois_search USING fts4(id, facilities, cooking_id, michelin_stars, bib_gourmand, plate);
INSERT INTO pois_search VALUES
(1001,'504 505 506','1','2','0','0'),
(1002,'501','2','0','1','0'),
(1003,'505','2','0','0','1'),
(1004,'503 504 505 506','1','3','0','0'),
(1005,'501','3','0','1','0'),
(1006,'','4','0','0','1'),
(1007,'503 505','5','1','0','0'),
(1008,'502','5','0','1','0');

-- Name search: the restaurant's name and its chef's, per language.
CREATE VIRTUAL TABLE pois_search_i18n USING fts4(id, lang, name);
INSERT INTO pois_search_i18n SELECT id, 'it', name || ' ' || chef FROM pois;
INSERT INTO pois_search_i18n SELECT id, 'en', name || ' ' || chef FROM pois;

-- Cooking types: id (pois.specialite_id, pois_search.cooking_id) in a group shown by the cooking filter.
CREATE TABLE specialites (id INTEGER, libelle TEXT, langue TEXT, group_id INTEGER, group_libelle TEXT);
INSERT INTO specialites VALUES
(1,'Creativa','it',1,'Creativa'),(2,'Lombarda','it',2,'Lombarda'),(3,'Romana','it',3,'Romana'),
(4,'Pizza','it',4,'Pizza'),(5,'Toscana','it',5,'Toscana'),
(1,'Creative','en',1,'Creative'),(2,'Lombard','en',2,'Lombard'),(3,'Roman','en',3,'Roman'),
(4,'Pizza','en',4,'Pizza'),(5,'Tuscan','en',5,'Tuscan');

-- Labels of the icon ids used in pois.rating (1-5 comfort), fields credit_cards (4xx) and facilities (5xx);
-- 535 is "open late" (criterion eat_late).
CREATE TABLE facilities (icon INTEGER, label TEXT, langue TEXT);
INSERT INTO facilities VALUES
(1,'Abbastanza confortevole','it'),(2,'Confortevole','it'),(3,'Molto confortevole','it'),
(4,'Gran confort','it'),(5,'Lusso e tradizione','it'),
(401,'American Express','it'),(402,'Diners Club','it'),(403,'Mastercard','it'),(404,'Visa','it'),
(501,'Terrazza','it'),(502,'Giardino','it'),(503,'Bella vista','it'),(504,'Parcheggio','it'),
(505,'Aria condizionata','it'),(506,'Sala privata','it'),(535,'Si mangia tardi','it'),
(1,'Quite comfortable','en'),(2,'Comfortable','en'),(3,'Very comfortable','en'),
(4,'Top class comfortable','en'),(5,'Luxury in the traditional style','en'),
(401,'American Express','en'),(402,'Diners Club','en'),(403,'Mastercard','en'),(404,'Visa','en'),
(501,'Terrace','en'),(502,'Garden','en'),(503,'Great view','en'),(504,'Car park','en'),
(505,'Air conditioning','en'),(506,'Private dining room','en'),(535,'Dining late','en');

-- The facilities filter list: label and the tag matched in pois_search.facilities.
CREATE TABLE facilities_search (label TEXT, icons TEXT, langue TEXT, sort_order INTEGER);
INSERT INTO facilities_search SELECT label, CAST(icon AS TEXT), langue, icon - 500 FROM facilities WHERE icon BETWEEN 501 AND 506;

-- Price bands of the price filter (a NULL bound is open).
CREATE TABLE prices (currency TEXT, min INTEGER, max INTEGER, min_eur INTEGER, max_eur INTEGER, price_classification INTEGER);
INSERT INTO prices VALUES
('EUR',NULL,40,NULL,40,1),('EUR',40,80,40,80,2),('EUR',80,150,80,150,3),('EUR',150,NULL,150,NULL,4);

-- Yes/no criteria of the datasheet: value '1' or '0'.
CREATE TABLE criterions (id INTEGER, name TEXT, value TEXT);
INSERT INTO criterions VALUES
(1001,'credit_card','1'),(1001,'interesting_wine_list','1'),
(1002,'credit_card','1'),
(1003,'credit_card','1'),(1003,'new_selection','1'),
(1004,'credit_card','1'),(1004,'interesting_wine_list','1'),(1004,'passion_dessert','1'),
(1005,'credit_card','1'),(1005,'eat_late','1'),
(1006,'credit_card','0'),(1006,'cash_only','1'),(1006,'eat_late','1'),
(1007,'credit_card','1'),(1007,'interesting_wine_list','1'),(1007,'new_rating','1'),
(1008,'credit_card','1'),(1008,'sustainable_gastronomy','1');

-- Texts of the datasheet per language: credit_cards and facilities are icon ids, platine is the guide's
-- review (HTML), specialite the dishes (". " between two), meal_price the prices, opening_times the closings.
CREATE TABLE fields (id INTEGER, lang TEXT, col_key TEXT, value TEXT);
INSERT INTO fields VALUES
(1001,'it','platine','Cucina creativa a due passi dal Duomo.'),(1001,'en','platine','Creative cooking a stone''s throw from the Duomo.'),
(1002,'it','platine','Trattoria di quartiere sul Naviglio Grande.'),(1002,'en','platine','A neighbourhood trattoria on the Naviglio Grande.'),
(1003,'it','platine','Risotti nel cuore di Brera.'),(1003,'en','platine','Risottos in the heart of Brera.'),
(1004,'it','platine','Alta cucina con vista sulla città.'),(1004,'en','platine','Fine dining with a view over the city.'),
(1005,'it','platine','Cucina romana di tradizione.'),(1005,'en','platine','Traditional Roman cooking.'),
(1006,'it','platine','Pizza a lunga lievitazione.'),(1006,'en','platine','Slow-risen pizza.'),
(1007,'it','platine','Vini toscani e cucina del territorio.'),(1007,'en','platine','Tuscan wines and local cooking.'),
(1008,'it','platine','Buca storica vicino al mercato.'),(1008,'en','platine','A historic cellar restaurant near the market.'),
(1001,'it','specialite','Risotto allo zafferano e midollo. Piccione arrosto'),(1001,'en','specialite','Risotto allo zafferano e midollo. Piccione arrosto'),
(1002,'it','specialite','Cotoletta alla milanese'),(1002,'en','specialite','Cotoletta alla milanese'),
(1003,'it','specialite','Risotto ai funghi'),(1003,'en','specialite','Risotto ai funghi'),
(1004,'it','specialite','Fagottelli carbonara'),(1004,'en','specialite','Fagottelli carbonara'),
(1005,'it','specialite','Cacio e pepe'),(1005,'en','specialite','Cacio e pepe'),
(1006,'it','specialite','Pizza margherita'),(1006,'en','specialite','Pizza margherita'),
(1007,'it','specialite','Pappardelle al cinghiale'),(1007,'en','specialite','Pappardelle al cinghiale'),
(1008,'it','specialite','Bistecca alla fiorentina'),(1008,'en','specialite','Bistecca alla fiorentina'),
(1001,'it','meal_price','Carta 120-180 €'),(1001,'en','meal_price','Carte 120-180 €'),
(1002,'it','meal_price','Carta 35-50 €'),(1002,'en','meal_price','Carte 35-50 €'),
(1003,'it','meal_price','Carta 40-60 €'),(1003,'en','meal_price','Carte 40-60 €'),
(1004,'it','meal_price','Menu 200-300 €'),(1004,'en','meal_price','Menu 200-300 €'),
(1005,'it','meal_price','Carta 30-45 €'),(1005,'en','meal_price','Carte 30-45 €'),
(1006,'it','meal_price','Carta 20-35 €'),(1006,'en','meal_price','Carte 20-35 €'),
(1007,'it','meal_price','Carta 90-140 €'),(1007,'en','meal_price','Carte 90-140 €'),
(1008,'it','meal_price','Carta 30-50 €'),(1008,'en','meal_price','Carte 30-50 €'),
(1001,'it','opening_times','Chiuso domenica e dal 10 al 24 agosto'),(1001,'en','opening_times','Closed Sunday and 10-24 August'),
(1002,'it','opening_times','Chiuso lunedì'),(1002,'en','opening_times','Closed Monday'),
(1003,'it','opening_times','Chiuso sabato, domenica e dal 24 al 27 dicembre'),(1003,'en','opening_times','Closed Saturday, Sunday and 24-27 December'),
(1004,'it','opening_times','Chiuso domenica, lunedì, martedì e agosto'),(1004,'en','opening_times','Closed Sunday, Monday, Tuesday and August'),
(1006,'it','opening_times','Chiuso a mezzogiorno da lunedì a sabato'),(1006,'en','opening_times','Closed at lunchtime Monday to Saturday'),
(1007,'it','opening_times','Chiuso lunedì e dal 7 al 21 gennaio'),(1007,'en','opening_times','Closed Monday and 7-21 January'),
(1008,'it','opening_times','Chiuso domenica'),(1008,'en','opening_times','Closed Sunday'),
(1008,'it','sustainable_gastronomy_description','Prodotti del Mercato Centrale, niente plastica monouso.'),
(1008,'en','sustainable_gastronomy_description','Produce from the Mercato Centrale, no single-use plastic.');
INSERT INTO fields SELECT p.id, l.lang, 'facilities', s.facilities FROM pois p JOIN pois_search s ON s.id = p.id
  JOIN (SELECT 'it' AS lang UNION SELECT 'en') l WHERE s.facilities <> '';
INSERT INTO fields SELECT c.id, l.lang, 'credit_cards', '401 403 404' FROM criterions c
  JOIN (SELECT 'it' AS lang UNION SELECT 'en') l WHERE c.name = 'credit_card' AND c.value = '1';

-- Places of the offline address completion (ZVILLE_FTS3.id = ZVILLE.Z_PK); ZREFLEX is the place id that
-- pois.ref_lieu / ref_city hold; ZVILLE is the town of a place inside a town; ZJALON orders the list.
CREATE TABLE ZVILLE (Z_PK INTEGER PRIMARY KEY, ZCODE_POSTAL TEXT, ZRECHERCHE TEXT, ZVILLE TEXT, ZPAYS_ISO3 TEXT,
  ZLAT REAL, ZLON REAL, ZDISTRICT TEXT, ZREFLEX TEXT, ZLANGUE TEXT, ZJALON INTEGER);
INSERT INTO ZVILLE VALUES
(1,'20121','Milano',NULL,'ITA',45.4642,9.1900,NULL,'ITA-MILANO',NULL,100),
(2,'00184','Roma',NULL,'ITA',41.9028,12.4964,NULL,'ITA-ROMA',NULL,100),
(3,'50122','Firenze',NULL,'ITA',43.7696,11.2558,NULL,'ITA-FIRENZE',NULL,90),
(4,'50123','San Lorenzo','Firenze','ITA',43.7750,11.2540,NULL,'ITA-FIRENZE-SANLORENZO',NULL,10),
(5,'00185','San Lorenzo','Roma','ITA',41.8980,12.5150,NULL,'ITA-ROMA-SANLORENZO',NULL,10);
CREATE VIRTUAL TABLE ZVILLE_FTS3 USING fts3(id, search);
INSERT INTO ZVILLE_FTS3 VALUES
('1','Milano Milan 20121'),('2','Roma Rome 00184'),('3','Firenze Florence 50122'),
('4','San Lorenzo Firenze 50123'),('5','San Lorenzo Roma 00185');
