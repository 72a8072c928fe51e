/*
 * Holds a name and a label; toString returns the name, so lists display the name.
 */
package app.sections;

public class NamedItem {

	String name;
	String label;
	
	 
	public void setName(String name) {
		this.name = name;
	}

	

	public void setLabel(String label) {
		this.label = label;
	}



	public String getName() {
		return name;
	}
	//Return the name of the item...
	@Override
	public String toString(){
		return this.name;
	}
	
	
}
