-- Stand-in for UCCX's Informix databases, in PostgreSQL: the tables that InformixRepository reads,
-- with a few rows. Run with: psql -U postgres -f stubs/informix.sql
DROP DATABASE IF EXISTS db_cra;
CREATE DATABASE db_cra;
DROP DATABASE IF EXISTS db_cra_repository;
CREATE DATABASE db_cra_repository;

\c db_cra
CREATE TABLE crstrigger (triggername VARCHAR(50), applicationname VARCHAR(50), active BOOLEAN,
    triggerenabled BOOLEAN, triggertype VARCHAR(50));
INSERT INTO crstrigger VALUES
    ('8001', 'MainLine', TRUE, TRUE, 'Cisco JTAPI Trigger'),
    ('8002', 'SupportLine', TRUE, TRUE, 'Cisco JTAPI Trigger'),
    ('8003', 'OldLine', TRUE, FALSE, 'Cisco JTAPI Trigger'),
    ('/web', 'WebHook', TRUE, TRUE, 'Cisco Http Trigger');

\c db_cra_repository
CREATE TABLE promptsfoldertbl (folderid INTEGER, foldername VARCHAR(50));
CREATE TABLE promptsfiletbl (filename VARCHAR(100), parentfolderid INTEGER);
INSERT INTO promptsfoldertbl VALUES (1, 'en_US'), (2, 'es_ES');
INSERT INTO promptsfiletbl VALUES ('welcome.wav', 1), ('closed.wav', 1), ('bienvenida.wav', 2);
