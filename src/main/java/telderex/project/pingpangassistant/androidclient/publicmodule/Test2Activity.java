/*
 * Built on SelfManageMapActivity, this shows the activity__test2 layout and finishes if the common
 * button cannot be initialized.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import android.os.Bundle;

import telderex.project.pingpangassistant.androidclient.R;
import telderex.selfmanageactivity.SelfManageMapActivity;

public class Test2Activity extends SelfManageMapActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity__test2);
		
		if(initializeSelfManageCommonButton() == false)
			finish();
	}
}
