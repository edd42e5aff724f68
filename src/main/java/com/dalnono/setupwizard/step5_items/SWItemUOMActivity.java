/*
 * A wizard step where the user chooses between a single unit of measure and multiple units for
 * items. The choice is kept in the host navigation activity as an int: 0 for single, 1 for multi.
 * initLayout reads it to check one radio button and onClick writes it back, unchecking the other
 * button by hand so exactly one stays checked. Tapping the single-unit info row opens a help page.
 */
package com.dalnono.setupwizard.step5_items;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalnono.androidtablet.R;
import com.dalnono.common.WebPopupActivity;
import com.dalnono.setupwizard.SWActivity;
import com.dalnono.setupwizard.SWNavigationActivity;
import com.dalnono.utilities.Utilities;

public class SWItemUOMActivity extends SWActivity implements View.OnClickListener {


    /**
     * Info rows and radio buttons bound in initLayout and used by onClick.
     */
    private LinearLayout linUOMSingle, linUOMMulti;
    private RadioButton rbUOMSingle, rbUOMMulti;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sw_item_uom_activity, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLayout();
    }

    @Override
    public void onDestroy() {
        // Unlike the other steps, these references are dropped in onDestroy, not when the view is
        // destroyed.
        super.onDestroy();
        rbUOMSingle = null;
        rbUOMMulti = null;
        linUOMSingle = null;
        linUOMMulti = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getView can be null here, so the back-key listener is only attached when a view exists.
        if(getView() != null){
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        ((SWNavigationActivity) getActivity()).handleActivityBack(SWNavigationActivity.STEP_ITEM_UOM);
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

        // Re-enable the navigation buttons after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The buttons are enabled only if the fragment is still attached when the 750 ms
                // delay ends.
                if (getActivity() != null) {
                    ((SWNavigationActivity) getActivity()).buttonBack.setEnabled(true);
                    ((SWNavigationActivity) getActivity()).buttonNext.setEnabled(true);
                }
            }
        }, 750);
    }

    /*****
     * Init all visual elements of screen
     */
    private void initLayout() {

        TextView tvTitle = (TextView) getView().findViewById(R.id.tv_setupWizard_uom_title);
        tvTitle.setText(Utilities.localizedStringForKey(getActivity(), "setupWizard_itemUOMTitle"));

        TextView tvDesc = (TextView) getView().findViewById(R.id.tv_setupWizard_uom_description);
        tvDesc.setText(Utilities.localizedStringForKey(getActivity(), "setupWizard_itemUOMDesc"));

        rbUOMSingle = (RadioButton) getActivity().findViewById(R.id.rb_uom_single);
        rbUOMSingle.setText(Utilities.localizedStringForKey(getActivity(), "setupWizard_singleUOM"));
        rbUOMSingle.setOnClickListener(this);

        rbUOMMulti = (RadioButton) getActivity().findViewById(R.id.rb_uom_multi);
        rbUOMMulti.setText(Utilities.localizedStringForKey(getActivity(), "setupWizard_multiUOM"));
        rbUOMMulti.setOnClickListener(this);

        linUOMSingle = (LinearLayout) getActivity().findViewById(R.id.lin_uom_single_info);
        linUOMSingle.setOnClickListener(this);

        linUOMMulti = (LinearLayout) getActivity().findViewById(R.id.lin_uom_multi_info);
        // The multi info row is hidden, so only the single info row receives clicks.
        linUOMMulti.setVisibility(View.GONE);

        // Any stored value other than 1 selects single, e.g. 0 or an unset value both check the
        // single button.
        if (((SWNavigationActivity) getActivity()).getItemUOMSelection() != 1) {
            rbUOMSingle.setChecked(true);
            rbUOMMulti.setChecked(false);
        } else {
            rbUOMSingle.setChecked(false);
            rbUOMMulti.setChecked(true);
        }

    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {

            // Each click stores the chosen value on the host and clears the other button; the
            // clicked button is already checked by the click.
            case R.id.rb_uom_single:
                ((SWNavigationActivity) getActivity()).setItemUOMSelection(0);
                rbUOMMulti.setChecked(false);
                break;

            case R.id.rb_uom_multi:
                ((SWNavigationActivity) getActivity()).setItemUOMSelection(1);
                rbUOMSingle.setChecked(false);
                break;

            case R.id.lin_uom_single_info:
            case R.id.lin_uom_multi_info:
                // Both info cases open the same help page, passed under the key supportUrl.
                Intent i = new Intent(getActivity(), WebPopupActivity.class);
                bundle.putString("supportUrl", "http://helpsite.example/app-uom/");
                i.putExtras(bundle);
                startActivity(i);
                break;
        }
    }


}
