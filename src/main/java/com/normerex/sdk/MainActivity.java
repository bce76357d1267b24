/*
 * Empty activity that only runs the base class's onCreate.
 */
package com.normerex.sdk;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
