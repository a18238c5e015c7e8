/*
 * Joins the four parts s1 to s4, in that order, into the single key string that getKey returns.
 */
package eu.lordarix.gameplan;

public class getBase64Key {

    String s1;
    String s2;
    String s3;
    String s4;

    public getBase64Key() {
        s1 = "YOUR_BASE64_KEY_PART_1";
        s2 = "YOUR_BASE64_KEY_PART_2";
        s3 = "YOUR_BASE64_KEY_PART_3";
        s4 = "YOUR_BASE64_KEY_PART_4";
    }


    public String getKey() {
        return s1 + s2 + s3 + s4;
    }
}
