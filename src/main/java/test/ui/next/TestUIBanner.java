/*
 * Test activity showing a UIBanner by itself, filled through setData with one Content whose only
 * assigned field is the action word.
 */
package test.ui.next;

import android.os.Bundle;

import com.zenritec.anything.data.Content;
import com.zenritec.anything.ui.billboard.next.UIBanner;
import com.jalsator.app.BaseActivity;

public class TestUIBanner extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);	
		
		UIBanner uiBanner = new UIBanner(this);
		
		Content cont = new Content();
		cont.actionWord = "WATCH ITZ";
		
		uiBanner.setData(cont);
		
		setContentView(uiBanner);
	}
}
