/*
 * Declares an empty public class holding no fields or methods at all.
 */
package by.a1.cVoka;

public class BR {
}
