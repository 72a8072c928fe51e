/*
 * Keys for the category counts; VelneRexCategoryAdapter maps positions 0 to 3 to these four.
 */
package app.velnerex;

public enum VelneRexCountType {
    ACTIVE,
    WAITING,
    PENDING,
    HISTORY;
}
