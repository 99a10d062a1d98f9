/*
 * Reads the photo path from its arguments, clears any earlier outline, and shows the photo decoded
 * to at most IMAGE_SIZE on each side in a TraceView. Done opens EditFrag with the path, whether an
 * outline exists and the frame size, on a back stack entry so Back returns here.
 */
package com.BeldeRa.FabulousSelfieArtCamera.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BeldeRa.FabulousSelfieArtCamera.R;
import com.BeldeRa.FabulousSelfieArtCamera.baseclass.BaseActivity;
import com.BeldeRa.FabulousSelfieArtCamera.component.TraceView;
import com.BeldeRa.FabulousSelfieArtCamera.utility.Constants;
import com.BeldeRa.FabulousSelfieArtCamera.utility.ImageUtility;

/**
 * Shows the photo on which the user traces the outline of the person.
 */
public class CropFrag extends Fragment {
    @BindView(R.id.traceView) TraceView traceView;
    private String path;

    /**
     * The key "path" must match the one onCreate reads.
     */
    public static Bundle getBundle(String path) {
        Bundle args = new Bundle();
        args.putString("path", path);
        return args;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set, as getBundle does, or this throws NullPointerException.
        path = getArguments().getString("path");
        // TraceView.points is static and outlives screens, so without this an outline from an
        // earlier photo would reach EditFrag.
        TraceView.points.clear();
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity) getActivity()).showAdView();
        View view = inflater.inflate(R.layout.frag_crop, container, false);
        ButterKnife.bind(CropFrag.this, view);
        traceView.setImageBitmap(ImageUtility.getInstance().checkExifAndManageRotation(path, Constants.IMAGE_SIZE, Constants.IMAGE_SIZE));
        return view;
    }

    /**
     * With no outline traced, EditFrag keeps the whole photo.
     */
    @OnClick(R.id.done)
    void onDone() {
        ((BaseActivity) getActivity()).replaceFragment(EditFrag.class.getName(), CropFrag.class.getName(),
                EditFrag.getBundle(path, !TraceView.points.isEmpty(), Constants.FRAME_WIDTH, Constants.FRAME_HEIGHT));
    }
}
