package app.listmodels;

/**
 * One row of the violation or intervention checklist: the item's name and whether it is checked.
 * The lists hold one CheckableItem per lookup entry, in the same order.
 */
public class CheckableItem {
	String name = "";
	private boolean checked;

	public CheckableItem() {
	}

	public CheckableItem(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void toggleChecked() {
		checked = !checked;
	}
}
