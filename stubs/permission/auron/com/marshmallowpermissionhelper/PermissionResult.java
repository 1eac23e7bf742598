// Stand-in for permission.auron.com.marshmallowpermissionhelper.PermissionResult (Marshmallow
// permission helper library, not served): the outcome of ActivityManagePermission's request.
package permission.auron.com.marshmallowpermissionhelper;

public interface PermissionResult {

    /** Every asked permission is granted. */
    void permissionGranted();

    /** At least one permission was refused, and the system may still ask again. */
    void permissionDenied();

    /** At least one permission was refused with "don't ask again"; only app settings can grant it. */
    void permissionForeverDenied();
}
