/*
 * Holds one gameplan row: id, name and two integer settings, blindsOn and positions.
 */
package eu.lordarix.gameplan.Objects;

public class GameplanObject {
    public String name;
    public int _id;
    public int blindsOn;
    public int positions;

    public GameplanObject(int id, String name, int blindsOn, int positions) {
        this._id = id;
        this.name = name;
        this.blindsOn = blindsOn;
        this.positions = positions;
    }
}
