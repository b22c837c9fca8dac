/*
 * Lists every installed package through the PackageManager of the context held in
 * AppContextHolder. Flag 0 requests no optional package details.
 */
package com.torlevio.applock.data;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torlevio.applock.AppContextHolder;

import java.util.List;

public class InstalledPackages {

    public static List<PackageInfo> listInstalledPackages(){
        PackageManager pm = AppContextHolder.context.getPackageManager();
        return pm.getInstalledPackages(0);
    }

}
