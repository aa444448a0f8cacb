/*
 * Tests the Mongo wrapper against an in-memory Mongo server that is started once on a free local
 * port and shut down after all tests. Each test opens its own database name, so data does not
 * cross between tests. meter() seeds six readings at fixed hour offsets, and the expected numbers
 * for queries, time buckets and deletes all follow from those offsets and kwh values.
 */
package brilaRen.databases;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mongodb.MongoWriteException;
import com.mongodb.client.model.Filters;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

class MongoTest {

    static MongoServer server;
    static String url;

    static class Reading {
        String id;
        String site;
        int kwh;

        Reading(String id, String site, int kwh) {
            this.id = id;
            this.site = site;
            this.kwh = kwh;
        }
    }

    @BeforeAll
    static void start() {
        server = new MongoServer(new MemoryBackend());
        // Port 0 lets the system pick a free port, which is then read back into url.
        server.bind("127.0.0.1", 0);
        url = "mongodb://127.0.0.1:" + server.getLocalAddress().getPort();
    }

    @AfterAll
    static void stop() {
        server.shutdown();
    }

    /** Readings m0..m5 (kwh 2..12, even ones at athens) with BSON "date" values, hours after 2026-11-30T22:10Z. */
    static Mongo meter(String db) {
        Mongo mongo = new Mongo(url, db);
        // Offsets from the base in hours: m0 and m1 sit in the base hour, m2 at 23:10, m3 at 01:10
        // the next day, m4 at 00:10 two days on, and m5 1500 hours (62 days 12 hours) on, three
        // months past the base month. kwh runs 2, 4, ..., 12.
        int[] hours = {0, 0, 1, 3, 26, 1500};
        Instant base = Instant.parse("2026-11-30T22:10:00Z");
        for (int i = 0; i < hours.length; i++) {
            mongo.getDatabase().getCollection("meter").insertOne(new Document("id", "m" + i)
                    .append("site", i % 2 == 0 ? "athens" : "patra").append("kwh", 2 * (i + 1))
                    .append("date", Date.from(base.plusSeconds(3600L * hours[i]))));
        }
        return mongo;
    }

    static List<String> ids(List<Reading> readings) {
        List<String> res = new ArrayList<>();
        readings.forEach(r -> res.add(r.id));
        return res;
    }

    @Test
    void collectionsIndexesAddAndReplace() {
        Mongo mongo = new Mongo(url, "d3");
        mongo.createCollection("sessions");
        mongo.addSimpleIndexToCollection("sessions", "site");
        mongo.addUniqueIndexToCollection("sessions", "id");
        mongo.addDateIndexToCollection("sessions", 180);
        List<Document> indexes = mongo.getDatabase().getCollection("sessions").listIndexes().into(new ArrayList<>());
        // These are the default _id index plus the three created, in that order, so index 2 is the
        // unique one and index 3 the date one; 180 days is 15,552,000 seconds.
        assertEquals(4, indexes.size());
        assertEquals(true, indexes.get(2).get("unique"));
        assertEquals(180L * 24 * 3600, indexes.get(3).get("expireAfterSeconds", Number.class).longValue());

        mongo.add("sessions", new Reading("s1", "athens", 10), LocalDateTime.of(2026, 12, 1, 10, 0));
        mongo.add("sessions", new Reading("s2", "patra", 25), null);
        // The repeated s1 breaks the unique id index, so it is not stored and the count stays at
        // 2.
        assertThrows(MongoWriteException.class, () -> mongo.add("sessions", new Reading("s1", "volos", 1), null));
        assertEquals(Map.of("sessions", 2L), mongo.showCollections());
        Document stored = mongo.getDatabase().getCollection("sessions").find(Filters.eq("id", "s1")).first();
        // The LocalDateTime is expected under mydate as the same wall-clock time in UTC.
        assertEquals(Date.from(Instant.parse("2026-12-01T10:00:00Z")), stored.get("mydate"));

        mongo.replaceOne("sessions", Filters.eq("id", "s2"), new Reading("s2", "patra", 30));
        assertEquals(30, mongo.findOne("sessions", Filters.eq("id", "s2"), Reading.class).kwh);

        mongo.add_or_replace("{\"id\":\"c1\",\"status\":\"AVAILABLE\"}", "chargers", "id", "c1");
        // Both calls match on id c1, so the second replaces the first.
        mongo.add_or_replace("{\"id\":\"c1\",\"status\":\"CHARGING\"}", "chargers", "id", "c1");
        assertEquals(1L, mongo.showCollections().get("chargers"));
        assertEquals("CHARGING", mongo.getDatabase().getCollection("chargers").find().first().get("status"));
        assertEquals(3, mongo.getDatabase().getCollection("chargers").listIndexes().into(new ArrayList<>()).size());
        mongo.disconnect();
    }

