/*
 * Drives MainActivity under Robolectric with simulated accelerometer readings, clicks and touches,
 * then checks the dial by drawing it onto a recording canvas. Billing is reset before each test,
 * and a test that marks it owned must restart the activity so onCreate reads the new state.
 */
package se.jallenix.inclinometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import java.util.LinkedHashMap;
import java.util.Map;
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
		// The flag is static, so a value set by an earlier test would otherwise carry over.
		Billing.setOwned(false);
		sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		restart();
	}

	void restart() {
		// A new activity is needed after Billing.setOwned, since only onCreate reads isOwned and a
		// click's purchase is always declined.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		inclino = activity.findViewById(R.id.inclino);
	}

	void read(float x, float y, float z) {
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[]{x, y, z}).build());
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	/** Keeps the strings that the dial draws, with their colours, and the ball's shader. */
	class Drawn extends Canvas {
		/**
		 * Keyed by text in draw order, so a string drawn twice keeps only its last colour.
		 */
		Map<String, Integer> texts = new LinkedHashMap<>();
		Shader ball;

		Drawn() {
			// Recording happens as soon as the canvas is built; each new Drawn captures the
			// current state.
			inclino.draw(this);
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.put(text, paint.getColor());
		}

		@Override
		public void drawCircle(float cx, float cy, float radius, Paint paint) {
			// A radius of exactly 1000 is the cue this test uses to take the circle as the ball.
			if (radius == 1000)
				ball = paint.getShader();
		}
	}

	void touch(int action, float... xs) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			// All fingers share one height, so the pinch span is just the gap between the x
			// values.
			coords[i].y = 200;
		}
		// Going through the decor view sends the event through the enclosing layout, not straight
		// to the dial.
		activity.getWindow().getDecorView().dispatchTouchEvent(
				MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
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
		Map<String, Integer> texts = new Drawn().texts;
		assertTrue(texts.toString(), texts.containsKey("60°"));
		assertTrue(texts.toString(), texts.containsKey("0°"));
	}

	@Test
	public void percentIsRefusedUntilOwned() {
		read(4.9f, 8.5f, 0);
		click(R.id.percent);
		assertTrue(new Drawn().texts.containsKey("60°"));
		Billing.setOwned(true);
		restart();
		read(4.9f, 8.5f, 0);
		click(R.id.percent);
		Map<String, Integer> texts = new Drawn().texts;
		// tan 60° is about 1.732, shown as 173%.
		assertTrue(texts.toString(), texts.containsKey("173%"));
		click(R.id.percent);
		assertTrue(new Drawn().texts.containsKey("60°"));
	}

	@Test
	public void steepSlopeShowsOverThousandPercent() {
		Billing.setOwned(true);
		restart();
		click(R.id.percent);
		// A device lying almost flat gives a ratio near 9.81 / 0.05 ≈ 196, far past ten.
		read(0, 0.05f, 9.81f);
		assertTrue(new Drawn().texts.containsKey(">1000%"));
	}

	@Test
	public void decimalShowsOnePlace() {
		read(5, 8.5f, 0);
		assertTrue(new Drawn().texts.containsKey("60°"));
		click(R.id.decimal);
		// atan(8.5 / 5) is about 59.53°, which rounds to 60 whole degrees or 59.5 with one place.
		assertTrue(new Drawn().texts.containsKey("59.5°"));
	}

	@Test
	public void appearanceStepsBallAndColoursAndWraps() {
		Shader[] balls = {inclino.grayBall, inclino.ball, null};
		int[] fronts = {0xffffffff, 0xff000000, 0xff00ff00};
		for (int state = 1; state <= 9; state++) {
			click(R.id.appearance);
			Drawn drawn = new Drawn();
			// state / 3 gives 0 for states 1 and 2, 1 for 3 to 5 and 2 for 6 to 8, and 9 wraps to
			// 0.
			assertSame(balls[state % 9 / 3], drawn.ball);
			assertEquals(fronts[state % 3], (int) drawn.texts.get("0°"));
			assertEquals(state % 3 == 1 ? 0xffffffff : 0xff000000, activity.backColor);
		}
		assertEquals(0, activity.appearanceState);
	}

	@Test
	public void zeroTakesTheReadingAndSecondClickClears() {
		// This tilt is neither flat nor upright, so no 0° shows until it is taken as the
		// reference.
		read(3, 4, 8);
		assertFalse(new Drawn().texts.containsKey("0°"));
		click(R.id.zero);
		Map<String, Integer> texts = new Drawn().texts;
		assertEquals(texts.toString(), Integer.valueOf(activity.frontColor), texts.get("0°"));
		assertFalse(texts.toString(), texts.keySet().stream().anyMatch(t -> t.endsWith("°") && !t.equals("0°")));
		click(R.id.zero);
		assertFalse(new Drawn().texts.containsKey("0°"));
	}

	@Test
	public void iconsTurnUpright() {
		read(9.81f, 0, 0);
		assertEquals(90, activity.rotationAngle, 1e-4);
		read(0, 9.81f, 0);
		assertEquals(0, activity.rotationAngle, 1e-4);
	}

	@Test
	public void pinchZoomsThroughTheRingClampedToOneAndFifty() {
		touch(MotionEvent.ACTION_DOWN, 150);
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 150, 160);
		touch(MotionEvent.ACTION_MOVE, 150, 180);
		// The starting span is 160 − 150 = 10 and the new one is 30, so the scale is 30 / 10 = 3.
		assertEquals(3, inclino.scale, 1e-4);
		touch(MotionEvent.ACTION_MOVE, 0, 1000);
		// A span of 1000 against 10 would give 100, which is clamped to 50.
		assertEquals(50, inclino.scale, 1e-4);
		touch(MotionEvent.ACTION_MOVE, 150, 151);
		// A span of 1 would give 0.1, which is clamped to 1.
		assertEquals(1, inclino.scale, 1e-4);
	}

	@Test
	public void angleFoldsIntoZeroToNinety() {
		// Values that are 180° or 360° apart, and their mirror images, all fold onto the same
		// slope.
		for (double a : new double[]{30, 150, 210, -30, 390, -150})
			assertEquals(30, inclino.angle(a), 1e-9);
		assertEquals(90, inclino.angle(-90), 1e-9);
		assertEquals(0, inclino.angle(180), 1e-9);
	}
}
