/*
 * Declares an empty class with no fields or methods.
 */
package net.norlanex.bsm.bo;

public class BaseBO {

}
