package popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base popup class
 */
public class BasePopup {

	/** The Context for this popup */
	protected Context mContext;
	/** A android.widget.PopupWindow to show it */
	protected PopupWindow mPopupWindow;
	protected WindowManager mWindowManager;
	protected View mContentView;
	protected Drawable mBackground = null;
	
	/** 
	 * Construct a new pop-up 
	 */
	public BasePopup(Context context) {
		mContext = context;
		mPopupWindow = new PopupWindow(mContext);
		// ACTION_OUTSIDE only arrives because prepareWindow calls setOutsideTouchable(true);
		// returning true consumes the touch after dismissing.
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					// dismiss the pop up
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
 
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Prepare the window (background, container view).
	 */
	protected void prepareWindow()
	{
		// setContentView must be called before the window is prepared.
		if(mContentView == null) {
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}
		
		// onPrepare runs before the background is chosen, so a subclass can set mBackground there.
		onPrepare();
		// PopupWindow only reacts to outside touches and the back key when it has a background, so
		// an empty BitmapDrawable is used when none was given.
		if (mBackground == null) 
		{
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		} else 
		{
			mPopupWindow.setBackgroundDrawable(mBackground);
		}
		
		mPopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		mPopupWindow.setTouchable(true);
		// Focusable lets the popup receive key events such as back.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setContentView(mContentView);
 }
	
	/**
	 * change the view of the pop-up
	 * @param rootView : the view to display
	 */
	public void setContentView(View rootView) {
		mContentView = rootView;
		mPopupWindow.setContentView(rootView);
	}
	
	/**
	 * dismiss the pop-up
	 */
	public void dismiss() {
		mPopupWindow.dismiss();
	}
	
	/**
	 * Called while the window is being prepared
	 */
	protected void onPrepare() {
		//To override!
	}

}
