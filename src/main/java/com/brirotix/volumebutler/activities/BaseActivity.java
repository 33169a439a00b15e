/*
 * Runtime-permission helpers shared by activities. On Android M and newer, requestPermissions
 * first asks for whichever of the two dangerous permissions are missing; only when both are held
 * does it move on to special access, which opens one system settings screen per call,
 * write-settings before notification-policy access. Results come back under request codes 82, 5543
 * and 5541.
 */
package com.brirotix.volumebutler.activities;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.brirotix.volumebutler.utils.PermissionUtils;

import java.util.ArrayList;

public abstract class BaseActivity extends AppCompatActivity {

	public static final String[] requiredPermissions = new String[]{
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * Returns the permissions from the pair that are not yet granted, in a fixed order; the array
	 * is empty when both are held.
	 */
	public static String[] getMissingPermissions(Context context) {
		ArrayList<String> permissions = new ArrayList<>(3);
		if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			permissions.add(Manifest.permission.READ_PHONE_STATE);
		}

		if (!PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		String[] result = new String[permissions.size()];
		return permissions.toArray(result);
	}

	/**
	 * Complement of getMissingPermissions: the same two permissions, keeping only those already
	 * granted.
	 */
	public static String[] getGrantedPermissions(Context context) {
		ArrayList<String> permissions = new ArrayList<>(3);
		if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			permissions.add(Manifest.permission.READ_PHONE_STATE);
		}

		if (PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		String[] result = new String[permissions.size()];
		return permissions.toArray(result);
	}
    
    protected void requestPermissions() {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    		if (!PermissionUtils.hasPermissions(this, requiredPermissions)) {
				ActivityCompat.requestPermissions(this, getMissingPermissions(this), 82);
    		}else if (needsSpecialAccess()) {
    			requestSpecialAccess();
    		}
    	}
    }
    
    protected boolean hasMissingPermissions(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.hasPermissions(this, requiredPermissions);
	}
    
    /**
     * True on M and newer when writing system settings is not allowed, or on N and newer when
     * notification-policy access is missing; below M it is always false.
     */
    protected boolean needsSpecialAccess() {
    	boolean sdkOK = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;  
    	boolean specialPerm = sdkOK && !PermissionUtils.canWriteSettings(this);
	
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    		if (notificationManager != null && !notificationManager.isNotificationPolicyAccessGranted()) {
        		specialPerm = true;
        	}
    	}

    	return specialPerm;
    }
	    
    /**
     * Opens at most one settings screen: write-settings first, and the notification-policy screen
     * only once write-settings is granted, so reaching the second screen takes a second call.
     */
    protected void requestSpecialAccess() { 
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.canWriteSettings(this)) {
    		startActivityForResult(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS), 5543);
    	}else{
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        		if (notificationManager != null && !notificationManager.isNotificationPolicyAccessGranted()) {
        			startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS), 5541);
        		}
        	}
    	}
    }
}
