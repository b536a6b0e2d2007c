package ua.com.garvilio.runday;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends TestSupport {

    @Test
    public void launcherOpensWelcomeWithItsButtons() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        assertNotNull(welcome.findViewById(R.id.login_button));
        assertNotNull(welcome.findViewById(R.id.registration_button));
        System.out.println("reached: " + welcome.getClass().getSimpleName());
    }

    @Test
    public void signedInUserLandsOnRunActivityWithTabsToolbarAndDrawer() {
        TestSupport.signUp("start@example.com", "secret7");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent welcome = shadowOf(main).getNextStartedActivity();
        WelcomeActivity signedIn = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        TestSupport.waitFor(() -> TestSupport.started(signedIn, RunActivity.class));

        RunActivity run = TestSupport.runActivity();
        ViewPager pager = (ViewPager) run.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, ((android.view.ViewGroup) ((android.view.ViewGroup) run.findViewById(R.id.tabs)).getChildAt(0)).getChildCount());
        assertNotNull(((Toolbar) run.findViewById(R.id.toolbar)).getTitle());
        assertNotNull(run.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).getView()
                .findViewById(R.id.navig_friends));
        System.out.println("reached: " + run.getClass().getSimpleName() + " with " + pager.getAdapter().getCount()
                + " tabs, toolbar \"" + ((Toolbar) run.findViewById(R.id.toolbar)).getTitle() + "\" and the drawer");
    }
}
