/*
 * Drives the attach-documents screens end to end under Robolectric with AppDriver, then checks
 * both the screen text and the records in app.server. documents opens one student's list.
 * takePhoto plays the camera app by writing a PNG to the file the capture intent named, then
 * returning a result. twoPhotosAsPdf chains add, category, two photos and upload. Each helper acts
 * on the activity the previous step left current, so they must run in this order. PdfDocument
 * calls go to ShadowPdfDocument.
 */
package jobs.comms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.ViewAttachDocuments.ViewDocumentsAddDocs_Activity;
import com.fendanix.AdminVUE.ViewAttachDocuments.ViewDocumentsItemListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.w3c.dom.Element;

import testsupport.AppDriver;
import testsupport.ShadowPdfDocument;

/** J50: a student's documents listed, opened and deleted; two photos added under a category as one PDF, uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class AttachDocumentsTest {

    /** Opens the attached documents of Ava Thompson. */
    static ViewDocumentsItemListActivity documents(AppDriver app) throws Exception {
        Comms.storage();
        // The camera button is pressed later in takePhoto, so the CAMERA permission is granted
        // before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Comms.open(app, AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD, "Attach Documents");
        app.type(R.id.editTextStudentLastName, "Thompson");
        app.click("Search");
        app.click("Thompson, Ava");
        // The cast fails the test with ClassCastException unless the student click opened the
        // document list.
        return (ViewDocumentsItemListActivity) app.follow();
    }

    /** Takes a photo with the camera app the screen starts: a picture is written where the app asked. */
    static void takePhoto(AppDriver app, int color) throws Exception {
        app.click(R.id.imageButtonCamera);
        Intent camera = app.peekStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Only the last path segment of the screen's output Uri is used, joined to
        // Pictures/AdminVUE under external storage, the directory AttachmentAdapter reads pictures
        // from.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        try (FileOutputStream o = new FileOutputStream(new File(android.os.Environment.getExternalStorageDirectory(), "Pictures/AdminVUE/" + out.getLastPathSegment()))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // An empty result Intent is delivered as the camera's reply; the picture is already on
        // disk by then.
        app.deliver(new Intent());
    }

    /** Two photos filed as Medical, turned into a PDF by the screen (it waits for the pages to render). */
    static void twoPhotosAsPdf(AppDriver app) throws Exception {
        app.click("Add");
        assertTrue(app.follow() instanceof ViewDocumentsAddDocs_Activity);
        app.click("Medical");
        takePhoto(app, Color.BLUE);
        takePhoto(app, Color.GREEN);
        // Pictures are named by the order taken: the first is img0_temp.png, the second
        // img1_temp.png.
        assertTrue(app.screenText(), app.screenText().contains("img0_temp.png") && app.screenText().contains("img1_temp.png"));
        app.click(R.id.buttonUploadToServer);
        app.click("Yes");
        app.click("Ok");
        // Advances the main looper six seconds so delayed work from the upload runs, then idle
        // drains what is left.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        app.idle();
    }

    /** The list empties when its last document is deleted; a photo added after one is removed keeps the others' pictures. */
    @Test
    public void lastDocumentDeletedAndPhotoAddedAfterARemoval() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            documents(app);
            Comms.clickInRow(app, R.id.lvDocumentsInfo, "Inhaler plan", R.id.relativeLayoutDelete);
            app.click("Yes");
            Comms.clickInRow(app, R.id.lvDocumentsInfo, "Enrollment form", R.id.relativeLayoutDelete);
            app.click("Yes");
            assertFalse(app.screenText(), app.screenText().contains("Enrollment form"));

            app.click("Add");
            app.follow();
            app.click("Medical");
            takePhoto(app, Color.BLUE);
            takePhoto(app, Color.GREEN);
            // img1_temp.png holds the green picture; its bytes are kept to prove that removing
            // img0 and taking another photo leaves it unchanged.
            File second = new File(android.os.Environment.getExternalStorageDirectory(), "Pictures/AdminVUE/img1_temp.png");
            byte[] green = java.nio.file.Files.readAllBytes(second.toPath());
            Comms.clickInRow(app, R.id.lvPhotoList, "img0_temp.png", R.id.imageButtonRemovePhoto);
            app.click("Yes");
            takePhoto(app, Color.RED);
            String shown = app.screenText();
            // After img0 is removed, the next photo becomes img2_temp.png rather than reusing
            // img0, and img1 stays listed.
            assertTrue(shown, shown.contains("img1_temp.png") && shown.contains("img2_temp.png"));
            assertArrayEquals(green, java.nio.file.Files.readAllBytes(second.toPath()));
        }
    }

    @Test
    public void listOpenDeleteAndUploadTwoPhotosAsOnePdf() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            documents(app);
            String list = app.screenText();
            assertTrue(list, list.contains("Enrollment") && list.contains("Enrollment form") && list.contains("Medical") && list.contains("Inhaler plan"));
            app.click("Enrollment form");
            app.click("Yes");
            Intent view = app.takeStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("Enrollment form - Ava Thompson\n", Comms.content(view.getData()));

            Comms.clickInRow(app, R.id.lvDocumentsInfo, "Inhaler plan", R.id.relativeLayoutDelete);
            app.click("Yes");
            // The delete must reach the server: the record with this DocumentGU, the Inhaler plan,
            // is gone from its data.
            assertNull(app.server.data.one("StudentDocument", "DocumentGU", "87000000-0000-0000-0000-000000000002"));

            twoPhotosAsPdf(app);
            assertTrue(app.current() instanceof ViewDocumentsItemListActivity);
            Element pdf = null;
            for (Element d : app.server.data.where("StudentDocument", "StudentGU", "30000000-0000-0000-0000-000000000001"))
                if (d.getAttribute("FileName").startsWith("Medical")) pdf = d;
            assertEquals("MED", pdf.getAttribute("Category"));
            assertTrue(pdf.getAttribute("FileName").endsWith(".pdf"));
            // The MIME decoder ignores line breaks in Base64Code. A PDF starts with %PDF, and
            // /Count 2 is the page-tree count of two pages, one per photo.
            String written = new String(java.util.Base64.getMimeDecoder().decode(pdf.getAttribute("Base64Code")));
            assertTrue(written, written.startsWith("%PDF") && written.contains("/Count 2"));
        }
    }
}
