/*
 * Holds a legend entry that pairs a name with a color id and that color's code.
 */
package eu.lordarix.gameplan.Objects;

public class LegendObject {

    public int _id;
    public String legendName;
    public String colorCode;
    public int colorId;

    public LegendObject(int id, String legendName, String colorCode, int colorId) {
        this._id = id;
        this.legendName = legendName;
        this.colorCode = colorCode;
        this.colorId = colorId;
    }
}
