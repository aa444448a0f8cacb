/*
 * Sends an HTML e-mail through Apache Commons Email. The constructor creates one HtmlEmail and
 * fills the server, sender, recipients and optional credentials from the shared properties file.
 * Setters may then override any of these before sendMail. sendMail copies the fields onto the
 * HtmlEmail, wraps the body in an HTML page, builds the MIME message and sends it, logging and
 * rethrowing any failure. MailAlert creates a fresh instance for each alert.
 */
package brilaRen.utils;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;

import org.apache.commons.mail.HtmlEmail;

public class MailSender_new {
    private  String sender           ;
    private String user, pass;
    private  String recipient        ;
    private  String subject          = "";
    private String filename;
    private  String server           ;
    private  String cc  , bcc;
    private  String bodyMessage      = "";
    /**
     * One HtmlEmail per instance: each sendMail call adds its addresses to this same object, and
     * embed attaches images to it, so everything must be in place before the message is built.
     */
    private final HtmlEmail email;
    /**
     * Passed to HtmlEmail at send time, not when set.
     */
    private boolean debug=false;

    public MailSender_new() {
        super();
        email = new HtmlEmail();
        load();
    }
 
    /**
     * A missing file or key other than the optional smtp.user and smtp.pass is logged and
     * swallowed. Fields read before the failure keep their values and later ones stay unset.
     */
    private void load() {
        final Properties properties = new Properties();
        try (FileInputStream myStream = new FileInputStream(System.getenv("APPLICATIONS_PATH") + "/common/conf/parameters.properties")) {
            // A UTF-8 reader, so non-ASCII values are read as written rather than as ISO-8859-1.
            properties.load(new InputStreamReader(myStream, "UTF8"));
            server = properties.getProperty("smtp.server").trim();
            sender = properties.getProperty("smtp.sender").trim();
            if (properties.getProperty("smtp.user") != null) user=properties.getProperty("smtp.user").trim();
            if (properties.getProperty("smtp.pass") != null) pass=properties.getProperty("smtp.pass").trim();
            recipient = properties.getProperty("smtp.recipients").trim();
        } catch (Exception e) {
            System.out.println("mailalert error:" + e.toString());
            e.printStackTrace(System.out);       
        }
   
    }
    
    public void sendMail() throws Exception {
        email.setDebug(debug);
        try {
            // Each address list is split on semicolons, so "one;two" leads to two addCc calls. A
            // null list is skipped, so with recipient null the message goes only to cc and bcc.
            if(cc != null)  {       // add cc recipients:
                String cc_recpts[]=cc.split(";");
                for (String c : cc_recpts)  email.addCc(c);
            } 
                
            if(bcc != null)  {       // bcc recipients:
                String bcc_recpts[]=bcc.split(";");
                for (String c : bcc_recpts)  email.addBcc(c);
            }

               
            if(recipient != null)  {   // add recipients
                String recpts[]=recipient.split(";");
                for (String c : recpts)  email.addTo(c);
            }                            
                    
            // UTF-8, so non-Latin subject and body text survive.
            email.setCharset("utf-8");
            email.setHostName(server);
            email.setFrom(sender);
            email.setSubject(subject);
    
            //  SMTP auth only when credentials are set: 
            if(getUser()!=null && !(getUser().trim().isEmpty()) && getPass()!=null && !(getPass().trim().isEmpty())) 
                 email.setAuthentication(getUser(), getPass());

            // bodyMessage goes in unescaped and is treated as markup; the "<p>Trace : " lines that
            // MailAlert builds rely on that.
            email.setHtmlMsg("<html><head> <title></title><meta charset='UTF-8'></head><body>"+bodyMessage+"</body></html>");

            //set socket connection timeout to 20 seconds
            email.setSocketConnectionTimeout(20_000);

            //set socket read timeout to 20 seconds
            email.setSocketTimeout(20_000);
                    
            // Building and then sending is the two-step form of a plain send; the log line between
            // them shows the message was composed before any network contact.
            email.buildMimeMessage();             // compose message
            System.out.println("Trying sending email (" + subject + ")");
            email.sendMimeMessage();
                    
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("MailSender_new:" + e.toString());
            // Rethrown after logging so that callers see the failure; MailAlert catches it and
            // prints it.
            throw e;
        }        
    }    
    
    /**
     * Returns the content id that the body can reference as cid:<id>. Call it before sendMail,
     * since the message is built there.
     */
    public String embed(URL imageURL, String name) throws Exception {
        return email.embed(imageURL, name);
    }    
        
    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

     public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getBodyMessage() {
        return bodyMessage;
    }

    public void setBodyMessage(String bodyMessage) {
        this.bodyMessage = bodyMessage;
    }
    
    public String getBcc() {
        return bcc;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }    

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }        

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }    
    
    public static void main(String args[]) {
        String server;
 
        // The first argument, when given, names the SMTP server; otherwise a fixed test address is
        // used.
        if(args.length==0)
            server="203.0.113.10";
        else
            server=args[0];
 
        System.out.println("Trying sending email via server " + server);
 
        MailSender_new myMailSender = new MailSender_new();
        myMailSender.setDebug(true);
        try {
         myMailSender.setServer(server);
         myMailSender.setSender("alert@corp.example");
         myMailSender.setRecipient("admin@corp.example");
         myMailSender.setBcc("admin@corp.example");
         myMailSender.setSubject("CCM my test! " + server);
                                
                String body="";
                
                
                try {
                    // These properties affect HTTP URL connections in this JVM, not the SMTP
                    // connection.
                    System.setProperty("http.proxyHost","proxy.isp.example");
                    System.setProperty("http.proxyPort", "8080");
                    myMailSender.setBodyMessage(body);                 
                } catch (Exception e) {
                    e.printStackTrace();
                }

                myMailSender.sendMail();
 
        } catch (Exception e) {  // retry once on failure
             // Retries on the same instance, so the addresses added by the first attempt are still
             // on the HtmlEmail.
             try {  
                 myMailSender.sendMail();   
             }
             catch(Exception ex)
             {
                 ex.printStackTrace();
             }
        }
    }
    
}
