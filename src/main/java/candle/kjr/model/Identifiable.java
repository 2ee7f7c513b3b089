package candle.kjr.model;

/**
 * An object with an identifier, a name and a description that the link
 * editors can show and change.
 */
public interface Identifiable extends Named
{
    /**
     * Returns the identifier of this object.
     */
    public Object getId();

    /**
     * Sets the identifier of this object from a number.
     */
    public void setId(int id);

    /**
     * Changes the name that Named.getName returns.
     */
    public void setName(String name);

    /**
     * The text the link editors show with the name.
     */
    public String getDescription();

    public void setDescription(String description);
}
