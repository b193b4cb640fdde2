package edu.garvenex.tcfj2ee_gatd.controlador.usuaris;

import edu.garvenex.tcfj2ee_gatd.controlador.FiltreAbs;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Client;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.GATDExcepcioUsuaris;

import javax.annotation.security.RolesAllowed;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;

/**
 * Controlador d'objectes client del sistema
 */

@ManagedBean(name = "client")
@RequestScoped
@RolesAllowed({ "Client" })
public class ControladorClient extends ControladorUsuaris<Client> {

	/*-----------------------------------------------------
	 * Mètodes
	 -----------------------------------------------------*/

	/**
	 * Constructor de la classe
	 * 
	 * @throws GATDExcepcioUsuaris .
	 */
	public ControladorClient() throws GATDExcepcioUsuaris {
		super(Client.class);
	}// ctor

	/**
	 * Carrega el client actual a partir del mètode genèric
	 */
	public void carrega() {
		if (getSessio() != null && getSessio().getNomUsuari() != null) {
			super.carrega(getSessio().getNomUsuari());
		}
	}// carrega

	/**
	 * Alta del client actual
	 *
	 * @return Capçalera de la vista a canviar
	 */
	public String alta() {
		return super.fesAlta() ? "login" : null;
	}// alta

	/**
	 * Retorna el filtre dels objectes gestionats
	 *
	 * @return Filtre dels objectes gestionats
	 */
	@Override
	public FiltreAbs getFiltre() {
		return null;
	}// getFiltre

}// class ControladorClient
