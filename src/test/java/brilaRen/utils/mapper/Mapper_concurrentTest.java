package brilaRen.utils.mapper;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import brilaRen.TestDatabase;
import brilaRen.databases.DatabaseLogger;

class Mapper_concurrentTest {

    @Test
    void nestsFindsVanishedAndSaves() throws Exception {
        Mapper_concurrent byArea = new Mapper_concurrent();
        byArea.setHeader("Mapper_concurrentTest");
        for (String[] event : new String[][]{{"athens", "dsl"}, {"athens", "dsl"}, {"athens", "ftth"}, {"patra", "dsl"}}) {
            if (byArea.getObj(event[0]) == null) {
                byArea.update(event[0], new Mapper_concurrent());
            }
            ((Mapper_concurrent) byArea.getObj(event[0])).update(event[1], new Counter(1));
        }
        Mapper_concurrent later = new Mapper_concurrent();
        later.update("athens", new Counter(3));
        assertEquals("patra<->dsl<->1", later.getVanishedElements(byArea).toString());

        TestDatabase.loadSchemas();
        DatabaseLogger db = new DatabaseLogger(TestDatabase.DRIVER, TestDatabase.URL);
        try {
            db.writeln("DELETE FROM mapper_elements WHERE header='Mapper_concurrentTest'");
            byArea.toDatabase(db, "mapper_elements");
            StringBuilder rows = new StringBuilder();
            try (ResultSet res = db.getResults("SELECT label, value FROM mapper_elements WHERE header='Mapper_concurrentTest' ORDER BY label")) {
                while (res.next()) {
                    rows.append(res.getString("label")).append('=').append(res.getString("value")).append(' ');
                }
            }
            String athens = byArea.getObj("athens").toString();
            assertTrue(athens.equals("dsl<->2&ftth<->1") || athens.equals("ftth<->1&dsl<->2"), athens);
            assertEquals("athens=" + athens + " patra=dsl<->1 ", rows.toString());
            assertTrue(byArea.getALLDistinctLabels(db, "mapper_elements").containsAll(List.of("athens", "patra")));
        } finally {
            db.writeln("DELETE FROM mapper_elements WHERE header='Mapper_concurrentTest'");
            db.close();
        }
    }
}
