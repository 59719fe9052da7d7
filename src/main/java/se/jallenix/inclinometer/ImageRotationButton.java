/*
 * Image button that draws its image rotated about its center by the angle held in the hosting
 * MainActivity, and tints itself gray when disabled or grayed. Every constructor calls init to
 * fetch that activity, and onDraw reads the angle anew on each redraw, so a new angle shows once
 * the button is invalidated.
 */
package se.jallenix.inclinometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ImageRotationButton extends ImageButton {

	Paint paint = new Paint();
	MainActivity mainActivity;

    public ImageRotationButton(Context context)
    {
        super(context);
        init(context);
    }
    public ImageRotationButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    public ImageRotationButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    // Called from the constructors.
    public void init(Context context) {
  	    // The cast throws if the button is inflated with a context that is not a MainActivity.
  	    mainActivity = (MainActivity) context;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Rotate the canvas around the center of the button and draw.
		canvas.rotate(mainActivity.rotationAngle, getWidth() / 2.0f,
				getHeight() / 2.0f);
		super.onDraw(canvas);
    }
    
    @Override
	public void setEnabled(boolean enabled)
    {
        setColorFilter(enabled ? 0xFFFFFFFF : 0xFF808080);
		super.setEnabled(enabled);
    }
	
    // Gray out the button without changing its enabled state.
    public void setGrayed(boolean grayed)
    {
        setColorFilter(grayed ? 0xFF808080 : 0xFFFFFFFF);
    }

}
