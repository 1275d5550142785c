/*
 * Test activity showing UINextContent by itself, filled with one Content that holds a card image
 * URL and an action word.
 */
package test.ui.next;

import android.net.Uri;
import android.os.Bundle;

import com.zenritec.anything.data.Content;
import com.zenritec.anything.ui.billboard.next.UINextContent;
import com.jalsator.app.BaseActivity;

public class TestUINextContent extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);	
				
		UINextContent uiNextContent = new UINextContent(this);
		
		Content cont = new Content();
		// Parses the configured base URL string resource and replaces its path with
		// /img/intro.png, keeping the scheme and authority.
		cont.contentCardURL = Uri.parse(getString(com.zenritec.anything.R.string.app_config_url)).buildUpon().path("/img/intro.png").toString();
		cont.actionWord = "WATCH ITZ";
		
		uiNextContent.setData(cont);
		
		setContentView(uiNextContent);
	}
}
