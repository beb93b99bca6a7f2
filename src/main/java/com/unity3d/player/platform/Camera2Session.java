/*
 * Extends CameraController so that the physical lenses behind logical multi-camera devices can be
 * selected as separate ids. listCameraIds builds the id list and fills the static cameraIdMap,
 * which maps each id to the camera that must be opened for it. getCameraIdToOpen uses that map to
 * choose the device and records any physical id, and createCaptureSession then binds that id to
 * the output. Only listCameraIds fills the map, so getCameraIdToOpen relies on it having run.
 */
package com.unity3d.player.platform;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.util.Log;

import com.unity3d.player.CameraController;
import com.xshield.dc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class Camera2Session extends CameraController {

    /**
     * Static, so it is shared by all sessions and replaced whole on each listing; a physical id
     * maps to its logical parent, and every other id maps to itself.
     */
    public static HashMap<String, String> cameraIdMap;
    /**
     * Null means the whole logical camera is used; otherwise this is the lens that output is
     * routed to.
     */
    public String selectedPhysicalId = null;

    public Camera2Session(CameraListener webCamTexture) {
        super(webCamTexture);
    }

    public static String[] listCameraIds(Context context) {
        try {
            String[] cameraIdList = CameraController.getCameraManager(context).getCameraIdList();
            ArrayList<String> logicalIdList = new ArrayList<>();
            // Every reported id first maps to itself, so the physical-id pass below never
            // overrides a top-level id.
            cameraIdMap = new HashMap<>();
            for (String id : cameraIdList) {
                logicalIdList.add(id);
                cameraIdMap.put(id, id);
            }
            for (String cameraId : cameraIdList) {
                CameraCharacteristics characteristics = CameraController.getCameraManager(context).getCameraCharacteristics(cameraId);
                boolean logicalMultiCamera = false;
                for (int capability : characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)) {
                    if (capability == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA) {
                        logicalMultiCamera = true;
                        break;
                    }
                }
                if (logicalMultiCamera) {
                    Logger.Log(Log.INFO, dc.ʏǯǏ(1425066740) + cameraId + dc.Ɏȏ̑̌(-1719436694));
                    for (String physicalId : characteristics.getPhysicalCameraIds()) {
                        // An id already listed, either as a top-level id or under an earlier
                        // logical camera, keeps its first mapping, so the list has no duplicates.
                        // For example, ids "0" and "1", where "0" is logical over "2" and "3",
                        // give "0","1","2","3", with "2" and "3" mapping to "0".
                        if (logicalIdList.indexOf(physicalId) == -1) {
                            logicalIdList.add(physicalId);
                            cameraIdMap.put(physicalId, cameraId);
                        }
                        Logger.Log(Log.INFO, dc.ʌǒȏ_(454166361) + physicalId);
                    }
                } else {
                    Logger.Log(Log.INFO, dc.ʏǯǏ(1425066740) + cameraId + dc.ˏ̓ɑ̒(-2086560066));
                }
            }
            String[] stringArray = new String[logicalIdList.size()];
            for (int i = 0; i < stringArray.length; i++) {
                stringArray[i] = logicalIdList.get(i);
            }
            return stringArray;
        } catch (Throwable thrown) {
            // Any failure, including a checked CameraAccessException, is rethrown unchanged even
            // though the method declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getCameraIdToOpen(Context context, int i) {
        String selectedId = CameraController.getCameraIds(context)[i];
        // An id with no entry gives null here, and equals then throws NullPointerException.
        String logicalId = cameraIdMap.get(selectedId);
        // When the map returns the id itself, the whole device is opened; otherwise the logical
        // parent is opened and the physical id is kept for createCaptureSession.
        if (logicalId.equals(selectedId)) {
            selectedPhysicalId = null;
        } else {
            selectedPhysicalId = selectedId;
        }
        return logicalId;
    }

    @Override
    public CameraCaptureSession.CaptureCallback getCaptureCallback() {
        // Created once and cached in the inherited field, so later calls return the same callback.
        if (captureCallback == null) {
            captureCallback = new PhysicalCaptureCallback(this);
        }
        return captureCallback;
    }

    @Override
    public void createCaptureSession(CameraCaptureSession.StateCallback callback) throws CameraAccessException {
        // The session has a single regular output on the inherited surface, and its callbacks run
        // on the inherited handler through HandlerExecutor.
        OutputConfiguration surfaceConfig = new OutputConfiguration(surface);
        if (selectedPhysicalId != null) {
            surfaceConfig.setPhysicalCameraId(selectedPhysicalId);
        }
        cameraDevice.createCaptureSession(new SessionConfiguration(SessionConfiguration.SESSION_REGULAR, Collections.singletonList(surfaceConfig), new HandlerExecutor(handler), callback));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
