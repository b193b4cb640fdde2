package edu.garvenex.tcfj2ee_gatd.controlador;

import com.sun.istack.logging.Logger;

import edu.garvenex.tcfj2ee_gatd.model.comu.Util;

/**
 * Classe base per enviar filtres a la capa de Model.
 *
 */
public abstract class FiltreAbs {

    /**
     * Gestor de logs
     */
    private Logger logger;
    /**
     * Select del JOINed query.
     */
    private final StringBuilder select;
    /**
     * Condicions del JOINed query (clàusula WHERE).
     */
    private final StringBuilder where;

    /**
     * Crea un nou filtre i l'inicialitza.
     */
    public FiltreAbs() {
        logger = Logger.getLogger(getClass());
        select = new StringBuilder();
        where = new StringBuilder();

        // ini() runs from here, before a subclass's field initializers and constructor body. It
        // can rely only on select and where already existing.
        ini();
    }

    /**
     * Neteja select i where
     */
    protected FiltreAbs netejaJPQL() {
        // Both buffers are reset in place; the fields are final and are never replaced.
        select.setLength(0);
        where.setLength(0);

        return this;
    }

    /**
     * Constueix la cadena amb SELECT i WHERE
     *
     * @return Cadena JPQL constuïda
     */
    protected String getSentencia() {

        // With no conditions only the SELECT text is returned. Each condition already starts with
        // a line separator, so the full sentence has a blank line before WHERE.
        if (where.length() == 0) {
            return select.toString();
        }

        return select.toString() + Util.LS + where;
    }

    /**
     * Afegeix una cadena a la clàusula 'SELECT'
     *
     * @param fragment Fragement del 'SELECT' que s'afegeix
     * @return Mateix objecte JPQL
     */
    protected FiltreAbs posaSelect(final String fragment) {
        select.append(fragment);

        return this;
    }

    /**
     * Concatena un fragment del WHERE amb els parèntesis corresponents
     *
     * @param fragment Fragment a concatenar amb AND
     * @return Mateix objecte JPQL
     */
    protected FiltreAbs posaAnd(final CharSequence fragment) {

        // The first fragment opens the WHERE clause and later ones are joined with AND. Each is
        // parenthesised so an OR inside it cannot bind to neighbouring conditions.
        if (where.length() == 0) {
            where.append(Util.LS).append("WHERE ");
        } else {
            where.append(Util.LS).append("AND ");
        }

        where.append("(").append(fragment).append(")");

        return this;
    }

    /**
     * Concatena un AND nomAtribut = 'cadena' només si la cadena no és null o buida
     *
     * @param atribut atribut del Where que s'afegirà la cadena.
     * @param cadena cadena que es fará servir per construïr el AND.
     * @return Mateix objecte JPQL
     */
    protected FiltreAbs posaAnd(final String atribut, final String cadena) {
        // A null or empty value adds no condition, so that attribute doesn't restrict the query.
        if (cadena != null && !cadena.isEmpty()) {
            posaAnd(atribut + " = '" + escapaLiteral(cadena) + "'");
        }

        return this;
    }

    /**
     * Concatena un AND nomAtribut = element.name() només si l'enum no és null
     *
     * @param atribut atribut del Where que s'afegirà l'element enum.
     * @param element valor que es fará servir per construïr el AND.
     * @return Mateix objecte JPQL.
     */
    protected FiltreAbs posaAnd(final String atribut, final Enum<?> element) {
        if (element != null) {
            // The comparison is against the qualified enum literal, not a quoted string or a
            // parameter.
            posaAnd(atribut + " = " + getEnumStr(element));
        }

        return this;
    }

    /**
     * Concatena un AND nomAtribut <> element.name() només si l'enum no és null
     *
     * @param atribut atribut del Where
     * @param element valor que es fará servir en l'expressió booleana.
     * @return Mateix objecte JPQL.
     */
    protected FiltreAbs posaAndNo(final String atribut, final Enum<?> element) {
        if (element != null) {
            posaAnd(atribut + " <> " + getEnumStr(element));
        }

        return this;
    }

    /**
     * Posa tot el valor d'un enum de manera que quedi com un literal. P.ex: CategoriaLaboral.SENIOR
     * Si fos null retorna null
     *
     * @param element Valor a partir del qual es conformarà l'string
     * @return 'element' amb tot el camí absolut.
     */
    protected String getEnumStr(final Enum<?> element) {
        // Example: CategoriaLaboral.SENIOR becomes "<package>.CategoriaLaboral.SENIOR", the form
        // JPQL uses for enum literals.
        return element == null ? null : element.getDeclaringClass().getCanonicalName() + "." + element.name();
    }

    /**
     * Concatena un AND amb una disjunció atribut = 'valor1' OR atribut = 'valor2' OR ... atribut = 'valorN'
     *
     * @param atribut Atribut que es compara amb cada valor
     * @param valors    Iterable amb els valors que es compararan amb l'atribut. No ha de tenir cap element a null.
     *
     * @return Mateix objecte JPQL.
     */
    protected FiltreAbs posaAndIn(final String atribut, final Iterable<String> valors) {
        // Comprovacions previes
        if (atribut == null || valors == null) {
            // A null attribute or collection leaves the filter unchanged.
            return this;
        }

        // Es conforma l'expressió
        final StringBuilder fragment = new StringBuilder();
        for (final String v : valors) {
            // The values are joined with OR inside one parenthesised AND group. For example, a and
            // b give "x = 'a' OR x = 'b'", with a line separator before OR.
            if (fragment.length() > 0) {
                fragment.append(Util.LS).append("OR ");
            }
            fragment.append(atribut).append(" = ").append("'").append(escapaLiteral(v)).append("'");
        }

        // S'afegeix, si hi ha cap valor: una col·lecció buida deixa el filtre igual, com una de nul·la
        if (fragment.length() > 0) {
            posaAnd(fragment);
        }

        return this;
    }

    /**
     * Concatena un AND nomAtribut LIKE 'patro'
     *
     * @param atribut nom del camp de la base de dades
     * @param patro patró de cerca del LIKE
     *
     * @return Mateix objecte JPQL.
     */
    protected FiltreAbs posaAndLike(final String atribut, final String patro) {

        if (patro != null && !patro.isEmpty()) {
            // Only quotes are escaped; % and _ in patro stay LIKE wildcards.
            posaAnd(atribut + " LIKE '" + escapaLiteral(patro) + "'");
        }

        return this;
    }

    /**
     * Duplica les cometes simples perquè el valor no pugui sortir del literal JPQL.
     */
    private static String escapaLiteral(final String valor) {
        // Example: O'Brien becomes O''Brien, which JPQL reads back as one quote.
        return valor == null ? null : valor.replace("'", "''");
    }

    protected Logger getLogger() {
        return logger;
    }

    /**
     * Neteja l'objecte
     */
    public void neteja() {
        // Resetting is left entirely to the subclass's ini(). select and where are cleared only if
        // it calls netejaJPQL().
        ini();
    }

    public abstract String getJPQL();

    protected abstract void ini();
}
