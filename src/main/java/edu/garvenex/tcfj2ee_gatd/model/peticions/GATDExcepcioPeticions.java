package edu.garvenex.tcfj2ee_gatd.model.peticions;

import edu.garvenex.tcfj2ee_gatd.model.comu.GATDExcepcio;

import javax.ejb.ApplicationException;

/**
 * Generada per qualsevol excepció controlada que es produeixi als mètodes del 
 * EJB {@link GestorPeticions}.
 */
@ApplicationException (rollback=true)
public class GATDExcepcioPeticions extends GATDExcepcio {

	// Raised from a bean method, this marks the container transaction for rollback and reaches the
	// caller as is, not wrapped in an EJBException.
	private static final long serialVersionUID = 1L;

	/**
	 * Indica, mitjançant la seva clau, el missatge que descriu l'excepció per a  
	 * mostrar-ho a l'usuari.
	 * @param clau clau del missatge descriptiu de l'excepció
	 * @param aargs paràmetres de la clau
	 */
	public GATDExcepcioPeticions(String clau, Object... aargs) { super(clau, aargs); }

	/**
	 * Indica la causa que provoca la creació de l'actual excepció.
	 * @param cause causa de l'actual excepció
	 */
	public GATDExcepcioPeticions(GATDExcepcio cause) { super(cause); }

	/**
	 * Indica, mitjançant la seva clau, el missatge que descriu l'excepció per a  
	 * mostrar-ho a l'usuari.
	 * @param cause causa de l'actual excepció
	 * @param clau clau del missatge descriptiu de l'excepció
	 * @param aargs paràmetres de la clau
	 */
	public GATDExcepcioPeticions(Throwable cause, String clau, Object... aargs) { super(cause, clau, aargs); }
}
