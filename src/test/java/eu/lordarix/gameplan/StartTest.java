/*
 * Checks the state a fresh start reaches when nothing has been bought: the sample game plans
 * database and its first gameplan are open, SKU 2 stays blocked, and ads are switched on both in
 * preferences and in the table fragment.
 */
package eu.lordarix.gameplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import eu.lordarix.gameplan.DataBase.ListDataBaseHelper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void unpaidStartOpensFirstGameplanWithPackBlockedAndAdsOn() {
        MainActivity main = App.start();

        assertEquals("Sample Game Plans", main.getTitle().toString());
        assertEquals(1, main.mDatabaseId);
        assertEquals(1, main.mGameplanId);
        ListDataBaseHelper list = new ListDataBaseHelper(main);
        assertTrue(list.getSKUObject(2).blocked);
        list.close();
        // The lookup defaults to false, so a true result shows that the start wrote the ads flag
        // rather than merely leaving it unset.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("ads_on", false));
        assertTrue(main.mTableFragment.mAdsOn);
    }
}
