/*
 * Stateless static helpers for text decoding, lenient parsing, a one-button alert, round bitmap
 * cropping and soft-keyboard handling. They share no fields, so they can be called in any order,
 * but the dialog and keyboard helpers need a live Activity.
 */
package com.fendanix.signaturerequestlibrary.SignatureRequest.Common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class StaticData
{
    /**
     * A null parms throws NullPointerException at the first replaceAll.
     */
    public static String ParmsReplacer(String parms)
    {
        // replaceAll takes a regex, but these patterns hold no metacharacters. Only &lt; and &gt;
        // are decoded; &amp; stays as it is.
        parms = parms.replaceAll("&lt;","<");
        parms = parms.replaceAll("&gt;",">");

        return parms;
    }

    public static void ShowAlertDialog(Activity activity, String title, String msg)
    {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        builder1.setTitle(title);
        builder1.setMessage(msg);
        // The button only cancels the dialog, and nothing is reported back to the caller.
        builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    public static int StringToInteger(String s)
    {
        int value = 0;
        // Only plain digit strings are parsed: "42" gives 42, while "-5", " 7", "" or null give 0.
        // A digit string beyond Integer.MAX_VALUE, such as "3000000000", still passes the regex
        // and makes parseInt throw NumberFormatException.
        if(s != null && !s.isEmpty() && s.matches("[0-9]+"))
        {
            value = Integer.parseInt(s);
        }

        return value;
    }

    public static boolean StringToBoolean(String s)
    {
        boolean value = false;
        if(s != null)
        {
            // Boolean.parseBoolean ignores case: "TRUE" gives true, and anything else, including
            // "yes", gives false.
            value = Boolean.parseBoolean(s);
        }

        return value;
    }

    public static Bitmap getRoundBitmap(Bitmap bitmap) {
        // The output is a square with the shorter side as its edge. For a 200x100 source it is
        // 100x100, and a corner radius of 50 turns the square into a circle. The CLAMP shader
        // draws the source from its top-left corner, so the extra width is cut off on the right
        // rather than centred.
        int multiplicator = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(multiplicator, multiplicator, bitmap.getConfig());
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, multiplicator, multiplicator), multiplicator / 2, multiplicator / 2, paint);

        return output;
    }

    public static void HideKeyboard(EditText m_passwordEditText, final Activity activity)
    {
        // This replaces any focus listener already set on the field. The keyboard is hidden only
        // when focus later leaves the field, not at call time.
        m_passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
    }
}
