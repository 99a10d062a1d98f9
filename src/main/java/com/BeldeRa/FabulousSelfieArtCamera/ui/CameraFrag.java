/*
 * Offers two sources for a photo. The selfie button makes a time-stamped path, hands the camera
 * app a FileProvider Uri with write permission to fill it, and on a successful result passes that
 * path to MainActivity.goToEdit; the gallery button leaves permission and picking to MainActivity.
 */
package com.BeldeRa.FabulousSelfieArtCamera.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BeldeRa.FabulousSelfieArtCamera.R;
import com.BeldeRa.FabulousSelfieArtCamera.utility.ImageUtility;

import java.io.File;

/**
 * Start screen after the privacy screen: a selfie from the camera app or a photo from the gallery.
 */
public class CameraFrag extends Fragment {
    /**
     * Kept apart from the permission codes and REQUEST_GALLERY, so onActivityResult can tell this
     * result from others.
     */
    private static final int REQUEST_CAPTURE = 202;
    private String photoPath;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity) getActivity()).showAdView();
        View view = inflater.inflate(R.layout.frag_camera, container, false);
        ButterKnife.bind(CameraFrag.this, view);
        return view;
    }

    @OnClick({R.id.selfie, R.id.gallery})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.selfie:
                // The camera app writes the photo to this file.
                File file = ImageUtility.getInstance().getOutputMediaFile(getActivity(), ".jpg");
                // Stored because the camera result carries no path; onActivityResult reads it
                // back.
                photoPath = file.getPath();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtility.getInstance().getUri(getActivity(), file));
                // Without this grant the camera app could not write through the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAPTURE);
                break;
            case R.id.gallery:
                ((MainActivity) getActivity()).checkPermission(MainActivity.ACTION_EDIT);
                break;
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or any other request leaves the screen as it is.
        if (requestCode == REQUEST_CAPTURE && resultCode == Activity.RESULT_OK) {
            ((MainActivity) getActivity()).goToEdit(photoPath);
        }
    }
}
