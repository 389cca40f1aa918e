package com.welromex.validate;

import com.welromex.schema.KeyRef;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.sf.saxon.trans.XPathException;

/**
 * The watch for a keyref, within the element that declares it: it gathers the field values of the
 * nodes its selector picks, and at the end of its scope each one must be a value of a key linked
 * to it, which hands over its values when its own scope ends.
 */
public class RefSelectorWatch extends KeySelectorWatch {

    final Set<List<String>> keyValues = new HashSet<List<String>>();
    private final List<List<String>> refValues = new ArrayList<List<String>>();

    public RefSelectorWatch(ConstraintChecker checker, KeyRef keyRef) {
        super(checker, keyRef);
    }

    protected void addTuple(List<String> tuple) {
        if (!tuple.contains(null)) {
            refValues.add(tuple);
        }
    }

    public void close() throws XPathException {
        for (List<String> tuple : refValues) {
            if (!keyValues.contains(tuple)) {
                report("No key value matches {1} of {0}", tuple);
            }
        }
    }
}
