package edu.garvenex.tcfj2ee_gatd.model.usuaris;

import edu.garvenex.tcfj2ee_gatd.model.atencio.entitats.Tecnic;
import edu.garvenex.tcfj2ee_gatd.model.comu.EJBGestor;
import edu.garvenex.tcfj2ee_gatd.model.comu.GATDExcepcioExecucio;
import edu.garvenex.tcfj2ee_gatd.model.comu.Util;
import edu.garvenex.tcfj2ee_gatd.model.peticions.GATDExcepcioPeticions;
import edu.garvenex.tcfj2ee_gatd.model.peticions.GestorPeticions;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Peticio;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Seu;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.DistrictePostal;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.DocIdentitat;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.Usuari;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.OptimisticLockException;
import javax.persistence.Query;

/**
 * Gestor d'EJB per a controlar les entitats de tipus usuari.
 */
@Stateless
public class GestorUsuaris extends EJBGestor
{
	/**
	 * Gestor de peticions.
	 */
	@EJB
	private GestorPeticions gPeticions;

	/**
	 * Crea un nou districte postal buit.
	 */
	public DistrictePostal altaDP(String codi)
	{
		return alta(new DistrictePostal(codi));
	}

	/**
	 * Cerca la instància del districte postal del codi donat.
	 * Si el districte postal no existeix, es crea.
	 * @param codi Codi postal del districte a retornar en cas de codi vàlid.
	 * @return El districte postal del codi donat.
	 * @throws GATDExcepcioExecucio Es genera si el codi es null.
	 */
	public DistrictePostal donamDP(String codi)
		throws GATDExcepcioExecucio
	{
		// Rejected before find, because EntityManager.find does not accept a null primary key.
		if(codi == null)
			throw new GATDExcepcioExecucio("usua_excp_BuscaCPNull");
		DistrictePostal retorn = getEM().find(DistrictePostal.class, codi);
		// Find-or-create: an unknown code creates a district, so the caller never gets null.
		if(retorn == null) retorn = altaDP(codi);
		return retorn;
	}

	/**
	 * Troba l'usuari amb el nom d'usuari donat.
	 * @param classe Classe de l'usuari a buscar.
	 * @param nomUsuari Identificador del l'usuari a buscar.
	 * @throws GATDExcepcioUsuaris Es llença si no existeix
	 * l'usuari amb l'identificador donat.
	 */
	public <U extends Usuari> U troba(Class<U> classe, String nomUsuari)
		throws GATDExcepcioUsuaris
	{
		// Throws when nothing is found, unlike cerca, which returns null.
		U retorn = getEM().find(classe, nomUsuari);
		if(retorn == null)
				throw new GATDExcepcioUsuaris("usua_excp_NomNoExisteix", nomUsuari);
		return retorn;
	}

	/**
	 * Retorna llista de tots els districtes postals.
	 */
	public List<DistrictePostal> llistaDP()
	{
		Query query = getEM().createNamedQuery("totsDP");
		return query.getResultList();
	}
	
	/**
	 * Afegeix un nou usuari a la base de dades. Si no s´ha pogut afegir
	 * llença una excepció.
	 * @param nou El nou usuari a afegir. No ha de tenir el nom usuari repetit.
	 * @throws GATDExcepcioUsuaris Es genera si hi ha una restricció de la
	 * BD que no s´ha acomplert.
	 */
	public <U extends Usuari> U alta(U nou) throws GATDExcepcioUsuaris
	{
		assert nou != null;
		getLogger().finer(getClass().getSimpleName() + "#alta(" + nou.getBreu() + ")");
		// Looks up Usuari.class, so a nomUsuari already used by any user subclass is rejected.
		if(getEM().find(Usuari.class, nou.getNomUsuari()) != null)
			throw new GATDExcepcioUsuaris("usua_excp_NomExisteix", nou.getNomUsuari());
		// Replaces the district with the managed instance, found or created. Requires nou to have
		// an address with a district.
		nou.getAdreça().setDp(donamDP(nou.getAdreça().getDp().getCodi()));
		super.alta(nou);
		// The check runs after super.alta, so the new user can count itself. A size above 1 means
		// another user has the same DI. The exception has rollback=true, so the transaction is
		// rolled back.
		List<Usuari> lUDI = llistaPerDI(nou.getDi());
		getLogger().finer(getClass().getSimpleName() + "#alta(). " +
			"Usuaris amb igual DI: " + lUDI.size());
		if(lUDI.size() > 1) {
			throw new GATDExcepcioUsuaris("usua_excp_DIExisteix");
		}
		return nou;
	}

