/*
 * Gives the app's activities three shared helpers: swapping the fragment in R.id.container by
 * class name, asking the system whether a network is connected, and starting SubActivity with a
 * fragment name and arguments as intent extras. SubActivity closes the loop by reading those
 * extras and passing them back into replaceFragment.
 */
package com.BeldeRa.FabulousSelfieArtCamera.baseclass;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.BeldeRa.FabulousSelfieArtCamera.R;
import com.BeldeRa.FabulousSelfieArtCamera.ui.SubActivity;

/**
 * Common base of the app's activities: fragment navigation, connectivity and the sub activity.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Shows a new instance of the named fragment in the container, tagged with its name. A non-null
     * backStackName puts the change on the back stack, so Back returns to the screen before.
     */
    public void replaceFragment(String name, String backStackName, Bundle args) {
        // Fragment.instantiate builds the fragment by reflection from its class name, so name must
        // name a Fragment subclass with a public no-argument constructor; args become its
        // arguments.
        Fragment fragment = Fragment.instantiate(this, name, args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, name);
        if (backStackName != null) {
            transaction.addToBackStack(backStackName);
        }
        transaction.commit();
    }

    public boolean checkInternet() {
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, and a network that is
        // still connecting counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Opens SubActivity showing the named fragment with the given arguments.
     */
    public void launchSubActivity(String name, Bundle args) {
        Intent intent = new Intent(this, SubActivity.class);
        intent.putExtra(SubActivity.FRAGMENT, name);
        intent.putExtra(SubActivity.ARGS, args);
        startActivity(intent);
    }
}
