package com.brirotix.volumebutler.fragments;

/**
 * Declares no members; all behaviour comes from X_BaseCreateFragment.
 */
public class BuyViewFragment extends X_BaseCreateFragment {

}
