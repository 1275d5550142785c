/*
 * Test activity that opens a UITermsDialog, built with two empty strings, as soon as the activity
 * is created.
 */
package test.ui.dialog;

import android.os.Bundle;

import com.zenritec.anything.ui.dialog.UITermsDialog;
import com.jalsator.app.BaseActivity;

public class TestUITermsDialog extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);	
		
		UITermsDialog termsDialog = new UITermsDialog(this,"","");
		
		termsDialog.show();
	}
	
}
