/*
 * Pairs a color row id with its code string.
 */
package eu.lordarix.gameplan.Objects;

public class ColorObject {
    public int _id;
    public String code;

    public ColorObject(int id, String code) {
        _id = id;
        this.code = code;
    }
}
