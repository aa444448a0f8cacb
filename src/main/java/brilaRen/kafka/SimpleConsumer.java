/*
 * Runs a Kafka consumer as a SimpleDaemon and passes each received record to every registered
 * listener. startProccess builds the consumer through createConsumer, which subscribes it to one
 * topic. processData polls once and hands every record to each KafkaConsumerlistener before
 * committing offsets, and endProccess closes the consumer. These three hooks share the CONSUMER
 * field, so startProccess must run before the other two.
 */
package brilaRen.kafka;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import brilaRen.others.SimpleDaemon;
import brilaRen.time.TimeStamp1;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.LongDeserializer;
import org.apache.kafka.common.serialization.StringDeserializer;

public class SimpleConsumer extends SimpleDaemon {

    /**
     * When true, every poll prints the topic name and every record prints its value, which means
     * up to 1000 lines per poll.
     */
    private boolean verbal = false;

    String BOOTSTRAP_SERVERS, topic, GROUP_ID, USERNAME, PASSWORD,
            CERTPATH, TRUSTSTORE_PASSWORD;
    /**
     * Null until startProccess assigns it.
     */
    Consumer<Long, String> CONSUMER;

    private final List<KafkaConsumerlistener> kafkaConsumerlisteners = new ArrayList<>();
    public static String OFFSET_RESET_LATEST = "latest";
    public static String OFFSET_RESET_EARLIEST = "earliest";

    public SimpleConsumer(int sleep) {
        super(sleep);
    }

    public SimpleConsumer(String BOOTSTRAP_SERVERS, String topic, String GROUP_ID,
            String USERNAME, String PASSWORD, String CERTPATH, String TRUSTSTORE_PASSWORD) {
        // Passes 0 as the sleep value to SimpleDaemon. The sleep-only constructor leaves every
        // connection field null, and createConsumer then fails because Properties rejects null
        // values with NullPointerException.
        super(0);
        this.BOOTSTRAP_SERVERS = BOOTSTRAP_SERVERS;
        this.topic = topic;
        this.GROUP_ID = GROUP_ID;
        this.USERNAME = USERNAME;
        this.PASSWORD = PASSWORD;
        this.CERTPATH = CERTPATH;
        this.TRUSTSTORE_PASSWORD = TRUSTSTORE_PASSWORD;

    }

    @Override
    public void startProccess() throws Exception {

        CONSUMER = createConsumer();
        System.out.println("Consumer started");
    }

    @Override
    public void processData() throws Exception {

        // Any poll or commit error is printed and the method returns normally, so no failure
        // propagates to the caller.
        try {

            if (isVerbal()) {
                System.out.println("SimpleConsumer:polling" + topic);
            }
            ConsumerRecords<Long, String> consumerRecords = CONSUMER.poll(Duration.ofMillis(1000));
            consumerRecords.forEach(
                    record -> {
                        if (isVerbal()) {
                            System.out.println("SimpleConsumer:" + record.value() + " " + topic);
                        }
                        // Listeners run in registration order on the polling thread. A listener's
                        // exception is printed and does not stop the remaining listeners or
                        // records.
                        kafkaConsumerlisteners.forEach(
                                l -> {
                                    try {
                                        l.proccessEvent(record);
                                    } catch (Exception e) {
                                        e.printStackTrace(System.out);
                                    }
                                }
                        );
                    }
            );
            // Commits the offsets returned by this poll without waiting for the broker, after
            // every listener has seen the whole batch.
            CONSUMER.commitAsync();
        } catch (Exception e) {
            System.out.println("SimpleConsumer:error1:" + topic + ":" + e.toString());
            e.printStackTrace(System.out);
        }

    }

    @Override
    public void endProccess() {
        // Close failures are only printed, including a NullPointerException when the consumer was
        // never created.
        try {

            CONSUMER.close();
            System.out.println("Consumer stopped");
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    public Consumer<Long, String> createConsumer() {

        Properties props = new Properties();
        props.put("bootstrap.servers", BOOTSTRAP_SERVERS);
        props.put("security.protocol", "SASL_SSL");
        props.put("sasl.mechanism", "SCRAM-SHA-512");
        // The JAAS entry wraps USERNAME and PASSWORD in double quotes and must end with a
        // semicolon.
        props.put("sasl.jaas.config",
                "org.apache.kafka.common.security.scram.ScramLoginModule required username=\""
                + USERNAME + "\" password=\"" + PASSWORD + "\";");
        props.put("ssl.truststore.location", CERTPATH);
        props.put("ssl.truststore.password", TRUSTSTORE_PASSWORD);
        props.put("group.id", GROUP_ID);
        props.put("key.deserializer",
                LongDeserializer.class.getName());
        props.put("value.deserializer",
                StringDeserializer.class.getName());
        // Caps each poll at 1000 records. Auto-commit runs alongside the explicit commitAsync, and
        // a group with no committed offset starts from the earliest available record.
        props.put("max.poll.records", 1000);
        props.put("enable.auto.commit", "true");
        props.put("auto.offset.reset", OFFSET_RESET_EARLIEST);
        // Create the consumer using props.
        final Consumer<Long, String> consumer
                = new KafkaConsumer<>(props);

        // Prints a clone in which the two credential-bearing entries are replaced by [hidden],
        // leaving the props passed to the consumer unchanged.
        Properties shown = (Properties) props.clone();
        shown.replace("sasl.jaas.config", "[hidden]");
        shown.replace("ssl.truststore.password", "[hidden]");
        System.out.println(shown.toString());
        // Subscribe to the topic.
        List topics = Arrays.asList(topic);
        consumer.subscribe(topics);
        return consumer;

    }

    /**
     * Appends to the list that processData iterates. Duplicates are kept, so a listener added
     * twice receives each record twice.
     */
    public void addlistener(KafkaConsumerlistener l) {
        kafkaConsumerlisteners.add(l);
    }

    public void addlistener(Collection<KafkaConsumerlistener> l) {
        kafkaConsumerlisteners.addAll(l);
    }

    public boolean isVerbal() {
        return verbal;
    }

    public void setVerbal(boolean verbal) {
        this.verbal = verbal;
    }

    public static void main(String[] args) {

        String BOOTSTRAP_SERVERS = "203.0.113.40:9094";
        String USERNAME = "<KAFKA_USERNAME>";
        String PASSWORD = "<KAFKA_PASSWORD>";
        String CERTPATH = "C:\\myFiles\\data\\DNOC\\conf\\certificates\\kafka.truststore.jks";
        String topic = "testtopic";

        String GROUP_ID = "TEST_GROUP3";

        String TRUSTSTORE_PASSWORD = "<TRUSTSTORE_PASSWORD>";
        SimpleConsumer consumer = new SimpleConsumer(
                BOOTSTRAP_SERVERS, topic, GROUP_ID, USERNAME, PASSWORD, CERTPATH, TRUSTSTORE_PASSWORD
        );
        consumer.setVerbal(true);
        TimeStamp1 start = new TimeStamp1();
        start.addMinutes(-3600);

        // The consumer runs on its own thread while the main thread waits 300000 ms (five
        // minutes), then clears the running flag through setRunning(false).
        new Thread(consumer).start();
        try {
            Thread.sleep(300000);
        } catch (InterruptedException ex) {
            Logger.getLogger(SimpleConsumer.class.getName()).log(Level.SEVERE, null, ex);
        }
        consumer.setRunning(false);
    }

}
