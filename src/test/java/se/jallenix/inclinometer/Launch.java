/*
 * Runs MainActivity under Robolectric's simulated device, feeds it one accelerometer reading, then
 * renders the whole window into target/screen.png and prints the file's absolute path. The reading
 * comes from the gravity system property, whose default 0,9.81,0 is a device held upright.
 */
package se.jallenix.inclinometer;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * The start: Robolectric stands in for the device. Run with
 * mvn -q test -Dtest=Launch -Dgravity=X,Y,Z (m/s², device axes); it draws the screen after that one
 * reading into target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void run() throws Exception {
		// Exactly three comma-separated numbers are needed: fewer parts make g[2] throw, and a
		// part that isn't a number makes Float.parseFloat throw.
		String[] g = System.getProperty("gravity", "0,9.81,0").split(",");
		SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
		// The sensor has to exist before setup, because onResume looks up the default
		// accelerometer to register on.
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// setup() takes the activity through create, start and resume, so it is already listening
		// and laid out.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[]{Float.parseFloat(g[0]), Float.parseFloat(g[1]), Float.parseFloat(g[2])})
				.build());
		View decor = controller.get().getWindow().getDecorView();
		// Both sizes come from the layout done in setup; createBitmap throws on a width or height
		// of zero.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(file.getAbsolutePath());
	}
}
