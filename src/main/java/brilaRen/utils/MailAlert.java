/*
 * Sends alert e-mails through MailSender_new, with settings taken first from environment variables
 * and then from the shared properties file. The constructors run load, which overwrites the
 * environment values with file values, and then strip double quotes from the recipient list. The
 * sendmailAlert overloads store the subject, the body and optionally the recipients on the
 * instance, then call send. send copies these fields onto a fresh MailSender_new, while
 * sendMailAlert uses only its arguments. Failures are printed and never reach the caller.
 */
package brilaRen.utils;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class MailAlert {
    private String mail_recipients=System.getenv("mailRecipients");
    private String mail_cc_recipients= System.getenv("mailRecipients");
    private String mailServer=System.getenv("mailServer");
      private String mailSender=System.getenv("mailAlert");
    String mailUser=System.getenv("mailUser");
    String mailPass=System.getenv("mailPass");
    private String body=System.getenv("body");
    private String subject=System.getenv("subject");

    public MailAlert() {   
        // load() runs after the field initialisers, so file values win. A missing file or key
        // stops load at that point, and the remaining environment values stay. A missing
        // smtp.user or smtp.pass only keeps its environment value.
        load();
        // Runs after load, so quotes are removed from a file value as well as an environment one:
        // "\"one;two\"" becomes one;two. The cc list is not stripped.
        if (mail_recipients!=null)
            mail_recipients=mail_recipients.replace("\"", "");
    }


    public MailAlert(String sender) {
        load();
        if (mail_recipients!=null)
            mail_recipients=mail_recipients.replace("\"", "");
        // Set after load, so an explicit sender beats both the environment and the file.
        mailSender=sender;
    }

    
    private void send() throws Exception {
        // MailSender_new reads the properties file again in its constructor, but every value set
        // below replaces what it read, even when the field here is null; only sender, recipient
        // and cc have fallbacks.
        MailSender_new myMailSender = new MailSender_new();

        // fall back to a default sender when none is configured
        if (mailSender == null)
            myMailSender.setSender("alert@isp.example");
        else
            myMailSender.setSender(mailSender);
        
        if(getMail_recipients()!=null) myMailSender.setRecipient(getMail_recipients());
        else myMailSender.setRecipient("admin@corp.example");
        if(getMail_CC_recipients()!=null) myMailSender.setCc(getMail_CC_recipients());
        else myMailSender.setCc("admin@corp.example");
        myMailSender.setServer(getMailServer());
        myMailSender.setUser(mailUser);
        myMailSender.setPass(mailPass);
        myMailSender.setSubject(getSubject());
        myMailSender.setBodyMessage(getBody());
        myMailSender.sendMail();
    }
    
    /**
     * Subject and body stay on the instance after the call. Any failure is printed and swallowed,
     * so the caller cannot tell whether mail went out.
     */
    public void sendmailAlert(String subject, String body) {
        try {
           setSubject(subject); 
           setBody(body); 
           send();
        } catch (Exception e){
            e.printStackTrace(System.out);
            System.out.println("MailAlerter error:"+e.toString());
        }
                  
    } // END sendmailAlert(String subject, String body) 

    public void sendmailAlert(String subject, String body, String mail_recipients) {
        try {
           setSubject(subject); 
           setBody(body); 
           // The recipients stored here persist, so later two-argument sendmailAlert calls on this
           // instance go to them too. They are not quote-stripped.
           setMail_recipients(mail_recipients); 
           send();
        } catch (Exception e){
            e.printStackTrace(System.out);
            System.out.println("MailAlerter error:"+e.toString());
        }
                  
    } // END sendmailAlert(String subject, String body, String mail_recipients) 

    public void sendmailAlert(String subject, Exception e) {
        // The body is the exception text followed by one "<p>Trace : " paragraph per stack frame,
        // which MailSender_new sends as HTML. A subject "Sync" with IOException("x") becomes "Sync
        // application error : java.io.IOException: x".
        String body=e.toString();
        for(StackTraceElement stackTrace : e.getStackTrace()){
            body+= "<p>Trace : "+stackTrace.toString();
        }
        sendmailAlert(subject + " application error : " + e.toString(), "Error details : " + body);
    }
    
    public void sendMailAlert (String subject, String body, String Siebel_mailSender, String Siebel_mailServer, String Siebel_mail_recipients, String Siebel_mail_cc_recipients) {
        try {
               // Server, sender and addresses come only from the arguments. User and password are
               // not set here, so the ones MailSender_new loaded from the file are kept.
               MailSender_new myMailSender = new MailSender_new();
               myMailSender.setServer(Siebel_mailServer); 
               myMailSender.setSender(Siebel_mailSender); 
               myMailSender.setRecipient(Siebel_mail_recipients); 
               myMailSender.setCc(Siebel_mail_cc_recipients); 
               myMailSender.setSubject(subject); 
               myMailSender.setBodyMessage(body); 
               myMailSender.sendMail();
        } catch (Exception e) { 
            System.out.println("MailAlert failed!" + e.toString());
        }
    }
    
    
    private void load() {
        Properties properties = new Properties();
        // The path is built from APPLICATIONS_PATH. When that is unset, the concatenation yields a
        // path starting with null, the open fails, and the catch leaves every field as it was.
        try (FileInputStream myStream = new FileInputStream(System.getenv("APPLICATIONS_PATH") + "/common/conf/parameters.properties")) {
            // Reads through a UTF-8 reader rather than the raw stream, so non-ASCII values come
            // through as written instead of as ISO-8859-1 text.
            properties.load(new InputStreamReader(myStream, "UTF8"));
            setMailServer(properties.getProperty("smtp.server").trim());
            setMailSender(properties.getProperty("smtp.sender").trim());
            if (properties.getProperty("smtp.user") != null) mailUser=properties.getProperty("smtp.user").trim();
            if (properties.getProperty("smtp.pass") != null) mailPass=properties.getProperty("smtp.pass").trim();
            setMail_recipients(properties.getProperty("smtp.recipients").trim());
        } catch (Exception e) {
            System.out.println("mailalert error:" + e.toString());
            e.printStackTrace(System.out);       
        }
        
    }
        
    // Setters & Getters
    public String getMail_recipients() {
        return mail_recipients;
    }

    public void setMail_recipients(String mail_recipients) {
        this.mail_recipients = mail_recipients;
    }

     public String getMail_CC_recipients() {
        return mail_cc_recipients;
    }

    public void setMail_CC_recipients(String mail_cc_recipients) {
        this.mail_cc_recipients = mail_cc_recipients;
    }

    public void setMailSender(String mailSender) {
        this.mailSender = mailSender;
    }

    public String getMailServer() {
        return mailServer;
    }

    public void setMailServer(String mailServer) {
        this.mailServer = mailServer;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
    
public static void main(String args[]) {
    try {
        // Sends a test message with whatever the environment and the file provide.
        new MailAlert().sendmailAlert("subject", "body");
    } catch (Exception e) {
        System.out.println("error main:"+e.toString());
    }
}

}
