/*
 * Checks that Logger starts disabled, and forwards each level to its LogDelegate method only
 * between setEnabled(true) and setEnabled(false). The Format variants are formatted first.
 */
package app.logging;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LoggerTest {

    @Test
    public void handsMessagesToItsDelegateOnlyWhileEnabled() {
        // Each delegate method prefixes its level letter, so the list records both level and text.
        List<String> got = new ArrayList<>();
        Logger logger = new Logger(new LogDelegate() {
            @Override public void verbose(String msg) { got.add("V " + msg); }
            @Override public void debug(String msg) { got.add("D " + msg); }
            @Override public void warning(String msg) { got.add("W " + msg); }
            @Override public void error(String msg) { got.add("E " + msg); }
        });

        logger.debug("hidden");
        logger.errorFormat("hidden %d", 1);
        logger.setEnabled(true);
        logger.verbose("v");
        // "%s=%d" with a and 2 gives a=2, and "%.1f" with 1.5 gives 1.5.
        logger.debugFormat("%s=%d", "a", 2);
        logger.warningFormat("%.1f", 1.5);
        logger.error("e");
        logger.setEnabled(false);
        logger.warning("hidden");

        assertEquals(List.of("V v", "D a=2", "W 1.5", "E e"), got);
    }
}
