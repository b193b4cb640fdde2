package edu.garvenex.tcfj2ee_gatd.model.usuaris;

import edu.garvenex.tcfj2ee_gatd.model.comu.GATDExcepcio;

import javax.ejb.ApplicationException;

/**
 * Implementa una excepció de la gestió d'usuaris.
 */
@ApplicationException(rollback=true)
public class GATDExcepcioUsuaris extends GATDExcepcio
{
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 */
	public GATDExcepcioUsuaris(String clau, Object... aargs)
	{
		super(clau, aargs);
	}
	
	/**
	 * Constructor que conté una altra excepció.
	 */
	public GATDExcepcioUsuaris(GATDExcepcio cause)
	{
		// Lets a GATDExcepcioPeticions raised while reassigning requests be rethrown as a
		// user-management exception.
		super(cause);
	}
	
	/**
	 * Constructor a partir d'una altra excepció.
	 */
	public GATDExcepcioUsuaris(Throwable cause, String clau, Object... aargs)
	{
		super(cause, clau, aargs);
	}
}
