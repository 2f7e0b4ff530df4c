// Stands in for AppCompat's action mode.
package action;

/**
 * Empty, unlike AppCompat's abstract ActionMode, which declares finish, getMenu and other methods.
 */
public class SupportActionMode{
}
