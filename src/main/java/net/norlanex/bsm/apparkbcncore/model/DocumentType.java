/*
 * Enum of three identity document kinds, each with a fixed public numeric id of 1, 2 or 3.
 */
package net.norlanex.bsm.apparkbcncore.model;

public enum DocumentType {

    DNI_NIF(1),
    NIE(2),
    Pasaporte(3);

    public final int id;
    private String[] mPublicNames = null;
    private String[] mInternalNames = null;

    private DocumentType(int id) {
        this.id = id;
    }
}
