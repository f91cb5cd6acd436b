/*
 * Holds a single integer constant, readable without creating an instance.
 */
package app.resources;

public final class ResourceIds {

	public static final int	resourceId = 2131231471;

}
