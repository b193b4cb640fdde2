package edu.garvenex.tcfj2ee_gatd.model.atencio;

import edu.garvenex.tcfj2ee_gatd.model.atencio.entitats.Tecnic;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Peticio;

/**
 * Interficie amb metodes per construir missatges.
 */
public interface IConstructorEMail {

	/**
	 * Prepara l'email que notifica l'assignacio de la peticio al tecnic.
	 * 
	 * @param tecnic
	 *            No pot ser <code>null</code>;
	 * @param peticio
	 *            No pot ser <code>null</code>;
	 * @return El missatge de l'email.
	 */
	EMailSenzill getMsgAssignada(Tecnic tecnic, Peticio peticio);
}
