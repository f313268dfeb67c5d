// Stand-in (stubs/): the SMTP server that receives the mailed error logs; see the class comment.
package stubs;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.internet.MimeMessage;

/**
 * Stands in for the SMTP server SendMail mails error logs through (smtp.163.com, SSL on port
 * 465): GreenMail's SMTPS server with its own test certificate, and the sender's account
 * sender@mail.example / YOUR_MAIL_PASSWORD. A client must trust that certificate
 * (e.g. mail.smtp.ssl.trust=*).
 */
public class Mail {

    public static final String USER = "sender@mail.example";
    public static final String PASSWORD = "YOUR_MAIL_PASSWORD";

    private final GreenMail greenMail;

    public Mail(String host, int port) {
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
