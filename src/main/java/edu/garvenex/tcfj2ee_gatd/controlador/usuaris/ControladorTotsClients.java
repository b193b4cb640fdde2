package edu.garvenex.tcfj2ee_gatd.controlador.usuaris;

import edu.garvenex.tcfj2ee_gatd.controlador.FiltreAbs;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Client;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.GATDExcepcioUsuaris;

import javax.annotation.security.RolesAllowed;
import javax.faces.bean.ManagedBean;

/**
 * Controlador de consultes, creació, modificacions d'objectes client per part del controlador
 */

@ManagedBean(name = "tclients")
@RolesAllowed({ "Controlador" })
public class ControladorTotsClients extends ControladorUsuaris<Client> {

	/*-----------------------------------------------------
	 * Atributs
	 -----------------------------------------------------*/
	// Filtre sobre els clients
	private FiltreClients filtreClients = new FiltreClients();

	/*-----------------------------------------------------
	 * Mètodes
	 -----------------------------------------------------*/

	/**
	 * Constructor de la classe
	 * 
	 * @throws GATDExcepcioUsuaris .
	 */
	public ControladorTotsClients() throws GATDExcepcioUsuaris {
		super(Client.class);
	}// ctor

	/**
	 * Retorna el filtre dels clients
	 *
	 * @return Filtre dels clients
	 */
	@Override
	public FiltreAbs getFiltre() {
		return filtreClients;
	}// getFiltre

	/**
	 * Passa a administrar el client responent al botó Administrar de la taula dels clients.
	 * 
	 * @return Capçalera de la vista a canviar
	 */
	public String administra() {
		return "administraClient.xhtml";
	}// administra

	/**
	 * Fa l'alta del client actual i, si té èxit, crea un nou client per afegir dades
	 *
	 * @return null perquè és la mateixa pàgina
	 */
	public String alta() {

		if (super.fesAlta()) {
			setActual(new Client());
		}
		return null;
	}// alta

}// class ControladorTotsClients
