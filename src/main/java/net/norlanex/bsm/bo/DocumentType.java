/*
 * Lists three document types, each carrying a fixed numeric id given to its constructor.
 */
package net.norlanex.bsm.bo;

public enum DocumentType {

	DNI_NIF(1), NIE(2), Pasaporte(3);
	
	private String[] mPublicNames;
	private String[] mInternalNames;

	public final int id;
	
	private DocumentType(int id) {
		this.id = id;
		this.mPublicNames = null;
		this.mInternalNames = null;
	}
}
