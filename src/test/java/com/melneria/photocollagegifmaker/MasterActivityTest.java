package com.melneria.photocollagegifmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MasterActivityTest {

    @Test
    public void launcherOpensWithSpeedLabel() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MasterActivity.class.getName(), launch.getComponent().getClassName());
        MasterActivity activity = Robolectric.buildActivity(MasterActivity.class, launch).setup().get();
        assertEquals("100.0 ms", ((TextView) activity.findViewById(R.id.textViewSpeed)).getText().toString());
        assertNotNull(activity.findViewById(R.id.layoutRecycleView));
    }
}
