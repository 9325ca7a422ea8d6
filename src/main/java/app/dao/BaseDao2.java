package app.dao;

/**
 * Base class of the services. It only holds the timeout, in milliseconds, that the services pass
 * to the DAOs they build; it is set before any subclass field initializer runs.
 */
public abstract class BaseDao2 {

    /**
     * Same default as BaseDao: 10000 ms, as AsyncHttpClient expects.
     */
    protected int timeout = 10000;

    public BaseDao2() {
    }
}
