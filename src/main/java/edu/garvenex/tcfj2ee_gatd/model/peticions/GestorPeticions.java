package edu.garvenex.tcfj2ee_gatd.model.peticions;

import edu.garvenex.tcfj2ee_gatd.controlador.atencio.ConstructorEMail;
import edu.garvenex.tcfj2ee_gatd.model.atencio.GATDExcepcioAtencio;
import edu.garvenex.tcfj2ee_gatd.model.atencio.GestorEMail;
import edu.garvenex.tcfj2ee_gatd.model.atencio.IConstructorEMail;
import edu.garvenex.tcfj2ee_gatd.model.atencio.entitats.Tecnic;
import edu.garvenex.tcfj2ee_gatd.model.comu.EJBGestor;
import edu.garvenex.tcfj2ee_gatd.model.comu.Util;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Client;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Peticio;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Seu;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.GestorUsuaris;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.DistrictePostal;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.OptimisticLockException;
import javax.persistence.Query;

/**
 * Gestiona els processos relacionats amb les <b>peticions de servei</b>.
 */
@Stateless
public class GestorPeticions extends EJBGestor {

	//-------- atributs

	/** Gestior d'usuaris del GATD. */
	@EJB private GestorUsuaris gUsuaris;

	/** Gestor de correus electrònics. */
	@EJB private GestorEMail gEMail;

	/** Constructor de missatges d'email pels mètodes d'aquesta classe. */
	private final IConstructorEMail constructorEMail;

	//-------- mètodes interns

	/**
	 * Constructor de l'enterprise java bean.
	 */
	public GestorPeticions() {
		// The mail builder is created here rather than injected. The field is final, so each bean
		// instance keeps its own builder for its whole life.
		super();
		constructorEMail = new ConstructorEMail();
	}

	/**
	 * Retorna una llista amb les peticions del sistema.
	 * Si no existeix cap petició a la base de dades, aquesta llista es retorna 
	 * buida.
	 * @return llista de les peticions del sistema
	 */
	public List<Peticio> llistaPeticions() {
		getLogger().finer("GATD. Llista de totes les peticions");
		Query query = getEM().createNamedQuery("totesPeticions");
		// The named query has no ORDER BY, so the order of the list is not defined.
		return query.getResultList();
	}

	/**
	 * Retorna una llista amb les peticions fetes pel client indicat.
	 * Si el client no disposa de peticions, aquesta llista es retorna buida.
	 * @param cl client propietari de les peticions a llistar
	 * @return llista de les peticions del client especificat
	 * @throws GATDExcepcioPeticions si el client és nul
	 */
	public List<Peticio> llistaPeticionsClient(Client cl) throws GATDExcepcioPeticions {
		// A null client raises a checked exception with rollback rather than failing an assert, so
		// this check holds even with assertions disabled.
		if (cl == null) throw new GATDExcepcioPeticions("peti_excp_NullClie");
		getLogger().finer(new StringBuilder("GATD. Llista de les peticions del client ").append(cl.getNomUsuari()).toString());
		Query query = getEM().createNamedQuery("totesPeticionsClient");
		// The query matches on nomUsuari, so the client passed in does not need to be a managed
		// entity.
		query.setParameter("nomUsu", cl.getNomUsuari());
		return query.getResultList();
	}

	/**
	 * Retorna una llista amb les peticions pendents del tècnic que es passa per 
	 * paràmetre, ordenada per estat i referència. 
	 * Si el tècnic no disposa de peticions pendents, s'obté una llista buida.
	 * @param nomUsu nom d'usuari del tècnic responsable de les peticions a llistar
	 * @return llista de les peticions pendents del tècnic especificat
	 */
	public List<Peticio> llistaPetisPendentsTecnic(String nomUsu) {
		assert nomUsu != null;
		getLogger().finer(new StringBuilder("GATD. Llista de les peticions del tècnic ").append(nomUsu).toString());
		// Excludes FINALITZADA and ANULLADA. Because estat is stored as text, ORDER BY sorts by
		// name, not by enum order: ACCEPTADA, ASSIGNADA, REBUDA.
		Query query = getEM().createNamedQuery("peticionsPendentsTecnic");
		query.setParameter("nomUsu", nomUsu);
		return query.getResultList();
	}

