/*
 * Composes, saves as a draft, or deletes a mail message. In meeting mode it schedules or updates a
 * video-meeting request that goes through the same mail service. onCreate loads the working
 * MailMessage from AppUtils, wires up the pickers and menus, and keeps draft's recipient and
 * attachment lists in step with the grids through refreshLists. Sending runs validateAndSend,
 * saveMessage and updateMessage, which turn the form into an XML request and call the web service
 * on a worker thread. Each worker stores its reply in a shared string field and posts to a
 * main-thread Handler, which then finishes the screen, shows an alert, or offers to start the
 * meeting.
 */
package com.fendanix.Modules.SynergyMail;

import app.core.AppUtils;
import app.core.DeviceUtils;
import app.core.XmlParamsBuilder;
import crypto.WebServiceClient;
import app.mail.Attachment;
import app.mail.FolderInfo;
import app.mail.MailMessage;
import app.mail.MailMessageParser;
import app.mail.MailRecipientView;
import app.mail.MailSetting;
import app.mail.VideoConferenceResult;
import app.parser.ResponseParser;
import com.fendanix.videomeetinglibrary.RecurrenceObject;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;
import app.logging.DebugLog;
import popup.ActionItem;
import popup.ActionPopup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fendanix.AdminVUE.ViewAttachDocuments.ViewDocumentsAddDocs_Activity;
import com.fendanix.Modules.SynergyMail.VideoConference.RecurrenceActivity;
import com.fendanix.videomeetinglibrary.MyMeetingActivity;
import com.fendanix.videomeetinglibrary.VideoMeeting;
import com.fendanix.videomeetinglibrary.ZoomAuthenticationActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements View.OnFocusChangeListener through onFocusChange below. The subject and message
 * fields also get their own focus listeners in onCreate, which set the same two borders.
 */
public class SynergyMailComposeActivity extends Activity implements View.OnFocusChangeListener {

    /**
     * Handler message code for the from-options reply from loadFromOptions. updateMessage posts 0
     * instead, so its reply goes to the meeting or mail branches of responseHandler.
     */
    private static int LOAD_OPTIONS_MESSAGE = 113;

    //GUI objects
    EditText messageField, subjectField;
    RelativeLayout newMeetingLayout, startDateLayout, startTimeLayout, hourLayout, minuteLayout, recurrenceLayout;
    EditText topicField;
    Button nowButton, cancelButton, saveButton, ccBccButton;
    ImageButton recurrenceButton, addToButton, addCcButton, addBccButton, addAttachmentButton;
    TextView startDateText, startTimeText, hourText, minuteText, headingText, recurrenceText, removeText, fromHeading;
    TextView toHeading, ccHeading, bccHeading, attachmentHeading, fromChooser;
    GridLayout toGrid, ccGrid, bccGrid, attachmentGrid;
    HorizontalScrollView toScroll, bccScroll, ccScroll, attachmentScroll;
    CheckBox addToContactLogBox;
    /**
     * Mail settings read from AppUtils in onCreate. showBcc decides whether the BCC row can be
     * opened, and contactLogOption decides whether the contact-log box is shown.
     * supportingMessageSubjectAsElement chooses between CDATA elements and escaped attributes for
     * the subject, body and recipient details.
     */
    MailMessageParser settings;

    //class variables
    private RecurrenceObject recurrence;
    /**
     * Labels loaded from resources only in meeting mode. updateMessage reads the number before the
     * first space of the chosen label. The edit path indexes hourOptions by whole hours and
     * minuteOptions by 15-minute steps.
     */
    String[] hourOptions, minuteOptions;
    /**
     * defaultDate and defaultTime hold the moment the screen was built. They are the Now button's
     * values and the earliest start the save check accepts. defaultTimeText is the next whole
     * hour, shown as the first start.
     */
    String defaultDate, defaultTime, defaultTimeText;
    /**
     * fromMeeting switches the screen to the meeting form. scheduleMeeting stops the current
     * student from being added as a To recipient. editMeeting fills the form from the passed
     * meeting instead of from defaults.
     */
    boolean fromMeeting, scheduleMeeting, editMeeting;
    /**
     * Set when a meeting is discarded, so a reply that arrives after finish() does not open the
     * start-meeting dialog.
     */
    private boolean discardRequested;
    /**
     * Video conference GU taken from a successful meeting reply; openZoomAuth(false) passes it on.
     */
    String videoConfGU;
    /**
     * Request code shared by the recurrence button and the matching case in onActivityResult.
     */
    final int recurrenceRequestCode = 10;
    private final int attachRequestCode = 1;
    /**
     * Last chosen recipient type (1 To, 2 CC, 3 BCC), passed to the search screen as
     * RecipientSelected; any other value leaves the previous choice.
     */
    int recipientSelected;
    final int toRecipientType = 1, ccRecipientType = 2, bccRecipientType = 3, listUnselected = 0, listSelected = 1;
    /**
     * now is fixed when the activity object is built. selectedStart and weekAhead are set only by
     * the meeting save click, and they must be set before showStartMeetingDialog compares them.
     */
    Date now = Calendar.getInstance().getTime(), selectedStart = null, defaultStart = null, weekAhead = null;
    /**
     * onCreate moves this to the next whole hour; the save click replaces it with a fresh instance
     * to compute weekAhead.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * These patterns match the text of the date and time fields, which the save click and
     * updateMessage parse back with "MM/dd/yyyy hh:mm a".
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy"), timeFormat = new SimpleDateFormat("hh:mm a");

    /**
     * True while the CC and BCC rows have zero height; on this screen it only ever changes from
     * true to false.
     */
    boolean ccBccCollapsed = true;
    /**
     * touchState is shared by all four scroll listeners: 0 after a press, 2 after a move, 1 after
     * a release, 3 on cancel. listHeight is the row height read from the layout before collapsing,
     * and it is used to restore rows.
     */
    int touchState, listHeight;
    String loadingMessage;

    //web service-related items
    WebServiceClient webService = new WebServiceClient(this);
    /**
     * One progress dialog field is shared by every request, and each handler dismisses it first.
     */
    ProgressDialog progressDialog;
    /**
     * Credentials and service URL from the launch extras, copied into final locals before each
     * worker thread starts.
     */
    String requestParams, username, password, urlString;

    /**
     * Written by worker threads and read by the handlers after the post. responseXmlValue carries
     * only the from-options reply; responseText carries the send and meeting-fetch replies.
     */
    String responseText = "", responseXmlValue = "";
    ResponseParser messageService = new ResponseParser();

    /**
     * The message being composed. Its lists back the grids and its fields feed updateMessage.
     */
    MailMessage draft;

    //bundle items
    Intent intent;
    /**
     * One bundle is reused as the extras for every screen launched from here. Keys put for one
     * launch, such as RecipientSelected or Measure, travel with later launches too.
     */
    Bundle extras;

    /**
     * Sender choices from the from-options reply. It stays null until that reply is parsed, and
     * both the chooser and updateMessage treat null as having no options.
     */
    private List<FromOption> fromOptions;
    private MainScreenData userInfo;

    /**
     * Created on the main thread, so handleMessage runs there after a worker posts. Code 113 with
     * a non-null responseXmlValue handles the from-options reply. Otherwise, meeting mode reads
     * responseText as a video-conference result, and mail mode checks responseText for known
     * success and error markers.
     */
    Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            AppUtils.dismissDialogIfShowing(progressDialog);

            // If responseXmlValue is null, even a 113 message falls through to the branches below,
            // which read responseText.
            if (responseXmlValue != null && message.what == LOAD_OPTIONS_MESSAGE) {

                DebugLog.log(responseXmlValue);

                if (responseXmlValue.contains("FromOptionData")) {

                    // The first option is shown as the default sender. With no options the chooser
                    // shows "Staff - " plus the user's name; updateMessage finds no option to
                    // match that, so no FromOption element is sent.
                    SynergyMailDetail response = messageService.parseSynergyMailDetail(responseXmlValue);
                    fromOptions = response.getOptions();

                    if (fromOptions.size() > 0) {
                        FromOption option = fromOptions.get(0);
                        fromChooser.setText(option.description);
                    } else {
                        fromChooser.setText("Staff - " + userInfo.getName());
                    }


                } else if (responseXmlValue.contains("<RT_ERROR")) {
                    // Takes the text after ERROR_MESSAGE=" up to the character before the first
                    // '>'. For <RT_ERROR ERROR_MESSAGE="No access">, the start skips the
                    // 14-character key plus the opening quote and the end stops before the closing
                    // quote, giving No access.
                    String errorMessage = responseXmlValue.substring(responseXmlValue.indexOf("ERROR_MESSAGE=") + 15, responseXmlValue.indexOf(">") - 1);

                    AlertDialog.Builder builder = new AlertDialog.Builder(SynergyMailComposeActivity.this);
                    builder.setTitle("AdminVUE");
                    builder.setMessage(errorMessage);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }

            } else if (fromMeeting) {
                // A non-empty exception message means the meeting request did not go through as a
                // normal result. An empty one with a GU means the meeting was created.
                VideoConferenceResult result = messageService.parseActivityDetail(responseText);
                if (!result.getExceptionMessage().isEmpty()) {
                    // Error Code:004 asks whether to authenticate. A ksoap2 serialization message
                    // is taken as done, and the screen closes with RESULT_OK. Any other message is
                    // shown as is.
                    if (result.getExceptionMessage().contains("Error Code:004") || result.getExceptionMessage().contains("org.ksoap2.serialization")) {
                        if (result.getExceptionMessage().contains("org.ksoap2.serialization")) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SynergyMailComposeActivity.this);
                            builder.setTitle("AdminVUE");
                            builder.setMessage("Your account needs authentication. Would you like to authenticate?");
                            builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            // The negative button carries the action here. openZoomAuth(true)
                            // opens authentication but keeps this screen so the user can send
                            // again.
                            builder.setNegativeButton("Authenticate Account", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    openZoomAuth(true);
                                }
                            });

