/*
 * Sends one email over SMTP with SSL through JavaMail. The setters fill in the account, the
 * addresses, the server and the text. init builds the Session and an empty multipart from host,
 * port, user and pass, so it must run after those setters and before addAttachment or send.
 * addAttachment appends file parts to that shared multipart, and send puts the body text in front
 * of them and sends the message.
 */
package com.pritenix.standard.sendmail;

import android.text.TextUtils;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * 发送邮件（SMTP over SSL）。先用set方法填好各项，再init()，然后可addAttachment，最后send()。
 */
public class MailUtils {

    private String user;
    private String pass;
    private String from;
    private String to;
    private String host;
    private String port;
    private String subject;
    private String body;

    private Session session;
    private Multipart multipart;

    public MailUtils setUser(String user) {
        this.user = user;
        return this;
    }

    public MailUtils setPass(String pass) {
        this.pass = pass;
        return this;
    }

    public MailUtils setFrom(String from) {
        this.from = from;
        return this;
    }

    public MailUtils setTo(String to) {
        this.to = to;
        return this;
    }

    public MailUtils setHost(String host) {
        this.host = host;
        return this;
    }

    public MailUtils setPort(String port) {
        this.port = port;
        return this;
    }

    public MailUtils setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public MailUtils setBody(String body) {
        this.body = body;
        return this;
    }

    /**
     * 按已设置的服务器、端口和账号建立会话
     */
    public void init() {
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", port);
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.ssl.enable", "true");
        props.put("mail.smtp.connectiontimeout", "15000");
        props.put("mail.smtp.timeout", "15000");
        // The authenticator reads the user and pass fields when the session asks for them, not
        // when init runs, so their values at send time are the ones used.
        session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, pass);
            }
        });
        // The body part and every attachment collect in this one multipart, so calling init again
        // drops attachments added earlier.
        multipart = new MimeMultipart();
    }

    /**
     * 添加附件
     *
     * @param filePath 文件路径
     * @param fileName 邮件里显示的文件名
     */
    public MailUtils addAttachment(String filePath, String fileName) throws MessagingException {
        MimeBodyPart part = new MimeBodyPart();
        // FileDataSource opens the file only when its data is read, so the path must still name a
        // readable file when send writes the message.
        part.setDataHandler(new DataHandler(new FileDataSource(filePath)));
        part.setFileName(fileName);
        multipart.addBodyPart(part);
        return this;
    }

    /**
     * Returns false without sending when the account, sender or receiver is missing; a failed
     * send throws.
     */
    public boolean send() throws MessagingException {
        // An empty user, pass, from or to returns false before any message is built; subject,
        // body, host and port are not checked here.
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pass) || TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) {
            return false;
        }
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(from));
        // InternetAddress.parse takes a comma-separated list, so to may name several receivers.
        message.setRecipients(MimeMessage.RecipientType.TO, InternetAddress.parse(to));
        message.setSubject(subject, "UTF-8");
        message.setSentDate(new Date());

        MimeBodyPart text = new MimeBodyPart();
        text.setText(body == null ? "" : body, "UTF-8");
        // Index 0 puts the text first, ahead of any attachments added before send.
        multipart.addBodyPart(text, 0);
        message.setContent(multipart);

        // Transport.send connects with the session's properties and authenticates; it throws
        // MessagingException when it fails, so true means the server accepted the message.
        Transport.send(message);
        return true;
    }
}
