package brilaRen;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import brilaRen.databases.DatabaseLogger;

/**
 * The MariaDB that .ci/services.sh starts, and the schemas shipped in src/main/sql.
 */
public final class TestDatabase {

    public static final String DRIVER = "com.mysql.jdbc.Driver";
    public static final String URL = "jdbc:mysql://127.0.0.1:3306/brilaren?user=brilaren&password=brilaren&createDatabaseIfNotExist=true";

    private TestDatabase() {
    }

    /**
     * Runs every statement of every src/main/sql/*.sql file (statements end with ';' at a line's end).
     */
    public static void loadSchemas() throws Exception {
        DatabaseLogger db = new DatabaseLogger(DRIVER, URL);
        File[] files = new File("src/main/sql").listFiles((dir, name) -> name.endsWith(".sql"));
        Arrays.sort(files);
        for (File file : files) {
            for (String sql : new String(Files.readAllBytes(file.toPath()), "UTF-8").split(";\\s*\n")) {
                if (!sql.replaceAll("--.*", "").trim().isEmpty()) {
                    db.writeln(sql);
                }
            }
        }
        db.close();
    }
}
