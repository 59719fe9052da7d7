package se.jallenix.inclinometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	SensorManager sensorManager;
	MainActivity activity;
	InclinoView inclino;

	@Before
	public void start() {
		sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		inclino = activity.findViewById(R.id.inclino);
	}

	void read(float x, float y, float z) {
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[]{x, y, z}).build());
	}

	/** The strings that the dial draws. */
	List<String> drawn() {
		List<String> texts = new ArrayList<>();
		inclino.draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	@Test
	public void startsWithDialInsideRing() {
		ViewGroup frame = (ViewGroup) inclino.getParent();
		assertTrue(frame.getParent() instanceof ShadowLayout);
		assertTrue(frame.getChildAt(1) instanceof RingView);
	}

	@Test
	public void tiltedReadingShowsItsAngle() {
		read(4.9f, 8.5f, 0);
		List<String> texts = drawn();
		assertTrue(texts.toString(), texts.contains("60°"));
		assertTrue(texts.toString(), texts.contains("0°"));
	}

	@Test
	public void angleFoldsIntoZeroToNinety() {
		for (double a : new double[]{30, 150, 210, -30, 390, -150})
			assertEquals(30, inclino.angle(a), 1e-9);
		assertEquals(90, inclino.angle(-90), 1e-9);
		assertEquals(0, inclino.angle(180), 1e-9);
	}
}
