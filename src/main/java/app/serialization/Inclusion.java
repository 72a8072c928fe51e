/*
 * Four constants, declared in the order ALWAYS, NON_NULL, NON_DEFAULT, NON_EMPTY, so their
 * ordinals run from 0 to 3.
 */
package app.serialization;

public enum Inclusion {
    ALWAYS,
    NON_NULL,
    NON_DEFAULT,
    NON_EMPTY;
}
