/*
 * Connects to a POP3 mailbox folder with fixed 10-second timeouts. It reads the newest messages
 * whose lowercased subject contains given patterns into date&&from&&subject&&body strings, and can
 * flag matching messages as deleted. connect must run first, because it sets the shared store and
 * fldr fields that every other call uses. disconnect closes the folder with expunge, which is when
 * flagged messages are actually removed.
 */
package brilaRen.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;

/*
 connect()		Connect to mailserver
 GetMsgs()		Returns a list of the matching messages, newest first
 DelMsgs()		Flags the matching messages as deleted
 disconnect()	Disconnect
 */
public class Pop3Client {

	private String host;
	private String user;
	private String password;

	/**
	 * Set by connect. It is null until then, so GetMsgs, DelMsgs and disconnect fail before
	 * connecting.
	 */
	Folder fldr;
	Store store;

	public Pop3Client(String host, String user, String password) {
		this.host = host;
		this.user = user;
		this.password = password;
	}

	public void connect() throws Exception {

		Properties properties = new Properties();

		// The three timeouts are in milliseconds and cover connecting, reading and writing.
		properties.put("mail.pop3.connectiontimeout", "10000");
		properties.put("mail.pop3.timeout", "10000");
		properties.put("mail.pop3.writetimeout", "10000");

		Session session = Session.getInstance(properties);

		store = session.getStore("pop3");

		store.connect(host, user, password);

		fldr = store.getFolder("INBOX");

		fldr.open(Folder.READ_WRITE);

		System.out.println("Connected to " + host + " using " + user);
	}

	/**
	 * Same as connect(), but opens the named folder instead of INBOX.
	 */
	public void connect(String folderName) throws Exception {

		Properties properties = new Properties();

		properties.put("mail.pop3.connectiontimeout", "10000");
		properties.put("mail.pop3.timeout", "10000");
		properties.put("mail.pop3.writetimeout", "10000");

		Session session = Session.getInstance(properties);

		store = session.getStore("pop3");

		store.connect(host, user, password);

		fldr = store.getFolder(folderName);

		fldr.open(Folder.READ_WRITE);

		System.out.println("Connected to " + host + " using " + user);
	}
	
	public void disconnect() throws Exception {
		// Passing true expunges the messages that DelMsgs flagged before the store is closed.
		fldr.close(true);
		store.close();
	}

	/**
	 * Returns strings of the form date&&from&&subject&&body. The subject is lowercased. Any
	 * failure is printed and thrown to the caller.
	 */
	public ArrayList GetMsgs(String subjectPatternToSearch, String subjectPatternToSearch1) throws Exception {

		ArrayList msgs = new ArrayList();

		try {

			if (subjectPatternToSearch != null)
				subjectPatternToSearch = subjectPatternToSearch.toLowerCase();

			if (subjectPatternToSearch1 != null)
				subjectPatternToSearch1 = subjectPatternToSearch1.toLowerCase();

			// Example: with 20 messages, oldest is 6, so messages 20 down to 6 are read. With no
			// messages the loop does not run and an empty list is returned.
			int count = fldr.getMessageCount();
			int oldest = 1;
			
			// Only the 15 newest messages are read, visited from the highest number down.
			if (count > 15)
				oldest = count - 14;

			for (int i = count; i >= oldest; i--) {

				Message m = fldr.getMessage(i);

				Date date = m.getSentDate();

				String from = m.getFrom()[0].toString();

				int pos = from.indexOf("<");

				if (pos >= 0) {
					// Keeps the character just before '<' and everything after it, so a display
					// name followed by an angle-bracketed address is reduced to that bracketed
					// part.
					from = from.substring(pos - 1);
				}

				String subj = m.getSubject();

				if (subj == null)
					subj = "";

				subj = subj.toLowerCase();

				String body = "";

				// A message matches when both patterns are null; when only the first is given and
				// the subject contains it; or when both are given and both are contained. A second
				// pattern given without a first never matches.
				if (subjectPatternToSearch == null && subjectPatternToSearch1 == null || subjectPatternToSearch != null && subjectPatternToSearch1 == null
						&& subj.contains(subjectPatternToSearch) || subjectPatternToSearch != null && subjectPatternToSearch1 != null
						&& subj.contains(subjectPatternToSearch) && subj.contains(subjectPatternToSearch1)) {

					Object o = m.getContent();

					// The body is filled only from multipart content. A single-part message is
					// added with an empty body.
					if (!(o instanceof String)) {
						if (o instanceof Multipart) {

							Multipart mp = (Multipart) o;

							int partCount = mp.getCount();

							// Each text part overwrites body, so the last text part found is the
							// one kept.
							for (int j = 0; j < partCount; j++) {
								BodyPart b = mp.getBodyPart(j);
								
								Object o2 = b.getContent();
								
								if (o2 instanceof java.lang.String) {

									body = o2.toString();

									int pos_From = body.indexOf("From");
									// A "From" found after position 0 cuts the text there. The
									// closing html tags are added back so HTML content stays
									// closed.
									if (pos_From>0){
										body = body.substring(0,pos_From)+"</body></html>";
									}
								} else if (o2 instanceof Multipart) {
									
									Multipart mp2 = (Multipart)o2;
									
									int count4 = mp2.getCount();
									
									// From a nested multipart, only its first part is read.
									BodyPart b2 = mp2.getBodyPart(0);
									
									Object o3 = b2.getContent();
									
									if (o3 instanceof java.lang.String) {

										body = (String)o3;

										// cut off quoted text that follows the reply
										int posToCut = body.indexOf("[Περιγραφή");
										
										if (posToCut>0) body = body.substring(0,posToCut);
										
										posToCut = body.indexOf("[OTE copy]");
										
										if (posToCut>0) body = body.substring(0,posToCut);
										
										posToCut = body.indexOf("From:");
										if (posToCut>0) body = body.substring(0,posToCut);
										
									}
									
								}

							}

						}

					}

					// A missing sent date is concatenated as the text "null".
					msgs.add(date + "&&" + from + "&&" + subj + "&&" + body);

				}

			}

			return msgs;

		} catch (Exception e) {
			System.out.println("Pop3Client error:" + e.toString());
			throw e;
		}

	}

