/*
 * Mutable static holders for the Application and a Context; the managers read context when they
 * reload.
 */
package org.galvalor.stark.game.context;

import android.app.Application;
import android.content.Context;

public class AppGlobals {

    public static Application application;
    public static Context context;

}
