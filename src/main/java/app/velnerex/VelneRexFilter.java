/*
 * Mutable bean for one pass type or filter entry: a code, a description, paging numbers and an
 * active flag. The fragments pick a record's type by finding the first entry whose code matches
 * the record's type code.
 */
package app.velnerex;

public class VelneRexFilter
{
    private int total;
    private int offset;
    /**
     * Code and description start as empty strings, so a fresh instance returns non-null from their
     * getters until a setter stores null.
     */
    private String code = "";
    private String description = "";
    private int count;
    private boolean active;

    public int getTotal()
    {
        return total;
    }

    public int getOffset()
    {
        return offset;
    }

    public String getCode()
    {
        return code;
    }

    public String getDescription()
    {
        return description;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
}
