package com.dalnono.setupwizard;

import androidx.fragment.app.Fragment;

/**
 * Base of the setup wizard's step screens. They are fragments shown one at a time by
 * SWNavigationActivity, which they reach through getActivity().
 */
public abstract class SWActivity extends Fragment {

    /**
     * Scanner or keyboard-wedge input, handed on by SWNavigationActivity to the step on screen.
     * Steps that take a scan override it; the others ignore it.
     */
    public void didReceiveData(String data) {
    }
}