	/**
	 * Dóna d'alta la petició que es passa com a paràmetre i li assigna un tècnic.
	 * El CP de la petició ha de disposar d'una seu assignada, ja que precisament
	 * l'assignació es fa sobre els tècnics d'aquesta seu.
	 * @param peti petició a donar d'alta i assignar
	 * @throws GATDExcepcioPeticions si s'ha complimentat un CP inexistent o sense seu
	 */
	public void novaPeticio(Peticio peti) throws GATDExcepcioPeticions {
		String cp = peti.getAdreça().getDp().getCodi();
		// The postal code is looked up again so that the petició points at the stored
		// DistrictePostal and its seu, not at the object the caller passed in.
		DistrictePostal dp = getEM().find(DistrictePostal.class, cp);
		// An unknown code and a code with no seu both give peti_excp_CPForani, with the code as
		// the message argument.
		if (dp == null || dp.getSeu() == null)
			throw new GATDExcepcioPeticions("peti_excp_CPForani", cp);
		// This must run before assignaTecnicPeticio, which reaches the seu through this link.
		peti.getAdreça().setDp(dp);
		assignaTecnicPeticio(peti);
	}

	/**
	 * Assigna un tècnic a una petició individual. 
	 * <ul>
	 * <li>Obté els tècnics actius de la seu de la petició.
	 * <li>Obté els que tenen menys peticions pendents.
	 * <li>Assigna el tècnic. Si n'hi ha més d'un, escull el primer
	 * <li>Desa la petició amb el tècnic assignat
	 * <li>Envia el missatge d'assignació
	 * </ul> 
	 * @param peti petició a assignar
	 * @throws GATDExcepcioPeticions si no es pot desar la petició o enviar el missatge
	 */
	public void assignaTecnicPeticio(Peticio peti) throws GATDExcepcioPeticions {
		assert peti != null;
		Seu seu = peti.getAdreça().getDp().getSeu();
		assert seu != null;

		// 1r: Obté els tècnics actius de la seu de la petició.
		Query query = getEM().createNamedQuery("tecnicsActiusSeu");
		query.setParameter("codiSeu", seu.getCodi());
		List<Tecnic> lTCandidats = query.getResultList();
		// With assertions disabled, an empty list is not caught here, and get(0) below throws
		// IndexOutOfBoundsException.
		assert lTCandidats.size() > 0; // no es pot donar d'alta en una seu a la que no s'assignen tècnics

		// 2n: Obté el mínim de peticions pendents.
		int min = lTCandidats.get(0).getPendents().size();
		List<Tecnic> lTDispos = new LinkedList<Tecnic>();
		for (Tecnic t : lTCandidats) {
			assert t.isActiu();
			int m = t.getPendents().size();
			if (m < min) {
				min = m;
				lTDispos.clear();
			}
			if (m == min)
				lTDispos.add(t);
		}
		lTCandidats = null;
		getLogger().finer(new StringBuilder("GestorPeticions#assignaTecnicPeticio(").append(peti.getReferencia()).
				append("). ").
				append(Util.LS).append("Trobat ").append(lTDispos.size()).
				append(" tècnics ").append("disponibles a la seu ").append(seu.getNom()).
				append(" amb ").append(min).append(" peticions").toString());

		// 3r: Assigna el tècnic. En principi és el primer de la llista, encara que seria possible una lògica més complexa en aquesta selecció
		assert lTDispos.size() > 0; // sempre n'hi ha com a mínim un a la seu associada al CP
		// On a tie, the first technician in the query's result order is chosen.
		Tecnic responsable = lTDispos.get(0);
		// This only links both sides in memory. Nothing is stored until guarda.
		assigna(responsable, peti);

		// 4t: Desa la petició i envia el missatge d'assignació
		assert gEMail != null;
		try {
			// The petició is saved before the mail is sent. If sending fails, the wrapping
			// GATDExcepcioPeticions has rollback=true, so the save is undone as well.
			guarda(peti);
			gEMail.envia(constructorEMail.getMsgAssignada(responsable, peti));
		}
		catch (GATDExcepcioAtencio e) {
			throw new GATDExcepcioPeticions(e);
		}
		getLogger().finer(new StringBuilder("GestorPeticions#assignaTecnicPeticio(").append(peti.getReferencia()).
				append("). ").
				append(Util.LS).append("Assignat el tècnic: ").append(Util.LS).
				append(peti.getTecnic().getBreu()).toString());
	}

