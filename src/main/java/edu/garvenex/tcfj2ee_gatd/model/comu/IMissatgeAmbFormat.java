package edu.garvenex.tcfj2ee_gatd.model.comu;

/**
 * Interficie amb els metodes d'acces a la clau i els arguments d'un missatge
 * amb format.
 * 
 */
public interface IMissatgeAmbFormat {

	/**
	 * @return La clau del missatge.
	 */
	String getClau();

	/**
	 * Retorna la taula amb els elements a formatar en el missatge.
	 */
	Object[] getAargs();
}
