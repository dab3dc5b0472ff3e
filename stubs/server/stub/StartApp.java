/*
 * The README's start command (the host's part, not a test): it starts the stub server, runs an
 * activity of the app in Robolectric, lets the main looper run until the screen settles, and then
 * prints the visible text of the screen (the activity's views and any dialog showing) and saves a
 * PNG of it under target/. Run it with
 *   mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * and, for what lies behind the splash screen's package check, -Dactivity=com.ixravik.app.MainActivity and
 * -Dextras=id=7,vType=tvseries (string extras). The splash screen runs first either way: its
 * one-time notice is answered -Dpress times (default 1), after which it stores the configuration
 * and refuses; another activity is then started as its caller would. Notifications are allowed.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixravik.app.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    private int screens;

    @Test
    public void start() throws Exception {
        StubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        for (int press = Integer.getInteger("press", 1); ; press--) {
            Dialog dialog = settle(activity);
            if (!(dialog instanceof AlertDialog) || press <= 0) break;
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        String name = System.getProperty("activity", "");
        if (name.isEmpty() || name.equals(SplashScreenActivity.class.getName())) return;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        }
        settle(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get());
    }

    /** Runs the main looper until the screen's text stays the same for 2 s (30 s at most), then shows it. */
    private Dialog settle(Activity activity) throws Exception {
        String last = "";
        for (int round = 0, same = 0; round < 300 && same < 20; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            String text = text(activity, topDialog());
            same = text.equals(last) ? same + 1 : 0;
            last = text;
        }
        Dialog dialog = topDialog();
        String png = "target/start-" + (++screens) + ".png";
        System.out.println("== " + activity.getClass().getSimpleName() + (dialog == null ? "" : " with a dialog")
                + " (" + png + ")\n" + last);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return dialog;
    }

    private static Dialog topDialog() {
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) top = dialog;
        }
        return top;
    }

    private static String text(Activity activity, Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        if (dialog != null) {
            out.append("-- dialog\n");
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
