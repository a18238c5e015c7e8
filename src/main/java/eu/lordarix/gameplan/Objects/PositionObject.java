/*
 * Holds one position row: id and name.
 */
package eu.lordarix.gameplan.Objects;

public class PositionObject {
    public int _id;
    public String name;

    public PositionObject(int id, String name) {
        this._id = id;
        this.name = name;
    }
}
