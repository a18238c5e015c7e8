/*
 * Holds one category row: id, name and owning gameplan id, with name taken second.
 */
package eu.lordarix.gameplan.Objects;

public class CategoryObject {
    public int _id;
    public int gameplanId;
    public String name;

    public CategoryObject(int id, String name, int gameplanId) {
        this._id = id;
        this.gameplanId = gameplanId;
        this.name = name;
    }

}
