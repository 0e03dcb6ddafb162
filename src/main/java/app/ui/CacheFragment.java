/*
 * Gives an activity one retained fragment with no UI that holds arbitrary objects by string key.
 * getInstance finds it by tag, or creates and attaches it on first use, so later calls share the
 * same map.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

// Headless fragment, found by its tag, that keeps values for an activity
public class CacheFragment extends Fragment {
    private final Map values = new HashMap();

    public static CacheFragment getInstance(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("CacheFragment");
        if (fragment instanceof CacheFragment) {
            return (CacheFragment) fragment;
        }
        CacheFragment cacheFragment = new CacheFragment();
        // A retained instance keeps this map across configuration changes such as rotation instead
        // of recreating it with the activity.
        cacheFragment.setRetainInstance(true);
        // commitNow attaches the fragment at once, so a later lookup by tag finds it rather than
        // adding a second one.
        fragmentManager.beginTransaction().add(cacheFragment, "CacheFragment").commitNow();
        return cacheFragment;
    }

    public Object getValue(String key) {
        try {
            return this.values.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    public void putValue(String key, Object value) {
        this.values.put(key, value);
    }
}
