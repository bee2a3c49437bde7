/*
 * Declares the empty Emailer class, which has no members.
 */
package ca.drarivia.bench.client;

public class Emailer {
}
