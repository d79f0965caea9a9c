/*
 * Builds an on-screen keyboard of 31 character keys plus six other buttons, inflated from
 * R.layout.keyboard and shown inside a ViewFlipper in place of the system input method for one
 * EditText. Each character key appends its view tag to the end of the EditText, and the shift key
 * rewrites every key's label and tag together by swapping between the sL and cL sets. Touching the
 * EditText hides the system keyboard and puts this view back in the flipper, while the num key
 * does the reverse. A TextWatcher pins the cursor to the end because every edit made here works on
 * the end of the text.
 */
package com.calbetra.love.poetry.photo.editor.UrduKeyBoard;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calbetra.love.poetry.photo.editor.R;

public  class UrduKeyBoard implements View.OnClickListener, View.OnTouchListener {

	private SharedPreferences settingPreference;
	/**
	 * Character keys, filled in setKeyboardKeys from ids xA to xZ and then xS2 to xS6. The letter
	 * loops index this array by position in sL or cL, so neither of those arrays may be longer
	 * than 31.
	 */
	private Button[] mB = new Button[31];// define button array

	private Button mBSpace;

	private Button mBChange;

	private Button mBSAW;
	private Button mNum;
	private Button mBack;
	private Button mEnter;
	int heigth = 0;
	int width = 0;

	/**
	 * Key set used while the shift state is on. Entry i becomes both the label and the tag (the
	 * text typed) of mB[i], and there are 31 entries, one per key.
	 */
	private String[] sL = { "\u0622", "\u0628", "\u062b", "\u0688", "\u0651", "\u064b", "\u063a", "\u062d", "\u064d", "\u0636",
			"\u062e", "\u0644", "\u064b", "\u06ba", "\u06c3", "\u067e", "\u0642", "\u0691", "\u0635", "\u0679", "\u0626", "\u0638", "\u0624", "\u0698",

			"\u06d2", "\u0630", "\u2018\u00a0", "\u2019", "\u061f", ".", "," };

	/**
	 * Key set used while the shift state is off, laid out by the same index rule as sL, with 31
	 * entries.
	 */
	private String[] cL = { "\u0627", "\u0628", "\u0686", "\u062f", "\u0639", "\u0641", "\u06af", "\u06be", "\u06cc", "\u062c",
			"\u06a9", "\u0644", "\u0645", "\u0646", "\u0647", "\u067e", "\u0642", "\u0631",

			"\u0633", "\u062a", "\u0621", "\u0637", "\u0648", "\u0634", "\u06d2", "\u0632",

			"\u2018\u00a0", "\u2019", "\u061f", ".", "," };

	private String[] nS = { "!", ")", "'", "#", "3", "$", "%", "&", "8", "*",
			"?", "/", "+", "-", "9", "0", "1", "4", "@", "5", "7", "(", "2",
			"\"", "6", "_", "]", "[", "<", ">", "|" };

	private EditText mEditText;
	private  Context context;

	/**
	 * Loaded once from the app's assets and applied to every character key.
	 */
	private final Typeface externalFont;
	ViewFlipper viewFlipper;
	private LayoutInflater inflater;
	private View keyboardView;

	/**
	 * Order matters: the font is loaded before setKeyboardKeys applies it, and keyboardView is
	 * inflated and added before setKeyboardKeys looks up the buttons inside it. setKeyboardKeys
	 * casts the context to Activity, so it must be one.
	 */
	public UrduKeyBoard(Context context1, EditText ed, ViewFlipper viewFlipperActivity,TextView tv) {

		mEditText = ed;
		context = context1;
		viewFlipper=viewFlipperActivity;
		externalFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/Jameel Noori Nastaleeq_0.ttf");

		mhideDefaultKeyboard(ed);
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		keyboardView =  inflater.inflate(R.layout.keyboard, null);
		viewFlipper.addView(keyboardView);
		setKeyboardKeys();

		Typeface.createFromAsset(context.getAssets(), "akshar.ttf");

		// Touches on the EditText swap the system keyboard for this one (see onTouch).
		mEditText.setOnTouchListener(this);

		mEditText.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Needed because keys append at the end and backspace drops the last character, so a
			// caret left anywhere else would not match where edits land.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keep the cursor at the end of the text
				mEditText.setSelection(s.length());
			}

			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Hides any system input method attached to the window that holds ed.
	 */
	public void mhideDefaultKeyboard(EditText ed) {

		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
	}


