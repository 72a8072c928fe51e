/*
 * Shows a dialog explaining where to find an ID card in the parent or student app, with a title,
 * two numbered steps and a picture. The constructor fixes which variant is shown and removes the
 * title bar. onCreate fills the text and image for that variant, and Close dismisses the dialog.
 */
package com.fendanix.AdminVUE.Reunification;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;

public class id_card_help_dialog extends Dialog {
	
	private TextView tv_Title, tv_Instruction1, tv_Instruction2, tv_Close;
    private ImageView iv_Instruction;
    
    private final String CONST_STUDENTTITLE = "How to find Student ID Card in StudentVUE app", CONST_STUDENTIDCARDINSTRUCTION1 = "1. Login to StudentVUE app",
    		CONST_PARENTTITLE = "How to find Parent ID Card in ParentVUE app", CONST_PARENTIDCARDINSTRUCTION1 = "1. Login to ParentVUE app",
    		CONST_IDCARDINSTRUCTION2 = "2. Locate and Select ID Card";
    
    /**
     * The default of 1 is always replaced by the constructor argument.
     */
    private int parentOrStudent = 1;
    
    
    public id_card_help_dialog(Context context, int parentOrStudent) {
		super(context);
		// Requested in the constructor because window features must be set before setContentView
		// runs in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.parentOrStudent = parentOrStudent;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idcard_instructions);

        tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Instruction1 = (TextView) findViewById(R.id.tv_Instruction1);
        tv_Instruction2 = (TextView) findViewById(R.id.tv_Instruction2);
        tv_Close = (TextView) findViewById(R.id.tv_Close);
        iv_Instruction = (ImageView) findViewById(R.id.iv_Instruction);
        
        // Only 2 selects the parent text and image; any other value, 1 or 0 for example, gets the
        // student version.
        if(parentOrStudent == 2) {
        	tv_Title.setText(CONST_PARENTTITLE);
        	tv_Instruction1.setText(CONST_PARENTIDCARDINSTRUCTION1);
        	iv_Instruction.setImageResource(R.drawable.parentvue_id_instruction);
        } else {
        	tv_Title.setText(CONST_STUDENTTITLE);
        	tv_Instruction1.setText(CONST_STUDENTIDCARDINSTRUCTION1);
        	iv_Instruction.setImageResource(R.drawable.studentvue_id_instruction);
        }
        
        // The second step reads the same for both variants.
        tv_Instruction2.setText(CONST_IDCARDINSTRUCTION2);
        
        tv_Close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}
	
	
	
}