    @Test
    void findsOneManyExtremesRangesAndAfterDate() {
        Mongo mongo = meter("d4");
        assertEquals("patra", mongo.findOne("meter", Filters.eq("id", "m3"), Reading.class).site);
        assertNull(mongo.findOne("meter", Filters.eq("id", "zz"), Reading.class));
        assertEquals(List.of("m0", "m2", "m4"), ids(mongo.find("meter", Filters.eq("site", "athens"), false, Reading.class)));
        assertEquals(2, mongo.find("meter", Filters.exists("id"), 2, false, Reading.class).size());
        assertEquals("m5", mongo.findMAX("meter", "kwh", Reading.class).id);
        assertEquals("m0", mongo.findMIN("meter", "kwh", Reading.class).id);
        assertEquals(List.of("m1", "m2", "m3"), ids(mongo.findBetween("meter", "id", "m1", "m3", Reading.class)));
        // strictly after 23:10: m2 stands exactly on it
        Date after = Date.from(Instant.parse("2026-11-30T23:10:00Z"));
        assertEquals(List.of("m3", "m4", "m5"), ids(mongo.findAfterDate("meter", after, Reading.class)));
        mongo.disconnect();
    }

    @Test
    void aggregatesByTimeStepAndByField() {
        Mongo mongo = meter("d5");
        Map<String, Double> hourly = mongo.timeAggregation("meter", null, null, "kwh", Mongo.TYPE_COUNT, Mongo.STEP_HOUR);
        // One bucket per hour from m0's hour to m5's: 1500 steps give 1501 keys, with empty hours
        // filled with 0. Midnight is empty because m2 sits at 23:10 and m3 at 01:10.
        assertEquals(1501, hourly.size());
        assertEquals(2.0, hourly.get("2026-11-30T22:00"));
        assertEquals(0.0, hourly.get("2026-12-01T00:00"));
        assertEquals(1.0, hourly.get("2026-12-01T01:00"));
        Map<String, Double> daily = mongo.timeAggregation("meter", null, null, "kwh", Mongo.TYPE_AVG, Mongo.STEP_DAY);
        // Daily means: 2, 4 and 6 average 4.0 on the base day, then m3's 8, then m4's 10, and 0.0
        // for the empty third day.
        assertEquals(List.of(4.0, 8.0, 10.0, 0.0), List.of(daily.get("2026-11-30T00:00"), daily.get("2026-12-01T00:00"),
                daily.get("2026-12-02T00:00"), daily.get("2026-12-03T00:00")));
        // Monthly sums for the odd readings only: m1's 4, m3's 8, an empty month as 0.0, then m5's
        // 12. Each key is the start of its step.
        assertEquals(Map.of("2026-11-01T00:00", 4.0, "2026-12-01T00:00", 8.0, "2027-01-01T00:00", 0.0, "2027-02-01T00:00", 12.0),
                mongo.timeAggregation("meter", "site", "patra", "kwh", Mongo.TYPE_SUM, Mongo.STEP_MONTH));
        assertEquals(Map.of("2026-11-30T23:10", 6.0), mongo.timeAggregation("meter", "id", "m2", "kwh", Mongo.TYPE_AVG, Mongo.STEP_MINUTE));
        // 2+4+6+8+10 = 30 falls in the base year, and m5's 12 falls in the next.
        assertEquals(Map.of("2026-01-01T00:00", 30.0, "2027-01-01T00:00", 12.0),
                mongo.timeAggregation("meter", null, null, "kwh", Mongo.TYPE_SUM, Mongo.STEP_YEAR));

        // m6 has a site but no kwh or date, which lifts that site to 4 documents, and the expected
        // key order puts it first.
        mongo.getDatabase().getCollection("meter").insertOne(new Document("id", "m6").append("site", "patra"));
        assertEquals(List.of("patra", "athens"), new ArrayList<>(mongo.countByField("meter", "site").keySet()));
        assertEquals(4L, mongo.countByField("meter", "site").get("patra"));
        assertEquals(Map.of("patra", 1.0, "athens", 1.0), mongo.avgByField("meter", "site"));
        // Values are counted under their string form, so kwh 12 is found under "12".
        assertEquals(1L, mongo.countByField("meter", "kwh").get("12"));
        mongo.disconnect();
    }

    @Test
    void deletesByOperatorFilterAndAll() {
        Mongo mongo = meter("d6");
        // Ids compare as strings, so those above m3 are m4 and m5. The operator may also be a
        // plain name such as LTE, which here matches only m0.
        assertEquals(2, mongo.delete("meter", "id", "m3", Mongo.FILTERING_OPERATOR_GT));
        assertEquals(1, mongo.delete("meter", "id", "m0", "LTE"));
        // By this point, only m1 and m3 are left of the odd readings.
        assertEquals(2, mongo.deleteMany("meter", "site", "patra"));
        assertEquals(0, mongo.deleteMany("meter", "site", "volos"));
        assertEquals(1, mongo.delete("meter", Filters.eq("kwh", 6)));
        mongo.getDatabase().getCollection("meter").insertOne(new Document("id", "m9"));
        // Every seeded reading has been deleted by now, so only m9 is removed.
        assertEquals(1, mongo.deleteAll("meter"));
        assertEquals(0, mongo.getDatabase().getCollection("meter").countDocuments());
        mongo.disconnect();
    }
}
