package se.jallenix.inclinometer;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity implements SensorEventListener {
	// Gravity in the device's axes, scaled to length 1.
	float x, y, z;
	float rotationAngle;
	int frontColor = 0xffffffff, backColor = 0xff000000;
	boolean showDegrees = true, skipAdsPercent, decimal;
	int appearanceState;
	SensorManager sensorManager;
	InclinoView inclino;
	ImageRotationButton percent;
	ImageRotationButton[] buttons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		inclino = findViewById(R.id.inclino);
		percent = findViewById(R.id.percent);
		buttons = new ImageRotationButton[]{percent, findViewById(R.id.decimal),
			findViewById(R.id.appearance), findViewById(R.id.zero)};
		for (ImageRotationButton button : buttons)
			button.setEnabled(true);
		// Ownership is read only here, so a later change shows only through onPercent or a new
		// activity.
		skipAdsPercent = Billing.isOwned();
		percent.setGrayed(!skipAdsPercent);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so readings arrive only while the activity is in
		// front.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// g is the length of the reading, so dividing by it gives unit length; an all-zero reading
		// makes 0/0 and leaves x, y and z NaN.
		float g = (float) Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1] + event.values[2] * event.values[2]);
		x = event.values[0] / g;
		y = event.values[1] / g;
		z = event.values[2] / g;
		// The button icons turn against the device so that they stay upright.
		rotationAngle = (float) Math.toDegrees(Math.atan2(x, y));
		for (ImageRotationButton button : buttons)
			button.invalidate();
		inclino.invalidate();
	}

	// Percent is the paid item: while unpaid a click asks the store to buy it.
	public void onPercent(View view) {
		// A declined purchase leaves skipAdsPercent false, so the display stays in degrees.
		if (!skipAdsPercent)
			skipAdsPercent = Billing.purchase();
		if (skipAdsPercent)
			showDegrees = !showDegrees;
		percent.setGrayed(!skipAdsPercent);
		inclino.invalidate();
	}

	public void onDecimal(View view) {
		decimal = !decimal;
		inclino.invalidate();
	}

	// Steps 0..8: the band of three picks the ball, the place within it white on black, black on
	// white or green on black.
	public void onAppearance(View view) {
		appearanceState = (appearanceState + 1) % 9;
		// For example, step 4 gives 4 % 3 = 1, black on white, and step 5 gives green on black.
		frontColor = appearanceState % 3 == 1 ? 0xff000000 : appearanceState % 3 == 2 ? 0xff00ff00 : 0xffffffff;
		backColor = appearanceState % 3 == 1 ? 0xffffffff : 0xff000000;
		inclino.invalidate();
	}

	// Takes the current reading as the zero reference, turned as in InclinoView.onDraw; a second
	// click clears it.
	public void onZero(View view) {
		// A reference that came out exactly 0 and 0 counts as none, so the next click takes a new
		// one instead of clearing.
		if (inclino.theta0 == 0 && inclino.phi0 == 0) {
			// Turns (x, y) by orientation degrees; at 90 this gives dx = -y and dy = x.
			double dx = Math.cos(inclino.orientation * Math.PI / 180.) * x - Math.sin(inclino.orientation * Math.PI / 180.) * y;
			double dy = Math.sin(inclino.orientation * Math.PI / 180.) * x + Math.cos(inclino.orientation * Math.PI / 180.) * y;
			inclino.phi0 = Math.atan2(dx, dy);
			inclino.theta0 = Math.atan2(z, Math.hypot(dx, dy));
		} else {
			inclino.theta0 = inclino.phi0 = 0;
		}
		inclino.invalidate();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
