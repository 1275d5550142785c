/*
 * Test screen showing a full-screen red view whose touch events go to an `OnSwipeListener`. Only
 * the downward swipe is overridden, and it shows a short "bottom" toast; other swipe directions
 * keep the listener's own behaviour.
 */
package test.gestures;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.jalsator.app.BaseActivity;
import com.jalsator.gestures.OnSwipeListener;

public class TestOnSwipeListener extends BaseActivity
{
	
	//create

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		View content = new View(this);
		
		content.setBackgroundColor(Color.RED);
		
		// Set as the touch listener so it sees the raw touch stream of the whole content view.
		content.setOnTouchListener(new OnSwipeListener(this)
		{

			//overrides
			
			@Override
			public void onSwipeBottom()
			{
				Toast.makeText(TestOnSwipeListener.this, "bottom", Toast.LENGTH_SHORT).show();
			}
			
		});
		
		this.setContentView(content);
	}
	
}
