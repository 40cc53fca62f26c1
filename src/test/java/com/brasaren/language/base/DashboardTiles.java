/*
 * Collects the dashboard's menu tiles by their title text. It polls for up to ten seconds, idling
 * the main looper and laying the grid out again on each pass, because the menu arrives as a server
 * answer. It fails the test if the wanted title never appears.
 */
package com.brasaren.language.base;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brasaren.language.R;
import java.util.LinkedHashMap;
import java.util.Map;
import org.robolectric.shadows.ShadowLooper;

/** The dashboard's tiles as it lays them out, by title. */
public final class DashboardTiles {
    /**
     * Only static helpers, so no instances.
     */
    private DashboardTiles() {}

    /** The tiles once the menu (a server answer) holds [title]. */
    public static Map<String, View> of(Activity dashboard, String title) {
        RecyclerView grid = dashboard.findViewById(R.id.dashboardMenuList);
        // A LinkedHashMap keeps the tiles in on-screen order; a repeated title keeps only its last
        // tile.
        Map<String, View> tiles = new LinkedHashMap<>();
        // The ten seconds are wall-clock time, and the loop stops as soon as the wanted title is
        // present.
        for (long end = System.currentTimeMillis() + 10_000; !tiles.containsKey(title) && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            // Cleared each pass, so titles of tiles that have gone since the last layout do not
            // linger.
            tiles.clear();
            for (int i = 0; i < grid.getChildCount(); i++)
                tiles.put(((TextView) grid.getChildAt(i).findViewById(R.id.menuName)).getText().toString(), grid.getChildAt(i));
        }
        // On timeout, the message names the missing title.
        assertTrue("tile " + title, tiles.containsKey(title));
        return tiles;
    }
}
