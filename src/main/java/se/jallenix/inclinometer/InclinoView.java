/*
 * Draws an inclinometer dial from the tilt vector and display flags held by MainActivity. onDraw
 * rotates that vector by orientation and derives pitch and roll against the reference theta0/phi0.
 * It then rotates the canvas and calls drawCircularScale, drawAngles, drawSphericalScale and
 * drawPointer in that order, and each later call inherits the rotations left on the canvas. Roll
 * shows as a ring of ticks and pitch as foreshortened arcs on a ball, either in degrees or in
 * percent slope. onTouchEvent turns a two-finger pinch into the zoom factor scale, which both
 * scales use. All drawing shares one Paint, Path, Rect and RectF, so style, colour and shader set
 * in one method carry into the next unless reset.
 */
package se.jallenix.inclinometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

@SuppressWarnings("WeakerAccess")
public class InclinoView extends View {
	/**
	 * Shared by every draw method; each step sets the style, colour, width and shader it needs
	 * before drawing.
	 */
	Paint paint = new Paint();
	Path path = new Path();
	Rect rect = new Rect();
	RectF rectF = new RectF();
	String text = "";
	LinearGradient border;
	/**
	 * In degrees; it both rotates the sensor x/y axes in onDraw and is added to the canvas
	 * rotation.
	 */
	int orientation = 90;
	/**
	 * Both gradients are centred at the origin with radius 1000; drawSphericalScale scales the
	 * canvas so radius 1000 lands on 0.6 of the dial radius.
	 */
	RadialGradient ball = new RadialGradient(0, 0, 1000, new int[]{0xff667788, 0xff445566, 0xff333333}, new float[]{0, .6f, 1}, Shader.TileMode.CLAMP);
	RadialGradient grayBall = new RadialGradient(0, 0, 1000, new int[]{0xffffffff, 0xddffffff, 0xbbffffff, 0x55ffffff}, new float[]{0, .6f, .8f, 1}, Shader.TileMode.CLAMP);
	MainActivity mainActivity;
	/**
	 * -1 means no pinch is in progress, so the next two-finger event only records a distance and
	 * does not rescale.
	 */
	float oldDist = -1;
	/**
	 * Zoom factor kept within 1..50 by onTouchEvent; a tick's screen angle is scale times its
	 * angular distance from the current reading.
	 */
	float scale = 1;
	/**
	 * Reference tilt in radians, fed straight to sin/cos in onDraw.
	 */
	double theta0 = 0;
	double phi0 = 0;
	/**
	 * Overwritten from mainActivity at the start of every onDraw, so these initial values only
	 * matter before the first frame.
	 */
	int frontColor = 0xffffffff, backColor = 0xff000000;

	int[] circularSteel = {
		0, 0xff808080, 0xffffffff, 0xffffffff, 0xff808080
	};
	/**
	 * Colour stops for the border gradient, paired with the seven positions given in init.
	 */
	int[] linearSteel = {
		0x00ffffff, 0x00ffffff, 0x00ffffff, 0xff000000, 0x77000000, 0x00000000, 0x00000000
	};

	public InclinoView(Context context) {
		super(context);
		init(context);
	}

