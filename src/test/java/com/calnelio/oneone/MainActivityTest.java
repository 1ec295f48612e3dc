/*
 * Launches the main activity under Robolectric and checks its first screen: the action bar is
 * showing, the sample report view turns visible once loading finishes (polled with waitFor), and
 * the report list stays gone.
 */
package com.calnelio.oneone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ServerTestBase {

    @Test
    public void launcherShowsReportTabWithActionBar() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.getSupportActionBar().isShowing());
        View demo = activity.findViewById(R.id.reportDemo);
        waitFor(() -> demo.getVisibility() == View.VISIBLE);
        ListView list = activity.findViewById(R.id.myReports);
        assertEquals(View.GONE, list.getVisibility());
    }
}
