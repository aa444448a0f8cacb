/*
 * Starts an in-process KRaft broker with plaintext, SASL_SSL and controller listeners. It produces
 * three records over plaintext and checks that SimpleConsumer reads them over SASL_SSL with
 * SCRAM-SHA-512 and a JKS truststore. keytool builds the key and trust stores first, then storage
 * is formatted with a SCRAM user before the broker starts. A second consumer uses a host name that
 * the certificate does not cover and must receive nothing. Last, the consumer's printed settings
 * must show the mechanism but no password.
 */
package brilaRen.kafka;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import kafka.server.KafkaConfig;
import kafka.server.KafkaRaftServer;
import kafka.tools.StorageTool;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.Uuid;
import org.apache.kafka.common.serialization.LongSerializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.apache.kafka.common.utils.Time;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** K1 against a real KRaft broker with a SASL_SSL listener and a SCRAM-SHA-512 user. */
class SimpleConsumerTest {
    @TempDir Path dir;

    /**
     * Runs the keytool of the running JDK with inherited I/O. A non-zero exit code fails the test
     * with the whole command line as the message.
     */
    static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/keytool"));
        cmd.addAll(List.of(args));
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor(), String.join(" ", cmd));
    }

    static int freePort() throws Exception {
        // Binding port 0 lets the OS pick a free port. The socket is closed at once, so the port
        // is only likely, not certain, to still be free when the broker binds it.
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }

    @Test
    void consumesOverSaslSslAndHandsEachRecordToEveryListener() throws Exception {
        String ks = dir.resolve("broker.p12").toString(), ts = dir.resolve("kafka.truststore.jks").toString();
        // The self-signed certificate names the address only as an IP SAN. It is exported and
        // imported into the JKS truststore that the consumers use.
        keytool("-genkeypair", "-alias", "broker", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1",
            "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore", ks, "-storepass", "brokerpass");
        keytool("-exportcert", "-alias", "broker", "-keystore", ks, "-storepass", "brokerpass", "-file", dir.resolve("broker.cer").toString());
        keytool("-importcert", "-noprompt", "-alias", "broker", "-file", dir.resolve("broker.cer").toString(),
            "-storetype", "JKS", "-keystore", ts, "-storepass", "trustpass");

        int plain = freePort(), sasl = freePort(), ctrl = freePort();
        Properties p = new Properties();
        p.put("process.roles", "broker,controller");
        p.put("node.id", "1");
        // A single node is its own quorum, voting on the controller port.
        p.put("controller.quorum.voters", "1@127.0.0.1:" + ctrl);
        p.put("listeners", "PLAINTEXT://127.0.0.1:" + plain + ",SASL_SSL://127.0.0.1:" + sasl + ",CONTROLLER://127.0.0.1:" + ctrl);
        p.put("advertised.listeners", "PLAINTEXT://127.0.0.1:" + plain + ",SASL_SSL://127.0.0.1:" + sasl);
        p.put("controller.listener.names", "CONTROLLER");
        // Broker and controller traffic stays plaintext, and only the client-facing listener needs
        // SASL_SSL.
        p.put("inter.broker.listener.name", "PLAINTEXT");
        p.put("listener.security.protocol.map", "PLAINTEXT:PLAINTEXT,SASL_SSL:SASL_SSL,CONTROLLER:PLAINTEXT");
        p.put("sasl.enabled.mechanisms", "SCRAM-SHA-512");
        // The broker's JAAS entry needs no credentials, because the SCRAM users live in metadata
        // added when storage is formatted.
        p.put("listener.name.sasl_ssl.scram-sha-512.sasl.jaas.config", "org.apache.kafka.common.security.scram.ScramLoginModule required;");
        p.put("ssl.keystore.type", "PKCS12");
        p.put("ssl.keystore.location", ks);
        p.put("ssl.keystore.password", "brokerpass");
        p.put("log.dirs", dir.resolve("data").toString());
        // Replication factors of 1 fit a single broker, and a zero rebalance delay lets the
        // consumer group form without waiting.
        p.put("offsets.topic.replication.factor", "1");
        p.put("offsets.topic.num.partitions", "1");
        p.put("transaction.state.log.replication.factor", "1");
        p.put("group.initial.rebalance.delay.ms", "0");
        Path cfg = dir.resolve("server.properties");
        try (FileOutputStream out = new FileOutputStream(cfg.toFile())) { p.store(out, null); }
        // Storage is formatted with a random cluster id and the SCRAM credentials. KRaft storage
        // must be formatted before KafkaRaftServer starts.
        assertEquals(0, StorageTool.execute(new String[]{"format", "-t", Uuid.randomUuid().toString(), "-c", cfg.toString(),
            "--add-scram", "SCRAM-SHA-512=[name=noc,password=noc-secret]"}, System.out));
        KafkaRaftServer broker = new KafkaRaftServer(new KafkaConfig(p), Time.SYSTEM);
        broker.startup();
        SimpleConsumer consumer = null, byName = null;
        try {
            Properties pp = new Properties();
            pp.put("bootstrap.servers", "127.0.0.1:" + plain);
            // The producer uses the plaintext listener without credentials. Keys run 1, 2, 3, and
            // get() waits for each send to be acknowledged, so all three records exist in order
            // before consuming starts.
            try (KafkaProducer<Long, String> producer = new KafkaProducer<>(pp, new LongSerializer(), new StringSerializer())) {
                long key = 1;
                for (String v : List.of("dslam ATH-1 down", "dslam ATH-1 up", "card 3 reset"))
                    producer.send(new ProducerRecord<>("alarms", key++, v)).get();
            }
            // The consumer is given the SASL_SSL address, the topic, a group id, the SCRAM user
            // and password, and the truststore path and password.
            consumer = new SimpleConsumer("127.0.0.1:" + sasl, "alarms", "noc-group", "noc", "noc-secret", ts, "trustpass");
            // the broker's certificate names 127.0.0.1 only, so a consumer that asks for localhost must not trust it
            byName = new SimpleConsumer("localhost:" + sasl, "alarms", "other-group", "noc", "noc-secret", ts, "trustpass");
            List<String> first = Collections.synchronizedList(new ArrayList<>()), second = Collections.synchronizedList(new ArrayList<>());
            List<String> unverified = Collections.synchronizedList(new ArrayList<>());
            // A listener is added singly and as a list, and each record must reach both kinds.
            consumer.addlistener(r -> { Long key = r.key(); first.add(key + " " + r.value()); });
            consumer.addlistener(List.of(r -> second.add(r.topic() + ":" + r.value())));
            byName.addlistener(r -> unverified.add(r.value()));
            consumer.startRunning();
            byName.startRunning();
            // Waits up to 30 s for the second listener to see all three records, then checks that
            // both listeners kept produce order.
            for (int i = 0; i < 300 && second.size() < 3; i++) Thread.sleep(100);
            assertEquals(List.of("1 dslam ATH-1 down", "2 dslam ATH-1 up", "3 card 3 reset"), first);
            assertEquals(List.of("alarms:dslam ATH-1 down", "alarms:dslam ATH-1 up", "alarms:card 3 reset"), second);
            // Gives the host-name consumer up to 5 s. The TLS host name check should fail, so it
            // must receive nothing.
            for (int i = 0; i < 50 && unverified.isEmpty(); i++) Thread.sleep(100);
            assertEquals(List.of(), unverified);

            PrintStream out = System.out;
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            System.setOut(new PrintStream(printed, true));
            try {
                // createConsumer prints its settings, so System.out is captured while one consumer
                // is built and closed.
                consumer.createConsumer().close();
            } finally {
                System.setOut(out);
            }
            assertTrue(printed.toString().contains("sasl.mechanism=SCRAM-SHA-512"), printed.toString());
            assertFalse(printed.toString().contains("noc-secret") || printed.toString().contains("trustpass"), printed.toString());
        } finally {
            // Both consumers are asked to stop, and the broker is shut down only after the first
            // one reports stopped or about 5 s pass.
            if (consumer != null) consumer.setRunning(false);
            if (byName != null) byName.setRunning(false);
            for (int i = 0; i < 50 && consumer != null && !consumer.isStopped(); i++) Thread.sleep(100);
            broker.shutdown();
            broker.awaitShutdown();
        }
    }
}
