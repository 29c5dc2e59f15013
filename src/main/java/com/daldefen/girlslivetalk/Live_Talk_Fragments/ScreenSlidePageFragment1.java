/*
 * Shows a live preview from the camera with id 1 in the page's frame each time the page resumes.
 * onCreateView only finds the frame; onResume opens the camera, wraps it in a ShowCamera view and
 * puts that view alone in the frame. Any failure while opening or adding the camera shows a short
 * toast and prints the stack trace.
 */
package com.daldefen.girlslivetalk.Live_Talk_Fragments;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.daldefen.girlslivetalk.R;
import com.daldefen.girlslivetalk.ShowCamera;

public class ScreenSlidePageFragment1 extends Fragment {

    Camera camera;
    FrameLayout CameraView;
    ShowCamera showCamera;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_screen_slide_page1, container, false);


        CameraView = rootView.findViewById(R.id.fragment_container);


        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            camera = Camera.open(1);
            showCamera = new ShowCamera(getActivity(), camera);
            // Clearing the frame keeps a single preview after repeated resumes.
            CameraView.removeAllViews();
            CameraView.addView(showCamera);
        } catch (Exception exception) {
            Toast.makeText(getActivity(), "Some error occured!", Toast.LENGTH_SHORT).show();
            exception.printStackTrace();
        }
    }
}
