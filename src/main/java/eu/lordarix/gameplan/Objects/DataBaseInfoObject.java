/*
 * Holds one database list entry. Its flags are booleans, while ListDataBasesTable stores forsale
 * and blocked as integers.
 */
package eu.lordarix.gameplan.Objects;

public class DataBaseInfoObject {
    public int _id;
    public String name;
    public String filename;
    public boolean forsale;
    public boolean blocked;

    public DataBaseInfoObject(int id, String name, String filename, boolean forsale, boolean blocked) {
        _id = id;
        this.name = name;
        this.filename = filename;
        this.forsale = forsale;
        this.blocked = blocked;
    }
}
