/*
 * Wraps one MongoDB database behind a single client. The constructor connects and caches the
 * existing collection names, and later calls read or write collections by name. Objects go in as
 * Gson JSON parsed into BSON documents, and query results come back through Document.toJson and
 * Gson, with the _id field projected out. The cached name list is shared state: createCollection
 * and add_or_replace extend it, and the three index methods act only on names found in it.
 * Aggregation helpers build pipelines for time-bucketed series and per-field counts and return
 * ordered maps. disconnect closes the client and must be the last call.
 */
package brilaRen.databases;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mongodb.client.AggregateIterable;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Accumulators;
import com.mongodb.client.model.Aggregates;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.Indexes;
import com.mongodb.client.model.Projections;
import com.mongodb.client.model.ReplaceOptions;
import com.mongodb.client.model.Sorts;
import com.mongodb.client.result.DeleteResult;
import com.mongodb.client.result.UpdateResult;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.bson.Document;
import org.bson.conversions.Bson;

public class Mongo {
    /**
     * Aggregation kinds accepted by timeAggregation; they are compared with equals, so case and
     * spelling must match exactly.
     */
    public static String TYPE_COUNT = "COUNT",
            TYPE_SUM = "SUM",
            TYPE_AVG = "AVG";

    /**
     * Bucket sizes for timeAggregation; each one picks which date parts form the group key and how
     * far the gap-filling loop advances per step.
     */
    public static String STEP_MINUTE = "MINUTE",
            STEP_HOUR = "HOUR",
            STEP_DAY = "DAY",
            STEP_MONTH = "MONTH",
            STEP_YEAR = "YEAR";

    /**
     * Operator names for delete, which upper-cases its argument so these lowercase values reach
     * its cases; with ALL, param and value are ignored and every document matches.
     */
    public static String FILTERING_OPERATOR_EQ = "eq",
            FILTERING_OPERATOR_LT = "lt",
            FILTERING_OPERATOR_LTE = "lte",
            FILTERING_OPERATOR_GT = "gt",
            FILTERING_OPERATOR_GTE = "gte",
            FILTERING_OPERATOR_ALL = "all";

    /**
     * Opened in the constructor and closed only by disconnect; every collection handle used below
     * comes through the database this client opened.
     */
    MongoClient mongoClient;
    private MongoDatabase database;
    /**
     * Local cache of collection names that the index methods and add_or_replace consult instead of
     * asking the server.
     */
    private List<String> myCollectionNames = new ArrayList<>();
    private boolean exposedOnly = false;

    /*
    constructor; opens the DB
     */
    public Mongo(String conURL, String dbName) {
        try {
            // connect to the database
            mongoClient = MongoClients.create(conURL);
            // get DB instance
            database = mongoClient.getDatabase(dbName);
            // Names are read once here. Afterwards the list changes only through createCollection
            // and add_or_replace. If connecting or listing fails, the client is closed and the
            // exception reaches the caller.
            database.listCollectionNames().into(myCollectionNames);
        } catch (Exception e) {
            // mongoClient is still null when create itself threw, for example on a malformed URL,
            // and then there is nothing to close.
            if (mongoClient != null)
                mongoClient.close();
            // Precise rethrow lets this compile without a throws clause, because the try body
            // throws only unchecked exceptions.
            throw e;
        }
    }

    /*
    closes the connection to the DB
     */
    public void disconnect() {
        // Closing releases the client's pooled connections, and the driver rejects any later
        // operation made through this instance.
        mongoClient.close();
    }

    /*
    get the number of entries for each collection in the DB
     */
    public Map<String, Long> showCollections() {
        Map<String, Long> res = new HashMap<>();

        // Counts only collections in the cached name list, so a collection created elsewhere after
        // construction is missing from the result; each countDocuments is one exact count on the
        // server, and the HashMap gives no key order.
        getMyCollectionNames().forEach(cn -> {
            MongoCollection<Document> myCollection = getDatabase().getCollection(cn);

            long docNumer = myCollection.countDocuments();
            res.put(cn, docNumer);
        });

        return res;
    }

