/*
 * Sends a simple message by speaking SMTP directly through the Apache Commons Net client. Callers
 * set the server, sender, recipient, cc, subject and body, then call sendMail. sendMail connects,
 * checks the greeting and registers the envelope addresses, then writes the header and body in the
 * DATA step and disconnects. Every protocol exchange is echoed to standard output, and the result
 * is 1 on success and -1 otherwise.
 */
package brilaRen.utils;

import java.io.PrintWriter;
import java.io.Writer;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.smtp.SMTPClient;
import org.apache.commons.net.smtp.SMTPReply;
import org.apache.commons.net.smtp.SimpleSMTPHeader;

public class MailSender {
    private  String sender           ;
    private  String recipient        ;
    private  String subject          = "";
    private  String server           ;
    private  String cc               ;
    private  String bodyMessage      = "";

    public int sendMail() {
        SMTPClient client = new SMTPClient();
        try {
              String[] cc_recpts=null, recpts=null;
              // Addresses are split on semicolons for the envelope only: recipient "one;two" gives
              // two RCPT commands, while the To header keeps the string as written. A null
              // recipient throws on split and ends in the catch with -1.
              if(cc != null && !(cc.isEmpty()))   
                   cc_recpts=cc.split(";");
              recpts=recipient.split(";");
  
            SimpleSMTPHeader header = new SimpleSMTPHeader(sender, recipient, subject);
            if (cc!=null && cc.length() > 0) header.addCC(cc.trim());
        
            client.setConnectTimeout(20000);
        
            client.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out)));
            client.connect(server);
        
            // A TCP connection alone is not success: unless the greeting reply code is a positive
            // completion, the method disconnects and returns -1.
            if (!SMTPReply.isPositiveCompletion(client.getReplyCode())) {
                client.disconnect();
                System.err.println("SMTP server refused connection.");
                return -1;
            }
                    
            // login with no argument sends HELO with the local host name.
            client.login();
        
            client.setSender(sender);
            
            // cc addresses are registered before the main ones. addRecipient results are not
            // checked, so the outcome rests on the DATA step.
            if(cc_recpts != null)  // add cc recipients:
                for (String recpt : cc_recpts)  client.addRecipient(recpt);
                
            // add to (main) recipients
            for (String recpt : recpts)
                client.addRecipient(recpt);
                                    
            // Returns null when the server rejects DATA. The message is then skipped and the
            // method carries on to logout and returns -1.
            Writer writer =  client.sendMessageData();
            boolean sent = false;
            
            if (writer != null) {
                writer.write(header.toString());
                writer.write(bodyMessage);
                writer.close();
                // Reads the server's reply to the end-of-data marker; only a positive completion
                // makes sent true and the method return 1.
                sent = client.completePendingCommand();
            }
            client.logout();
            client.disconnect();
        return sent ? 1 : -1;
        } catch (Exception e) {
            System.out.println("sendMail error:"+e.toString());
            // Disconnect errors are ignored here, so the original failure still ends in -1.
            try { if (client.isConnected()) client.disconnect(); } catch (Exception ignored) { }
            return -1;
        }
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
    
    
    
    public static void main(String args[]) {
        MailSender myMailSender = new MailSender();
        myMailSender.setServer("203.0.113.10");
        myMailSender.setSender("alert@isp.example");
        myMailSender.setRecipient("admin@mobile.example");
        myMailSender.setCc("admin@corp.example");
        myMailSender.setSubject("TEST CCM alert from mailhost.isp.example 203.0.113.10");
                           
        myMailSender.setBodyMessage("Trafic exceeded volume threshold for calls Originated from ???!   \n\n\n"
                                                 + " For more details visit http://localhost:8080/CC_MONITOR_WEB/  \n\n\n "
        );

        myMailSender.sendMail();
    }
}
