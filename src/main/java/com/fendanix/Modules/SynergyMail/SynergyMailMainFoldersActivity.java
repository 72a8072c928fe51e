/*
 * Shows the mail folder list and opens a chosen folder, with data from the SynergyMailGetData
 * service. onCreate stores the credentials and calls loadFolder in counts-only mode. loadFolder
 * picks request parameters from the FolderInfo it is given, runs the call on a worker thread and
 * posts a code to responseHandler. The handler parses a successful reply into a MailMessageParser
 * cached with AppUtils.setMailUserInfo. It then either fills the list or records the matching
 * folder with AppUtils.setFolderInfo and starts the folder screen for a result. onActivityResult
 * reloads data when child screens report RESULT_OK.
 */
package com.fendanix.Modules.SynergyMail;

import app.core.AppUtils;
import crypto.WebServiceClient;
import app.mail.FolderInfo;
import app.mail.FolderListAdapter;
import app.mail.MailMessage;
import app.mail.MailMessageParser;
import app.parser.ResponseParser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;

import java.util.ArrayList;
import java.util.List;

public class SynergyMailMainFoldersActivity extends Activity {
	Button navigateButton;
	Button addFolderButton;
	ImageButton composeButton;
	ImageButton settingsButton;
	ListView messagesList;
	Bundle extras;
	Intent intent;
	/**
	 * Request code for the folder screen. Its result is expected to carry a "RESULT" extra.
	 */
	public final static int REFRESH_CODE = 1;
	/**
	 * Request code for the add-folder and signature screens. Inside onActivityResult a parameter
	 * with the same name hides this field, so the switch there tests the code of the finished
	 * activity.
	 */
	private final int requestCode = 2;
	String loadingMessage;
	ProgressDialog progressDialog;
	WebServiceClient webService = new WebServiceClient(this);
	ResponseParser dataParser = new ResponseParser();
	/**
	 * Written by the worker thread in loadFolder and read by responseHandler after the posted
	 * message arrives.
	 */
	String response;
	String username;
	String password;
	String urlString;
	TextView titleView;

	/**
	 * The draft goes to the compose screen through AppUtils.setComposeMessage, not through the
	 * intent. Its body is two line breaks followed by the cached signature: a signature
	 * "<p>Hi</p>" gives "<BR><BR><p>Hi</p>". Request code 3 makes a RESULT_OK return reload the
	 * counts.
	 */
	void composeMessage() {
		intent = new Intent(this, SynergyMailComposeActivity.class);
		intent.putExtras(extras);
		MailMessage message = new MailMessage();
		message.toRecipients = new ArrayList<>();
		message.ccRecipients = new ArrayList<>();
		message.bccRecipients = new ArrayList<>();
		message.attachments = new ArrayList<>();

		message.text = String.format("<BR><BR>%s", AppUtils
				.getMailUserInfo().newSignature);
		AppUtils.setComposeMessage(message);

		startActivityForResult(intent, 3);
	}

	/**
	 * Reloads the folder stored in AppUtils with a full load rather than counts only.
	 */
	public void reloadSelectedFolder() {
		FolderInfo info = AppUtils.getFolderInfo();
		if (info.folderName.equalsIgnoreCase("UserFolder")
				&& info.folderGu.length() > 0) {
			loadFolder(info, false);
		} else {
			loadFolder(info, false);
		}
	}

