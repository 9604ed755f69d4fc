/*
 * Base for Robolectric job tests: the class setup starts the shared local server at most once per
 * JVM, and every test ends by logging out.
 */
package cn.telmelin.health;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The setup every job test shares: Robolectric, the local server started once, and a logout after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobBase {

    @BeforeClass
    public static void server() {
        Jobs.startServer();
    }

    @After
    public void out() {
        Jobs.logout();
    }
}
