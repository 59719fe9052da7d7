/*
 * LinearLayout that paints a soft shadow in the band formed by its padding, darkest at the inner
 * edge of the band and fading to transparent at the outer edge. onLayout records the size and
 * builds eight gradients, four linear ones for the edges and four radial ones for the corners.
 * onDraw fills matching rectangles and quarter-circle wedges with those gradients, so it relies on
 * onLayout having run first. Because the layout's own drawing happens before its children are
 * drawn, the shadow sits beneath them.
 */
package se.jallenix.inclinometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ShadowLayout extends LinearLayout {

	Paint paint = new Paint();
	float width;
	float height;
	float radius;
	int startColor = 0;
	int endColor = 0x80000000;
	LinearGradient bottomGradient;
	LinearGradient topGradient;
	LinearGradient leftGradient;
	LinearGradient rightGradient;
	RadialGradient topLeftCorner;
	RadialGradient topRightCorner;
	RadialGradient bottomRightCorner;
	RadialGradient bottomLeftCorner;
	RectF rectf;

    public ShadowLayout(Context context)
    {
        super(context);
        init(context);
    }
    public ShadowLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    /**
     * A background, even a transparent one, lets the framework call onDraw for this layout.
     */
    private void init(Context context) {
    	paint.setStyle(Paint.Style.FILL);
    	setBackgroundColor(0);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	super.onLayout(changed, left, top, right, bottom);
    	width = right - left;
    	height = bottom - top;
    	// The left padding is used as the shadow radius
    	radius = getPaddingLeft();
    	
    	// With height 300 and radius 20, this fades from transparent at y 300 to half-opaque black
    	// at y 280 and clamps to dark above that.
    	bottomGradient = new LinearGradient(0, height, 0, height-radius, startColor, endColor, Shader.TileMode.CLAMP);
    	topGradient = new LinearGradient(0, 0, 0, radius, startColor, endColor, Shader.TileMode.CLAMP);
    	leftGradient = new LinearGradient(0, 0, radius, 0, startColor, endColor, Shader.TileMode.CLAMP);
    	rightGradient = new LinearGradient(width, 0, width-radius, 0, startColor, endColor, Shader.TileMode.CLAMP);
    	// Corner gradients run from dark at the corner circle's center to transparent one radius
    	// away, meeting the edge gradients at the strip ends.
    	bottomLeftCorner = new RadialGradient(radius, height-radius, radius, endColor, startColor, Shader.TileMode.CLAMP);
    	bottomRightCorner = new RadialGradient(width-radius, height-radius, radius, endColor, startColor, Shader.TileMode.CLAMP);
    	topRightCorner = new RadialGradient(width-radius, radius, radius, endColor, startColor, Shader.TileMode.CLAMP);
    	topLeftCorner = new RadialGradient(radius, radius, radius, endColor, startColor, Shader.TileMode.CLAMP);
    	rectf = new RectF();
    }
 
    @Override
    protected void onDraw(Canvas canvas) {
    	paint.setShader(bottomGradient);
    	// Edge strips stop one radius short of each end, so they do not overlap the corner wedges.
    	canvas.drawRect(radius, height-radius, width-radius, height, paint);
    	paint.setShader(topGradient);
    	canvas.drawRect(radius, 0, width-radius, radius, paint);
    	paint.setShader(leftGradient);
    	canvas.drawRect(0, radius, radius, height-radius, paint);
    	paint.setShader(rightGradient);
    	canvas.drawRect(width-radius, radius, width, height-radius, paint);
    	
    	// Corners are drawn as quarter-circle wedges
    	paint.setShader(bottomLeftCorner);
    	rectf.set(0, height-2*radius, 2*radius, height);
    	// Angles run clockwise from the positive x axis, so 90 to 180 is the lower-left quadrant;
    	// passing true for useCenter fills a wedge rather than a chord.
    	canvas.drawArc(rectf, 90, 90, true, paint);
    	paint.setShader(bottomRightCorner);
    	rectf.set(width-2*radius, height-2*radius, width, height);
    	canvas.drawArc(rectf, 0, 90, true, paint);
    	paint.setShader(topRightCorner);
    	rectf.set(width-2*radius, 0, width, 2*radius);
    	canvas.drawArc(rectf, 270, 90, true, paint);
    	paint.setShader(topLeftCorner);
    	rectf.set(0, 0, 2*radius, 2*radius);
    	canvas.drawArc(rectf, 180, 90, true, paint);
    }

}
