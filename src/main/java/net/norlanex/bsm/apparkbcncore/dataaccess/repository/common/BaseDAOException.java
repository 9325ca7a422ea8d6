/*
 * Checked exception that BaseDAO throws for failed HTTP requests, carrying either a status text or
 * the underlying cause; its four constructors mirror those of Exception.
 */
package net.norlanex.bsm.apparkbcncore.dataaccess.repository.common;

/**
 * Generic DAO read exception class. This can take many forms.
 */
@SuppressWarnings("unused")
public class BaseDAOException extends Exception {

    private static final long serialVersionUID = 753303183027279733L;

    public BaseDAOException() {
        super();
    }

    public BaseDAOException(String detailMessage) {
        super(detailMessage);
    }

    public BaseDAOException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public BaseDAOException(Throwable throwable) {
        super(throwable);
    }

}