	/**
	 * Branch order matters: a non-empty folderGu wins over countsOnly. countsOnly applies only
	 * when info is null or has an empty GU. A system folder is requested by putting its name in
	 * the FolderGU element. When no branch matches, such as null info with countsOnly false,
	 * nothing is sent, no message is posted, and the progress dialog is not dismissed.
	 */
	public void loadFolder(final FolderInfo info, final boolean countsOnly) {
		final String user = username;
		final String pass = password;
		final String url = urlString;

		// Re-reads the extras so the intents started from the handler carry the launching extras.
		extras = getIntent().getExtras();

		progressDialog = ProgressDialog.show(this, loadingMessage, "", true,
				false);
		progressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				if (info != null && info.folderGu.length() > 0) {
					String parms = "<Parms><FolderGU>"
							+ info.folderGu
							+ "</FolderGU><LoadMessageBody>false</LoadMessageBody><Skip>0</Skip><Take>20</Take></Parms>";
					response = webService.callService(user, pass, url, parms,
							"SynergyMailGetData");
					// 1006: folder by GU, 1005: counts and folder list, 1007: system folder by
					// name. The handler picks its parsing and navigation from this code.
					responseHandler.sendEmptyMessage(1006);
				} else if (countsOnly) {
					String parms = "<Parms><GetCountsOnly>true</GetCountsOnly><LoadMessageBody>false</LoadMessageBody><Skip>0</Skip><Take>20</Take></Parms>";
					response = webService.callService(user, pass, url, parms,
							"SynergyMailGetData");
					responseHandler.sendEmptyMessage(1005);
				} else if (info != null
						&& (info.folderName.equalsIgnoreCase("Inbox")
								|| info.folderName.equalsIgnoreCase("Sent")
								|| info.folderName.equalsIgnoreCase("Draft") || info.folderName
								.equalsIgnoreCase("Outbox") || info.folderName
									.equalsIgnoreCase("Archive"))) {
					String parms = "<Parms><GetCountsOnly>false</GetCountsOnly><LoadMessageBody>false</LoadMessageBody><FolderGU>"
							+ info.folderName
							+ "</FolderGU><Skip>0</Skip><Take>20</Take></Parms>";
					response = webService.callService(user, pass, url, parms,
							"SynergyMailGetData");
					responseHandler.sendEmptyMessage(1007);
				}
			}
		}).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		// Both the add-folder and signature screens use request code 2, so a saved signature lands
		// in case 2 and reloads the counts. It does not go through the "refresh" branch.
		switch (requestCode) {
		case REFRESH_CODE:
			if (resultCode == RESULT_OK) {
				String value = resultIntent.getStringExtra("RESULT");
				// If the stored folder has a GU, the counts are fetched again. Otherwise the list
				// is rebuilt from the cached parse without a network call.
				if (value.equalsIgnoreCase("refresh")) {
					if (AppUtils.getFolderInfo().folderGu
							.length() > 0) {
						loadFolder(null, true);
					} else {
						MailMessageParser msgObject = AppUtils.getMailUserInfo();
						List<FolderInfo> folders = msgObject.getFolders();
						FolderListAdapter adapter = new FolderListAdapter(
								this, R.layout.synergymailmessageslist_item, folders,
								extras);
						messagesList.setAdapter(adapter);
					}
				}
			}
			break;

		case 2:
		case 3:
			if (resultCode == RESULT_OK) {
				loadFolder(null, true);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; Android throws if it is called
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.synergymailmainfolders);
		titleView = (TextView) findViewById(R.id.editTextTitileMessages);
		navigateButton = (Button) findViewById(R.id.bNavigate);
		addFolderButton = (Button) findViewById(R.id.buttonAddFolder);
		composeButton = (ImageButton) findViewById(R.id.imageButtonCompose);
		settingsButton = (ImageButton) findViewById(R.id.imageButtonSettings);
		messagesList = (ListView) findViewById(R.id.lvMessagesInfo);


		extras = getIntent().getExtras();
		username = extras.getString("username");
		password = extras.getString("password");
		urlString = extras.getString("urlstring");
		loadingMessage = "Loading..Please wait";
		// With null info and countsOnly true, only the counts branch matches, so the first reply
		// arrives as 1005 and fills the list.
		loadFolder(null, true);

		navigateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		addFolderButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent(SynergyMailMainFoldersActivity.this,
						SynergyMail_AddNewFolderActivity.class);
				intent.putExtras(extras);
				startActivityForResult(intent, requestCode);
			}
		});

		composeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				composeMessage();
			}
		});

		settingsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent(SynergyMailMainFoldersActivity.this,
						SynergyMailEditSignatureActivity.class);
				intent.putExtras(extras);
				startActivityForResult(intent, requestCode);
			}
		});
	}

	/**
	 * The null check on response applies to 1005, 1006 and 1007.
	 */
	Handler responseHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closes the progress dialog whether the reply is a success or an error.
			AppUtils.dismissDialogIfShowing(progressDialog);

			// 1005: folder counts, 1006: folder by GU, 1007: system folder by name
			if (response != null && (msg.what == 1005 || msg.what == 1006
					|| msg.what == 1007)) {
				// The reply counts as data only when it contains this root tag. Otherwise it is
				// matched against the known error texts.
				if (response.contains("<SynergyMailDataXML")) {
					FolderInfo info = AppUtils.getFolderInfo();
					MailMessageParser msgObject = null;
					// Only a by-GU load passes the selected GU to the parser; the other codes
					// parse with an empty GU.
					if (msg.what == 1006) {
						msgObject = dataParser
								.parseSynergyMailEntry(
										response, info.folderGu);
					} else {
						msgObject = dataParser
								.parseSynergyMailEntry(
										response, "");
					}
					List<FolderInfo> folders = msgObject.getFolders();
					// The fresh parse replaces the cached user info before any navigation, so
					// child screens and onActivityResult read the new folders.
					AppUtils.setMailUserInfo(msgObject);
					if (msg.what == 1006) {
						// The stored FolderInfo is swapped for the entry in the fresh list with
						// the same GU, compared case-insensitively. If none matches, the old entry
						// stays and is still used to open the folder screen.
						for (FolderInfo f : folders) {
							if (f.folderGu
									.equalsIgnoreCase(info.folderGu)) {
								AppUtils.setFolderInfo(info = f);
								break;
							}
						}

						intent = new Intent(SynergyMailMainFoldersActivity.this,
								SynergyMailSelectedFolderActivity.class);
						intent.putExtras(extras);
						startActivityForResult(intent, REFRESH_CODE);
					} else if (msg.what == 1007) {
						// Same swap as above, matched by folder name instead of GU.
						for (FolderInfo f : folders) {
							if (f.folderName.equalsIgnoreCase(info.folderName)) {
								AppUtils.setFolderInfo(info = f);
								break;
							}
						}

						intent = new Intent(SynergyMailMainFoldersActivity.this,
								SynergyMailSelectedFolderActivity.class);
						intent.putExtras(extras);
						startActivityForResult(intent, REFRESH_CODE);
					} else {

						FolderListAdapter adapter = new FolderListAdapter(
								SynergyMailMainFoldersActivity.this,
								R.layout.synergymailmessageslist_item, folders, extras);
						messagesList.setAdapter(adapter);
						// Registers the list for a context menu after each counts load.
						registerForContextMenu(messagesList);
						// When the MPG parameter is set, a counts load goes straight on into the
						// Inbox. The Inbox entry is stored, then loadFolder(info, false) sends it
						// by GU (reply 1006) if it has one, or by name (reply 1007). Without an
						// Inbox entry, the previously stored folder is loaded.
						if (AppUtils.getMpgParameter() != null && AppUtils.getMpgParameter().length() > 0) {
							for (FolderInfo f : folders) {
								if (f.folderName.equalsIgnoreCase("Inbox")) {
									AppUtils.setFolderInfo(info = f);
									break;
								}
							}

							loadFolder(info, false);
						}
					}
				} else if (response
						.contains("<Exception>The operation timed out")) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							SynergyMailMainFoldersActivity.this);
					alertDialog.setTitle("Error");
					alertDialog.setMessage("The Network is unavailable.");
					alertDialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					alertDialog.create().show();
				} else if (response.contains("<Exception>")
						&& response.contains("position:START_TAG <html>")) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							SynergyMailMainFoldersActivity.this);
					alertDialog.setTitle("Error");
					alertDialog
							.setMessage("School District Server is not available.");
					alertDialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					alertDialog.create().show();
				} else if (response.contains("<RT_ERROR")) {
					String subStr1 = "ERROR_MESSAGE=";
					String subStr2 = ">";
					// Skip the attribute name and its opening quote, drop the closing quote
					String temp = response.substring(
							response.indexOf(subStr1) + subStr1.length() + 1,
							response.indexOf(subStr2) - 1);
					// The same RT_ERROR slicing as below, but this dialog is titled "Synergy Mail"
					// instead of "Error".
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							SynergyMailMainFoldersActivity.this);
					alertDialog.setTitle("Synergy Mail");
					alertDialog.setMessage(temp);
					alertDialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
					alertDialog.create().show();
				}
			} else if (response == null) {
				// No reply: there is nothing to map.
			} else if (response
					.contains("<Exception>The operation timed out")) {
				// With a non-null reply, this branch is reached only for a message code other than
				// 1005, 1006 or 1007. loadFolder posts none of those other codes.
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						SynergyMailMainFoldersActivity.this);
				alertDialog.setTitle("Error");
				alertDialog.setMessage("The Network is unavailable.");
				alertDialog.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				alertDialog.create().show();
			} else if (response.contains("<Exception>")
					&& response.contains("position:START_TAG <html>")) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						SynergyMailMainFoldersActivity.this);
				alertDialog.setTitle("Error");
				alertDialog
						.setMessage("School District Server is not available.");
				alertDialog.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				alertDialog.create().show();
			} else if (response.contains("<RT_ERROR")) {
				String subStr1 = "ERROR_MESSAGE=";
				String subStr2 = ">";
				// Skips the attribute name and its opening quote, and stops before the quote that
				// precedes the first `>` in the reply.
				String temp = response.substring(
						response.indexOf(subStr1) + subStr1.length() + 1,
						response.indexOf(subStr2) - 1);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						SynergyMailMainFoldersActivity.this);
				alertDialog.setTitle("Error");
				alertDialog.setMessage(temp);
				alertDialog.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				alertDialog.create().show();
			}
		}
	};
}
