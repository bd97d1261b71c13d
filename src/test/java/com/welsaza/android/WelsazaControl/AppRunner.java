package com.welsaza.android.WelsazaControl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import controller.ControllerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (./run.sh app MODE [SECONDS] [EKRAN]): launches the app in the given mode,
 * keeps its main looper running, then prints the status text and writes a picture of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BluetoothHarness.Radio.class)
public class AppRunner
{
    @Test
    public void run() throws Exception
    {
        // Mode defaults to 2 and ekran to 0 when the system properties are not set.
        int mode = Integer.getInteger("app.mode", 2), ekran = Integer.getInteger("app.ekran", 0);
        if (ekran == 1) RuntimeEnvironment.setQualifiers("w1024dp-h600dp-land"); // a 7-inch tablet
        if (mode == 0)
        {
            // A paired controller, used last time: the app connects to it by itself
            BluetoothHarness.pairController("MERR-1", "00:07:80:00:00:01");
            // The saved name and address are the same as the paired device above, so that device
            // is the one used last time.
            RuntimeEnvironment.getApplication().getSharedPreferences("ETBTsettings", Context.MODE_PRIVATE).edit()
                    .putString("OldDeviseName", "MERR-1").putString("OldDeviseAddress", "00:07:80:00:00:01").commit();
        }
        // Wi-Fi: the stand-in behind the Wi-Fi test host, the module saved as used last time
        ControllerStandIn standIn = mode == 1 ? WifiHarness.up() : null;
        if (mode == 1) WifiHarness.saved();
        WelsazaControl app = Harness.start(mode, ekran);
        // The broadcast comes after start, since it is sent to the running app.
        if (mode == 1) WifiHarness.broadcast(app);
        // The seconds default to 10, so the looper runs for 10 * 1000 = 10000 ms.
        Harness.idle(Integer.getInteger("app.seconds", 10) * 1000L);
        System.out.println("Status: " + Harness.text(app, R.id.txt_var_status));
        System.out.println("Device: " + Harness.text(app, R.id.ustroystva));
        // Drawn only after idling, so the picture shows the state reached by the end of the wait.
        View window = app.getWindow().getDecorView();
        // The size comes from the laid-out window; a width or height of zero makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // FileOutputStream does not create the target directory, so it has to exist already.
        try (FileOutputStream out = new FileOutputStream("target/app.png"))
        {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/app.png");
        // These cleanup steps run only when nothing above has thrown.
        Harness.stop(app);
        BluetoothHarness.reset();
        WifiHarness.down(standIn);
    }
}