    /*
    sequence of pipeline aggregations for time-series - specific queries
    result is a map, key is timestamp, value is aggregation by that timestamp
    returns 0.0 for those timestamps without any aggregation value
    */
    public Map<String, Double> timeAggregation(String collectionName, String matchField, String matchValue, String aggrField, String aggrType, String timeStep) {
        // TreeMap orders the labels as strings; because every label is zero-padded to
        // yyyy-MM-ddTHH:mm, string order equals time order and the map iterates oldest first.
        Map<String, Double> res = new TreeMap<>();

        MongoCollection<Document> collection = getDatabase().getCollection(collectionName);

        // Stays null when either match argument is null, and the $match stage is then left out so
        // every document is aggregated. matchValue is a String, so only documents whose field
        // holds that exact string match.
        Document matchDoc = null;

        // 1) MATCH (optional)
        if (matchField != null && matchValue != null)
            matchDoc = new Document("$match", new Document(matchField, matchValue));

        // 2) PROJECT - extract year, month, day, hour and minute
        Document projectDoc = new Document("$project", new Document("year", new Document("$year", "$date"))
                .append("month", new Document("$month", "$date"))
                .append("day", new Document("$dayOfMonth", "$date"))
                .append("hour", new Document("$hour", "$date"))
                .append("minute", new Document("$minute", "$date"))
                .append(aggrField, 1));

        // Each group key holds the date parts down to its step; the MONTH key, for example, puts
        // every document of one calendar month in a single bucket. The parts come from the field
        // named date, which must be a BSON date for $year and the other operators, and are taken
        // in UTC.
        Document groupDoc_YEAR = new Document("_id",
                new Document("year", "$year")
        );

        Document groupDoc_MONTH = new Document("_id",
                new Document("year", "$year").append("month", "$month")
        );

        Document groupDoc_DAY = new Document("_id",
                new Document("year", "$year").append("month", "$month").append("day", "$day")
        );

        Document groupDoc_HOUR = new Document("_id",
                new Document("year", "$year").append("month", "$month").append("day", "$day").append("hour", "$hour")
        );

        Document groupDoc_MINUTE = new Document("_id",
                new Document("year", "$year").append("month", "$month").append("day", "$day").append("hour", "$hour").append("minute", "$minute")
        );

        // Sort keys go as deep as the matching group keys so buckets come back in time order; the
        // TreeMap would reorder them anyway.
        Document sortDoc_YEAR = new Document("_id.year", 1);
        Document sortDoc_MONTH = new Document("_id.year", 1).append("_id.month", 1);
        Document sortDoc_DAY = new Document("_id.year", 1).append("_id.month", 1).append("_id.day", 1);
        Document sortDoc_HOUR = new Document("_id.year", 1).append("_id.month", 1).append("_id.day", 1).append("_id.hour", 1);
        Document sortDoc_MINUTE = new Document("_id.year", 1).append("_id.month", 1).append("_id.day", 1).append("_id.hour", 1).append("_id.minute", 1);

        // One branch below is picked from the aggrType and timeStep pair; the accumulator is
        // written under aggrField, so the output field has the same name as the input field and is
        // read back by that name.
        Document groupDoc = null;
        Document sortDoc = null;

        // append changes groupDoc_HOUR in place, which is fine because these documents are rebuilt
        // on every call. COUNT sums 1.0 rather than 1 so the server returns a double matching the
        // (Double) cast below; three documents in one hour give 3.0.
        if (aggrType.equals(TYPE_COUNT) && timeStep.equals(STEP_HOUR)) {
            groupDoc = new Document("$group", groupDoc_HOUR.append(aggrField, new Document("$sum", 1.0)));
            sortDoc = new Document("$sort", sortDoc_HOUR);
        } else if (aggrType.equals(TYPE_SUM) && timeStep.equals(STEP_HOUR)) {
            // Multiplying by 1.0 turns integer field values into doubles before summing, so the
            // total is a double too; values 2, 3 and 5 in one hour give 10.0.
            groupDoc = new Document("$group", groupDoc_HOUR.append(aggrField, new Document("$sum", new Document("$multiply", Arrays.asList(1.0, "$" + aggrField)))));
            sortDoc = new Document("$sort", sortDoc_HOUR);
        } else if (aggrType.equals(TYPE_AVG) && timeStep.equals(STEP_HOUR)) {
            // $avg returns a double for numeric input, so 2 and 5 average to 3.5; it skips
            // documents where the field is missing or not numeric.
            groupDoc = new Document("$group", groupDoc_HOUR.append(aggrField, new Document("$avg", "$" + aggrField)));
            sortDoc = new Document("$sort", sortDoc_HOUR);
        }


        else if (aggrType.equals(TYPE_COUNT) && timeStep.equals(STEP_DAY)) {
            // Same three accumulators as the HOUR branches, grouped per calendar day.
            groupDoc = new Document("$group", groupDoc_DAY.append(aggrField, new Document("$sum", 1.0)));
            sortDoc = new Document("$sort", sortDoc_DAY);
        } else if (aggrType.equals(TYPE_SUM) && timeStep.equals(STEP_DAY)) {
            groupDoc = new Document("$group", groupDoc_DAY.append(aggrField, new Document("$sum", new Document("$multiply", Arrays.asList(1.0, "$" + aggrField)))));
            sortDoc = new Document("$sort", sortDoc_DAY);
        } else if (aggrType.equals(TYPE_AVG) && timeStep.equals(STEP_DAY)) {
            groupDoc = new Document("$group", groupDoc_DAY.append(aggrField, new Document("$avg", "$" + aggrField)));
            sortDoc = new Document("$sort", sortDoc_DAY);
        }


        else if (aggrType.equals(TYPE_COUNT) && timeStep.equals(STEP_MONTH)) {
            // Same accumulators, grouped per calendar month.
            groupDoc = new Document("$group", groupDoc_MONTH.append(aggrField, new Document("$sum", 1.0)));
            sortDoc = new Document("$sort", sortDoc_MONTH);
        } else if (aggrType.equals(TYPE_SUM) && timeStep.equals(STEP_MONTH)) {
            groupDoc = new Document("$group", groupDoc_MONTH.append(aggrField, new Document("$sum", new Document("$multiply", Arrays.asList(1.0, "$" + aggrField)))));
            sortDoc = new Document("$sort", sortDoc_MONTH);
        } else if (aggrType.equals(TYPE_AVG) && timeStep.equals(STEP_MONTH)) {
            groupDoc = new Document("$group", groupDoc_MONTH.append(aggrField, new Document("$avg", "$" + aggrField)));
            sortDoc = new Document("$sort", sortDoc_MONTH);
        }


        else if (aggrType.equals(TYPE_COUNT) && timeStep.equals(STEP_MINUTE)) {
            // Same accumulators, grouped per minute, the finest step.
            groupDoc = new Document("$group", groupDoc_MINUTE.append(aggrField, new Document("$sum", 1.0)));
            sortDoc = new Document("$sort", sortDoc_MINUTE);
        } else if (aggrType.equals(TYPE_SUM) && timeStep.equals(STEP_MINUTE)) {
            groupDoc = new Document("$group", groupDoc_MINUTE.append(aggrField, new Document("$sum", new Document("$multiply", Arrays.asList(1.0, "$" + aggrField)))));
            sortDoc = new Document("$sort", sortDoc_MINUTE);
        } else if (aggrType.equals(TYPE_AVG) && timeStep.equals(STEP_MINUTE)) {
            groupDoc = new Document("$group", groupDoc_MINUTE.append(aggrField, new Document("$avg", "$" + aggrField)));
            sortDoc = new Document("$sort", sortDoc_MINUTE);
        }


        else if (aggrType.equals(TYPE_COUNT) && timeStep.equals(STEP_YEAR)) {
            // Same accumulators, grouped per year.
            groupDoc = new Document("$group", groupDoc_YEAR.append(aggrField, new Document("$sum", 1.0)));
            sortDoc = new Document("$sort", sortDoc_YEAR);
        } else if (aggrType.equals(TYPE_SUM) && timeStep.equals(STEP_YEAR)) {
            groupDoc = new Document("$group", groupDoc_YEAR.append(aggrField, new Document("$sum", new Document("$multiply", Arrays.asList(1.0, "$" + aggrField)))));
            sortDoc = new Document("$sort", sortDoc_YEAR);
        } else if (aggrType.equals(TYPE_AVG) && timeStep.equals(STEP_YEAR)) {
            groupDoc = new Document("$group", groupDoc_YEAR.append(aggrField, new Document("$avg", "$" + aggrField)));
            sortDoc = new Document("$sort", sortDoc_YEAR);
        }

        // Stage order matters: $match must run before $project, because $project keeps only the
        // date parts and aggrField and would drop matchField.
        List<Document> pipeline = new ArrayList<>();
        if (matchDoc != null)
            pipeline.add(matchDoc);
        pipeline.add(projectDoc);
        pipeline.add(groupDoc);
        pipeline.add(sortDoc);

        AggregateIterable<Document> result = collection.aggregate(pipeline);

        // Earliest and latest bucket seen, which bound the gap-filling loop below.
        LocalDateTime minDate = null;
        LocalDateTime maxDate = null;

        for (Iterator<Document> cursor = result.iterator(); cursor.hasNext(); ) {
            Document doc = cursor.next();

            // A failure on one result, such as a missing date part or a value that is not a
            // Double, is printed and only that bucket is skipped.
            try {
                Document id = (Document) doc.get("_id");
                // An AVG bucket with no numeric values comes back null. The gap-filling loop later
                // replaces that null with 0.0, because putIfAbsent treats a null value as absent.
                Double totalValueDouble = (Double) doc.get(aggrField);

                String label = "";

                if (timeStep.equals(STEP_HOUR)) {
                    // The date operators return 32-bit ints, so these casts unbox Integer values;
                    // a missing part throws and is caught below.
                    int yy = (int) id.get("year");
                    int mm = (int) id.get("month");
                    int dd = (int) id.get("day");
                    int hh = (int) id.get("hour");

                    // Minutes are forced to 00 so the label names the start of the hour; day 5 at
                    // hour 9 becomes ...-05T09:00.
                    label = String.format("%04d-%02d-%02dT%02d:%02d", yy, mm, dd, hh, 0);
                    LocalDateTime currentDateTime = LocalDateTime.of(yy, mm, dd, hh, 0);

                    if (minDate == null || currentDateTime.isBefore(minDate))
                        minDate = currentDateTime;

                    if (maxDate == null || currentDateTime.isAfter(maxDate))
                        maxDate = currentDateTime;
                } else if (timeStep.equals(STEP_DAY)) {
                    int yy = (int) id.get("year");
                    int mm = (int) id.get("month");
                    int dd = (int) id.get("day");

                    label = String.format("%04d-%02d-%02dT%02d:%02d", yy, mm, dd, 0, 0);
                    LocalDateTime currentDateTime = LocalDateTime.of(yy, mm, dd, 0, 0);

                    if (minDate == null || currentDateTime.isBefore(minDate))
                        minDate = currentDateTime;

                    if (maxDate == null || currentDateTime.isAfter(maxDate))
                        maxDate = currentDateTime;
                } else if (timeStep.equals(STEP_MONTH)) {
                    int yy = (int) id.get("year");
                    int mm = (int) id.get("month");

                    // Month buckets are labelled by their first day at midnight.
                    label = String.format("%04d-%02d-%02dT%02d:%02d", yy, mm, 1, 0, 0);
                    LocalDateTime currentDateTime = LocalDateTime.of(yy, mm, 1, 0, 0);

                    if (minDate == null || currentDateTime.isBefore(minDate))
                        minDate = currentDateTime;

                    if (maxDate == null || currentDateTime.isAfter(maxDate))
                        maxDate = currentDateTime;
                } else if (timeStep.equals(STEP_MINUTE)) {
                    int yy = (int) id.get("year");
                    int mm = (int) id.get("month");
                    int dd = (int) id.get("day");
                    int hh = (int) id.get("hour");
                    int mi = (int) id.get("minute");

                    label = String.format("%04d-%02d-%02dT%02d:%02d", yy, mm, dd, hh, mi);
                    LocalDateTime currentDateTime = LocalDateTime.of(yy, mm, dd, hh, mi);

                    if (minDate == null || currentDateTime.isBefore(minDate))
                        minDate = currentDateTime;

                    if (maxDate == null || currentDateTime.isAfter(maxDate))
                        maxDate = currentDateTime;
                } else if (timeStep.equals(STEP_YEAR)) {
                    int yy = (int) id.get("year");

                    // Year buckets are labelled January 1 at midnight.
                    label = String.format("%04d-%02d-%02dT%02d:%02d", yy, 1, 1, 0, 0);
                    LocalDateTime currentDateTime = LocalDateTime.of(yy, 1, 1, 0, 0);

                    if (minDate == null || currentDateTime.isBefore(minDate))
                        minDate = currentDateTime;

                    if (maxDate == null || currentDateTime.isAfter(maxDate))
                        maxDate = currentDateTime;
                }

                // Group keys are unique for a given step, so no two results share a label here.
                res.put(label, totalValueDouble);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // fill the gaps
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");

        // The formatter must render exactly the String.format labels above, or a bucket with data
        // would get a second, zero-valued key. minDate is set only for MINUTE, HOUR, DAY, MONTH and
        // YEAR, the only steps that advance current, so any other step skips the loop.
        if (minDate != null && maxDate != null) {
            // Walks from the first to the last bucket in whole steps and inserts 0.0 for each
            // label with no data; hour buckets at T10:00 and T13:00 gain T11:00 and T12:00, giving
            // four entries. Month and year buckets start on day 1, so plusMonths and plusYears
            // never clamp the day, and the labels stay on the server's bucket boundaries.
            LocalDateTime current = minDate;

            while (!current.isAfter(maxDate)) {
                String label = current.format(formatter);

                res.putIfAbsent(label, 0d);

                if (timeStep.equals(STEP_HOUR))
                    current = current.plusHours(1);
                else if (timeStep.equals(STEP_DAY))
                    current = current.plusDays(1);
                else if (timeStep.equals(STEP_MONTH))
                    current = current.plusMonths(1);
                else if (timeStep.equals(STEP_MINUTE))
                    current = current.plusMinutes(1);
                else if (timeStep.equals(STEP_YEAR))
                    current = current.plusYears(1);
            }
        }

        return res;
    }

    /*
    add a new entry in a collection; also adds the given datetime as "mydate"
     */
    public void add(String collectionName, Object myObject, LocalDateTime dateTTL) {

        MongoCollection<org.bson.Document> myCollection = getDatabase().getCollection(collectionName);

        // Gson writes myObject's fields as JSON, which Document.parse turns into BSON; by default
        // Gson leaves out null fields, so they are absent from the stored document.
        Document doc = Document.parse(new Gson().toJson(myObject));

        // addDateIndexToCollection builds its TTL index on mydate, so this value sets when the
        // server's expiry clock starts for the entry.
        doc.append("mydate", dateTTL);

        // insertOne adds a generated _id when the document has none; the read methods project it
        // out again.
        myCollection.insertOne(doc);
    }

    /*
    create a new collection in the DB
     */
    public MongoCollection<Document> createCollection(String collectionName) {
        // The server rejects a name that already exists, and that exception propagates before the
        // cache is touched, so only names created here are added.
        database.createCollection(collectionName);
        myCollectionNames.add(collectionName);

        return database.getCollection(collectionName);
    }

    /*
    add a non unique index in a collection
     */
    public void addSimpleIndexToCollection(String collectionName, String fieldToIndex) {
        try {
            // Names missing from the cached list are silently ignored, and server errors are
            // printed to standard output rather than thrown.
            if (getMyCollectionNames().contains(collectionName)) {
                MongoCollection<Document> myCollection = getDatabase().getCollection(collectionName);

                // Asking again for an index with the same key and options does nothing on the
                // server.
                myCollection.createIndex(Indexes.ascending(fieldToIndex));
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /*
    add a unique index in a collection
     */
    public void addUniqueIndexToCollection(String collectionName, String fieldToIndex) {
        try {
            if (getMyCollectionNames().contains(collectionName)) {
                MongoCollection<Document> myCollection = getDatabase().getCollection(collectionName);

                // The unique build fails if existing documents already share a value of the field;
                // that error is printed and no index is made.
                myCollection.createIndex(Indexes.ascending(fieldToIndex), new IndexOptions().unique(true));
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /*
    add a TTL index in a collection
     */
    public void addDateIndexToCollection(String collectionName, long daysToKeep) {
        try {
            if (getMyCollectionNames().contains(collectionName)) {
                MongoCollection<Document> myCollection = getDatabase().getCollection(collectionName);

                // The server's TTL monitor removes documents once mydate is more than daysToKeep
                // days in the past; documents without a date-typed mydate never expire.
                myCollection.createIndex(Indexes.ascending("mydate"), new IndexOptions().expireAfter(daysToKeep, TimeUnit.DAYS));
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /*
    counts entries in a collection by a specific field
     */
    public Map<String, Long> countByField(String collectionName, String aggrField) {
        Map<String, Long> res = new HashMap<>();

        MongoCollection<Document> myCollection = getDatabase().getCollection(collectionName);

        // Groups on the field's value and sums a long 1 per document, so each count reads back as
        // a Long.
        Bson group = Aggregates.group(("$" + aggrField), Accumulators.sum("count", 1L));

        MongoCursor<Document> cursor = myCollection.aggregate(Collections.singletonList(group)).iterator();

        while (cursor.hasNext()) {
            Document d = cursor.next();

            // A non-string group key, such as a number, is kept as its text, so 7 becomes "7".
            // Documents lacking the field form one group with a null key, which HashMap accepts.
            String key = Objects.toString(d.get("_id"), null);

            res.put(key, d.get("count", Long.class));
        }

        /*
        sort the map from max to min
         */
        Map<String, Long> res1 = new LinkedHashMap<>();

        // Entries with equal counts keep HashMap iteration order, which is unspecified; a=3, b=5,
        // c=1 comes back as b, a, c.
        res.entrySet()
                .stream()
                .sorted(Map.Entry.<String, Long>comparingByValue().reversed())
                .forEach(e -> res1.put(e.getKey(), e.getValue()));

        return res1;
    }

    /*
    groups entries in a collection by a specific field and averages a constant 1.0 per group
     */
    public Map<String, Double> avgByField(String collectionName, String aggrField) {
        Map<String, Double> res = new HashMap<>();

        MongoCollection<Document> myCollection = getDatabase().getCollection(collectionName);

        // Averaging the constant 1.0 gives 1.0 for every group, so every value in the result is
        // 1.0 and the descending sort leaves HashMap iteration order.
        Bson group = Aggregates.group(("$" + aggrField), Accumulators.avg("count", 1.));

        MongoCursor<Document> cursor = myCollection.aggregate(Collections.singletonList(group)).iterator();

        while (cursor.hasNext()) {
            Document d = cursor.next();

            // Key rules match countByField: a non-string key is kept as its text, and a missing
            // field gives a null key.
            String key = Objects.toString(d.get("_id"), null);

            res.put(key, d.get("count", Double.class));
        }

        /*
        sort the map from max to min
         */
        Map<String, Double> res1 = new LinkedHashMap<>();

        res.entrySet()
                .stream()
                .sorted(Map.Entry.<String, Double>comparingByValue().reversed())
                .forEach(e -> res1.put(e.getKey(), e.getValue()));

        return res1;
    }

    /*
    add a new or replace an existing entity, based on a specific condition
     */
    public String add_or_replace(String myJson, String collectionName, String param, String value) {
        // The first use of a collection name creates it, with a unique index on id and an index on
        // entryTimeStamp, before any write.
        if (!myCollectionNames.contains(collectionName)) {
            getDatabase().createCollection(collectionName);

            MongoCollection<Document> myCollection = getDatabase().getCollection(collectionName);

            // create a unique index on the ID of the new collection
            myCollection.createIndex(Indexes.ascending("id"), new IndexOptions().unique(true));
            myCollection.createIndex(Indexes.ascending("entryTimeStamp"));

            // add it to the list of currently created collections
            getMyCollectionNames().add(collectionName);
        }

        MongoCollection<Document> myCollection = getDatabase().getCollection(collectionName);

        Document doc = Document.parse(myJson);

        // With upsert on, the first document whose param equals value is replaced by doc; if none
        // matches, doc is inserted.
        ReplaceOptions options = new ReplaceOptions().upsert(true);

        // value is compared as a string, so a field stored as a number never matches and each call
        // inserts.
        Bson filter = Filters.eq(param, value);

        UpdateResult res = myCollection.replaceOne(filter, doc, options);

        // Returns the driver's text form of UpdateResult, with matched and modified counts and the
        // upserted id if any.
        return res.toString();
    }

    /*
    return the first entry found in a collection that satisfies a specific filter
     */
    public <T> T findOne(String collectionName, Bson filter, Class<T> clazz) {
        MongoCollection<Document> myCollection = getDatabase().getCollection(collectionName);

        // Excluding _id leaves only fields Gson can map onto clazz; Gson ignores any other
        // document field that has no matching class field.
        Bson projection = Projections.fields(Projections.excludeId());
        // With no sort, first() gives whichever matching document the server yields first, or null
        // when nothing matches.
        Document d = myCollection.find(filter).projection(projection).first();

        if (d != null) {
            String jsonRes = d.toJson();

            return new Gson().fromJson(jsonRes, clazz);
        } else
            return null;
    }

    /*
    udpate an entry in a collection that satisfies a specific filter
     */
    public <T> void replaceOne(String collectionName, Bson filter, T myObject) {
        MongoCollection<Document> myCollection = getDatabase().getCollection(collectionName);

        String myJson = new Gson().toJson(myObject);

        // Replaces only the first matching document and does not upsert, so nothing is written
        // when the filter matches nothing; the result is discarded.
        myCollection.replaceOne(filter, Document.parse(myJson));
    }

    /*
    returns all entries that satisfy a given filter
     */
    public <T> List<T> find(String collectionName, Bson filter, boolean isExposedOnly, Class<T> clazz) {
        // With isExposedOnly, Gson fills only fields marked @Expose and leaves the rest at their
        // defaults.
        Gson gson = isExposedOnly ? new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create() : new Gson();

        List<T> res = new ArrayList<>();

        MongoCollection<Document> myCollection = getDatabase().getCollection(collectionName);

        Bson projection = Projections.fields(Projections.excludeId());
        // Every match is read into the list, so the whole result is held in memory at once.
        FindIterable<Document> itr = myCollection.find(filter).projection(projection);

        for (MongoCursor<Document> cursor = itr.iterator(); cursor.hasNext(); ) {
            Document d = cursor.next();

            res.add(gson.fromJson(d.toJson(), clazz));
        }

        return res;
    }

    /*
    returns all entries that satisfy a given filter but limited to a max amount
     */
    public <T> List<T> find(String collectionName, Bson filter, int limit, boolean isExposedOnly, Class<T> clazz) {
        Gson gson = isExposedOnly ? new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create() : new Gson();

        List<T> res = new ArrayList<>();

        MongoCollection<Document> myCollection = getDatabase().getCollection(collectionName);

        Bson projection = Projections.fields(Projections.excludeId());
        // To the server a limit of 0 means no limit.
        FindIterable<Document> itr = myCollection.find(filter).limit(limit).projection(projection);

        for (MongoCursor<Document> cursor = itr.iterator(); cursor.hasNext(); ) {
            Document d = cursor.next();

            res.add(gson.fromJson(d.toJson(), clazz));
        }

        return res;
    }

    /*
    finds the entry in a collection that has the max value for a specific param
     */
    public <T> T findMAX(String collectionName, String field, Class<T> clazz) {
        MongoCollection<Document> myCollection = getDatabase().getCollection(collectionName);

        // Documents without the field are filtered out; sorting descending and taking the first
        // result gives the maximum.
        Bson filter = Filters.exists(field);
        Bson projection = Projections.fields(Projections.excludeId());

        Document d = myCollection.find(filter).projection(projection).sort(Sorts.descending(field)).first();

        if (d != null) {
            String jsonRes = d.toJson();

            return new Gson().fromJson(jsonRes, clazz);
        } else
            return null;
    }

    /*
    finds the entry in a collection that has the min value for a specific param
    */
    public <T> T findMIN(String collectionName, String field, Class<T> clazz) {
        MongoCollection<Document> myCollection = getDatabase().getCollection(collectionName);

        // Same as findMAX, but sorted ascending, so the first result is the minimum.
        Bson filter = Filters.exists(field);
        Bson projection = Projections.fields(Projections.excludeId());

        Document d = myCollection.find(filter).projection(projection).sort(Sorts.ascending(field)).first();

        if (d != null) {
            String jsonRes = d.toJson();

            return new Gson().fromJson(jsonRes, clazz);
        } else
            return null;
    }

    /*
    find entries between 2 values for a param - inclusive
     */
    public <T> List<T> findBetween(String collectionName, String param, String value1, String value2, Class<T> clazz) {
        List<T> res = new ArrayList<>();

        MongoCollection<Document> myCollection = getDatabase().getCollection(collectionName);

        // Both bounds are inclusive and are strings, so only string values are compared,
        // lexicographically: "10" falls between "1" and "2".
        Bson filter = Filters.and(Filters.gte(param, value1), Filters.lte(param, value2));
        Bson projection = Projections.fields(Projections.excludeId());

        FindIterable<Document> itr = myCollection.find(filter).projection(projection);

        for (MongoCursor<Document> cursor = itr.iterator(); cursor.hasNext(); ) {
            Document d = cursor.next();

            res.add(new Gson().fromJson(d.toJson(), clazz));
        }

        return res;
    }

    /*
    Returns all entries from a collection whose "date" field is after a given date
     */
    public <T> List<T> findAfterDate(String collectionName, Date myDate, Class<T> clazz) {
        List<T> res = new ArrayList<>();

        MongoCollection<Document> myCollection = getDatabase().getCollection(collectionName);

        // Strictly after myDate on the field named date, the same field timeAggregation buckets
        // on; an entry dated exactly myDate is left out.
        Bson filter = Filters.gt("date", myDate);
        Bson projection = Projections.fields(Projections.excludeId());

        FindIterable<Document> itr = myCollection.find(filter).projection(projection);

        for (MongoCursor<Document> cursor = itr.iterator(); cursor.hasNext(); ) {
            Document d = cursor.next();

            res.add(new Gson().fromJson(d.toJson(), clazz));
        }

        return res;
    }

    /*
    Deletes all entries whose param equals the given value
     */
    public long deleteMany(String collectionName, String param, String value) {
        // "eq" is not a named case in delete, so it reaches the default equality filter.
        return delete(collectionName, param, value, FILTERING_OPERATOR_EQ);
    }

    /*
        Deletes all entries of a collection
    */
    public long deleteAll(String collectionName) {
        // The ALL branch ignores param and value, and its empty filter matches every document; the
        // collection and its indexes remain.
        return delete(collectionName, "", "", FILTERING_OPERATOR_ALL);
    }

    /*
    Deletes all entries whose param compares to the value with the given operator
     */
    public long delete(String collectionName, String param, String value, String comparingOperator) {
        MongoCollection<Document> myCollection = getDatabase().getCollection(collectionName);

        Bson filter;

        // Upper-casing lets the lowercase FILTERING_OPERATOR_* constants match these cases.
        switch (comparingOperator.toUpperCase()) {
            case "GE":
                filter = Filters.eq(param, value);
                break;
            case "GT":
                filter = Filters.gt(param, value);
                break;
            case "GTE":
                filter = Filters.gte(param, value);
                break;
            case "LT":
                filter = Filters.lt(param, value);
                break;
            case "LTE":
                filter = Filters.lte(param, value);
                break;
            case "ALL":
                filter = new Document();
                break;

            // Any operator not listed above ends here as an equality filter.
            default:
                filter = Filters.eq(param, value);
        }

        // Returns how many documents were removed, 0 when none matched.
        DeleteResult res = myCollection.deleteMany(filter);

        return res.getDeletedCount();
    }

    /**
     * Takes a ready filter for conditions the string operators cannot express.
     */
    public long delete(String collectionName, Bson filter) {
        MongoCollection<Document> myCollection = getDatabase().getCollection(collectionName);

        DeleteResult res = myCollection.deleteMany(filter);

        return res.getDeletedCount();
    }

    public MongoDatabase getDatabase() {
        return database;
    }

    /**
     * Returns the live cached list, not a copy, so a caller that changes it changes what the index
     * methods and add_or_replace see.
     */
    public List<String> getMyCollectionNames() {
        return myCollectionNames;
    }

    public static void main(String[] args) {
        try {
            // Host and port only; the scheme is prepended when Mongo is constructed.
            String MONGO_DB_URL = "localhost:27017";
            String collectionName = "sessions";

            Mongo myMongo = new Mongo("mongodb://" + MONGO_DB_URL, "OCPI");

            // Setup runs only when the collection is absent from the names cached at construction,
            // so later runs leave the existing indexes as they are.
            if (!myMongo.getMyCollectionNames().contains(collectionName)) {
                myMongo.createCollection("sessions");

                // Plain indexes on the session time and location fields, then a unique index on
                // id.
                myMongo.addSimpleIndexToCollection("sessions", "start_date_time");
                myMongo.addSimpleIndexToCollection("sessions", "end_date_time");
                myMongo.addSimpleIndexToCollection("sessions", "location_id");
                myMongo.addUniqueIndexToCollection("sessions", "id");

                // auto-remove entries after that they come older than a certain amount of days
                myMongo.addDateIndexToCollection("sessions", 180);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Prints one map entry as the key, three spaces, then the value.
     */
    private static void printEntry(String key, Long val) {
        System.out.println(key + "   " + val);
    }
}
