package test.ui.prev;

import android.net.Uri;
import android.os.Bundle;

import com.zenritec.anything.data.Content;
import com.zenritec.anything.ui.billboard.prev.UIPrevContent;
import com.jalsator.app.BaseActivity;

/**
 * Test activity showing UIPrevContent alone, filled with one Content holding a content URL, a card
 * image URL and an action word.
 */
public class TestUIPrevContent extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);	
				
		UIPrevContent uiPrevContent = new UIPrevContent(this);
		
		Content cont = new Content();
		cont.contentURL = Uri.parse(getString(com.zenritec.anything.R.string.app_config_url)).buildUpon().path("/zip/c01.zip").toString();
		cont.contentCardURL = Uri.parse(getString(com.zenritec.anything.R.string.app_config_url)).buildUpon().path("/img/c01.png").toString();
		cont.actionWord = "WATCH ITZ";
		
		// Data is set before setContentView, so the view already has its content when attached.
		uiPrevContent.setData(cont);
		
		setContentView(uiPrevContent);
	}
}
