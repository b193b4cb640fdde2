package edu.garvenex.tcfj2ee_gatd.model.comu;

/**
 * Excepcio d'execucio de l'aplicacio, pensada per a errors de programacio.
 * 
 */
public class GATDExcepcioExecucio extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so methods need not declare it, and it carries no message key, unlike
	 * GATDExcepcio.
	 */
	public GATDExcepcioExecucio() {
		super();
	}

	public GATDExcepcioExecucio(String message) {
		super(message);
	}

	public GATDExcepcioExecucio(Throwable cause) {
		super(cause);
	}

	public GATDExcepcioExecucio(String message, Throwable cause) {
		super(message, cause);
	}

}
