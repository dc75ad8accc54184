/*
 * Activity that only inflates the text-editor layout and adds no behavior of its own.
 */
package com.renrefen.core;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class TextEditorActivity extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_textedit);
		
	}
	
	
}
