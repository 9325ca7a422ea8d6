package app.dao.api;

/**
 * Fills an object from an item, as the response DTOs do from a reply; parse returns true on error.
 */
public interface ItemFilter<T> {

    boolean parse(T item);
}
