/*
 * Shows the messages of one mail folder, taken from AppUtils, and fetches them from the web
 * service twenty at a time on background threads that report to the main thread through a Handler.
 * loadMessages sends a request whose Skip is skipCount. The handler parses the reply, then either
 * replaces the folder and adapter (first page) or appends messages (later pages), and advances
 * skipCount by 20. isLoading stops the scroll listener from starting another fetch while one is
 * pending. loadMessageBody fetches a single message body, merges it into the cached message and
 * opens the details or compose screen. A "refresh" result from either screen restarts paging from
 * zero.
 */
package com.fendanix.Modules.SynergyMail;

import android.view.Window;
import app.core.AppUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;

import crypto.WebServiceClient;
import app.mail.FolderInfo;
import app.mail.MailMessage;
import app.mail.MailMessageParser;
import app.mail.MessageBodyHandler;
import app.mail.MessageListAdapter;
import app.parser.ResponseParser;
import app.logging.DebugLog;

import java.util.ArrayList;

public class SynergyMailSelectedFolderActivity extends Activity {

    /**
     * Count of messages already requested. It is sent as Skip and advanced by 20 for each parsed
     * page, and a value below 20 marks the next parsed page as the first one.
     */
    int skipCount;
    /**
     * When non-empty, both request builders add a LanguageCode element. The constructor sets it to
     * empty.
     */
    String languageCode;
    String loadingMessage;
    ListView messageList;
    FolderInfo folder;
    String username;
    String password;
    String url;
    /**
     * Written by the worker thread in loadMessages and read by the handler on the main thread for
     * message 1005, so it must be assigned before the message is sent.
     */
    String response;
    WebServiceClient client;
    ResponseParser api;
    MessageListAdapter adapter;
    ProgressDialog progressDialog;
    /**
     * Gate for scroll-triggered fetches. It is set true before each loadMessages call and cleared
     * only when a folder page parses or a body reply arrives.
     */
    boolean isLoading;
    int loadCount;
    /**
     * Checked by both the worker and the scroll listener; when true, neither fetches.
     */
    boolean loadCancelled;

    Intent intent;
    Bundle extras;
    Button homeButton;
    Button navigateButton;
    ImageButton composeButton;
    TextView titleView;

    /**
     * Reply to the body request from loadMessageBody, read by the handler for message 1008.
     */
    String messageResponse;

    /**
     * The defaults put paging at the first page (skipCount 0) with no fetch pending and no
     * language code, so requests omit LanguageCode.
     */
    public SynergyMailSelectedFolderActivity() {
        this.api = new ResponseParser();
        this.client = new WebServiceClient(this);
        this.languageCode = "";
        this.loadCount = 0;
        this.skipCount = 0;
        this.loadCancelled = false;
        this.isLoading = false;
    }

