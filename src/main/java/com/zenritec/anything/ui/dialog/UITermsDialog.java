/*
 * Shows a terms-acceptance dialog with an accept button and two underlined links for the privacy
 * and terms pages. Accepting dismisses the dialog and then notifies the listener set with
 * setAcceptedOnClickListener. Opening a link starts a URL intent and dismisses the dialog without
 * notifying any dismiss listener. Pressing back closes the dialog and finishes the hosting
 * activity, and touching outside the dialog does nothing.
 */
package com.zenritec.anything.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenritec.anything.R;
import com.jalsator.app.BaseDialog;
import com.jalsator.intents.URLIntent;

public class UITermsDialog extends BaseDialog {
	//
	// Properties
	//
	
	protected Activity 					m_activity;
	/**
	 * Both URLs are kept as given and are used only when the matching link is tapped.
	 */
	protected String					m_privacyURL;
	protected String					m_termsURL;
	protected View						m_uiAcceptBtn;
	protected TextView					m_uiPrivacyBtn;
	protected TextView 					m_uiTermsBtn;
	protected View.OnClickListener    	m_acceptedOnClickListener;
	
	//
	// Constructor
	//
	
	public UITermsDialog(Context context, String privacyURL, String termsURL) {
		super(context, android.R.style.Theme_DeviceDefault_Dialog);
		// The constructor throws ClassCastException unless the context is an Activity, which
		// onBackPressed needs to finish.
		this.m_activity = (Activity)context;
		this.m_privacyURL = privacyURL;
		this.m_termsURL = termsURL;
	}
	
	//
	// Getter/Setter
	//
	
	public void setAcceptedOnClickListener(View.OnClickListener onClickListener) {
		// May be null or set after onCreate, because the click handler reads it at click time.
		m_acceptedOnClickListener = onClickListener;
	}
	
	//
	// Helper
	//
	
	protected void launchURL(String url) {
		// Any failure to start the intent is swallowed, and the dialog stays open because dismiss
		// is never reached.
		try {
			URLIntent.createAndStart(this.getContext(), url);
			// Clearing the dismiss listener first means that leaving for a link is not reported as
			// a normal dismissal.
			this.setOnDismissListener(null);
			this.dismiss();
		} catch(Throwable t) {}
	}
	
	//
	// Lifecycle Events
	//
	
	@Override
	public void onBackPressed() {
		// The default back handling closes the dialog, and finishing the activity then ensures the
		// app cannot be used without accepting.
		super.onBackPressed();
		m_activity.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_accept_terms);
		this.setTitle(R.string.acceptTermsTitle);
		// Combined with the back handling, accepting or opening a link are the only ways to close
		// the dialog while staying in the activity.
		this.setCanceledOnTouchOutside(false);
		
		// create accept listener
		m_uiAcceptBtn = this.findViewById(R.id.ui_acceptBtn);
		m_uiAcceptBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses before notifying, so the listener runs after the dialog has started
				// closing.
				UITermsDialog.this.dismiss();
				
				if (m_acceptedOnClickListener != null) {
					m_acceptedOnClickListener.onClick(v);
				}
			}
		});
		
		// create privacy listener
		m_uiPrivacyBtn = (TextView)this.findViewById(R.id.ui_privacyBtn);
		// The underline flag is added with OR, so any paint flags already set on the text are
		// kept.
		m_uiPrivacyBtn.setPaintFlags(m_uiPrivacyBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		m_uiPrivacyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				launchURL(m_privacyURL);
			}
		});
		
		// create terms listener
		m_uiTermsBtn = (TextView)this.findViewById(R.id.ui_termsBtn);
		m_uiTermsBtn.setPaintFlags(m_uiTermsBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		m_uiTermsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				launchURL(m_termsURL);
			}
		});
	}
}
