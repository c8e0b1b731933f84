package host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

/**
 * Host commands of the files area (other files, trash, intruder selfies):
 * {@code place PATH [TEXT]} puts a file under the external storage root (folders are made);
 * {@code camera [IMAGE]} sets the picture the front camera takes (a JPEG file; a small generated one by default);
 * {@code storagesize TOTAL_MB FREE_MB} sets the size and free space the external storage reports.
 * At start the device has a back camera (id 0) and a front camera (id 1) and a 32 GB storage with 8 GB free.
 */
public class FilesHost {

    static byte[] picture;

    /** The phone's cameras: a back camera 0 and a front camera 1. */
    public static void addCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    static void register(Map<String, HostCommand> m) {
        addCameras();
        storage(32 * 1024, 8 * 1024);

        m.put("place", (app, a) -> {
            File file = new File(Environment.getExternalStorageDirectory(), a[1]);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write((a.length > 2 ? a[2] : a[1]).getBytes());
            }
            System.out.println("placed: " + file.getAbsolutePath() + " (" + file.length() + " bytes)");
        });
        m.put("camera", (app, a) -> {
            picture = a.length > 1 ? Files.readAllBytes(new File(a[1]).toPath()) : null;
            System.out.println("front camera picture: " + (picture != null ? picture.length + " bytes" : "generated"));
        });
        m.put("storagesize", (app, a) -> storage(Long.parseLong(a[1]), Long.parseLong(a[2].trim())));
    }

    private static void storage(long totalMb, long freeMb) {
        int blocksPerMb = 1024 * 1024 / 4096;
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(),
                (int) (totalMb * blocksPerMb), (int) (freeMb * blocksPerMb), (int) (freeMb * blocksPerMb));
    }

    /** Robolectric's camera shadow, taking the picture set by the camera command (the plain shadow gives no bytes). */
    @Implements(Camera.class)
    public static class FrontCameraShadow extends ShadowCamera {

        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(picture != null ? picture : generated(), camera);
            }
        }

        private static byte[] generated() {
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(200, 120, 60));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return out.toByteArray();
        }
    }
}
