package com.ixrelin.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixrelin.lockscreen.activity.MainActivity;
import com.ixrelin.lockscreen.activity.user.LoginActivity;
import com.ixrelin.lockscreen.utils.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AccountTest extends AppTestBase {

    @Test
    public void freshStartLandsOnLogin() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(main::isFinishing);
        Intent next = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", CacheUtils.getString(RuntimeEnvironment.getApplication(), "login_success_username", "x"));
    }
}
