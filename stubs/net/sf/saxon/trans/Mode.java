// Stand-in for the host engine (see README): only the members this project calls.
package net.sf.saxon.trans;

import java.util.ArrayList;
import java.util.List;
import net.sf.saxon.expr.Expression;
import net.sf.saxon.pattern.Pattern;

/** A mode of a stylesheet: its template rules, tried in the order they were added. */
public class Mode {
    private final List<Rule> rules = new ArrayList<Rule>();
    public void addRule(Pattern pattern, Expression action) { rules.add(new Rule(pattern, action)); }
    /** @return the rule for a node of this kind and name, or null if none matches */
    public Rule getRule(int nodeKind, int fingerprint) {
        for (Rule rule : rules) {
            if (rule.pattern.matches(nodeKind, fingerprint)) { return rule; }
        }
        return null;
    }
    /** A template rule: a pattern and the body evaluated for the nodes it matches. */
    public static class Rule {
        private final Pattern pattern;
        private final Expression action;
        Rule(Pattern pattern, Expression action) {
            this.pattern = pattern;
            this.action = action;
        }
        public Expression getAction() { return action; }
    }
}
