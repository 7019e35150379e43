/*
 * Part of the stand-in for TakePhoto 4.1.x (org.devio.takephoto), which is not served (JCenter).
 * Pictures come from the gallery and the camera through Android's own intents.
 */
package org.devio.takephoto.permission;

import org.devio.takephoto.model.InvokeParam;

public interface InvokeListener {

    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