    /**
     * Copies the credentials into finals for the worker thread and reads ChildId from the intent
     * extras. The worker builds one of four request bodies: the folder's filter GUID or its plain
     * GUID, each with or without LanguageCode. Take is always 20, matching the +20 applied in the
     * handler. For example, with skipCount 40 the request asks for Skip 40, Take 20.
     */
    private void loadMessages() {
        final String username = this.username;
        final String password = this.password;
        final String url = this.url;
        this.extras = this.getIntent().getExtras();
        (this.progressDialog = ProgressDialog.show(this, this.loadingMessage,
                "", true, false)).show();
        // callService blocks, so it runs off the main thread. The result comes back as message
        // 1005, and the handler dismisses the progress dialog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A cancelled load ends here without sending a handler message, so the progress
                // dialog shown above stays up.
                if (SynergyMailSelectedFolderActivity.this.loadCancelled) {
                    return;
                }
                String body;
                // A non-empty folderGuFilter takes precedence over folderGu. The handler passes
                // the same filter to the parser.
                if (SynergyMailSelectedFolderActivity.this.folder != null
                        && SynergyMailSelectedFolderActivity.this.folder.folderGuFilter.length() > 0) {
                    if (SynergyMailSelectedFolderActivity.this.languageCode.length() > 0) {
                        body = "<Parms><ChildIntID>"
                                + SynergyMailSelectedFolderActivity.this.extras.getInt("ChildId")
                                + "</ChildIntID><LanguageCode>"
                                + SynergyMailSelectedFolderActivity.this.languageCode
                                + "</LanguageCode><GetCountsOnly>false</GetCountsOnly><LoadMessageBody>false</LoadMessageBody><FolderGU>"
                                + SynergyMailSelectedFolderActivity.this.folder.folderGuFilter + "</FolderGU><Skip>"
                                + SynergyMailSelectedFolderActivity.this.skipCount
                                + "</Skip><Take>20</Take></Parms>";
                    } else {
                        body = "<Parms><ChildIntID>"
                                + SynergyMailSelectedFolderActivity.this.extras.getInt("ChildId")
                                + "</ChildIntID><GetCountsOnly>false</GetCountsOnly><LoadMessageBody>false</LoadMessageBody><FolderGU>"
                                + SynergyMailSelectedFolderActivity.this.folder.folderGuFilter + "</FolderGU><Skip>"
                                + SynergyMailSelectedFolderActivity.this.skipCount
                                + "</Skip><Take>20</Take></Parms>";
                    }
                } else if (SynergyMailSelectedFolderActivity.this.languageCode.length() > 0) {
                    body = "<Parms><ChildIntID>"
                            + SynergyMailSelectedFolderActivity.this.extras.getInt("ChildId")
                            + "</ChildIntID><LanguageCode>" + SynergyMailSelectedFolderActivity.this.languageCode
                            + "</LanguageCode><GetCountsOnly>false</GetCountsOnly><LoadMessageBody>false</LoadMessageBody><FolderGU>"
                            + SynergyMailSelectedFolderActivity.this.folder.folderGu + "</FolderGU><Skip>"
                            + SynergyMailSelectedFolderActivity.this.skipCount
                            + "</Skip><Take>20</Take></Parms>";
                } else {
                    body = "<Parms><ChildIntID>"
                            + SynergyMailSelectedFolderActivity.this.extras.getInt("ChildId")
                            + "</ChildIntID><GetCountsOnly>false</GetCountsOnly><LoadMessageBody>false</LoadMessageBody><FolderGU>"
                            + SynergyMailSelectedFolderActivity.this.folder.folderGu + "</FolderGU><Skip>"
                            + SynergyMailSelectedFolderActivity.this.skipCount
                            + "</Skip><Take>20</Take></Parms>";
                }
                // The reply is stored in a shared field rather than in the Message, so the handler
                // always reads the most recent reply.
                SynergyMailSelectedFolderActivity.this.response = SynergyMailSelectedFolderActivity.this.client
                        .callService(username, password, url, body, "SynergyMailGetData");
                SynergyMailSelectedFolderActivity.this.handler
                        .sendEmptyMessage(1005);
            }
        }).start();
    }

    /**
     * Builds a fresh MailMessage and hands it to the compose screen through
     * AppUtils.setComposeMessage. A new message gets empty recipient and attachment lists and text
     * made of two line breaks followed by the user's signature. Otherwise every listed field is
     * copied from the selected message, with the lists copied into new ArrayLists so that adding
     * or removing entries while composing leaves the cached message's lists unchanged.
     */
    void openCompose(boolean newMessage) {
        this.intent = new Intent(this, SynergyMailComposeActivity.class);
        this.intent.putExtras(this.extras);
        MailMessage message = new MailMessage();
        message.toRecipients = new ArrayList<>();
        message.ccRecipients = new ArrayList<>();
        message.bccRecipients = new ArrayList<>();
        message.attachments = new ArrayList<>();
        // Read even for a new message, but only used when newMessage is false.
        MailMessage selectedMessage = AppUtils.getMailMessage();
        // Default body for a new message. In the editing branch it is replaced by the selected
        // message's text, so the signature is not appended there.
        message.text = String.format("<BR><BR>%s", new Object[]{AppUtils.getMailUserInfo().newSignature});
        if (!newMessage) {
            message.text = String.format("%s", new Object[]{selectedMessage.text});
            message.subject = String.format("%s", new Object[]{selectedMessage.subject});
            message.toRecipients = new ArrayList<>(selectedMessage.toRecipients);
            message.ccRecipients = new ArrayList<>(selectedMessage.ccRecipients);
            message.bccRecipients = new ArrayList<>(selectedMessage.bccRecipients);
            message.fromRecipients = new ArrayList<>(selectedMessage.fromRecipients);
            message.attachments = new ArrayList<>(selectedMessage.attachments);
            message.folderType = selectedMessage.folderType;
            message.draft = selectedMessage.draft;
            message.read = selectedMessage.read;
            message.originalLanguageCode = selectedMessage.originalLanguageCode;
            message.originalLanguageDescription = selectedMessage.originalLanguageDescription;
            message.priority = selectedMessage.priority;
            message.folderGu = selectedMessage.folderGu;
            message.messageGu = selectedMessage.messageGu;
            message.personGu = selectedMessage.personGu;
            message.translated = selectedMessage.translated;
            message.updateContactLog = selectedMessage.updateContactLog;
            message.setMessageStatus(selectedMessage.getMessageStatus());
        }
        AppUtils.setComposeMessage(message);
        // Request code 2 is matched in onActivityResult to reload the folder on a "refresh"
        // result.
        this.startActivityForResult(this.intent, 2);
    }

    /**
     * Drafts reopen in compose with their content copied. All other messages open in the details
     * screen under request code 1. Both screens read the message from AppUtils.getMailMessage, so
     * it must be set before this call.
     */
    public void openMessageDetails() {
        AppUtils.getFolderInfo();
        MailMessage message = AppUtils.getMailMessage();
        if (message.draft) {
            this.openCompose(false);
        } else {
            this.intent = new Intent(this, SynergyMessageDetailsActivity.class);
            this.intent.putExtras(this.extras);
            this.startActivityForResult(this.intent, 1);
        }

    }

    /**
     * Fetches the body for the given message GUIDs. Unlike loadMessages, it takes credentials from
     * AppUtils rather than from the intent extras. With null msgguids the worker returns without a
     * request or a handler message.
     */
    public void loadMessageBody(final String msgguids) {
        final String username = AppUtils.getUserName();
        final String password = AppUtils.getPassword();
        final String url = this.url;
        this.extras = this.getIntent().getExtras();
        (this.progressDialog = ProgressDialog.show(this, this.loadingMessage,
                "", true, false)).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (msgguids != null) {
                    String body;
                    if (SynergyMailSelectedFolderActivity.this.languageCode.length() > 0) {
                        body = "<Parms><ChildIntID>"
                                + SynergyMailSelectedFolderActivity.this.extras.getInt("ChildId")
                                + "</ChildIntID><LanguageCode>"
                                + SynergyMailSelectedFolderActivity.this.languageCode + "</LanguageCode><SmMessageGUs>"
                                + msgguids
                                + "</SmMessageGUs><SupportingMessageTextElement>true</SupportingMessageTextElement></Parms>";
                    } else {
                        body = "<Parms><ChildIntID>"
                                + SynergyMailSelectedFolderActivity.this.extras.getInt("ChildId")
                                + "</ChildIntID><SmMessageGUs>"
                                + msgguids + "</SmMessageGUs>"
                                + "<SupportingMessageTextElement>true</SupportingMessageTextElement></Parms>";
                    }
                    // The reply goes to messageResponse, not response, so a pending folder page
                    // reply is not overwritten. The handler tells the two apart by message code
                    // 1008.
                    SynergyMailSelectedFolderActivity.this.messageResponse = SynergyMailSelectedFolderActivity.this.client
                            .callService(username, password, url, body, "SynergyMailGetMessageBody");
                    SynergyMailSelectedFolderActivity.this.handler
                            .sendEmptyMessage(1008);
                }
            }
        }).start();
    }

    /**
     * A resultCode of -1 is RESULT_OK, and any other result is ignored. A "refresh" result resets
     * skipCount to 0, so the next parsed page counts as the first: the folder is swapped and the
     * adapter rebuilt rather than appended to.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1: message details, 2: compose
        if (requestCode == 1 || requestCode == 2) {
            if (resultCode != -1) {
                return;
            }
            if (data.getStringExtra("RESULT").equalsIgnoreCase("refresh")) {
                this.loadCount = 0;
                this.skipCount = 0;
                this.loadCancelled = false;
                // Set before loadMessages, just as the scroll listener does, so scrolling cannot
                // start a second fetch while this one is pending.
                this.isLoading = true;
                this.loadMessages();
            }
        }
    }

    /**
     * Back always returns RESULT_OK with "refresh", the same as the navigate button, so the
     * calling screen reloads.
     */
    public void onBackPressed() {
        Intent intent = this.getIntent();
        intent.putExtra("RESULT", "refresh");
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Reads the credentials and service URL from the intent extras and the folder from AppUtils.
     * The adapter starts by showing the folder's cached messages. The first fetch happens here
     * only when the cached folder already holds messages; the scroll listener also requires a
     * non-empty message list, so a folder that arrives empty is never fetched.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.synergymailselectedfolder);
        this.titleView = (TextView) this.findViewById(R.id.editTextTitleMessages);
        this.navigateButton = (Button) this.findViewById(R.id.bNavigate);
        this.homeButton = (Button) this.findViewById(R.id.bHome);
        this.composeButton = (ImageButton) this.findViewById(R.id.imageButtonCompose);
        this.loadingMessage = "Loading... Please Wait";
        this.messageList = (ListView) this.findViewById(R.id.lvMessagesInfo);
        this.extras = this.getIntent().getExtras();
        this.username = this.extras.getString("username");
        this.password = this.extras.getString("password");
        this.url = this.extras.getString("urlstring");
        this.folder = AppUtils.getFolderInfo();
        // A folder named "Archive" in any letter case is titled "Trash".
        if (this.folder.folderName.equalsIgnoreCase("Archive")) {
            this.titleView.setText("Trash");
        } else {
            this.titleView.setText(this.folder.folderName);
        }
        this.adapter = new MessageListAdapter(this, R.layout.synergymailselectedfolder_item, this.folder,
                this.extras);
        this.messageList.setAdapter(this.adapter);
        this.loadCount = 0;
        if (this.folder.messages.size() > 0 && !this.isLoading) {
            this.isLoading = true;
            this.loadMessages();
        }
        this.navigateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = SynergyMailSelectedFolderActivity.this.getIntent();
                intent.putExtra("RESULT", "refresh");
                SynergyMailSelectedFolderActivity.this.setResult(RESULT_OK, intent);
                SynergyMailSelectedFolderActivity.this.finish();
            }
        });
        this.composeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SynergyMailSelectedFolderActivity.this.openCompose(true);
            }
        });
        this.messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Loads the next page once the last visible row reaches skipCount. For example,
                // after the first page skipCount is 20; with rows 12 to 19 visible, 12 + 8 = 20 ≥
                // 20, so a request with Skip 20 is sent.
                if (firstVisibleItem + visibleItemCount >= SynergyMailSelectedFolderActivity.this.skipCount
                        && !SynergyMailSelectedFolderActivity.this.loadCancelled
                        && !SynergyMailSelectedFolderActivity.this.isLoading
                        && SynergyMailSelectedFolderActivity.this.folder.messages.size() > 0) {
                    SynergyMailSelectedFolderActivity.this.isLoading = true;
                    SynergyMailSelectedFolderActivity.this.loadMessages();
                }
            }

            // Only the position callback above drives paging; scroll state changes are ignored.
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
    }

    // 1005: a page of folder messages was loaded, 1008: a message body was loaded
    Handler handler = new Handler() {
        // Runs on the main thread. It dismisses the progress dialog for every message, then
        // branches: code 1005 with a folder reply, code 1008 with a body reply, or a final branch
        // that reports errors found in response unless that reply contains the "Message updated."
        // confirmation.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppUtils.dismissDialogIfShowing(SynergyMailSelectedFolderActivity.this.progressDialog);
            if (SynergyMailSelectedFolderActivity.this.response != null && msg.what == 1005) {
                DebugLog.log(SynergyMailSelectedFolderActivity.this.response);
                // Only a reply with the mail data root counts as success. Error replies leave
                // isLoading true, so scrolling starts no further fetch until a refresh.
                if (SynergyMailSelectedFolderActivity.this.response.contains("<SynergyMailDataXML")) {
                    SynergyMailSelectedFolderActivity.this.isLoading = false;

                    // The filter GUID is passed so the parser can apply the same filter as the
                    // request.
                    MailMessageParser emailinfo = SynergyMailSelectedFolderActivity.this.api
                            .parseSynergyMailEntry(SynergyMailSelectedFolderActivity.this.response,
                                    SynergyMailSelectedFolderActivity.this.folder.folderGuFilter);

                    // The parsed result is stored in AppUtils, where openCompose later reads the
                    // signature through getMailUserInfo.
                    AppUtils.setMailUserInfo(emailinfo);
                    // Only the first page swaps in the freshly parsed folder, matched by name and
                    // GUID ignoring case, and rebuilds the adapter. Later pages add their messages
                    // to the folder shown and keep the existing adapter.
                    if (SynergyMailSelectedFolderActivity.this.skipCount < 20) {
                        // If no parsed folder matches both name and GUID, the current folder
                        // object stays, but the adapter is still rebuilt over it.
                        for (FolderInfo folder : emailinfo.getFolders()) {
                            if (folder.folderName.equalsIgnoreCase(SynergyMailSelectedFolderActivity.this.folder.folderName) && folder.folderGu.equalsIgnoreCase(
                                    SynergyMailSelectedFolderActivity.this.folder.folderGu)) {

                                AppUtils.setFolderInfo(folder);
                                SynergyMailSelectedFolderActivity.this.folder = folder;
                                break;
                            }
                        }
                        SynergyMailSelectedFolderActivity.this.adapter = new MessageListAdapter(
                                SynergyMailSelectedFolderActivity.this, R.layout.synergymailselectedfolder_item,
                                SynergyMailSelectedFolderActivity.this.folder, SynergyMailSelectedFolderActivity.this.extras);
                        SynergyMailSelectedFolderActivity.this.messageList.setAdapter(SynergyMailSelectedFolderActivity.this.adapter);
                    } else {
                        for (FolderInfo folder : emailinfo.getFolders()) {
                            if (folder.folderName.equalsIgnoreCase(SynergyMailSelectedFolderActivity.this.folder.folderName) && folder.folderGu.equalsIgnoreCase(
                                    SynergyMailSelectedFolderActivity.this.folder.folderGu)) {
                                // The page's messages are appended in reply order with no check
                                // for duplicates already in the list.
                                SynergyMailSelectedFolderActivity.this.folder.messages.addAll(folder.messages);
                                SynergyMailSelectedFolderActivity.this.adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    // Advances by 20 whatever the page size. A page that returned 5 messages still
                    // moves skipCount from 20 to 40.
                    SynergyMailSelectedFolderActivity.this.skipCount += 20;
                } else if (SynergyMailSelectedFolderActivity.this.response.contains("<Exception>The operation timed out")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SynergyMailSelectedFolderActivity.this);
                    builder.setTitle("Error");
                    builder.setMessage("The Network is unavailable.");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                } else if (SynergyMailSelectedFolderActivity.this.response.contains("<Exception>")
                        && SynergyMailSelectedFolderActivity.this.response.contains("position:START_TAG <html>")) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(SynergyMailSelectedFolderActivity.this);
                    builder.setTitle("Error");
                    builder.setMessage("School District Server is not available.");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                } else if (SynergyMailSelectedFolderActivity.this.response.contains("<RT_ERROR")) {
                    // Takes the text from 15 characters past the start of "ERROR_MESSAGE=" (its 14
                    // characters plus the opening quote) up to one character before the first ">",
                    // which drops the closing quote. For example, <RT_ERROR ERROR_MESSAGE="Bad">
                    // yields Bad when that tag holds the reply's first ">".
                    final String error = SynergyMailSelectedFolderActivity.this.response.substring(SynergyMailSelectedFolderActivity.this.response
                            .indexOf("ERROR_MESSAGE=") + 15, SynergyMailSelectedFolderActivity.this.response
                            .indexOf(">") - 1);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(SynergyMailSelectedFolderActivity.this);
                    builder.setTitle("Synergy Mail");
                    builder.setMessage(error);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    final AlertDialog alert2 = builder.create();
                    alert2.show();
                }
            } else if (SynergyMailSelectedFolderActivity.this.messageResponse != null && msg.what == 1008) {
                // Cleared for any body reply, success or error.
                SynergyMailSelectedFolderActivity.this.isLoading = false;
                DebugLog.log(SynergyMailSelectedFolderActivity.this.messageResponse);
                if (SynergyMailSelectedFolderActivity.this.messageResponse.contains("<SynergyMailMessageBodyXML")) {
                    MessageBodyHandler messageBody = SynergyMailSelectedFolderActivity.this.api
                            .parseCalendarItem(SynergyMailSelectedFolderActivity.this.messageResponse);
                    // Exactly one body is expected; any other count opens no screen and shows no
                    // alert.
                    if (messageBody.getBodies().size() != 1) {
                        return;
                    }
                    final MailMessage body = messageBody.getBodies().get(0);
                    final FolderInfo folder = SynergyMailSelectedFolderActivity.this.folder;
                    if (folder != null) {
                        for (final MailMessage message : folder.messages) {
                            // Matched by messageGu ignoring case. hasAttachments is set true after
                            // the merge, so a message already carrying that flag keeps its fields
                            // when its body is loaded again.
                            if (message.messageGu.equalsIgnoreCase(body.messageGu)) {
                                if (!message.hasAttachments) {
                                    message.draft = body.draft;
                                    message.text = body.text;
                                    message.originalMessageText = body.originalMessageText;
                                    message.originalSubjectText = body.originalSubjectText;
                                    message.originalLanguageCode = body.originalLanguageCode;
                                    message.originalLanguageDescription = body.originalLanguageDescription;
                                    message.hasAttachments = true;
                                }
                                // Publishes the matched message before openMessageDetails reads
                                // it. If nothing matches, whatever message AppUtils already held
                                // is opened.
                                AppUtils.setMailMessage(message);
                                break;
                            }
                        }
                    }
                    // Drafts go to compose and all other messages to details, as decided inside
                    // openMessageDetails.
                    SynergyMailSelectedFolderActivity.this.openMessageDetails();
                } else if (SynergyMailSelectedFolderActivity.this.messageResponse.contains("<Exception>The operation timed out")) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(SynergyMailSelectedFolderActivity.this);
                    builder.setTitle("Error");
                    builder.setMessage("The Network is unavailable.");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                } else if (SynergyMailSelectedFolderActivity.this.messageResponse.contains("<Exception>")
                        && SynergyMailSelectedFolderActivity.this.messageResponse.contains("position:START_TAG <html>")) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(SynergyMailSelectedFolderActivity.this);
                    builder.setTitle("Error");
                    builder.setMessage("School District Server is not available.");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                } else if (SynergyMailSelectedFolderActivity.this.messageResponse
                        .contains("<RT_ERROR")) {
                    final String error = SynergyMailSelectedFolderActivity.this.messageResponse.substring(SynergyMailSelectedFolderActivity.this.messageResponse
                            .indexOf("ERROR_MESSAGE=") + 15, SynergyMailSelectedFolderActivity.this.messageResponse
                            .indexOf(">") - 1);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(SynergyMailSelectedFolderActivity.this);
                    builder.setTitle("Synergy Mail");
                    builder.setMessage(error);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }

            } else if (!SynergyMailSelectedFolderActivity.this.response.contains("<Update>Message updated.</Update>")) {
                if (SynergyMailSelectedFolderActivity.this.response.contains("<Exception>The operation timed out")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SynergyMailSelectedFolderActivity.this);
                    builder.setTitle("Error");
                    builder.setMessage("The Network is unavailable.");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    if (SynergyMailSelectedFolderActivity.this.response.contains("<Exception>")
                            && SynergyMailSelectedFolderActivity.this.response.contains("position:START_TAG <html>")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SynergyMailSelectedFolderActivity.this);
                        builder.setTitle("Error");
                        builder.setMessage("School District Server is not available.");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        if (SynergyMailSelectedFolderActivity.this.response.contains("<RT_ERROR")) {
                            // Same extraction as above: 15 characters past the "ERROR_MESSAGE="
                            // start, up to one before the first ">".
                            String error = SynergyMailSelectedFolderActivity.this.response.substring(SynergyMailSelectedFolderActivity.this.response
                                    .indexOf("ERROR_MESSAGE=") + 15, SynergyMailSelectedFolderActivity.this.response
                                    .indexOf(">") - 1);
                            AlertDialog.Builder builder = new AlertDialog.Builder(SynergyMailSelectedFolderActivity.this);
                            builder.setTitle("Error");
                            builder.setMessage(error);
                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }

                    }
                }
            }
        }
    };
}
