/*
 * Holds one blinds row with public fields. The constructor takes name before gameplanId, which is
 * not the field order.
 */
package eu.lordarix.gameplan.Objects;

public class BlindsObject {
    public int _id;
    public int level;
    public int gameplanId;
    public String name;
    public String suffix;

    public BlindsObject(int id, int level, String name, int gameplanId, String suffix) {
        this._id = id;
        this.level = level;
        this.gameplanId = gameplanId;
        this.name = name;
        this.suffix = suffix;
    }
}
