package com.belrimex.ilowbattery;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * One plain-text e-mail sent over SMTP, logged in as the account that the user gave (a Gmail
 * address). The server is Gmail's over SSL unless the system properties ilowbattery.smtp.host,
 * ilowbattery.smtp.port and ilowbattery.smtp.ssl name another one.
 */
public class Mail {
    private final String user, password;
    private String from, subject, body;
    private String[] to;

    public Mail(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public void set_from(String from) {
        this.from = from;
    }

    public void set_to(String[] to) {
        this.to = to;
    }

    public void set_subject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Returns false when there is no sender, recipient or body, true once the server took the
     * message. A refused login throws AuthenticationFailedException.
     */
    public boolean send() throws MessagingException {
        if (from == null || from.isEmpty() || to == null || to.length == 0 || body == null) {
            return false;
        }
        String host = System.getProperty("ilowbattery.smtp.host", "smtp.gmail.com");
        String port = System.getProperty("ilowbattery.smtp.port", "465");
        boolean ssl = Boolean.parseBoolean(System.getProperty("ilowbattery.smtp.ssl", "true"));
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", port);
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.ssl.enable", String.valueOf(ssl));
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, password);
            }
        });
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(from));
        InternetAddress[] recipients = new InternetAddress[to.length];
        for (int i = 0; i < to.length; i++) {
            recipients[i] = new InternetAddress(to[i]);
        }
        message.setRecipients(Message.RecipientType.TO, recipients);
        message.setSubject(subject);
        message.setSentDate(new Date());
        message.setText(body);
        Transport.send(message);
        return true;
    }
}
