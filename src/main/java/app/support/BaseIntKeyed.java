/*
 * Abstract StaffMember subtype whose constructor only forwards an int id.
 */
package app.support;

import app.model.StaffMember;

public abstract class BaseIntKeyed extends StaffMember
{
    protected BaseIntKeyed(int id)
    {
        super(id);
    }
}
