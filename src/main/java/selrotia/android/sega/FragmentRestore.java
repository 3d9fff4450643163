/*
 * Shows this device's identifier and a button that opens a dialog for entering an identifier.
 * Confirming the dialog passes the entered identifier to ActivityMain.initGames.
 */
package selrotia.android.sega;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import selrotia.android.base.ApplicationBase;
import selrotia.android.base.ui.DialogDecorator;
import selrotia.android.base.util.UtilFont;
import selrotia.android.base.util.UtilToast;

public class FragmentRestore extends FragmentWindow {
	class DialogRestore extends Dialog {
		public DialogRestore() {
			super(getActivity(), R.style.Dialog);
			setContentView(R.layout.dialog_restore);
			UtilFont.setFont(getWindow().getDecorView());
			final EditText editAndroidId = (EditText) findViewById(R.id.editAndroidId);
			// The field starts filled with this device's identifier, so the user can edit it or
			// replace it.
			editAndroidId.setText(Constants.ANDROID_ID);
			DialogDecorator dialogDecorator = new DialogDecorator(this);
			dialogDecorator.addButton(R.string.cancel);
			dialogDecorator.addButton(R.string.restore, new DialogDecorator.OnClickListener() {
				@Override
				public void onClick(Dialog dialog, View v) {
					try {
						String androidId = editAndroidId.getText().toString();
						// An empty entry shows a validation toast and leaves the dialog open.
						if (androidId.length() == 0)
							UtilToast.show(R.string.validationAndroidId);
						else {
							((ActivityMain) getActivity()).initGames(androidId);
							// The dialog closes only after initGames returns without throwing.
							dismiss();
						}
					} catch (Exception e) {
						// Any exception from reading the field or from initGames shows an error
						// toast, and the dialog stays open for another try.
						UtilToast.show(R.string.refreshError);
					}
				}
			});
		}

	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstance) {
		View view = super.createView(R.layout.fragment_restore, layoutInflater, viewGroup);
		((TextView) view.findViewById(R.id.textAndroidId)).setText(Constants.ANDROID_ID);
		view.findViewById(R.id.buttonCode).setOnClickListener(

		new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new DialogRestore().show();
			}
		});
		return view;
	}

	@Override
	public String getTitle() {
		return ApplicationBase.context.getString(R.string.restoreSetting);
	}
}