	public InclinoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public InclinoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		// Every constructor ends here, so the view must be hosted by a MainActivity; any other
		// context throws ClassCastException.
		mainActivity = (MainActivity) context;
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.BOLD));
		// The gradient spans x from -20 to 20, matching the stroke width of 40 that drawAngles
		// uses with it, so one stroke shows the whole gradient.
		border = new LinearGradient(-20, 0, 20, 0, linearSteel, new float[]{
			0, 0.25f, 0.5f, 0.5f, 0.6f, 0.7f, 1f
		}, Shader.TileMode.CLAMP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// The dial radius is 48% of the shorter side, so the outer ring drawn out to s stays
		// inside the view.
		float s = Math.min(w, h) * .48f;
		float x = w * .5f;
		float y = h * .5f;
		// Rotates the sensor x/y pair by orientation degrees; at 90 this is in effect dx = -y, dy
		// = x.
		double dx = Math.cos(orientation * Math.PI / 180.) * mainActivity.x - Math.sin(orientation * Math.PI / 180.) * mainActivity.y;
		double dy = Math.sin(orientation * Math.PI / 180.) * mainActivity.x + Math.cos(orientation * Math.PI / 180.) * mainActivity.y;
		double dz = mainActivity.z;
		// theta0 and phi0 are a zero-reference tilt; the vector is rotated by them before pitch and
		// roll are taken, so both read 0 at the reference.
		double pitch = Math.atan2(-Math.sin(theta0) * Math.sin(phi0) * dx - Math.sin(theta0) * Math.cos(phi0) * dy + Math.cos(theta0) * dz, Math.sqrt((Math.cos(phi0) * dx - Math.sin(phi0) * dy) * (Math.cos(phi0) * dx - Math.sin(phi0) * dy) + (Math.cos(theta0) * Math.sin(phi0) * dx + Math.cos(theta0) * Math.cos(phi0) * dy + Math.sin(theta0) * dz) * (Math.cos(theta0) * Math.sin(phi0) * dx + Math.cos(theta0) * Math.cos(phi0) * dy + Math.sin(theta0) * dz))) * 180 / Math.PI;
		// Uses the same rotated vector as pitch; the result is in (-180, 180]. With a zero
		// reference it is atan2(dx, dy), so dx == dy gives 45.
		double roll = Math.atan2(Math.cos(phi0) * dx - Math.sin(phi0) * dy, Math.cos(theta0) * Math.sin(phi0) * dx + Math.cos(theta0) * Math.cos(phi0) * dy + Math.sin(theta0) * dz) * 180 / Math.PI;
		frontColor = mainActivity.frontColor;
		backColor = mainActivity.backColor;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(backColor);
		canvas.drawCircle(x, y, s, paint);
		// Blend weight: 1 while the in-plane magnitude is at most 0.05 and 0 from 0.1 upward; e.g.
		// 0.075 gives 2 - 1.5 = 0.5.
		float a = (float) Math.max(Math.min(2 - 20 * Math.sqrt(dx * dx + dy * dy), 1), 0);
		// Offset between the raw in-plane angle and the referenced roll; it is 0 when theta0 and
		// phi0 are both 0.
		float b = (float) (Math.atan2(dx, dy) * 180 / Math.PI - roll);
		// Together with the two rotations below, the frame left for drawAngles and later calls is
		// orientation + (1 - a) * atan2(dx, dy) degrees. Lying flat (a = 1) it stays at
		// orientation; when tilted (a = 0) it follows the in-plane direction.
		canvas.rotate(orientation + b * (a > 0 ? (1 - a) : 1), x, y);
		if (a > 0) {
			canvas.rotate(-a * (float) roll, x, y);
		}
		// Called before the roll rotation below. It receives A = -roll and B = roll so that its
		// ticks end up positioned relative to the pointer frame.
		drawCircularScale(x, y, s, -roll, canvas, roll);
		canvas.rotate((float) roll, x, y);
		drawAngles(pitch, roll, x, y, s, canvas);
		drawSphericalScale(x, y, s, pitch, canvas);
		drawPointer(x, y, s, canvas);
	}

	/**
	 * Folds any angle to its distance from level, from 0 to 90. Examples: 30 gives 30, 150 gives
	 * 30, 90 gives 90. For -200, Java's % keeps the sign, so |(-200) % 360| = 200, and the result
	 * is 20.
	 */
	public double angle(double a) {
		return 90 - Math.abs(90 - Math.abs(Math.abs(a % 360) - 180));
	}

	public void drawCircularScale(float x, float y, float s, double A, Canvas canvas, double B) {
		// Degree ring unless percent mode is on, i.e. showDegrees is false and skipAdsPercent is
		// true.
		if (mainActivity.showDegrees || !mainActivity.skipAdsPercent) {
			// Half-width of the visible angle window; scale times it is always 75 screen degrees.
			double delta = 75d / scale;
			double deltaA;
			// Tick spacing narrows as zoom grows. Labels every n ticks come to 1° at scale >= 10,
			// 5° at 3..10 and 15° below 3.
			if (scale >= 30)
				deltaA = 0.1;
			else if (scale >= 10)
				deltaA = 0.2;
			else if (scale >= 3)
				deltaA = 1;
			else
				deltaA = 5;
			//draw angle scale
			double min = (-A) * 75 / delta;
			double da = 75 * deltaA / delta;
			int n =
				scale >= 30 ? 10 :
					scale >= 3 ? 5 :
						3;
			// At the finest spacing (0.1°), long ticks come every 5 steps (0.5°) but labels only
			// every 10.
			int n2 = n == 10 ? 5 : n;
			// First and last tick indices inside roll ± delta, with a quarter-step slack. For
			// scale 1 and roll 0 these are -15 and 15, giving ticks from -75° to 75°.
			int mi = (int) Math.ceil((-A - delta) / deltaA - 0.25);
			int ma = (int) Math.floor((-A + delta) / deltaA + 0.25);
			paint.setColor(frontColor);
			paint.setTextSize(s / 10);
			for (int i = mi; i <= ma; i++) {
				// With min = -A*scale and da = scale*deltaA, k = scale*(i*deltaA + A) + B. In the
				// canvas frame this lands the tick at scale*(i*deltaA - roll) from the pointer.
				// Example: scale 2, roll 10 puts the 15° tick 10° off.
				double k = i * da - min + B;
				paint.setStrokeWidth(i % n2 == 0 ? s / 40 : s / 80);
				canvas.save();
				canvas.rotate((float) k, x, y);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawLine(x + .67f * s, y, x + (i % n2 == 0 ? .77f : .72f) * s, y, paint);
				canvas.drawLine(x - .67f * s, y, x - (i % n2 == 0 ? .77f : .72f) * s, y, paint);
				if (i % n == 0) {
					paint.setStyle(Paint.Style.FILL);
					text = "" + Math.round(angle(i * deltaA));
					paint.getTextBounds(text, 0, text.length(), rect);
					paint.setTextAlign(Paint.Align.LEFT);
					// Subtracting the bounds' centre offset centres the text vertically on the
					// tick line, since the bounds are relative to the baseline.
					canvas.drawText(text, x + .8f * s, y - rect.centerY(), paint);
					paint.setTextAlign(Paint.Align.RIGHT);
					canvas.drawText(text, x - .8f * s, y - rect.centerY(), paint);
				}
				canvas.restore();
			}
		} else {
			double delta = 75d / scale;
			paint.setColor(frontColor);
			paint.setTextSize(s / 12.5f);
			paint.setStrokeWidth(s / 80);
			// Here A is -roll, so the window is -roll ± 75/scale degrees.
			double lower = A - delta;
			double upper = A + delta;
			// percent scale: each side of zero is split into six slope segments, each with its own tick spacing
			for (int j = 0; j < 12; j++) {
				int seg = j % 6;
				// Segment limits as slopes in units of 100%: 0–1, 1–2, 2–3, 3–5, 5–7 and 7–10. j
				// >= 6 mirrors them negative, so slopes above 1000% (about 84.3°) get no ticks.
				double t1 = seg == 0 ? 0 : seg == 1 ? 1 : seg == 2 ? 2 : seg == 3 ? 3 : seg == 4 ? 5 : 7;
				double t2 = seg == 0 ? 1 : seg == 1 ? 2 : seg == 2 ? 3 : seg == 3 ? 5 : seg == 4 ? 7 : 10;
				double a1, a2;
				if (j < 6) {
					a1 = Math.atan(t1) * 180 / Math.PI;
					a2 = Math.atan(t2) * 180 / Math.PI;
				} else {
					a2 = -Math.atan(t1) * 180 / Math.PI;
					a1 = -Math.atan(t2) * 180 / Math.PI;
				}
				// floor(3*log10(scale)) runs 0..5 over the 1..50 zoom range, lowering level by one
				// for each third of a decade of zoom.
				int level = seg + 6 - (int) Math.floor(Math.log10(scale) * 3);
				int rem = level % 3;
				// Steps cycle 10, 2, 5 times powers of ten, using integer division in the
				// exponent. At scale 1, segment 0 gives level 6 and step 10%; segment 1 gives
				// level 7 and step 20%. At scale 10, segment 0 gives level 3 and step 1%.
				double step = (rem == 0 ? 10 : rem == 2 ? 5 : 2) * Math.pow(10, (level + 2) / 3 - 2);
				int n = rem == 2 ? 2 : 5;
				// Repeats each segment every half turn from -360 to 360, so windows reaching past
				// ±180 still find their ticks.
				for (int offset = -360; offset <= 360; offset += 180) {
					double from = Math.max(offset + a1, lower);
					double to = Math.min(offset + a2, upper);
					if (from < to) {
						double cos = Math.cos(from * Math.PI / 180);
						double sin = Math.sin(from * Math.PI / 180);
						double cos1 = Math.cos(to * Math.PI / 180);
						double sin1 = Math.sin(to * Math.PI / 180);
						int first, last;
						// sin/|cos| is the slope measured from whichever horizontal is nearer. The
						// order picks the endpoint with the smaller slope as first, and 1e-7 keeps
						// values lying exactly on a segment boundary.
						if (sin / Math.abs(cos) < sin1 / Math.abs(cos1)) {
							first = (int) Math.ceil((sin / Math.abs(cos) / step - 1e-7) * 100);
							last = (int) Math.floor((sin1 / Math.abs(cos1) / step + 1e-7) * 100);
						} else {
							last = (int) Math.floor((sin / Math.abs(cos) / step + 1e-7) * 100);
							first = (int) Math.ceil((sin1 / Math.abs(cos1) / step - 1e-7) * 100);
						}
						for (double t = first; t <= last; t += 1) {
							double value = t * step;
							// Maps a slope back to an angle on the same side as the window start.
							// With cos < 0, value 100 becomes 135° rather than 45°.
							double deg = Math.atan2(value / 100, Math.signum(cos)) * 180 / Math.PI;
							canvas.save();
							// (A - deg + 540) % 360 - 180 wraps the difference into [-180, 180)
							// before it is magnified by scale and shifted by B.
							canvas.rotate((float) (scale * ((A - deg + 540) % 360 - 180) + B), x, y);
							paint.setStyle(Paint.Style.STROKE);
							boolean isMajor = t % n == 0;
							paint.setStrokeWidth(s / (isMajor ? 50 : 100));
							canvas.drawLine(x + .67f * s, y, x + (isMajor ? .75f : .71f) * s, y, paint);
							canvas.drawLine(x - .67f * s, y, x - (isMajor ? .75f : .71f) * s, y, paint);
							if (isMajor) {
								paint.setStyle(Paint.Style.FILL);
								text = "" + Math.round(Math.abs(value));
								paint.getTextBounds(text, 0, text.length(), rect);
								paint.setTextAlign(Paint.Align.LEFT);
								canvas.drawText(text, x + .77f * s, y - rect.centerY(), paint);
								paint.setTextAlign(Paint.Align.RIGHT);
								canvas.drawText(text, x - .77f * s, y - rect.centerY(), paint);
							}
							canvas.restore();
						}
					}
				}
			}
		}
	}

	public void drawSphericalScale(float x, float y, float s, double A, Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		// appearanceState below 3 gives a black disc under the translucent white ball, 3..5 the
		// blue-grey ball, and 6 or more no ball.
		if (mainActivity.appearanceState < 3) {
			paint.setColor(0xff000000);
			canvas.drawCircle(x, y, .67f * s, paint);
			paint.setShader(grayBall);
		} else if (mainActivity.appearanceState < 6)
			paint.setShader(ball);
		if (mainActivity.appearanceState < 6) {
			// Scaling about (x, y) and then translating by (x, y) maps the origin to the dial
			// centre. The gradient, fixed at the origin, therefore lines up with the drawn circle;
			// the next lines undo both steps.
			canvas.scale(s * .6f / 1000, s * .6f / 1000, x, y);
			canvas.translate(x, y);
			canvas.drawCircle(0, 0, 1000, paint);
			canvas.translate(-x, -y);
			canvas.scale(1000 / (s * .6f), 1000 / (s * .6f), x, y);
			paint.setShader(null);
		}
		if (!mainActivity.showDegrees && mainActivity.skipAdsPercent) {
			paint.setColor(frontColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setTextSize(s / 12.5f);
			paint.setStrokeWidth(s / 160);
			paint.setTextAlign(Paint.Align.CENTER);
			float a = s * .6f;
			// Pitch window: scale * 90/scale is always 90° of ball rotation either side of the
			// centre.
			double da = 90d / scale;
			double lower = A - da;
			double upper = A + da;
			// percent scale: each side of zero is split into six slope segments, each with its own tick spacing
			for (int j = 0; j < 12; j++) {
				int seg = j % 6;
				double t1 = seg == 0 ? 0 : seg == 1 ? 1 : seg == 2 ? 2 : seg == 3 ? 3 : seg == 4 ? 5 : 7;
				double t2 = seg == 0 ? 1 : seg == 1 ? 2 : seg == 2 ? 3 : seg == 3 ? 5 : seg == 4 ? 7 : 10;
				double a1, a2;
				if (j < 6) {
					a1 = Math.atan(t1) * 180 / Math.PI;
					a2 = Math.atan(t2) * 180 / Math.PI;
				} else {
					a2 = -Math.atan(t1) * 180 / Math.PI;
					a1 = -Math.atan(t2) * 180 / Math.PI;
				}
				int level = seg + 6 - (int) Math.floor(Math.log10(scale) * 3);
				int rem = level % 3;
				double step = (rem == 0 ? 10 : rem == 2 ? 5 : 2) * Math.pow(10, (level + 2) / 3 - 2);
				int n = rem == 2 ? 2 : 5;
				for (int offset = -360; offset <= 360; offset += 180) {
					double from = Math.max(offset + a1, lower);
					double to = Math.min(offset + a2, upper);
					if (from < to) {
						double cos = Math.cos(from * Math.PI / 180);
						double sin = Math.sin(from * Math.PI / 180);
						double cos1 = Math.cos(to * Math.PI / 180);
						double sin1 = Math.sin(to * Math.PI / 180);
						int first, last;
						if (sin / Math.abs(cos) < sin1 / Math.abs(cos1)) {
							first = (int) Math.ceil((sin / Math.abs(cos) / step - 1e-7) * 100);
							last = (int) Math.floor((sin1 / Math.abs(cos1) / step + 1e-7) * 100);
						} else {
							last = (int) Math.floor((sin / Math.abs(cos) / step + 1e-7) * 100);
							first = (int) Math.ceil((sin1 / Math.abs(cos1) / step - 1e-7) * 100);
						}
						for (double t = first; t <= last; t += 1) {
							double value = t * step;
							// k in radians is scale times the wrapped gap between the tick and the
							// pitch; k = 0 puts the tick through the centre.
							double k = scale * ((Math.atan2(value / 100, Math.signum(cos)) * 180 / Math.PI - A + 540) % 360 - 180) * Math.PI / 180;
							float h = a * (float) Math.sin(k);
							rectF.set(x - a, y - Math.abs(h), x + a, Math.abs(h) + y);
							// With an opaque frontColor, subtracting 0xff000000 leaves its RGB,
							// and alpha fades as cos(k); k = 60° gives round(127.5) = 128.
							paint.setColor((int) Math.round(255 * Math.cos(k)) * 0x1000000 + (frontColor - 0xff000000));
							paint.setStyle(Paint.Style.STROKE);
							boolean isMajor = n == 10 ? t % 5 == 0 : t % n == 0;
							// An arc of 240–260° sits near the top of the ellipse when h > 0, and
							// 60–80° near the bottom otherwise. Minor ticks use 10° and are
							// shifted so the gap around 270/90 stays free for the label.
							canvas.drawArc(rectF, h > 0 ? 240 : 60, isMajor ? 20 : 10, false, paint);
							canvas.drawArc(rectF, (h > 0 ? 280 : 100) + (isMajor ? 0 : 10), isMajor ? 20 : 10, false, paint);
							if (t % n == 0) {
								text = "" + Math.round(Math.abs(value));
								paint.getTextBounds(text, 0, text.length(), rect);
								canvas.save();
								// Squashes the label vertically by cos(k) about its own position,
								// so labels flatten toward the ball's rim.
								canvas.scale(1, (float) Math.cos(k), x, y - h);
								paint.setStyle(Paint.Style.FILL);
								canvas.drawText(text, x, y - h - rect.centerY(), paint);
								canvas.restore();
							}
						}
					}
				}
			}
		} else {
			paint.setColor(frontColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setTextSize(s / 10);
			paint.setStrokeWidth(s / 160);
			paint.setTextAlign(Paint.Align.CENTER);
			double da = 90d / scale;
			double deltaA;
			if (scale >= 30)
				deltaA = 0.1;
			else if (scale >= 10)
				deltaA = 0.2;
			else if (scale >= 3)
				deltaA = 1;
			else
				deltaA = 5;
			double max = (-A) * 90 / da;
			double dl = 90 * deltaA / da;
			// Here A is the pitch, so only ticks with k within ±90° are drawn and cos(k) stays
			// non-negative.
			int mi = (int) Math.ceil((A - da) / deltaA);
			int ma = (int) Math.floor((A + da) / deltaA);
			float a = .6f * s;
			int n =
				scale >= 30 ? 10 :
					scale >= 3 ? 5 :
						3;
			for (int i = mi; i <= ma; i++) {
				// dl = scale*deltaA and max = -pitch*scale, so k = scale*(i*deltaA - pitch)
				// degrees. Example: scale 1, pitch 20, tick 50 gives 30°, drawn 0.3s above the
				// centre.
				double k = (i * dl + max) * Math.PI / 180;
				float sin = (float) Math.sin(k);
				rectF.set(x - a, y - Math.abs(sin * a), x + a, y + Math.abs(sin * a));
				paint.setColor((int) Math.round(255 * Math.cos(k)) * 0x1000000 + (frontColor - 0xff000000));
				paint.setStyle(Paint.Style.STROKE);
				boolean isMajor = n == 10 ? i % 5 == 0 : i % n == 0;
				canvas.drawArc(rectF, sin > 0 ? 240 : 60, isMajor ? 20 : 10, false, paint);
				canvas.drawArc(rectF, (sin > 0 ? 280 : 100) + (isMajor ? 0 : 10), isMajor ? 20 : 10, false, paint);
				if (i % n == 0) {
					text = "" + Math.round(angle(i * deltaA));
					paint.getTextBounds(text, 0, text.length(), rect);
					canvas.save();
					canvas.scale(1, (float) Math.cos(k), x, y - sin * a);
					paint.setStyle(Paint.Style.FILL);
					canvas.drawText(text, x, y - sin * a - rect.centerY(), paint);
					canvas.restore();
				}
			}
		}
	}

	public void drawPointer(float x, float y, float s, Canvas canvas) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xffff0000);
		paint.setStrokeWidth(s / 80);
		canvas.drawLine(x - s, y, x + s, y, paint);
	}

	public void drawAngles(double pitch, double roll, float x, float y, float s, Canvas canvas) {
		// One decimal when mainActivity.decimal is set, otherwise whole degrees; the arrows and
		// degree readouts use these rounded values.
		double pitch_=mainActivity.decimal ? Math.round(pitch*10)/10d : Math.round(pitch);
		double roll_=mainActivity.decimal ? Math.round(roll*10)/10d : Math.round(roll);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.BUTT);
		paint.setColor(backColor);
		// Thick background-coloured arcs spanning ±25° around top and bottom blank the ring behind
		// the two readouts.
		paint.setStrokeWidth(.34f * s);
		rectF.set(x - .83f * s, y - .83f * s, x + .83f * s, y + .83f * s);
		canvas.drawArc(rectF, 245, 50, false, paint);
		canvas.drawArc(rectF, 65, 50, false, paint);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(frontColor);
		paint.setStrokeWidth(s / 77.5f);
		rectF.set(x - .9125f * s - .0175f * s, y - .9125f * s - .0175f * s, x + .9125f * s + .0175f * s, y + .9125f * s + .0175f * s);
		// Two thin arcs just outside and inside radius 0.9125s form a short double track over the
		// top readout.
		canvas.drawArc(rectF, 265, 10, false, paint);
		rectF.set(x - .9125f * s + .0175f * s, y - .9125f * s + .0175f * s, x + .9125f * s - .0175f * s, y + .9125f * s - .0175f * s);
		canvas.drawArc(rectF, 265, 10, false, paint);
		path.rewind();
		// The clockwise end gets a flat cap when roll_ lies in (0, 90) or (-180, -90), and an
		// arrowhead otherwise. At exactly 0, ±90 or 180 both ends show arrows.
		if (roll_ > 0 && roll_ < 90 || roll_ < -90 && roll_ > -180) {
			path.moveTo(x, y - .9125f * s - .0175f * s);
			path.lineTo(x, y - .9125f * s + .0175f * s);
		} else {
			path.moveTo(x, y - .9125f * s - .0175f * s);
			path.lineTo(x, y - .9125f * s - .0175f * s * 2);
			path.lineTo(x + .0175f * s * 4, y - .9125f * s);
			path.lineTo(x, y - .9125f * s + .0175f * s * 2);
			path.lineTo(x, y - .9125f * s + .0175f * s);
		}
		canvas.rotate(5, x, y);
		canvas.drawPath(path, paint);
		canvas.rotate(-5, x, y);
		path.rewind();
		if (roll_ < 0 && roll_ > -90 || roll_ > 90 && roll_ < 180) {
			path.moveTo(x, y - .9125f * s - .0175f * s);
			path.lineTo(x, y - .9125f * s + .0175f * s);
		} else {
			path.moveTo(x, y - .9125f * s - .0175f * s);
			path.lineTo(x, y - .9125f * s - .0175f * s * 2);
			path.lineTo(x - .0175f * s * 4, y - .9125f * s);
			path.lineTo(x, y - .9125f * s + .0175f * s * 2);
			path.lineTo(x, y - .9125f * s + .0175f * s);
		}
		canvas.rotate(-5, x, y);
		canvas.drawPath(path, paint);
		canvas.rotate(5, x, y);
		float d = .02f * s;
		path.rewind();
		path.moveTo(x - d, y + .83f * s + 2 * d);
		// The up arrow shows for pitch_ in [-90, 0] or [90, 180], and the down arrow shows for [0,
		// 90] or [-180, -90]. At pitch_ 0 both appear.
		if (pitch_ <= 0 && pitch_ >= -90 || pitch_ >= 90 && pitch_ <= 180) {
			path.lineTo(x - 2 * d, y + .83f * s + 2 * d);
			path.lineTo(x, y + .83f * s);
			path.lineTo(x + 2 * d, y + .83f * s + 2 * d);
		}
		path.lineTo(x + d, y + .83f * s + 2 * d);
		path.lineTo(x + d, y + .83f * s + 4 * d);
		if (pitch_ >= 0 && pitch_ <= 90 || pitch_ <= -90 && pitch_ >= -180) {
			path.lineTo(x + 2 * d, y + .83f * s + 4 * d);
			path.lineTo(x, y + .83f * s + 6 * d);
			path.lineTo(x - 2 * d, y + .83f * s + 4 * d);
		}
		path.lineTo(x - d, y + .83f * s + 4 * d);
		path.close();
		canvas.drawPath(path, paint);
		paint.setStrokeWidth(40);
		paint.setShader(border);
		canvas.rotate(25, x, y);
		canvas.save();
		canvas.translate(x, 0);
		// Horizontal scale turns the 40-wide stroke into a 0.15s-wide band. Each line and its 180°
		// copy about the centre makes four steel dividers at ±25° from top and bottom, edging the
		// blanked readout windows.
		canvas.scale(.15f * s / 40, 1);
		canvas.drawLine(0, y - .67f * s, 0, y - s, paint);
		canvas.rotate(180, 0, y);
		canvas.drawLine(0, y - .67f * s, 0, y - s, paint);
		canvas.rotate(-180, 0, y);
		canvas.restore();
		canvas.rotate(-25, x, y);
		canvas.rotate(-25, x, y);
		canvas.save();
		canvas.translate(x, 0);
		canvas.scale(.15f * s / 40, 1);
		canvas.drawLine(0, y + .67f * s, 0, y + s, paint);
		canvas.rotate(180, 0, y);
		canvas.drawLine(0, y + .67f * s, 0, y + s, paint);
		canvas.rotate(-180, 0, y);
		canvas.restore();
		canvas.rotate(25, x, y);
		paint.setShader(null);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(frontColor);
		if (mainActivity.showDegrees || !mainActivity.skipAdsPercent) {
			paint.setTextSize(s / 5);
			// Readouts show the folded distance from level, so a roll of 135 reads 45°.
			double r = mainActivity.decimal ? Math.round(angle(roll_)*10)/10d : Math.round(angle(roll_));
			double p = mainActivity.decimal ? Math.round(angle(pitch_)*10)/10d : Math.round(angle(pitch_));
			if (mainActivity.decimal) {
				canvas.drawText(Math.abs(r) + "°", x + .035f * s, y - .69f * s, paint);
				canvas.drawText(Math.abs(p) + "°", x + .035f * s, y + .83f * s, paint);
			} else {
				canvas.drawText(Math.round(Math.abs(r)) + "°", x + .035f * s, y - .69f * s, paint);
				canvas.drawText(Math.round(Math.abs(p)) + "°", x + .035f * s, y + .83f * s, paint);
			}
		} else {
			paint.setTextSize(s / 6);
			// Percent uses the unrounded angles; abs and tan make a roll of 135 read 100%.
			float r = (float) (Math.tan(Math.PI / 180 * roll) * 100);
			float p = (float) (Math.tan(Math.PI / 180 * pitch) * 100);
			String rs, ps;
			if (mainActivity.decimal) {
				r = Math.round(Math.abs(r)*10f)/10f;
				p = Math.round(Math.abs(p)*10f)/10f;
				// Slopes of 1000% or more, which tan reaches near ±90°, show as >1000%.
				rs = r < 1000 ? r + "%" : ">1000%";
				ps = p < 1000 ? p + "%" : ">1000%";
			} else {
				r = Math.round(Math.abs(r));
				p = Math.round(Math.abs(p));
				rs = r < 1000 ? (int) r + "%" : ">1000%";
				ps = p < 1000 ? (int) p + "%" : ">1000%";
			}
			canvas.drawText(rs, x + .035f * s, y - .69f * s, paint);
			canvas.drawText(ps, x + .035f * s, y + .83f * s, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int n = event.getPointerCount();
		// Lifting the last finger counts as no pinch, so oldDist resets below.
		if(event.getAction()==MotionEvent.ACTION_UP) n=0;
		if (n == 2) {
			float deltaX = event.getX(1) - event.getX(0);
			float deltaY = event.getY(1) - event.getY(0);
			float dist = (float) Math.hypot(deltaX, deltaY);
			// Zoom changes by the ratio of finger distances; e.g. from 200 to 300 pixels turns
			// scale 2 into 3.
			if (oldDist >= 0) {
				scale *= dist / oldDist;
			}
			// Clamped after every pinch move, so scale never leaves 1..50 and log10(scale) in the
			// percent scales stays between 0 and about 1.7.
			if (scale < 1) {
				scale = 1;
			} else if (scale > 50) {
				scale = 50;
			}
			oldDist = dist;
		} else {
			oldDist = -1;
		}
		return true;
	}
}
