/*
 * Shows the activity__test1 layout and finishes at once if the base class cannot set up its common
 * button.
 */
package telderex.project.pingpangassistant.androidclient.publicmodule;

import android.os.Bundle;

import telderex.project.pingpangassistant.androidclient.R;
import telderex.selfmanageactivity.SelfManageActivity;

public class Test1Activity extends SelfManageActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity__test1);

		if(initializeSelfManageCommonButton() == false)
			finish();
	}
}
