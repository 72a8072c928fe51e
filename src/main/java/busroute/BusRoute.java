/*
 * Holds one route's number, empty until the XML handler fills it.
 */
package busroute;

public class BusRoute {
	public String number = "";
}