	/**
	 * Scans every message, not just the newest 15. It only flags them, and deletion happens when
	 * disconnect() closes the folder.
	 */
	public void DelMsgs(String subjectPatternToSearch, String subjectPatternToSearch1) throws Exception {

		if (subjectPatternToSearch != null)
			subjectPatternToSearch = subjectPatternToSearch.toLowerCase();

		if (subjectPatternToSearch1 != null)
			subjectPatternToSearch1 = subjectPatternToSearch1.toLowerCase();

		int count = fldr.getMessageCount();

		for (int i = 1; i <= count; i++) {

			Message m = fldr.getMessage(i);

			String subj = m.getSubject();

			if (subj == null)
				subj = "";

			subj = subj.toLowerCase();

			// Uses the same three-way subject match as GetMsgs, applied here to every message from
			// 1 to count.
			if (subjectPatternToSearch == null && subjectPatternToSearch1 == null || subjectPatternToSearch != null && subjectPatternToSearch1 == null
					&& subj.contains(subjectPatternToSearch) || subjectPatternToSearch != null && subjectPatternToSearch1 != null
					&& subj.contains(subjectPatternToSearch) && subj.contains(subjectPatternToSearch1)) {

				m.setFlag(Flags.Flag.DELETED, true);
			}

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

	public static void main(String[] args) {

		String host = "pop.mail.example";
		String user = "monitor@mail.example";
		String password = "YOUR_PASSWORD";

		Pop3Client myPop3Client = new Pop3Client(host, user, password);

		try {

			boolean connected = false;

			// Only an authentication failure is handled here. Any other connect error goes to the
			// outer catch.
			try {
				myPop3Client.connect();
				connected = true;

			} catch (AuthenticationFailedException e) {
				System.out.println("Invalid pop3 pass" + "  " + e.toString());
			}

			if (!connected) {
				System.out.println("NOT connected");
				return;
			}

			ArrayList msgs1 = myPop3Client.GetMsgs("RE: CCM alert!", null);

			for(Object myMsg:msgs1){
	
				String myMessage = (String)myMsg;

				String sender = myMessage.split("&&")[1];
				String subj = myMessage.split("&&")[2];

			}

			ArrayList msgs = myPop3Client.GetMsgs("CCM:", null);
			
			for(Object myMsg:msgs){
				
				String myMessage = (String)myMsg;
				
				String sender = myMessage.split("&&")[1];
				String subj = myMessage.split("&&")[2];

				// Subjects come back lowercased, so they are uppercased for the comparison.
				// DelMsgs lowercases its pattern too and flags every message whose subject
				// contains it.
				if (subj.toUpperCase().equals("CCM:STATUS"))
					myPop3Client.DelMsgs("CCM:status", null);

				if (subj.toUpperCase().equals("CCM:ALARMS"))
					myPop3Client.DelMsgs("CCM:alarms", null);
				
				if (subj.toUpperCase().equals("CCM:HELLO"))
					myPop3Client.DelMsgs("CCM:hello", null);

			}

			// Disconnecting closes the folder with expunge, so the flagged messages are removed
			// here.
			myPop3Client.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
