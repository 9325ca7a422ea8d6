package app.dao.api;

/**
 * Holds one item, as the request DTOs hold their body: get returns it, set replaces it.
 */
public interface ItemListener<T> {

    T get();

    boolean set(T item);
}
