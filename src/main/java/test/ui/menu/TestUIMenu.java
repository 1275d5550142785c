/*
 * Test activity whose entire content view is one UIMenu built with this activity as its context.
 */
package test.ui.menu;

import android.os.Bundle;

import com.zenritec.anything.ui.menu.UIMenu;
import com.jalsator.app.BaseActivity;

public class TestUIMenu extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

        setContentView(new UIMenu(this));
	}
}
