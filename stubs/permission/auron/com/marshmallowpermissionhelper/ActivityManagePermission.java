// Stand-in for permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission
// (Marshmallow permission helper library, not served): an AppCompatActivity whose
// askCompactPermissions asks for the missing permissions through ActivityCompat and reports the
// result to a PermissionResult.
package permission.auron.com.marshmallowpermissionhelper;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class ActivityManagePermission extends AppCompatActivity {

    /** Request code of askCompactPermissions; results with other codes are left to subclasses. */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 7001;

    private PermissionResult pendingResult;

    /**
     * Reports permissionGranted at once when everything is already granted; otherwise asks for
     * the missing permissions and reports from onRequestPermissionsResult.
     */
    public void askCompactPermissions(String[] permissions, PermissionResult permissionResult) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            permissionResult.permissionGranted();
            return;
        }
        pendingResult = permissionResult;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CODE_ASK_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_ASK_PERMISSIONS || pendingResult == null) {
            return;
        }
        PermissionResult result = pendingResult;
        pendingResult = null;
        // An empty result means the request was interrupted; nothing was granted.
        boolean granted = grantResults.length > 0;
        boolean foreverDenied = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    foreverDenied = true;
                }
            }
        }
        if (granted) {
            result.permissionGranted();
        } else if (foreverDenied) {
            result.permissionForeverDenied();
        } else {
            result.permissionDenied();
        }
    }
}
