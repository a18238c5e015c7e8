/*
 * Links an sku name to a database name and filename. The constructor turns an integer blocked flag
 * into a boolean.
 */
package eu.lordarix.gameplan.Objects;

public class SKUDatabase {
    public int id;
    public String skuName;
    public String databaseName;
    public String databaseFilename;
    public boolean blocked;

    public SKUDatabase(int id, String skuName, String databaseName, String databaseFilename, int blocked) {
        this.id = id;
        this.skuName = skuName;
        this.databaseName = databaseName;
        this.databaseFilename = databaseFilename;
        // Only exactly 1 counts as blocked; 0, 2 or -1 all give false.
        if (blocked == 1) {
            this.blocked = true;
        } else {
            this.blocked = false;
        }

    }
}
