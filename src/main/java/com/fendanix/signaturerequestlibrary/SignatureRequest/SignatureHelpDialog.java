/*
 * Shows the signature help layout as a title-less dialog over a DocumentSignatureActivity. The
 * close icon and the close button both just dismiss it.
 */
package com.fendanix.signaturerequestlibrary.SignatureRequest;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.fendanix.signaturerequestlibrary.R;

public class SignatureHelpDialog extends Dialog {

    ImageView iv_Close;
    Button btn_Close;
    private DocumentSignatureActivity activity;

    public SignatureHelpDialog(DocumentSignatureActivity activity) {
        super(activity);
        // requestWindowFeature must run before setContentView in onCreate, which is why it is
        // called here in the constructor.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = activity;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature_help);

        iv_Close = (ImageView)findViewById(R.id.iv_Close);
        btn_Close = (Button)findViewById(R.id.btn_Close);

        iv_Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
