/*
 * Drives the OLR document screens. A parent is found by last name, then the family and each
 * student's document counts are checked, then one student's documents are downloaded, uploaded and
 * deleted. slot reads a document slot straight from the server data, so each change is checked
 * against what was stored and not only against the screen. The upload needs its file written into
 * the download folder first and a FileName result delivered to the file-picking activity. The
 * second test covers an empty search, and a parent with no active registration, which leaves the
 * search screen in place.
 */
package jobs.comms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.ViewAttachDocuments.ViewDocumentsAddDocs_Activity;
import com.fendanix.Modules.OLR_Documents.OLR_Doc_ListFamilyAndStudentsActivity;
import com.fendanix.Modules.OLR_Documents.OLR_Doc_ParentSearchActivity;
import com.fendanix.Modules.OLR_Documents.OLR_Doc_StudentDocumentActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

import testsupport.AppDriver;

/** J49: OLR documents: a parent found, the family and students listed, a document downloaded, one uploaded as a type, one deleted. */
@RunWith(RobolectricTestRunner.class)
public class OlrDocumentsTest {
    /**
     * Scans every Slot element for a matching DocumentID and returns null when none matches, so a
     * chained getAttribute call then throws a NullPointerException.
     */
    static Element slot(AppDriver app, String id) {
        for (Element s : app.server.data.all("Slot")) if (s.getAttribute("DocumentID").equals(id)) return s;
        return null;
    }

    @Test
    public void downloadUploadAsTypeAndDelete() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // The upload below names a file in this folder under Comms.storage(), so the folder
            // must exist before the file is written into it.
            File downloads = new File(Comms.storage(), "Download/AdminVUE");
            downloads.mkdirs();
            assertTrue(Comms.open(app, AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD, "Add OLR Documents") instanceof OLR_Doc_ParentSearchActivity);
            app.type(R.id.editTextLastName, "Thompson");
            app.click("Search");
            String parents = app.screenText();
            assertTrue(parents, parents.contains("Laura Thompson") && parents.contains("laura.thompson@mail.example") && parents.contains("Thompson, Ava"));
            app.click("Laura Thompson");
            assertTrue(app.follow() instanceof OLR_Doc_ListFamilyAndStudentsActivity);
            String family = app.screenText();
            // Counts read as filled over total: one of one for the family, one of two for the
            // first student, none of one for the second.
            assertTrue(family, family.contains("Document: 1/1") && family.contains("Ava Thompson") && family.contains("Documents: 1/2")
                    && family.contains("Chloe Thompson") && family.contains("Documents: 0/1"));

            app.click("Ava Thompson");
            assertTrue(app.follow() instanceof OLR_Doc_StudentDocumentActivity);
            app.click("Birth certificate");
            app.click("Download");
            Intent view = app.takeStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // Download hands the saved file to a VIEW intent, and Comms.content reads its bytes
            // back so they can be compared with the seeded document.
            assertEquals("Birth certificate copy\n", Comms.content(view.getData()));

            // The delivered result below names this file, so the file must exist before the upload
            // runs.
            Files.writeString(new File(downloads, "immunizations.pdf").toPath(), "%PDF immunizations");
            app.click("Upload the student's immunization record.");
            app.click("Immunization record");
            // peekStarted leaves the started intent queued, so deliver can answer it as that
            // activity's result.
            assertTrue(app.peekStarted().getComponent().getClassName().equals(ViewDocumentsAddDocs_Activity.class.getName()));
            // The result carries only a file name; the upload then fills slot 3 with that name and
            // the type chosen, stored as IMM.
            app.deliver(new Intent().putExtra("FileName", "immunizations.pdf"));
            assertEquals("immunizations.pdf", slot(app, "3").getAttribute("FileName"));
            assertEquals("IMM", slot(app, "3").getAttribute("DocType"));
            assertTrue(app.screenText().contains("Immunization record"));

            app.click("Birth certificate");
            app.click("Delete");
            // Delete empties the slot's FileName rather than removing the slot, and the row goes
            // back to its upload prompt.
            assertEquals("", slot(app, "2").getAttribute("FileName"));
            assertTrue(app.screenText().contains("Upload the student's birth certificate."));
        }
    }

    @Test
    public void noParentFoundAndAParentWithoutRegistration() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Comms.open(app, AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD, "Add OLR Documents");
            app.type(R.id.editTextLastName, "Nobody");
            app.click("Search");
            // A last name with no match shows a dialog instead of a result list.
            assertTrue(app.dialogText(), app.dialogText().contains("No records found."));
            app.click("Ok");
            app.type(R.id.editTextLastName, "Carter");
            app.click("Search");
            app.click("Denise Carter");
            // Choosing a parent with no active registration shows a dialog and stays on the search
            // screen instead of opening the family list.
            assertTrue(app.dialogText(), app.dialogText().contains("No active OLR registration found."));
            assertTrue(app.current() instanceof OLR_Doc_ParentSearchActivity);
        }
    }
}