	/**
	 * Retorna una llista amb tots els usuaris que tenen el mateix document
	 * d´identitat.
	 */
	private List<Usuari> llistaPerDI(DocIdentitat di) {
		Query query =
				getEM().createNamedQuery("usuarisDocIdentitat");
		query.setParameter("di", di);
		return query.getResultList();
	}
	
	/**
	 * Fa la baixa lògica de l'usuari indicat.
	 */
	public void baixa(Usuari u) throws GATDExcepcioUsuaris
	{
		u.baixa();
		actualitza(u);
	}

	/**
	 * Obté un usuari tenint el seu identificador.
	 * @param cla Classe de la qual vol obtenir la instància.
	 * @param nomUsuari Identificador únic de l'usuari.
	 * @return La instància de l'usuari identificat.
	 */
	public <U extends Usuari> U cerca(Class<U> cla, String nomUsuari)
	{
		return nomUsuari == null ? null : getEM().find(cla, nomUsuari);
	}

	/**
	 * Obté una seu tenint el seu identificador.
	 * @param codiSeu Identificador únic de la seu.
	 * @return La instància de la seu.
	 */
	public Seu cercaSeu(String codiSeu)
	{
		return getEM().find(Seu.class, codiSeu);
	}

	/**
	 * Actualitza l'usuari.
	 * @param usuari L'usuari que es desitja actualitzar
	 * @throws GATDExcepcioUsuaris Es llença si hi ha un conflicte de versions
	 * d'edició.
	 */
	public <E extends Usuari> E actualitza(E usuari) throws GATDExcepcioUsuaris
	{
		// Any user with this DI other than this one (by equals) is a conflict.
		List<Usuari> lUDI = llistaPerDI(usuari.getDi());
		getLogger().finer(getClass().getSimpleName() + "#actualitza(). " +
			"Usuaris amb igual DI: " + lUDI.size());
		for(Usuari u: lUDI)
			if(!u.equals(usuari)) throw new GATDExcepcioUsuaris("usua_excp_DIExisteix");
		// A user in baixa loses the access key when saved.
		if(usuari.isBaixa())
			usuari.setClauAcces(null);
		// As in alta, the district is replaced with the stored one of the (possibly changed) code.
		usuari.getAdreça().setDp(donamDP(usuari.getAdreça().getDp().getCodi()));
		// A version conflict detected during merge is reported as an editing conflict for this
		// nomUsuari.
		try {
			return getEM().merge(usuari);
		} catch(OptimisticLockException excep) {
			throw new GATDExcepcioUsuaris("usua_excp_ConflicteEdicio", usuari.getNomUsuari());
		}
	}
	
	/**
	 * Modifica la situació d'un conjunt de tècnics.
	 * Cada tècnic del conjunt canvia la seva situació (actiu o inactiu).
	 * Si un tècnic passa a inactiu, aleshores, les peticions pendents que
	 * tingui assignades es retiren i es tornen a assignar
	 * a altres tècnics.
	 * @param marcats Llista dels tècnics que es vol que
	 * canviin la seva situació.
	 * @throws GATDExcepcioUsuaris Es llança excepció si els tècnics són
	 * de seus diferents.
	 */
	private void modificaSituacioTecnics(Collection<Tecnic> marcats)
		throws GATDExcepcioUsuaris
	{
		getLogger().finer("GestorUsuaris#modificaSituacioTecnics()");
		Collection<Peticio> petis = new LinkedList<Peticio>();
		// An empty selection is refused before the loop reads the first element.
		if(marcats.isEmpty())
			throw new GATDExcepcioUsuaris("usua_excp_CapTecnic");
		Iterator<Tecnic> itt = marcats.iterator();
		assert itt.hasNext();
		Tecnic t = itt.next();
		// The first technician's seu is the reference. Every other marked technician must belong
		// to it.
		Seu seu = t.getSeu();
		boolean fi = false;
		while(!fi) {
			getLogger().finer("GestorUsuaris#modificaSituacioTecnics(). " + t.getBreu() +
				" seu " + t.getSeu().getNom());
			if(!seu.equals(t.getSeu()))
				throw new GATDExcepcioUsuaris("usua_excp_SeusDiferents",
					t.getNomUsuari(), t.getSeu().getNom(), seu.getNom());
			// Only technicians in alta and not in baixa may be toggled.
			if(!t.isAlta() || t.isBaixa())
				throw new GATDExcepcioUsuaris("usua_excp_TecnicNoAlta", t.getNomUsuari());
			t.setActiu(!t.isActiu()); // Canvia la situacio del tècnic.
			// Pending requests are collected here and reassigned only after all toggles are done.
			if(!t.isActiu()) // Si es posa a inactiu, desassigna peticions.
				petis.addAll(t.retiratPendents());
			getLogger().finer("GestorUsuaris#modificaSituacioTecnics(). " + t.getBreu() +
				" queda actiu: " + t.isActiu());
			getEM().merge(t);
			fi = !itt.hasNext(); // Deixarà la instància en t.
			if(!fi) t = itt.next();
		}
		// Checked after every toggle. Throwing here rolls back the toggles, so a seu always keeps
		// at least one active technician.
		if(comptaTecnicsActius(seu) == 0) // Tots els tècnics inactius.
			throw new GATDExcepcioUsuaris("usua_excp_SeuSenseTActius", seu.getNom());
		// Reassignment comes after the count check, so requests go only to technicians left
		// active.
		for(Peticio p: petis) { // S'han de reassignar peticions.
			assert p.isPendent();
			try {
				gPeticions.assignaTecnicPeticio(p);
			} catch(GATDExcepcioPeticions e) {
				throw new GATDExcepcioUsuaris(e);
			}
		}
	}
	
