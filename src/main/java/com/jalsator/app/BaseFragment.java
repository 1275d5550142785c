/*
 * Base fragment that records which lifecycle callback ran last and injects dependencies when its
 * view is created. Each override calls super first and then stores the matching
 * FragmentLifeCycleState, so getLifeCycleState gives the most recent callback. The field is null
 * until onAttach runs.
 */
package com.jalsator.app;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {

    // ------------------------------------------------------------------------------
    // Fields
    // ------------------------------------------------------------------------------

    protected FragmentLifeCycleState m_lifeCycleState;

    // ------------------------------------------------------------------------------
    // Accessors ~ Public
    // ------------------------------------------------------------------------------

    public FragmentLifeCycleState getLifeCycleState() {

        return m_lifeCycleState;
    }

    protected void setLifeCycleState(FragmentLifeCycleState inState) {

        m_lifeCycleState = inState;
    }

    // ------------------------------------------------------------------------------
    // Lifecycle
    // ------------------------------------------------------------------------------

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        setLifeCycleState(FragmentLifeCycleState.ACTIVITY_CREATED);
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // Android calls onAttach before onCreate, so the recorded state steps through ATTACHED,
        // CREATED, ACTIVITY_CREATED, STARTED and RESUMED, then PAUSED, STOPPED, DESTROYED and
        // DETACHED on the way out.
        setLifeCycleState(FragmentLifeCycleState.ATTACHED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Injection happens here, through the hosting activity's application, so a fragment's
        // @Inject fields are still null during onAttach and onCreate.
        super.onCreateView(inflater, container, savedInstanceState);

        ((BaseApplication) getActivity().getApplication())
                .setupDependencies(this);

        // Returning null means the fragment shows no view of its own.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setLifeCycleState(FragmentLifeCycleState.CREATED);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        setLifeCycleState(FragmentLifeCycleState.DESTROYED);
    }

    @Override
    public void onDetach() {

        super.onDetach();

        setLifeCycleState(FragmentLifeCycleState.DETACHED);
    }

    @Override
    public void onPause() {

        super.onPause();

        setLifeCycleState(FragmentLifeCycleState.PAUSED);
    }

    @Override
    public void onResume() {

        super.onResume();

        setLifeCycleState(FragmentLifeCycleState.RESUMED);
    }

    @Override
    public void onStart() {

        super.onStart();

        setLifeCycleState(FragmentLifeCycleState.STARTED);
    }

    @Override
    public void onStop() {

        super.onStop();

        setLifeCycleState(FragmentLifeCycleState.STOPPED);
    }

    // ------------------------------------------------------------------------------
    // Methods ~ Virtual
    // ------------------------------------------------------------------------------

    public boolean onBackPressed() {
        // This base version always returns false, so a fragment that reacts to back presses has to
        // override it to return true.
        return false;
    }
}
