/*
 * Checked attention-module exception carrying a message key and its arguments, as in the base
 * class.
 */
package edu.garvenex.tcfj2ee_gatd.model.atencio;

import edu.garvenex.tcfj2ee_gatd.model.comu.GATDExcepcio;

import javax.ejb.ApplicationException;

/**
 * Makes the container roll back the transaction when this is thrown from an EJB.
 */
@ApplicationException(rollback = true)
public class GATDExcepcioAtencio extends GATDExcepcio {

	private static final long serialVersionUID = 1L;

	public GATDExcepcioAtencio(String clau, Object... aargs) {
		super(clau, aargs);
	}

	public GATDExcepcioAtencio(GATDExcepcio cause) {
		super(cause);
	}

	public GATDExcepcioAtencio(Throwable cause, String clau, Object... aargs) {
		super(cause, clau, aargs);
	}
}