	/**
	 * Modifica la situació dels tècnics amb id nomUsuari donat.
	 * Veure descripció de modificaSituacioTecnics.
	 * @param marcats vector amb els noms dels tècnics a modificar.
	 *   Si val nul.l no hi ha cap tècnic marcat.
	 * @param versions vector amb les versions originals.
	 * @throws GATDExcepcioUsuaris Es llença excepció si els tècnics són
	 * de seus diferents, o bé alguna versió és diferent.
	 * @see #modificaSituacioTecnics(Collection)
	 */
	public void modificaSituacioTecnics(String[] marcats, long[] versions)
		throws GATDExcepcioUsuaris
	{
		getLogger().finer("GestorUsuaris#modificaSituacioTecnics(marcats[], versions[])");
		Collection<Tecnic> tMarcats = null;
		// Null means nothing is marked. The empty list then makes the private overload throw
		// usua_excp_CapTecnic.
		if(marcats == null)
			tMarcats = Collections.emptyList();
		else {
			tMarcats = trobaUsuaris(Arrays.asList(marcats));
		} // else
		// Each technician's version is the one at the position of its name in marcats, whatever
		// the order of tMarcats. A version that differs means a concurrent edit.
		for(Tecnic t: tMarcats) {
			if(t.getVersio() != versions[Arrays.asList(marcats).indexOf(t.getNomUsuari())])
				throw new GATDExcepcioUsuaris("usua_excp_ConflicteEdicio", t.getNomUsuari());
		}
		modificaSituacioTecnics(tMarcats);
	}

	/**
	 * Retorna els usuaris de la col·lecció d´identificadors donat.
	 * @param noms Col·lecció d´identificadors dels tècnics a obtenir.
	 * @throws GATDExcepcioUsuaris Es llença excepció si no es troben
	 * tots els tècnics.
	 */
	private <U extends Usuari> List<U> trobaUsuaris(Collection<String> noms)
		throws GATDExcepcioUsuaris
	{
		// noms must not be empty, or no query text is built. For two names the query is: SELECT u
		// FROM Usuari u WHERE u.nomUsuari = :nom0 OR u.nomUsuari = :nom1, with line separators.
		assert !noms.isEmpty();
		StringBuilder jpql = new StringBuilder();
		int n = 0;
		for(String nom: noms) {
			if(jpql.length() == 0)
				jpql.append("SELECT u FROM Usuari u").append(Util.LS).append("WHERE ");
			else jpql.append(Util.LS).append("OR ");
			jpql.append("u.nomUsuari = :nom").append(n++);
		} // for
		getLogger().finer("GestorUsuaris#trobaUsuaris. jpql = " +
			Util.LS + jpql.toString());
		Query query = getEM().createQuery(jpql.toString());
		int j = 0;
		// Iterates noms in the same order as the build loop, so each nomN receives its matching
		// name.
		for(String nom: noms)
			query.setParameter("nom" + j++, nom);
		List<U> retorn = query.getResultList();
		// A name that doesn't exist, or a name repeated in noms (it matches only one row), makes
		// the counts differ.
		if(retorn.size() != noms.size())
			throw new GATDExcepcioUsuaris("usua_excp_TrobaDiscrepancia",
				retorn.size(), noms.size());
		getLogger().finer("GestorUsuaris#trobaUsuaris. Trobat " + retorn.size() + " usuaris");
		return retorn;
	}
	
	/**
	 * Retorna el nombre de tècnics d'una seu que estan actius.
	 */
	public int comptaTecnicsActius(Seu seu)
	{
		int retorn = 0;
		for(Tecnic t: seu.getTecnics())
			if(t.isAlta() && t.isActiu()) ++retorn;
		return retorn;
	}
	
	/**
	 * Retorna l'iterable dels seus donades d'alta ordenades pel nom.
	 */
	public Iterable<Seu> getSeus()
	{
		return llistaNominal("seusAlta");
	}
}
