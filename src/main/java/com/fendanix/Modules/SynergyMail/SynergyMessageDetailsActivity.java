/*
 * Shows one mail message, taken from the current message and folder held by AppUtils, and runs the
 * actions a reader can take on it: mark read or unread, move, trash or delete, reply, forward,
 * compose, open attachments, show a translated message's original text and start a video meeting.
 * Each server action builds an XML request, shows a progress dialog and calls WebServiceClient on
 * a new thread. That thread stores the reply in the shared response field and posts a code to
 * resultHandler, which picks the outcome on the main thread. Results reach the caller as a RESULT
 * extra of refresh.
 */
package com.fendanix.Modules.SynergyMail;

import app.core.AppUtils;
import app.core.XmlParamsBuilder;
import crypto.WebServiceClient;
import app.logging.DebugLog;
import app.mail.Attachment;
import app.mail.FolderInfo;
import app.mail.MailMessage;
import app.mail.MailMessageParser;
import app.mail.MailRecipientView;
import app.parser.ResponseParser;
import com.fendanix.AdminVUE.ViewAttachDocuments.AttachmentDownloadHandler;
import popup.ActionItem;
import popup.ActionPopup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fendanix.AdminVUE.R;
import com.fendanix.videomeetinglibrary.VideoCallResponse;
import com.fendanix.videomeetinglibrary.ZoomAuthenticationActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SynergyMessageDetailsActivity extends Activity {
    TextView subjectView;
    Button homeButton;
    List<String> menuItems;
    private String requestXml;
    private final int optionReply = 1;
    private final int optionForward = 2;
    Intent intent;
    Bundle extras;
    /**
     * Shared by every request in this screen; each call through it is made from a new worker
     * thread, so the blocking network call stays off the main thread.
     */
    WebServiceClient serverClient = new WebServiceClient(this);
    String username;
    String password;
    String urlString;
    /**
     * Flipped by the Show Original button; true means displayContent is currently showing the
     * original text beneath the translated one.
     */
    Boolean showOriginalToggled = false;
    TextView translatedFromView;
    TextView dateTimeView;
    Button showOriginalButton;
    /**
     * Replaced by each request method just before its worker thread starts, and dismissed by
     * resultHandler or meetingHandler when the reply is posted back.
     */
    ProgressDialog progressDialog;
    String showOriginalLabel;
    String hideOriginalLabel;
    String originalMessageLabel;
    String loadingMessage;
    /**
     * Codes read by resultHandler: 200 after a folder move and 300 after a delete. Read changes
     * post 0 and attachment downloads post 100 as plain literals.
     */
    private final int MSG_MOVE_FOLDER = 200;
    private final int MSG_DELETE_MESSAGE = 300;
    /**
     * Code for the branch of resultHandler that parses response as a video call reply and opens
     * the meeting link.
     */
    private final int REQUEST_VIDEO_MEETING = 112;
    /**
     * Written by a worker thread and read by resultHandler. Each worker assigns it before posting
     * its code, so the handler reads the reply of the request that posted the message.
     */
    String response;
    boolean isRead;
    /**
     * Both come from the intent in onCreate. When fromMeeting is true, messagePersonGU names the
     * message to fetch from the server before the screen can show it.
     */
    private boolean fromMeeting;
    private String messagePersonGU;
    Handler resultHandler;
    Handler meetingHandler;
    /**
     * Index given to the last downloadAttachment call, kept so onRequestPermissionsResult can
     * retry that same attachment once storage permission is granted.
     */
    int selectedAttachmentIndex;

    TextView editTextView;
    Button navigateButton;
    ResponseParser service = new ResponseParser();
    /**
     * Added to link URLs by LinkSpan as a T query parameter when it is not empty; it starts empty.
     */
    String translationToken = "";

    /**
     * Both handlers are built here. A Handler made with no arguments binds to the looper of the
     * thread that creates it, and an activity is created on the main thread, so workers can post
     * to these handlers while all dialog and view work in handleMessage runs on the main thread.
     */
    public SynergyMessageDetailsActivity() {
        resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DebugLog.log(response);
                // The dialog is dismissed before any branch runs, so every outcome, including one
                // with no dialog shown, starts with the progress spinner gone.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (msg.what == MSG_MOVE_FOLDER || msg.what == MSG_DELETE_MESSAGE) {
                    // Any of these texts counts as success. The caller is told to refresh its list and
                    // this screen closes.
                    if (response.contains("Message Moved") || response.contains("<Update>Message updated.</Update>") || response.contains("org.ksoap2.serialization.SoapObject cannot be cast to org.ksoap2.serialization.SoapPrimitive")) {
                        Intent intent = getIntent();
                        intent.putExtra("RESULT", "refresh");
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (response.contains("<Exception>The operation timed out")) {
                        AlertDialog.Builder timeoutAlert = new AlertDialog.Builder(SynergyMessageDetailsActivity.this);
                        timeoutAlert.setTitle("Error");
                        timeoutAlert.setMessage("The Network is unavailable.");
                        timeoutAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        timeoutAlert.create().show();
                    } else if (response.contains("<Exception>") && response.contains("position:START_TAG <html>")) {
                        AlertDialog.Builder timeoutAlert = new AlertDialog.Builder(SynergyMessageDetailsActivity.this);
                        timeoutAlert.setTitle("Error");
                        timeoutAlert.setMessage("School District Server is not available.");
                        timeoutAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        timeoutAlert.create().show();
                    } else if (response.contains("<RT_ERROR")) {
                        // The message is cut from between the quotes of the ERROR_MESSAGE
                        // attribute. For example, with response <RT_ERROR ERROR_MESSAGE="Bad
                        // folder"> the index of ERROR_MESSAGE= is 10, so the cut starts at 25 on
                        // B, and it stops one before the first >, dropping the closing quote to
                        // leave Bad folder. This relies on the first > in the response closing the
                        // RT_ERROR tag.
                        String errorMsg = response.substring(response.indexOf("ERROR_MESSAGE=") + 15, response.indexOf(">") - 1);
                        AlertDialog.Builder genericAlert = new AlertDialog.Builder(SynergyMessageDetailsActivity.this);
                        genericAlert.setTitle("Error");
                        genericAlert.setMessage(errorMsg);
                        genericAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        genericAlert.create().show();
                    }
                }
                // Codes 200 and 300 are handled only by the block above. Only 100 (attachment
                // download) is handled here.
                else if (msg.what == 100) {
                    // Nothing is shown if parsing returns null, has no current document, or gives
                    // an empty saved path for it.
                    AttachmentDownloadHandler getAttachmentResponse = service.parseAttachDocuments(SynergyMessageDetailsActivity.this, response);
                    if (getAttachmentResponse != null) {
                        if (getAttachmentResponse.currentDocument != null && getAttachmentResponse.currentDocument.savedPath.length() > 0) {
                            // Split at API level 29 (Q). Each side builds a view intent for the
                            // saved file, picks a MIME type from its extension and shows an error
                            // dialog if no installed app can open it.
                            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                            if (currentapiVersion <= android.os.Build.VERSION_CODES.Q) {
                                // Installing a VM policy built with no detections clears the
                                // process-wide StrictMode VM checks, so the file URI handed out
                                // below at API 24 and lower does not trip the file URI exposure
                                // check.
                                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                StrictMode.setVmPolicy(builder.build());

                                File file = new File(getAttachmentResponse.currentDocument.savedPath);
                                MimeTypeMap myMime = MimeTypeMap.getSingleton();
                                Intent newIntent = new Intent(Intent.ACTION_VIEW);
                                // The extension is cut from displayName at the position of the
                                // last dot in the saved file's name. With both names report.pdf
                                // the dot is at 6, so the cut starts at 7 and gives pdf, which
                                // MimeTypeMap turns into a PDF type.
                                String extension = getAttachmentResponse.currentDocument.displayName.substring(file.getName().lastIndexOf(".") + 1);
                                // Above API 24 the file is shared through this app's FileProvider,
                                // whose authority is the package name followed by .provider; at 24
                                // and below a plain file URI is used. On API 29, for example, the
                                // FileProvider content URI is chosen.
                                Uri uri = (currentapiVersion > 24) ? (FileProvider.getUriForFile(SynergyMessageDetailsActivity.this.getApplicationContext(), (getPackageName() + ".provider"), file)) : (Uri.fromFile(file));
                                String mimetype = myMime.getMimeTypeFromExtension(extension);
                                if (mimetype == null) {
                                    mimetype = "*/*";
                                }
                                try {
                                    newIntent.setDataAndType(uri, mimetype);
                                    // The receiving app is granted read access to the content URI
                                    // for this intent; without the flag a viewer cannot open a
                                    // FileProvider URI it does not own.
                                    newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(newIntent);
                                } catch (Exception noProgram) {
                                    //Display popup
                                    AlertDialog.Builder errorBuilder = new AlertDialog.Builder(SynergyMessageDetailsActivity.this);
                                    errorBuilder.setTitle("Error");
                                    errorBuilder.setMessage("No program or app found to open attached file");
                                    errorBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                                    errorBuilder.create().show();
                                }
                            } else {
                                // Above API 29 the same steps run; since SDK_INT is then always
                                // above 24, uri1 always comes from the FileProvider.
                                File file1 = new File(getAttachmentResponse.currentDocument.savedPath);
                                MimeTypeMap myMime = MimeTypeMap.getSingleton();
                                String extension = getAttachmentResponse.currentDocument.displayName.substring(file1.getName().lastIndexOf(".") + 1);
                                FileProvider.getUriForFile(SynergyMessageDetailsActivity.this.getApplicationContext(),(getPackageName() + ".provider"),file1);
                                String type = myMime.getMimeTypeFromExtension(extension);
                                if (type == null) {
                                    type = "*/*";
                                }
                                Uri uri1 = (android.os.Build.VERSION.SDK_INT > 24) ? (FileProvider.getUriForFile(SynergyMessageDetailsActivity.this.getApplicationContext(), (getPackageName() + ".provider"), file1)) : (Uri.fromFile(file1));
                                try {
                                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                                    intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent1.setDataAndType(uri1, type);
                                    startActivity(intent1);
                                } catch (Exception noProgram) {
                                    //Display popup
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SynergyMessageDetailsActivity.this);
                                    builder.setTitle("Error");
                                    builder.setMessage("No program or app found to open attached file");
                                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                                    builder.create().show();
                                }
                            }
                        }
                    }
                } else {
                    // Only taken when the code is 112 and a reply exists. A server error message
                    // wins over the success flag, and only a fully successful reply opens a link.
                    if (msg.what == REQUEST_VIDEO_MEETING && response != null) {
                        VideoCallResponse videoCallResponse = service.parseVideoCallResponse(response);
                        if (!videoCallResponse.getErrorMessage().isEmpty()) {
                            AppUtils.showAlert(SynergyMessageDetailsActivity.this, "AdminVUE", videoCallResponse.getErrorMessage());
                        } else if (!videoCallResponse.isSuccess()) {
                            AppUtils.showAlert(SynergyMessageDetailsActivity.this, "AdminVUE", videoCallResponse.getMessage());
                        } else {
                            Intent mIntent = new Intent(Intent.ACTION_VIEW);
                            mIntent.setData(Uri.parse(videoCallResponse.getMobileURI()));
                            // The mobile URI is opened only when some installed app resolves it;
                            // otherwise a toast is shown and the same intent is reused with the
                            // web URI so a browser handles it.
                            if (mIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(mIntent);
                            } else {
                                Toast.makeText(SynergyMessageDetailsActivity.this, "Zoom has not been installed, opening browser...", Toast.LENGTH_SHORT).show();
                                mIntent.setData(Uri.parse(videoCallResponse.getWebURI()));
                                startActivity(mIntent);
                            }
                        }
                        // Returning here keeps the video reply from reaching the read-state code
                        // below, which would otherwise set a refresh result and touch the unread
                        // dot.
                        return;
                    }
                    // Reached after a read/unread change (code 0).
                    // The caller is told to refresh, and the unread dot follows the local isRead
                    // flag that markOrDeleteMessage set before sending.
                    Intent intent = getIntent();
                    intent.putExtra("RESULT", "refresh");
                    setResult(RESULT_OK, intent);
                    ImageView unreadMessage = (ImageView) findViewById(R.id.imageViewMessageReadFlag);
                    unreadMessage.setVisibility(View.INVISIBLE);
                    if (!AppUtils.getMailMessage().read) {
                        unreadMessage.setVisibility(View.VISIBLE);
                    } else {
                        unreadMessage.setVisibility(View.INVISIBLE);
                    }
                    // A successful update needs no message, so this branch is empty; the checks
                    // after it show a dialog for failures and the screen stays open in every case.
                    if (response.contains("<Update>Message updated.</Update>"))
                    {
                    }
                    else if (response.contains("<Exception>The operation timed out")) {
                        AlertDialog.Builder timeoutAlert = new AlertDialog.Builder(SynergyMessageDetailsActivity.this);
                        timeoutAlert.setTitle("Error");
                        timeoutAlert.setMessage("The Network is unavailable.");
                        timeoutAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        timeoutAlert.create().show();
                    } else if (response.contains("<Exception>") && response.contains("position:START_TAG <html>")) {
                        AlertDialog.Builder timeoutAlert = new AlertDialog.Builder(SynergyMessageDetailsActivity.this);
                        timeoutAlert.setTitle("Error");
                        timeoutAlert.setMessage("School District Server is not available.");
                        timeoutAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        timeoutAlert.create().show();
                    } else if (response.contains("<RT_ERROR")) {
                        String errorMsg = response.substring(response.indexOf("ERROR_MESSAGE=") + 15, response.indexOf(">") - 1);
                        AlertDialog.Builder genericAlert = new AlertDialog.Builder(SynergyMessageDetailsActivity.this);
                        genericAlert.setTitle("Error");
                        genericAlert.setMessage(errorMsg);
                        genericAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        genericAlert.create().show();
                    }
                }
            }
        };
        // Handles the reply fetched in onCreate for a message opened with the From Meeting flag.
        // It takes the first message of the first folder in the reply, so it expects at least one
        // folder holding at least one message.
        meetingHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                FolderInfo updatedEntry = service.parseSynergyMailEntry((String) msg.obj, "").getFolders().get(0);
                AppUtils.setMailMessage(updatedEntry.messages.get(0));
                // The screen restarts itself with the fetched message now held in AppUtils. The
                // flag is set to false on the relaunch intent so the new instance renders the
                // message instead of fetching it again, which would loop.
                SynergyMessageDetailsActivity.this.finish();
                extras.putBoolean("From Meeting", false);
                getIntent().putExtras(extras);
                startActivity(getIntent());
            }
        };
    }

    /**
     * Reads the shared message and folder from AppUtils, fills the header, recipient, attachment
     * and body views, wires every button, and marks an unread message as read. All server calls it
     * starts run on worker threads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.synergymessagedetailsinfo);
        MailMessage detail = AppUtils.getMailMessage();
        FolderInfo folder = AppUtils.getFolderInfo();

        ImageButton flagButton = (ImageButton) findViewById(R.id.imageButtonFlag);
        ImageButton moveToFolderButton = (ImageButton) findViewById(R.id.imageButtonMoveToFolder);
        ImageButton settingsButton = (ImageButton) findViewById(R.id.imageButtonSettings);
        ImageButton archiveButton = (ImageButton) findViewById(R.id.imageButtonArchive);
        ImageButton replyButton = (ImageButton) findViewById(R.id.imageButtonReply);
        ImageButton composeButton = (ImageButton) findViewById(R.id.imageButtonCompose);
        ImageView unreadMessage = (ImageView) findViewById(R.id.imageViewMessageReadFlag);
        translatedFromView = (TextView) findViewById(R.id.textViewMessageTranslatedFrom);
        showOriginalButton = (Button) findViewById(R.id.buttonShowOriginalMessage);
        dateTimeView = (TextView) findViewById(R.id.textViewDateTime);

        // The intent must carry extras; they supply the credentials, the server URL, the meeting
        // flag and the person id, and the same bundle is passed on to every activity this screen
        // starts.
        extras = getIntent().getExtras();
        username = extras.getString("username");
        password = extras.getString("password");
        urlString = extras.getString("urlstring");
        fromMeeting = extras.getBoolean("From Meeting");
        messagePersonGU = extras.getString("MessagePersonGU");

        // Fetches the message by person id on a worker thread and hands the reply to
        // meetingHandler, which replaces this instance with a fresh one once the data arrives.
        if (fromMeeting) {
            new Thread(new Runnable() {
                public void run() {
                    // The request is a Parms element with childIntID set to -1 and the
                    // HTML-encoded person id inside MessagePersonGU; String.valueOf turns a
                    // missing id into the text null.
                    requestXml = AppUtils.unescapeXml("&lt;Parms&gt;&lt;childIntID&gt;-1&lt;/childIntID&gt;&lt;" + "MessagePersonGU&gt;")
                            + TextUtils.htmlEncode(String.valueOf(messagePersonGU))
                            + AppUtils.unescapeXml("&lt;/MessagePersonGU&gt;&lt;/Parms&gt;");
                    String meetingResponse = serverClient.callServiceWithUrl(username, password, urlString, requestXml, "SynergyMailGetData");
                    meetingHandler.sendMessage(meetingHandler.obtainMessage(0, meetingResponse));
                }
            }).start();
        }

        archiveButton.setBackgroundResource(R.drawable.trash_2x);
        editTextView = (TextView) findViewById(R.id.editText1);
        navigateButton= (Button) findViewById(R.id.bNavigate);
        homeButton= (Button) findViewById(R.id.bHome);
        subjectView = (TextView) findViewById(R.id.textViewSubjectValue);
        ImageButton videoBigButton = (ImageButton) findViewById(R.id.ib_VideoJoinMeeting);
        RelativeLayout vidMeetingDetailLayout  =(RelativeLayout) findViewById(R.id.rl_VidMeetingDetail);
        RelativeLayout joinMeetingLayout  =(RelativeLayout) findViewById(R.id.rl_JoinMeeting);
        TextView dateTextView = (TextView) findViewById(R.id.tv_DateTime);
        TextView smallVideoButton = (TextView) findViewById(R.id.tv_VideoJoinMeeting);

        isRead = false;
        showOriginalLabel = "Show Original";
        hideOriginalLabel = "Hide Original";
        originalMessageLabel = "Original Message";
        loadingMessage = "Loading... Please Wait";

        // The Archive folder is labeled Trash everywhere in this screen, so a message opened from
        // Archive shows Trash on the back button. An empty or missing folder falls back to Back.
        if (folder != null && folder.folderName.length() > 0) {
            if (folder.folderName.equalsIgnoreCase("Archive")) {
                navigateButton.setText("Trash");
            } else {
                navigateButton.setText(folder.folderName);
            }
        } else {
            navigateButton.setText("Back");
        }

        // A message opened by person id always shows Back; otherwise the home button is relabeled
        // Mailbox.
        if (messagePersonGU != null) {
            navigateButton.setText("Back");
        } else {
            homeButton.setText("Mailbox");
        }
        extras = getIntent().getExtras();
        // The credentials read from the intent are replaced here by those held in AppUtils, and
        // every request started after this point sends these values.
        username = AppUtils.getUserName();
        password = AppUtils.getPassword();
        GridLayout fromRecipientsGrid = (GridLayout) findViewById(R.id.gridLayoutForFromRecipients);
        GridLayout toRecipientsGrid = (GridLayout) findViewById(R.id.gridLayoutForToRecipients);
        GridLayout ccRecipientsGrid = (GridLayout) findViewById(R.id.gridLayoutForCCRecipients);
        GridLayout bccRecipientsGrid = (GridLayout) findViewById(R.id.gridLayoutForBCCRecipients);
        GridLayout attachmentsGrid = (GridLayout) findViewById(R.id.gridLayoutForAttachments);
        HorizontalScrollView bccHSV = (HorizontalScrollView) findViewById(R.id.horizontalScreenViewForBCCList);
        HorizontalScrollView ccHSV = (HorizontalScrollView) findViewById(R.id.horizontalScreenViewForCCList);
        HorizontalScrollView attachmentHSV = (HorizontalScrollView) findViewById(R.id.horizontalScreenViewForAttachmentList);
        TextView bccHeading = (TextView) findViewById(R.id.textViewBCCHeading);
        TextView ccHeading = (TextView) findViewById(R.id.textViewCCHeading);

        // With no current message only the buttons are wired and every detail view keeps its
        // layout defaults.
        if (detail != null) {
            // For an untranslated message the translation label and the Show Original button are
            // emptied and squeezed to 1 pixel high, so they take no visible space.
            if (!detail.translated) {
                translatedFromView.setText("");
                translatedFromView.getLayoutParams().height = 1;
                ccHeading.requestLayout();
                showOriginalButton.setText("");
                showOriginalButton.getLayoutParams().height = 1;
                showOriginalButton.requestLayout();
            } else {
                translatedFromView.setText(String.format("%s: %s", "Message Translated from language:", detail.originalLanguageDescription));
                showOriginalButton.setText(showOriginalLabel);
            }
            //Create recipients
            addRecipientViews(fromRecipientsGrid, detail.fromRecipients, 0);
            // The last argument tags each grid for MailRecipientView: 0 for From, 1 for To, 2 for
            // CC, 3 for BCC and 4 for attachments.
            addRecipientViews(toRecipientsGrid, detail.toRecipients, 1);

            //CC Recipients
            if (detail.ccRecipients.size() > 0) {
                addRecipientViews(ccRecipientsGrid, detail.ccRecipients, 2);
            } else {
                // With no CC recipients the grid, its heading and its scroller are each collapsed
                // to 1 pixel high; the BCC and attachment blocks below do the same.
                ccRecipientsGrid.getLayoutParams().height = 1;
                ccRecipientsGrid.requestLayout();
                ccHeading.getLayoutParams().height = 1;
                ccHeading.requestLayout();
                ccHSV.getLayoutParams().height = 1;
                ccHSV.requestLayout();
            }
            //BCC Recipients
            if (detail.bccRecipients.size() > 0) {
                addRecipientViews(bccRecipientsGrid, detail.bccRecipients, 3);
            } else {
                bccRecipientsGrid.getLayoutParams().height = 1;
                bccRecipientsGrid.requestLayout();
                bccHSV.getLayoutParams().height = 1;
                bccHSV.requestLayout();
                bccHeading.getLayoutParams().height = 1;
                bccHeading.requestLayout();
            }
            if (detail.attachments.size() > 0) {
                addAttachmentViews(attachmentsGrid, detail.attachments, 4);
            } else {
                attachmentsGrid.getLayoutParams().height = 1;
                attachmentsGrid.requestLayout();
                attachmentHSV.getLayoutParams().height = 1;
                attachmentHSV.requestLayout();
            }
            // The long date form is shown only when the short sendDateTime is not empty; otherwise
            // the view keeps its layout text.
            if (detail.sendDateTime.length() > 0) {
                dateTimeView.setText(detail.sendDateTimeLong);
            }
            if (detail.subject.length() > 0) {
                // The subject is parsed as HTML, and each URLSpan gets a LinkSpan over the same
                // range, so the link URL can carry the translation token when one is set.
                subjectView.setText(Html.fromHtml(detail.subject));
                subjectView.setMovementMethod(LinkMovementMethod.getInstance());
                CharSequence text = subjectView.getText();
                SpannableStringBuilder spans = new SpannableStringBuilder(text);
                URLSpan[] currentSpans = spans.getSpans(0, text.length(), URLSpan.class);
                for (URLSpan span : currentSpans) {
                    int begin = spans.getSpanStart(span);
                    int end = spans.getSpanEnd(span);
                    spans.setSpan(new LinkSpan(span.getURL()), begin, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                subjectView.setText(spans);
                subjectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int start = subjectView.getSelectionStart();
                        if (start == -1) {
                            int end = subjectView.getSelectionEnd();
                        }
                    }
                });
            } else {
                subjectView.setText("");
            }

            WebView messageContent = (WebView) findViewById(R.id.wv_MessageContent);
            // Android colors are ARGB, so 0x000000 has alpha 0 and makes the WebView background
            // fully transparent rather than black.
            messageContent.setBackgroundColor(0x000000);
            if (detail.text.length() > 0) {
                AppUtils.loadHtmlMessage(SynergyMessageDetailsActivity.this, messageContent, detail.text);
            }
            // Opening an unread message marks it read at once: the dot is shown first, then
            // markOrDeleteMessage sets the shared read flag, and the reply with code 0 hides the
            // dot again.
            if (detail.read == false) {
                unreadMessage.setVisibility(View.VISIBLE);
                markOrDeleteMessage(false, true);
            } else {
                unreadMessage.setVisibility(View.INVISIBLE);
            }
            // A plain message collapses the meeting row to 0 height. A meeting that can be joined
            // and is not over shows Join for guests and Start for the host; otherwise its controls
            // are hidden but the date still shows.
            if (!detail.isMeeting()) {
                vidMeetingDetailLayout.getLayoutParams().height = 0;
                videoBigButton.setVisibility(View.INVISIBLE);
            } else {
                if (detail.isCanJoinMeeting() && !detail.isMeetingOver()) {
                    // The row is 35 dp converted to pixels; at a density of 2.0 that is 70 pixels.
                    vidMeetingDetailLayout.getLayoutParams().height = (int)(35 * getApplication().getBaseContext().getResources().getDisplayMetrics().density);
                    joinMeetingLayout.setVisibility(View.VISIBLE);
                    videoBigButton.setVisibility(View.VISIBLE);
                    if(!detail.isMeetingHost()){
                        smallVideoButton.setText("Join");
                    }else{
                        smallVideoButton.setText("Start");
                    }
                } else {
                    joinMeetingLayout.setVisibility(View.INVISIBLE);
                    videoBigButton.setVisibility(View.INVISIBLE);
                    smallVideoButton.setVisibility(View.INVISIBLE);
                }
                dateTextView.setText(detail.getMeetingDateString());
                if (detail.isNoReply()) {
                    // A no-reply meeting sets the reply button's width to 0, so reply and forward
                    // cannot be reached from this screen.
                    replyButton.getLayoutParams().width = 0;
                }
            }
         }

        navigateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP returns to an existing folders screen in the back stack, closing the
                // screens above it, this one included.
                intent = new Intent(SynergyMessageDetailsActivity.this, SynergyMailMainFoldersActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(extras);
                startActivityForResult(intent, 0);
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(SynergyMessageDetailsActivity.this, SynergyMailEditSignatureActivity.class);
                intent.putExtras(extras);
                // onActivityResult acts only on request code 1, so whatever the folders screen
                // (code 0) or the signature screen (code 2) returns is ignored here.
                startActivityForResult(intent, 2);
            }
        });

        // Each listener keeps the message read at creation, so folder and read checks use that
        // object rather than re-reading AppUtils on click.
        flagButton.setOnClickListener(new MarkReadMenuListener(SynergyMessageDetailsActivity.this, detail));
        moveToFolderButton.setOnClickListener(new MoveToFolderMenuListener(SynergyMessageDetailsActivity.this, detail));

        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Initialize a new instance of popup dialog box
                ActionPopup mActionPopup = new ActionPopup(v.getContext());
                // Add action items into popup dialog and set item click listener
                menuItems = new ArrayList<String>();
                menuItems.add("Reply");
                menuItems.add("Forward  ");
                AppUtils.measureListWidth(SynergyMessageDetailsActivity.this, menuItems);
                mActionPopup.addActionItem(new ActionItem(0, "Reply"));
                mActionPopup.addActionItem(new ActionItem(1, "Forward"));
                mActionPopup.setOnItemClickListener(new ActionPopup.ItemClickListener() {
                    @Override
                    public void onItemClick(ActionPopup source, int pos, int actionId) {
                        source.selectItem(pos);

                        // Menu positions follow the insertion order above: 0 is Reply and 1 is
                        // Forward.
                        if (pos == 0) {
                            openReplyOrForward(true, false);
                        } else if (pos == 1) {
                            openReplyOrForward(false, true);
                        }
                    }
                });
                mActionPopup.show(v);
            }
        });

        archiveButton.setOnClickListener(new ArchiveOrTrashMenuListener(SynergyMessageDetailsActivity.this, detail));

        showOriginalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press flips the flag and redraws the subject and body for the new state.
                if (showOriginalToggled == false) {
                    showOriginalToggled = true;
                } else {
                    showOriginalToggled = false;
                }
                displayContent(showOriginalToggled);
            }
        });
        composeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags false means a new message: the compose screen gets the signature body
                // only, with no recipients or subject.
                openReplyOrForward(false, false);
            }
        });

        joinMeetingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both meeting controls start the meeting for the conference id of the message
                // shown.
                startZoomMeeting(detail.getVidConfGu());
            }
        });

        videoBigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startZoomMeeting(detail.getVidConfGu());
            }
        });
    }
    /**
     * Stands in for each URLSpan of the subject so that the URL it stores can carry the
     * translation token.
     */
    private class LinkSpan extends ClickableSpan {
        private String url;
        public LinkSpan(String url) {
            // With url page?id=5 and token abc the stored URL becomes page?id=5&T=abc; an empty
            // token leaves the URL as given.
            if (translationToken.length() > 0) {
                this.url = url + "&T=" + translationToken;
            } else {
                this.url = url;
            }
        }
        @Override
        public void onClick(View widget) {
            // A click only records that a link was pressed; the span itself starts nothing.
            linkClicked = true;
        }
    }
    private boolean linkClicked = false;

    /**
     * Adds the app name, service name and conference id to the shared extras bundle, hands it to
     * the authentication screen and closes this screen, so the added keys also stay in extras.
     */
    private void startZoomMeeting(String vidConfGU) {
        intent = new Intent(this, ZoomAuthenticationActivity.class);
        extras.putString("appName", "AdminVUE");
        extras.putString("serviceName", "AXPWebServices");
        extras.putString("VidConfGU", vidConfGU);
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }
    /**
     * Builds the draft for the compose screen from the current message and the user's signatures.
     * isReply wins if both flags are set; both false gives a new message with only the signature
     * body.
     */
    public void openReplyOrForward(boolean isReply, boolean isForward) {
        intent = new Intent(this, SynergyMailComposeActivity.class);
        intent.putExtras(extras);
        MailMessage mailObj = new MailMessage();
        mailObj.toRecipients = new ArrayList<MailRecipient>();
        mailObj.ccRecipients = new ArrayList<MailRecipient>();
        mailObj.bccRecipients = new ArrayList<MailRecipient>();
        mailObj.attachments = new ArrayList<Attachment>();
        MailMessage detail = AppUtils.getMailMessage();
        MailMessageParser parser = AppUtils.getMailUserInfo();
        // The default body is two line breaks and the new-message signature; reply and forward
        // replace it with the quoted body further down.
        mailObj.text = String.format("<BR><BR>%s",
                parser.newSignature);
        String toList = "";
        String ccList = "";
        // Recipient lists are only needed for the quoted header, so they are built only for reply
        // and forward.
        if (isReply || isForward) {
            for (MailRecipient recip : detail.toRecipients) {
                if (toList.length() == 0) {
                    // The first To entry joins its two details with a space and later ones with a
                    // dash. Recipients (Ann, Lee) and (Bo, Kim) give Ann Lee, Bo-Kim; CC entries
                    // use a dash throughout.
                    toList = String.format("%s %s", recip.details1, recip.details2);
                } else {
                    toList = String.format("%s, %s-%s", toList, recip.details1, recip.details2);
                }
            }
            for (MailRecipient recip : detail.ccRecipients) {
                if (ccList.length() == 0) {
                    ccList = String.format("%s-%s", recip.details1, recip.details2);
                } else {
                    ccList = String.format("%s, %s-%s", ccList, recip.details1, recip.details2);
                }
            }
        }
        // Quoted original message, used as body for reply and forward
        String quotedBody;
        // The quoted body puts the reply signature, a rule, From, To, an optional CC line and the
        // original HTML text in that order. It reads the first From recipient, so the current
        // message needs at least one.
        if (ccList.length() > 0) {
            quotedBody = String.format("<BR><BR>%s<BR><BR>%s<BR>From:%s<BR>To:%s<BR>CC:%s<BR>%s",
                    parser.replySignature,
                    "______________________________",
                    detail.fromRecipients.get(0).details1,
                    toList,
                    ccList,
                    detail.text);
        } else {
            quotedBody = String.format("<BR><BR>%s<BR><BR>%s<BR>From:%s<BR>To:%s<BR><BR>%s",
                    parser.replySignature,
                    "______________________________",
                    detail.fromRecipients.get(0).details1,
                    toList,
                    detail.text);
        }

        if (isReply) {
            // A reply goes to a copy of the original From list and keeps messageGu, which links
            // the draft to the original message.
            mailObj.toRecipients = new ArrayList<MailRecipient>(detail.fromRecipients);
            // Subject examples: Hello becomes RE:Hello, FW:Hello becomes RE:Hello, and RE:Hello is
            // kept. Forward mirrors this with FW:, so RE:Hello becomes FW:Hello.
            if (!detail.subject.startsWith("RE:")) {
                if (detail.subject.startsWith("FW:")) {
                    mailObj.subject = String.format("RE:%s", detail.subject.substring(3));
                } else {
                    mailObj.subject = String.format("RE:%s", detail.subject);
                }
            } else {
                mailObj.subject = String.format("%s", detail.subject);
            }
            mailObj.messageGu = detail.messageGu;
            mailObj.text = quotedBody;
        } else if (isForward) {
            // A forward copies the attachment list but sets no recipients, leaving the user to
            // choose them.
            mailObj.attachments = new ArrayList<Attachment>(detail.attachments);
            if (!detail.subject.startsWith("FW:")) {
                if (detail.subject.startsWith("RE:")) {
                    mailObj.subject = String.format("FW:%s", detail.subject.substring(3));
                } else {
                    mailObj.subject = String.format("FW:%s", detail.subject);
                }
            } else {
                mailObj.subject = String.format("%s", detail.subject);
            }
            mailObj.text = quotedBody;
        }
        // The draft is handed over through AppUtils before the start, and request code 1 lets
        // onActivityResult pass a refresh back and close this screen.
        AppUtils.setComposeMessage(mailObj);
        startActivityForResult(intent, 1);
    }
    /**
     * Sends one request for the current message: a delete when deleteMessage is true, otherwise a
     * read or unread mark chosen by markAsRead. The reply is posted as 300 for a delete or 0 for a
     * read change.
     */
    void markOrDeleteMessage(final boolean deleteMessage, final boolean markAsRead) {
        final MailMessage mail = AppUtils.getMailMessage();
        XmlParamsBuilder xmlBuilder = new XmlParamsBuilder();
        xmlBuilder.addAttribute("SmMessagePersonGUList", mail.personGu);
        if (deleteMessage) {
            xmlBuilder.addAttribute("ProcessDelete", "true");
            xmlBuilder.addAttribute("MarkAsDeleteRecord", "true");
        } else {
            xmlBuilder.addAttribute("ProcessRead", "true");
            if (markAsRead) {
                // The shared read flag changes before the request is sent and is not rolled back
                // on failure; the code 0 branch of resultHandler sets the unread dot from this
                // flag.
                mail.read = true;
                xmlBuilder.addAttribute("MarkAsRead", "true");
            } else {
                mail.read = false;
                xmlBuilder.addAttribute("MarkAsRead", "false");
            }
        }
        final String user = username;
        final String pwd = password;
        final String serverUrl = urlString;
        // Bundle.getInt returns 0 when ChildId is missing, so the request then carries childIntID
        // 0.
        final String childIdXml = "<childIntID>" + extras.getInt("ChildId") + "</childIntID>";
        final String xml = xmlBuilder.buildXml("SynergyEmailMarkList", childIdXml);
        DebugLog.log(xml);
        // The dialog is indeterminate and cannot be cancelled, so the user waits until
        // resultHandler dismisses it.
        progressDialog = ProgressDialog.show(SynergyMessageDetailsActivity.this, loadingMessage, "", true, false);
        progressDialog.show();
        new Thread(new Runnable() {
            public void run() {
                response = serverClient.callService(user, pwd, serverUrl, xml, "SynergyMailReadOrDeleteMsg");
                if (deleteMessage) {
                    resultHandler.sendEmptyMessage(MSG_DELETE_MESSAGE);
                } else {
                    resultHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Moves the message with the given person id to the named folder and posts code 200, whose
     * success closes this screen with a refresh result. The Trash menu item arrives here as
     * Archive.
     */
    public void moveToFolder(String folder, String messageId) {
        MailMessage mail = AppUtils.getMailMessage();
        XmlParamsBuilder xmlBuilder = new XmlParamsBuilder();
        xmlBuilder.addAttribute("SmMessagePersonGU", messageId);
        if (mail != null) {
            // FolderType codes: Inbox 0, Sent 1, Archive 3. Other folder names send no FolderType
            // and rely on the folder GU and name added below.
            if (folder.equalsIgnoreCase("Inbox"))
                xmlBuilder.addAttribute("FolderType", "0");
            else if (folder.equalsIgnoreCase("Sent"))
                xmlBuilder.addAttribute("FolderType", "1");
            else if (folder.equalsIgnoreCase("Archive"))
                xmlBuilder.addAttribute("FolderType", "3");
            MailMessageParser parseobj = AppUtils.getMailUserInfo();
            // The first folder whose name matches, ignoring case, supplies SmFolderGU; with no
            // match the request carries only the name.
            for (FolderInfo folderobj : parseobj.getFolders()) {
                if (folderobj.folderName.equalsIgnoreCase(folder)) {
                    xmlBuilder.addAttribute("SmFolderGU", folderobj.folderGu);
                    break;
                }
            }
        }
        // The folder name is escaped for XML because it comes from folder data and is placed
        // inside the request.
        xmlBuilder.addAttribute("FolderName", AppUtils.escapeXml(folder, false));
        final String user = username;
        final String pwd = password;
        final String serverUrl = urlString;
        final String childIdXml = "<childIntID>" + extras.getInt("ChildId") + "</childIntID>";
        final String xml = xmlBuilder.buildXml("SynergyEmailMoveToFolder", childIdXml);
        DebugLog.log(xml);
        progressDialog = ProgressDialog.show(SynergyMessageDetailsActivity.this, loadingMessage, "", true, false);
        progressDialog.show();
        new Thread(new Runnable() {
            public void run() {
                response = serverClient.callService(user, pwd, serverUrl, xml, "SynergyMailMoveMessageToFolder");
                resultHandler.sendEmptyMessage(MSG_MOVE_FOLDER);
            }
        }).start();
    }

    /**
     * Lays out the recipients in one row, one column per recipient in list order, each as a
     * MailRecipientView tagged with its position and list type.
     */
    public void addRecipientViews(GridLayout grid, List<MailRecipient> recipients, int listType) {
        GridLayout.LayoutParams params;
        int columns = recipients.size();
        int elements = columns * 1;
        grid.setAlignmentMode(GridLayout.ALIGN_BOUNDS);
        grid.setColumnCount(columns);
        grid.setRowCount(1);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        for (int i = 0, c = 0, r = 0; i < elements; i++, c++) {
            MailRecipient address = recipients.get(i);
            MailRecipientView view = new MailRecipientView(this, address, null, true, i, listType, SynergyMessageDetailsActivity.this, null, null);
            grid.addView(view, i);
            params = new GridLayout.LayoutParams();
            // Sizes are fixed pixels chosen by screen width: a 1080 pixel wide screen gets 900 by
            // 130 cells and a 720 pixel one gets 500 by 80.
            if (screenWidth > 900) {
                params.height = 130;
                params.width = 900;
            } else {
                params.height = 80;
                params.width = 500;
            }
            params.rightMargin = 8;
            params.topMargin = 1;
            params.setGravity(Gravity.CENTER);
            // Column c matches index i and the row stays 0, so the grid scrolls sideways inside
            // its HorizontalScrollView rather than wrapping.
            params.columnSpec = GridLayout.spec(c);
            params.rowSpec = GridLayout.spec(r);
            view.setLayoutParams(params);
        }
    }

    /**
     * Same single-row layout as addRecipientViews, but each view gets the attachment in the second
     * argument slot and null for the recipient.
     */
    public void addAttachmentViews(GridLayout grid, List<Attachment> attachments, int listType) {
        GridLayout.LayoutParams params;
        int columns = attachments.size();
        int elements = columns * 1;
        grid.setAlignmentMode(GridLayout.ALIGN_BOUNDS);
        grid.setColumnCount(columns);
        grid.setRowCount(1);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        for (int i = 0, c = 0, r = 0; i < elements; i++, c++) {
            Attachment address = attachments.get(i);
            MailRecipientView view = new MailRecipientView(this, null, address, true, i, listType, SynergyMessageDetailsActivity.this, null, null);
            grid.addView(view, i);
            params = new GridLayout.LayoutParams();
            if (screenWidth > 900) {
                params.height = 130;
                params.width = 900;
            } else {
                params.height = 80;
                params.width = 500;
            }
            params.rightMargin = 8;
            params.topMargin = 1;
            params.setGravity(Gravity.CENTER);
            params.columnSpec = GridLayout.spec(c);
            params.rowSpec = GridLayout.spec(r);
            view.setLayoutParams(params);
        }
    }
    /**
     * Asks for confirmation, then requests the attachment at index i of the current message on a
     * worker thread and posts code 100, where resultHandler opens the saved file.
     */
    public void downloadAttachment(int i) {
        final MailMessage mail = AppUtils.getMailMessage();
        final Attachment attachObj = mail.attachments.get(i);
        selectedAttachmentIndex=i;
        AlertDialog.Builder builder1 = new AlertDialog.Builder(SynergyMessageDetailsActivity.this);
        builder1.setTitle("Document");
        builder1.setMessage("Download the attachment?");
        builder1.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    // An attachment with an empty key sends no request and shows no dialog.
                    if (attachObj.attachmentKey.length() > 0) {
                        final String user = username;
                        final String pwd = password;
                        final String serverUrl = urlString;
                        // The XML is written by hand here; the key is HTML-encoded so characters
                        // such as ampersands cannot break the element.
                        final String xml = "<Parms><childIntID>" + extras.getInt("ChildId") + "</childIntID><SmAttachmentGU>" + TextUtils.htmlEncode(attachObj.attachmentKey) + "</SmAttachmentGU>" + "</Parms>";
                        DebugLog.log(xml);
                        progressDialog = ProgressDialog.show(SynergyMessageDetailsActivity.this, loadingMessage, "", true, false);
                        progressDialog.show();
                        new Thread(new Runnable() {
                            public void run() {
                                response = serverClient.callService(user, pwd, serverUrl, xml, "SynergyMailGetAttachment");
                                resultHandler.sendEmptyMessage(100);
                            }
                        }).start();
                    }
                } catch (Exception e) {
                }
            }
        });
        builder1.setPositiveButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder1.show();
    }

    /**
     * Redraws the subject and body. With showOriginal true the translated text is shown above a
     * gray table holding the original under an Original Message caption; with false only the
     * translated text is shown.
     */
    public void displayContent(boolean showOriginal) {
        String content;
        String subject;
        MailMessage detail = AppUtils.getMailMessage();
        if (showOriginal) {
            content = detail.text;
            subject = detail.subject;
            //Change button text to hide
            showOriginalButton.setText(hideOriginalLabel);
            String caption = originalMessageLabel;
            // In the format string %% writes a single percent sign, so the table's width attribute
            // comes out as 100%.
            content = String.format(
                    "<font face=\"verdana\" size=\"4\">%s <Br><br> <font face=\"verdana\" size=\"3\"> <table style =\"background-color:lightgray;\" width =\"100%%\"> <tr style =\"background-color:#363636; color: white \"> <td> <b>%s</b> </td> </tr><tr><td><i><br>%s</i></td> </tr></table></font></font>",
                    content, caption, detail.originalMessageText);
            subject = String.format(
                    "<font face=\"verdana\" size=\"4\">%s <Br> <br><font face=\"verdana\" size=\"3\">  <table style =\"background-color:lightgray;\" width =\"100%%\"> <tr style =\"background-color:#363636; color: white \"> <td> <b>%s</b> </td> </tr> <tr><td> <i>%s</i> </td> </tr></table> </font></font>",
                    subject, caption, detail.originalSubjectText);
            WebView messageContent = (WebView) findViewById(R.id.wv_MessageContent);
            messageContent.setBackgroundColor(0x000000);
            if (content.length() > 0) {
                AppUtils.loadHtmlMessage(SynergyMessageDetailsActivity.this, messageContent, content);
            }
            // The wrapped subject goes through Html.fromHtml and its links are re-wrapped with
            // LinkSpan, the same steps onCreate applies to the plain subject.
            subjectView.setText(Html.fromHtml(subject));
            subjectView.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = subjectView.getText();
            SpannableStringBuilder spans = new SpannableStringBuilder(text);
            URLSpan[] currentSpans = spans.getSpans(0, text.length(), URLSpan.class);
            for (URLSpan span : currentSpans) {
                int begin = spans.getSpanStart(span);
                int end = spans.getSpanEnd(span);
                spans.setSpan(new LinkSpan(span.getURL()), begin, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            subjectView.setText(spans);
        } else {
            content = detail.text;
            subject = detail.subject;
            //Change button text to show
            showOriginalButton.setText(showOriginalLabel);
            WebView messageContent = (WebView) findViewById(R.id.wv_MessageContent);
            messageContent.setBackgroundColor(0x000000);
            if (content.length() > 0) {
                // The translated body is reloaded only if it is not empty; an empty body leaves
                // the WebView as it was.
                AppUtils.loadHtmlMessage(SynergyMessageDetailsActivity.this, messageContent, detail.text);
            }
            subjectView.setText(Html.fromHtml(subject));
            subjectView.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = subjectView.getText();
            SpannableStringBuilder spans = new SpannableStringBuilder(text);
            URLSpan[] currentSpans = spans.getSpans(0, text.length(), URLSpan.class);
            for (URLSpan span : currentSpans) {
                int begin = spans.getSpanStart(span);
                int end = spans.getSpanEnd(span);
                spans.setSpan(new LinkSpan(span.getURL()), begin, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            subjectView.setText(spans);
        }
    }

    /**
     * Only the compose screen (request 1) returning a refresh result passes refresh on to this
     * screen's caller and closes this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String string = data.getStringExtra("RESULT");
                if (string.equalsIgnoreCase("refresh")) {
                    Intent intent1 = getIntent();
                    intent1.putExtra("RESULT", "refresh");
                    setResult(RESULT_OK, intent1);
                    finish();
                }
            }
        }

    }

    /**
     * Shows a two-item popup; a choice is handled by MarkReadItemClickListener, which reaches the
     * message and activity through this listener.
     */
    class MarkReadMenuListener implements View.OnClickListener {
        final MailMessage message;
        final SynergyMessageDetailsActivity activity;

        MarkReadMenuListener(SynergyMessageDetailsActivity activity, MailMessage message) {
            this.activity = activity;
            this.message = message;
        }

        public void onClick(View v) {
            // Initialize a new instance of popup dialog box
            ActionPopup mActionPopup = new ActionPopup(v.getContext());
            // Add action items into popup dialog and set item click listener
            activity.menuItems = new ArrayList<String>();
            activity.menuItems.add("Mark As Read");
            activity.menuItems.add("Mark as Unread");
            AppUtils.measureListWidth(activity, activity.menuItems);
            mActionPopup.addActionItem(new ActionItem(0, "Mark As Read"));
            mActionPopup.addActionItem(new ActionItem(1, "Mark as Unread"));
            mActionPopup.setOnItemClickListener(new MarkReadItemClickListener(this));
            mActionPopup.show(v);
        }
    }

    class MarkReadItemClickListener implements ActionPopup.ItemClickListener {
        final MarkReadMenuListener menuListener;

        MarkReadItemClickListener(MarkReadMenuListener listener) {
            menuListener = listener;
        }

        /**
         * Position 0 marks read and 1 marks unread. A request is sent only if the message's read
         * flag differs from the choice; otherwise a toast says it is already in that state.
         */
        public void onItemClick(ActionPopup source, int pos, int actionId) {
            source.selectItem(pos);
            if (pos == 0) {
                if (!menuListener.message.read) {
                    menuListener.activity.markOrDeleteMessage(false, true);
                } else {
                    Toast.makeText(menuListener.activity.getBaseContext(), "Message already marked as read", Toast.LENGTH_SHORT).show();
                }
            } else if (pos == 1) {
                if (menuListener.message.read) {
                    menuListener.activity.markOrDeleteMessage(false, false);
                } else {
                    Toast.makeText(menuListener.activity.getBaseContext(), "Message already marked as unread", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Offers one action by the message's folder: Delete Message for a message already in Archive,
     * otherwise Trash Message, which moves it to Archive.
     */
    class ArchiveOrTrashMenuListener implements View.OnClickListener {
        final MailMessage message;
        final SynergyMessageDetailsActivity activity;

        ArchiveOrTrashMenuListener(SynergyMessageDetailsActivity activity, MailMessage message) {
            this.activity = activity;
            this.message = message;
        }

        public void onClick(View v) {
            // Initialize a new instance of popup dialog box
            ActionPopup mActionPopup = new ActionPopup(v.getContext());
            // Add action items into popup dialog and set item click listener
            activity.menuItems = new ArrayList<String>();
            if ((message.folderType.equalsIgnoreCase("Archive"))) {
                activity.menuItems.add("Delete Message");
                mActionPopup.addActionItem(new ActionItem(0, "Delete Message"));
            } else {
                activity.menuItems.add("Trash Message");
                mActionPopup.addActionItem(new ActionItem(0, "Trash Message"));
            }
            AppUtils.measureListWidth(activity, activity.menuItems);
            mActionPopup.setOnItemClickListener(new ArchiveOrTrashItemClickListener(this));
            mActionPopup.show(v);
        }
    }

    class ArchiveOrTrashItemClickListener implements ActionPopup.ItemClickListener {
        final ArchiveOrTrashMenuListener menuListener;

        ArchiveOrTrashItemClickListener(ArchiveOrTrashMenuListener listener) {
            menuListener = listener;
        }

        /**
         * Both choices ask for confirmation first: in Archive the Yes button deletes permanently,
         * elsewhere it moves the message to the Archive folder shown as Trash.
         */
        public void onItemClick(ActionPopup source, int pos, int actionId) {
            source.selectItem(pos);
            if (pos == 0) {
                if ((menuListener.message.folderType.equalsIgnoreCase("Archive"))) {
                    //Display confirmation box before deleting permanently
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(menuListener.activity);
                    builder1.setTitle("AdminVUE");
                    builder1.setMessage("Are you sure you want to delete this message?");
                    builder1.setPositiveButton("Yes", new DeleteConfirmListener(this));
                    builder1.setNegativeButton("No", new DeleteCancelListener(this));
                    builder1.create().show();
                } else {
                    //Display confirmation box before moving message to Trash
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(menuListener.activity);
                    builder1.setTitle("AdminVUE");
                    builder1.setMessage("Would you like to move message to Trash?");
                    builder1.setPositiveButton("Yes", new TrashConfirmListener(this));
                    builder1.setNegativeButton("No", new TrashCancelListener(this));
                    builder1.create().show();
                }
            }
        }
    }

    /**
     * Confirms a permanent delete; the request posts code 300, and a success reply closes this
     * screen with a refresh result.
     */
    class DeleteConfirmListener implements DialogInterface.OnClickListener {
        final ArchiveOrTrashItemClickListener itemListener;

        DeleteConfirmListener(ArchiveOrTrashItemClickListener listener) {
            itemListener = listener;
        }

        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
            try {
                itemListener.menuListener.activity.markOrDeleteMessage(true, false);
            } catch (Exception e) {
            }
        }
    }

    class DeleteCancelListener implements DialogInterface.OnClickListener {
        final ArchiveOrTrashItemClickListener itemListener;

        DeleteCancelListener(ArchiveOrTrashItemClickListener listener) {
            itemListener = listener;
        }

        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
        }
    }

    class TrashConfirmListener implements DialogInterface.OnClickListener {
        final ArchiveOrTrashItemClickListener itemListener;

        TrashConfirmListener(ArchiveOrTrashItemClickListener listener) {
            itemListener = listener;
        }

        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
            try {
                // Trashing moves the message to the Archive folder by its person id, the same
                // request the move menu sends for its Trash item.
                itemListener.menuListener.activity.moveToFolder("Archive", itemListener.menuListener.message.personGu);
            } catch (Exception e) {
            }
        }
    }

    class TrashCancelListener implements DialogInterface.OnClickListener {
        final ArchiveOrTrashItemClickListener itemListener;

        TrashCancelListener(ArchiveOrTrashItemClickListener listener) {
            itemListener = listener;
        }

        public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
        }
    }

    /**
     * Builds a menu of folders the message can move to, taken from the mail user info held in
     * AppUtils.
     */
    class MoveToFolderMenuListener implements View.OnClickListener {
        final MailMessage message;
        final SynergyMessageDetailsActivity activity;

        MoveToFolderMenuListener(SynergyMessageDetailsActivity activity, MailMessage message) {
            this.activity = activity;
            this.message = message;
        }

        public void onClick(View v) {
            // Initialize a new instance of popup dialog box
            ActionPopup mActionPopup = new ActionPopup(v.getContext());
            int menuId = 0;
            // Add action items into popup dialog and set item click listener
            final ArrayList foldernames = new ArrayList<String>();
            MailMessageParser mailParser = AppUtils.getMailUserInfo();
            if (mailParser.getFolders() != null && mailParser.getFolders().size() > 0) {
                for (FolderInfo folder : mailParser.getFolders()) {
                    // Leaves out Outbox, Draft, ALERTS and the message's own folder, all compared
                    // ignoring case. Archive is listed as Trash.
                    if (!(folder.folderName.equalsIgnoreCase("Outbox")) && !(folder.folderName.equalsIgnoreCase(message.folderType)) && !(folder.folderName.equalsIgnoreCase("Draft")) && !(folder.folderName.equalsIgnoreCase("ALERTS"))) {
                        //OK to add menu item
                        if (folder.folderName.equalsIgnoreCase("Archive")) {
                            mActionPopup.addActionItem(new ActionItem(menuId, "Trash"));
                            foldernames.add("Trash");
                        } else {
                            mActionPopup.addActionItem(new ActionItem(menuId, folder.folderName));
                            foldernames.add(folder.folderName);
                        }
                        // menuId grows only for folders actually added, so each popup position
                        // equals the index of its name in foldernames.
                        menuId++;
                    }
                    AppUtils.measureListWidth(activity, foldernames);
                }
            }
            mActionPopup.setOnItemClickListener(new MoveToFolderItemClickListener(this, foldernames));
            mActionPopup.show(v);
        }
    }

    class MoveToFolderItemClickListener implements ActionPopup.ItemClickListener {
        final MoveToFolderMenuListener menuListener;
        final ArrayList folderNames;

        MoveToFolderItemClickListener(MoveToFolderMenuListener listener, ArrayList menuItems) {
            menuListener = listener;
            folderNames = menuItems;
        }

        public void onItemClick(ActionPopup source, int pos, int actionId) {
            source.selectItem(pos);
            // The position indexes the list built with the menu, so Trash maps back to Archive
            // before the move request is sent.
            String folderName = (String) folderNames.get(pos);
            if (folderName.equalsIgnoreCase("Trash")) {
                folderName = "Archive";
            }
            menuListener.activity.moveToFolder(folderName, menuListener.message.personGu);
        }
    }

    public void noOp(int one, int two) {
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        switch (permsRequestCode) {
            case 5: {
                // On request code 5, a granted first permission retries the download for the
                // stored index; a denial shows a long toast asking the user to enable storage
                // access.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadAttachment(selectedAttachmentIndex);
                } else {
                    Toast toast = Toast.makeText(this, "Storage Permission: In order to view attachments, please enable storage option in Android App permission.", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }
    }
}
