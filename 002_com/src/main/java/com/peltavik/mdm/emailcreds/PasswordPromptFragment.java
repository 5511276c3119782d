/*
 * A dialog that asks for an email username and password. OK loads the Email profile with the
 * dialog's profileId from the engine database, stores the typed credentials on it and installs it.
 * Cancel just dismisses the dialog.
 */
package com.peltavik.mdm.emailcreds;

import android.view.View;
import android.widget.EditText;

import com.peltavik.adam.R;
import com.peltavik.engine.db.EngineDatabase;
import com.peltavik.engine.ui.ProfileDialog;
import com.peltavik.mdm.profile.Email;

public class PasswordPromptFragment extends ProfileDialog implements
		View.OnClickListener {

	private EditText usernameField;

	private EditText passwordField;

	@Override
	protected int getLayoutId() {
		return R.layout.email_creds_dialog;
	}

	@Override
	protected void bindViews(View main) {
		usernameField = (EditText) main.findViewById(R.id.username);
		passwordField = (EditText) main.findViewById(R.id.password);
		main.findViewById(R.id.ok).setOnClickListener(this);
		main.findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.ok) {
			final EngineDatabase db = EngineDatabase.getInstance(getActivity());
			// profileId comes from ProfileDialog, and the cast assumes that id belongs to an Email
			// profile. Both texts are stored exactly as typed, including when they are empty.
			final Email email = (Email) db.getProfile(profileId);
			email.setCredentials(usernameField.getText().toString(),
					passwordField.getText().toString());
			installProfile(email);
		} else if (id == R.id.cancel) {
			dismiss();
		}
	}
}
