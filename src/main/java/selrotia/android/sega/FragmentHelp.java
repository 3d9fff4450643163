/*
 * Shows the help layout inside the shared window frame, titled with the gamepadHelp1 string.
 */
package selrotia.android.sega;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import selrotia.android.base.ApplicationBase;

public class FragmentHelp extends FragmentWindow {
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstance) {
		return super.createView(R.layout.fragment_help, layoutInflater, viewGroup);
	}

	@Override
	public String getTitle() {
		return ApplicationBase.context.getString(R.string.gamepadHelp1);
	}
}
