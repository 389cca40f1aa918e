// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.expr.parser;

import net.sf.saxon.expr.CardinalityChecker;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.expr.Literal;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.value.Cardinality;
import net.sf.saxon.value.SequenceType;

/**
 * Type checking: what the expression's static cardinality and value rule out is refused now; what they
 * leave open is checked at run time by a CardinalityChecker.
 */
public class TypeChecker {
    public static Expression staticTypeCheck(Expression supplied, SequenceType req, boolean backwardsCompatible,
                                             RoleLocator role, ExpressionVisitor visitor) throws XPathException {
        int card = supplied.getCardinality();
        boolean wrong = !Cardinality.allowsZero(req.getCardinality()) && card == Cardinality.EMPTY
                || !Cardinality.allowsMany(req.getCardinality()) && (card & Cardinality.ALLOWS_ZERO_OR_MORE) == Cardinality.ALLOWS_MANY;
        if (!wrong && req.isNodeType() && supplied instanceof Literal) {
            Item first = ((Literal) supplied).getValue().itemAt(0);
            wrong = first != null && !(first instanceof NodeInfo);
        }
        if (wrong) {
            XPathException err = new XPathException(role.getMessage(), role.getErrorCode());
            err.setLocator(supplied);
            throw err;
        }
        boolean open = !Cardinality.allowsMany(req.getCardinality()) && Cardinality.allowsMany(card) || req.isNodeType();
        return open ? new CardinalityChecker(supplied, req, role) : supplied;
    }
}