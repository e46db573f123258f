/*
 * Checks the titles in BasicFragment's user-operation list and what tapping its last row does.
 * MainActivity is set up with a bound BluetoothLeService, the fragment is added over the
 * activity's content by hand, and each row is scrolled into view so it is bound before its title
 * is read.
 */
package com.zenreno.bmsapp.ui.basic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenreno.bmsapp.BluetoothLeService;
import com.zenreno.bmsapp.MainActivity;
import com.zenreno.bmsapp.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BasicFragmentTest {

    @Test
    public void listsTheUserOperationsAndATapReturnsHome() {
        Application app = RuntimeEnvironment.getApplication();
        // MainActivity binds to BluetoothLeService during setup; this hands it the binder of a
        // Robolectric-built service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                Robolectric.setupService(BluetoothLeService.class).onBind(null));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the pager shows one page only, so the page is hosted by hand
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new BasicFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.rvUserOperation);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows off screen have no view holder; scrolling to position i and idling lets
            // RecyclerView bind one before findViewHolderForAdapterPosition.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvTitle);
            titles.add(title.getText().toString());
        }
        assertEquals(List.of("Complete data", "Equipment management", "Ignoring battery optimization",
                "Cancel account", "Exit account", "Privacy Policy", "User agreement", "Version number"), titles);

        // Set to white first, so reading black afterwards shows the tap changed it.
        activity.getWindow().setStatusBarColor(Color.WHITE);
        // Position 7 is the last row, "Version number".
        list.findViewHolderForAdapterPosition(7).itemView.performClick();
        assertEquals(ContextCompat.getColor(activity, R.color.black), activity.getWindow().getStatusBarColor());
    }
}
