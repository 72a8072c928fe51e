/*
 * Shows the documents awaiting signature, decoded from a JSON string in the launching intent's
 * extras, and hands the chosen one to DocumentSignatureActivity. The extras bundle is kept: it
 * also sets Constants.ThisAppName and Constants.serviceName, and GoToSignScreen adds the chosen
 * document and the disclaimer to it before passing it on. When the signing screen returns
 * RESULT_OK, this activity returns RESULT_OK with DocSigned=1 and closes. Any other result leaves
 * the list open.
 */
package com.fendanix.signaturerequestlibrary.SignatureRequest;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.signaturerequestlibrary.R;
import com.fendanix.signaturerequestlibrary.SignatureRequest.Common.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SignatureRequestActivity extends Activity {

    TextView tv_Title, tv_TitleMessage;
    RelativeLayout rl_Back;
    ListView lv_SignatureDocs;

    Intent intent;
    Bundle bundle;

    ProgressDialog pDialog;

    SignatureListAdapter adapter;
    SignatureRequestInfoData signatureRequestInfoData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.signature_request);

        //get ui controls references
        rl_Back = (RelativeLayout)findViewById(R.id.rl_Back);
        tv_Title = (TextView)findViewById(R.id.tv_Title);
        tv_TitleMessage = (TextView)findViewById(R.id.tv_TitleMessage);
        lv_SignatureDocs = (ListView)findViewById(R.id.lv_SignatureDocs);

        // The caller must supply extras. Without them, bundle is null and the next line throws.
        bundle = getIntent().getExtras();

        String signatureRequestString = bundle.getString("signatureRequestString");
        //convert json String to Object
        Gson gson = new Gson();
        Type SignatureRequestInfoDataType = new TypeToken<SignatureRequestInfoData>(){}.getType();
        // Gson matches JSON keys to the field names exactly, so the keys must be Title, Message,
        // Disclaimer and documentInfoList. A null JSON string makes fromJson return null, and the
        // getTitle call below then throws.
        signatureRequestInfoData = gson.fromJson(signatureRequestString, SignatureRequestInfoDataType);

        Constants.ThisAppName = bundle.getString("appName");
        Constants.serviceName = bundle.getString("serviceName");

        //set UI values
        if(signatureRequestInfoData.getTitle() != null)
            tv_Title.setText(signatureRequestInfoData.getTitle());

        // Unlike the title, the message is set even when it is null.
        tv_TitleMessage.setText(signatureRequestInfoData.getMessage());

        adapter = new SignatureListAdapter(this, signatureRequestInfoData.getDocumentInfoList());
        lv_SignatureDocs.setAdapter(adapter);

        rl_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    protected void GoToSignScreen(DocumentInfo documentInfo){
        Gson gson = new Gson();
        String json = gson.toJson(documentInfo);

        intent = new Intent(this, DocumentSignatureActivity.class);
        // Writing into the launch bundle forwards every extra this activity received, such as
        // appName and serviceName. Picking another row overwrites documentInfo and disclaimer.
        bundle.putString("documentInfo", json);
        bundle.putString("disclaimer", signatureRequestInfoData.getDisclaimer());
        intent.putExtras(bundle);
        // Request code 10 is not checked in onActivityResult, so any RESULT_OK result ends this
        // screen.
        startActivityForResult(intent, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode== RESULT_OK)
        {
            intent = new Intent();
            Bundle b = new Bundle();
            b.putInt("DocSigned", 1);
            intent.putExtras(b);
            setResult(RESULT_OK, intent);

            finish();
        }
    }
}
