/*
 * Sends plain-text notification mail over SMTP as a stateless EJB. The container calls init once
 * after construction. init reads the configuration and prepares the session properties and an
 * optional authenticator, which every later call to envia reuses. Each envia call builds a fresh
 * mail session, turns an EMailSenzill into a MIME message, then connects, sends and closes.
 * Failures are reported as GATDExcepcioAtencio with a message key.
 */
package edu.garvenex.tcfj2ee_gatd.model.atencio;

import edu.garvenex.tcfj2ee_gatd.configuracio.Configuracio;
import edu.garvenex.tcfj2ee_gatd.configuracio.GestorConfiguracio;
import edu.garvenex.tcfj2ee_gatd.model.comu.EJBGestor;

import java.util.Properties;
import java.util.logging.Level;

import javax.annotation.PostConstruct;
import javax.ejb.Stateless;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

@Stateless
public class GestorEMail extends EJBGestor {
	/*
	 * Properties necessaries per configurar la Session de Mail.
	 */
	private Properties mailPrp;

	private Authenticator auth;

	public GestorEMail() throws GATDExcepcioAtencio {
		super();
	}

	@PostConstruct
	public void init() {
		Configuracio cfg = GestorConfiguracio.getConfig();

		assert cfg != null;

		// An authenticator is created only when both user and password are configured; if either
		// is null, the server is used without login.
		if (cfg.getMailUsuari() == null || cfg.getMailClau() == null) {
			auth = null;
		} else {
			auth = new AutenticadorEMailSenzill(cfg.getMailUsuari(), cfg.getMailClau());
		}

		/*
		 * Properties per configurar la mail session. elements=
		 * javax.mail.Session: mail.host mail.user mail.store.protocol
		 * mail.transport.protocol mail.from mail.debug
		 */
		mailPrp = new Properties();
		mailPrp.setProperty("mail.debug", "false"); // Per activar el debug.
		mailPrp.setProperty("mail.transport.protocol", "smtp");
		mailPrp.setProperty("mail.smtp.host", cfg.getMailHost());
		// SMTP login is requested exactly when an authenticator exists, which keeps this flag
		// consistent with the Session choice in envia.
		mailPrp.setProperty("mail.smtp.auth", Boolean.toString(auth != null)); // Es una propietat de smtp
	}

	/**
	 * Envia el missatge donat.
	 * 
	 * @param email
	 *            EMailSenzill informant el missatge a enviar.
	 * @throws GATDExcepcioAtencio
	 *             A mes de les altres excepcions si no te destins.
	 */
	public void envia(EMailSenzill email) throws GATDExcepcioAtencio {
		getLogger().finer(getClass().getSimpleName() + "#envia: " + email);
		Transport transport = null;
		// Rejected before any session or connection is made, since a message without recipients
		// cannot be sent.
		if (email.getTo().isEmpty()) {
			throw new GATDExcepcioAtencio("aten_excp_MailNoDestins");
		}
		Session mailSession = auth == null ? Session.getInstance(mailPrp) : Session.getInstance(mailPrp, auth);
		try {
			transport = mailSession.getTransport();
			MimeMessage message = new MimeMessage(mailSession);
			for (String to : email.getTo()) {
				// A malformed address throws AddressException, which is a MessagingException, so
				// it ends in the same catch as send errors.
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
			}
			message.setFrom(new InternetAddress(email.getFrom()));
			message.setSubject(email.getSubject());
			message.setContent(email.getText().toString(), "text/plain; charset=UTF-8");
			transport.connect();
			transport.sendMessage(message, message.getAllRecipients());
			transport.close();
		} catch (MessagingException e) {
			getLogger().log(Level.SEVERE, "aten_excp_EnviaMail", e);
			throw new GATDExcepcioAtencio(e, "aten_excp_EnviaMail", e.toString());
		} finally {
			// After a successful send the transport is already closed; it is still connected here
			// only when a step after connect failed.
			if (transport != null && transport.isConnected()) {
				try {
					transport.close();
				} catch (MessagingException e) {
					getLogger().log(Level.SEVERE, "transport.close()", e);
					throw new GATDExcepcioAtencio(e, "aten_excp_EnviaMail", e.toString());
				}
			}
		}
	}
}
