package edu.garvenex.tcfj2ee_gatd.model.comu;

import java.util.List;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * Classe base per al maneig de la persistencia.
 * 
 */
public class EJBGestor {

	/**
	 * Context de persistencia de la unitat GATD_PU.
	 */
	@PersistenceContext(unitName = "GATD_PU")
	private EntityManager em;

	private final Logger logger;

	public EJBGestor() {
		// Named after the runtime subclass, so each manager logs under its own class name.
		logger = Logger.getLogger(getClass().getCanonicalName());
		assert logger != null;
	}

	/**
	 * Dona d'alta l'entitat donada. Si ja estava donada d'alta no torna a
	 * marcar la data d'alta.
	 */
	public <E extends Entitat> E alta(E entitat) {
		// An entity that is already registered keeps its original registration date.
		if (!entitat.isAlta()) {
			entitat.alta();
		}
		em.persist(entitat);
		// Flushing here makes persistence errors surface inside this call instead of at commit.
		em.flush();
		return entitat;
	}

	protected EntityManager getEM() {
		return em;
	}

	/**
	 * Torna la llista resultant de la query jpql que rep.
	 */
	@SuppressWarnings("unchecked")
	public <E extends Entitat> List<E> llista(String jpql) {
		return em.createQuery(jpql).getResultList();
	}

	/**
	 * Torna la llista de la Named Query que rep.
	 */
	@SuppressWarnings("unchecked")
	public <E extends Entitat> List<E> llistaNominal(String nomQuery) {
		return em.createNamedQuery(nomQuery).getResultList();
	}

	public Logger getLogger() {
		return logger;
	}

}
