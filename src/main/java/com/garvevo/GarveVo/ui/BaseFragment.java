/*
 * Fragment version of the base activity. Once the view exists it prepares an inflater and a dialog
 * helper, and it offers a shared title bar and an optional right-side action whose clicks go to
 * onClick for subclasses to handle.
 */
package com.garvevo.GarveVo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garvevo.GarveVo.R;
import com.garvevo.GarveVo.utils.DialogHelper;

public class BaseFragment extends Fragment implements View.OnClickListener {

    public TextView titleText;
    public TextView backText;
    public TextView rightText;
    protected LayoutInflater mInflater;
    public DialogHelper mDialogHelper;

    /**
     * The helpers are tied to the host activity, and they exist only after the view has been
     * created.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mInflater = LayoutInflater.from(getActivity());
        mDialogHelper = new DialogHelper(getActivity());
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Views are looked up through getView(), so call this only after onCreateView has returned a
     * layout with backText and titleText.
     */
    public void setTitle(String title, boolean isShowBackText) {
        backText = (TextView) getView().findViewById(R.id.backText);
        backText.setOnClickListener(this);
        titleText = (TextView) getView().findViewById(R.id.titleText);
        titleText.setText(title);
        if (isShowBackText) {
            backText.setVisibility(View.VISIBLE);

        } else {
            backText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the rightText view and sends its clicks to onClick, which a subclass overrides to act
     * on them.
     */
    public void goToExam() {
        rightText = (TextView) getView().findViewById(R.id.rightText);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
}
