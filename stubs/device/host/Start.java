// The start command: the station-list server stand-in and the device stand-in, the app opened from its
// launcher activity, each screen printed as it opens, then both stopped. Run with
// mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        StationServer.start();
        Device device = new Device();
        device.onScreen = screen -> System.out.println(screen + "\n");
        device.launch();
        device.stop();
    }
}