	/**
	 * Android throws IllegalStateException when a view that already has a parent is added, so
	 * keyboardView must have been removed from the flipper first, as the num key does through
	 * removeAllViews.
	 */
	public void displayUrduKeyBoard() {
		mhideDefaultKeyboard(mEditText);
		viewFlipper.addView(keyboardView);


	}

	/**
	 * Looks up every key, gives the character keys the font, and routes all keys to onClick. It
	 * then sets the first letter set from the change button's layout tag: "shiftoff" loads sL and
	 * flips the tag to "shifton", and "shifton" loads cL and flips it to "shiftoff". The layout
	 * must give that button one of these String tags.
	 */
	private void setKeyboardKeys() {

		((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

		mB[0] = (Button) keyboardView.findViewById(R.id.xA);
		mB[1] = (Button) keyboardView.findViewById(R.id.xB);
		mB[2] = (Button) keyboardView.findViewById(R.id.xC);
		mB[3] = (Button) keyboardView.findViewById(R.id.xD);
		mB[4] = (Button) keyboardView.findViewById(R.id.xE);
		mB[5] = (Button) keyboardView.findViewById(R.id.xF);
		mB[6] = (Button) keyboardView.findViewById(R.id.xG);
		mB[7] = (Button) keyboardView.findViewById(R.id.xH);
		mB[8] = (Button) keyboardView.findViewById(R.id.xI);
		mB[9] = (Button) keyboardView.findViewById(R.id.xJ);
		mB[10] = (Button) keyboardView.findViewById(R.id.xK);
		mB[11] = (Button) keyboardView.findViewById(R.id.xL);
		mB[12] = (Button) keyboardView.findViewById(R.id.xM);
		mB[13] = (Button) keyboardView.findViewById(R.id.xN);
		mB[14] = (Button) keyboardView.findViewById(R.id.xO);
		mB[15] = (Button) keyboardView.findViewById(R.id.xP);
		mB[16] = (Button) keyboardView.findViewById(R.id.xQ);
		mB[17] = (Button) keyboardView.findViewById(R.id.xR);
		mB[18] = (Button) keyboardView.findViewById(R.id.xS);
		mB[19] = (Button) keyboardView.findViewById(R.id.xT);
		mB[20] = (Button) keyboardView.findViewById(R.id.xU);
		mB[21] = (Button) keyboardView.findViewById(R.id.xV);
		mB[22] = (Button) keyboardView.findViewById(R.id.xW);
		mB[23] = (Button) keyboardView.findViewById(R.id.xX);
		mB[24] = (Button) keyboardView.findViewById(R.id.xY);
		mB[25] = (Button) keyboardView.findViewById(R.id.xZ);
		mB[26] = (Button) keyboardView.findViewById(R.id.xS2);
		mB[27] = (Button) keyboardView.findViewById(R.id.xS3);
		mB[28] = (Button) keyboardView.findViewById(R.id.xS4);
		mB[29] = (Button) keyboardView.findViewById(R.id.xS5);
		mB[30] = (Button) keyboardView.findViewById(R.id.xS6);

		mBSpace = (Button) keyboardView.findViewById(R.id.xSpace);

		mBSAW = (Button) keyboardView.findViewById(R.id.bSAW);
		mBChange = (Button) keyboardView.findViewById(R.id.xChange);

		mBack = (Button) keyboardView.findViewById(R.id.xBack);
		mNum = (Button) keyboardView.findViewById(R.id.xNum);
		mEnter = (Button) keyboardView.findViewById(R.id.xEnter);


		// Only the 31 character keys get the font, and each id must be found, since a null entry
		// throws here.
		for (int i = 0; i < mB.length; i++) {

			mB[i].setTypeface(externalFont);
			mB[i].setOnClickListener(this);

		}




		mBSpace.setOnClickListener(this);
		mBSAW.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mBChange.setOnClickListener(this);
		mNum.setOnClickListener(this);
		mEnter.setOnClickListener(this);

		 if (mBChange.getTag().equals("shiftoff")) {
		 changeShiftONLetters();
		 changeShiftONTags();
		 } else if (mBChange.getTag().equals("shifton")) {
		 changeShiftOFFLetters();
		 changeShiftOFFTags();
		 }

	}


	/**
	 * Dispatches by identity: the change key toggles between sL and cL, back deletes, num hands
	 * input back to the system keyboard, and enter adds a line break. Any other registered button,
	 * including space and mBSAW, appends its tag.
	 */
	public void onClick(View v) {

		if (v == mBChange) {
			if (mBChange.getTag().equals("shiftoff")) {
				changeShiftONLetters();
				changeShiftONTags();
			} else if (mBChange.getTag().equals("shifton")) {
				changeShiftOFFLetters();
				changeShiftOFFTags();
			}
		} else if(v==mBack || v==mBChange || v==mNum ||v==mEnter ){
			if(v==mBack)
			removeCh(v);
			if (v==mNum)
			{
				// Emptying and hiding the flipper frees keyboardView, so a later onTouch can add
				// it again.
				viewFlipper.removeAllViews();
				viewFlipper.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
				imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
				mEditText.setTextDirection(View.TEXT_DIRECTION_RTL);
			}

			if (v==mEnter)
			{
				enterPressed(v);
			}

		}
		else {
			AddTextToEditBox(v);
		}
	}

	/**
	 * Rebuilds the text with a newline and a space appended, so "abc" becomes "abc\n ". Empty or
	 * null text is left alone, so Enter does nothing on an empty field.
	 */
	private void enterPressed(View v) {

		CharSequence chseq = mEditText.getText();
		if (chseq != null) {
			if (chseq.length() > 0) {

				mEditText.setTextDirection(View.TEXT_DIRECTION_RTL);
				mEditText.setText("");

				mEditText.append(chseq.subSequence(0, chseq.length())+"\n ");
				mEditText.setSelection(mEditText.getText().length());

			}
		}
	}

	/**
	 * Changes only the labels. changeShiftONTags updates the tags separately and also records the
	 * "shifton" state.
	 */
	private void changeShiftONLetters() {
		mBChange.setVisibility(View.VISIBLE);
		for (int i = 0; i < sL.length; i++) {
			mB[i].setText(sL[i]);

		}
		mNum.setTag("num");

	}

	private void changeShiftONTags() {
		for (int i = 0; i < sL.length; i++) {
			mB[i].setTag(sL[i]);

		}
		mBChange.setTag("shifton");
		mNum.setTag("num");
	}

	/**
	 * Unlike the on path, this method (not changeShiftOFFTags) writes the "shiftoff" state tag.
	 */
	private void changeShiftOFFLetters() {
		mBChange.setVisibility(View.VISIBLE);
		for (int i = 0; i < cL.length; i++) {
			mB[i].setText(cL[i]);

		}
		mBChange.setTag("shiftoff");

	}

	private void changeShiftOFFTags() {

		for (int i = 0; i < cL.length; i++) {
			mB[i].setTag(cL[i]);

		}
		mNum.setTag("num");
	}

	/**
	 * Appends the key's tag at the end of the text, as set by the shift methods or, for other
	 * keys, by the layout. A key with no tag adds nothing, and a tag must be a String or the cast
	 * throws.
	 */
	private void AddTextToEditBox(View v) {
		String ch = (String) v.getTag();
		if (ch != null) {
			mEditText.append(ch);
		}

	}

	/**
	 * Works as backspace by rebuilding the text without its last char, so "abc" becomes "ab". Each
	 * press removes one UTF-16 unit, and an empty field is left unchanged.
	 */
	private void removeCh(View v) {

		CharSequence chseq = mEditText.getText();
		if (chseq != null) {
			if (chseq.length() > 0) {
				mEditText.setText("");
				mEditText.append(chseq.subSequence(0, chseq.length() - 1));
			}
		}
	}



	/**
	 * Lets the EditText handle the touch itself, then hides the system keyboard and shows this
	 * one. removeAllViews runs before addView, so keyboardView is never added while it is still in
	 * the flipper. Returning true marks the touch as handled.
	 */
	public boolean onTouch(View v, MotionEvent event) {

		v.onTouchEvent(event);

		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

		viewFlipper.removeAllViews();
		viewFlipper.addView(keyboardView);
		viewFlipper.setVisibility(View.VISIBLE);
		viewFlipper.bringToFront();
		v.getParent().requestDisallowInterceptTouchEvent(false);
		return true;
	}

}
