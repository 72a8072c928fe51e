/*
 * Static helpers: turning escaped tag text into real XML, a one-button alert, lenient
 * string-to-number and string-to-boolean parsing, circular bitmap cropping, and hiding the
 * keyboard when a field loses focus.
 */
package com.fendanix.videomeetinglibrary.Common;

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

public class StaticData {

	/**
	 * Replace the escaped "&lt;" and "&gt;" entities with "<" and ">"
	 */
	public static String ParmsReplacer(String regEx) {
		// replaceAll takes a regex, but neither pattern holds a metacharacter, so both act
		// literally; "&lt;Code&gt;" becomes "<Code>", while other entities such as &amp; stay as
		// they are.
		return regEx.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
	}

	/***
	 * Function to display Alert Dialog This function is handling generic Alert
	 * Dialogs
	 */
	public static void ShowAlertDialog(Activity activity, final String Title, final String Message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

		alertDialog.setTitle(Title);
		alertDialog.setMessage(Message);
		alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog alert = alertDialog.create();
		alert.show();
	}

	
	/**
	 * Function to convert String to Integer This function will return 0 if
	 * String is invalid or having errors
	 */
	public static int StringToInteger(String str) {
		int retInt = 0;

		// Only unsigned digit strings pass, so "-5" gives 0; a digit string beyond
		// Integer.MAX_VALUE, such as "2147483648", still reaches parseInt, which throws
		// NumberFormatException.
		if (str == null || str.isEmpty() || !str.matches("[0-9]+"))
			return retInt;
		else
			return Integer.parseInt(str);
	}

	/**
	 * Convert bitmap picture into a rounded bitmap and send it back
	 */
	public static Bitmap getRoundBitmap(Bitmap bmp) {
		// The output is a square with the shorter edge as its side, so 200x100 gives 100x100 with
		// corner radius 50, a full circle; the CLAMP shader draws from the source's top-left
		// corner.
		int targetWidth = Math.min(bmp.getWidth(), bmp.getHeight());
		Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetWidth, bmp.getConfig());

		Canvas canvas = new Canvas(targetBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, targetWidth, targetWidth), targetWidth / 2, targetWidth / 2, paint);

		return targetBitmap;
	}
	
	public static void HideKeyboard(EditText editText, final Activity _activity) {
		// Replaces any focus listener already on the field, and hides the keyboard only when focus
		// is lost.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					InputMethodManager keyboard = (InputMethodManager) _activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					keyboard.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
	}
	
	public static boolean StringToBoolean(String str) {
		boolean result = false;
		
		if (str != null) {
			result = Boolean.parseBoolean(str);
		}
		
		return result;
	}
}
