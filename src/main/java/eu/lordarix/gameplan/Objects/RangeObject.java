/*
 * Mirrors the RangeTable id columns but has no info field. Its primitive int fields cannot hold
 * the NULL that category_id and array_id allow.
 */
package eu.lordarix.gameplan.Objects;

public class RangeObject {
    public int _id;
    public int gameplanId;
    public int blindsId;
    public int positionId;
    public int categoryId;
    public int arrayId;

    public RangeObject(int id, int gamePlanId, int blindsId, int positionId, int categoryId, int arrayId) {
        this._id = id;
        this.gameplanId = gamePlanId;
        this.blindsId = blindsId;
        this.positionId = positionId;
        this.categoryId = categoryId;
        this.arrayId = arrayId;
    }
}
