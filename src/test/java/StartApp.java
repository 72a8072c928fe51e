import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fendanix.AdminVUE.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.AppDriver;

/**
 * The app's start (README): brings up the school server stand-in on 127.0.0.1, launches the
 * launcher activity under Robolectric and prints what the login screen shows, with a screenshot
 * in target/screenshots. Given -Dstart.user and -Dstart.password it logs in (testing the district
 * URL first: -Dstart.url, the stand-in's by default) and prints the screen the app opens (Home).
 * Run by name only (mvn -B -q test -Dtest=StartApp); surefire leaves it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            String url = System.getProperty("start.url", app.url());
            String user = System.getProperty("start.user"), password = System.getProperty("start.password");
            app.launch();
            show(app, "Login screen", "login");
            if (user == null || user.isEmpty()) return;

            if (app.current().findViewById(R.id.etDistURL).getVisibility() == View.VISIBLE) {
                print("District URL test (" + url + ")", app.testUrl(url));
            }
            app.type(R.id.etUsername, user);
            app.type(R.id.etPassword, password == null ? "" : password);
            app.click(R.id.bLogin);
            if (app.peekStarted() == null) {
                show(app, "Login failed", "login-failed");
                return;
            }
            app.follow();
            show(app, app.current().getClass().getSimpleName(), "home");
        }
    }

    private static void show(AppDriver app, String title, String png) {
        print(title + " (" + app.current().getClass().getName() + ")", app.screenText());
        File file = new File("target/screenshots/" + png + ".png");
        try {
            View root = app.current().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } catch (Exception | LinkageError e) {
            System.out.println("No screenshot (" + e + ")");
        }
    }

    private static void print(String title, String text) {
        System.out.println("==== " + title + " ====");
        System.out.println(text.trim());
    }
}