	/**
	 * Assigna un tècnic a la petició. 
	 * No desa ni notifica.
	 * @param t tècnic responsable de la petició
	 * @param p petició a assignar al tècnic
	 */
	private void assigna(Tecnic t, Peticio p) {
		// The technician must belong to the seu of the petició's postal code.
		assert t.getSeu().equals(p.getAdreça().getDp().getSeu());
		// setTecnic updates only the petició, so t.assignat(p) is needed to update the
		// technician's side.
		p.setTecnic(t);
		t.assignat(p);
	}

	//-------- mètodes externs

	/**
	 * Aquest mètode mitjançant el qual el tècnic pot acceptar una petició de
	 * servei ja assignada. 
	 * @param nomTecnic nom d'usuari del tècnic
	 * @param p Petició a acceptar
	 * @throws GATDExcepcioPeticions si la modificació no dóna èxit
	 * <li>El tècnic ha d'estar actiu
	 * <li>La petició a acceptar és no nul·la
	 */
	public void accepta(String nomTecnic, Peticio p) throws GATDExcepcioPeticions {
		assert nomTecnic != null;
		// The technician is read again by user name, so the stored entity is used rather than one
		// supplied by the caller.
		Tecnic t = gUsuaris.cerca(Tecnic.class, nomTecnic);
		assert t.isActiu();
		assert p != null;
		getLogger().finer(new StringBuilder(getClass().getSimpleName()).append("#accepta(").
				append(t.getBreu()).append(", ").append(p.getBreu()).append(")").
				toString());

		// Both sides change, so both are written: the petició through guarda and the technician
		// through merge.
		t.accepta(p);
		p.setTecnic(t);
		guarda(p);
		getEM().merge(t);
	}

	/**
	 * Recupera la petició que es correspón amb la referència donada.
	 * @param referencia referència de la petició a recuperar
	 * @return petició recuperada amb la referència donada  
	 */
	public Peticio cerca(Long referencia) {
		return getEM().find(Peticio.class, referencia);
	}

	/**
	 * Recupera la seu que es correspón amb el codi donat.
	 * @param codiSeu codi de la seu a recuperar
	 * @return seu recuperada amb el codi donat
	 */
	public Seu cercaSeu(String codiSeu) {
		return getEM().find(Seu.class, codiSeu);
	}

