-- Tables that brilaRen writes to (MariaDB or MySQL).

-- SimpleDatabaseContainer: the table name is the caller's; columns in insert order.
-- object_id is the key, so a second put of the same id is refused and putOrUpdateElement updates.
CREATE DATABASE IF NOT EXISTS brilaren;
CREATE TABLE IF NOT EXISTS brilaren.containers (
  object_id VARCHAR(255) NOT NULL PRIMARY KEY,
  object_timestamp VARCHAR(32),
  object_status VARCHAR(64),
  object_json MEDIUMTEXT
);

-- Alarm.saveToDatabase
CREATE DATABASE IF NOT EXISTS dslmon_skopia;
CREATE TABLE IF NOT EXISTS dslmon_skopia.alarms (
  objName VARCHAR(255),
  objTime VARCHAR(32),
  alertStop VARCHAR(32),
  alertOrigin VARCHAR(255),
  stilAlive VARCHAR(5),
  criticality INT,
  alertDesc TEXT
);

-- Ticket.saveToDatabase: the table name is the caller's.
CREATE TABLE IF NOT EXISTS dslmon_skopia.tickets (
  ticketId VARCHAR(255),
  SR VARCHAR(64),
  incidentStartDate VARCHAR(32),
  incidentStoppedDate VARCHAR(32),
  incidentReportedDate VARCHAR(32),
  state VARCHAR(32),
  area VARCHAR(255),
  collerationString VARCHAR(255)
);
