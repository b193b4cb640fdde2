package edu.garvenex.tcfj2ee_gatd.model.atencio;

import java.util.logging.Logger;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Autenticador senzill per usuari/clau per a la sessio de correu. L'usuari i la
 * clau s'estableixen al constructor i no canvien al llarg de tota la vida de
 * l'objecte.
 */
class AutenticadorEMailSenzill extends Authenticator {
	/**
	 * Logger named after this class, so the trace in getPasswordAuthentication goes to its own
	 * category.
	 */
	private Logger logger = Logger.getLogger(getClass().getCanonicalName());

	/**
	 * Built once in the constructor; every call to getPasswordAuthentication returns this same
	 * instance.
	 */
	private PasswordAuthentication passwordAuthentication;

	/**
	 * Crea un AutenticadorEMailSenzill amb l'usuari i la clau donats.
	 * 
	 * @param usuari
	 *            No pot ser <code>null</code>.
	 * @param clau
	 *            No pot ser <code>null</code>.
	 */
	AutenticadorEMailSenzill(String usuari, String clau) {
		passwordAuthentication = new PasswordAuthentication(usuari, clau);
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		// The trace goes through toString, which masks the key, so only the user name reaches the
		// log.
		logger.finer(getClass().getSimpleName() + "#getPasswordAuthentication(): " + this);
		return passwordAuthentication;
	}

	@Override
	public String toString() {
		StringBuilder msg = new StringBuilder();
		msg.append("[").append(getClass().getSimpleName()).append("] ");
		msg.append("Usuari: ").append(passwordAuthentication.getUserName()).append(", ");
		// La clau no es mostra per no deixar-la als logs.
		msg.append("clau: ").append("****");
		return msg.toString();
	}
}
