/*
 * Shows the settings screen as four spinners whose positions are read from Settings as integer
 * strings and written back the same way. beforeShow forces the layout to be built, records the
 * stored questions order and calls refresh. refresh selects each spinner from Settings and falls
 * back to a Const default when the stored text is not a number or lies outside the spinner's item
 * range. Apply writes all four positions, saves and closes through Logic. If the questions order
 * differs from the one recorded at show time, a confirmation dialog comes first, and only its
 * positive button applies; Cancel closes without writing.
 */
package com.obvefen.wordpower.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.norvazo.utils.Settings;
import com.norvazo.view.ProxyView;
import com.google.inject.Inject;
import com.obvefen.wordpower.Const;
import com.obvefen.wordpower.Logic;
import com.obvefen.wordpower.R;
import com.obvefen.wordpower.context.ApplicationContext;

public class SettingsViewImpl extends ProxyView implements SettingsView {

	/** {@link Settings} object for reading and writing settings. */
	private Settings settings;
	protected ApplicationContext context;
	private Logic logic;
	private Spinner questionTypeSpinner;
	private Spinner questionsOrderSpinner;
	private Spinner frontMagnificationSpinner;
	private Spinner backMagnificationSpinner;
	/**
	 * Questions order position read from Settings at the last beforeShow; the apply button
	 * compares the current spinner selection with it to decide whether to ask for confirmation.
	 */
	private int previousQuestionsOrder;

	@Inject
	public void setSettings(Settings settings) {
		this.settings = settings;
	}

	@Inject
	public void setLogic(Logic logic) {
		this.logic = logic;
	}

	@Inject
	public void setApplicationContext(ApplicationContext context) {
		this.context = context;
	}

	@Override
	public void beforeShow() {
		// The spinners are assigned only in createView, and both getQuestionsOrderFromSettings and
		// refresh read their item counts, so the view must exist before either runs.
		if (isProxy())
			getView();
		// Taken from Settings rather than from the spinner, so a selection left unsaved from an
		// earlier visit does not become the baseline.
		previousQuestionsOrder = getQuestionsOrderFromSettings();
		refresh();
	}

	// View components initialization methods

	@Override
	protected View createView() {
		LayoutInflater inflater = (LayoutInflater) context.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the returned layout is standalone and is attached
		// wherever the caller places it.
		View settingsLayout = inflater.inflate(
				R.layout.settings, null);
		questionTypeSpinner = (Spinner) settingsLayout
				.findViewById(R.id.questionType);
		questionsOrderSpinner = (Spinner) settingsLayout
				.findViewById(R.id.questionsOrder);
		frontMagnificationSpinner = (Spinner) settingsLayout
				.findViewById(R.id.frontMagnification);
		backMagnificationSpinner = (Spinner) settingsLayout
				.findViewById(R.id.backMagnification);
		setupCancelButton(settingsLayout);
		setupApplyButton(settingsLayout);
		return settingsLayout;
	}

