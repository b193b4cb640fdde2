/*
 * Holds technician search criteria and builds a JPQL query over Tecnic the way the client filter
 * does: deregistered technicians are always left out, user name and site code go to posaAnd, and
 * the contact name goes to posaAndLike.
 */
package edu.garvenex.tcfj2ee_gatd.controlador.usuaris;

import edu.garvenex.tcfj2ee_gatd.controlador.FiltreAbs;

import java.io.Serializable;

public class FiltreTecnics extends FiltreAbs implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nomUsuari;
	private String patroNomComplet;
	private String codiSeu;
	private boolean solsActius;

	@Override
	protected void ini() {
		nomUsuari = null;
		patroNomComplet = null;
		codiSeu = null;
		solsActius = false;
	}

	public void setNomUsuari(String nomUsuari) {
		this.nomUsuari = nomUsuari;
	}

	public String getNomUsuari() {
		return nomUsuari;
	}

	public void setPatroNomComplet(String patroNomComplet) {
		this.patroNomComplet = patroNomComplet;
	}

	public String getPatroNomComplet() {
		return patroNomComplet;
	}


	public void setCodiSeu(String codiSeu) {
		this.codiSeu = codiSeu;
	}

	public String getCodiSeu() {
		return codiSeu;
	}

	public void setSolsActius(boolean solsActius) { this.solsActius = solsActius; }

	public boolean isSolsActius() { return solsActius; }

	@Override
	public String getJPQL() {
		netejaJPQL();
		posaSelect("SELECT t FROM Tecnic t");
		posaAnd("t.dataBaixa IS NULL");
		posaAnd("t.nomUsuari", nomUsuari);
		posaAndLike("t.contacte.nom", patroNomComplet);
		posaAnd("t.seu.codi", codiSeu);
		// The flag is false after ini, and then active and inactive technicians are listed alike;
		// only true adds the active condition.
		if (solsActius) posaAnd("t.actiu = true");
		return getSentencia();
	}
}
