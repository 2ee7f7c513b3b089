// Stand-in for the host access class library's field list: the fields of the stand-in
// presentation space in screen order (own code, written from its callers).
package com.ibm.eNetwork.ECL;

import java.util.List;

public class ECLFieldList {

    /** Filters: 1 selects the input (unprotected) fields, 2 the protected ones, others all. */
    private final List<ECLField> fields;

    ECLFieldList(List<ECLField> fields) {
        this.fields = fields;
    }

    public ECLField GetFirstField(int filter) {
        return next(0, filter);
    }

    public ECLField GetNextField(ECLField field, int filter) {
        int i = fields.indexOf(field);
        return i < 0 ? null : next(i + 1, filter);
    }

    /**
     * Returns the field that holds the 1-based position, or null.
     */
    public ECLField FindField(int pos) {
        for (ECLField field : fields) {
            if (field.contains(pos - 1)) return field;
        }
        return null;
    }

    private ECLField next(int from, int filter) {
        for (int i = from; i < fields.size(); i++) {
            ECLField field = fields.get(i);
            if ((filter == 1 && field.isProtected) || (filter == 2 && !field.isProtected)) continue;
            return field;
        }
        return null;
    }
}
