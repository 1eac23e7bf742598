package com.daltaria.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.daltaria.R;

/**
 * One page of the camera filter pager (CameraFilterPagerAdapter). Every page is the same empty,
 * transparent page laid over the camera preview, so swiping the pager moves between filters.
 */
public class CameraFilterFragment extends Fragment {

    public static CameraFilterFragment newInstance() {
        CameraFilterFragment cameraFilterFragment = new CameraFilterFragment();
        cameraFilterFragment.setArguments(new Bundle());
        return cameraFilterFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.camera_filter_fragment, container, false);
    }
}
