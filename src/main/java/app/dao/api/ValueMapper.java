package app.dao.api;

/**
 * Implemented by the reply handlers: the response is set first, then execute acts on it.
 */
public interface ValueMapper<T> {

    void execute();

    T getResponse();

    void setResponse(T response);
}
