/*
 * Bottom sheet dialog that lets the user pick Spanish or Catalan and reports the choice to the
 * hosting activity as an integer code. The host is captured as the listener when the fragment
 * attaches. The sheet is forced fully open when shown. A single click handler is shared by both
 * language views and turns the clicked view's id into the code.
 */
package net.norlanex.bsm.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cat.bcn.areadum.R;

import net.norlanex.bsm.listener.LanguageSelectionListener;

/**
 * Fragment for language selection
 */
public class LanguagePickerFragment extends BottomSheetDialogFragment {

    private LanguageSelectionListener mLanguageSelectedListener;

    public static LanguagePickerFragment newInstance() {
        return new LanguagePickerFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement LanguageSelectionListener, or this cast throws
        // ClassCastException during attach.
        mLanguageSelectedListener = (LanguageSelectionListener) activity;
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;

                View bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                // Expanding on show makes the whole sheet visible at once, instead of starting
                // collapsed at its peek height.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_language_picker, container, false);
        
    view.findViewById(R.id.language_es).setOnClickListener(onclickListener);
    view.findViewById(R.id.language_ca).setOnClickListener(onclickListener);
        return view;
    }

    /**
     * This handler is created with the instance, so it already exists when onCreateView attaches
     * it. The language_es id maps to 0 and language_ca to 1; any other id does nothing.
     */
    View.OnClickListener onclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.language_es:
                    mLanguageSelectedListener.onSelected(0);
                    break;
                case R.id.language_ca:
                    mLanguageSelectedListener.onSelected(1);
                    break;
            }
        }
    };
}
