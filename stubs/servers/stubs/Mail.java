// Stand-in (stubs/): the SMTP server that receives the mailed error logs; see the class comment.
package stubs;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.internet.MimeMessage;

/**
 * Stands in for the SMTP server SendMail mails error logs through (smtp.163.com, SSL on port
 * 465): GreenMail's SMTPS server with the self-signed certificate for 127.0.0.1 in
 * stubs/data/mail.p12 (password changeit), and the sender's account sender@mail.example /
 * YOUR_MAIL_PASSWORD. The app's JVM trusts that certificate through its trust store, which the
 * build points at the same file.
 */
public class Mail {

    public static final String USER = "sender@mail.example";
    public static final String PASSWORD = "YOUR_MAIL_PASSWORD";

    private final GreenMail greenMail;

    public Mail(String host, int port) {
        System.setProperty("greenmail.tls.keystore.file", "stubs/data/mail.p12");
        ServerSetup setup = new ServerSetup(port, host, ServerSetup.PROTOCOL_SMTPS);
        setup.setServerStartupTimeout(30000); // its 2 s default is too short on a busy machine
        greenMail = new GreenMail(setup);
        greenMail.setUser(USER, USER, PASSWORD);
        greenMail.start();
    }

    /** every message received so far, oldest first */
    public MimeMessage[] received() {
        return greenMail.getReceivedMessages();
    }

    public void stop() {
        greenMail.stop();
    }
}
