/*
 * Lets a user view a requested document and accept or reject it with a drawn or typed signature.
 * onCreate reads credentials, the service URL, a disclaimer and a JSON DocumentInfo from the
 * intent extras and wires the controls to onClick. Viewing and saving each start a thread that
 * calls WsConnection.GenericRequestMethod, stores the XML reply in returnXML_Data and signals a
 * Handler. That Handler, created on the main thread, dismisses the progress dialog and acts on the
 * reply. Viewing decodes the Base64 file into a Download subfolder and opens it in another app;
 * saving uploads the signature area as a PNG and finishes with RESULT_OK once the server accepts
 * it.
 */
package com.fendanix.signaturerequestlibrary.SignatureRequest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendanix.signaturerequestlibrary.R;
import com.fendanix.signaturerequestlibrary.SignatureRequest.Common.Constants;
import com.fendanix.signaturerequestlibrary.SignatureRequest.Common.StaticData;
import com.fendanix.signaturerequestlibrary.SignatureRequest.HandleData.HandleData;
import com.fendanix.signaturerequestlibrary.SignatureRequest.Ws.WsConnection;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class DocumentSignatureActivity extends Activity implements View.OnClickListener {

    Button btn_Signature, btn_Keyboard, btn_Accept, btn_Reject, btn_Cancel, btn_Save;
    CaptureSignatureView mSig;
    Bundle bundle;
    DocumentData documentData;
    DocumentInfo documentInfo;
    EditText et_RejectReason, et_TypeSignature;
    HandleData handleData = new HandleData();
    Intent intent;
    InputMethodManager imm;
    ProgressDialog pDialog;
    RelativeLayout rl_Back, rl_HowToSign, rl_Signature, rl_SignatureCanvas, rl_ViewDocument;
    /**
     * acceptOrReject holds "A" or "R" and starts as "A" in onCreate. parms and returnXML_Data are
     * written by onClick and the worker threads and read by the Handlers.
     */
    String acceptOrReject, disclaimer, parms, password, returnXML_Data, urlstring, username;
    TextView tv_Clear, tv_Instructions, tv_SignatureInfo, tv_TextSignature;
    View v_Divider15;
    WsConnection wsConnection = new WsConnection(this);
    int height_In_DP;

    /**
     * Runs on the main thread after the GetSignatureDocument thread sends message 0; the message
     * carries nothing and the reply is read from returnXML_Data.
     */
    Handler documentInfoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (pDialog != null) {

                pDialog.dismiss();
            }
            // An error message takes precedence over any content. Otherwise a deleted document
            // only gets an alert, and any other document goes to ViewDocument to be written and
            // opened.
            documentData = handleData.ParseDocumentData(returnXML_Data);
            if (!documentData.getErrorMessage().isEmpty()) {

                StaticData.ShowAlertDialog(DocumentSignatureActivity.this, Constants.ThisAppName, documentData.getErrorMessage());
            } else if (documentData != null) {

                if (!documentData.isDocDeleted()) {

                    ViewDocument();
                } else {

                    StaticData.ShowAlertDialog(DocumentSignatureActivity.this, Constants.ThisAppName, "Document has been deleted, unable to view.");
                }
            }
        }
    };

    /**
     * Runs on the main thread after UpdateDocumentSignatureData returns. Only the text "<RT_ERROR"
     * in the reply marks failure, so any other reply, including an empty one, counts as saved.
     */
    Handler saveSignatureHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (pDialog != null) {

                pDialog.dismiss();
            }
            // A save the server refuses shows its error, and the screen stays open.
            if (returnXML_Data.indexOf("<RT_ERROR") > -1) {

                documentData = handleData.ParseDocumentData(returnXML_Data);
                StaticData.ShowAlertDialog(DocumentSignatureActivity.this, Constants.ThisAppName, documentData.getErrorMessage());
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(DocumentSignatureActivity.this);
            builder.setTitle(Constants.ThisAppName);
            builder.setMessage("Signature Saved!");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    // passing blank data to calling activity
                    intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            AlertDialog myAlert = builder.create();
            myAlert.show();
        }
    };


    private void OpenDocument(String outputFile) {

        // Installing a fresh default VM policy drops StrictMode checks set before, which is what
        // lets a file: URI be handed to another app without a FileUriExposedException.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {

            File file = new File(outputFile);
            MimeTypeMap map = MimeTypeMap.getSingleton();
            String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            String type = map.getMimeTypeFromExtension(ext);
            if (type == null) {
                type = "*/*";
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri data = Uri.fromFile(file);
                intent.setDataAndType(data, type);
                // On this branch the inner catch takes any startActivity failure and closes the
                // screen, so the outer alert only covers failures while building the intent.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    finish();
                }

            } catch (Exception e) {

                StaticData.ShowAlertDialog(DocumentSignatureActivity.this, "Error", "No program or app found to open attached file");
            }
        } else {

            File file = new File(outputFile);
            MimeTypeMap map = MimeTypeMap.getSingleton();
            String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            String type = map.getMimeTypeFromExtension(ext);
            if (type == null) {

                type = "*/*";
            }
            // On later versions a failure to start a viewer shows the alert and the screen stays
            // open.
            Uri data = Uri.fromFile(file);
            try {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(data, type);
                startActivity(intent);
            } catch (Exception e) {

                StaticData.ShowAlertDialog(DocumentSignatureActivity.this, "Error", "No program or app found to open attached file");
            }
        }
    }

    /**
     * & is replaced first so the entities added afterwards are not escaped twice; for example,
     * a"b<c becomes a&quot;b&#60;c, while '>' passes through unchanged.
     */
    private String escapeAttribute(String value) {

        // ParmsReplacer later turns every &lt; and &gt; into a bracket, so '<' is written as &#60;.
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&#60;");
    }

    /**
     * Paints the chosen button as selected (blueLink fill, white text) and its partner as
     * unselected (bordered, blueLink text); used for the Signature/Keyboard and Accept/Reject
     * pairs.
     */
    private void SwitchButtonColor(Button activeButton, Button deactiveButton) {

        activeButton.setBackgroundResource(R.color.blueLink);
        activeButton.setTextColor(Color.WHITE);
        deactiveButton.setBackgroundResource(R.drawable.blueborder_whiteshade);
        deactiveButton.setTextColor(getResources().getColor(R.color.blueLink));
    }

    /**
     * Writes the Base64 content under a Download/<ThisAppName> folder using the server's
     * DocFileName and opens it. Nothing opens when the name would leave that folder or decoding or
     * writing fails.
     */
    private void ViewDocument() {

        String fileName = documentData.getDocFileName();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {

            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + Constants.ThisAppName);
            if (!path.exists()) {

                // The mkdirs result is not checked; if the folder cannot be made, the write in
                // getDecodedFile fails and returns false.
                path.mkdirs();
            }
            String outputFile = getOutputFile(path, fileName);
            if (outputFile != null && getDecodedFile(documentData.getBase64Code(), outputFile)) {

                OpenDocument(outputFile);
            }
        } else {

            // Later versions take volumes.get(0) and build the Download path under that volume's
            // directory by hand.
            StorageManager sm = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
            List<StorageVolume> volumes = sm.getStorageVolumes();
            StorageVolume volume = volumes.get(0);
            File path = new File(volume.getDirectory() + "/Download" + "/" + Constants.ThisAppName);
            if (!path.exists()) {

                path.mkdirs();
            }
            String outputFile = getOutputFile(path, fileName);
            if (outputFile != null && getDecodedFile(documentData.getBase64Code(), outputFile)) {

                OpenDocument(outputFile);
            }
        }
    }

    /**
     * Returns the path for fileName inside path, or null when its canonical form leaves the
     * folder. With path /d/App, "a.pdf" gives /d/App/a.pdf, while "../b.pdf" canonicalises to
     * /d/b.pdf, fails the prefix test and yields null. The trailing separator stops a sibling such
     * as /d/AppOther from passing.
     */
    private String getOutputFile(File path, String fileName) {

        try {

            File file = new File(path, fileName);
            String base = path.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base)) {

                return file.toString();
            }
        } catch (IOException e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes with flag 0 (Base64.DEFAULT) and replaces any existing file. It returns true only
     * when decoding and writing both finish; any exception, including an IllegalArgumentException
     * from bad Base64, is logged and reported as false.
     */
    private boolean getDecodedFile(String base64Code, String outputFile) {

        boolean fileCreated = false;
        try {

            byte[] decodedBytes = Base64.decode(base64Code, 0);
            FileOutputStream fop;
            File file = new File(outputFile);
            if (file.exists()) {

                file.delete();
            }
            fop = new FileOutputStream(outputFile);
            fop.write(decodedBytes);
            fop.close();
            fileCreated = true;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return fileCreated;
    }

    /**
     * Dispatches by view id. These listeners are registered in onCreate only when documentInfo
     * parsed to a non-null object.
     */
    public void onClick(View v) {

        if (v.getId() == R.id.tv_Clear) {

            // Clear wipes both the typed name and the drawn strokes, whichever mode is active.
            et_TypeSignature.setText("");
            tv_TextSignature.setText("");
            mSig.ClearCanvas();
        } else if (v.getId() == R.id.rl_Back) {

            finish();
        } else if (v.getId() == R.id.rl_ViewDocument) {

            pDialog = ProgressDialog.show(DocumentSignatureActivity.this, Constants.ThisAppName, "", true, false);
            pDialog.show();
            parms = "<Parms><BOID>" + documentInfo.getBOID() +
                    "</BOID><Property>" + documentInfo.getProperty() +
                    "</Property><RequestGU>" + documentInfo.getRequestGU() +
                    "</RequestGU><DocGU>" + documentInfo.getDocGU() +
                    "</DocGU></Parms>";
            // The network call runs off the main thread; its reply comes back through
            // returnXML_Data and documentInfoHandler.
            Thread thread = new Thread(new Runnable() {

                public void run() {

                    returnXML_Data = wsConnection.GenericRequestMethod(username, password, urlstring, parms, "GetSignatureDocument");
                    documentInfoHandler.sendEmptyMessage(0);
                }
            });
            thread.start();
        } else if (v.getId() == R.id.rl_HowToSign) {

            final Dialog dialog = new SignatureHelpDialog(DocumentSignatureActivity.this);
            dialog.setContentView(R.layout.signature_help);
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            final Window window = dialog.getWindow();
            // The help dialog takes 90% of the screen in each direction; for example, 1080×1920
            // gives 972×1728.
            window.setLayout((int) (size.x - ((size.x) * 0.10)), (int) (size.y - ((size.y) * 0.10)));
            dialog.show();
        } else if (v.getId() == R.id.btn_Signature) {

            SwitchButtonColor(btn_Signature, btn_Keyboard);
            tv_Instructions.setText("Please sign above the red line in the box below");
            et_TypeSignature.setText("");
            tv_TextSignature.setText("");
            imm.hideSoftInputFromWindow(et_TypeSignature.getWindowToken(), 0);
            // The canvas is added back only when Keyboard mode removed it, so repeated taps never
            // add mSig twice; the typing field is collapsed to height 0.
            if (rl_SignatureCanvas.getChildCount() == 0) {

                rl_SignatureCanvas.addView(mSig, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            et_TypeSignature.getLayoutParams().height = 0;
        } else if (v.getId() == R.id.btn_Keyboard) {

            SwitchButtonColor(btn_Keyboard, btn_Signature);
            // Switching to typing clears the drawn strokes and removes the canvas, so only one
            // kind of signature is on screen at a time.
            mSig.ClearCanvas();
            tv_Instructions.setText("Please type your name in the box above 'Accept/Reject'");
            imm.toggleSoftInput(2, 0);
            et_TypeSignature.requestFocus();
            if (rl_SignatureCanvas.getChildCount() > 0) {

                rl_SignatureCanvas.removeView(mSig);
            }
            // height_In_DP, 25 dp converted to pixels, makes the typing field visible again.
            et_TypeSignature.getLayoutParams().height = height_In_DP;
        } else if (v.getId() == R.id.btn_Accept) {

            SwitchButtonColor(btn_Accept, btn_Reject);
            acceptOrReject = "A";
            // Choosing Accept empties and hides the reject reason, so the save sends an empty
            // RejectReson.
            et_RejectReason.setText("");
            et_RejectReason.setVisibility(View.INVISIBLE);
            imm.hideSoftInputFromWindow(et_TypeSignature.getWindowToken(), 0);
        } else if (v.getId() == R.id.btn_Reject) {

            SwitchButtonColor(btn_Reject, btn_Accept);
            acceptOrReject = "R";
            et_RejectReason.setVisibility(View.VISIBLE);
            imm.toggleSoftInput(2, 0);
            et_RejectReason.requestFocus();
        } else if (v.getId() == R.id.btn_Cancel) {

            finish();
        } else if (v.getId() == R.id.btn_Save) {

            // Save is blocked only for a reject with an empty reason; a reason of only spaces
            // passes this check but is trimmed to empty when sent.
            if (acceptOrReject.equalsIgnoreCase("R") && et_RejectReason.getText().toString().isEmpty()) {

                StaticData.ShowAlertDialog(DocumentSignatureActivity.this, Constants.ThisAppName, "Please specify reject reason.");
            } else {

                pDialog = ProgressDialog.show(DocumentSignatureActivity.this, Constants.ThisAppName, "", true, false);
                pDialog.show();
                // The divider stays invisible while rl_Signature's drawing cache is built below
                // and is shown again once the upload thread starts.
                v_Divider15.setVisibility(View.INVISIBLE);
                rl_Signature.setDrawingCacheEnabled(true);
                rl_Signature.buildDrawingCache();
                // The bitmap holds whatever rl_Signature currently shows, whether drawn strokes or
                // typed text; PNG is lossless, so the quality value 100 has no effect.
                Bitmap bitmap = rl_Signature.getDrawingCache();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                // Flag 0 is Base64.DEFAULT, which wraps the output with a newline every 76
                // characters.
                String encodedString = Base64.encodeToString(byteArray, 0);
                // The inner document is written with &lt; and &gt; entities so it travels as
                // escaped text inside the request. The file is named after DocGU with a .PNG
                // suffix.
                parms = "&lt;Parms&gt;" +
                        "&lt;SignPicDocumentData xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                        "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" &gt;&lt;DocumentDatas&gt;" +
                        "&lt;DocumentData RequestGU=\"" + documentInfo.getRequestGU() + "\" " +
                        "DocGU=\"" + documentInfo.getDocGU() + "\" " +
                        "FileName=\"" + documentInfo.getDocGU() + ".PNG\" " +
                        "FileType=\"PNG\" " +
                        "RejectReson=\"" + escapeAttribute(et_RejectReason.getText().toString().trim()) + "\" " +
                        "Accept=\"" + acceptOrReject + "\"  " +
                        "Base64Code=\"data:image/png;base64," + encodedString + "\" " +
                        "/&gt;&lt;/DocumentDatas&gt;&lt;/SignPicDocumentData&gt;&lt;/Parms&gt;";
                parms = StaticData.ParmsReplacer(parms);
                // The upload runs off the main thread, and saveSignatureHandler shows the outcome
                // once returnXML_Data is set.
                Thread thread = new Thread(new Runnable() {

                    public void run() {

                        returnXML_Data = wsConnection.GenericRequestMethod(username, password, urlstring, parms, "UpdateDocumentSignatureData");
                        saveSignatureHandler.sendEmptyMessage(0);
                    }
                });
                thread.start();
                v_Divider15.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The caller must pass username, password, urlstring, disclaimer and a JSON documentInfo as
     * extras; with no extras bundle at all, the first getString call fails.
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.signaturecapture);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Get from the intent extras
        bundle = getIntent().getExtras();
        username = bundle.getString("username");
        password = bundle.getString("password");
        urlstring = bundle.getString("urlstring");
        disclaimer = bundle.getString("disclaimer");
        Gson gson = new Gson();
        // Gson returns null for a null or empty string, which leaves every control without a click
        // listener.
        documentInfo = gson.fromJson(bundle.getString("documentInfo"), new TypeToken<DocumentInfo>() {}.getType());

        tv_Clear = (TextView) findViewById(R.id.tv_Clear);
        tv_TextSignature = (TextView) findViewById(R.id.tv_TextSignature);
        tv_Instructions = (TextView) findViewById(R.id.tv_Instructions);
        tv_SignatureInfo = (TextView) findViewById(R.id.tv_SignatureInfo);
        rl_Back = (RelativeLayout) findViewById(R.id.rl_Back);
        rl_Signature = (RelativeLayout) findViewById(R.id.rl_Signature);
        rl_SignatureCanvas = (RelativeLayout) findViewById(R.id.rl_SignatureCanvas);
        rl_ViewDocument = (RelativeLayout) findViewById(R.id.rl_ViewDocument);
        rl_HowToSign = (RelativeLayout) findViewById(R.id.rl_HowToSign);
        v_Divider15 = findViewById(R.id.divider15);
        et_TypeSignature = (EditText) findViewById(R.id.et_TypeSignature);
        et_RejectReason = (EditText) findViewById(R.id.et_RejectReason);
        btn_Signature = (Button) findViewById(R.id.btn_Signature);
        btn_Keyboard = (Button) findViewById(R.id.btn_Keyboard);
        btn_Accept = (Button) findViewById(R.id.btn_Accept);
        btn_Reject = (Button) findViewById(R.id.btn_Reject);
        btn_Cancel = (Button) findViewById(R.id.btn_Cancel);
        btn_Save = (Button) findViewById(R.id.btn_Save);


        // Initial state: drawing mode and Accept are shown as selected, which matches
        // acceptOrReject = "A", and the typing field is collapsed.
        btn_Signature.setBackgroundResource(R.color.blueLink);
        btn_Signature.setTextColor(Color.WHITE);
        et_TypeSignature.getLayoutParams().height = 0;
        btn_Accept.setBackgroundResource(R.color.blueLink);
        btn_Accept.setTextColor(Color.WHITE);
        acceptOrReject = "A";
        tv_SignatureInfo.setText(disclaimer);
        DisplayMetrics metrics = getApplication().getBaseContext().getResources().getDisplayMetrics();
        // Converts 25 dp to pixels; for example, a density of 2.0 gives 50 px.
        height_In_DP = (int) (25 * metrics.density);
        // Dynamically generating Signature view
        mSig = new CaptureSignatureView(this, null);
        rl_SignatureCanvas.addView(mSig, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (documentInfo != null) {

            // Each keystroke mirrors the typed name into tv_TextSignature, which is what the
            // signature area displays in typing mode.
            et_TypeSignature.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {

                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    tv_TextSignature.setText(s.toString());
                }
            });
            tv_Clear.setOnClickListener(DocumentSignatureActivity.this);
            rl_Back.setOnClickListener(DocumentSignatureActivity.this);
            rl_ViewDocument.setOnClickListener(DocumentSignatureActivity.this);
            rl_HowToSign.setOnClickListener(DocumentSignatureActivity.this);
            btn_Signature.setOnClickListener(DocumentSignatureActivity.this);
            btn_Keyboard.setOnClickListener(DocumentSignatureActivity.this);
            btn_Accept.setOnClickListener(DocumentSignatureActivity.this);
            btn_Reject.setOnClickListener(DocumentSignatureActivity.this);
            btn_Cancel.setOnClickListener(DocumentSignatureActivity.this);
            btn_Save.setOnClickListener(DocumentSignatureActivity.this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Request code 5 runs ViewDocument again once storage access is granted; other request
        // codes are ignored.
        switch (requestCode) {

            case 5: {

                // grantResults can be empty when the permission request is interrupted, hence the
                // length check.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    ViewDocument();
                } else {

                    Toast.makeText(this, "Storage Permission: In order to view report card, please enable storage option in Android App permission.", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }

    }
}
