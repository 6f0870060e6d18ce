package com.renrera.tools.purebackup.ui;

import android.view.View;
import android.widget.TextView;

import com.renrera.tools.purebackup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: run by `mvn test -Dtest=AppLauncher`. It does the host's part (a device with two
 * user apps and one system app), starts the app and prints its window title and list rows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        DeviceApps.installSample();
        MainActivity activity = DeviceApps.startLoaded().get();
        System.out.println(activity.getTitle());
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            View row = activity.adapter.getView(i, null, activity.listView);
            System.out.println(((TextView) row.findViewById(R.id.tv_app_name)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.tv_app_size)).getText());
        }
    }
}
