package edu.garvenex.tcfj2ee_gatd.model.comu;

/**
 * Excepcio base de l'aplicacio. Porta una clau de missatge i els seus
 * arguments, i pot embolcallar una altra excepcio com a causa.
 */
public class GATDExcepcio extends Exception implements IMissatgeAmbFormat {
	private static final long serialVersionUID = 1L;

	/**
	 * La clau identificadora de l'error.
	 */
	private final String clau;

	/**
	 * Conte els arguments del missatge.
	 */
	private final Object[] aargs;

	/**
	 * Crea l'excepcio amb la causa, la clau i els arguments donats.
	 * 
	 * <pre>
	 *    clau        cause              clau i arguments resultants
	 *   -------     ---------------    ------------------------------------
	 *   no null     qualsevol           clau i arguments rebuts.
	 *   null        GATDExcepcio        clau i arguments de la causa.
	 *   null        altra excepcio      toString de la causa i arguments rebuts.
	 * </pre>
	 * 
	 * @param cause
	 *            Pot ser <code>null</code> si la clau no es <code>null</code>.
	 * @param clau
	 *            La clau d'identificacio del missatge. Pot ser
	 *            <code>null</code> si la causa no es <code>null</code>.
	 * @param aargs
	 *            Els objectes que caldra formatar en el missatge segons el
	 *            format definit per la clau.
	 */
	public GATDExcepcio(Throwable cause, String clau, Object... aargs) {
		// The Exception message is the given key, which may be null even when this.clau is taken
		// from the cause.
		super(clau, cause);
		Object[] nousAargs = aargs;
		if (clau == null) {
			if (cause instanceof GATDExcepcio) {
				GATDExcepcio gcause = (GATDExcepcio) cause;
				this.clau = gcause.getClau();
				// The cause's arguments replace the ones received.
				nousAargs = gcause.getAargs();
			} else {
				// With no key and a cause that is not a GATDExcepcio, the cause's text becomes the
				// key; if the cause is also null this throws NullPointerException.
				this.clau = cause.toString();
			}
		} else {
			this.clau = clau;
		}
		this.aargs = nousAargs;
	}

	/**
	 * Equivalent a <code>GATDExcepcio(null, clau, aargs)</code>
	 * 
	 */
	public GATDExcepcio(String clau, Object... aargs) {
		this(null, clau, aargs);
	}

	/**
	 * Constructora de copia per excepcions diferents amb el mateix contingut de
	 * missatge.
	 */
	public GATDExcepcio(GATDExcepcio gcause) {
		// Keeps the original as the cause as well as copying its key and arguments.
		this(gcause, gcause.getClau(), gcause.getAargs());
	}

	/**
	 * Obte la clau del missatge de l'excepcio.
	 */
	@Override
	public String getClau() {
		return clau;
	}

	/**
	 * Obte els arguments del missatge segons el format definit per la clau.
	 */
	@Override
	public Object[] getAargs() {
		// Returns the stored array itself, not a copy.
		return aargs;
	}
}
