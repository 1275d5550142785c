/*
 * Test activity whose entire content view is one UINav built with this activity as its context.
 */
package test.ui.menu;

import android.os.Bundle;

import com.zenritec.anything.ui.menu.UINav;
import com.jalsator.app.BaseActivity;

public class TestUINav extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

        setContentView(new UINav(this));
	}
}
