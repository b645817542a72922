// Stand-in for Pangle's delegate activity that hosts its download dialogs: a plain activity.
package com.ss.android.downloadlib.activity;

import android.app.Activity;

public class TTDelegateActivity extends Activity {
}
