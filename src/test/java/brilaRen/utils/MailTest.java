/*
 * Sends and reads mail through the brilaRen mail classes against an in-process GreenMail server on
 * fixed local SMTP, POP3 and IMAPS ports. There are two accounts, alerts and noc. The senders take
 * their addresses and optional credentials from parameters.properties under APPLICATIONS_PATH, and
 * the tests look up the results in noc's received mail. The reading tests put messages straight
 * into noc's inbox and check what Pop3Client and IMAPClient build, match, limit and delete. Every
 * mailbox is emptied before each test.
 */
package brilaRen.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import org.junit.jupiter.api.*;

/** U7 and U8 against GreenMail on the ports the code fixes (SMTP 25, POP3 110, IMAPS 993). */
class MailTest {
    static GreenMail mail;
    static GreenMailUser noc;

    @BeforeAll
    static void start() throws Exception {
        // IMAPClient opens IMAPS with the JVM's default trust store: trust GreenMail's certificate there.
        Path p12 = Files.createTempFile("greenmail", ".p12");
        // The PKCS12 file is read as a classpath resource of the GreenMail jar and copied to a
        // real file, because the trustStore property takes a path.
        try (InputStream in = GreenMail.class.getResourceAsStream("/greenmail.p12")) {
            Files.copy(in, p12, StandardCopyOption.REPLACE_EXISTING);
        }
        // The JVM reads these properties when it first builds its default SSL context, so they are
        // set before any connection is opened.
        System.setProperty("javax.net.ssl.trustStore", p12.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        mail = new GreenMail(new ServerSetup[]{new ServerSetup(25, "127.0.0.1", "smtp"),
            new ServerSetup(110, "127.0.0.1", "pop3"), new ServerSetup(993, "127.0.0.1", "imaps")});
        mail.start();
        // The alerts account serves as the sender, and the noc user is kept for delivering
        // messages and counting its inbox.
        mail.setUser("alerts@localhost", "alerts", "alerts");
        noc = mail.setUser("noc@localhost", "noc", "noc");
    }

    @AfterAll
    static void stop() { mail.stop(); }

    @BeforeEach
    void clean() throws Exception { mail.purgeEmailFromAllMailboxes(); }

    /**
     * Returns the whole raw text, headers included, of the i-th message received for noc.
     */
    static String nocMail(int i) { return GreenMailUtil.getWholeMessage(mail.getReceivedMessagesForDomain("noc@localhost")[i]); }

    @Test
    void mailSenderNewSendsHtmlWithAuthFromSettings() throws Exception {
        MailSender_new m = new MailSender_new();
        m.setSubject("CCM: link down");
        m.setBodyMessage("<b>dslam ATH-1</b>");
        m.sendMail();
        String got = nocMail(0);
        // The code sets neither sender nor recipient, so both come from the settings file.
        assertTrue(got.contains("From: alerts@localhost") && got.contains("Subject: CCM: link down"), got);
        assertTrue(got.contains("text/html") && got.contains("<b>dslam ATH-1</b>"), got);
    }

    @Test
    void mailSenderSendsPlainToAndCc() {
        MailSender m = new MailSender();
        m.setServer("127.0.0.1");
        m.setSender("ccm@localhost");
        m.setRecipient("noc@localhost");
        m.setCc("ops@localhost");
        m.setSubject("threshold");
        m.setBodyMessage("calls over threshold\n");
        // 1 means the mail was sent, and the copy for noc is checked by its body.
        assertEquals(1, m.sendMail());
        assertTrue(nocMail(0).contains("calls over threshold"));
        assertEquals(2, mail.getReceivedMessages().length); // one copy for To, one for Cc
        m.setServer("127.0.0.2"); // nothing listens there: the failure comes back as -1
        assertEquals(-1, m.sendMail());
        m.setServer("127.0.0.1");
        m.setSender(""); // GreenMail refuses the recipients and the data of a mail with an empty sender
        assertEquals(-1, m.sendMail());
    }

    @Test
    void mailSendersLoadRecipientsWithoutCredentials() throws Exception {
        Path conf = Path.of(System.getenv("APPLICATIONS_PATH"), "common/conf/parameters.properties");
        String saved = Files.readString(conf);
        MailSender_new m;
        MailAlert a;
        try {
            // Strips the smtp.user and smtp.pass lines, newlines included, so the constructors see
            // no credentials.
            Files.writeString(conf, saved.replaceAll("smtp\\.(user|pass)=.*\n", "")); // a server without authentication
            m = new MailSender_new();
            a = new MailAlert();
        } finally {
            // The file is shared, so it is restored before sending. The objects therefore must
            // already hold the settings they read at construction.
            Files.writeString(conf, saved);
        }
        m.setSubject("no auth");
        m.sendMail();
        a.sendmailAlert("no auth alert", "x");
        // Both mails arrive without a login, in the order they were sent.
        assertTrue(nocMail(0).contains("Subject: no auth") && nocMail(1).contains("Subject: no auth alert"));
    }

    @Test
    void mailAlertSendsWithSettings() {
        new MailAlert().sendmailAlert("disk full", "on host <i>db1</i>");
        String got = nocMail(0);
        // The body is sent as given, HTML tags included.
        assertTrue(got.contains("Subject: disk full") && got.contains("on host <i>db1</i>"), got);
    }

    static void deliver(String from, String subject, String text) throws Exception {
        // The session only serves to build the message; noc.deliver puts it straight into the
        // inbox without going through SMTP.
        MimeMessage m = new MimeMessage(GreenMailUtil.getSession(ServerSetup.SMTP));
        m.setFrom(from);
        m.setSubject(subject);
        m.setSentDate(new Date());
        MimeBodyPart part = new MimeBodyPart();
        part.setText(text);
        m.setContent(new MimeMultipart(part));
        m.saveChanges();
        noc.deliver(m);
    }

    @Test
    void pop3ClientReadsMatchingAndDeletes() throws Exception {
        deliver("Ops <ops@localhost>", "RE: CCM alert! ATH-1", "ack");
        deliver("ops@localhost", "CCM:status", "give status");
        deliver("ops@localhost", "lunch", "");
        Pop3Client c = new Pop3Client("127.0.0.1", "noc", "noc");
        c.connect();
        // The subject match ignores case, so lunch is left out, and the newest match comes first.
        ArrayList<?> got = c.GetMsgs("ccm", null);
        assertEquals(2, got.size());
        // Each entry ends with the sender, the lowercased subject and the body joined by &&. The
        // display name is dropped, leaving ' <address>'.
        assertTrue(((String) got.get(0)).endsWith("&&ops@localhost&&ccm:status&&give status"), (String) got.get(0));
        assertTrue(((String) got.get(1)).contains("&& <ops@localhost>&&re: ccm alert! ath-1&&ack"), (String) got.get(1));
        assertTrue(c.GetMsgs("no such subject", null).isEmpty());
        // Only CCM:status is removed, which leaves the alert and lunch.
        c.DelMsgs("CCM:status", null);
        c.disconnect();
        assertEquals(2, mail.getManagers().getImapHostManager().getInbox(noc).getMessageCount());
    }

    @Test
    void pop3ClientReadsTheNewestFifteen() throws Exception {
        for (int i = 1; i <= 15; i++) deliver("ops@localhost", "lunch " + i, "");
        deliver("ops@localhost", "CCM:hello", "hi");
        Pop3Client c = new Pop3Client("127.0.0.1", "noc", "noc");
        c.connect();
        // Sixteen messages arrive but only fifteen are read, and the CCM one, delivered last, is
        // among them.
        assertEquals(1, c.GetMsgs("ccm", null).size());
        // A null subject matches every message, capped at fifteen.
        assertEquals(15, c.GetMsgs(null, null).size());
        c.disconnect();
    }

    @Test
    void imapClientReadsOverSslAndDeletesThroughPop3() throws Exception {
        deliver("ops@localhost", null, "no subject"); // used to empty the list and stop the delete
        deliver("Ops <ops@localhost>", "RE: CCM alert! ATH-1", "ack");
        deliver("ops@localhost", "RE: CCM alert! PAT-2", "bare sender"); // no '<': used to empty the list
        IMAPClient c = new IMAPClient("127.0.0.1", "noc", "noc");
        c.connect();
        // The message with no subject is skipped without ending the read. Here the order is oldest
        // first, the reverse of the POP3 client's.
        ArrayList<?> got = c.GetMsgs("RE: CCM alert!", null);
        assertEquals(2, got.size(), got.toString());
        assertTrue(((String) got.get(0)).contains("&& <ops@localhost>&&re: ccm alert! ath-1&&ack"), got.toString());
        // A bare sender with no angle brackets still comes through.
        assertTrue(((String) got.get(1)).contains("&&ops@localhost&&re: ccm alert! pat-2&&bare sender"), got.toString());
        c.disconnect();
        // This is called after disconnect, which works because the deletion goes through POP3; the
        // lowercase pat-2 removes the PAT-2 message.
        c.DelMsgs("pat-2", null);
        assertEquals(2, mail.getManagers().getImapHostManager().getInbox(noc).getMessageCount());
    }
}