	/**
	 * Desa els canvis d'una petició que s'hagi dut a terme en algun dels seus 
	 * atributs, tant si s'ha donat d'alta com de baixa o simplement s'ha editat la 
	 * seva informació.
	 * @param peti Petició a desar. Pot ser una alta o una baixa
	 * @return petició desada
	 * @throws GATDExcepcioPeticions si es produeix una excepció durant el procés
	 */
	public Peticio guarda(Peticio peti) throws GATDExcepcioPeticions {
		getLogger().finer(new StringBuilder("GestorPeticions#guarda(").append(peti.getReferencia()).append(")").toString());
		// A queixa whose isAlta() is false is unlinked through setQueixa(null), which also clears
		// its back-reference, so the cascade never writes it.
		if (peti.getQueixa() != null && !peti.getQueixa().isAlta())
			peti.setQueixa(null);
		try {
			Peticio retorn;
			// A petició not yet registered goes through alta(). Otherwise merge returns the
			// managed copy, and that copy is what the caller receives.
			if (!peti.isAlta()) {
				retorn = alta(peti);
				getLogger().finer(new StringBuilder("GestorPeticions#guarda(").append(retorn.getReferencia()).
						append("). ").
						append("Dada d'alta").toString());
			}
			else {
				retorn = getEM().merge(peti);
				getLogger().finer(new StringBuilder("GestorPeticions#guarda(").append(peti.getReferencia()).
						append("). ").
						append("Merged").toString());
			}
			// Flushing here makes an OptimisticLockException from a concurrent edit surface inside
			// this try, instead of at commit, so it becomes peti_excp_ConflicteEdicio.
			getEM().flush();
			return retorn;
		}
		catch (OptimisticLockException e) {
			getLogger().log(Level.WARNING, new StringBuilder("GestorPeticions#guarda(). Colisió d'edicions: ").
					append(Util.LS).append(peti).toString(), e);
			throw new GATDExcepcioPeticions("peti_excp_ConflicteEdicio", peti.getReferencia());
		}
		catch (Throwable e) {
			getLogger().log(Level.WARNING, new StringBuilder("GestorPeticions#guarda(). Error inesperat: ").
					append(Util.LS).append(peti).toString(), e);
			throw new GATDExcepcioPeticions("err_excp_Inesperat", e.toString());
		}
	}

	/**
	 * Aquest mètode mitjançant el qual el tècnic pot finalitzar una petició. 
	 * La petició passa a estat 'finalitzada' i es dóna de baixa; després es desa. 
	 * @param nomTecnic nom d'usuari del tècnic
	 * @param p petició a finalitzar
	 * @throws GATDExcepcioPeticions si la modificació no dóna èxit
	 * <li>La petició a finalitzar és no nul·la
	 * <li>El temps dedicat ha de ser major que zero
	 * <li>El tècnic que finalitza la petició és el responsable de la mateixa
	 */
	public void finalitza(String nomTecnic, Peticio p) throws GATDExcepcioPeticions {
		assert p != null;
		Tecnic t = gUsuaris.cerca(Tecnic.class, nomTecnic);
		assert t != null;

		getLogger().finer(new StringBuilder(getClass().getSimpleName()).append("#finalitza(").
				append(p.getBreu()).append(" en ").append(p.getTemps()).append(")").
				toString());
		// Zero and negative times are refused before the petició is changed.
		if (p.getTemps() <= 0)
			throw new GATDExcepcioPeticions("peti_excp_EntraTemps");
		p.finalitzat();
		// The technician check runs after the save. The exception has rollback=true, so a mismatch
		// still undoes the finalisation within the same transaction.
		guarda(p);
		if (!t.equals(p.getTecnic()))
			throw new GATDExcepcioPeticions("peti_excp_DiscrepaTecnic", p.getReferencia(), t.getNomUsuari());
	}

	/**
	 * Aquest mètode mitjançant el qual es pot anul·lar una petició. 
	 * Un cop anul·lada, es desa. 
	 * @param p petició a anul·lar
	 * @throws GATDExcepcioPeticions si la petició no està pendent
	 */
	public void anulla(Peticio p) throws GATDExcepcioPeticions {
		assert p != null;
		// Only REBUDA, ASSIGNADA and ACCEPTADA can be annulled. The current state is passed into
		// the message.
		if (!p.isPendent())
			throw new GATDExcepcioPeticions("peti_excp_NoAnulable", p.getReferencia(), p.getEstat());
		p.anullat();
		guarda(p);
	}
}
