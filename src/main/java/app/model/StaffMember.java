package app.model;

/**
 * Base of the int-keyed types (app.support.BaseIntKeyed): the id they are keyed by.
 */
public abstract class StaffMember {
    protected final int id;

    protected StaffMember(int id) {
        this.id = id;
    }
}
