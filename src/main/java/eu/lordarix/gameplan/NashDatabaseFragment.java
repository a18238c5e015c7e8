package eu.lordarix.gameplan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The description of the Nash Equilibrium pack, shown above its buy button.
 */
public class NashDatabaseFragment extends Fragment {

    public static NashDatabaseFragment newInstance() {
        return new NashDatabaseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nash_database, container, false);
    }
}
