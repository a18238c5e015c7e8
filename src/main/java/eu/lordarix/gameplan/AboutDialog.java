/*
 * Builds an alert dialog titled with the app name, whose message carries the installed version
 * name read from the package manager, with one OK button that only closes it.
 */
package eu.lordarix.gameplan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The about box: the app's name and version.
 */
public class AboutDialog extends AlertDialog {

    public AboutDialog(Context context) {
        super(context);
        setTitle(R.string.app_name);
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager cannot find this package, a question mark stands in the
            // message.
            version = "?";
        }
        setMessage(context.getString(R.string.about_version, version));
        setButton(BUTTON_NEUTRAL, "OK", (OnClickListener) null);
    }
}
