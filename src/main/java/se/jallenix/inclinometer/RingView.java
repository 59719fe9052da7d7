/*
 * Draws a steel-looking double ring centered in the view, stroking each circle once with a radial
 * steel gradient and again with a translucent sweep overlay. The gradients are built once in fixed
 * units around the origin, and onDraw maps those units onto the view, so nothing is rebuilt on
 * resize.
 */
package se.jallenix.inclinometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class RingView extends View {

	Paint paint = new Paint();
	MainActivity mainActivity;
	RadialGradient ring;
	/**
	 * Alternates transparent and half-opaque black at evenly spread stops, giving two dark bands
	 * around the circle.
	 */
	SweepGradient sweep = new SweepGradient(0,0, new int[] { 0, 0x7F000000, 0, 0x7F000000, 0 }, null);
	int[] circularSteel = new int[] { 0, 0xFF808080, 0xFFFFFFFF, 0xFFFFFFFF, 0xFF808080 };

    public RingView(Context context)
    {
        super(context);
        init(context);
    }
    public RingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    public RingView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    // Called from the constructors.
    public void init(Context context) {
  	    mainActivity = (MainActivity) context;
    	// Stops fall at radii 950, 974, 1026 and 1050, matching the ring edges: the inner circle
    	// spans 950 to 974 and the outer one 974 to 1050.
    	ring = new RadialGradient(0,0,1050, circularSteel, new float[] { 0, 0.9047619f, 0.92761904f, 0.9771428f, 1.0f }, Shader.TileMode.CLAMP);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
    	// Draw a steel ring with a sweep gradient overlay
    	float w = getWidth();
    	float h = getHeight();
    	float d = Math.min(w, h)*0.48f;
    	float cx = w * 0.5f;
    	float cy = h * 0.5f;

    	paint.setStyle(Paint.Style.STROKE);
    	canvas.save();
    	// Together with the translate, this puts the origin at the view center with 1000 units
    	// equal to d pixels. For example, a 400 by 600 view gives d 192, so radius 1012 draws at
    	// about 194 pixels.
    	canvas.scale(d/1000.0f, d/1000.0f, cx, cy);
    	canvas.translate(cx, cy);
    	// draw in original units, so the gradients need no rescaling when the size changes
    	paint.setStrokeWidth(76);
    	paint.setShader(ring);
    	canvas.drawCircle(0, 0, 1012, paint);
    	paint.setShader(sweep);
    	canvas.drawCircle(0, 0, 1012, paint);

    	// Turns the sweep bands a quarter turn on the inner ring relative to the outer one.
    	canvas.rotate(90.0f);
    	paint.setStrokeWidth(24);
    	paint.setShader(ring);
    	canvas.drawCircle(0, 0, 962, paint);
    	paint.setShader(sweep);
    	canvas.drawCircle(0, 0, 962, paint);
    	canvas.rotate(-90.0f);
    	canvas.restore();
    	paint.setShader(null);
    }

}
