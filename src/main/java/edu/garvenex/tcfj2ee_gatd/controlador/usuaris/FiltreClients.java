/*
 * Holds the client search criteria bound from the page and turns them into a JPQL query over
 * Client. getJPQL resets the builder inherited from FiltreAbs and sets the select. It always
 * excludes clients with a deregistration date, then passes each criterion to posaAnd, or to
 * posaAndLike for the contact name. ini sets every criterion back to null.
 */
package edu.garvenex.tcfj2ee_gatd.controlador.usuaris;

import edu.garvenex.tcfj2ee_gatd.controlador.FiltreAbs;
import edu.garvenex.tcfj2ee_gatd.model.comu.Util;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.DocIdentitat;

import java.io.Serializable;

public class FiltreClients extends FiltreAbs implements Serializable {

	private static final long serialVersionUID = 1L;

	private DocIdentitat.TIPUS tipusDI;
	private String numDI;
	private String nomUsuari;
	private String patroNomComplet;

	@Override
	protected void ini() {
		tipusDI = null;
		numDI = null;
		nomUsuari = null;
		patroNomComplet = null;
	}

	/** Retorna el nom del tipus de document d'identitat utilitzat en el filtre. */
	public String getTipusDI() {
		return tipusDI == null ? null : tipusDI.name();
	}

	/** Fixa el tipus de document d'identitat utilitzat a la cerca. */
	public void setTipusDI(String nomTipus) {
		// A null or empty name selects no type. Any other text must be the exact name of a TIPUS
		// constant, or valueOf throws IllegalArgumentException.
		this.tipusDI = nomTipus == null || nomTipus.isEmpty() ? null : DocIdentitat.TIPUS.valueOf(nomTipus);
	}

	public String getNumDI() {
		return numDI;
	}

	public void setNumDI(String numDI) {
		this.numDI = numDI;
	}

	public String getNomUsuari() {
		return nomUsuari;
	}

	public void setNomUsuari(String nomUsuari) {
		this.nomUsuari = nomUsuari;
	}

	public String getPatroNomComplet() {
		return patroNomComplet;
	}

	public void setPatroNomComplet(String patroNomComplet) {
		this.patroNomComplet = patroNomComplet;
	}

	@Override
	public String getJPQL() {
		netejaJPQL();
		posaSelect("SELECT c FROM Client c");
		posaAnd("c.dataBaixa IS NULL");
		posaAnd("c.di.tipus", tipusDI);
		posaAnd("c.di.numero", numDI);
		posaAnd("c.nomUsuari", nomUsuari);
		posaAndLike("c.contacte.nom", patroNomComplet);
		getLogger().finer("FiltreClients#getJPQL() ->" + Util.LS + getSentencia());
		return getSentencia();
	}
}
