// Stand-in for the host access class library's field: one field of the stand-in presentation
// space (own code, written from its callers).
package com.ibm.eNetwork.ECL;

public class ECLField {

    private final ECLPS ps;
    final int start;        // 0-based position of the first character
    final int length;
    final boolean isProtected;

    ECLField(ECLPS ps, int start, int length, boolean isProtected) {
        this.ps = ps;
        this.start = start;
        this.length = length;
        this.isProtected = isProtected;
    }

    public int GetStartRow() {
        return start / ps.cols + 1;
    }

    public int GetStartCol() {
        return start % ps.cols + 1;
    }

    public int GetLength() {
        return length;
    }

    /**
     * Copies the field's characters into the buffer; returns how many were copied.
     */
    public int GetString(char[] buffer, int bufferLength) {
        return ps.copyText(buffer, bufferLength, start, length);
    }

    /**
     * Replaces the field's text; the rest of the field is cleared.
     */
    public void SetString(String text) {
        if (isProtected) throw new ECLErr("Field at " + GetStartRow() + "," + GetStartCol() + " is protected");
        ps.setFieldText(this, text);
    }

    boolean contains(int pos) {
        return pos >= start && pos < start + length;
    }
}
