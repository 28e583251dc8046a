/*
 * Stand-in for the crash mail's SMTP server: a JavaMail transport, picked up from
 * META-INF/javamail.providers on the test and run class path, that delivers each message as an
 * .eml file into an outbox folder on this machine (system property "outbox.dir", else
 * java.io.tmpdir/outbox). Setting OutboxTransport.fail makes connect refuse, as a mail server can;
 * attempts counts the connections asked for.
 */
package standin.mail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.URLName;

public class OutboxTransport extends Transport {

    public static volatile boolean fail;
    public static volatile int attempts;

    public OutboxTransport(Session session, URLName urlname) {
        super(session, urlname);
    }

    public static File outbox() {
        return new File(System.getProperty("outbox.dir", new File(System.getProperty("java.io.tmpdir"), "outbox").getPath()));
    }

    /**
     * Accepts any host, user and password without connecting, where an SMTP transport connects and
     * logs in; only fail refuses.
     */
    @Override
    protected boolean protocolConnect(String host, int port, String user, String password) throws MessagingException {
        attempts++;
        if (fail) {
            throw new AuthenticationFailedException("stand-in mail server refused " + user + "@" + host);
        }
        return true;
    }

    /**
     * The recipient addresses are ignored, unlike SMTP, which sends to them.
     */
    @Override
    public void sendMessage(Message message, Address[] addresses) throws MessagingException {
        File dir = outbox();
        dir.mkdirs();
        try {
            OutputStream out = new FileOutputStream(new File(dir, System.nanoTime() + ".eml"));
            try {
                message.writeTo(out);
            } finally {
                out.close();
            }
        } catch (java.io.IOException e) {
            throw new MessagingException("outbox", e);
        }
    }
}
