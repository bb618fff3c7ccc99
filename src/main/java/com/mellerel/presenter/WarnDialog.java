package com.mellerel.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mellerel.superutil.MResource;

/**
 * 提示确认对话框
 */
@SuppressLint("ValidFragment")
public final class WarnDialog extends DialogFragment implements View.OnClickListener {
	/**
	 * Held from the constructor, and from onAttach when the system restores the dialog, because
	 * MResource looks resource ids up by name through it, both in onCreateView and on every click.
	 */
	private Activity activity;
	private TextView titleView, messageView;
	private String message;
	private Button cancelButton, okButton;
	private ConfirmListener listener;
	private boolean open = true;

	public WarnDialog(Activity activity, String message, ConfirmListener listener) {
		this.activity = activity;
		this.message = message;
		this.listener = listener;
	}

	/**
	 * A message dialog whose OK closes it; with open false, show does nothing.
	 */
	public WarnDialog(Activity activity, boolean open, String message) {
		this(activity, message, null);
		this.open = open;
		this.listener = new ConfirmListener() {
			@Override
			public void onConfirm() {
				dismiss();
			}
		};
	}

	/**
	 * Used by the system to restore the dialog when its activity is recreated: the saved message
	 * shows again, and as the game's listener cannot be restored, OK only closes it.
	 */
	public WarnDialog() {
		this(null, true, null);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("message", message);
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		if (open) {
			super.show(manager, tag);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			DisplayMetrics dm = new DisplayMetrics();//获取屏幕信息
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The dialog takes 80% of the screen width, e.g. 864 px on a 1080 px wide display, and
			// its height wraps the content.
			int dialogWidth = (int) (dm.widthPixels * 0.8);
			dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent window background lets the inflated layout define the dialog's visible
		// shape.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view = inflator.inflate(MResource.getIdByName(activity, "layout", "super_warn_dialog"), container, false);
		titleView = view.findViewById(MResource.getIdByName(activity, "id", "super_warn_dialog_title"));
		messageView = view.findViewById(MResource.getIdByName(activity, "id", "super_warn_dialog_text"));
		cancelButton = view.findViewById(MResource.getIdByName(activity, "id", "super_warn_dialog_cancle"));
		okButton = view.findViewById(MResource.getIdByName(activity, "id", "super_warn_dialog_ok"));

		// The title view exists in the layout but is always hidden, so only the message is shown.
		titleView.setVisibility(View.GONE);
		if (savedInstanceState != null) {
			message = savedInstanceState.getString("message");
		}
		messageView.setText(message);

		cancelButton.setTextColor(Color.GRAY);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Ids are looked up by name here because library resource ids may not be constants.
		// Confirm only notifies the listener and never dismisses; closing the dialog after confirm
		// is up to the listener. Cancel closes the dialog, then tells the listener.
		if (v.getId() == MResource.getIdByName(activity, "id", "super_warn_dialog_ok")) {
			listener.onConfirm();
		} else {
			if (v.getId() == MResource.getIdByName(activity, "id", "super_warn_dialog_cancle")) {
				dismiss();
				listener.onCancel();
			}
		}
	}

	public interface ConfirmListener {
		void onConfirm();

		/** Called after cancel closed the dialog; a message dialog does nothing more. */
		default void onCancel() {
		}
	}
}
