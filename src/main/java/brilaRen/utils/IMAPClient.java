/*
 * Reads and deletes mail in an account's INBOX with JavaMail, filtering messages by up to two
 * case-insensitive subject fragments. connect opens an SSL IMAP store and keeps the INBOX open
 * read-only in the fields fldr and store. GetMsgs needs connect first, and disconnect closes both
 * afterwards. DelMsgs opens its own POP3 store, which it assigns to the same store field, marks
 * matching messages deleted and closes with expunge.
 */
package brilaRen.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;

public class IMAPClient {
    private String host;
    private String user;
    private String password;
    /**
     * Set by connect and read by GetMsgs and disconnect; both need connect to have run first.
     */
    Folder fldr;
    Store store;


    public IMAPClient(String host, String user,String password){
        this.host = host;
        this.user = user;
        this.password = password;
    }

    /**
     * The imaps protocol with the SSL socket factory and fallback set to false means the
     * connection is encrypted or fails, with no retry on a plain socket.
     */
    public void connect() throws Exception{
        //https
        System.setProperty("http.proxyHost", "");
        System.setProperty("http.proxyPort", "");
        //imap
        Properties properties = new Properties( );
        properties.setProperty("mail.imap.socketFactory.class","javax.net.ssl.SSLSocketFactory");
        properties.setProperty("mail.imap.socketFactory.fallback", "false");
        properties.setProperty("mail.imap.socketFactory.port","");
        Session session       = Session.getInstance(properties);
        store                 = session.getStore( "imaps" );
        //connect
        store.connect( host, user, password );
        fldr = store.getFolder("INBOX");
        // Opened read-only, so GetMsgs only reads; deletion is done through DelMsgs.
        fldr.open( Folder.READ_ONLY );
        System.out.println("Connected to "+host+" using "+user);
    }

    public void disconnect() throws Exception{
        fldr.close(true);
        store.close();
    }

    /**
     * Returns "sentDate&&from&&subject&&body" strings. Matching is case-insensitive. Both patterns
     * null matches everything; only the first set needs it in the subject; both set needs both.
     * Setting only the second matches nothing. Any exception is printed and thrown to the caller.
     */
    public ArrayList GetMsgs(String subjectPatternToSearch, String subjectPatternToSearch1) throws Exception {
        ArrayList msgs = new ArrayList();
        try {
            // Lower-casing both patterns and the subject makes the contains tests
            // case-insensitive.
            if(subjectPatternToSearch != null)subjectPatternToSearch = subjectPatternToSearch.toLowerCase();
            if(subjectPatternToSearch1 != null)subjectPatternToSearch1 = subjectPatternToSearch1.toLowerCase();


            int count = fldr.getMessageCount();
            // JavaMail message numbers start at 1, hence the inclusive bound.
            for( int i=1; i<=count; i++ ) {
                Message m = fldr.getMessage( i );
                Date date = m.getSentDate();
                String from  = m.getFrom()[0].toString();
                int pos = from.indexOf("<");
                // Keeps from one character before "<": "Name <a@b>" gives " <a@b>".
                if (pos >= 0) from = from.substring(pos-1);
                // A missing subject counts as empty text, which passes only when both patterns are
                // null.
                String subj = m.getSubject() == null ? "" : m.getSubject().toLowerCase();
                String body = "";
                 Object o;
                if( subjectPatternToSearch == null && subjectPatternToSearch1 == null || subjectPatternToSearch != null && subjectPatternToSearch1 == null && subj.contains(subjectPatternToSearch) || subjectPatternToSearch != null && subjectPatternToSearch1 != null && subj.contains(subjectPatternToSearch) && subj.contains(subjectPatternToSearch1)) {
                    o = m.getContent();
                    if( o instanceof Multipart){
                        Multipart mp = (Multipart)o;
                        int partCount = mp.getCount();
                        // Only String parts are kept, and each one replaces the one before, so the
                        // body is the last text part. A message that is not multipart keeps an
                        // empty body.
                        for (int j = 0; j<partCount; j++){
                            BodyPart b = mp.getBodyPart(j);
                            Object o2 = b.getContent();
                            if(o2 instanceof String){
                                body = o2.toString();
                                // cut quoted history starting at "From"
                                int pos_From = body.indexOf("From");
                                // Example: "Hi</p>From: x" becomes "Hi</p></body></html>". A
                                // "From" at index 0 is not cut.
                                if(pos_From > 0) body = body.substring(0,pos_From) + "</body></html>";
                            }
                        }
                        
                    }
                    // A missing sent date is written as the text "null" by string concatenation.
                    msgs.add(date+"&&"+from+"&&"+subj+"&&"+body);
                }
            }
            return msgs;
        }
        catch(Exception e){
            System.out.println( "IMAPClient error:"+e.toString());
            throw e;
        }
    }
    
    /**
     * Uses the same subject rule as GetMsgs, but over POP3 with default properties, so no SSL
     * socket factory is set here. Messages are only flagged inside the loop.
     */
    public void DelMsgs(String subjectPatternToSearch, String subjectPatternToSearch1) throws Exception {
        Session session  = Session.getInstance(new Properties());
        if(subjectPatternToSearch != null)subjectPatternToSearch = subjectPatternToSearch.toLowerCase();
        if(subjectPatternToSearch1 != null)subjectPatternToSearch1 = subjectPatternToSearch1.toLowerCase();
        
        store = session.getStore( "pop3" );
        store.connect( host, user, password );
        Folder fldr = store.getFolder( "INBOX");
        fldr.open( Folder.READ_WRITE);
        
        int count = fldr.getMessageCount();
        for( int i=1; i<=count; i++ ) {
            Message m = fldr.getMessage( i );
            String subj = m.getSubject() == null ? "" : m.getSubject().toLowerCase();
            if( subjectPatternToSearch == null && subjectPatternToSearch1 == null || subjectPatternToSearch != null && subjectPatternToSearch1 == null && subj.contains(subjectPatternToSearch) || subjectPatternToSearch != null && subjectPatternToSearch1 != null && subj.contains(subjectPatternToSearch) && subj.contains(subjectPatternToSearch1)) {
                m.setFlag(Flags.Flag.DELETED, true);
            }
        }
        
        // close(true) expunges the folder, which is what removes the flagged messages.
        fldr.close(true);
        store.close();
    }

    public static void main( String[] args ) {
        String host = "mail.company.example";
        String user = "jdoe";
        String password = "PASSWORD";

        IMAPClient myIMAPClient = new IMAPClient(host,user,password);
        try{
            myIMAPClient.connect();
            // Passing null as the second pattern means only the first has to appear in the
            // subject.
            ArrayList msgs = myIMAPClient.GetMsgs("RE: CCM alert!",null);
            for(Object msgObj: msgs){
                System.out.println((String) msgObj);
            }
            myIMAPClient.disconnect();

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }


}
