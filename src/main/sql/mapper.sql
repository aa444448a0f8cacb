-- Tables of utils.mapper.
-- Counters_1D(_decimal).save_to_database and Counters_2D(_decimal).save_lastShot_to_database write
-- (header, label, type, value); Counters_2D(_decimal) read them back for the baseline thresholds.
-- Mapper_concurrent.toDatabase writes (header, label, value) with the value's text.
CREATE DATABASE IF NOT EXISTS brilaren;

CREATE TABLE IF NOT EXISTS brilaren.mapper_counters (
  header VARCHAR(64) NOT NULL,
  label VARCHAR(255) NOT NULL,
  type VARCHAR(64) NOT NULL,
  value DOUBLE NOT NULL,
  KEY mapper_counters_type_header (type, header)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS brilaren.mapper_elements (
  header VARCHAR(64) NOT NULL,
  label VARCHAR(255) NOT NULL,
  value TEXT NOT NULL
) DEFAULT CHARSET=utf8mb4;
