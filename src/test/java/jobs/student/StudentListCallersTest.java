/*
 * Opens the student search list the way each calling screen does, and checks what tapping a
 * student produces for each which_screen value. The list is opened either with Flow.listFor or
 * with a hand-built intent. Depending on the value, a tap yields a result intent, a pending id in
 * AppUtils, a started settings screen, a recorded attendance call or an NFC write. The NFC tests
 * build a Tag around a proxy of the framework's tag service interface, so every command the screen
 * sends is caught in a list and compared byte for byte.
 */
package jobs.student;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import com.fendanix.AdminVUE.ManualAttEntry.ShowAttResultActivity;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentSearchListActivity;
import com.fendanix.AdminVUE.Settings.SettingsAndPreferancesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

import app.core.AppUtils;
import testsupport.AppDriver;

/** J17: each caller of the student list gets what its which_screen asks for when a student is tapped. */
@RunWith(RobolectricTestRunner.class)
public class StudentListCallersTest {

    @Test
    public void verificationGetsTheStudentBack() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // listFor has already searched once from the search screen and backed out. This list
            // is a second one, started for a result with VerificationSetup.
            StudentSearchListActivity list = Flow.listFor(app, "Martinez", "VerificationSetup");
            app.click("Martinez, Diego");
            // This caller gets the student back as RESULT_OK extras and nothing new is opened. The
            // photo extra is the SIS number followed by .png, here 100104.png.
            assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
            Intent result = shadowOf(list).getResultIntent();
            assertEquals("100104", result.getStringExtra("studentSisNumber"));
            assertEquals("30000000-0000-0000-0000-000000000004", result.getStringExtra("studentGU"));
            assertEquals("Martinez, Diego", result.getStringExtra("studentName"));
            assertEquals("Lakeside High School", result.getStringExtra("orgzName"));
            assertEquals("100104.png", result.getStringExtra("studentPhoto"));
        }
    }

    @Test
    public void detentionGetsTheStudentIdToAdd() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            StudentSearchListActivity list = Flow.listFor(app, "Carter", "Detention Session - Add Students");
            app.click("Carter, Ben");
            // The list finishes at once and leaves the tapped student's SIS number in AppUtils for
            // its caller to read.
            assertTrue(list.isFinishing());
            assertEquals("100102", AppUtils.getPendingStudentId());
        }
    }

    @Test
    public void hallPassGetsTheChosenStudentOrNoneOnBack() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Flow.searchScreen(app);
            Flow.search(app, "", "Thompson", "");
            app.back();
            // The intent copies the search screen's own extras and adds which_screen and the
            // FROM_VELNEREX flag, so the same intent can be started twice below.
            Intent i = new Intent(app.current(), StudentSearchListActivity.class).putExtras(app.current().getIntent())
                    .putExtra("which_screen", "SearchScreen").putExtra("FROM_VELNEREX", true);
            app.current().startActivityForResult(i, 0);
            StudentSearchListActivity list = (StudentSearchListActivity) app.follow();
            app.click("Thompson, Chloe");
            // A tap sets neither RESULT_OK nor 101; instead the chosen student becomes the current
            // one in AppUtils.
            assertTrue(shadowOf(list).getResultCode() != Activity.RESULT_OK && shadowOf(list).getResultCode() != 101);
            assertEquals("100103", AppUtils.getCurrentStudent().getSisNumber());
            app.current().startActivityForResult(i, 0);
            list = (StudentSearchListActivity) app.follow();
            // Backing out of the second list without a tap yields 101, the code this caller gets
            // when no student is chosen.
            app.back();
            assertEquals(101, shadowOf(list).getResultCode());
        }
    }

    @Test
    public void notifyMeOpensTheSettingsOfTheChosenStudent() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Flow.listFor(app, "Wilson", "Notify Me - Add Students");
            app.click("Wilson, Emma");
            // peekStarted only looks at the started intent, so the settings screen is checked
            // without being opened.
            assertEquals(SettingsAndPreferancesActivity.class.getName(), app.peekStarted().getComponent().getClassName());
            // The school account's student GU is expected to be empty, while the tapped student is
            // held as the current student.
            assertEquals("", AppUtils.schoolAccount.getStudentGU());
            assertEquals("100105", AppUtils.getCurrentStudent().getSisNumber());
        }
    }

    @Test
    public void manualEntryRecordsTheEventForTheChosenStudent() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // The extras are name/value pairs that listFor puts into the bundle as strings. They
            // carry the period, the code, its GU and the event type.
            Flow.listFor(app, "Carter", "Manual Attendance Entry", "periodValue", "2", "codeValue", "ED",
                    "codeValueGU", "50000000-0000-0000-0000-000000000004", "manualAttType", "EarlyDismiss");
            app.click("Carter, Ben");
            // The last recorded server call must be the TardyRecording request built from those
            // extras. sisNumber comes from the tapped student, tardyCode1 from codeValueGU and
            // periodNumber from periodValue. EventName is manualAttType in lower case, so
            // EarlyDismiss becomes earlydismiss.
            String call = app.server.calls.get(app.server.calls.size() - 1);
            assertTrue(call, call.startsWith("TardyRecording") && call.contains("<sisNumber>100102</sisNumber>")
                    && call.contains("<tardyCode1>50000000-0000-0000-0000-000000000004</tardyCode1>")
                    && call.contains("<periodNumber>2</periodNumber>") && call.contains("<EventName>earlydismiss</EventName>"));
            // After recording, the list moves on to the result screen, which must name the
            // student.
            assertTrue(app.follow() instanceof ShowAttResultActivity);
            assertTrue(Flow.shown(app), Flow.shown(app).contains("Carter"));
        }
    }

    /** A card that takes NfcA commands and keeps each one it is sent. */
    static Tag card(List<byte[]> sent) throws Exception {
        // Neither class is part of the public SDK, so both are loaded by name.
        Class<?> service = Class.forName("android.nfc.INfcTag");
        Class<?> result = Class.forName("android.nfc.TransceiveResult");
        // The proxy answers isTagUpToDate with true. For each transceive it records the command
        // bytes, its second argument, and returns a result with code 0 and no response bytes.
        // Every other call gets 0, false or null according to its return type.
        Object tagService = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "isTagUpToDate": return true;
                case "transceive":
                    sent.add((byte[]) args[1]);
                    return result.getConstructor(int.class, byte[].class).newInstance(0, new byte[0]);
                default: return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
            }
        });
        // sak and atqa are the extras NfcA takes from the tag when the app asks for that
        // technology.
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0);
        nfcA.putByteArray("atqa", new byte[] {0x44, 0});
        // The hidden Tag constructor is called by reflection with id 1 2 3 4, one technology (1)
        // paired with the nfcA bundle, and the proxy as the tag's service. The same technology
        // number is marked connected below.
        Tag tag = Tag.class.getConstructor(byte[].class, int[].class, Bundle[].class, int.class, long.class, service)
                .newInstance(new byte[] {1, 2, 3, 4}, new int[] {1}, new Bundle[] {nfcA}, 1, 0L, tagService);
        // Robolectric's connect() does not mark the tag connected, as the framework's does.
        Tag.class.getMethod("setConnectedTechnology", int.class).invoke(tag, 1);
        return tag;
    }

    @Test
    public void nfcWriteTagWritesTheIdAsTheCardReaderReadsIt() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // NFC is turned on both in the adapter shadow and as a package feature before the list
            // opens, so the screen sees NFC present from the start.
            ShadowNfcAdapter.setNfcHardwareExists(true);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
            StudentSearchListActivity list = Flow.listFor(app, "Thompson", "NFC Write Tag");
            app.click("Thompson, Ava");
            // Tapping a student does not write anything yet; it only asks for a card to be held to
            // the device.
            assertTrue(app.dialogText(), app.dialogText().contains("Hold the NFC card to the device to write student ID 100101."));
            List<byte[]> sent = new ArrayList<>();
            // onNewIntent is not public, so it is called by reflection with a tag-discovered
            // intent carrying the card built by card().
            Method onNewIntent = StudentSearchListActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
            onNewIntent.setAccessible(true);
            onNewIntent.invoke(list, new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card(sent)));
            app.idle();
            assertTrue(app.dialogText(), app.dialogText().contains("Student ID 100101 written to the NFC card."));
            // From page 4: FE 01, a byte, the length, then the digits.
            assertArrayEquals(new byte[] {(byte) 0xA2, 4, (byte) 0xFE, 1, 0, 6}, sent.get(0));
            assertArrayEquals(new byte[] {(byte) 0xA2, 5, '1', '0', '0', '1'}, sent.get(1));
            assertArrayEquals(new byte[] {(byte) 0xA2, 6, '0', '1', 0, 0}, sent.get(2));
            // No command beyond the three pages may be sent.
            assertEquals(3, sent.size());
        }
    }

    @Test
    public void nfcWriteTagWritesTheCardThatPausedTheScreen() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            ShadowNfcAdapter.setNfcHardwareExists(true);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
            StudentSearchListActivity list = Flow.listFor(app, "Thompson", "NFC Write Tag");
            app.click("Thompson, Ava");
            List<byte[]> sent = new ArrayList<>();
            // Android pauses the screen before it hands it the card's intent, and resumes it after.
            Method onPause = StudentSearchListActivity.class.getDeclaredMethod("onPause");
            Method onNewIntent = StudentSearchListActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
            Method onResume = StudentSearchListActivity.class.getDeclaredMethod("onResume");
            onPause.setAccessible(true);
            onNewIntent.setAccessible(true);
            onResume.setAccessible(true);
            // The write must still go through even though the tag intent comes in between onPause
            // and onResume.
            onPause.invoke(list);
            onNewIntent.invoke(list, new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card(sent)));
            onResume.invoke(list);
            app.idle();
            assertTrue(app.dialogText(), app.dialogText().contains("Student ID 100101 written to the NFC card."));
            // Three commands, the same count as the unpaused write, show the whole ID reached the
            // card.
            assertEquals(3, sent.size());
        }
    }
}
