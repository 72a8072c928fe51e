/*
 * Holds an action id, a title and an optional icon for a popup entry, set through the constructors
 * and read through getters.
 */
package popup;

import android.graphics.drawable.Drawable;

/**
 * Action item with an id, a title and an icon.
 * 
 */
public class ActionItem {


	private String title;
	private Drawable icon;
	private boolean selected;
	private int actionId;
	
	/**
	 * Constructor
	 */
	public ActionItem(int _actionId, String _title, Drawable _icon) {
		title = _title;
		icon = _icon;
		actionId = _actionId;
	}
	
	/**
	 * Constructor
	 */
	public ActionItem() {
		// -1 marks an item with no action id, and its title and icon stay null.
		this(-1,null,null);
	}
	

	public ActionItem(int _actionId,String _title) {
		this(_actionId,_title, null);	
	}

	public int getActionId(){
		return actionId;
	}	
	
	public Drawable getIcon() {
		return icon;
	}




	public String getTitle() {
		return title;
	}



	public boolean isSelected() {
		return selected;
	}





}
