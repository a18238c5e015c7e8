package eu.lordarix.gameplan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers that run the app as a user does: from StartActivity on, following the activities
 * it starts and handing their results back.
 */
class App {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the app as the launcher does and returns the MainActivity that StartActivity opens.
     */
    static MainActivity start() {
        Robolectric.buildActivity(StartActivity.class).setup();
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    /**
     * Builds the activity that from started last, checking its class.
     */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    /**
     * Hands the result of finished back to from, for the request that started it.
     */
    static void returnResult(Activity from, Activity finished) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(from).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    static View click(View root, int id) {
        View view = root.findViewById(id);
        view.performClick();
        idle();
        return view;
    }

    /**
     * The texts of the visible TextViews under view, in order.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
