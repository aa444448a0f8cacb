-- Tables of brilaRen.utils counters.
-- Narrow: one row per label of a Counters shot, written by Counters.toDatabase and read back by
-- Counters2D (body is "count&value").
-- Wide: one row per label of a Counters1, written by Counters1.toDATABASE and read back by
-- Counters1.createFromDATABASE; one column per parameter (add a column for each parameter used).
CREATE DATABASE IF NOT EXISTS brilaren;

CREATE TABLE IF NOT EXISTS brilaren.qStatsObjs (
    header VARCHAR(64) NOT NULL,
    DN VARCHAR(255) NOT NULL,
    body VARCHAR(255) NOT NULL,
    KEY (header),
    KEY (DN)
);

CREATE TABLE IF NOT EXISTS brilaren.counters1 (
    header VARCHAR(64) NOT NULL,
    label VARCHAR(255) NOT NULL,
    XX1 DOUBLE,
    XX2 DOUBLE,
    XX3 DOUBLE,
    KEY (header)
);
