/*
 * Holds one layout resource identifier as a compile-time integer constant.
 */
package app.constants;

public final class ResourceIds {

	public final static int layoutId = 2130969297;
	
}