                            builder.create().show();
                        }

                    } else {
                        AppUtils.showAlert(SynergyMailComposeActivity.this, "AdminVUE", result.getExceptionMessage());
                    }

                } else if (result.getVidConfGu() != null) {
                    // Kept for openZoomAuth, which passes it when the three-option dialog's first
                    // choice is taken.
                    videoConfGU = result.getVidConfGu();
                    if (!discardRequested)
                        showStartMeetingDialog();
                }

            } else {
                DebugLog.log(responseText);
                // These markers are treated as a completed save: the caller gets RESULT_OK with
                // RESULT "refresh" on the launch intent, and the screen closes. Every other reply
                // leaves the screen open, with an alert only for the timeout, HTML-page and
                // RT_ERROR cases.
                if (responseText.contains("<Exception>org.ksoap2.serialization.SoapObject cannot be cast to org.ksoap2.serialization.SoapPrimitive</Exception>") || responseText.startsWith("<Exception>org") || responseText.startsWith("<ResultMessage")) {
                    Intent intent = getIntent();
                    intent.putExtra("RESULT", "refresh");
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (responseText.contains("<Exception>The operation timed out")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SynergyMailComposeActivity.this);
                    builder.setTitle("AdminVUE");
                    builder.setMessage("The Network is unavailable.");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();

                } else if (responseText.contains("<Exception>") && responseText.contains("position:START_TAG <html>")) {
                    // An HTML page returned in place of the SOAP reply shows up as a parser
                    // exception that mentions START_TAG <html>.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SynergyMailComposeActivity.this);
                    builder.setTitle("AdminVUE");
                    builder.setMessage("School District Server is not available.");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();

                } else if (responseText.contains("<RT_ERROR")) {
                    // Same extraction as in the from-options error branch above, applied to
                    // responseText.
                    String errorMessage = responseText.substring(responseText.indexOf("ERROR_MESSAGE=") + 15, responseText.indexOf(">") - 1);

                    AlertDialog.Builder builder = new AlertDialog.Builder(SynergyMailComposeActivity.this);
                    builder.setTitle("AdminVUE");
                    builder.setMessage(errorMessage);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
            }

        }

    };

    // loads the meeting's message and restarts this screen with it
    Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            AppUtils.dismissDialogIfShowing(progressDialog);

            // Parses the SynergyMailGetData reply, and the first message of the first folder
            // becomes the loaded message. That folder's message list must not be empty, since
            // get(0) is called on it. If nothing parses, only the progress dialog closes and the
            // screen stays as it is.
            MailMessageParser mailData = messageService.parseSynergyMailEntry(responseText, "");
            if (mailData != null && !mailData.getFolders().isEmpty()) {
                FolderInfo folder = mailData.getFolders().get(0);
                AppUtils.setLoadedMessage(folder.messages.get(0));
                // Relaunches this activity with the same intent. fromSynergyMailHandler true makes
                // onCreate take the loaded message as the draft and skip fetching again;
                // MessagePersonGU is cleared from the bundle.
                finish();
                extras.putString("MessagePersonGU", null);
                extras.putBoolean("fromSynergyMailHandler", true);
                getIntent().putExtras(extras);
                startActivity(getIntent());
            }
        }
    };

    /**
     * Asks before discarding. For a mail message whose personGu is non-empty, Yes sends
     * saveMessage(false, true), which marks the stored record deleted; a message with an empty
     * personGu just closes. In meeting mode it sets discardRequested and closes. Any exception
     * inside the Yes handler is swallowed and leaves the screen open.
     */
    void confirmDiscard() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SynergyMailComposeActivity.this);
        builder.setTitle("AdminVUE");
        builder.setMessage("Are you sure you want to discard this message?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                try {
                    if (!fromMeeting) {
                        if (draft.personGu.length() > 0)
                            saveMessage(false, true);
                        else {
                            finish();
                        }
                    } else {
                        discardRequested = true;
                        finish();
                    }
                } catch (Exception e) {
                    //leave complete action
                }

            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Alert with a single Ok button; an empty title falls back to "AdminVUE".
     */
    void showMessageDialog(String titleText, String messageText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SynergyMailComposeActivity.this);
        if (titleText.length() > 0)
            builder.setTitle(titleText);
        else
            builder.setTitle("AdminVUE");
        builder.setMessage(messageText);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();

    }

    /**
     * Opens the attachment at index with whatever app handles its MIME type, and does nothing for
     * an empty file name. Up to SDK 29 the file is looked up in the public Downloads/AdminVUE
     * folder, which is created if missing. Above 29 it is looked up under the first storage
     * volume's Download/AdminVUE path. If no app can take the intent, an error alert is shown.
     */
    public void openAttachment(int index) {

        Attachment attachment = draft.attachments.get(index);

        if (attachment.fileName.length() > 0) {
            int sdkVersion = Build.VERSION.SDK_INT;
            String mimeType = "*/*";

            if (sdkVersion <= 29) {
                File publicFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/AdminVUE");
                if (!publicFolder.exists()) {
                    publicFolder.mkdirs();
                }

                File file = new File(publicFolder, attachment.fileName);
                String extensionType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
                String fileType = extensionType != null ? extensionType : mimeType;

                try {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Above SDK 24 the file is shared through this app's FileProvider authority
                    // with read permission granted. At 24 and below a plain file Uri is used.
                    viewIntent.setDataAndType(sdkVersion > 24
                            ? FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file)
                            : Uri.fromFile(file), fileType);
                    startActivity(viewIntent);
                } catch (Exception e) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SynergyMailComposeActivity.this);
                    builder.setTitle("Error");
                    builder.setMessage("No program or app found to open attached file");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
            } else {
                // The first volume returned by StorageManager is used as the base directory.
                StorageVolume volume = ((StorageManager) getSystemService(STORAGE_SERVICE)).getStorageVolumes().get(0);
                File downloadFolder = new File(volume.getDirectory() + "/Download/AdminVUE");
                File file = new File(downloadFolder, attachment.fileName);
                String extensionType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(attachment.fileName.substring(file.getName().lastIndexOf(".") + 1));
                if (extensionType != null) {
                    mimeType = extensionType;
                }

                Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);

                try {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    viewIntent.setDataAndType(uri, mimeType);
                    startActivity(viewIntent);
                } catch (Exception e) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SynergyMailComposeActivity.this);
                    builder.setTitle("Error");
                    builder.setMessage("No program or app found to open attached file");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
            }
        }
    }


    /**
     * Removes the entry at listIndex from the list chosen by listType (1 To, 2 CC, 3 BCC, 4
     * attachments) and then redraws every grid. The index and type match the values each grid
     * passes to MailRecipientView when it builds a cell.
     */
    public void removeListItem(int listIndex, int listType) {

        if (listType == toRecipientType) {

            if (draft.toRecipients.size() > 0 && draft.toRecipients.size() >= listIndex)
                draft.toRecipients.remove(listIndex);

        } else if (draft.ccRecipients.size() > 0 && listType == ccRecipientType) {

            if (draft.ccRecipients.size() >= listIndex)
                draft.ccRecipients.remove(listIndex);

        } else if (draft.bccRecipients.size() > 0 && listType == bccRecipientType) {

            if (draft.bccRecipients.size() >= listIndex)
                draft.bccRecipients.remove(listIndex);

        } else if (draft.attachments.size() > 0 && listType == 4) {

            if (draft.attachments.size() >= listIndex)
                draft.attachments.remove(listIndex);

        }

        refreshLists();
    }

    /**
     * Redraws all four grids from draft. When CC/BCC are expanded, their rows are first restored
     * to listHeight, with BCC restored only if settings allow it.
     */
    public void refreshLists() {

        populateRecipientGrid(toGrid, draft.toRecipients, 1);

        if (!ccBccCollapsed) {
            if (settings.showBcc) {
                bccScroll.getLayoutParams().height = listHeight;
                bccScroll.requestLayout();
                bccHeading.getLayoutParams().height = listHeight;
                bccHeading.requestLayout();
            }

            ccScroll.getLayoutParams().height = listHeight;
            ccScroll.requestLayout();
            ccHeading.getLayoutParams().height = listHeight;
            ccHeading.requestLayout();
        }

        populateRecipientGrid(ccGrid, draft.ccRecipients, 2);

        populateRecipientGrid(bccGrid, draft.bccRecipients, 3);

        populateAttachmentGrid(attachmentGrid, draft.attachments, 4);
    }

    /**
     * Draws at most two cells in one row. The first cell is the first recipient; with two or more
     * recipients, the second cell is a summary counting the rest, using list type 5. For five
     * recipients the grid shows the first and "and 4 more"; for one, only that recipient. Cells
     * are 900 by 130 pixels on screens wider than 900 pixels, and 500 by 80 otherwise.
     */
    public void populateRecipientGrid(GridLayout grid, List<MailRecipient> list, int listType) {

        grid.removeAllViews();
        int total = list.size();
        int currentDepth, display_width;
        View child;
        MailRecipient currentCell;

        // restrict tab or card views to 2 items and show a count if there are more than 2
        if (list.size() > 2)
            total = 2;
        currentDepth = total * 1;
        grid.setAlignmentMode(GridLayout.ALIGN_BOUNDS);
        grid.setColumnCount(total);
        grid.setRowCount(1);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        display_width = metrics.widthPixels;
        for (int i = 0, c = 0, r = 0; i < currentDepth; i++, c++) {
            currentCell = list.get(i);

            if (i == 1) {
                // The summary recipient has only details1 filled. List type 5 is outside the four
                // types that removeListItem handles.
                MailRecipient recipient = new MailRecipient();
                int remaining = list.size() - 1;
                String details = String.format("and %d more", remaining);
                recipient.details1 = details;
                child = new MailRecipientView(this, recipient, null, true, i, 5, null, null, this);
            } else
                child = new MailRecipientView(this, currentCell, null, false, i, listType, null, null, this);

            grid.addView(child, i);
            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
            if (display_width > 900) {
                param.height = 130;
                param.width = 900;
            } else {
                param.height = 80;
                param.width = 500;
            }
            param.rightMargin = 8;
            param.topMargin = 1;
            param.setGravity(Gravity.CENTER);
            param.columnSpec = GridLayout.spec(c);
            param.rowSpec = GridLayout.spec(r);
            child.setLayoutParams(param);
        }
    }

    /**
     * Draws every attachment in a single row, one column each, with the same cell sizes as the
     * recipient grid. Each cell gets list type 4, which removeListItem maps to draft.attachments.
     */
    public void populateAttachmentGrid(GridLayout grid, List<Attachment> list, int listType) {

        grid.removeAllViews();
        int total = list.size();
        int currentDepth, display_width;
        View child;
        Attachment currentCell;

        currentDepth = total * 1;
        grid.setAlignmentMode(GridLayout.ALIGN_BOUNDS);
        grid.setColumnCount(total);
        grid.setRowCount(1);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        display_width = metrics.widthPixels;
        for (int i = 0, c = 0, r = 0; i < currentDepth; i++, c++) {
            currentCell = list.get(i);

            child = new MailRecipientView(this, null, currentCell, false, i, listType, null, null, this);

            grid.addView(child, i);
            GridLayout.LayoutParams param = new GridLayout.LayoutParams();
            if (display_width > 900) {
                param.height = 130;
                param.width = 900;
            } else {
                param.height = 80;
                param.width = 500;
            }
            param.rightMargin = 8;
            param.topMargin = 1;
            param.setGravity(Gravity.CENTER);
            param.columnSpec = GridLayout.spec(c);
            param.rowSpec = GridLayout.spec(r);
            child.setLayoutParams(param);
        }
    }

    /**
     * Starts the recipient search with request code 1, and onActivityResult redraws the grids on
     * RESULT_OK.
     */
    void openRecipientSearch(int recipientType) {

        if (recipientType == 1)
            recipientSelected = 1;
        else if (recipientType == 2)
            recipientSelected = 2;
        else if (recipientType == 3)
            recipientSelected = 3;

        intent = new Intent(this, SynergyMailSearchForInternalAppsActivity.class);
        extras.putInt("RecipientSelected", recipientSelected);
        intent.putExtras(extras);
        startActivityForResult(intent, 1);
    }

    /**
     * Starts the document picker with request code 107; the chosen file name comes back in
     * onActivityResult. Measure, ChildName, OrgzName and launchedFromSynergyMail are put on the
     * shared extras bundle and stay there for later launches.
     */
    void openDocumentPicker() {
        Intent intent = new Intent(this, ViewDocumentsAddDocs_Activity.class);
        extras.putString("Measure", "File");
        extras.putString("ChildName", "");
        extras.putString("OrgzName", "");
        extras.putBoolean("launchedFromSynergyMail", true);
        intent.putExtras(extras);
        startActivityForResult(intent, 107);
    }

    /**
     * Fetches the sender choices. Any dialog already in progressDialog, such as the one for the
     * meeting fetch in onCreate, is dismissed before the field is replaced. The worker writes
     * responseXmlValue and posts code 113.
     */
    void loadFromOptions() {

        final String userName = username;
        final String pass = password;
        final String url = urlString;

        // Rebinds extras to the launch intent's extras, so the bundle includes anything onCreate
        // put back into the intent.
        extras = getIntent().getExtras();

        AppUtils.dismissDialogIfShowing(progressDialog);
        progressDialog = ProgressDialog.show(SynergyMailComposeActivity.this, loadingMessage, "", true, false);
        progressDialog.show();
        new Thread(new Runnable() {
            public void run() {
                responseXmlValue = webService.callService(userName, pass, url, "<Parms></Parms>", "SynergyMailLoadFromOptions");
                responseHandler.sendEmptyMessage(LOAD_OPTIONS_MESSAGE);
            }
        }).start();
    }

    /**
     * Reads fileName from the public Downloads/AdminVUE folder, creating the folder if it is
     * missing. It then wraps the file's Base64 content in an element with the GU, name and type as
     * attributes. It returns an empty string when the file can't be read, and the caller joins
     * that empty entry like any other.
     */
    private String buildAttachmentXml(String attachmentGU, String fileName, String extension) {

        File publicFolder = null;

        String directory = Environment.DIRECTORY_DOWNLOADS + "/AdminVUE";
        publicFolder = Environment.getExternalStoragePublicDirectory(directory);
        if (!publicFolder.exists()) {
            //If File is not present create directory
            publicFolder.mkdirs();
        }

        // location of the attachment in the downloads folder
        File imageLocation = null;
        imageLocation = new File(publicFolder, fileName);
        final String filePath = imageLocation.getAbsolutePath();

        //get bytestring Base64 Encoded.
        String base64Bytes = DeviceUtils.readFileAsBase64(filePath);

        String attachmentXml = "";
        String extensionValue = "";

        if (extension.length() == 0)
            extensionValue = "";
        else
            extensionValue = extension;

        if (attachmentGU.length() == 0)
            attachmentGU = "";

        if (base64Bytes != null) {
            // The GU, name and type are placed into the attributes as given.
            attachmentXml = String.format("<AttachmentXML SmAttachmentGU=\"%s\" DocumentName=\"%s\" Type=\"%s\">  <Base64Code>%s</Base64Code> </AttachmentXML>",
                    attachmentGU, fileName, extensionValue, base64Bytes);
        }

        return attachmentXml;
    }

    /**
     * Builds the text shown under the recurrence row, or returns "" when recurrence is null. Type
     * 3 is monthly, 2 weekly and 1 daily; any other type gives only the start, time and end
     * phrases. Monthly type 1 with day of week 3, day type 2 and January and July checked starts
     * "Monthly meeting on the second Wednesday of January, July".
     */
    private String describeRecurrence() {

        String recurrenceDescription = "";

        if (recurrence != null) {

            if (recurrence.getRecurType() == 3) {

                recurrenceDescription = "Monthly meeting";

                if (recurrence.getMonthType() == 0) {

                    // Adds the day of month with its English suffix. 22 is outside 10 to 20 and
                    // ends in 2, giving 22nd; 12 is inside that range, giving 12th; 10 and 20
                    // reach th through the default case.
                    int dayCode = recurrence.getMonthDayofMonth();

                    String dayChecker = String.valueOf(dayCode);
                    String lastDigit = dayChecker.substring(dayChecker.length() - 1);

                    String dayNumber = dayChecker;
                    String dayOfMonth = "";

                    if (recurrence.getMonthDayofMonth() < 10 || recurrence.getMonthDayofMonth() > 20) {
                        switch (lastDigit) {
                            case "1":
                                //  1st.
                                dayOfMonth = "st";
                                break;
                            case "2":
                                //  2nd
                                dayOfMonth = "nd";
                                break;
                            case "3":
                                //  3rd
                                dayOfMonth = "rd";
                                break;
                            default:
                                dayOfMonth = "th";
                        }

                    } else
                        dayOfMonth = "th";

                    recurrenceDescription = recurrenceDescription.concat(" on the " + dayNumber + dayOfMonth);

                } else if (recurrence.getMonthType() == 1) {

                    List<String> daysList = new ArrayList<String>();
                    daysList.add("Monday");
                    daysList.add("Tuesday");
                    daysList.add("Wednesday");
                    daysList.add("Thursday");
                    daysList.add("Friday");
                    daysList.add("Saturday");
                    daysList.add("Sunday");

                    // Day of week 1 is Monday through 7 for Sunday; a value outside 1 to 7 makes
                    // get throw.
                    String dayName = daysList.get(recurrence.getMonthDayOfWeek() - 1);

                    // Day types 1 to 4 give the ordinal week and 5 gives the last; any other value
                    // adds no day phrase.
                    if (recurrence.getMonthDayType() == 1) {
                        recurrenceDescription = recurrenceDescription.concat(" on the first " + dayName);

                    } else if (recurrence.getMonthDayType() == 2) {
                        recurrenceDescription = recurrenceDescription.concat(" on the second " + dayName);

                    } else if (recurrence.getMonthDayType() == 3) {
                        recurrenceDescription = recurrenceDescription.concat(" on the third " + dayName);

                    } else if (recurrence.getMonthDayType() == 4) {
                        recurrenceDescription = recurrenceDescription.concat(" on the fourth " + dayName);

                    } else if (recurrence.getMonthDayType() == 5) {
                        recurrenceDescription = recurrenceDescription.concat(" on the last " + dayName);

                    }
                }

                List<String> monthOptions = new ArrayList<String>();

                if (recurrence.getJanuary() == 1)
                    monthOptions.add("January");
                if (recurrence.getFebruary() == 1)
                    monthOptions.add("February");
                if (recurrence.getMarch() == 1)
                    monthOptions.add("March");
                if (recurrence.getApril() == 1)
                    monthOptions.add("April");
                if (recurrence.getMay() == 1)
                    monthOptions.add("May");
                if (recurrence.getJune() == 1)
                    monthOptions.add("June");
                if (recurrence.getJuly() == 1)
                    monthOptions.add("July");
                if (recurrence.getAugust() == 1)
                    monthOptions.add("August");
                if (recurrence.getSeptember() == 1)
                    monthOptions.add("September");
                if (recurrence.getOctober() == 1)
                    monthOptions.add("October");
                if (recurrence.getNovember() == 1)
                    monthOptions.add("November");
                if (recurrence.getDecember() == 1)
                    monthOptions.add("December");

                // With fewer than twelve months checked, the months are listed with commas between
                // them; with all twelve, " of every month" is added. With none checked, " of " is
                // appended with no names after it.
                if (monthOptions.size() < 12) {

                    recurrenceDescription = recurrenceDescription.concat(" of ");

                    for (int i = 0; i < monthOptions.size(); i++) {
                        if (i != monthOptions.size() - 1)
                            recurrenceDescription = recurrenceDescription.concat(monthOptions.get(i) + ", ");
                        else
                            recurrenceDescription = recurrenceDescription.concat(monthOptions.get(i));
                    }

                } else
                    recurrenceDescription = recurrenceDescription.concat(" of every month");


            } else if (recurrence.getRecurType() == 2) {

                List<String> recurWeekDays = new ArrayList<String>();

                if (recurrence.getMonday() == 1)
                    recurWeekDays.add("Monday");
                if (recurrence.getTuesday() == 1)
                    recurWeekDays.add("Tuesday");
                if (recurrence.getWednesday() == 1)
                    recurWeekDays.add("Wednesday");
                if (recurrence.getThursday() == 1)
                    recurWeekDays.add("Thursday");
                if (recurrence.getFriday() == 1)
                    recurWeekDays.add("Friday");
                if (recurrence.getSaturday() == 1)
                    recurWeekDays.add("Saturday");
                if (recurrence.getSunday() == 1)
                    recurWeekDays.add("Sunday");

                // A week count above 1 gives text like "Every 2 weeks on Monday, Friday"; 1 or
                // less gives "Every week on" followed by the checked days.
                if (recurrence.getWeekCount() > 1)
                    recurrenceDescription = "Every " + recurrence.getWeekCount() + " weeks on ";
                else
                    recurrenceDescription = "Every week on ";

                for (int i = 0; i < recurWeekDays.size(); i++) {
                    if (i != recurWeekDays.size() - 1)
                        recurrenceDescription = recurrenceDescription.concat(recurWeekDays.get(i) + ", ");
                    else
                        recurrenceDescription = recurrenceDescription.concat(recurWeekDays.get(i));
                }


            } else if (recurrence.getRecurType() == 1) {

                // A day count above 1 gives "Every 3 days" for 3; otherwise the text is "Every
                // day".
                if (recurrence.getDayCount() > 0 && recurrence.getDayCount() > 1)
                    recurrenceDescription = "Every " + recurrence.getDayCount() + " days";
                else
                    recurrenceDescription = "Every day";

            }

            // These phrases are appended for every type when the values are non-empty. The date
            // and time pickers and the Now button keep the recurrence start in step with the form.
            if (!recurrence.getStartDate().isEmpty()) {
                recurrenceDescription = recurrenceDescription.concat(" beginning on " + recurrence.getStartDate());
            }

            if (!recurrence.getStartTime().isEmpty()) {
                recurrenceDescription = recurrenceDescription.concat(" at " + recurrence.getStartTime());
            }

            if (!recurrence.getStopDate().isEmpty()) {
                recurrenceDescription = recurrenceDescription.concat(" ending on " + recurrence.getStopDate());
            }

        }

        return recurrenceDescription;
    }


    /**
     * Builds one RecipientXML element for updateMessage. model and model.groupType must be
     * non-null, because groupType is dereferenced below. It also sets model.recipientCount, so the
     * stored recipient carries the count that was sent.
     */
    public String buildRecipientXml(MailRecipient model, String recipientType) {

        final String templateForSectionXML = "<RecipientSection SectionGU=\"%s\" Teacher=\"%s\" Period=\"%s\" Term=\"%s\" SectionID=\"%s\" CourseID=\"%s\" Course=\"%s\" Room=\"%s\"/>";

        // the section element is built but not added to the request
        if (model != null) {
            if (model.section != null) {
                String sectionXml = String.format(templateForSectionXML, model.section.sectionGu, model.section.teacher, model.section.period, model.section.term, model.section.sectionId, model.section.courseId, AppUtils.escapeXml(model.section.course, false), model.section.room);
            }
        }

        String gradesList = "";
        int recipientCount = 1;
        String groupTypes = "Teachers";

        // Students always count as 4. The mass group types add 1 for primaryFlag, 2 for
        // secondaryFlag and 4 for tertiaryFlag, so primary plus tertiary gives 5 and none gives 0.
        // Their group keys are joined with commas into GradeCodes. Every other group type counts 1
        // with no grade codes.
        if (model.groupType.equalsIgnoreCase("Students")) {
            recipientCount = 4;
        } else if (model.groupType.equalsIgnoreCase("MassEmail") || model.groupType.equalsIgnoreCase("Classes") || model.groupType.equalsIgnoreCase("MassStudentGroups")) {

            recipientCount = 0;
            if (model.primaryFlag)
                recipientCount = 1;
            if (model.tertiaryFlag)
                recipientCount += 4;
            if (model.secondaryFlag)
                recipientCount += 2;

            for (MailSetting item : model.groups) {

                if (gradesList.length() == 0) {
                    gradesList = item.groupKey;
                } else {
                    gradesList = gradesList + "," + item.groupKey;
                }
            }
        }

        String countStr = String.format("%d", recipientCount);
        model.recipientCount = countStr;

        // The two templates differ only in whether Details1 and Details2 are attributes. The
        // element form writes them after the opening tag as CDATA.
        final String templateValuesAsAttributes = settings.supportingMessageSubjectAsElement ? "<RecipientXML GU=\"%s\" RecipientList=\"%s\" GroupUserTypes=\"%s\" RecipientType=\"%s\" OrganizationYearGU=\"%s\" "
                + " GradeCodes=\"%s\" >" : "<RecipientXML GU=\"%s\" RecipientList=\"%s\" GroupUserTypes=\"%s\" Details1=\"%s\" Details2=\"%s\" RecipientType=\"%s\" OrganizationYearGU=\"%s\" "
                + " GradeCodes=\"%s\" >";

        String templateItems;
        if (settings.supportingMessageSubjectAsElement) {
            String recipientElement = String.format(templateValuesAsAttributes,
                    model.recipientGu,
                    model.groupType != null ? model.groupType : groupTypes,
                    countStr,
                    recipientType,
                    model.organizationYearGU,
                    gradesList);

            // details1 goes into CDATA unchanged, while details2 is escaped first; a null value
            // becomes an empty element.
            templateItems = String.format("%s <Details1Element>%s</Details1Element> <Details2Element>%s</Details2Element>",
                    recipientElement,
                    model.details1 != null ? String.format("<![CDATA[%s]]>", model.details1) : "",
                    model.details2 != null ? String.format("<![CDATA[%s]]>", AppUtils.escapeXml(model.details2, false)) : "");

        } else {

            templateItems = String.format(templateValuesAsAttributes,
                    model.recipientGu,
                    model.groupType != null ? model.groupType : groupTypes,
                    countStr,
                    model.details1 != null ? model.details1 : "",
                    model.details2 != null ? AppUtils.escapeXml(model.details2, false) : "",
                    recipientType,
                    model.organizationYearGU,
                    gradesList);
        }

        // Closes the element after an empty RecipientSectionList.
        return String.format("%s%s</RecipientXML>", templateItems, "<RecipientSectionList></RecipientSectionList>");
    }


    /**
     * Runs checks only before a real send; drafts and deletes go straight to saveMessage. A send
     * needs text in either the message or the subject. In mail mode a blank subject asks for
     * confirmation first; in meeting mode that question is skipped because the subject row is
     * hidden.
     */
    void validateAndSend(boolean isDraft, boolean deletedRecord) {

        if (!isDraft && !deletedRecord) {

            if (messageField.getText().length() > 0 || subjectField.getText().length() > 0) {

                //Create the dialog to confirm if the user wants to send the message or not?
                if (subjectField.getText().length() <= 0 && fromMeeting == false) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SynergyMailComposeActivity.this);
                    builder.setTitle("AdminVUE");
                    builder.setMessage("Subject is blank. Would you like to still send message?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            try {
                                saveMessage(false, false);
                            } catch (Exception e) {
                                //leave complete action
                            }

                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                } else {
                    saveMessage(isDraft, deletedRecord);
                }

            } else {
                //Create the dialog to show the user to enter in a message
                showMessageDialog("", "Please enter subject or message text");
                return;
            }
        } else {
            saveMessage(isDraft, deletedRecord);
        }

    }

    /**
     * Turns the form into an UpdateSynergyMailMessage request and sends it on a worker thread. The
     * reply is stored in responseText and handled by responseHandler under code 0. draft must be
     * non-null for the contact-log flag and the recipient and attachment loops below.
     */
    public void updateMessage(boolean isDraft, boolean deletedRecord) {

        String attachmentItems = "";

        XmlParamsBuilder builder = new XmlParamsBuilder();

        if (draft != null) {
            builder.addAttribute("SmMessageGU", draft.messageGu);
            builder.addAttribute("SmMessagePersonGU", draft.personGu);

            // add the video conference GU if the message has one
            if (draft.getVidConfGu() != null) {
                builder.addAttribute("VidConfGU", draft.getVidConfGu());
            }
        }
        // Converts the body from the edit text's spans to HTML.
        String messageBody = Html.toHtml(messageField.getText());

        // The sender is the settings person GU if it is present, and otherwise the signed-in
        // user's GU.
        if (settings.personGu != null) {
            builder.addAttribute("SenderPersonGU", settings.personGu);
        } else {
            builder.addAttribute("SenderPersonGU", userInfo.getUserGu());
        }

        if (settings.supportingMessageSubjectAsElement) {

            messageBody = String.format("<![CDATA[%s]]>", messageBody);
            builder.addParameter("MessageTextElement", messageBody, true);
        } else
            builder.addAttribute("MessageText", AppUtils.escapeXml(messageBody, false));

        String subjectText = "";

        // In meeting mode the topic field stands in for the subject.
        if(!fromMeeting)
            subjectText = subjectField.getText().toString();
        else
            subjectText = topicField.getText().toString();

        if (settings.supportingMessageSubjectAsElement) {

            subjectText = String.format("<![CDATA[%s]]>", subjectText);
            builder.addParameter("SubjectElement", subjectText, true);
        } else
            builder.addAttribute("Subject", AppUtils.escapeXml(subjectText, false));


        MailMessage existing = AppUtils.getLoadedMessage();
        // The checkbox value goes into the request and is also copied into both draft and the
        // loaded message, so reopening either one shows the same choice.
        if (addToContactLogBox.isChecked()) {
            builder.addAttribute("AddToContactLog", "true");
            draft.updateContactLog = true;
            if (existing != null)
                existing.updateContactLog = true;
        } else {
            builder.addAttribute("AddToContactLog", "false");
            draft.updateContactLog = false;
            if (existing != null)
                existing.updateContactLog = false;
        }
        // Folder codes: a draft is SystemFolder 2 with IsItDraft true. A send is 1 with IsItDraft
        // false. A delete is 1 with MarkAsDeleteRecord and IsItDraft both true.
        if ((isDraft)) {
            builder.addAttribute("SystemFolder", "2");
            builder.addAttribute("IsItDraft", "true");
        } else {
            builder.addAttribute("SystemFolder", "1");
            if ((deletedRecord)) {
                builder.addAttribute("MarkAsDeleteRecord", "true");
                builder.addAttribute("IsItDraft", "true");
            } else {
                builder.addAttribute("IsItDraft", "false");
            }
        }

        if (fromMeeting) {
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
            Date startDate = null;

            try {
                // The start text must parse with this pattern, because a failed parse leaves
                // startDate null for cal.setTime.
                startDate = dateFormat1.parse(startDateText.getText() + " " + startTimeText.getText());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Duration comes from the number before the first space of each label. A start of
            // 02:00 PM with labels starting with 1 and 30 gives an end of 03:30 PM; a label with
            // no space makes substring throw.
            String hrs = hourText.getText().toString();
            String min = minuteText.getText().toString();

            hrs = hrs.substring(0, hrs.indexOf(' '));
            min = min.substring(0, min.indexOf(' '));

            int hours = Integer.parseInt(hrs);
            int minutes = Integer.parseInt(min);

            Calendar cal = Calendar.getInstance();

            cal.setTime(startDate);

            cal.add(Calendar.HOUR, hours);
            cal.add(Calendar.MINUTE, minutes);

            String endDateString = dateFormat1.format(cal.getTime());

            builder.addAttribute("VidConfMeeting", "true");
            builder.addAttribute("VidConfMeetingStartDateTime", startDateText.getText() + " " + startTimeText.getText());
            builder.addAttribute("VidConfMeetingEndDateTime", endDateString);
            builder.addAttribute("VidConfMeetingName", AppUtils.escapeXml(topicField.getText().toString().trim(), false));



        }


        String toXml = "";
        String ccXml = "";
        String bccXml = "";


        // Each list's elements are joined with newlines. The three lists then follow one another
        // inside ToListings, and each element's RecipientType tells them apart.
        for (MailRecipient recipientItem : draft.toRecipients) {
            String itemXml = buildRecipientXml(recipientItem, "To");
            if (toXml.length() == 0)
                toXml = itemXml;
            else {
                toXml = String.format("%s\n%s", toXml, itemXml);

            }
        }
        for (MailRecipient recipientItem : draft.ccRecipients) {
            String itemXml = buildRecipientXml(recipientItem, "CC");
            if (ccXml.length() == 0)
                ccXml = itemXml;
            else {

                ccXml = String.format("%s\n%s", ccXml, itemXml);
            }
        }

        for (MailRecipient recipientItem : draft.bccRecipients) {
            String itemXml = buildRecipientXml(recipientItem, "BCC");
            if (bccXml.length() == 0)
                bccXml = itemXml;
            else {
                bccXml = String.format("%s\n%s", bccXml, itemXml);
            }
        }

        // Each attachment is read from storage again here and embedded as Base64, so the whole
        // file content goes into the request.
        for (Attachment item : draft.attachments) {
            String itemXml = buildAttachmentXml(item.attachmentKey, item.fileName, item.extension);
            if (attachmentItems.length() == 0)
                attachmentItems = itemXml;
            else {

                attachmentItems = String.format("%s\n%s", attachmentItems, itemXml);
            }
        }

        if (attachmentItems == null)
            attachmentItems = "";

        String fromXml = "";

        // The chooser text is matched case-insensitively against each option's description, and
        // the first match is sent with all its fields. If nothing matches, no FromOption element
        // is sent.
        if(fromChooser.getText().toString().length() > 0 && fromOptions != null) {
            for (FromOption option : fromOptions) {

                if (fromChooser.getText().toString().equalsIgnoreCase(option.description)) {
                    fromXml = "<FromOption Description=\"" + option.description + "\" FromType=\"" + option.fromType +
                            "\" Details2=\"" + option.details2 + "\" OrganizationYearGU=\"" + option.organizationYearGU
                            + "\" OrganizationName=\"" + option.organizationName + "\"/>";
                    break;
                }
            }
        }


            String rec = "";

            // Recurrence is sent only in meeting mode, with every field as an attribute.
            // MonthDayofWeek and MonthDayOfWeek both carry the same getter's value.
            if(fromMeeting && recurrence != null) {
                rec = "<RecurrenceOption RecurType=\"" + recurrence.getRecurType() + "\" StartTime=\"" + recurrence.getStartTime() + "\" StartDate=\"" + recurrence.getStartDate() +
                        "\" StopDate=\"" + recurrence.getStopDate() + "\" MonthDayofMonth=\"" + recurrence.getMonthDayofMonth() +
                        "\" MonthDayofWeek=\"" + recurrence.getMonthDayOfWeek() + "\" WeekCount=\"" + recurrence.getWeekCount() +
                        "\" DayCount=\"" + recurrence.getDayCount() + "\" EveryHour=\"" + recurrence.getEveryHour() +
                        "\" EveryMinute=\"" + recurrence.getEveryMinute() + "\" MonthType=\"" + recurrence.getMonthType() +
                        "\" MonthDayType=\"" + recurrence.getMonthDayType() + "\" MonthDayOfWeek=\"" + recurrence.getMonthDayOfWeek() +
                        "\" Monday=\"" + recurrence.getMonday() + "\" Tuesday=\"" + recurrence.getTuesday() + "\" Wednesday=\"" + recurrence.getWednesday() +
                        "\" Thursday=\"" + recurrence.getThursday() + "\" Friday=\"" + recurrence.getFriday() + "\" Saturday=\"" + recurrence.getSaturday() +
                        "\" Sunday=\"" + recurrence.getSunday() + "\" January=\"" + recurrence.getJanuary() + "\" February=\"" + recurrence.getFebruary() +
                        "\" March=\"" + recurrence.getMarch() + "\" April=\"" + recurrence.getApril() + "\" May=\"" + recurrence.getMay() + "\" June=\"" + recurrence.getJune() +
                        "\" July=\"" + recurrence.getJuly() + "\" August=\"" + recurrence.getAugust() + "\" September=\"" + recurrence.getSeptember() +
                        "\" October=\"" + recurrence.getOctober() + "\" November=\"" + recurrence.getNovember() + "\" December=\"" + recurrence.getDecember() + "\" />";

            }

            // The final body is ToListings, then AttachmentListings, then the optional FromOption
            // and RecurrenceOption elements, all wrapped under SynergyEmailListing with the
            // attributes set above.
            final String insXML = builder.buildXmlWithBody("SynergyEmailListing",
                    String.format(
                            " <ToListings>%s %s %s</ToListings><AttachmentListings>%s</AttachmentListings> %s %s",
                            toXml,
                            ccXml,
                            bccXml,
                            attachmentItems,
                            fromXml,
                            rec),
                    "");

        DebugLog.log(insXML);
        final String userName = username;
        final String pass = password;
        final String url = urlString;

        // Shown before the thread starts; responseHandler dismisses it when the reply arrives.
        progressDialog = ProgressDialog.show(SynergyMailComposeActivity.this, loadingMessage, "", true, false);
        progressDialog.show();

        new Thread(new Runnable() {
            public void run() {

                responseText = webService.callService(userName, pass, url, insXML, "UpdateSynergyMailMessage");
                responseHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Handles results by request code. Code 1 redraws the grids after the recipient search,
     * recurrenceRequestCode reads the recurrence back, and 107 adds the picked document. Results
     * other than RESULT_OK change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1: {
                // recipients added or removed
                if (resultCode == RESULT_OK) {
                    refreshLists();
                }
                break;
            }
            case recurrenceRequestCode: {
                // recurrence added
                if (resultCode == RESULT_OK) {

                    // RecurrenceActivity returns the recurrence as JSON under "Recurrence Object",
                    // the same key the recurrence button sends it under.
                    String recurrenceString = data.getStringExtra("Recurrence Object");
                    Gson gson = new Gson();
                    Type type2 = new TypeToken<RecurrenceObject>(){}.getType();
                    recurrence = gson.fromJson(recurrenceString,type2);

                    recurrenceLayout.setVisibility(View.VISIBLE);

                    recurrenceText.setText(describeRecurrence());

                }
                break;
            }
            case 107: {
                // attachment added
                if (resultCode == RESULT_OK) {

                    // Each picked document is added with an empty key and the type "PDF" whatever
                    // its file name, and refreshLists then draws it.
                    String fileName = data.getExtras().getString("FileName");

                    Attachment attachment = new Attachment();
                    attachment.attachmentKey = "";
                    attachment.extension = "PDF";
                    attachment.fileName = fileName;

                    draft.attachments.add(attachment);
                    refreshLists();
                }

                break;
            }
        }
    }

    /**
     * Reads credentials and mode flags from the extras, binds views, and sets up meeting mode if
     * asked. Both modes then take the working message from AppUtils.getComposeMessage, so in mail
     * mode the caller must have stored one first. It ends by fetching sender options, attaching
     * listeners and drawing the grids.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.synergy_mail_compose_activity);

        loadingMessage = "Loading... Please Wait";
        userInfo = AppUtils.getMainScreen();

        // get query parameter passed into this activity context from the previous activity
        extras = getIntent().getExtras();
        username = extras.getString("username");
        password = extras.getString("password");
        urlString = extras.getString("urlstring");

        fromMeeting = extras.getBoolean("From Meeting",false);
        scheduleMeeting = extras.getBoolean("ScheduleMeeting", false);
        editMeeting = extras.getBoolean("Edit Meeting", false);

        fromChooser = (TextView) findViewById(R.id.tvChooser);
        fromHeading = (TextView) findViewById(R.id.textViewFromHeading);

        cancelButton = (Button) findViewById(R.id.buttonCancel);
        saveButton = (Button) findViewById(R.id.buttonSave);
        toGrid = (GridLayout) findViewById(R.id.gridLayoutForToRecipients);
        ccGrid = (GridLayout) findViewById(R.id.gridLayoutForCCRecipients);
        bccGrid = (GridLayout) findViewById(R.id.gridLayoutForBCCRecipients);
        attachmentGrid = (GridLayout) findViewById(R.id.gridLayoutForAttachments);
        toScroll = (HorizontalScrollView) findViewById(R.id.horizontalScreenViewForToList);
        bccScroll = (HorizontalScrollView) findViewById(R.id.horizontalScreenViewForBCCList);
        ccScroll = (HorizontalScrollView) findViewById(R.id.horizontalScreenViewForCCList);
        attachmentScroll = (HorizontalScrollView) findViewById(R.id.horizontalScreenViewForAttachmentList);
        addToContactLogBox = (CheckBox) findViewById(R.id.CheckBoxAddToContactLog);
        addToButton = (ImageButton) findViewById(R.id.imageButtonAddRecipientsTO);
        addCcButton = (ImageButton) findViewById(R.id.imageButtonAddRecipientsCC);
        addBccButton = (ImageButton) findViewById(R.id.imageButtonAddRecipientsBCC);
        addAttachmentButton = (ImageButton) findViewById(R.id.imageButtonAddAttachments);
        bccHeading = (TextView) findViewById(R.id.textViewBCCHeading);
        ccHeading = (TextView) findViewById(R.id.textViewCCHeading);
        toHeading = (TextView) findViewById(R.id.textViewToHeading);
        attachmentHeading = (TextView) findViewById(R.id.textViewHeadingAttachments);
        messageField = (EditText) findViewById(R.id.editTextMessage);
        subjectField = (EditText) findViewById(R.id.editTextSubject);
        ccBccButton = (Button) findViewById(R.id.buttonCCBCC);

        newMeetingLayout = (RelativeLayout) findViewById(R.id.rl_NewMeeting);
        startDateLayout = (RelativeLayout) findViewById(R.id.rl_StartDate);
        startTimeLayout = (RelativeLayout) findViewById(R.id.rl_StartTime);
        hourLayout = (RelativeLayout) findViewById(R.id.rl_Hour);
        minuteLayout = (RelativeLayout) findViewById(R.id.rl_Minute);
        recurrenceLayout = (RelativeLayout) findViewById(R.id.rl_RecurrenceDetails);
        topicField = (EditText) findViewById(R.id.et_Topic);
        nowButton = (Button) findViewById(R.id.btn_Now);
        recurrenceButton = (ImageButton) findViewById(R.id.btn_Recurrence);
        startDateText = (TextView) findViewById(R.id.tv_StartDate);
        startTimeText = (TextView) findViewById(R.id.tv_StartTime);
        hourText = (TextView) findViewById(R.id.tv_Hour);
        minuteText = (TextView) findViewById(R.id.tv_Minute);
        headingText = (TextView) findViewById(R.id.textViewHeading);
        recurrenceText = (TextView) findViewById(R.id.tv_RecurrenceDetail);
        removeText = (TextView) findViewById(R.id.tv_Remove);

        // Must be read before the meeting branch, which uses newSignature, and before the CC/BCC
        // and contact-log setup.
        settings = AppUtils.getMailUserInfo();

        recurrenceLayout.setVisibility(View.GONE);

        if (fromMeeting) {

            getSharedPreferences("AdminVUEPreferences", MODE_PRIVATE);
            StudentRecord student = null;
            String studentName = "";
            // True only when dataHandler has relaunched this screen after loading the meeting's
            // message.
            boolean fromSynergyMailHandler = extras.getBoolean("fromSynergyMailHandler");

            // When scheduling, no current student is read, so no student recipient or topic is
            // added.
            if (!scheduleMeeting)
                student = AppUtils.getCurrentStudent();

            //get vidConfMeeting data
            Gson gson = new Gson();
            Type type = new TypeToken<VideoMeeting>(){}.getType();
            String vidMeetingString = extras.getString("videoMeetingString");
            final VideoMeeting meeting = gson.fromJson(vidMeetingString, type);


            // A first launch starts an empty message. A relaunch takes the message dataHandler
            // stored, shows its subject as the topic and its recurrence, and clears
            // videoMeetingString from the intent so a later relaunch carries no meeting.
            if(!fromSynergyMailHandler) {
                draft = new MailMessage();
                draft.toRecipients = new ArrayList<MailRecipient>();
                draft.ccRecipients = new ArrayList<MailRecipient>();
                draft.bccRecipients = new ArrayList<MailRecipient>();
                draft.attachments = new ArrayList<Attachment>();
            } else {
                draft = AppUtils.getLoadedMessage();
                extras.putString("videoMeetingString", null);
                getIntent().putExtras(extras);

                if(draft != null) {
                    topicField.setText(draft.subject);
                    recurrence = draft.getRecurrence();
                    if (recurrence != null)
                    {
                        recurrenceLayout.setVisibility(View.VISIBLE);
                        recurrenceText.setText(describeRecurrence());
                    }
                }

            }

            //set any signature
            if (settings.newSignature != null) {
                // The signature follows two line breaks and replaces any existing body text.
                draft.text = String.format("<BR><BR>%s", settings.newSignature);
            } else {
                messageField.setHint("");
            }

            //get recipient
            if(student != null) {
                studentName = student.getFormattedName();
                // The current student becomes a To recipient. groupType Students makes
                // buildRecipientXml send a count of 4.
                MailRecipient recipient = new MailRecipient();
                recipient.recipientType = "To";
                recipient.groupType = "Students";
                recipient.recipientCount = "0";
                recipient.organizationYearGU = student.getOrganizationYearGU();
                recipient.details1 = student.getFormattedName();
                recipient.recipientGu = student.getStudentGU();
                recipient.details2 = "Student";
                draft.toRecipients.add(recipient);
            }

            // Stored so that the shared read after this branch returns this same draft.
            AppUtils.setComposeMessage(draft);

            newMeetingLayout.setVisibility(View.VISIBLE);

            // The default start is the next whole hour: with now at 10:37 AM, calendar moves to
            // 11:37 and then to 11:00 AM.
            defaultDate = dateFormat.format(now);
            defaultTime = timeFormat.format(now);
            calendar.add(Calendar.HOUR, 1);
            //set minutes on the hour
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            defaultTimeText = timeFormat.format(calendar.getTime());
            hourOptions = getResources().getStringArray(R.array.hourList);
            minuteOptions = getResources().getStringArray(R.array.minuteList);
            saveButton.setText("Send Request");

            //show template view
            if(!editMeeting) {
                headingText.setText("New Meeting");
                startDateText.setText(defaultDate);
                startTimeText.setText(defaultTimeText);
                hourText.setText(hourOptions[1]);
                minuteText.setText(minuteOptions[0]);
            } else {
                headingText.setText("Update Meeting");
                if(meeting != null) {
                    startDateText.setText(meeting.getStartDate());
                    startTimeText.setText(meeting.getStartTime());
                    // The duration in minutes picks the labels: 90 gives hourOptions[1] and
                    // minuteOptions[2], since 30 divided by 15 is 2.
                    int hour = meeting.getDuration() / 60;
                    int min = meeting.getDuration() % 60;
                    hourText.setText(hourOptions[hour]);
                    minuteText.setText(minuteOptions[min / 15]);
                } else {
                    startDateText.setText(defaultDate);
                    startTimeText.setText(defaultTimeText);
                    hourText.setText(hourOptions[1]);
                    minuteText.setText(minuteOptions[0]);
                }
            }

            if(!studentName.isEmpty())
                topicField.setText("Meeting with " + studentName);

            // The subject row is hidden in meeting mode; updateMessage sends the topic instead.
            subjectField.setVisibility(View.INVISIBLE);

            // Only a meeting tied to a stored message is fetched, and only on the first launch.
            // dataHandler then relaunches the screen with that message.
            if(meeting != null && !meeting.getSmMessagePersonGU().isEmpty()) {
                if(!fromSynergyMailHandler) {
                    progressDialog = ProgressDialog.show(SynergyMailComposeActivity.this, loadingMessage, "", true, false);
                    progressDialog.show();
                    //get message data from smMessagePersonGU
                    new Thread(new Runnable() {
                        public void run() {

                            // Parameters are written escaped and passed through
                            // AppUtils.unescapeXml before the SynergyMailGetData call. The reply
                            // lands in responseText for dataHandler.
                            requestParams = "&lt;Parms&gt;&lt;childIntID&gt;-1&lt;/childIntID&gt;&lt;MessagePersonGU&gt;" + meeting.getSmMessagePersonGU() + "&lt;/MessagePersonGU&gt;&lt;/Parms&gt;";
                            requestParams = AppUtils.unescapeXml(requestParams);
                            responseText = webService.callServiceWithUrl(username, password, urlString, requestParams, "SynergyMailGetData");
                            dataHandler.sendEmptyMessage(0);
                        }
                    }).start();
                }
            }

        } else {
            newMeetingLayout.setVisibility(View.GONE);
        }

        // Both modes continue with the message stored in AppUtils, and draft.text and
        // draft.subject are rendered from HTML.
        draft = AppUtils.getComposeMessage();

        messageField.setText(Html.fromHtml(draft.text));
        subjectField.setText(Html.fromHtml(draft.subject));

        if (draft.updateContactLog) {
            addToContactLogBox.setChecked(true);
        }

        //set the listHeight
        listHeight = bccScroll.getLayoutParams().height;

        //by default show border of subject line
        subjectField.requestFocus();
        subjectField.setBackgroundResource(R.drawable.stroke_bg);

        //configure contact log checkbox as per settings
        if (settings.contactLogOption != null && settings.contactLogOption.equalsIgnoreCase("StaffChoice")) {
            // Only the StaffChoice option shows the box. When it is hidden, its checked state, set
            // from the draft above, still goes into the request.
            addToContactLogBox.setVisibility(View.VISIBLE);
        } else {
            addToContactLogBox.setVisibility(View.INVISIBLE);
        }

        if (settings.showBcc) {
            //BCC and CC
            ccBccButton.setText("CC/BCC");

        } else {
            //just show CC
            ccBccButton.setText("CC");

        }

        // CC and BCC start open when the draft already has any entries there. listHeight was read
        // above, before this step can zero the rows, so it holds the height to restore.
        if (draft.ccRecipients.size() > 0 || draft.bccRecipients.size() > 0) {
            ccBccCollapsed = false;
        }

        if (ccBccCollapsed) {
            // Collapsing sets the rows to zero height instead of hiding them, and hides the add
            // buttons.
            bccScroll.getLayoutParams().height = 0;
            bccScroll.requestLayout();
            bccHeading.getLayoutParams().height = 0;
            bccHeading.requestLayout();
            ccScroll.getLayoutParams().height = 0;
            ccScroll.requestLayout();
            ccHeading.getLayoutParams().height = 0;
            ccHeading.requestLayout();

            addBccButton.setVisibility(View.INVISIBLE);
            addCcButton.setVisibility(View.INVISIBLE);


        } else {
            if (settings.showBcc) {
                bccScroll.getLayoutParams().height = listHeight;
                bccScroll.requestLayout();
                bccHeading.getLayoutParams().height = listHeight;
                bccHeading.requestLayout();
                addBccButton.setVisibility(View.VISIBLE);

            }

            ccScroll.getLayoutParams().height = listHeight;
            ccScroll.requestLayout();
            ccHeading.getLayoutParams().height = listHeight;
            ccHeading.requestLayout();
            addCcButton.setVisibility(View.VISIBLE);
            // Once the rows are expanded, the CC/BCC button is shrunk to zero size, so the rows
            // can't be collapsed again.
            ccBccButton.getLayoutParams().height = 0;
            ccBccButton.getLayoutParams().width = 0;
            ccBccButton.requestLayout();
        }

        // Labels of the cancel menu, passed to measureListWidth before the popup is built.
        final List<String> discardOptions = new ArrayList<String>();
        addToButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // open the search activity with list type of recipient to field
                openRecipientSearch(toRecipientType);
            }
        });

        addCcButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // open the search activity with list type of recipient cc field
                openRecipientSearch(ccRecipientType);
            }
        });

        addBccButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // open the search activity with list type of recipient bcc field
                openRecipientSearch(bccRecipientType);
            }
        });

        // A tap on the To row opens the search. A press sets 0 and any move sets 2, so the release
        // opens the search only if no move came in between. Returning false lets the scroll view
        // keep scrolling.
        toScroll.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchState = 0;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        touchState = 3;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchState = 2;
                        break;
                    case MotionEvent.ACTION_UP:
                        // a tap without scrolling opens the search
                        if (touchState == 0) {
                            openRecipientSearch(toRecipientType);
                        }
                        touchState = 1;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Same tap rule as the To row, applied to CC.
        ccScroll.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchState = 0;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        touchState = 3;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchState = 2;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (touchState == 0) {
                            openRecipientSearch(ccRecipientType);
                        }
                        touchState = 1;
                        break;
                    default:
                        break;
                }


                return false;
            }
        });


        // Same tap rule, applied to BCC.
        bccScroll.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchState = 0;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        touchState = 3;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchState = 2;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (touchState == 0) {
                            openRecipientSearch(bccRecipientType);
                        }
                        touchState = 1;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // Same tap rule, opening the document picker instead of the search.
        attachmentScroll.setOnTouchListener(new View.OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchState = 0;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        touchState = 3;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchState = 2;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (touchState == 0) {
                            openDocumentPicker();
                        }
                        touchState = 1;
                        break;
                    default:
                        break;
                }

                return false;
            }


        });

        // Expands the CC row, and the BCC row when settings allow, then shrinks this button to
        // nothing. A tap while the rows are expanded does nothing.
        ccBccButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ccBccCollapsed) {
                    ccBccCollapsed = false;
                    if (settings.showBcc) {
                        bccScroll.getLayoutParams().height = listHeight;
                        bccScroll.requestLayout();
                        bccHeading.getLayoutParams().height = listHeight;
                        bccHeading.requestLayout();
                        addBccButton.setVisibility(View.VISIBLE);

                    }

                    ccScroll.getLayoutParams().height = listHeight;
                    ccScroll.requestLayout();
                    ccHeading.getLayoutParams().height = listHeight;
                    ccHeading.requestLayout();
                    addCcButton.setVisibility(View.VISIBLE);
                    ccBccButton.getLayoutParams().height = 0;
                    ccBccButton.getLayoutParams().width = 0;
                    ccBccButton.requestLayout();


                }
            }
        });

        addAttachmentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDocumentPicker();
            }
        });

        // In mail mode the click goes straight to validation. In meeting mode the start must not
        // be before the screen's opening time, and at least one To recipient is needed. It also
        // computes weekAhead, which showStartMeetingDialog reads later.
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(fromMeeting) {

                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("MM/dd/yyyy hh:mm a");

                    try {
                        selectedStart = dateFormat1.parse(startDateText.getText() + " " + startTimeText.getText());
                        defaultStart = dateFormat1.parse(defaultDate + " " + defaultTime);
                        calendar = Calendar.getInstance();
                        // weekAhead is tomorrow with the hour, minute and second fields zeroed.
                        // HOUR is the 12-hour field, so the AM or PM half of the current time is
                        // kept.
                        calendar.add(Calendar.DAY_OF_WEEK, 1);
                        calendar.set(Calendar.HOUR, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        weekAhead = calendar.getTime();


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // If either parse failed, the click ends here and nothing is shown.
                    if(defaultStart != null && selectedStart != null) {

                        // The bound is defaultStart, the time the screen was built, not the time
                        // of the click.
                        if(defaultStart.after(selectedStart)) {
                            AppUtils.showAlert(SynergyMailComposeActivity.this, "AdminVUE","Start date and time should be later than current date and time.");

                        } else if(!draft.toRecipients.isEmpty())
                            validateAndSend(false, false);
                        else {
                            AppUtils.showAlert(SynergyMailComposeActivity.this, "AdminVUE","Please select recipient for this message");
                        }
                    }
                }
                else {
                    validateAndSend(false, false);
                }
            }
        });

        // Mail mode offers Save as Draft or Discard message in a popup, while meeting mode goes
        // straight to the discard prompt. Save as Draft calls saveMessage directly, and drafts
        // need no validation.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View arg0) {
                AppUtils.hideKeyboard(SynergyMailComposeActivity.this);
                if (!fromMeeting) {
                    ActionPopup popup = new ActionPopup(arg0.getContext());
                    discardOptions.add("Save as Draft");
                    discardOptions.add("Discard message");
                    AppUtils.measureListWidth(SynergyMailComposeActivity.this, discardOptions);

                    if (!fromMeeting) {
                        popup.addActionItem(new ActionItem(0, "Save as Draft"));
                    }
                    popup.addActionItem(new ActionItem(1, "Discard message"));

                    // Set listener on entire popup to view clicks
                    popup.setOnItemClickListener(new ActionPopup.ItemClickListener() {
                        @Override
                        public void onItemClick(ActionPopup source, int pos, int actionId) {
                            // Get title using the position
                            ActionItem actionItem2 = source.getActionItem(pos);
                            if (actionItem2.getTitle().equalsIgnoreCase("Save as Draft")) {
                                saveMessage(true, false);
                            } else if (actionItem2.getTitle().equalsIgnoreCase("Discard message")) {
                                confirmDiscard();
                            }
                        }
                    });
                    // Show the popup menu at view's location
                    popup.show(arg0);

                } else
                    confirmDiscard();
            }
        });

        subjectField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // show border around subject
                if (hasFocus)
                    subjectField.setBackgroundResource(R.drawable.stroke_bg);
                else
                    subjectField.setBackgroundResource(R.drawable.stroke_bglight);

            }
        });

        messageField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // show border around message
                if (hasFocus)
                    messageField.setBackgroundResource(R.drawable.stroke_bg);
                else
                    messageField.setBackgroundResource(R.drawable.stroke_bglight);

            }
        });

        // Starts after any meeting fetch above and replaces that fetch's progress dialog.
        loadFromOptions();
        // Lists each option's description, or the staff fallback when no options have loaded. The
        // chosen text is what updateMessage later matches back to an option.
        fromChooser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                ActionPopup popup = new ActionPopup(view.getContext());
                int count = 0;

                if(fromOptions != null && fromOptions.size() > 0){
                    for(FromOption option : fromOptions){
                        popup.addActionItem(new ActionItem(count++, option.description));
                    }

                }
                else
                   popup.addActionItem(new ActionItem(0, "Staff - " + userInfo.getName()));

                // Set listener on entire popup to view clicks
                popup.setOnItemClickListener(new ActionPopup.ItemClickListener() {
                    @Override
                    public void onItemClick(ActionPopup source, int pos, int actionId) {

                        if(fromOptions != null && fromOptions.size() > 0){
                            ActionItem actionItem2 = source.getActionItem(pos);
                            fromChooser.setText(actionItem2.getTitle());
                        }
                        else
                            fromChooser.setText("Staff - " + userInfo.getName());
                    }
                });
                // Show the popup menu at view's location
                popup.show(view);
            }
        });

        // Clears the recurrence, so updateMessage sends none.
        removeText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                recurrence = null;
                recurrenceLayout.setVisibility(View.GONE);
            }
        });

        // Sets the start to the time the screen was built and updates the recurrence's start to
        // match.
        nowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startDateText.setText(defaultDate);
                startTimeText.setText(defaultTime);
                if(recurrence != null) {
                    recurrence.setStartDate(startDateText.getText().toString());
                    recurrence.setStartTime(startTimeText.getText().toString());
                    recurrenceText.setText(describeRecurrence());
                }
            }
        });

        // Sends the current recurrence as JSON, if there is one, together with the form's start
        // date and time.
        recurrenceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Bundle b = new Bundle();

                if(recurrence != null) {
                    Gson gson = new Gson();
                    String json = gson.toJson(recurrence);
                    b.putString("Recurrence Object",json);
                }

                intent = new Intent(SynergyMailComposeActivity.this, RecurrenceActivity.class);
                b.putString("startDate", startDateText.getText().toString());
                b.putString("startTime", startTimeText.getText().toString());
                intent.putExtras(b);
                startActivityForResult(intent, recurrenceRequestCode);

            }
        });

        // The picker opens on today, and the chosen date is formatted MM/dd/yyyy. A recurrence
        // takes the new start date too.
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Calendar instance = Calendar.getInstance();

                DatePickerDialog.OnDateSetListener datePickerListener =
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker v, int selectedYear,
                                                  int selectedMonth, int selectedDay) {
                                instance.set(Calendar.YEAR, selectedYear);
                                instance.set(Calendar.MONTH, selectedMonth);
                                instance.set(Calendar.DAY_OF_MONTH, selectedDay);

                                String chosenDate = dateFormat.format(instance.getTime());
                                startDateText.setText(chosenDate);

                                if(recurrence != null) {
                                    recurrence.setStartDate(startDateText.getText().toString());
                                    recurrenceText.setText(describeRecurrence());
                                }

                            }
                        };
                DatePickerDialog dialog = new DatePickerDialog(SynergyMailComposeActivity.this, datePickerListener, instance.get(Calendar.YEAR),
                        instance.get(Calendar.MONTH),
                        instance.get(Calendar.DAY_OF_MONTH));

                dialog.show();
            }
        });

        // The picker gives 24-hour values, and the text is hh:mm plus AM or PM from the calendar.
        // So 14:05 becomes 02:05 PM, which matches the pattern the save click and updateMessage
        // parse.
        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Calendar calendar = Calendar.getInstance();

                TimePickerDialog.OnTimeSetListener time = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm");

                        if (calendar.get(Calendar.AM_PM) == 0) {
                            startTimeText.setText(simpleDateFormat.format(calendar.getTime()) + " " + "AM");
                        } else {
                            startTimeText.setText(simpleDateFormat.format(calendar.getTime()) + " " + "PM");
                        }

                        if(recurrence != null) {
                            recurrence.setStartTime(startTimeText.getText().toString());
                            recurrenceText.setText(describeRecurrence());
                        }

                    }
                };

                TimePickerDialog timeDialog = new TimePickerDialog(SynergyMailComposeActivity.this, time, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);

                timeDialog.show();
            }

        });

        // The chosen label text is stored as is; updateMessage reads its leading number.
        hourLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                ActionPopup popup = new ActionPopup(view.getContext());
                List<String> options = Arrays.asList(hourOptions);
                AppUtils.measureListWidth(SynergyMailComposeActivity.this, options);
                for (int i=0; i< options.size(); i++){
                    popup.addActionItem(new ActionItem(i, options.get(i), null));
                }

                popup.setOnItemClickListener(new ActionPopup.ItemClickListener() {
                    @Override
                    public void onItemClick(ActionPopup source, int pos, int actionId) {

                        ActionItem actionItem2 = source.getActionItem(pos);
                        hourText.setText(actionItem2.getTitle());
                    }
                });

                popup.show(view);
            }
        });

        // Same as the hour popup, for the minute label.
        minuteLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                ActionPopup popup = new ActionPopup(view.getContext());
                List<String> options = Arrays.asList(minuteOptions);
                AppUtils.measureListWidth(SynergyMailComposeActivity.this, options);
                for (int i=0; i< options.size(); i++){
                    popup.addActionItem(new ActionItem(i, options.get(i), null));
                }

                popup.setOnItemClickListener(new ActionPopup.ItemClickListener() {
                    @Override
                    public void onItemClick(ActionPopup source, int pos, int actionId) {
                        ActionItem actionItem2 = source.getActionItem(pos);
                        minuteText.setText(actionItem2.getTitle());
                    }
                });

                popup.show(view);
            }
        });


        removeText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                recurrence = null;
                recurrenceLayout.setVisibility(View.GONE);
            }
        });


        // Replaces the process VM policy with one built with no checks enabled.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Draws the grids from the draft loaded above.
        refreshLists();

    }

    /**
     * Shown after a meeting request succeeds, and relies on selectedStart and weekAhead from the
     * save click. A start at or after weekAhead gets two options, an earlier one three. Each index
     * maps to an action: with three options the first opens authentication with the conference GU
     * and the second starts MyMeetingActivity. Cancel closes the screen.
     */
    private void showStartMeetingDialog() {

        String options[];

        if(selectedStart.equals(weekAhead) || selectedStart.after(weekAhead)) {

            options = new String[] {"Show My Meetings", "Cancel"};

        } else {
            options = new String[] {"Yes, Start Meeting", "Show My Meetings", "Cancel"};

        }

        final String[] finalOptions = options;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("AdminVUE");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (finalOptions.length == 2) {

                    switch (which) {
                        case 0:
                            startVideoMeeting();
                            break;

                        case 1:
                            dialog.cancel();
                            finish();
                            break;

                    }

                } else {
                    switch (which) {
                        case 0:
                            openZoomAuth(false);
                            break;
                        case 1:
                            startVideoMeeting();
                            break;

                        case 2:
                            dialog.cancel();
                            finish();
                            break;

                    }
                }

            }
        });

        builder.show();
    }

    /**
     * Adds names for the meeting screen, using the staff full name when present and the user name
     * otherwise, plus this class's and the details class's names. It then starts MyMeetingActivity
     * and closes this screen.
     */
    private void startVideoMeeting() {
        intent = new Intent(SynergyMailComposeActivity.this, MyMeetingActivity.class);
        extras.putString("orgName", userInfo.getCurrentOrgName());
        if(userInfo.getStaffFullName() != null)
            extras.putString("StaffName", userInfo.getStaffFullName());
        else
            extras.putString("StaffName", userInfo.getName());
        extras.putString("appName", "AdminVUE");
        extras.putString("serviceName", "AXPWebServices");
        extras.putString("SynergyMailActivity", "com.fendanix.Modules.SynergyMail.SynergyMailComposeActivity");
        extras.putString("SynergyMailMessageActivity", "com.fendanix.Modules.SynergyMail.SynergyMessageDetailsActivity");
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }

    /**
     * With cancelExit true this screen stays open and no GU is passed. With false the conference
     * GU is passed and this screen closes.
     */
    private void openZoomAuth(boolean cancelExit) {
        intent = new Intent(SynergyMailComposeActivity.this, ZoomAuthenticationActivity.class);
        extras.putString("appName", "AdminVUE");
        extras.putString("serviceName", "AXPWebServices");
        if(!cancelExit)
            extras.putString("VidConfGU",videoConfGU);
        intent.putExtras(extras);
        startActivity(intent);
        if(!cancelExit)
            finish();
    }

    /**
     * Dismisses the progress dialog so it does not outlive this window when the screen closes
     * before a reply arrives.
     */
    @Override
    protected void onDestroy() {
        AppUtils.dismissDialogIfShowing(progressDialog);
        super.onDestroy();
    }

    /**
     * Single entry point for drafts, sends and deletes; the send checks live in validateAndSend.
     */
    void saveMessage(boolean isDraft, boolean deletedRecord) {
        updateMessage(isDraft, deletedRecord);
    }

    /**
     * The focused field gets the dark border and every other case gets the light one, so only the
     * field that has focus is highlighted.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (v == subjectField && hasFocus)
            subjectField.setBackgroundResource(R.drawable.stroke_bg);
        else
            subjectField.setBackgroundResource(R.drawable.stroke_bglight);

        if (v == messageField && hasFocus)
            messageField.setBackgroundResource(R.drawable.stroke_bg);
        else
            messageField.setBackgroundResource(R.drawable.stroke_bglight);

    }



    /**
     * Request code 5 opens the document picker when storage permission is granted; otherwise a
     * toast explains how to enable it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission,
                                           int[] grantResults) {
        switch (requestCode) {
            case 5:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                    openDocumentPicker();
                else {
                    Toast.makeText(this, "Storage Permission: In order to use attachments, please enable storage option in Android App permission.",
                            Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

}