	private void setupCancelButton(View settingsLayout) {
		Button cancelButton = (Button) settingsLayout
				.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without touching Settings; refresh overwrites the spinner selections from
				// Settings the next time the view is shown.
				logic.closeSettingsView();
			}
		});
	}

	private void setupApplyButton(View settingsLayout) {
		Button applyButton = (Button) settingsLayout
				.findViewById(R.id.applyButton);
		applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int questionsOrder = questionsOrderSpinner.getSelectedItemPosition();
				// A changed order triggers a yes/no dialog warning that flashcards will be reset;
				// other changes apply at once. Example: stored order 0 and spinner now at 1, so
				// the dialog is shown and applySettings runs only on yes.
				if (questionsOrder != previousQuestionsOrder) {
					AlertDialog alert = new AlertDialog.Builder(context.getActivity()).create();
					alert.setIcon(R.drawable.alert_dialog_icon);
					alert.setTitle(R.string.settingsCaption);
					alert.setMessage(context.getString(R.string.flashcardsWillBeResetMessage));
					alert.setButton(DialogInterface.BUTTON_POSITIVE,
							context.getString(R.string.yesButton),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
									applySettings();
								}
							});
					alert.setButton(DialogInterface.BUTTON_NEGATIVE,
							context.getString(R.string.noButton),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Declining only dismisses the dialog, and the settings view
									// stays open with the user's selections intact.
									dialog.dismiss();
								}
							});
					alert.show();
				} else {
					applySettings();
				}
			}
		});
	}

	@Override
	public void refresh() {
		if (isProxy())
			getView();
		// refresh Question Type
		int questionType;
		try {
			// A null or non-numeric stored value makes Integer.valueOf throw
			// NumberFormatException, which falls back to the default.
			questionType = Integer.valueOf(settings.getValue(Const.questionTypeKey));
		} catch (NumberFormatException exception) {
			questionType = Const.defaultQuestionType;
		}
		// Valid positions are 0 to getCount() - 1; with three items, for example, a stored 5 or -1
		// becomes the default.
		if ((questionType < 0)
				|| (questionType > questionTypeSpinner.getCount() - 1))
			questionType = Const.defaultQuestionType;
		// set question type
		questionTypeSpinner.setSelection(questionType);
		// refresh Questions Order
		int questionsOrder = getQuestionsOrderFromSettings();
		// set questions order
		questionsOrderSpinner.setSelection(questionsOrder);
		// refresh Magnification of the Front
		int frontMagnification = Const.defaultFrontMagnification;
		// Here the default is assigned before parsing and the empty catch keeps it, which gives
		// the same outcome as the question type branch.
		try {
			frontMagnification = Integer.valueOf(settings
					.getValue(Const.frontMagnificationKey));
		} catch (NumberFormatException exception) {
		}
		if (frontMagnification < 0
				|| frontMagnification > frontMagnificationSpinner.getCount() - 1)
			frontMagnification = Const.defaultFrontMagnification;
		// set magnification of the Front
		frontMagnificationSpinner.setSelection(frontMagnification);
		// refresh Magnification of the Back
		int backMagnification = Const.defaultBackMagnification;
		try {
			backMagnification = Integer.valueOf(settings
					.getValue(Const.backMagnificationKey));
		} catch (NumberFormatException exception) {
		}
		if (backMagnification < 0
				|| backMagnification > backMagnificationSpinner.getCount() - 1)
			backMagnification = Const.defaultBackMagnification;
		// set magnification of the Back
		backMagnificationSpinner.setSelection(backMagnification);
	}

	/**
	 * Same parse-then-range check as refresh uses, so beforeShow and refresh agree on the baseline
	 * order.
	 */
	private int getQuestionsOrderFromSettings() {
		int questionsOrder = Const.defaultQuestionsOrder;
		try {
			questionsOrder = Integer.valueOf(settings.getValue(Const.questionsOrderKey));
		} catch (NumberFormatException exception) {
		}
		if (questionsOrder < 0
				|| questionsOrder > questionsOrderSpinner.getCount() - 1)
			questionsOrder = Const.defaultQuestionsOrder;
		return questionsOrder;
	}

	private void applySettings() {
		// Positions are stored as decimal strings, the format refresh parses back; nothing is
		// persisted until save is called after all four are set.
		settings.setValue(Const.questionTypeKey,
				Integer.toString(questionTypeSpinner
						.getSelectedItemPosition()));
		settings.setValue(Const.questionsOrderKey,
				Integer.toString(questionsOrderSpinner
						.getSelectedItemPosition()));
		settings.setValue(Const.frontMagnificationKey,
				Integer.toString(frontMagnificationSpinner
						.getSelectedItemPosition()));
		settings.setValue(Const.backMagnificationKey,
				Integer.toString(backMagnificationSpinner
						.getSelectedItemPosition()));
		settings.save();
		// Runs after save, both on the direct path and after the user confirms.
		logic.closeSettingsView();
	}

	@Override
	public void focus() {
		initialize();
		// initialize comes first because questionTypeSpinner stays null until createView has run.
		questionTypeSpinner.requestFocus();
	}

}
