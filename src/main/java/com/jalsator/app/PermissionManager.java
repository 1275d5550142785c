package com.jalsator.app;

import android.support.v4.app.ActivityCompat;

import com.zenritec.anything.events.EventManager;
import com.zenritec.anything.events.PermissionResultEvent;

/**
 * Manager para el manejo de permisos.
 */
public class PermissionManager {

    /** Llama al activity base, para realizar la request del permiso solicitado.
     * @param base Activity Base.
     * @param  requestCode = Codigo del permiso requerido.
     * @param permission = Permiso requerido. */
    public void requestPermission(BaseActivity base, int requestCode, String permission) {
        // A single permission is wrapped in an array. The result returns to the activity's
        // onRequestPermissionsResult with the same requestCode.
        final String[] requiredPermissions = new String[]{permission};
        ActivityCompat.requestPermissions(base, requiredPermissions, requestCode);
    }

    public void checkPermissionsResult(int requestCode,String[] permissions,final int[] grantResults) {
        // Only requestCode and grantResults are forwarded. grantResults is indexed in the order
        // permissions were requested and can be empty if the request was interrupted.
        PermissionResultEvent permissionResultEvent = new PermissionResultEvent(requestCode, grantResults);
        EventManager.bus.post(permissionResultEvent);
    }
}
